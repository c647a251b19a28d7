/*
 * Draws a line chart in a custom Android view. Styling, padding, axis ranges and the band count
 * come from the GraphView XML attributes in the constructor and can be changed later through
 * setters, while the points come from a list of GraphDataInfo2 entries passed to
 * setGraphDataInfoList. Each onDraw pass reads those shared fields in a fixed order: horizontal
 * band lines and optional value labels, then axis marks for the titled entries, then the data
 * polyline, and last an optional filled area. The remaining methods are plain accessors plus
 * field-by-field equals, hashCode and toString.
 */
package com.example.statisticsview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.example.statisticsview.pojo.GraphDataInfo2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Setters only store the value and none of them triggers a redraw, so a change shows up on the
 * next onDraw.
 */
public class GraphView1 extends View {
    // paint

    private Paint paint,fillpaint;
    /**
     * Rebuilt at the start of the data pass in every onDraw as the outline of the filled area, so
     * any path set or left from an earlier frame is replaced.
     */
    private Path path1;
    // 数据
    List<GraphDataInfo2> graphDataInfoList = new ArrayList<>();
    // 最大的刻度值
    private int yMax = 100;
    /**
     * yMin and yMax bound the value axis: data values are clamped into this range before plotting.
     * yMax must exceed yMin because the plot divides by their difference.
     */
    private int yMin = 0;
    /**
     * Number of x units across the plot width. With the default 24 and a 480 px plot, one unit is
     * 20 px. Both the entry index (axis marks) and each entry's xData (data line) are scaled by
     * it.
     */
    private float xMax = 24;
    private float xScaleTextSize, lineSize,yScaleTextSize,xScaleIconRadius,xLineSize;
    private float xScaleTextMarginTop;
    private int xScaleTextColor,xScaleTitleColor,xLineColor,yLineColor, yScaleTextColor,dataLineColor,fillColor,fillAlpha,yDivisionLineColor;

    // 内边距
    private float graphViewPaddingTop, graphViewPaddingBottom, graphViewPaddingLeft, graphViewPaddingRight,yDivisionLineSize,yScaleTextMarginTop,yScaleTextMarginBottom,yScaleTextMarginLeft,yScaleTextMarginRight;
    /**
     * Number of horizontal bands. It must be positive because both the band height and the label
     * step are divided by it.
     */
    private int yPortionCount;
    /**
     * If both alignment flags are set, right alignment wins; if neither is set, labels start at x
     * 0.
     */
    private boolean yScaleTextAlignParentRight=false, yScaleTextAlignParentLeft=false, yScaleTextDisplayable=false, fill=true;
    DecimalFormat df= new DecimalFormat("###.0");

    /**
     * Code-only construction that passes no attributes, so every value takes the fallback given to
     * the TypedArray getters.
     */
    public GraphView1(Context context) {
        this(context, null);
    }

