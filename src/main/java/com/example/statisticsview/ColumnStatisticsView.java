/*
 * Draws a vertical bar chart from a list of GraphDataInfo entries, styled by attributes read once
 * in the constructor. Each draw pass first shrinks the bar radius if the bars cannot fit. It then
 * draws the horizontal grid with optional y labels, and then one rounded bar per entry, or a dot
 * for a zero value, with optional titles beneath. Drawing the y labels can widen the left or right
 * padding to fit their text, and that padding is shared with the bar layout. Bar heights scale
 * with animationSchedule, which startMyAnimation drives from 0 to 100 in steps of 5 through a
 * Handler loop.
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

import com.example.statisticsview.pojo.GraphDataInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates accessors for the fields; the hand-written setGraphDataInfoList and
 * setAnimationSchedule take the place of the generated setters, so callers of those two get the
 * redraw and the range check.
 */
@Data
public class ColumnStatisticsView extends View {
    //动画进度
    private float animationSchedule = 100;//百分比

    // 画笔
    private Paint paint;
    private Paint fillpaint;
    // 数据范围
    List<GraphDataInfo> graphDataInfoList = new ArrayList<>();

    //--------------------------x轴座标配置------------------------------------
    //x轴刻度字体大小
    private float xScaleTextSize;

    //y轴刻度字体大小
    private float yScaleTextSize;

    //x轴刻度值文字颜色
    private int xScaleColor;

     //高亮Scale 如果大刻度线的Title存在，那么大刻度线的颜色可以和其他的大小刻度线的颜色一样，也可以不一样
    private boolean xHighlightScale = true;

    //X轴刻度分成几份, 每隔多少个数据显示一个刻度标题, -1时不显示标题
    private int xScaleDivisionCount = -1;

    //X轴刻度值显示Title颜色
    private int xScaleTitleColor;

    //X轴刻度值显示Title的上边距 : 刻度线与刻度值下边距的距离
    private float xScaleTextMarginTop;

    //X轴刻度值点 的圆点半径, 也是柱子宽度的一半
    private float xScaleIconRadius;

    //--------------------------线条配置------------------------------------
    //X轴线条大小
    private float xLineSize;

    //X轴线条颜色
    private int xLineColor;

    //Y轴列表颜色 这个目前没有用
    private int yLineColor;

    //y轴刻度字体颜色
    private int yScaleTextColor;

    //y轴刻度值的除数, 为1时显示整数, 否则相除后保留一位小数
    private int yScaleProportion;

    //--------------------------颜色配置------------------------------------

    // 折线图渐变起始色
    private int dataLineStartColor;

    // 折线图渐变结束色
    private int dataLineEndColor;

    //填充颜色
    private int fillColor;

    //填充透明度
    private int fillAlpha;

    //--------------------------alignPanel基础配置------------------------------------

    //整个视图的上边距
    private float graphViewPaddingTop;

    //底部区域高度，x轴文字显示在这区域内
    private float graphViewPaddingBottom;

    //y轴文字【指整个Y轴刻度值，不是Y轴线】显示的左边距
    private float graphViewPaddingLeft;

    //y轴文字【指整个Y轴刻度值，不是Y轴线】显示的右边距
    private float graphViewPaddingRight;

    //Y轴刻度分成几份, 即有多少个大刻度单位
    private int yPortionCount;

    //Y轴刻度分隔线颜色
    private int yDivisionLineColor;

    //Y轴刻度分隔线粗细
    private float yDivisionLineSize;

    //Y轴最大值
    private float yMax;

    //Y轴刻度：显示在右方
    private boolean yScaleTextAlignParentRight = false;

    //Y轴刻度：Y轴文字：1、文字右对齐显示在Y轴左方
    private boolean yScaleTextAlignParentLeft = false;

    //Y轴刻度值默认不显示
    private boolean yScaleTextDisplayable = false;

    //Y轴刻度值: 显示的上边距.在画布中使用，相对于应用
    private float yScaleTextMarginTop;

    //Y轴刻度值: 显示的下边距.在画布中使用，相对于应用
    private float yScaleTextMarginBottom;

    //Y轴刻度值: 显示的左边距.在画布中使用，相对于应用
    private float yScaleTextMarginLeft;

    //Y轴刻度值: 显示的右边距.在画布中使用，相对于应用
    private float yScaleTextMarginRight;

