package org.sample.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items: the selected item is drawn large in the middle, its neighbours smaller
 * and paler above and below. Dragging moves the wheel one row per item height; on release it
 * settles on the nearest item and reports it through onItemSelected. The pickers of the widget
 * popups and of the setting screens are thin typed faces of this one wheel.
 */
public abstract class WheelView<T> extends View {

	/** Rows drawn on each side of the selected one. */
	private static final int SIDE_ROWS = 2;

	/**
	 * Own copy: later changes to the caller's list show only after another setData.
	 */
	private final List<T> mDataList = new ArrayList<T>();
	/**
	 * Index into mDataList, valid whenever the list is not empty; it stays 0 for an empty list.
	 */
	private int mCurrentSelected;
	private float mItemHeight;
	private float mMaxTextSize;
	private float mMinTextSize;
	/** Drag offset of the wheel in pixels, less than one row once settled. */
	private float mMoveLen;
	private float mLastDownY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics());
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
	}

	/** Text shown for an item, and the key that setSelected(String) matches. */
	protected abstract String itemText(T item);

	/** Called when a drag settles on an item. */
	protected abstract void onItemSelected(T item);

	/** Replaces the items (copied); the selection keeps its index where the new list has it. */
	public void setData(List<T> datas) {
		mDataList.clear();
		if (datas != null) {
			mDataList.addAll(datas);
		}
		// For example, selection 7 with a new list of 5 items becomes 4; an empty list gives 0.
		if (mCurrentSelected >= mDataList.size()) {
			mCurrentSelected = mDataList.isEmpty() ? 0 : mDataList.size() - 1;
		}
		mMoveLen = 0;
		invalidate();
	}

	/** Selects the item at index; an index outside the list is ignored. */
	public void setSelected(int selected) {
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
			mMoveLen = 0;
			invalidate();
		}
	}

	/** Selects the item whose text equals text; an unknown text (or null) is ignored. */
	public void setSelected(String text) {
		for (int i = 0; i < mDataList.size(); i++) {
			if (text != null && text.equals(itemText(mDataList.get(i)))) {
				setSelected(i);
				return;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five rows of 40 dp give a 200 dp wanted height; resolveSize lets the parent's limit
		// shrink it.
		int minHeight = (int) (mItemHeight * (SIDE_ROWS * 2 + 1));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(minHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDataList.isEmpty()) {
			return;
		}
		float centerY = getHeight() / 2f;
		// One row beyond SIDE_ROWS on each side (i from -3 to 3) is drawn, so a row sliding in
		// during a drag shows before it reaches the band.
		for (int i = -SIDE_ROWS - 1; i <= SIDE_ROWS + 1; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = centerY + i * mItemHeight + mMoveLen;
			// Scale is 1 at the centre and 0 three rows away. One row off gives 2/3: text about
			// 19.7 sp, alpha about 196.
			float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (mItemHeight * (SIDE_ROWS + 1)));
			mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
			mPaint.setAlpha((int) (80 + 175 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Shifting the baseline by half of ascent plus descent centres the glyphs on y.
			canvas.drawText(itemText(mDataList.get(index)), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// mLastDownY is also moved on every MOVE, so mMoveLen adds up per-event deltas.
			mLastDownY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking the vertical drag away.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// Whole rows dragged past the middle move the selection; the ends of the list stop it.
			while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= mItemHeight;
			}
			// At either end of the list the loops stop, so mMoveLen can grow past half a row until
			// release.
			while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += mItemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The wheel snaps without animation. UP and CANCEL both report the item nearest the
			// middle.
			mMoveLen = 0;
			invalidate();
			if (!mDataList.isEmpty()) {
				onItemSelected(mDataList.get(mCurrentSelected));
			}
			break;
		}
		// True for every event, DOWN included, so this view receives the MOVE and UP that follow.
		return true;
	}
}
