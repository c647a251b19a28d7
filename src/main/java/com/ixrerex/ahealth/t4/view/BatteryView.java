/*
 * Draws a battery icon: a white outline, a small terminal on the right, and a fill bar whose width
 * follows the level, red at 20 or below and green above. Every size is worked out from the view's
 * current width and height on each draw.
 */
package com.ixrerex.ahealth.t4.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the watch's battery level (0 to 100).
 */
public class BatteryView extends View {

	private int power = 100;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BatteryView(Context context) {
		super(context);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPower(int power) {
		// Clamped, so 150 draws full and -5 empty; invalidate asks for a redraw.
		this.power = Math.max(0, Math.min(100, power));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Stroke grows with height but never below 2 px: 48 px high gives 4.
		float stroke = Math.max(2f, getHeight() / 12f);
		float headWidth = getWidth() / 10f;
		float bodyRight = getWidth() - headWidth;
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(stroke / 2, stroke / 2, bodyRight - stroke / 2, getHeight() - stroke / 2, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(bodyRight, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
		paint.setColor(power <= 20 ? Color.RED : Color.GREEN);
		float inner = stroke * 1.5f;
		// Width 100, height 48: stroke 4, inner 6, body right 90, so a level of 50 fills (90 - 12)
		// * 0.5 = 39 px.
		float fillWidth = (bodyRight - 2 * inner) * power / 100f;
		canvas.drawRect(inner, inner, inner + fillWidth, getHeight() - inner, paint);
	}
}
