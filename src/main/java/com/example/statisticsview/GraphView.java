/*
 * Draws a line chart in a custom View: horizontal grid lines with optional y-axis value labels, an
 * x-axis mark for each data point, a polyline through the points clamped to the y range, and an
 * optional translucent area under that line. The constructor reads every style setting from XML
 * attributes once. onDraw then turns those fields and graphDataInfoList into pixel positions from
 * two derived steps: yOortion is the height of one grid row and xOortion is the gap between
 * points. The shared paint is recoloured before each use because labels, dots and data segments
 * all draw with it.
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

import com.example.statisticsview.pojo.GraphDataInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters and setters for every field, so any attribute or the data list can be
 * changed at runtime and is used on the next onDraw.
 */
@Data
public class GraphView extends View{
    /**
     * Shared by y labels, x dots and titles, and data segments; its colour, text size and stroke
     * width are set just before each kind of drawing.
     */
    private Paint paint;
    /**
     * Used only for the area under the line; its colour and alpha are reapplied on every draw.
     */
    private Paint fillpaint;
    /**
     * Outline of the filled area, rebuilt from scratch on each onDraw.
     */
    private Path path1;

    /**
     * Points in drawing order; point i sits at x = graphViewPaddingLeft + i * xOortion.
     */
    List<GraphDataInfo> graphDataInfoList = new ArrayList<>();
    /**
     * x轴刻度标题字体大小
     */
    private float xScaleTextSize;
    /**
     * 线条粗细
     */
    private float lineSize;
    /**
     * y轴刻度字体大小（格式：40.0）
     */
    private float yScaleTextSize;
    /**
     * x轴刻度圆点颜色（没有标题的刻度显示的小圆点）
     */
    private int xScaleTextColor;
    /**
     * x轴刻度标题颜色
     */
    private int xScaleTitleColor;
    /**
     * x轴刻度标题上间距
     */
    private float xScaleTextMarginTop;
    /**
     * x轴刻度圆点半径
     */
    private float xScaleIconRadius;
    /**
     * x轴刻度线粗细（上下两条横线粗细）
     */
    private float xLineSize;
    /**
     * x轴刻度线颜色（上下两条横线颜色）
     */
    private int xLineColor;
    /**
     * y轴颜色（纵刻度线颜色）
     */
    private int yLineColor;
    /**
     * y轴刻度字体颜色（格式：40.0）
     */
    private int yScaleTextColor;
    /**
     * 折线颜色
     */
    private int dataLineColor;
    /**
     * 折线图内填充颜色
     */
    private int fillColor;
    /**
     * 折线图内填充透明度：范围（0-255，值越大越不透明）
     */
    private int fillAlpha;
    /**
     * 折线图内距上边距
     */
    private float graphViewPaddingTop;
    /**
     * 折线图内距下边距，含x轴刻度标题
     */
    private float graphViewPaddingBottom;
    /**
     * 折线图内距左边距，y轴右边距对应
     */
    private float graphViewPaddingLeft;
    /**
     * 折线图内距右边距
     */
    private float graphViewPaddingRight;

    /**
     * y轴等份数（横线条数=yPortionCount+1）
     */
    private int yPortionCount;
    /**
     * y轴中间刻度线颜色（虚线横向线颜色）
     */
    private int yDivisionLineColor;
    /**
     * 中间刻度线粗细（平分段的虚线横向线）
     */
    private float yDivisionLineSize;

    /**
     * y轴最大值
     */
    private float yMax;
    /**
     * y轴最小值
     */
    private float yMin;
    /**
     * y轴文字是否右对齐
     */
    private boolean yScaleTextAlignParentRight;
    /**
     * y轴文字是否左对齐
     */
    private boolean yScaleTextAlignParentLeft;
    /**
     * y轴文字是否可显示，默认false
     */
    private boolean yScaleTextDisplayable;
    /**
     * 是否填充
     */
    private boolean fill;
    /**
     * y轴文字上边距
     */
    private float yScaleTextMarginTop;
    /**
     * y轴文字下边距
     */
    private float yScaleTextMarginBottom;
    /**
     * y轴文字左边距
     */
    private float yScaleTextMarginLeft;
    /**
     * y轴文字右边距
     */
    private float yScaleTextMarginRight;

    DecimalFormat df = new DecimalFormat("###.0");

    public GraphView(Context context) {
        this(context, null);
    }

