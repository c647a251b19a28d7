/*
 * Draws a vertical range chart: each RangeDataInfo becomes a rounded bar from its minimum to its
 * maximum value, placed at evenly spaced x positions over horizontal grid lines and optional
 * y-axis labels. onDraw first shrinks the bar radius if the bars cannot fit. It then derives the
 * band height and column spacing from the view size and padding, and draws the grid and labels
 * before the bars, so the bars sit on top. A Handler-driven runnable raises animationSchedule from
 * 0 to 100 in steps of 5, and drawColumn scales each bar's height by it, so bars grow upward from
 * their minimum. Styling comes from GraphView XML attributes or the setters, which only store
 * values and never redraw by themselves.
 */
package com.example.statisticsview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.example.statisticsview.pojo.RangeDataInfo;

import java.util.ArrayList;
import java.util.List;

public class RangeView extends View {

	private Paint paint;
	private Paint fillpaint;
	private float xScaleTextSize;      //x轴题目文字尺寸
	/**
	 * Also used as half the bar width, the bar corner radius and how far a bar reaches below its
	 * minimum; validateColumnWidth may shrink it for good.
	 */
	private float xScaleIconRadius;    //x轴小圆点半径
	private float yScaleTextSize;      //y轴刻度文字尺寸
	private float xLineSize;              //x轴直线尺寸
	private float yDivisionLineSize;   //y轴分割线尺寸
	/**
	 * Value mapped to the top of the plot; bar values are clamped to it and divided by it when
	 * converted to pixels.
	 */
	private float yMax;                  //y轴最大值
	private int xScaleColor;           //x轴标题颜色
	private int xLineColor;               //x轴颜色
	private int xScaleTitleColor;      //X轴文字颜色
	private int yLineColor;              //y轴颜色
	private int yScaleTextColor;       //y轴文字颜色
	private int fillColor;
	private int fillAlpha;             //填充透明度
	private int dataLineStartColor;    //数据线开始的颜色
	private int dataLineEndColor;      //数据线尾部颜色
	/**
	 * Number of horizontal bands; the grid draws yPortionCount + 1 lines and labels only the
	 * interior ones.
	 */
	private int yPortionCount;  //分成几份
	/**
	 * Insets of the plot area inside the view; drawYScaleLine may enlarge left or right to fit
	 * label widths.
	 */
	private float graphViewPaddingTop;
	private float graphViewPaddingBottom;
	private float graphViewPaddingLeft;
	private float graphViewPaddingRight;
	private float yScaleTextMarginTop;
	private float yScaleTextMarginBottom;
	private float yScaleTextMarginLeft;
	private float yScaleTextMarginRight;
	private int yDivisionLineColor;
	private float xScaleTextMarginTop;
	/**
	 * When both alignment flags are set, right alignment wins in drawYScaleLine.
	 */
	private boolean yScaleTextAlignParentRight = false;  //Y轴文字是否紧靠右边框
	private boolean yScaleTextAlignParentLeft = false;  //Y轴文字是否紧靠左边框
	private boolean yScaleTextDisplayable = false;       //Y轴的文字刻度是否显示
	/**
	 * Percent, 0 to 100, of each bar's drawn height above its minimum; 100 draws the full bar.
	 */
	private float animationSchedule = 100.0f;        //动画进度
    
    /**
     * Bars in left-to-right order; holds whatever list reference setRangeDataInfoList was given.
     */
    List<RangeDataInfo> rangeDataInfoList = new ArrayList<RangeDataInfo>();
	
	
	
    /**
     * Created without a Looper argument, so animation steps run on the thread that built the view.
     */
    private Handler handler = new Handler();
	/**
	 * Advances the grow animation: while the value is below 100 it requests a redraw, adds 5 and
	 * reposts itself after 1 ms, so starting from 0 it runs 20 times and stops once the value
	 * reaches 100.
	 */
	Runnable runnable = new Runnable() {
	    public void run() {
	        // 进度条从0到100刷新
	        if (animationSchedule < 100) {
	        	setAnimationSchedule(animationSchedule);
	            RangeView.this.postInvalidate();
	            animationSchedule = animationSchedule + 5;
	            handler.postDelayed(this, 1);
	        }
	    }
	};
	