    /**
     * Created together with the view, so it posts to the looper of the thread that constructs the
     * view; the animation steps run there.
     */
    private Handler handler = new Handler();
    /**
     * One animation step: while the schedule is below 100 it requests a redraw, advances by 5 and
     * reposts itself 1 ms later, so a run from 0 takes 20 steps and stops once the value reaches
     * 100. The redraw reads the field when it actually runs, so it may already see the advanced
     * value.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (animationSchedule < 100) {
                // Passing the current value back through the setter changes nothing here, because
                // the loop only runs for values from 0 up to 95.
                setAnimationSchedule(animationSchedule);
                ColumnStatisticsView.this.postInvalidate();
                animationSchedule += 5;
                handler.postDelayed(this, 1);//1毫秒
            }
        }
    };

    public ColumnStatisticsView(Context context) {
        this(context, null);
    }

    public ColumnStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every style attribute is read once here. xScaleIconRadius must be read before
     * graphViewPaddingBottom, whose default is that radius. yScaleTextAlignParentLeft defaults to
     * true here, overriding its false field initializer. Changing a field later through a
     * generated setter does not redraw by itself.
     */
    public ColumnStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取自定义属性值
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GraphView);
        //1、Y轴刻度分隔线粗细
        yDivisionLineSize = a.getDimension(R.styleable.GraphView_yDivisionLineSize, 0);
        //2、Y轴刻度值: 显示的上边距.在画布中使用，相对于应用
        yScaleTextMarginTop = a.getDimension(R.styleable.GraphView_yScaleTextMarginTop, 0);
        //3、Y轴刻度值: 显示的下边距.在画布中使用，相对于应用
        yScaleTextMarginBottom = a.getDimension(R.styleable.GraphView_yScaleTextMarginBottom, 0);
        //4、Y轴刻度值: 显示的左边距.在画布中使用，相对于应用
        yScaleTextMarginLeft = a.getDimension(R.styleable.GraphView_yScaleTextMarginLeft, 0);
        //5、Y轴刻度值: 显示的右边距.在画布中使用，相对于应用
        yScaleTextMarginRight = a.getDimension(R.styleable.GraphView_yScaleTextMarginRight, 0);
        //6、Y轴最大值
        yMax = a.getInteger(R.styleable.GraphView_yMax, 100);
        //7、刻度字体大小
        xScaleTextSize = a.getDimension(R.styleable.GraphView_xScaleTextSize, 12);
        //8、刻度字体大小
        yScaleTextSize = a.getDimension(R.styleable.GraphView_yScaleTextSize, 12);
        //9、X轴刻度值点 的圆点半径
        xScaleIconRadius = a.getDimension(R.styleable.GraphView_xScaleIconRadius, 6);
        //10、x轴线条大小
        xLineSize = a.getDimension(R.styleable.GraphView_xLineSize, 2);
        //11、填充颜色透明度
        fillAlpha = a.getInt(R.styleable.GraphView_fillAlpha, 128);
        //12、y刻度线
        yPortionCount = a.getInt(R.styleable.GraphView_yPortionCount, 5);
        //13、y轴刻度值的除数
        yScaleProportion = a.getInteger(R.styleable.GraphView_yScaleProportion, 1);
        //14、整个视图的上边距
        graphViewPaddingTop = a.getDimension(R.styleable.GraphView_graphViewPaddingTop, 0);
        //15、x轴下方的底部区域, 默认为圆点半径
        graphViewPaddingBottom = a.getDimension(R.styleable.GraphView_graphViewPaddingBottom, xScaleIconRadius);
        //16、y轴刻度显示的左边距
        graphViewPaddingLeft = a.getDimension(R.styleable.GraphView_graphViewPaddingLeft, 0);
        //17、y轴刻度显示的右边距
        graphViewPaddingRight = a.getDimension(R.styleable.GraphView_graphViewPaddingRight, 0);
        //18、x轴刻度分成几份，即有多少小刻度线
        xScaleDivisionCount = a.getInteger(R.styleable.GraphView_xScaleDivisionCount, 12);
        //19、x轴刻度值文字颜色
        xScaleColor = a.getColor(R.styleable.GraphView_xScaleTextColor, 0xFF888888);
        //20、高亮刻度: 如果大刻度线的Title存在，那么大刻度线的颜色可以和其他的大小刻度线的颜色一样，也可以不一样
        xHighlightScale = a.getBoolean(R.styleable.GraphView_xHighlightScale, true);
        //21、x轴线条颜色
        xLineColor = a.getColor(R.styleable.GraphView_xLineColor, 0xFF888888);
        //22、x轴刻度值显示title颜色
        xScaleTitleColor = a.getColor(R.styleable.GraphView_xScaleTitleColor, 0xFF000000);
        //23、y轴刻度线颜色
        yLineColor = a.getColor(R.styleable.GraphView_yLineColor, 0xFF888888);
        //23、y轴刻度值文字颜色
        yScaleTextColor = a.getColor(R.styleable.GraphView_yScaleTextColor, 0xFF000000);
        //24、折线图渐变起始色
        dataLineStartColor = a.getColor(R.styleable.GraphView_dataLineStartColor, 0xFF00FF00);
        //25、折线图渐变结束色
        dataLineEndColor = a.getColor(R.styleable.GraphView_dataLineEndColor, 0xFF00FF00);
        //25、Y轴刻度分隔线颜色
        yDivisionLineColor = a.getColor(R.styleable.GraphView_yDivisionLineColor, 0xFF888888);
        //26、x轴刻度值显示title的上边距 : 刻度线与刻度值下边距的距离
        xScaleTextMarginTop = a.getDimension(R.styleable.GraphView_xScaleTextMarginTop, 15);
        //27、Y轴刻度：显示在右方
        yScaleTextAlignParentRight = a.getBoolean(R.styleable.GraphView_yScaleTextAlignParentRight, false);
        //28、Y轴刻度：Y轴文字：1、文字右对齐显示在Y轴左方
        yScaleTextAlignParentLeft = a.getBoolean(R.styleable.GraphView_yScaleTextAlignParentLeft, true);
        //29、Y轴刻度值默认不显示
        yScaleTextDisplayable = a.getBoolean(R.styleable.GraphView_yScaleTextDisplayable, false);
        //  读取TypedArray数据完后记得调用recycle()回收
        a.recycle();

        // paint is shared by the x titles, the y labels and the zero-value dots, so each use sets
        // its own color, and text size where needed, before drawing.
        paint = new Paint();
        paint.setAntiAlias(true); // 抗锯齿
        fillpaint = new Paint();
        fillpaint.setAntiAlias(true); // 抗锯齿
        fillpaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Lint is silenced because each pass allocates paints, paths, gradients and rects.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // yOortion is the plot height split into yPortionCount bands, e.g. height 600 with 50 px
        // top and 50 px bottom padding and 5 portions gives 100 per band. xOortion places bar
        // centres from the left padding to the width minus the right padding, dividing by size − 1
        // so the first and last bars sit on those edges, with 1 as the divisor for zero or one
        // entry.
        super.onDraw(canvas);
        // Runs before the spacing is computed so that bars use a radius fitting the current width;
        // a shrunk radius is written back to the field and stays for later passes.
        validateColumnWidth();
        // y轴每份的高度
        float yOortion = ((getHeight() - graphViewPaddingTop - graphViewPaddingBottom) / yPortionCount);//平均Y的刻度

        // x轴分成几段
        float xOortion = (getWidth() - graphViewPaddingLeft - graphViewPaddingRight) / Math.max(1, graphDataInfoList.size() - 1);//平均X的刻度

        //绘制刻度线
        drawYScaleLine(yOortion, canvas);

        //绘制数据
        drawColumn(canvas, xOortion, yOortion);
    }

    /**
     * 绘制数据
     */
    private void drawColumn(Canvas canvas, float xOortion, float yOortion) {
        // A fresh Paint carries the per-bar gradient, leaving the shared paint's solid color for
        // the dots and text.
        Paint p = new Paint();
        p.setAntiAlias(true); // 抗锯齿

        //y轴数据
        for (int i = 0; i < graphDataInfoList.size(); i++) {
            GraphDataInfo graphDataInfo = graphDataInfoList.get(i);
            String xScaleTitle = graphDataInfo.getXScaleTitle();
            // A title is drawn only when it is non-empty and the index is a multiple of
            // xScaleDivisionCount, e.g. with 12 at indexes 0, 12 and 24; a count of -1 turns
            // titles off.
            float val = graphDataInfo.getYData();
            //绘制文本以及文本下面的Title
            if (!TextUtils.isEmpty(xScaleTitle) && xScaleDivisionCount != -1 && i % xScaleDivisionCount == 0) {

                //设置刻度标题颜色
                paint.setColor(xScaleTitleColor);
                paint.setTextSize(xScaleTextSize);
                //设置刻度线文字对齐方式居中，计算刻度线中心点
                float wv = paint.measureText(xScaleTitle);
                // The text starts half its width left of the bar centre, so it is centred under
                // the bar. Its baseline sits xScaleTextMarginTop plus one text size below the axis
                // line at graphViewPaddingTop + yPortionCount * yOortion.
                canvas.drawText(xScaleTitle, graphViewPaddingLeft + i * xOortion - wv / 2, graphViewPaddingTop + yPortionCount * yOortion + xScaleTextMarginTop + xScaleTextSize, paint);
                // With highlighting on, the title color stays on paint, so a zero-value dot at
                // this index is drawn in it too; otherwise the dot falls back to xScaleColor.
                if (!xHighlightScale) {
                    paint.setColor(xScaleColor);
                }
            } else {
                paint.setColor(xScaleColor);
            }

            //绘制柱子
            if (val != 0) {
                //超过最大刻度时取最大值
                if (val > yMax) {
                    // Values are clamped into 0..yMax. A negative value becomes 0 and so ends up
                    // as the minimum-height bar below, while an exact 0 takes the dot branch
                    // instead.
                    val = yMax;
                }

                if (val < 0) {
                    val = 0;
                }

                //按动画进度计算柱子高度
                val = val / 100f;
                // Dividing by 100 and then multiplying by the schedule scales the value by the
                // animation percentage. With yMax 100, value 50 and schedule 40 this gives 20, and
                // on a 500 px plot the height is 500 * 20 / 100 = 100 px.
                float yVal = val * animationSchedule;
                float yHeight = yPortionCount * yOortion * yVal / yMax;

                //最小不能小于原尺寸
                if (yHeight < xScaleIconRadius) {
                    // The floor of one radius keeps tiny bars, and bars early in the animation,
                    // visible as at least a rounded cap.
                    yHeight = xScaleIconRadius;
                }

                //从柱顶到x轴的渐变
                final LinearGradient gradient = new LinearGradient(
                        graphViewPaddingLeft + i * xOortion, graphViewPaddingTop + yPortionCount * yOortion - yHeight,
                        graphViewPaddingLeft + i * xOortion, graphViewPaddingTop + yPortionCount * yOortion,
                        dataLineStartColor, dataLineEndColor,
                        Shader.TileMode.MIRROR
                );
                //画笔宽度为直径
                p.setStrokeWidth(xScaleIconRadius * 2);
                // The gradient runs from dataLineStartColor at the bar top to dataLineEndColor at
                // the axis; the part of the rect below the axis lies past the gradient's end and
                // is mirrored.
                p.setShader(gradient);

                // The rect is one diameter wide around the bar centre and reaches one radius below
                // the axis, so with the corner radius equal to the half-width the bottom rounds
                // off below the axis line.
                RectF rect = new RectF(
                        graphViewPaddingLeft + i * xOortion - xScaleIconRadius,
                        graphViewPaddingTop + yPortionCount * yOortion - yHeight,
                        graphViewPaddingLeft + i * xOortion + xScaleIconRadius,
                        graphViewPaddingTop + yPortionCount * yOortion + xScaleIconRadius
                );
                canvas.drawRoundRect(rect, xScaleIconRadius, xScaleIconRadius, p);
            } else {
                // A zero value draws only a dot of the bar radius centred on the axis, in whatever
                // color paint was left with above.
                canvas.drawCircle(graphViewPaddingLeft + i * xOortion, graphViewPaddingTop + yPortionCount * yOortion, xScaleIconRadius, paint);
            }
        }
    }

    /**
     * 确保所有柱子都能绘制出来
     */
    private void validateColumnWidth() {
        //比较最大值和xScaleIconRadius，如果xScaleIconRadius太大了，就自动调整成能显示所有数据的最大值
        if ((getWidth() - graphViewPaddingLeft - graphViewPaddingRight - (2 * xScaleIconRadius * graphDataInfoList.size())) < 0) {
            // If the bars' combined widths (2 * radius per entry) exceed the plot width, the
            // radius becomes a third of each entry's share, which leaves room for a gap. For
            // example, 30 entries with radius 6 need 360 px; on a 300 px plot the radius drops to
            // 300 / 90 ≈ 3.3.
            xScaleIconRadius = ((getWidth() - graphViewPaddingLeft - graphViewPaddingRight) / (graphDataInfoList.size() * 3));
        }
    }

    /**
     * 绘制 y轴刻度线刻度线
     */
    private void drawYScaleLine(float yOortion, Canvas canvas) {
        //Y轴刻度
        for (int i = 0; i <= yPortionCount; i++) {
            //y轴刻度值的显示格式以及位置
            if(yScaleTextDisplayable) {
                // Labels go only on the inner lines; the top line and the axis line get none.
                if (i < yPortionCount && i > 0) {
                    String content;
                    if (yScaleProportion != 1) {
                        float scale = (float) (yMax - ((yMax / yPortionCount) * i));
                        DecimalFormat df = new DecimalFormat("0.0");//格式化小数
                        content = df.format(scale / (float) yScaleProportion);
                    } else {
                        content = String.valueOf(((int) (yMax - ((yMax / yPortionCount) * i))));
                    }

                    //设置刻度值文字大小和颜色
                    paint.setTextSize(yScaleTextSize);
                    paint.setColor(yScaleTextColor);
                    Float wv = paint.measureText(content);

                    // The baseline is moved down by half the text size and up by twice the axis
                    // line width so the text lines up with its grid line, and then the top and
                    // bottom margins are applied.
                    float xPosition = 0;
                    //刻度数值偏移，保持和刻度线处于同一水平线
                    float yPosition = graphViewPaddingTop + i * yOortion - yScaleTextMarginBottom + yScaleTextSize / 2 - (xLineSize * 2) + yScaleTextMarginTop;
                    // Right alignment is checked first and wins if both flags are set; with
                    // neither flag set, the label is drawn at x 0.
                    if (yScaleTextAlignParentRight) {
                        //确定右边距一定能容纳刻度值
                        if (wv > graphViewPaddingRight) {
                            // The right padding grows to the widest label drawn so far and keeps
                            // that width, which narrows the bar area in later passes because
                            // xOortion is computed from this field.
                            graphViewPaddingRight = wv;
                        }

                        // 右边对齐方式
                        //刻度数值从画布左上边划到右下边: 左侧画布宽度-宽度=绘画起点(左上角)
                        xPosition = this.getWidth() - wv - yScaleTextMarginRight + yScaleTextMarginLeft;
                    } else if (yScaleTextAlignParentLeft) {
                            // The left padding likewise grows to fit the widest label and keeps
                            // that width, shifting every bar centre right in later passes.
                            if (wv > graphViewPaddingLeft) {
                                //确定左边距一定能容纳刻度值
                                graphViewPaddingLeft = wv;
                            }

                            // 左边对齐方式
                            xPosition = yScaleTextMarginLeft - yScaleTextMarginRight;
                    }
                    canvas.drawText(content, xPosition, yPosition, paint);
                }
            }

            //y轴刻度线
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            Path path = new Path();

            //Each Y line.
            //y坐标相加,一个个画线
            if (i != yPortionCount && i != 0) {
                //分隔线从左边距前20处开始
                path.moveTo(graphViewPaddingLeft - 20, graphViewPaddingTop + i * yOortion);
                p.setColor(yDivisionLineColor);//虚线颜色
                p.setStrokeWidth(yDivisionLineSize);//虚线大小
                PathEffect effects = new DashPathEffect(new float[]{4, 4}, 1);//画虚线
                p.setPathEffect(effects);
            } else {
                p.setColor(xLineColor);
                p.setStrokeWidth(xLineSize);
                path.moveTo(0, graphViewPaddingTop + i * yOortion);
            }
            // Stroke style makes the path render as a line rather than a filled shape.
            p.setStyle(Paint.Style.STROKE);
            //横线画到视图右边
            path.lineTo(this.getWidth(), graphViewPaddingTop + i * yOortion);
            canvas.drawPath(path, p);
        }
    }

    /**
     * 填充数据
     */
    public void setGraphDataInfoList(List<GraphDataInfo> graphDataInfoList) {
        // The list is kept by reference, so later changes to it show up on the next draw;
        // postInvalidate also allows calls from off the UI thread.
        this.graphDataInfoList = graphDataInfoList;
        // 更新绘制
        postInvalidate();
    }

    /**
     * 计算总值
     */
    public float getTotal(){
        // Sums the raw yData values without the 0..yMax clamp used for the bars; an empty list
        // gives 0.
        float total = 0;
        for (int i = 0; i < graphDataInfoList.size(); i++) {
            GraphDataInfo graphDataInfo = graphDataInfoList.get(i);
            float val = graphDataInfo.getYData();
            total = total + val;
        }
        return total;
    }

    public void setAnimationSchedule(float animationSchedule) {
        // Out-of-range values are replaced by 100 rather than clamped to the nearest bound, so -5
        // shows full-height bars.
        if(animationSchedule < 0 || animationSchedule > 100){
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

    public void startMyAnimation(){
        // Resets the bars to zero height without redrawing; the step loop begins 100 ms later and
        // its first step requests the first frame.
        setAnimationSchedule(0f);
        handler.postDelayed(runnable, 100);
    }
}
