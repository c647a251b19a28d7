/*
 * Builds the bar in code with no layout file. It adds two FrameLayout slots pinned to the edges
 * and a TextView title, and makes each slot forward its own tap to the listener. The static
 * backBn, iconBn and textBn factories make slot content with white text and 12dp padding, and
 * setContent centres that view in a slot and shows or hides the slot.
 */
package org.sample.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the screens: a centred title, a left and a right button slot. The slots take any
 * view (usually backBn, iconBn or textBn); a tap on a slot goes to the NavBnClickedListener.
 */
public class NavigationBar extends RelativeLayout {

	private final TextView titleView;
	private final FrameLayout leftBn;
	private final FrameLayout rightBn;
	private NavBnClickedListener navBnClickedListener;

	public NavigationBar(Context context) {
		this(context, null);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The bar is at least 48dp tall; a slot's content makes it taller only when that content
		// needs the room.
		setMinimumHeight(dp(context, 48));
		// A background given in XML is kept; the default blue is used only when none was set.
		if (getBackground() == null) {
			setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
		}

		leftBn = new FrameLayout(context);
		LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		leftParams.addRule(CENTER_VERTICAL);
		addView(leftBn, leftParams);

		// The slots are added before the title, so the children sit at index 0 (left), 1 (right)
		// and 2 (title). Lookups by child index rely on this order.
		rightBn = new FrameLayout(context);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		rightParams.addRule(CENTER_VERTICAL);
		addView(rightBn, rightParams);
		// The right slot stays hidden until content is set. The left slot stays visible, but while
		// empty and wrap_content it takes no room.
		rightBn.setVisibility(GONE);

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title is centred on the whole bar, not in the space between the slots, so it stays
		// in the middle whatever the slots hold.
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleView, titleParams);

		leftBn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that come before a listener is set are dropped.
				if (navBnClickedListener != null) {
					navBnClickedListener.onNavLeftBnClicked();
				}
			}
		});
		rightBn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (navBnClickedListener != null) {
					navBnClickedListener.onNavRightBnClicked();
				}
			}
		});
	}

	public void setTitle(int titleRes) {
		titleView.setText(titleRes);
	}

	public void setLeftBnContent(View content) {
		setContent(leftBn, content);
	}

	public void setRightBnContent(View content) {
		setContent(rightBn, content);
	}

	/** Removes the right button and hides its slot. */
	public void removeRightBn() {
		rightBn.removeAllViews();
		rightBn.setVisibility(GONE);
	}

	public void setNavBnClickedListener(NavBnClickedListener listener) {
		navBnClickedListener = listener;
	}

	private static void setContent(FrameLayout slot, View content) {
		// Old content is removed first, so each slot holds at most one view; null empties the slot
		// and hides it.
		slot.removeAllViews();
		if (content != null) {
			// The slot takes the taps, so the content must not keep them for itself.
			content.setClickable(false);
			slot.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		slot.setVisibility(content != null ? VISIBLE : GONE);
	}

	/** Back button: an arrow glyph. */
	public static View backBn(Context ctx) {
		TextView bn = buttonText(ctx);
		bn.setText("<");
		bn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		return bn;
	}

	public static View iconBn(Context ctx, int drawableRes) {
		ImageView bn = new ImageView(ctx);
		bn.setImageResource(drawableRes);
		int padding = dp(ctx, 12);
		bn.setPadding(padding, padding, padding, padding);
		return bn;
	}

	public static View textBn(Context ctx, int textRes) {
		TextView bn = buttonText(ctx);
		bn.setText(textRes);
		return bn;
	}

	private static TextView buttonText(Context ctx) {
		TextView bn = new TextView(ctx);
		bn.setTextColor(Color.WHITE);
		bn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		bn.setGravity(Gravity.CENTER);
		int padding = dp(ctx, 12);
		bn.setPadding(padding, padding, padding, padding);
		return bn;
	}

	/**
	 * Converts dp to pixels and truncates the result: at density 2.625, 12dp is 31.5 and becomes
	 * 31 pixels, while 48dp is exactly 126.
	 */
	private static int dp(Context ctx, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
	}

	public interface NavBnClickedListener {
		void onNavLeftBnClicked();

		void onNavRightBnClicked();
	}
}