	public RangeView(Context context) {
	    this(context, null);
	}

	public RangeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads each style value from the GraphView attributes, falling back to the defaults shown;
	 * the bottom padding defaults to the bar radius so the rounded foot a bar draws below its
	 * minimum stays inside the view.
	 */
	public RangeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.GraphView);
		yDivisionLineSize = mTypedArray.getDimension(R.styleable.GraphView_yDivisionLineSize, 0);
		// Read as an integer attribute, so XML can only give a whole maximum; setyMax accepts a
		// float.
		yMax = mTypedArray.getInteger(R.styleable.GraphView_yMax, 100);
		yScaleTextMarginTop = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginTop, 0);
		yScaleTextMarginBottom = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginBottom, 0);
		yScaleTextMarginLeft = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginLeft, 0);
		yScaleTextMarginRight = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginRight, 0);
		xScaleTextSize = mTypedArray.getDimension(R.styleable.GraphView_xScaleTextSize, 12);
		yScaleTextSize = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextSize, 12);
		xScaleIconRadius = mTypedArray.getDimension(R.styleable.GraphView_xScaleIconRadius, 6);
		xLineSize = mTypedArray.getDimension(R.styleable.GraphView_xLineSize, 2);
		fillAlpha = mTypedArray.getInt(R.styleable.GraphView_fillAlpha, 128);
		yPortionCount = mTypedArray.getInt(R.styleable.GraphView_yPortionCount, 5);
		graphViewPaddingTop = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingTop, 0);
		graphViewPaddingBottom = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingBottom, xScaleIconRadius);
		graphViewPaddingLeft = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingLeft, 0);
		graphViewPaddingRight = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingRight, 0);
		xScaleColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTextColor, 0xff888888);
		xLineColor = mTypedArray.getColor(R.styleable.GraphView_xLineColor, 0xff888888);
		xScaleTitleColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTitleColor, 0xff000000);
		yLineColor = mTypedArray.getColor(R.styleable.GraphView_yLineColor, 0xff888888);
		yScaleTextColor = mTypedArray.getColor(R.styleable.GraphView_yScaleTextColor, 0xff000000);
		dataLineStartColor = mTypedArray.getColor(R.styleable.GraphView_dataLineStartColor, 0xff00ff00);
		dataLineEndColor = mTypedArray.getColor(R.styleable.GraphView_dataLineEndColor, 0xff00ff00);
		yDivisionLineColor = mTypedArray.getColor(R.styleable.GraphView_yDivisionLineColor, 0xff888888);
		xScaleTextMarginTop = mTypedArray.getDimension(R.styleable.GraphView_xScaleTextMarginTop, 15);
		yScaleTextAlignParentRight = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextAlignParentRight, false);
		// This attribute defaults to true, overriding the field initializer, so labels align left
		// unless the layout says otherwise.
		yScaleTextAlignParentLeft = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextAlignParentLeft, true);
		yScaleTextDisplayable = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextDisplayable, false);	
		// The TypedArray must not be read after recycle, so every value is copied into fields
		// first.
		mTypedArray.recycle();
		
		// paint is shared by all text drawing, so each use sets its own color and size first.
		paint = new Paint();
		paint.setAntiAlias(true);
		fillpaint = new Paint();
		fillpaint.setAntiAlias(true);
		fillpaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	/**
	 * Order matters: the radius is validated before anything reads it, and the grid is drawn first
	 * so bars paint over it.
	 */
	@Override
	@SuppressLint({ "DrawAllocation", "DrawAllocation", "DrawAllocation" ,"DrawAllocation"})
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	    validateColumnWidth();
	    // Band height: a 600 px view with top and bottom padding of 50 and 5 portions gives 100 px
	    // per band, a 500 px plot.
	    float yOortion = (getHeight() - graphViewPaddingTop - graphViewPaddingBottom)/ yPortionCount;  //y轴平均分成yPortionCount份
	    // Bars sit on both edges, so n bars need n - 1 gaps: 400 px with no padding and 5 bars
	    // gives 100 px, placing bars at 0, 100, ..., 400; Math.max keeps a single bar or an empty
	    // list from dividing by zero.
	    float xOortion = (getWidth() - graphViewPaddingLeft - graphViewPaddingRight)/ Math.max(1, rangeDataInfoList.size() - 1);
	    // drawYScaleLine may widen the left or right padding; the spacing above is already fixed,
	    // so the new padding moves this frame's bar offsets but changes spacing only from the next
	    // frame.
	    drawYScaleLine(yOortion, canvas);
	    drawColumn(canvas, xOortion, yOortion);
	  }

	/**
	 * Shrinks the bar radius when bars of width 2r cannot fit side by side: a 300 px plot with 30
	 * bars of radius 6 needs 360, so the radius becomes 300 / 90 ≈ 3.33, a third of each slot. The
	 * field keeps the smaller value and this method never enlarges it.
	 */
	private void validateColumnWidth() {
		if((getWidth() - graphViewPaddingLeft - graphViewPaddingRight) - (2*xScaleIconRadius*rangeDataInfoList.size()) < 0) {
	        	xScaleIconRadius = (getWidth() - graphViewPaddingLeft - graphViewPaddingRight)/(rangeDataInfoList.size()*3);   //根据数据个数，自动调整柱状体宽度
		}
	}

	/**
	 * Draws each entry's title below the plot and its range as a vertical rounded bar centered on
	 * its x position. A value v maps to y = top + H - H * v / yMax with H the plot height; with
	 * top 0, H 500 and yMax 100, v 30 lands at 350.
	 */
	private void drawColumn(Canvas canvas, float xOortion, float yOortion) {
		// One paint serves all bars; its stroke width and shader are replaced for each bar.
		Paint p = new Paint();
        p.setAntiAlias(true);
        for(int i=0; i < rangeDataInfoList.size(); i++) {
        	RangeDataInfo rangeDataInfo = rangeDataInfoList.get(i);
        	String xScaleTitle = rangeDataInfo.getxScaleTitle();
        	float maxVal = rangeDataInfo.getMaxValue();
        	float minVal = rangeDataInfo.getMinValue();
        	// An empty title draws no text; only the paint color changes.
        	if(TextUtils.isEmpty(xScaleTitle)) {
        		paint.setColor(xScaleColor);
        	} else {
        		paint.setColor(xScaleTitleColor);
            	paint.setTextSize(xScaleTextSize);
            	float textWidth = paint.measureText(xScaleTitle);
            	// Centered on the column by shifting left half its width; the baseline sits
            	// xScaleTextMarginTop plus one text size below the plot bottom.
            	canvas.drawText(xScaleTitle, graphViewPaddingLeft + i*xOortion-textWidth/2, graphViewPaddingTop + (yPortionCount * yOortion) + xScaleTextMarginTop + xScaleTextSize, paint);
        	}
    // Entries whose maximum is exactly 0 get no bar, though their title is still drawn.
    if(maxVal != 0) {
            	// Clamps the maximum into 0..yMax, then the minimum into 0..max, so a minimum
            	// above the maximum collapses to a zero-height bar.
            	if (maxVal > yMax) {
					maxVal = yMax;
				} else if (maxVal < 0) {
					maxVal = 0;
				}
            	if (minVal > maxVal) {
					minVal = maxVal;
				} else if (minVal < 0) {
					minVal = 0;
				}
            	//根据动画进度，修改最高点
            	maxVal = minVal + ((maxVal - minVal) / 100)*animationSchedule;
            	
            	// Gradient runs from the start color at the animated top to the end color at the
            	// minimum, stretching as the bar grows; min 20, max 80 at schedule 50 draws up to
            	// 20 + 60 / 100 * 50 = 50.
            	LinearGradient lg=new LinearGradient(graphViewPaddingLeft + i*xOortion, graphViewPaddingTop + (yPortionCount * yOortion) - (yPortionCount * yOortion * maxVal)/ yMax, 
            			graphViewPaddingLeft + i*xOortion, graphViewPaddingTop + (yPortionCount * yOortion) - (yPortionCount * yOortion * minVal)/ yMax,
            			dataLineStartColor,dataLineEndColor, Shader.TileMode.MIRROR);

            	p.setStrokeWidth(xScaleIconRadius*2);
            	p.setShader(lg);
            	
                // The rectangle extends r below the minimum so the rounded bottom corners sit
                // under the true minimum, while the top rounds at the maximum.
                RectF  oval3 = new RectF(graphViewPaddingLeft + i*xOortion-xScaleIconRadius, graphViewPaddingTop + (yPortionCount * yOortion) - (yPortionCount * yOortion * maxVal)/ yMax, 
                		graphViewPaddingLeft + i*xOortion+xScaleIconRadius, graphViewPaddingTop + (yPortionCount * yOortion) - (yPortionCount * yOortion * minVal)/ yMax + xScaleIconRadius);// 设置个新的长方形

                // Corner radius equals the half width, so the ends are semicircles once the bar is
                // at least 2r tall.
                canvas.drawRoundRect(oval3, xScaleIconRadius, xScaleIconRadius, p);//第二个参数是x半径，第三个参数是y半径    
                
            }
        }
	}



