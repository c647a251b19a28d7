/*
 * Draws a two-tone column chart in which each data item's upper value rises from the vertical
 * midline in one color and its lower value hangs below it in another, over dashed horizontal
 * division lines, with optional Y labels and X-axis dots and titles. The constructor reads the
 * GraphView styled attributes into fields and sets up paints. Each onDraw first shrinks the column
 * radius if needed, then draws the division lines and labels, then the columns. Label drawing can
 * widen the left or right padding, which the next draw then uses. startMyAnimation and the
 * runnable step animationSchedule on the handler and request redraws.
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
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.example.statisticsview.pojo.GraphDataInfo1;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 上下双色柱状统计图
 */
@Data
public class ColumnStatisticsView1 extends View {
    /**
     * Progress percentage in 0..100; the setter replaces anything outside that range with 100.
     */
    private float animationSchedule = 100;

    /**
     * Adds both halves of every item, e.g. items (3, 2) and (4, 1) give 10; an empty list gives 0.
     * Values are summed as stored, before the clamping done in drawColumn.
     */
    public float getTotal() {
        float total = 0;
        for (int i = 0; i < graphDataInfoList.size(); i++) {
            GraphDataInfo1 graphDataInfo = graphDataInfoList.get(i);
            float y = graphDataInfo.getYData() + graphDataInfo.getyData1();
            total += y;
        }
        return total;
    }

    public float getAnimationSchedule() {
        return animationSchedule;
    }

    /**
     * Out-of-range input is not clamped to the nearer bound: both -5 and 101 become 100, while 0
     * and 100 are kept.
     */
    public void setAnimationSchedule(float animationSchedule) {
        if (animationSchedule < 0 || animationSchedule > 100) {
            animationSchedule = 100;
        }
        this.animationSchedule = animationSchedule;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
    }

    /**
     * After 100 ms the runnable sees 90, redraws and moves to 95, then redraws again and moves to
     * 100, where it stops posting. That gives two redraws.
     */
    public void startMyAnimation() {
        setAnimationSchedule(90);
        handler.postDelayed(runnable, 100);
    }

    private Paint paint;//画笔
    private Paint fillpaint;//填充画笔
    /**
     * Each item supplies an upper value (getYData) and a lower value (getyData1), plus an optional
     * X title; list order sets the column order from left to right.
     */
    List<GraphDataInfo1> graphDataInfoList = new ArrayList<>();//Y轴坐标数据源类的集合
    private float xScaleTextSize;//x轴上的文字大小

    private float yScaleTextSize;//Y轴上的数字字体大小
    private int xScaleColor;
    private boolean xHighlightScale = true;
    /**
     * -1 turns X titles off; otherwise only items whose index is a multiple of this count get a
     * title. With the constructor default of 12, those are indices 0, 12, 24 and so on.
     */
    private int xScaleDivisionCount = -1;
    private int xScaleTitleColor;//x轴文字刻度数据的颜色
    private float xScaleTextMarginTop;//X轴文字标题的上边距
    private float xScaleIconRadius;//X轴刻度点的半径
    private float xLineSize;//X轴Y轴的线的宽度
    private int xLineColor;//X轴Y轴线的颜色值
    private int yLineColor;//Y轴线的颜色值
    private int yScaleTextColor;//Y轴上的数字字体颜色
    /**
     * When not 1, Y labels show the plain top-to-bottom scale divided by this factor with one
     * decimal; when 1, they show mirrored distances from the midline.
     */
    private int yScaleProportion;//Y轴上的数字字体倍增
    private int dataLineStartColor;//上半柱的颜色值
    private int dataLineEndColor;//下半柱的颜色值
    private int fillColor;//填充颜色
    private int fillAlpha;//填充渐变色的透明度

    private float graphViewPaddingTop;//GraphView的paddingTop属性值
    private float graphViewPaddingBottom;//GraphView的paddingBottom属性值
    private float graphViewPaddingLeft;//GraphView的paddingLeft属性值
    private float graphViewPaddingRight;//GraphView的paddingRight属性值
    private int yPortionCount;//Y轴要分出的等分份数

    private int yDivisionLineColor;//Y轴划分的虚线颜色
    private float yDivisionLineSize;//Y轴划分的虚线宽度
    /**
     * Full span of the Y axis, split evenly above and below the midline, so each half holds at
     * most yMax / 2.
     */
    private float yMax = 100;//Y轴最大数值

    private boolean yScaleTextAlignParentRight = false;//设置Y轴上数值是否显示界面右侧
    private boolean yScaleTextAlignParentLeft = false;//设置Y轴上数值是否显示界面左侧
    private boolean yScaleTextDisplayable = false;//设置Y轴上数值是否显示