    public GraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads attributes with fallbacks; the getDimension fallbacks are used as raw pixels, not dp.
     * The TypedArray is recycled after the last read, so any new attribute must be read before
     * that call.
     */
    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.GraphView);
        lineSize = mTypedArray.getDimension(R.styleable.GraphView_lineSize, 2);
        yDivisionLineSize = mTypedArray.getDimension(R.styleable.GraphView_yDivisionLineSize, 0);
        fill = mTypedArray.getBoolean(R.styleable.GraphView_fill, true);
        yScaleTextMarginTop = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginTop, 0);
        yScaleTextMarginBottom = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginBottom, 0);
        yScaleTextMarginLeft = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginLeft, 0);
        yScaleTextMarginRight = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginRight, 0);
        xScaleTextSize = mTypedArray.getDimension(R.styleable.GraphView_xScaleTextSize, 12);
        yScaleTextSize = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextSize, 12);
        xScaleIconRadius = mTypedArray.getDimension(R.styleable.GraphView_xScaleIconRadius, 6);
        xLineSize = mTypedArray.getDimension(R.styleable.GraphView_xLineSize, 2);
        fillAlpha = mTypedArray.getInt(R.styleable.GraphView_fillAlpha, 128);
        // Divides the plot height, so the default 4 gives 5 horizontal lines and 4 rows.
        yPortionCount = mTypedArray.getInt(R.styleable.GraphView_yPortionCount, 4);
        yMax = mTypedArray.getFloat(R.styleable.GraphView_yMax, 100);
        yMin = mTypedArray.getFloat(R.styleable.GraphView_yMin, 0);
        graphViewPaddingTop = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingTop, 0);
        graphViewPaddingBottom = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingBottom, 0);
        graphViewPaddingLeft = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingLeft, 0);
        graphViewPaddingRight = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingRight, 0);

        fillColor = mTypedArray.getColor(R.styleable.GraphView_fillColor, Color.GREEN);
        xScaleTextColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTextColor, Color.GRAY);
        xLineColor = mTypedArray.getColor(R.styleable.GraphView_xLineColor, Color.GRAY);
        xScaleTitleColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTitleColor, Color.BLACK);
        yLineColor = mTypedArray.getColor(R.styleable.GraphView_yLineColor, Color.GRAY);
        yScaleTextColor = mTypedArray.getColor(R.styleable.GraphView_yScaleTextColor, Color.BLACK);
        // The line colour comes from the dataLineStartColor attribute.
        dataLineColor = mTypedArray.getColor(R.styleable.GraphView_dataLineStartColor, Color.GRAY);
        yDivisionLineColor = mTypedArray.getColor(R.styleable.GraphView_yDivisionLineColor, Color.GRAY);
        xScaleTextMarginTop = mTypedArray.getDimension(R.styleable.GraphView_xScaleTextMarginTop, 15);

        yScaleTextAlignParentRight = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextAlignParentRight, false);
        yScaleTextAlignParentLeft = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextAlignParentLeft, false);
        yScaleTextDisplayable = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextDisplayable, false);

        mTypedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);

        fillpaint = new Paint();
        fillpaint.setAntiAlias(true);
        fillpaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Paints, paths and dash effects are allocated on every frame, which is why the lint warning
     * is suppressed.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /*
         y轴画基线
         */
        float yOortion = (getHeight() - graphViewPaddingTop - graphViewPaddingBottom) / yPortionCount;
        // Example: height 500 with top and bottom padding 40 and 60 and 4 portions gives 100 px
        // rows, so lines fall at y = 40, 140, 240, 340 and 440.
        for(int i=0;i<=yPortionCount;i++){
            Paint p=new Paint(Paint.ANTI_ALIAS_FLAG);
            // The top and bottom lines are solid borders drawn with the x line settings. Inner
            // lines are dashed 4 px on and 4 px off with phase 1.
            if(i==yPortionCount||i==0){
                p.setColor(xLineColor);
                p.setStrokeWidth(xLineSize);
            } else {
                p.setColor(yDivisionLineColor);
                p.setStrokeWidth(yDivisionLineSize);
                PathEffect effects = new DashPathEffect(new float[]{4, 4}, 1);
                p.setPathEffect(effects);
            }
            p.setStyle(Paint.Style.STROKE);
            Path path=new Path();
            path.moveTo(graphViewPaddingLeft, graphViewPaddingTop+i*yOortion);
            path.lineTo(getWidth() - graphViewPaddingRight, graphViewPaddingTop+i*yOortion);
            canvas.drawPath(path, p);
            // y轴刻度值标题
            if (yScaleTextDisplayable&&i!=yPortionCount){
                // Labels count down from yMax, one per line except the bottom one, so yMin is
                // never printed. With yMax 100, yMin 0 and 4 portions, the labels are "100.0",
                // "75.0", "50.0" and "25.0", using float-to-string formatting.
                String content = ""+(yMax-(yMax-yMin)/yPortionCount*i);
                paint.setTextSize(yScaleTextSize);
                paint.setColor(yScaleTextColor);
                float textWidth = paint.measureText(content);
                float x = 0;
                // Adding the text size puts the baseline below the grid line, so the label sits
                // inside the row. The top margin pushes it down and the bottom margin pulls it up.
                float y = graphViewPaddingTop+i*yOortion+yScaleTextSize-yScaleTextMarginBottom+yScaleTextMarginTop;
                // Right alignment ends the text at the right padding and wins if both flags are
                // set. Left alignment starts it at the left padding. With neither flag set, x
                // stays 0 at the view's left edge.
                if(yScaleTextAlignParentRight){
                    x = getWidth()-graphViewPaddingRight-textWidth-yScaleTextMarginRight+yScaleTextMarginLeft;
                } else if(yScaleTextAlignParentLeft){
                    x = graphViewPaddingLeft-yScaleTextMarginRight+yScaleTextMarginLeft;
                }
                canvas.drawText(content, x, y, paint);
            }
        }

        // x轴刻度：标题为空串时只画圆点，有标题时画标题和圆点
        float xOortion = (getWidth() - graphViewPaddingLeft - graphViewPaddingRight) / Math.max(1, graphDataInfoList.size() - 1);
        for(int i=0; i<graphDataInfoList.size(); i++){
            String xScaleTitle = graphDataInfoList.get(i).getXScaleTitle();
            // An empty title draws only a dot in xScaleTextColor. A null title draws nothing. Any
            // other title is centred under its point and followed by a dot in the title colour.
            if(xScaleTitle != null && xScaleTitle.equals("")){
                paint.setColor(xScaleTextColor);
                canvas.drawCircle(graphViewPaddingLeft + i * xOortion, graphViewPaddingTop + yPortionCount * yOortion, xScaleIconRadius, paint);
            } else if (xScaleTitle != null){
                paint.setColor(xScaleTitleColor);
                paint.setTextSize(xScaleTextSize);
                float textWidth = paint.measureText(xScaleTitle);
                // The baseline is the bottom grid line plus xScaleTextMarginTop plus the text
                // size, so the title hangs below the axis.
                canvas.drawText(xScaleTitle,
                        (graphViewPaddingLeft + i * xOortion - textWidth / 2),
                        (graphViewPaddingTop + yPortionCount * yOortion + xScaleTextMarginTop + xScaleTextSize),
                        paint);
                canvas.drawCircle(graphViewPaddingLeft + i * xOortion, graphViewPaddingTop + yPortionCount * yOortion, xScaleIconRadius, paint);
            }
        }

        // A fresh path stops the previous frame's polygon from being appended to.
        path1 = new Path();
        // 绘制折线，数值限制在yMin到yMax之间
        for(int i=1; i<graphDataInfoList.size(); i++){
            // Values are shifted by yMin and clamped to 0..yMax-yMin. With range 0 to 100, a value
            // of 130 is drawn on the top line and -5 on the bottom line.
            float yVal = graphDataInfoList.get(i).getYData()-yMin;
            float yOldVal = graphDataInfoList.get(i-1).getYData()-yMin;
            if (yVal>yMax-yMin){
                yVal = yMax-yMin;
            }
            if (yOldVal>yMax-yMin){
                yOldVal = yMax-yMin;
            }
            if (yVal<0){
                yVal = 0;
            }
            if (yOldVal<0){
                yOldVal = 0;
            }
            paint.setColor(dataLineColor);
            paint.setStrokeWidth(lineSize);
            // Pixel y is the bottom line minus plot height * value / range. With a 400 px plot
            // whose bottom is at 440, a value of 25 in a range of 100 maps to 340.
            canvas.drawLine(
                    (i-1) * xOortion + graphViewPaddingLeft,
                    (graphViewPaddingTop + yPortionCount * yOortion - yPortionCount * yOortion * yOldVal / (yMax - yMin)),
                    i * xOortion + graphViewPaddingLeft,
                    (graphViewPaddingTop + yPortionCount * yOortion - yPortionCount * yOortion * yVal / (yMax - yMin)),
                    paint);
            if (fill){
                // The polygon starts on the bottom line under the first point, follows each
                // segment, drops back to the bottom line under the last point and closes. Shared
                // vertices are added twice without changing the shape.
                if(i==1){ //加第一个点
                    path1.moveTo(graphViewPaddingLeft + (i - 1) * xOortion, (graphViewPaddingTop + yPortionCount * yOortion));
                }
                path1.lineTo(
                        graphViewPaddingLeft + (i - 1) * xOortion,
                        (graphViewPaddingTop + yPortionCount * yOortion - yPortionCount * yOortion * yOldVal / (yMax - yMin)));
                path1.lineTo(
                        graphViewPaddingLeft + i * xOortion,
                        (graphViewPaddingTop + yPortionCount * yOortion - yPortionCount * yOortion * yVal / (yMax - yMin)));
                if(i==graphDataInfoList.size()-1){
                    path1.lineTo(graphViewPaddingLeft + i * xOortion, graphViewPaddingTop + yPortionCount * yOortion);
                    path1.close();
                }
            }
        }
        // 是否填充
        if (fill){
            fillpaint.setColor(fillColor);
            // setAlpha after setColor replaces whatever alpha fillColor carried, so only fillAlpha
            // (0-255) decides opacity.
            fillpaint.setAlpha(fillAlpha);
            canvas.drawPath(path1, fillpaint);
        }

    }

}