/**
 * 绘制Y轴刻度，以及中间横线
 * @param yOortion
 * @param canvas
 */
	private void drawYScaleLine(float yOortion, Canvas canvas) {
		// Draws yPortionCount + 1 lines; i = 0 is the top edge and i = yPortionCount the baseline.
		for (int i = 0; i <= yPortionCount; i++) {
			// Only interior lines get labels, so yMax at the top and 0 at the bottom are never
			// labeled.
			if(yScaleTextDisplayable && i < yPortionCount && i > 0) {
				// Label falls by yMax / yPortionCount per line and is truncated to int: yMax 100
				// with 5 portions labels 80, 60, 40, 20.
				String content = String.valueOf((int)(yMax-(yMax / yPortionCount) * i));
				paint.setTextSize(yScaleTextSize);
				paint.setColor(yScaleTextColor);
				float textWidth = paint.measureText(content);
				float x = 0;
				// Baseline is the line's y shifted down half a text size, adjusted by both margins
				// and lifted by twice the axis stroke width.
				float y = graphViewPaddingTop + i*yOortion-yScaleTextMarginBottom+yScaleTextSize/2 - (xLineSize*2) + yScaleTextMarginTop;
				if (yScaleTextAlignParentRight) {
					// Grows the right padding to the label width; the larger value persists for
					// later frames and is never reduced here.
					if (textWidth > graphViewPaddingRight) {
						graphViewPaddingRight = textWidth;
					}
					// Places the text flush with the view's right edge, nudged by the left and
					// right margins.
					x = getWidth()-textWidth-yScaleTextMarginRight+yScaleTextMarginLeft;
				} else if (yScaleTextAlignParentLeft) {
					if (textWidth > graphViewPaddingLeft) {
						graphViewPaddingLeft = textWidth;
					}
					// Left-aligned labels start near the view edge; with neither flag set, x stays
					// 0 and no margin applies.
					x = yScaleTextMarginLeft-yScaleTextMarginRight;
				}
				canvas.drawText(content, x, y, paint);
			}
            // A fresh paint per line keeps the dash effect of interior lines off the solid edge
            // lines.
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);  
            Path path = new Path();  
            // Top and bottom lines are solid and span the full width from x = 0.
            if (i == yPortionCount || i==0) {   //x轴线
            	p.setColor(xLineColor);
            	p.setStrokeWidth(xLineSize);
            	path.moveTo(0, graphViewPaddingTop + i*yOortion);
			} else {                 //中间虚线
				// Interior lines are dashed 4 px on, 4 px off and start 20 px left of the plot
				// area.
				path.moveTo(graphViewPaddingLeft-20, graphViewPaddingTop + i*yOortion);
				p.setColor(yDivisionLineColor);  
				p.setStrokeWidth(yDivisionLineSize);
				PathEffect effects = new DashPathEffect(new float[]{4, 4}, 1);  
				p.setPathEffect(effects);
				
			}
            p.setStyle(Paint.Style.STROKE);  
            path.lineTo(getWidth(), graphViewPaddingTop + i*yOortion);  
            canvas.drawPath(path, p);  
		}
	}


	/**
	 * Returns the stored list itself, so edits through it appear on the next draw.
	 */
	public List<RangeDataInfo> getRangeDataInfoList() {
		return rangeDataInfoList;
	}


	/**
	 * Stores the caller's list as is; invalidate or startMyAnimation is needed to show it.
	 */
	public void setRangeDataInfoList(List<RangeDataInfo> rangeDataInfoList) {
		this.rangeDataInfoList = rangeDataInfoList;
	}


	public Paint getPaint() {
		return paint;
	}


	/**
	 * drawColumn and drawYScaleLine set color and size on this paint before each text draw.
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
	}


	public Paint getFillpaint() {
		return fillpaint;
	}


	public void setFillpaint(Paint fillpaint) {
		this.fillpaint = fillpaint;
	}


	public float getxScaleTextSize() {
		return xScaleTextSize;
	}


	public void setxScaleTextSize(float xScaleTextSize) {
		this.xScaleTextSize = xScaleTextSize;
	}


	public float getyScaleTextSize() {
		return yScaleTextSize;
	}


	public void setyScaleTextSize(float yScaleTextSize) {
		this.yScaleTextSize = yScaleTextSize;
	}


	/**
	 * Reads the same field as getxScaleColor.
	 */
	public int getxScaleTextColor() {
		return xScaleColor;
	}


	/**
	 * Writes the same field as setxScaleColor.
	 */
	public void setxScaleTextColor(int xScaleTextColor) {
		this.xScaleColor = xScaleTextColor;
	}


	public int getxLineColor() {
		return xLineColor;
	}


	public void setxLineColor(int xLineColor) {
		this.xLineColor = xLineColor;
	}


	public int getxScaleTitleColor() {
		return xScaleTitleColor;
	}


	public void setxScaleTitleColor(int xScaleTitleColor) {
		this.xScaleTitleColor = xScaleTitleColor;
	}


	public int getyLineColor() {
		return yLineColor;
	}


	public void setyLineColor(int yLineColor) {
		this.yLineColor = yLineColor;
	}


	public int getyScaleTextColor() {
		return yScaleTextColor;
	}


	public void setyScaleTextColor(int yScaleTextColor) {
		this.yScaleTextColor = yScaleTextColor;
	}


	public int getxScaleColor() {
		return xScaleColor;
	}


	public void setxScaleColor(int xScaleColor) {
		this.xScaleColor = xScaleColor;
	}


	public int getDataLineStartColor() {
		return dataLineStartColor;
	}


	public void setDataLineStartColor(int dataLineStartColor) {
		this.dataLineStartColor = dataLineStartColor;
	}


	public int getDataLineEndColor() {
		return dataLineEndColor;
	}


	public void setDataLineEndColor(int dataLineEndColor) {
		this.dataLineEndColor = dataLineEndColor;
	}


	public float getyDivisionLineSize() {
		return yDivisionLineSize;
	}


	public void setyDivisionLineSize(float yDivisionLineSize) {
		this.yDivisionLineSize = yDivisionLineSize;
	}


	public boolean isyScaleTextAlignParentRight() {
		return yScaleTextAlignParentRight;
	}


	public void setyScaleTextAlignParentRight(boolean yScaleTextAlignParentRight) {
		this.yScaleTextAlignParentRight = yScaleTextAlignParentRight;
	}


	public boolean isyScaleTextAlignParentLeft() {
		return yScaleTextAlignParentLeft;
	}


	public void setyScaleTextAlignParentLeft(boolean yScaleTextAlignParentLeft) {
		this.yScaleTextAlignParentLeft = yScaleTextAlignParentLeft;
	}


	public boolean isyScaleTextDisplayable() {
		return yScaleTextDisplayable;
	}


	public void setyScaleTextDisplayable(boolean yScaleTextDisplayable) {
		this.yScaleTextDisplayable = yScaleTextDisplayable;
	}


	public float getyScaleTextMarginTop() {
		return yScaleTextMarginTop;
	}


	public void setyScaleTextMarginTop(float yScaleTextMarginTop) {
		this.yScaleTextMarginTop = yScaleTextMarginTop;
	}


	public float getyScaleTextMarginBottom() {
		return yScaleTextMarginBottom;
	}


	public void setyScaleTextMarginBottom(float yScaleTextMarginBottom) {
		this.yScaleTextMarginBottom = yScaleTextMarginBottom;
	}


	public float getyScaleTextMarginLeft() {
		return yScaleTextMarginLeft;
	}


	public void setyScaleTextMarginLeft(float yScaleTextMarginLeft) {
		this.yScaleTextMarginLeft = yScaleTextMarginLeft;
	}


	public float getyScaleTextMarginRight() {
		return yScaleTextMarginRight;
	}


	public void setyScaleTextMarginRight(float yScaleTextMarginRight) {
		this.yScaleTextMarginRight = yScaleTextMarginRight;
	}


	public int getFillColor() {
		return fillColor;
	}


	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}


	public int getFillAlpha() {
		return fillAlpha;
	}


	public void setFillAlpha(int fillAlpha) {
		this.fillAlpha = fillAlpha;
	}


	public float getxScaleIconRadius() {
		return xScaleIconRadius;
	}


	/**
	 * validateColumnWidth may still shrink a value set here if the bars do not fit.
	 */
	public void setxScaleIconRadius(float xScaleIconRadius) {
		this.xScaleIconRadius = xScaleIconRadius;
	}


	public float getxLineSize() {
		return xLineSize;
	}


	public void setxLineSize(float xLineSize) {
		this.xLineSize = xLineSize;
	}


	public int getyPortionCount() {
		return yPortionCount;
	}


	/**
	 * Divides both the plot height and the label step, so it sets band count and label spacing
	 * together.
	 */
	public void setyPortionCount(int yPortionCount) {
		this.yPortionCount = yPortionCount;
	}


	public int getyDivisionLineColor() {
		return yDivisionLineColor;
	}


	public void setyDivisionLineColor(int yDivisionLineColor) {
		this.yDivisionLineColor = yDivisionLineColor;
	}


	public float getxScaleTextMarginTop() {
		return xScaleTextMarginTop;
	}


	public void setxScaleTextMarginTop(float xScaleTextMarginTop) {
		this.xScaleTextMarginTop = xScaleTextMarginTop;
	}


	public float getyMax() {
		return yMax;
	}


	/**
	 * Bar values are clamped to this and scaled by it, and y labels are derived from it.
	 */
	public void setyMax(float yMax) {
		this.yMax = yMax;
	}


	public float getGraphViewPaddingTop() {
		return graphViewPaddingTop;
	}


	public void setGraphViewPaddingTop(float graphViewPaddingTop) {
		this.graphViewPaddingTop = graphViewPaddingTop;
	}


	public float getGraphViewPaddingBottom() {
		return graphViewPaddingBottom;
	}


	public void setGraphViewPaddingBottom(float graphViewPaddingBottom) {
		this.graphViewPaddingBottom = graphViewPaddingBottom;
	}


	public float getGraphViewPaddingLeft() {
		return graphViewPaddingLeft;
	}


	/**
	 * drawYScaleLine may enlarge this again to the widest label when left-aligned labels are
	 * shown.
	 */
	public void setGraphViewPaddingLeft(float graphViewPaddingLeft) {
		this.graphViewPaddingLeft = graphViewPaddingLeft;
	}


	public float getGraphViewPaddingRight() {
		return graphViewPaddingRight;
	}


	public void setGraphViewPaddingRight(float graphViewPaddingRight) {
		this.graphViewPaddingRight = graphViewPaddingRight;
	}


	public float getAnimationSchedule() {
		return animationSchedule;
	}


	/**
	 * Values outside 0..100 become 100 rather than the nearest bound, so -5 draws full bars.
	 */
	public void setAnimationSchedule(float animationSchedule) {
		this.animationSchedule = (animationSchedule < 0 || animationSchedule > 100) ? 100 : animationSchedule;
	}



	/**
	 * Restarts the grow animation on every focus change, whether gained or lost.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		startMyAnimation();
	}



	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
	}
	
	
	/**
	 * Resets progress to 0 and starts the runnable after 100 ms, so bars grow again from their
	 * minimum.
	 */
	public void startMyAnimation() {
		setAnimationSchedule(0);
		handler.postDelayed(runnable, 100);
	}
	

}
