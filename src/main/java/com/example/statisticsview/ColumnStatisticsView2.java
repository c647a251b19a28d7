/*
 * Draws a horizontal timeline chart: a row of tick circles with spaced labels along the bottom,
 * and above them one thick horizontal bar per data item, spanning its start to end position on a
 * 0..max scale. Styling comes from the GraphView attributes, read once in the constructor. Each
 * onDraw paints the ticks first and the bars second, using the title list, the data list and max;
 * Lombok's @Data generates their accessors. A posted runnable steps a progress value toward 100
 * and requests a redraw at each step.
 */
package com.example.statisticsview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.example.statisticsview.pojo.GraphDataInfo3;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class ColumnStatisticsView2 extends View {
    //进度
    private float animationSchedule = 100;
    //画笔
    private Paint paint;
    private Paint fillpaint;
    /**
     * Bars are drawn in list order, and all of them share one vertical band, so a later bar paints
     * over an earlier one where they overlap.
     */
    List<GraphDataInfo3> graphDataInfoList = new ArrayList<>();
    /**
     * Every entry gets an evenly spaced tick circle, even when its title is empty; only the label
     * depends on the title.
     */
    List<String> graphTitleDatas = new ArrayList<>();
    //x轴刻度文字大小
    private float xScaleTextSize;
    //x轴刻度是否高亮
    private boolean xHighlightScale = true;
    //x轴刻度的分割数;-1时,不显示刻度文字
    private int xScaleDivisionCount = -1;
    //x轴刻度的文字颜色
    private int xScaleTitleColor;
    //x轴刻度的文字边距
    private float xScaleTextMarginTop;
    //x轴刻度的图标大小
    private float xScaleIconRadius;
    //填充色
    private int fillColor;
    //填充色的透明度
    private int fillAlpha;
    //上方padding
    private float graphViewPaddingTop;
    //下方padding
    private float graphViewPaddingBottom;
    //左边padding
    private float graphViewPaddingLeft;
    //右边padding
    private float graphViewPaddingRight;
    //最大值
    private int max;
    //x轴刻度的颜色
    private int xScaleColor;
    private Handler handler = new Handler();
    /**
     * Started from 90, the first run redraws and sets the progress to 95, and the second redraws
     * and sets it to 100. The third run sees 100 and stops without reposting.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (animationSchedule < 100) {//如需速度快点   调节递增的 值就行了
                setAnimationSchedule(animationSchedule);
                postInvalidate();
                animationSchedule += 5;
                handler.postDelayed(this, 1);
            }
        }
    };

    public ColumnStatisticsView2(Context context) {
        this(context, null);
    }

    public ColumnStatisticsView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnStatisticsView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Unset attributes fall back to the defaults below; getDimension returns its default as
        // raw pixels, so 12 means 12 px, not 12 sp.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.GraphView);
        xScaleTextSize = mTypedArray.getDimension(R.styleable.GraphView_xScaleTextSize, 12);
        fillAlpha = mTypedArray.getInt(R.styleable.GraphView_fillAlpha, 128);
        graphViewPaddingTop = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingTop, 0);
        graphViewPaddingLeft = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingLeft, 0);
        graphViewPaddingRight = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingRight, 0);
        graphViewPaddingBottom = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingBottom, 0);
        xScaleDivisionCount = mTypedArray.getInteger(R.styleable.GraphView_xScaleDivisionCount, 3);
        xHighlightScale = mTypedArray.getBoolean(R.styleable.GraphView_xHighlightScale, true);

        xScaleTitleColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTitleColor, 0xFF000000);
        xScaleTextMarginTop = mTypedArray.getDimension(R.styleable.GraphView_xScaleTextMarginTop, 15);
        xScaleIconRadius = mTypedArray.getDimension(R.styleable.GraphView_xScaleIconRadius, 6);
        // The tick circle color comes from the xScaleTextColor attribute, while label text uses
        // xScaleTitleColor.
        xScaleColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTextColor, 0xFF888888);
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
        drawXScaleTitle(canvas);
        drawData(canvas);
    }

    private void drawXScaleTitle(Canvas canvas) {
        // Ticks span the padded width with the first at the left padding and the last at the
        // right. For example, width 400, paddings 20 and 5 titles give 360 / 4 = 90 px steps. The
        // Math.max guard keeps a single title from dividing by zero.
        float xOortion = (getWidth() - graphViewPaddingLeft - graphViewPaddingRight) / Math.max(1, graphTitleDatas.size() - 1);//X轴每个刻度的间隔
        for (int i = 0; i < graphTitleDatas.size(); i++) {
            String xScaleTitle = graphTitleDatas.get(i);
            // With a division count of 3, labels appear only at indices 0, 3, 6 and so on, and
            // only for non-empty titles.
            if (!TextUtils.isEmpty(xScaleTitle) && xScaleDivisionCount != -1 && i % xScaleDivisionCount == 0) {
                // 显示x轴的刻度
                paint.setColor(xScaleTitleColor);
                paint.setTextSize(xScaleTextSize);
                float textWidth = paint.measureText(xScaleTitle);// 返回文字的宽度
                // The label is centered on its tick by shifting left half its measured width. Its
                // baseline sits below the circle: two radii plus three top margins under the
                // bottom padding line.
                canvas.drawText(xScaleTitle, graphViewPaddingLeft + i * xOortion - textWidth / 2, getHeight() - graphViewPaddingBottom + xScaleIconRadius * 2 + xScaleTextMarginTop * 3, paint);
                // With highlighting on, the circle under a label keeps the title color; otherwise
                // it switches to the plain tick color.
                if (!xHighlightScale) {
                    paint.setColor(xScaleColor);
                }
            } else {
                paint.setColor(xScaleColor);
            }
            // The circle uses whatever color the paint holds after the branch above.
            canvas.drawCircle(graphViewPaddingLeft + i * xOortion, getHeight() - graphViewPaddingBottom + xScaleTextMarginTop, xScaleIconRadius, paint);
        }
    }

    private void drawData(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        // Pixels per data unit. For example, 360 px of usable width with max 100 gives 3.6, so a
        // bar from 10 to 40 with left padding 20 runs from x 56 to x 164.
        float xOortion = (getWidth() - graphViewPaddingLeft - graphViewPaddingRight) / max;//X轴每个单位的宽度
        for (int i = 0; i < graphDataInfoList.size(); i++) {
            GraphDataInfo3 graphDataInfo = graphDataInfoList.get(i);
            Path path = new Path();
            p.setColor(graphDataInfoList.get(i).getFillColor());
            // The stroke is as thick as the band between the top and bottom padding. Stroking a
            // line through the band's middle therefore fills the band vertically. With height 200,
            // top 10 and bottom 50, the stroke is 140 px centered at y 80.
            p.setStrokeWidth(getHeight() - this.graphViewPaddingBottom - this.graphViewPaddingTop);
            path.moveTo(graphViewPaddingLeft + graphDataInfo.getStartIndex() * xOortion, this.graphViewPaddingTop + (getHeight() - this.graphViewPaddingBottom - this.graphViewPaddingTop) / 2f);
            p.setStyle(Paint.Style.STROKE);
            path.lineTo(graphViewPaddingLeft + graphDataInfo.getEndIndex() * xOortion, this.graphViewPaddingTop + (getHeight() - this.graphViewPaddingBottom - this.graphViewPaddingTop) / 2f);
            canvas.drawPath(path, p);
        }
    }

    public float getAnimationSchedule() {
        return animationSchedule;
    }

    public void setAnimationSchedule(float animationSchedule) {
        // Values above 100 clamp to 100, and negative values also become 100 rather than 0.
        this.animationSchedule = animationSchedule < 0 ? 100 : (animationSchedule > 100 ? 100 : animationSchedule);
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
     * The first step runs after 100 ms, then continues every 1 ms as described at the runnable.
     */
    public void startMyAnimation() {
        setAnimationSchedule(90);
        handler.postDelayed(runnable, 100);
    }
}
