/*
 * Draws a line chart inside a custom Android View. The chart has dashed horizontal grid rows with
 * optional value labels, a row of x-axis dots with sparse titles along the bottom, and a polyline
 * through the data points with an optional translucent area beneath it. Styling is read once from
 * the layout's styled attributes. onDraw then paints the grid, the x-axis and the data in that
 * order, and each step works out its spacing from the current view size minus the padding fields.
 * Two setters replace the data and title lists and schedule a redraw.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.example.statisticsview.pojo.GraphDataInfo4;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class GraphView2 extends View {
    private Paint paint;
    private Paint fillpaint;
    private Path path1;
    /**
     * Read on every draw: points feed drawData, titles feed drawXScaleTitle; each list is replaced
     * as a whole by its setter.
     */
    List<GraphDataInfo4> graphDataInfoList = new ArrayList<>();
    List<String> graphTitleDatas = new ArrayList<>();

    private float xScaleTextSize;   // x轴标题的大小
    private float lineSize;         // 折线图绘制的线的大小
    private float yScaleTextSize;   // y轴标题的大小
    private int xScaleTextColor;    // x轴标题的颜色
    private int xScaleTitleColor;    // x轴标题文字的颜色
    private float xScaleTextMarginTop;  // x轴标题的margin
    private float xScaleIconRadius; // x轴圆点的半径
    private float xLineSize;      // x轴线的大小
    private int xLineColor;     // x轴线的颜色
    private int yLineColor;     // y轴线的颜色
    private int yScaleTextColor;   //  y轴标题的颜色
    private int dataLineColor;  // 折线的颜色
    private int fillColor;   // 填充颜色
    private int fillAlpha;      // 填充颜色的透明度

    private float graphViewPaddingTop;
    private float graphViewPaddingBottom;
    private float graphViewPaddingLeft;
    private float graphViewPaddingRight;

    private int yPortionCount;  // y轴份数
    private int yDivisionLineColor; // y轴份数的线颜色
    private float yDivisionLineSize;  //  y轴份数线的大小
    /**
     * yMin (default 0) to yMax (default 100) is the value range stretched over the plot height;
     * both can be overridden by attributes.
     */
    private float yMax = 100.0F;
    private float yMin;
    private boolean yScaleTextAlignParentRight;
    private boolean yScaleTextAlignParentLeft;
    private boolean yScaleTextDisplayable;
    private boolean fill;
    private float yScaleTextMarginTop;
    private float yScaleTextMarginBottom;
    private float yScaleTextMarginLeft;
    private float yScaleTextMarginRight;
    private boolean xHighlightScale;
    private int xScaleDivisionCount;
    private int xScaleColor;
    /**
     * Number of index units across the plot width in drawData; e.g. max 10 over a 500px plot gives
     * 50px per index step.
     */
    private int max;
    /**
     * When false, values are clamped into yMin..yMax before plotting; when true they are drawn
     * unclamped and may leave the plot area.
     */
    private boolean limit;

    DecimalFormat df = new DecimalFormat("###.0");

    public GraphView2(Context context) {
        this(context, null);
    }

    public GraphView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each styled attribute falls back to the default given here; yMax and yMin fall back to their
     * field initial values.
     */
    public GraphView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 自定义属性
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.GraphView);
        lineSize = mTypedArray.getDimension(R.styleable.GraphView_lineSize, 2.0F);
        yDivisionLineSize = mTypedArray.getDimension(R.styleable.GraphView_yDivisionLineSize, 0.0F);
        fill = mTypedArray.getBoolean(R.styleable.GraphView_fill, true);
        yScaleTextMarginTop = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginTop, 0.0F);
        yScaleTextMarginBottom = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginBottom, 0.0F);
        yScaleTextMarginLeft = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginLeft, 0.0F);
        yScaleTextMarginRight = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginRight, 0.0F);

        xScaleTextSize = mTypedArray.getDimension(R.styleable.GraphView_xScaleTextSize, 12.0F);
        yScaleTextSize = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextSize, 12.0F);
        xScaleIconRadius = mTypedArray.getDimension(R.styleable.GraphView_xScaleIconRadius, 6.0F);
        xLineSize = mTypedArray.getDimension(R.styleable.GraphView_xLineSize, 2.0F);
        fillAlpha = mTypedArray.getInt(R.styleable.GraphView_fillAlpha, 128);
        yPortionCount = mTypedArray.getInt(R.styleable.GraphView_yPortionCount, 4);
        yMax = mTypedArray.getFloat(R.styleable.GraphView_yMax, yMax);
        yMin = mTypedArray.getFloat(R.styleable.GraphView_yMin, yMin);
        graphViewPaddingTop = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingTop, 0.0F);
        graphViewPaddingBottom = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingBottom, 0.0F);
        graphViewPaddingLeft = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingLeft, 0.0F);
        graphViewPaddingRight = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingRight, 0.0F);
        fillColor = mTypedArray.getColor(R.styleable.GraphView_fillColor, Color.GREEN);
        xScaleTextColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTextColor, Color.GRAY);
        xLineColor = mTypedArray.getColor(R.styleable.GraphView_xLineColor, Color.GRAY);
        xScaleTitleColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTitleColor, Color.BLACK);
        yLineColor = mTypedArray.getColor(R.styleable.GraphView_yLineColor, Color.GRAY);
        yScaleTextColor = mTypedArray.getColor(R.styleable.GraphView_yScaleTextColor, Color.BLACK);
        // The line color is taken from the dataLineStartColor attribute.
        dataLineColor = mTypedArray.getColor(R.styleable.GraphView_dataLineStartColor, Color.GRAY);
        yDivisionLineColor = mTypedArray.getColor(R.styleable.GraphView_yDivisionLineColor, Color.GRAY);
        xScaleTextMarginTop = mTypedArray.getDimension(R.styleable.GraphView_xScaleTextMarginTop, 15.0F);

        yScaleTextAlignParentRight = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextAlignParentRight, false);
        yScaleTextAlignParentLeft = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextAlignParentLeft, false);
        yScaleTextDisplayable = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextDisplayable, false);
        xHighlightScale = mTypedArray.getBoolean(R.styleable.GraphView_xHighlightScale, true);
        limit = mTypedArray.getBoolean(R.styleable.GraphView_limit, false);
        xScaleDivisionCount = mTypedArray.getInteger(R.styleable.GraphView_xScaleDivisionCount, 3);
        // Reads the same attribute as xScaleTextColor, so the undecorated dots share that color.
        xScaleColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTextColor, Color.GRAY);
        // TypedArray must be recycled once reading is done; no attribute may be read after this.
        mTypedArray.recycle();

        // paint is shared by every draw step, so each step sets color and size before drawing
        // instead of relying on earlier state.
        paint = new Paint();
        paint.setAntiAlias(true);
        fillpaint = new Paint();
        fillpaint.setAntiAlias(true);
        fillpaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     *  1.绘制图表
     */

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Grid first, then axis, then data, so later layers paint over the dashed lines.
        super.onDraw(canvas);
        drawYTitleAndLine(canvas);
        drawXScaleTitle(canvas);
        drawData(canvas);
    }

    /**
     *  2.绘制x轴标题和刻度点
     *
     * @param canvas
     */
    private void drawXScaleTitle(Canvas canvas) {
        // Titles are spread so the first sits at the left padding and the last at the right edge:
        // width 600, padding 50 each side, 6 titles gives 100px steps. With one title the divisor
        // is zero and float division yields a non-finite step.
        float xOortion = (getWidth() - graphViewPaddingLeft  - graphViewPaddingRight) / ( graphTitleDatas.size() - 1);
        for (int i = 0; i < graphTitleDatas.size(); i++) {
            String xScaleTitle = graphTitleDatas.get(i);
            // Only non-empty titles at every xScaleDivisionCount-th slot get text (count 3 labels
            // i = 0, 3, 6); -1 suppresses all text, and a count of 0 would throw on the modulo.
            if (!TextUtils.isEmpty(xScaleTitle) && xScaleDivisionCount != -1 && i % xScaleDivisionCount == 0) {
                paint.setColor(xScaleTitleColor);
                paint.setTextSize(xScaleTextSize);
                float textWidth = paint.measureText(xScaleTitle);
                // The title baseline sits below the plot bottom, under the dot row, pushed down by
                // the dot diameter and three times the top margin.
                canvas.drawText(xScaleTitle,
                        graphViewPaddingLeft + i * xOortion - textWidth / 2,
                        getHeight() - graphViewPaddingBottom + xScaleIconRadius * 2 + xScaleTextMarginTop * 3, paint);
                // With highlighting on, the dot keeps the title color and so marks labeled slots;
                // otherwise it takes the plain scale color.
                if (!xHighlightScale) {
                    paint.setColor(xScaleColor);
                }
            } else {
                paint.setColor(xScaleColor);
            }
            canvas.drawCircle(graphViewPaddingLeft + i * xOortion, getHeight() - graphViewPaddingBottom + xScaleTextMarginTop,
                    xScaleIconRadius, paint);

        }
    }

    /**
     * 3.y轴标题和线条
     *
     * @param canvas
     */
    private void drawYTitleAndLine(Canvas canvas) {
        // Row height: the plot is cut into yPortionCount rows, drawn as yPortionCount + 1 lines
        // from top (i = 0) to bottom.
        float yOortion = (getHeight() - graphViewPaddingTop - graphViewPaddingBottom) / yPortionCount;
        for (int i = 0; i <= yPortionCount; i++) {
            // A fresh Paint and Path are built for every line on each frame, which is why onDraw
            // suppresses the allocation lint.
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(yDivisionLineColor);
            p.setStrokeWidth(yDivisionLineSize);
            // Dash pattern of 4px drawn, 4px gap, starting 1px into the pattern.
            PathEffect effects = new DashPathEffect(new float[]{4, 4}, 1);
            p.setPathEffect(effects);
            p.setStyle(Paint.Style.STROKE);
            Path path = new Path();
            path.moveTo(graphViewPaddingLeft, graphViewPaddingTop + i * yOortion);
            path.lineTo(getWidth() - graphViewPaddingRight, graphViewPaddingTop + i * yOortion);
            canvas.drawPath(path, p);

            if (yScaleTextDisplayable) {
                // The bottom line gets no label, so yMin itself is never printed.
                if (i != yPortionCount ) {
                    // Labels step down from yMax: range 0 to 100 with 4 portions gives "100.0",
                    // "75.0", "50.0", "25.0" from float-to-string concatenation.
                    String content = "" + (yMax - (yMax - yMin) / yPortionCount * i);
                    paint.setTextSize(yScaleTextSize);
                    paint.setColor(yScaleTextColor);
                    float textWidth = paint.measureText(content);
                    float x = 0;
                    // Adding the text size puts the baseline roughly one text height below its
                    // grid line, so the label hangs under the line.
                    float y = graphViewPaddingTop + i * yOortion + yScaleTextSize - yScaleTextMarginBottom + yScaleTextMarginTop;
                    // Right alignment wins if both flags are set; with neither set, x stays 0 and
                    // the label starts at the view's left edge.
                    if (yScaleTextAlignParentRight) {
                        x = getWidth() - graphViewPaddingRight - textWidth - yScaleTextMarginRight + yScaleTextMarginLeft;
                    } else if (yScaleTextAlignParentLeft) {
                        x = graphViewPaddingLeft - yScaleTextMarginRight + yScaleTextMarginLeft;
                    }
                    canvas.drawText(content, x, y, paint);
                }
            }
        }
    }

    /**
     * 4.绘制数据
     *
     * @param canvas
     */
    private void drawData(Canvas canvas) {
        float xOortion = (getWidth() - graphViewPaddingLeft  - graphViewPaddingRight) / max;
        // yPortionCount * yOortion below is the whole plot height, so paddingTop plus that product
        // is the plot's bottom edge.
        float yOortion = (getHeight() - graphViewPaddingTop - graphViewPaddingBottom) / yPortionCount;

        path1 = new Path();

        // Each pass draws the segment from point i-1 to point i; with fewer than two points
        // nothing is drawn and the fill path stays empty.
        for (int i = 1; i < graphDataInfoList.size(); i++) {

            // Values are shifted so yMin maps to 0 and yMax to the full range.
            float yVal = (graphDataInfoList.get(i).getData() - yMin);
            float yOldVal = (graphDataInfoList.get(i - 1).getData() - yMin);

            if (!limit) {
                if (yVal > yMax - yMin) {
                    yVal = yMax - yMin;
                }
                if (yOldVal > yMax - yMin) {
                    yOldVal = yMax - yMin;
                }
                if (yVal < 0) {
                    yVal = 0;
                }
                if (yOldVal < 0) {
                    yOldVal = 0;
                }
            }

            paint.setColor(dataLineColor);
            paint.setStrokeWidth(lineSize);

            // Screen y is the bottom minus the value's share of the height: 400px plot, range 0 to
            // 100, value 25 lands 100px above the bottom. x is the point's index times the
            // per-index width.
            canvas.drawLine(graphViewPaddingLeft + graphDataInfoList.get(i - 1).getIndex() * xOortion,
                    graphViewPaddingTop + yPortionCount * yOortion - yPortionCount * yOortion * yOldVal / (yMax - yMin),
                    graphViewPaddingLeft + graphDataInfoList.get(i).getIndex() * xOortion,
                    graphViewPaddingTop + yPortionCount * yOortion - yPortionCount * yOortion * yVal / (yMax - yMin),
                    paint);

            // The fill outline starts on the baseline under the first point, follows every
            // segment, drops to the baseline under the last point, and closes.
            if (fill) {
                if (i == 1) {
                    path1.moveTo(graphViewPaddingLeft + graphDataInfoList.get(i - 1).getIndex() * xOortion, graphViewPaddingTop + yPortionCount * yOortion);
                }
                path1.lineTo(graphViewPaddingLeft + graphDataInfoList.get(i - 1).getIndex() * xOortion, graphViewPaddingTop + yPortionCount * yOortion - yPortionCount * yOortion * yOldVal / (yMax - yMin));
                path1.lineTo(graphViewPaddingLeft + graphDataInfoList.get(i).getIndex() * xOortion, graphViewPaddingTop + yPortionCount * yOortion - yPortionCount * yOortion * yVal / (yMax - yMin));
                if (i == graphDataInfoList.size()  - 1) {
                    path1.lineTo(graphViewPaddingLeft + graphDataInfoList.get(i).getIndex() * xOortion, graphViewPaddingTop + yPortionCount * yOortion);
                    path1.close();
                }
            }
        }
        // The fill is painted after all segments, so it lies over the lines; setAlpha must follow
        // setColor because setColor replaces the alpha too.
        if (fill) {
            fillpaint.setColor(fillColor);
            fillpaint.setAlpha(fillAlpha);
            canvas.drawPath(path1, fillpaint);
        }
    }



    /**
     * Swaps in the new list and schedules a redraw; postInvalidate may be called from a non-UI
     * thread.
     */
    public void setGraphDataInfoList(List<GraphDataInfo4> graphDataInfoList) {
        this.graphDataInfoList = graphDataInfoList;
        postInvalidate();
    }

    /**
     * Same pattern for the x-axis titles; the title count sets the dot spacing on the next draw.
     */
    public void setGraphTitleDatas(List<String> graphTitleDatas) {
        this.graphTitleDatas = graphTitleDatas;
        postInvalidate();
    }

}
