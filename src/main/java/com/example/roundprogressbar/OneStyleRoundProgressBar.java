/*
 * Draws a circular progress indicator: a full ring in one colour, an optional percentage in the
 * middle, and a clockwise arc from twelve o'clock painted with a sweep gradient between two
 * colours. Styling comes from the RoundProgressBar attributes, read once in the three-argument
 * constructor that the shorter constructors chain to. A fill factor, animationSchedule, scales
 * progress in both the arc and the text. Each window focus change resets it to 0, and a Handler
 * runnable raises it back to 100 so the arc grows in. setProgress and setMax are synchronized;
 * setProgress redraws through postInvalidate, while the other setters take effect on the next
 * draw.
 */
package com.example.roundprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class OneStyleRoundProgressBar extends View {

	/**
	 * 画笔对象
	 */
	private Paint paint;


	/**
	 * 圆弧的宽度（空心环的宽度）
	 */
	private float roundWidth;

	/**
	 * 圆弧的颜色
	 */
	private int roundColor;

	/**
	 * 进度条起始颜色（实心环的颜色）
	 */
	private int roundProgressStartColor;

	/**
	 * 进度条结束颜色（实心环的颜色）
	 */
	private int roundProgressEndColor;

	/**
	 * 圆弧的宽度（实心环的宽度）
	 */
	private float roundProgressWidth;

	/**
	 * 中间进度百分比的字符串的颜色
	 */
	private int textColor;

	/**
	 * 中间进度百分比的字符串的字体
	 */
	private float textSize;

	/**
	 * 最大进度
	 */
	private int max;

	/**
	 * 当前进度
	 */
	private int progress;

	/**
	 * 是否显示中间的进度
	 */
	private boolean textIsDisplayable;


	/**
	 * 进度动画初始值
	 */
	private float animationSchedule = 100;

	/**
	 * 进度动画的样式 执行 STROKE 空心环  FILL 实心环
	 */
	private int style;

	/**
	 * 进度动画执行定时器
	 */
	private Handler handler = new Handler();


	/**
	 * Only STROKE changes the drawing: the percentage text appears only when style equals STROKE
	 * and textIsDisplayable is set.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	public OneStyleRoundProgressBar(Context context) {
		this(context, null);
	}

	public OneStyleRoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Starting from 0, each run redraws, adds 5 and reposts itself 10 ms later, so about 20 steps
	 * bring animationSchedule to 100, where the check stops rescheduling.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (animationSchedule < 100) {
				setAnimationSchedule(animationSchedule);
				postInvalidate();
				animationSchedule = animationSchedule + 5;
				handler.postDelayed(this, 10);
			}
		}
	};

	/**
	 * Fires both when focus is gained and when it is lost, so the grow-in animation restarts each
	 * time.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		onAnimationStart();
	}


	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
	}

	/**
	 * Resets the fill to 0 and starts the runnable after 500 ms; a draw before then shows an empty
	 * arc and 0%.
	 */
	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		setAnimationSchedule(0);
		handler.postDelayed(runnable, 500);
	}


	public OneStyleRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint();

		// Unset attributes fall back to a red ring, green colours and text, text size 15, ring
		// width 10, max 100, progress 0, hidden text and style 0 (STROKE); the default sizes are
		// used as raw pixels.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

		//获取自定义属性和默认值
		roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
		roundProgressStartColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressStartColor, Color.GREEN);
		roundProgressEndColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressEndColor, Color.GREEN);
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 10);
		// The progress arc width falls back to the ring width.
		roundProgressWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundProgressWidth, roundWidth);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		progress = mTypedArray.getInteger(R.styleable.RoundProgressBar_progress, 0);
		textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
		// 释放资源
		mTypedArray.recycle();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the smaller side keeps the ring inside the view: a 200 x 300 view with roundWidth
		// 10 gives centre 100 and radius 95, so the stroke's outer edge touches the view's edge.
		int centre = getWidth() > getHeight() ? getHeight() / 2 : getWidth() / 2;

		int radius = (int) (centre - roundWidth / 2);

		/*
		 * 画外层圆环
		 */
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);


		/*
		 * 画百分比进度（空心绘制时显示）
		 */
		if (textIsDisplayable && style == STROKE) {

			// Scales progress by the fill and by max: progress 40, max 100 and animationSchedule
			// 50 give 40 / 100 * 50 / 100 * 100 = 20, shown as 20%, rising to 40% once the fill
			// reaches 100.
			int percent = (int) (progress / 100f * animationSchedule / max * 100);

			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setTypeface(Typeface.DEFAULT_BOLD);

			float textWidth = paint.measureText(percent + "%");

			canvas.drawText(percent + "%", getWidth() / 2 - textWidth / 2, getHeight() / 2 + textSize / 2, paint);
		}


		/*
		 * 画渐变进度圆弧
		 */
		drawCircleArc(radius, roundProgressWidth, roundProgressStartColor, roundProgressEndColor, animationSchedule * (progress / 100f), max, canvas);
	}


	/**
	 * 绘制圆弧 根据渐变色渐变进度区域
	 *
	 * @param radius               圆弧半径
	 * @param roundProgressWidth   圆弧宽度
	 * @param roundProgressColor   圆弧起始颜色
	 * @param roundProgressColorEd 圆弧结束颜色
	 * @param progresss            进度
	 * @param max                  进度最大总值
	 * @param canvas               画布
	 */
	private void drawCircleArc(int radius, float roundProgressWidth, int roundProgressColor, int roundProgressColorEd, float progresss, int max, Canvas canvas) {
		// Draws nothing while the progress field is 0, whatever value is passed in; otherwise the
		// value, already scaled in onDraw as animationSchedule * progress / 100 (fill 100 with
		// progress 40 gives 40), is clamped to max.
		if (progress > 0) {
			if (progresss > max) {
				progresss = max;
			}

			//公式为 : X = X0 + (circleRadius * COS(PI * n / 180))
			// Y = Y0 + (circleRadius * SIN(PI * n / 180))
			//计算开始的圆点
			Paint pStart = new Paint();
			float startX = (float) (getWidth() / 2 + radius * Math.cos(-Math.PI / 2));
			float startY = (float) (getHeight() / 2 + radius * Math.sin(-Math.PI / 2));
			pStart.setStyle(Paint.Style.FILL);
			pStart.setAntiAlias(true);
			pStart.setColor(roundProgressColor);


			//绘制渐变色
			Paint pEnd = new Paint();
			pEnd.setAntiAlias(true);
			// A SweepGradient starts at three o'clock; rotating it 270 degrees about the centre
			// moves the start colour to twelve o'clock, where the arc begins.
			SweepGradient lg = new SweepGradient(getWidth() / 2, getHeight() / 2, roundProgressColor, roundProgressColorEd);
			Matrix mMatrix = new Matrix();
			mMatrix.setRotate(270, getWidth() / 2, getHeight() / 2);
			lg.setLocalMatrix(mMatrix);
			pEnd.setShader(lg);

			//计算结束的圆点
			float endX = (float) (getWidth() / 2 + radius * Math.cos((360 * progresss / max - 90) * Math.PI / 180));
			float endY = (float) (getHeight() / 2 + radius * Math.sin((360 * progresss / max - 90) * Math.PI / 180));
			pEnd.setStyle(Paint.Style.FILL);
			pEnd.setStrokeWidth(roundProgressWidth);

			// The oval is the square of the ring's radius around the view centre, so the arc lies
			// on the ring.
			RectF oval = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
			// STROKE replaces the FILL set above, so drawArc paints only a band of
			// roundProgressWidth; the sweep is 360 * value / max, so 40 of 100 gives 144 degrees
			// clockwise from -90.
			pEnd.setStyle(Paint.Style.STROKE);
			//根据进度画圆弧
			canvas.drawArc(oval, -90, 360 * progresss / max, false, pEnd);

		}
	}

	/**
	 * 设置大小
	 *
	 * @param height
	 */
	public void setHeight(int height) {
		// The cast requires the view's existing layout params to be LinearLayout.LayoutParams, so
		// the view must sit in a LinearLayout with params already set.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) getLayoutParams();
		linearParams.height = height;
		this.setLayoutParams(linearParams);
	}

	/**
	 * 设置大小
	 *
	 * @param width
	 */
	public void setWidth(int width) {
		// Has the same LinearLayout requirement as setHeight.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) getLayoutParams();
		linearParams.width = width;
		this.setLayoutParams(linearParams);
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 *
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Zero is accepted; nothing is invalidated here, so the new max shows on the next draw.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 *
	 * @return
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 *
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		// Values above max are accepted: the arc is clamped to max when drawn, but the percentage
		// text can go past 100%.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		this.progress = progress;

		postInvalidate();
	}

	/**
	 * Reads the same roundColor field as getRoundColor, and setCricleColor writes it like
	 * setRoundColor.
	 */
	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getRoundProgressStartColor() {
		return roundProgressStartColor;
	}

	public void setRoundProgressStartColor(int roundProgressStartColor) {
		this.roundProgressStartColor = roundProgressStartColor;
	}

	public int getRoundProgressEndColor() {
		return roundProgressEndColor;
	}

	public void setRoundProgressEndColor(int roundProgressEndColor) {
		this.roundProgressEndColor = roundProgressEndColor;
	}

	public float getRoundProgressWidth() {
		return roundProgressWidth;
	}

	public void setRoundProgressWidth(float roundProgressWidth) {
		this.roundProgressWidth = roundProgressWidth;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public float getAnimationSchedule() {
		return animationSchedule;
	}

	/**
	 * Changes the fill without redrawing; a running animation overwrites it on its next step.
	 */
	public void setAnimationSchedule(float animationSchedule) {
		this.animationSchedule = animationSchedule;
	}

	public int getRoundColor() {
		return roundColor;
	}

	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
	}

	public boolean isTextIsDisplayable() {
		return textIsDisplayable;
	}

	public void setTextIsDisplayable(boolean textIsDisplayable) {
		this.textIsDisplayable = textIsDisplayable;
	}

}