    /**
     * Used when inflating from XML; it passes 0 as the default style attribute.
     */
    public GraphView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraphView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the GraphView styleable. The fallback values passed to getDimension are taken as
        // raw pixels, so lineSize 2 means 2 px.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.GraphView);
        lineSize = mTypedArray.getDimension(R.styleable.GraphView_lineSize, 2);
        yDivisionLineSize=mTypedArray.getDimension(R.styleable.GraphView_yDivisionLineSize,0);
        fill=mTypedArray.getBoolean(R.styleable.GraphView_fill,true);
        yScaleTextMarginTop=mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginTop,0);
        yScaleTextMarginBottom=mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginBottom,0);
        yScaleTextMarginLeft=mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginLeft,0);
        yScaleTextMarginRight=mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginRight,0);
        xScaleTextSize = mTypedArray.getDimension(R.styleable.GraphView_xScaleTextSize, 12);
        yScaleTextSize = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextSize, 12);
        xScaleIconRadius=mTypedArray.getDimension(R.styleable.GraphView_xScaleIconRadius,6);
        xLineSize = mTypedArray.getDimension(R.styleable.GraphView_xLineSize, 2);
        // Alpha in the 0 to 255 range; the default 128 gives a half-transparent fill.
        fillAlpha=mTypedArray.getInt(R.styleable.GraphView_fillAlpha,128);
        yPortionCount = mTypedArray.getInt(R.styleable.GraphView_yPortionCount, 4);
        // yMax and yMin fall back to their field initialisers, 100 and 0.
        yMax = mTypedArray.getInt(R.styleable.GraphView_yMax, yMax);
        yMin = mTypedArray.getInt(R.styleable.GraphView_yMin, yMin);
        graphViewPaddingTop = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingTop, 0);
        graphViewPaddingBottom = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingBottom, 0);
        graphViewPaddingLeft = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingLeft, 0);
        graphViewPaddingRight = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingRight, 0);

        fillColor=mTypedArray.getColor(R.styleable.GraphView_fillColor, Color.GREEN);
        xScaleTextColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTextColor, Color.GRAY);
        xLineColor=mTypedArray.getColor(R.styleable.GraphView_xLineColor, Color.GRAY);
        xScaleTitleColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTitleColor, Color.BLACK);
        yLineColor = mTypedArray.getColor(R.styleable.GraphView_yLineColor, Color.GRAY);
        yScaleTextColor = mTypedArray.getColor(R.styleable.GraphView_yScaleTextColor, Color.BLACK);
        dataLineColor = mTypedArray.getColor(R.styleable.GraphView_dataLineStartColor, Color.GRAY);
        yDivisionLineColor=mTypedArray.getColor(R.styleable.GraphView_yDivisionLineColor,Color.GRAY);
        xScaleTextMarginTop = mTypedArray.getDimension(R.styleable.GraphView_xScaleTextMarginTop, 15);
        yScaleTextAlignParentRight = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextAlignParentRight, false);
        yScaleTextAlignParentLeft = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextAlignParentLeft, false);
        yScaleTextDisplayable = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextDisplayable, false);
        // The TypedArray is recycled only after every value has been read; nothing reads it
        // afterwards.
        mTypedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        fillpaint = new Paint();
        fillpaint.setAntiAlias(true);
        // fillpaint serves only the area under the line. paint is shared by the labels, the axis
        // marks and the data line, so each use sets its own color and size first.
        fillpaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Redraws the whole chart from the fields on every call. Paint and Path objects are created
     * per call, which is why the lint allocation warning is suppressed.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 每一段的纵向高度
        float yOortion = (getHeight() - graphViewPaddingTop - graphViewPaddingBottom) / yPortionCount;
        // 绘制纵向参考线
        for (int i = 0; i <= yPortionCount; i++) {
            // yOortion is the plot height split into yPortionCount equal bands. Line i sits at
            // paddingTop + i * yOortion, so i = 0 is the top edge and i = yPortionCount is the
            // bottom edge; 400 px and 4 bands give lines at 0, 100, 200, 300 and 400.
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The outer two lines are solid in the x-line color and width; the inner ones are
            // dashed.
            if (i == yPortionCount || i == 0) {
                p.setColor(xLineColor);
                p.setStrokeWidth(xLineSize);
            } else {
                p.setColor(yDivisionLineColor);
                p.setStrokeWidth(yDivisionLineSize);
                // 4 px dash, 4 px gap, starting 1 px into the pattern.
                PathEffect effects = new DashPathEffect(new float[]{4, 4}, 1);
                p.setPathEffect(effects);
            }
            p.setStyle(Paint.Style.STROKE);
            Path path = new Path();
            path.moveTo(graphViewPaddingLeft, graphViewPaddingTop + i * yOortion);
            path.lineTo(getWidth() - graphViewPaddingRight, graphViewPaddingTop + i * yOortion);
            canvas.drawPath(path, p);
            // 绘制纵向刻度值
            if (yScaleTextDisplayable) {
            // The bottom line gets no label, so yPortionCount labels are drawn, starting at yMax
            // and going down.
            if (i != yPortionCount) {
                // The step is integer arithmetic: (yMax - yMin) / yPortionCount is truncated
                // before multiplying. A range of 100 to 0 with 4 bands gives 100, 75, 50, 25,
                // while 10 to 0 with 4 bands gives 10, 8, 6, 4.
                String content = "" + (yMax - (yMax - yMin) / yPortionCount * i);
                paint.setTextSize(yScaleTextSize);
                paint.setColor(yScaleTextColor);
                // 文字宽度
                float textWidth = paint.measureText(content);
                    // The baseline is one text size below the band line, so the text hangs under
                    // it. marginTop moves it down and marginBottom moves it up.
                    float x = 0, y = graphViewPaddingTop + i * yOortion + yScaleTextSize-yScaleTextMarginBottom+yScaleTextMarginTop;
                    // Right alignment ends the text at the right padding edge. In both branches,
                    // marginRight shifts the text left and marginLeft shifts it right.
                    if (yScaleTextAlignParentRight) {
                        x = getWidth() - graphViewPaddingRight - textWidth-yScaleTextMarginRight+yScaleTextMarginLeft;
                    } else if (yScaleTextAlignParentLeft) {
                        x = graphViewPaddingLeft-yScaleTextMarginRight+yScaleTextMarginLeft;
                    }
                canvas.drawText(content, x, y, paint);
            }
            }
        }
        // 每一段的横向宽度
        float xOortion = (getWidth() - graphViewPaddingLeft - graphViewPaddingRight) / xMax;
        // 绘制数据
        // 横向刻度值
        for (int i = 0; i < graphDataInfoList.size(); i++) {
            // Axis marks are placed by list index i, not by the entry's xData, so entry i sits i
            // x-units from the left padding.
            String xScaleTitle = graphDataInfoList.get(i).getXScaleTitle();
            // An empty title draws only a dot on the bottom axis line in xScaleTextColor; a null
            // title draws nothing.
            if(xScaleTitle!=null&&xScaleTitle.equals("")) {
                paint.setColor(xScaleTextColor);
                // paddingTop + yPortionCount * yOortion equals the height minus the bottom
                // padding, which is the bottom axis line.
                canvas.drawCircle(graphViewPaddingLeft + i * xOortion, graphViewPaddingTop + (yPortionCount) * yOortion ,xScaleIconRadius, paint);
            }
            else if(xScaleTitle != null) {
                paint.setColor(xScaleTitleColor);
                paint.setTextSize(xScaleTextSize);
                // 文字宽度
                float textWidth = paint.measureText(xScaleTitle);
                // The text is centred on the mark by subtracting half its measured width. Its
                // baseline sits xScaleTextMarginTop plus one text size below the axis line.
                canvas.drawText(xScaleTitle, graphViewPaddingLeft + i * xOortion - textWidth / 2, graphViewPaddingTop + (yPortionCount) * yOortion + xScaleTextMarginTop + xScaleTextSize, paint);
                // The dot reuses the xScaleTitleColor set above, unlike the untitled case.
                canvas.drawCircle(graphViewPaddingLeft + i * xOortion, graphViewPaddingTop + (yPortionCount) * yOortion ,xScaleIconRadius, paint);
            }
        }
        // A fresh path per frame. With fewer than two entries the loop below never runs and the
        // filled path stays empty.
        path1=new Path();
        // Each pass draws the segment from entry i-1 to entry i, so n entries give n-1 segments
        // joined in list order.
        for (int i = 1; i < graphDataInfoList.size(); i++) {
            float yVal,yOldVal;
            float xOldVal, xVal;
            // Values are shifted by yMin and then clamped to 0 through yMax - yMin, so
            // out-of-range points are pinned to the top or bottom edge. With a 0 to 100 range, 130
            // is drawn at 100 and -5 at 0.
            yVal = graphDataInfoList.get(i).getYData() - yMin;
            yOldVal  = graphDataInfoList.get(i - 1).getYData() - yMin;
            // Horizontally, the line uses each entry's own xData multiplied by the x-unit width
            // (plot width divided by xMax).
            xOldVal = graphDataInfoList.get(i - 1).getxData();
            xVal = graphDataInfoList.get(i).getxData();
            if(yVal>(yMax-yMin)){
                yVal=(yMax-yMin);
            }
            if(yOldVal>(yMax-yMin)){
                yOldVal=(yMax-yMin);
            }
            if(yVal<0){
                yVal=0;
            }
            if(yOldVal<0){
                yOldVal=0;
            }
            // 根据最大的刻度值以及每一段的纵向高度计算出对应的Y值
            paint.setColor(dataLineColor);
            paint.setStrokeWidth(lineSize);
            // Pixel y = bottom - plotHeight * value / (yMax - yMin). With a 400 px plot, a 0 to
            // 100 range and a value of 50: 400 - 400 * 50 / 100 = 200, which is mid-height. The
            // value is a float, so this division is not truncated.
            canvas.drawLine(graphViewPaddingLeft +xOldVal * xOortion,  graphViewPaddingTop + (yPortionCount) * yOortion - yPortionCount*yOortion * yOldVal /(yMax-yMin), graphViewPaddingLeft + xVal * xOortion, graphViewPaddingTop + (yPortionCount) * yOortion - yPortionCount*yOortion * yVal/(yMax-yMin), paint);
            // The fill outline starts on the bottom axis under the first point, follows every
            // segment, and on the last segment drops back to the axis and closes.
            if(fill) {
                // 第一个点x轴坐标
                if (i == 1) {
                    // Starting on the axis below the first point gives the shape a flat base.
                    path1.moveTo(graphViewPaddingLeft + xOldVal * xOortion, graphViewPaddingTop + (yPortionCount) * yOortion);
                }
                // 点1Y轴坐标
                path1.lineTo(graphViewPaddingLeft + xOldVal * xOortion, graphViewPaddingTop + (yPortionCount) * yOortion - yPortionCount * yOortion * yOldVal / (yMax - yMin));
                // "点2Y轴坐标"
                path1.lineTo(graphViewPaddingLeft + xVal * xOortion, graphViewPaddingTop + (yPortionCount) * yOortion - yPortionCount * yOortion * yVal / (yMax - yMin));
                // 如果到达终点
                if (i == graphDataInfoList.size() - 1) {
                    //最后一个点的x轴坐标
                    path1.lineTo(graphViewPaddingLeft + xVal * xOortion, graphViewPaddingTop + (yPortionCount) * yOortion);
                    // Closing joins the base under the last point back to the starting point.
                    path1.close();
                }
            }
        }
        if(fill) {
            fillpaint.setColor(fillColor);
            // setAlpha after setColor replaces the color's own alpha, so fillAlpha alone decides
            // the transparency; 128 makes an opaque green half transparent.
            fillpaint.setAlpha(fillAlpha);
            // The fill is drawn after the data line, so it lies over the line segments.
            canvas.drawPath(path1, fillpaint);
        }
    }

    //lombok
    public void setDataLineColor(int dataLineColor) {
        this.dataLineColor = dataLineColor;
    }

    public void setDf(DecimalFormat df) {
        this.df = df;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * The new paint gets its color and alpha set by onDraw but not its style, so it keeps whatever
     * style it carries.
     */
    public void setFillpaint(Paint fillpaint) {
        this.fillpaint = fillpaint;
    }

    /**
     * Stores the caller's list itself, so later edits to that list appear on the next draw.
     */
    public void setGraphDataInfoList(List<GraphDataInfo2> graphDataInfoList) {
        this.graphDataInfoList = graphDataInfoList;
    }

    public void setGraphViewPaddingBottom(float graphViewPaddingBottom) {
        this.graphViewPaddingBottom = graphViewPaddingBottom;
    }

    public void setGraphViewPaddingLeft(float graphViewPaddingLeft) {
        this.graphViewPaddingLeft = graphViewPaddingLeft;
    }

    public void setGraphViewPaddingRight(float graphViewPaddingRight) {
        this.graphViewPaddingRight = graphViewPaddingRight;
    }

    public void setGraphViewPaddingTop(float graphViewPaddingTop) {
        this.graphViewPaddingTop = graphViewPaddingTop;
    }

    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
    }

    /**
     * The replacement is shared by labels, marks and the data line. onDraw sets its color, text
     * size and stroke width as needed but not its style or anti-aliasing.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Has no lasting effect on drawing because onDraw assigns a new path before using it.
     */
    public void setPath1(Path path1) {
        this.path1 = path1;
    }

    public void setXLineColor(int xLineColor) {
        this.xLineColor = xLineColor;
    }

    public void setXLineSize(float xLineSize) {
        this.xLineSize = xLineSize;
    }

    /**
     * Must be non-zero because it divides the plot width.
     */
    public void setXMax(float xMax) {
        this.xMax = xMax;
    }

    public void setXScaleIconRadius(float xScaleIconRadius) {
        this.xScaleIconRadius = xScaleIconRadius;
    }

    public void setXScaleTextColor(int xScaleTextColor) {
        this.xScaleTextColor = xScaleTextColor;
    }

    public void setXScaleTextMarginTop(float xScaleTextMarginTop) {
        this.xScaleTextMarginTop = xScaleTextMarginTop;
    }

    public void setXScaleTextSize(float xScaleTextSize) {
        this.xScaleTextSize = xScaleTextSize;
    }

    public void setXScaleTitleColor(int xScaleTitleColor) {
        this.xScaleTitleColor = xScaleTitleColor;
    }

    public void setYDivisionLineColor(int yDivisionLineColor) {
        this.yDivisionLineColor = yDivisionLineColor;
    }

    public void setYDivisionLineSize(float yDivisionLineSize) {
        this.yDivisionLineSize = yDivisionLineSize;
    }

    public void setYLineColor(int yLineColor) {
        this.yLineColor = yLineColor;
    }

    /**
     * Also drives the value labels; keep it above yMin.
     */
    public void setYMax(int yMax) {
        this.yMax = yMax;
    }

    public void setYMin(int yMin) {
        this.yMin = yMin;
    }

    /**
     * Must be positive.
     */
    public void setYPortionCount(int yPortionCount) {
        this.yPortionCount = yPortionCount;
    }

    public void setYScaleTextAlignParentLeft(boolean yScaleTextAlignParentLeft) {
        this.yScaleTextAlignParentLeft = yScaleTextAlignParentLeft;
    }

    public void setYScaleTextAlignParentRight(boolean yScaleTextAlignParentRight) {
        this.yScaleTextAlignParentRight = yScaleTextAlignParentRight;
    }

    public void setYScaleTextColor(int yScaleTextColor) {
        this.yScaleTextColor = yScaleTextColor;
    }

    public void setYScaleTextDisplayable(boolean yScaleTextDisplayable) {
        this.yScaleTextDisplayable = yScaleTextDisplayable;
    }

    public void setYScaleTextMarginBottom(float yScaleTextMarginBottom) {
        this.yScaleTextMarginBottom = yScaleTextMarginBottom;
    }

    public void setYScaleTextMarginLeft(float yScaleTextMarginLeft) {
        this.yScaleTextMarginLeft = yScaleTextMarginLeft;
    }

    public void setYScaleTextMarginRight(float yScaleTextMarginRight) {
        this.yScaleTextMarginRight = yScaleTextMarginRight;
    }

    public void setYScaleTextMarginTop(float yScaleTextMarginTop) {
        this.yScaleTextMarginTop = yScaleTextMarginTop;
    }

    public void setYScaleTextSize(float yScaleTextSize) {
        this.yScaleTextSize = yScaleTextSize;
    }

    @Override
    public String toString() {
        // Lists every field through its getter; the data list appears through its own toString.
        return "GraphView1(paint=" + getPaint() + ", fillpaint=" + getFillpaint() + ", path1=" + getPath1() + ", graphDataInfoList=" + getGraphDataInfoList() + ", xScaleTextSize=" + getXScaleTextSize() + ", lineSize=" + getLineSize() + ", yScaleTextSize=" + getYScaleTextSize() + ", xScaleTextColor=" + getXScaleTextColor() + ", xScaleTitleColor=" + getXScaleTitleColor() + ", xScaleTextMarginTop=" + getXScaleTextMarginTop() + ", xScaleIconRadius=" + getXScaleIconRadius() + ", xLineSize=" + getXLineSize() + ", xLineColor=" + getXLineColor() + ", yLineColor=" + getYLineColor() + ", yScaleTextColor=" + getYScaleTextColor() + ", dataLineColor=" + getDataLineColor() + ", fillColor=" + getFillColor() + ", fillAlpha=" + getFillAlpha() + ", graphViewPaddingTop=" + getGraphViewPaddingTop() + ", graphViewPaddingBottom=" + getGraphViewPaddingBottom() + ", graphViewPaddingLeft=" + getGraphViewPaddingLeft() + ", graphViewPaddingRight=" + getGraphViewPaddingRight() + ", yPortionCount=" + getYPortionCount() + ", yDivisionLineColor=" + getYDivisionLineColor() + ", yDivisionLineSize=" + getYDivisionLineSize() + ", yMax=" + getYMax() + ", yMin=" + getYMin() + ", xMax=" + getXMax() + ", yScaleTextAlignParentRight=" + isYScaleTextAlignParentRight() + ", yScaleTextAlignParentLeft=" + isYScaleTextAlignParentLeft() + ", yScaleTextDisplayable=" + isYScaleTextDisplayable() + ", fill=" + isFill() + ", yScaleTextMarginTop=" + getYScaleTextMarginTop() + ", yScaleTextMarginBottom=" + getYScaleTextMarginBottom() + ", yScaleTextMarginLeft=" + getYScaleTextMarginLeft() + ", yScaleTextMarginRight=" + getYScaleTextMarginRight() + ", df=" + getDf() + ")";
    }

    /**
     * Lets a subclass that overrides this refuse equality with a plain GraphView1, which keeps
     * equals symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof GraphView1;
    }

    /**
     * Replaces View's identity equality with a comparison of every field listed in toString.
     * Object fields go through their own equals, and floats go through Float.compare, so NaN
     * matches NaN and 0.0 differs from -0.0.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof GraphView1)) return false;
        final GraphView1 other = (GraphView1) o;
        // Asks the other object as well, so a subclass with a stricter canEqual is not reported
        // equal from this side.
        if (!other.canEqual((Object) this)) return false;
        if (this.getPaint() == null ? other.getPaint() != null : !this.getPaint().equals(other.getPaint()))
            return false;
        if (this.getFillpaint() == null ? other.getFillpaint() != null : !this.getFillpaint().equals(other.getFillpaint()))
            return false;
        if (this.getPath1() == null ? other.getPath1() != null : !this.getPath1().equals(other.getPath1())) return false;
        if (this.getGraphDataInfoList() == null ? other.getGraphDataInfoList() != null : !this.getGraphDataInfoList().equals(other.getGraphDataInfoList()))
            return false;
        if (Float.compare(this.getXScaleTextSize(), other.getXScaleTextSize()) != 0) return false;
        if (Float.compare(this.getLineSize(), other.getLineSize()) != 0) return false;
        if (Float.compare(this.getYScaleTextSize(), other.getYScaleTextSize()) != 0) return false;
        if (this.getXScaleTextColor() != other.getXScaleTextColor()) return false;
        if (this.getXScaleTitleColor() != other.getXScaleTitleColor()) return false;
        if (Float.compare(this.getXScaleTextMarginTop(), other.getXScaleTextMarginTop()) != 0) return false;
        if (Float.compare(this.getXScaleIconRadius(), other.getXScaleIconRadius()) != 0) return false;
        if (Float.compare(this.getXLineSize(), other.getXLineSize()) != 0) return false;
        if (this.getXLineColor() != other.getXLineColor()) return false;
        if (this.getYLineColor() != other.getYLineColor()) return false;
        if (this.getYScaleTextColor() != other.getYScaleTextColor()) return false;
        if (this.getDataLineColor() != other.getDataLineColor()) return false;
        if (this.getFillColor() != other.getFillColor()) return false;
        if (this.getFillAlpha() != other.getFillAlpha()) return false;
        if (Float.compare(this.getGraphViewPaddingTop(), other.getGraphViewPaddingTop()) != 0) return false;
        if (Float.compare(this.getGraphViewPaddingBottom(), other.getGraphViewPaddingBottom()) != 0) return false;
        if (Float.compare(this.getGraphViewPaddingLeft(), other.getGraphViewPaddingLeft()) != 0) return false;
        if (Float.compare(this.getGraphViewPaddingRight(), other.getGraphViewPaddingRight()) != 0) return false;
        if (this.getYPortionCount() != other.getYPortionCount()) return false;
        if (this.getYDivisionLineColor() != other.getYDivisionLineColor()) return false;
        if (Float.compare(this.getYDivisionLineSize(), other.getYDivisionLineSize()) != 0) return false;
        if (this.getYMax() != other.getYMax()) return false;
        if (this.getYMin() != other.getYMin()) return false;
        if (Float.compare(this.getXMax(), other.getXMax()) != 0) return false;
        if (this.isYScaleTextAlignParentRight() != other.isYScaleTextAlignParentRight()) return false;
        if (this.isYScaleTextAlignParentLeft() != other.isYScaleTextAlignParentLeft()) return false;
        if (this.isYScaleTextDisplayable() != other.isYScaleTextDisplayable()) return false;
        if (this.isFill() != other.isFill()) return false;
        if (Float.compare(this.getYScaleTextMarginTop(), other.getYScaleTextMarginTop()) != 0) return false;
        if (Float.compare(this.getYScaleTextMarginBottom(), other.getYScaleTextMarginBottom()) != 0) return false;
        if (Float.compare(this.getYScaleTextMarginLeft(), other.getYScaleTextMarginLeft()) != 0) return false;
        if (Float.compare(this.getYScaleTextMarginRight(), other.getYScaleTextMarginRight()) != 0) return false;
        if (this.getDf() == null ? other.getDf() != null : !this.getDf().equals(other.getDf())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals with multiplier 59, using 43 for null and 79 or 97 for
        // true or false, so equal views hash the same. The result changes whenever a setter runs,
        // so a view must not be changed while it is a key in a hash-based collection.
        final int result = 1;
        int h = result * 59 + (this.getPaint() == null ? 43 : this.getPaint().hashCode());
        h = h * 59 + (this.getFillpaint() == null ? 43 : this.getFillpaint().hashCode());
        h = h * 59 + (this.getPath1() == null ? 43 : this.getPath1().hashCode());
        h = h * 59 + (this.getGraphDataInfoList() == null ? 43 : this.getGraphDataInfoList().hashCode());
        // floatToIntBits matches Float.compare in equals, so NaN and signed zero hash the same way
        // they compare.
        h = h * 59 + Float.floatToIntBits(this.getXScaleTextSize());
        h = h * 59 + Float.floatToIntBits(this.getLineSize());
        h = h * 59 + Float.floatToIntBits(this.getYScaleTextSize());
        h = h * 59 + this.getXScaleTextColor();
        h = h * 59 + this.getXScaleTitleColor();
        h = h * 59 + Float.floatToIntBits(this.getXScaleTextMarginTop());
        h = h * 59 + Float.floatToIntBits(this.getXScaleIconRadius());
        h = h * 59 + Float.floatToIntBits(this.getXLineSize());
        h = h * 59 + this.getXLineColor();
        h = h * 59 + this.getYLineColor();
        h = h * 59 + this.getYScaleTextColor();
        h = h * 59 + this.getDataLineColor();
        h = h * 59 + this.getFillColor();
        h = h * 59 + this.getFillAlpha();
        h = h * 59 + Float.floatToIntBits(this.getGraphViewPaddingTop());
        h = h * 59 + Float.floatToIntBits(this.getGraphViewPaddingBottom());
        h = h * 59 + Float.floatToIntBits(this.getGraphViewPaddingLeft());
        h = h * 59 + Float.floatToIntBits(this.getGraphViewPaddingRight());
        h = h * 59 + this.getYPortionCount();
        h = h * 59 + this.getYDivisionLineColor();
        h = h * 59 + Float.floatToIntBits(this.getYDivisionLineSize());
        h = h * 59 + this.getYMax();
        h = h * 59 + this.getYMin();
        h = h * 59 + Float.floatToIntBits(this.getXMax());
        h = h * 59 + (this.isYScaleTextAlignParentRight() ? 79 : 97);
        h = h * 59 + (this.isYScaleTextAlignParentLeft() ? 79 : 97);
        h = h * 59 + (this.isYScaleTextDisplayable() ? 79 : 97);
        h = h * 59 + (this.isFill() ? 79 : 97);
        h = h * 59 + Float.floatToIntBits(this.getYScaleTextMarginTop());
        h = h * 59 + Float.floatToIntBits(this.getYScaleTextMarginBottom());
        h = h * 59 + Float.floatToIntBits(this.getYScaleTextMarginLeft());
        h = h * 59 + Float.floatToIntBits(this.getYScaleTextMarginRight());
        h = h * 59 + (this.getDf() == null ? 43 : this.getDf().hashCode());
        return h;
    }

    public Paint getPaint() {
        return this.paint;
    }

    public Paint getFillpaint() {
        return this.fillpaint;
    }

    public Path getPath1() {
        return this.path1;
    }

    /**
     * Returns the stored list, the same one onDraw reads.
     */
    public List<GraphDataInfo2> getGraphDataInfoList() {
        return this.graphDataInfoList;
    }

    public float getXScaleTextSize() {
        return this.xScaleTextSize;
    }

    public float getLineSize() {
        return this.lineSize;
    }

    public float getYScaleTextSize() {
        return this.yScaleTextSize;
    }

    public int getXScaleTextColor() {
        return this.xScaleTextColor;
    }

    public int getXScaleTitleColor() {
        return this.xScaleTitleColor;
    }

    public float getXScaleTextMarginTop() {
        return this.xScaleTextMarginTop;
    }

    public float getXScaleIconRadius() {
        return this.xScaleIconRadius;
    }

    public float getXLineSize() {
        return this.xLineSize;
    }

    public int getXLineColor() {
        return this.xLineColor;
    }

    public int getYLineColor() {
        return this.yLineColor;
    }

    public int getYScaleTextColor() {
        return this.yScaleTextColor;
    }

    public int getDataLineColor() {
        return this.dataLineColor;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public int getFillAlpha() {
        return this.fillAlpha;
    }

    public float getGraphViewPaddingTop() {
        return this.graphViewPaddingTop;
    }

    public float getGraphViewPaddingBottom() {
        return this.graphViewPaddingBottom;
    }

    public float getGraphViewPaddingLeft() {
        return this.graphViewPaddingLeft;
    }

    public float getGraphViewPaddingRight() {
        return this.graphViewPaddingRight;
    }

    public int getYPortionCount() {
        return this.yPortionCount;
    }

    public int getYDivisionLineColor() {
        return this.yDivisionLineColor;
    }

    public float getYDivisionLineSize() {
        return this.yDivisionLineSize;
    }

    public int getYMax() {
        return this.yMax;
    }

    public int getYMin() {
        return this.yMin;
    }

    public float getXMax() {
        return this.xMax;
    }

    public boolean isYScaleTextAlignParentRight() {
        return this.yScaleTextAlignParentRight;
    }

    public boolean isYScaleTextAlignParentLeft() {
        return this.yScaleTextAlignParentLeft;
    }

    public boolean isYScaleTextDisplayable() {
        return this.yScaleTextDisplayable;
    }

    public boolean isFill() {
        return this.fill;
    }

    public float getYScaleTextMarginTop() {
        return this.yScaleTextMarginTop;
    }

    public float getYScaleTextMarginBottom() {
        return this.yScaleTextMarginBottom;
    }

    public float getYScaleTextMarginLeft() {
        return this.yScaleTextMarginLeft;
    }

    public float getYScaleTextMarginRight() {
        return this.yScaleTextMarginRight;
    }

    public DecimalFormat getDf() {
        return this.df;
    }
}