    private float yScaleTextMarginTop;//设置Y轴上数值文字的marginTop
    private float yScaleTextMarginBottom;//设置Y轴上数值文字的marginBottom
    private float yScaleTextMarginLeft;//设置Y轴上数值文字的marginLeft
    private float yScaleTextMarginRight;//设置Y轴上数值文字的marginRight

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so the
     * runnable runs on that thread.
     */
    private Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the schedule reaches 100. A later startMyAnimation call sets
            // it below 100 again.
            if (animationSchedule < 100) {
                setAnimationSchedule(animationSchedule);
                ColumnStatisticsView1.this.postInvalidate();
                // The increment comes after the redraw request, so the first redraw sees the
                // starting value.
                animationSchedule += 5;
                handler.postDelayed(this, 1);
            }
        }
    };


    public ColumnStatisticsView1(Context context) {
        this(context, null);
    }


    public ColumnStatisticsView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnStatisticsView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // When attrs is null, as with the one-argument constructor, every read below falls back to
        // its default.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.GraphView);
        yDivisionLineSize = mTypedArray.getDimension(R.styleable.GraphView_yDivisionLineSize, 0);//y轴划分虚线的大小
        yScaleTextMarginTop = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginTop,
                0);
        yScaleTextMarginBottom = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginBottom,
                0);

        yScaleTextMarginLeft = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginLeft,
                0);

        yScaleTextMarginRight = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginRight,
                0);
        // Read as an integer, so yMax is always a whole number even though the field is a float.
        yMax = mTypedArray.getInteger(R.styleable.GraphView_yMax, 100);//Y轴最大值
        xScaleTextSize = mTypedArray.getDimension(R.styleable.GraphView_xScaleTextSize, 12);//X轴坐标字体大小
        yScaleTextSize = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextSize, 12);//Y轴坐标字体大小
        xScaleIconRadius = mTypedArray.getDimension(R.styleable.GraphView_xScaleIconRadius, 6);//X轴点的半径
        xLineSize = mTypedArray.getDimension(R.styleable.GraphView_xLineSize, 2);//X轴Y轴线的粗细

        fillAlpha = mTypedArray.getInt(R.styleable.GraphView_fillAlpha, 128);//填充色的透明度
        yPortionCount = mTypedArray.getInt(R.styleable.GraphView_yPortionCount, 5);//Y轴坐标分段
        yScaleProportion = mTypedArray.getInteger(R.styleable.GraphView_yScaleProportion, 1);//Y轴坐标数字倍数

        graphViewPaddingTop = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingTop, 0);
        // The default is the dot radius read just above, so xScaleIconRadius must be read before
        // this line.
        graphViewPaddingBottom = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingBottom,
                xScaleIconRadius);

        graphViewPaddingLeft = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingLeft, 0);
        graphViewPaddingRight = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingRight, 0);

        xScaleDivisionCount = mTypedArray.getInteger(R.styleable.GraphView_xScaleDivisionCount, 12);
        xScaleColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTextColor, Color.GRAY);
        xHighlightScale = mTypedArray.getBoolean(R.styleable.GraphView_xHighlightScale, true);
        xLineColor = mTypedArray.getColor(R.styleable.GraphView_xLineColor, Color.GRAY);
        xScaleTitleColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTitleColor, Color.BLACK);
        yLineColor = mTypedArray.getColor(R.styleable.GraphView_yLineColor, Color.GRAY);
        yScaleTextColor = mTypedArray.getColor(R.styleable.GraphView_yScaleTextColor, Color.BLACK);
        dataLineStartColor = mTypedArray.getColor(R.styleable.GraphView_dataLineStartColor, Color.GREEN);
        dataLineEndColor = mTypedArray.getColor(R.styleable.GraphView_dataLineEndColor, Color.GREEN);

        yDivisionLineColor = mTypedArray.getColor(R.styleable.GraphView_yDivisionLineColor, Color.GRAY);
        xScaleTextMarginTop = mTypedArray.getDimension(R.styleable.GraphView_xScaleTextMarginTop, 15);
        yScaleTextAlignParentRight = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextAlignParentRight,
                false);

        yScaleTextAlignParentLeft = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextAlignParentLeft,
                true);

        yScaleTextDisplayable = mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextDisplayable,
                false);

        // Every attribute must be read before recycle, because the TypedArray cannot be used
        // afterwards.
        mTypedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        fillpaint = new Paint();
        fillpaint.setAntiAlias(true);
        fillpaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs first so that a shrunken radius is in place before positions are computed. Next,
        // the drawable height is divided by yPortionCount: for example, 500 px tall with padding 0
        // top and 6 bottom in 5 parts gives 98.8 px. The width is divided by the item count.
        validateColumnWidth();
        /*Y轴每一等分的高度*/
        float yOortion = (getHeight() - graphViewPaddingTop - graphViewPaddingBottom) / yPortionCount;
        /*x轴每一等分的宽度*/
        float xOortion = (getWidth() - graphViewPaddingLeft - graphViewPaddingRight)
                / graphDataInfoList.size();
        /*画y轴线型*/
        drawYScaleLine(yOortion, canvas);
        /*柱状图*/
        drawColumn(canvas, xOortion, yOortion);
    }

    private void drawColumn(Canvas canvas, float xOortion, float yOortion) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        /*画点、文字和柱*/
        for (int i = 0; i < graphDataInfoList.size(); i++) {
            GraphDataInfo1 graphDataInfo = graphDataInfoList.get(i);
            String xScaleTitle = graphDataInfo.getXScaleTitle();
            // Items without a title only set the dot color; titled items at the chosen interval
            // also get their text drawn.
            if (TextUtils.isEmpty(xScaleTitle) || xScaleDivisionCount == -1
                    || i % xScaleDivisionCount != 0) {//如果没有标题或不是规定间距的倍数
                paint.setColor(xScaleColor);
            } else {//如果是规定间距的倍数
                /*绘制X轴坐标文字*/
                paint.setColor(xScaleTitleColor);
                paint.setTextSize(xScaleTextSize);
                float textWidth = paint.measureText(xScaleTitle);
                // The title is centered on i * xOortion, the same x as the dot, with its baseline
                // below the chart bottom by the margin, the text size and one dot diameter.
                canvas.drawText(xScaleTitle, graphViewPaddingLeft + i * xOortion - textWidth / 2f,
                        graphViewPaddingTop + yPortionCount * yOortion
                                + xScaleTextMarginTop + xScaleTextSize + xScaleIconRadius * 2, paint);

                // With highlighting on, the dot drawn later keeps the title color; with it off,
                // the dot goes back to xScaleColor.
                if (!xHighlightScale) {
                    paint.setColor(xScaleColor);
                }
            }
            float val1 = graphDataInfo.getYData();
            float val2 = graphDataInfo.getyData1();
            // Items whose two values sum to zero get no bars, but their dot is still drawn.
            if (val1 + val2 != 0) {
                // Both halves are clamped so their sum fits in yMax / 2. With yMax 100, (70, 10)
                // becomes (50, 0) and (30, 40) becomes (30, 20); a negative value becomes 0.
                if (val1 > yMax / 2) {
                    val1 = yMax / 2;
                }
                if (val1 < 0) {
                    val1 = 0;
                }
                if (val1 + val2 > yMax / 2) {
                    val2 = yMax / 2 - val1;
                }
                if (val2 < 0) {
                    val2 = 0;
                }
                /*在中线的上下分别画一个矩形*/
                float yHeight1 = (yPortionCount * yOortion) * val1 / yMax;
                // The bar height is the full drawable height times val1 / yMax. For example, 494
                // px with val1 25 and yMax 100 gives 123.5 px above the midline. The bar is 2 *
                // radius wide and centered in its slot.
                p.setStrokeWidth(xScaleIconRadius * 2);
                p.setColor(dataLineStartColor);
                RectF oval3 = new RectF(
                        graphViewPaddingLeft + i * xOortion + xOortion / 2 - xScaleIconRadius,

                        graphViewPaddingTop + yPortionCount / 2f * yOortion
                                - yHeight1,
                        graphViewPaddingLeft + i * xOortion
                                + xScaleIconRadius + xOortion / 2,
                        graphViewPaddingTop + yPortionCount / 2f * yOortion
                );
                canvas.drawRect(oval3, p);
                // Uses the same scale as the upper bar, but extends downward from the midline.
                float yHeight2 = (yPortionCount * yOortion) * val2 / yMax;
                p.setColor(dataLineEndColor);
                RectF oval4 = new RectF(
                        graphViewPaddingLeft + i * xOortion + xOortion / 2 - xScaleIconRadius,
                        graphViewPaddingTop + yPortionCount / 2f * yOortion,
                        graphViewPaddingLeft + i * xOortion
                                + xScaleIconRadius + xOortion / 2,
                        graphViewPaddingTop + yPortionCount / 2f * yOortion + yHeight2
                );
                canvas.drawRect(oval4, p);
            }


            /*绘制点*/
            canvas.drawCircle(
                    graphViewPaddingLeft + i * xOortion,
                    graphViewPaddingTop + yPortionCount * yOortion + xScaleTextMarginTop, xScaleIconRadius, paint);
        }
    }

    /**
     * If n columns of width 2r do not fit, the radius becomes the available width / (3n). For
     * example, 300 px with 50 items and r = 6 gives 300 - 600 < 0, so r becomes 2. The field keeps
     * the new value for later draws.
     */
    private void validateColumnWidth() {
        float v = getWidth() - graphViewPaddingLeft - graphViewPaddingRight - xScaleIconRadius * 2 * graphDataInfoList.size();
        if (v < 0) {
            xScaleIconRadius = (getWidth() - graphViewPaddingLeft - graphViewPaddingRight) / (graphDataInfoList.size() * 3);
        }
    }

    /*画y轴线型*/
    private void drawYScaleLine(float yOortion, Canvas canvas) {
        /*画y轴线型*/
        for (int i = 0; i <= yPortionCount; i++) {
            // Draws yPortionCount + 1 lines from top (i = 0) to bottom. Labels are drawn only when
            // yScaleTextDisplayable is set.
            float x = 0;
            float y;
            float textWidth;
            String content;
            if (yScaleTextDisplayable) {
                if (yScaleProportion != 1) {//如果坐标轴数字要倍数
                    // For example, yMax 100, 5 parts, factor 2 and i = 1 give (100 - 20) / 2,
                    // shown as 40.0.
                    float increase = yMax - (yMax / yPortionCount) * i;
                    float result = increase / yScaleProportion;
                    DecimalFormat df = new DecimalFormat("0.0");
                    content = df.format(result);
                } else {
                    float tempIndex;
                    // Labels mirror around the midline. With yMax 100 and 4 parts, i = 0..4 gives
                    // tempIndex 2, 3, 4, 3, 2 and labels 50, 25, 0, 25, 50; the cast truncates any
                    // fraction.
                    if (i < yPortionCount / 2f) {
                        tempIndex = yPortionCount / 2f + i;
                    } else {
                        tempIndex = yPortionCount * 1.5f - i;
                    }
                    float temp = (yMax - (yMax / yPortionCount) * tempIndex);
                    content = String.valueOf((int) temp);
                }
                paint.setTextSize(yScaleTextSize);
                paint.setColor(yScaleTextColor);
                /*获取文字的宽度*/
                textWidth = paint.measureText(content);
                // The baseline is the line's y, shifted by half the text size, two line widths and
                // the top and bottom margins.
                y = graphViewPaddingTop + i * yOortion
                        - yScaleTextMarginBottom + yScaleTextSize / 2f - xLineSize * 2
                        + yScaleTextMarginTop;
                if (yScaleTextAlignParentRight) {
                    // The right padding grows to the widest label seen. Because onDraw computed
                    // the slot width before this call, the new padding only takes effect on the
                    // next draw.
                    if (textWidth > graphViewPaddingRight) {
                        graphViewPaddingRight = textWidth;
                    }
                    x = getWidth() - textWidth - yScaleTextMarginRight
                            + yScaleTextMarginLeft;
                } else if (yScaleTextAlignParentLeft) {
                    if (textWidth > graphViewPaddingLeft) {
                        graphViewPaddingLeft = textWidth;
                    }
                    // Left-aligned labels start at the left margin minus the right margin; the
                    // left padding grows to the widest label so that columns can clear it.
                    x = yScaleTextMarginLeft - yScaleTextMarginRight;
                }
                canvas.drawText(content, x, y, paint);
            }
            /*画虚线*/
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            Path path = new Path();
            // Each dashed line starts 20 px left of the left padding and runs to the view's full
            // width, ignoring the right padding.
            path.moveTo(graphViewPaddingLeft - 20, graphViewPaddingTop + i * yOortion);
            p.setColor(yDivisionLineColor);
            p.setStrokeWidth(yDivisionLineSize);
            // Dashes 4 px long with 4 px gaps, starting 1 px into the pattern.
            PathEffect effects = new DashPathEffect(new float[]{4, 4}, 1);
            p.setPathEffect(effects);
            p.setStyle(Paint.Style.STROKE);
            path.lineTo(getWidth(), graphViewPaddingTop + i * yOortion);
            canvas.drawPath(path, p);
        }
    }


    /**
     * Returns this view's own handler, which drives the animation, instead of the handler View
     * would provide.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Exposes the animation runnable, so a caller can post it or remove it from the handler.
     */
    public Runnable getRunnable() {
        return runnable;
    }
}
