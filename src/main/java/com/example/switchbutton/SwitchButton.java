/*
 * Draws a custom switch: onMeasure sizes it from the thumb size, margin and measureFactor, and
 * onDraw paints the track in the on or off colour and the thumb at the right end when checked or
 * the left end when not, with no animation between the two. onDraw does not call super, so
 * CompoundButton's own text and button drawable are not drawn.
 */
package com.example.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track in the on or off colour with a round thumb at its right or left
 * end. A tap toggles it (CompoundButton). Colours and sizes come from the SwitchButton attrs.
 */
public class SwitchButton extends CompoundButton {

	private int onColor;
	private int offColor;
	private int thumbColor;
	private float thumbWidth;
	private float thumbHeight;
	private float thumbMargin;
	/**
	 * -1 by default, meaning fully rounded ends from half the height.
	 */
	private float radius;
	/**
	 * Track width counted in thumb widths, before the margins.
	 */
	private float measureFactor;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		onColor = ta.getColor(R.styleable.SwitchButton_onColor, Color.rgb(0x4C, 0xAF, 0x50));
		offColor = ta.getColor(R.styleable.SwitchButton_offColor, Color.rgb(0xBD, 0xBD, 0xBD));
		thumbColor = ta.getColor(R.styleable.SwitchButton_thumbColor, Color.WHITE);
		thumbWidth = ta.getDimension(R.styleable.SwitchButton_thumb_width, 22 * dp);
		thumbHeight = ta.getDimension(R.styleable.SwitchButton_thumb_height, 22 * dp);
		thumbMargin = ta.getDimension(R.styleable.SwitchButton_thumb_margin, 2 * dp);
		radius = ta.getDimension(R.styleable.SwitchButton_my_radius, -1);
		measureFactor = ta.getFloat(R.styleable.SwitchButton_measureFactor, 2f);
		ta.recycle();
		setClickable(true);
		setFocusable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With the defaults the wanted size is 22 dp x 2 + 2 dp x 2 = 48 dp wide and 22 + 4 = 26
		// dp tall plus padding; resolveSize lets an exact or smaller parent spec override it.
		int width = (int) (thumbWidth * measureFactor + thumbMargin * 2) + getPaddingLeft() + getPaddingRight();
		int height = (int) (thumbHeight + thumbMargin * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		float r = radius >= 0 ? radius : rect.height() / 2;
		paint.setColor(isChecked() ? onColor : offColor);
		if (!isEnabled()) {
			// Halves only the track's alpha; the setColor call below sets a fresh alpha for the
			// thumb.
			paint.setAlpha(128);
		}
		canvas.drawRoundRect(rect, r, r, paint);

		// The thumb shrinks to fit inside the track's margins when the view is laid out smaller
		// than measured.
		float thumbW = Math.min(thumbWidth, rect.width() - thumbMargin * 2);
		float thumbH = Math.min(thumbHeight, rect.height() - thumbMargin * 2);
		float left = isChecked() ? rect.right - thumbMargin - thumbW : rect.left + thumbMargin;
		float top = rect.centerY() - thumbH / 2;
		RectF thumb = new RectF(left, top, left + thumbW, top + thumbH);
		// A set radius is reduced by the margin so the thumb's corners follow the track's;
		// otherwise the thumb is rounded by half its height.
		float tr = radius >= 0 ? Math.max(0, radius - thumbMargin) : thumbH / 2;
		paint.setColor(thumbColor);
		canvas.drawRoundRect(thumb, tr, tr, paint);
	}
}
