/*
 * Draws a chart of horizontal bars with filled dots on top, inside a view. The constructor reads
 * the paddings, axis ranges and dot radius from styled attributes. onDraw turns each axis range
 * into pixels per unit and passes both scales first to drawSection for the bars, then to
 * drawDatas, so dots are painted over bars. Both passes clamp each point into the axis ranges and
 * share one Paint, resetting its style and color per item.
 */
package com.example.statisticsview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.example.statisticsview.pojo.SectionDataInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

//区间图
@Data
public class SectionView extends View {
    List<SectionDataInfo> sections = new ArrayList<>();
    List<SectionDataInfo> datas = new ArrayList<>();
    private Paint paint;

    private float yMin, yMax;  //y坐标轴最大值，最小值
    private float yScaleTextSize; //y坐标轴文字大小
    private int yScaleTextColor; //y坐标轴文字颜色

    private float xMin, xMax; //x坐标轴最大值，最小值
    private float xScaleTextSize; //x坐标轴文字大小
    private int xScaleTitleColor; //x坐标轴文字颜色

    private float graphViewPaddingTop, graphViewPaddingBottom, graphViewPaddingLeft, graphViewPaddingRight; //图形距离视图上下左右边界的距离

    private float radius = 10;//散点的半径

    public SectionView(Context context) {
        this(context, null);
    }

    public SectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public SectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads the GraphView attribute set; the array must be recycled once every value is read,
        // as done below.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.GraphView);
        graphViewPaddingTop = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingTop, 0);
        graphViewPaddingBottom = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingBottom, 0);
        graphViewPaddingLeft = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingLeft, 0);
        graphViewPaddingRight = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingRight, 0);
        // When an attribute is absent the current field value is kept, so range bounds default to
        // 0.
        yMax = mTypedArray.getFloat(R.styleable.GraphView_yMax, yMax);
        yMin = mTypedArray.getFloat(R.styleable.GraphView_yMin, yMin);
        xMax = mTypedArray.getFloat(R.styleable.GraphView_xMax, xMax);
        xMin = mTypedArray.getFloat(R.styleable.GraphView_xMin, xMin);
        // Taken as a pixel dimension; without the attribute the radius stays 10 pixels.
        radius = mTypedArray.getDimension(R.styleable.GraphView_radius, radius);
        mTypedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Pixels per data unit, e.g. height 500, paddings 50 and 50, range 0 to 100 gives 4 px per
        // unit.
        float yOortion = (getHeight() - graphViewPaddingTop - graphViewPaddingBottom) / (yMax - yMin); //y单位比例
        float xOortion = (getWidth() - graphViewPaddingLeft - graphViewPaddingRight) / (xMax - xMin); //x单位比例
        //画区间
        drawSection(canvas, yOortion, xOortion);
        //画散点
        drawDatas(canvas, yOortion, xOortion);

    }

    private void drawSection(Canvas canvas, float yOortion, float xOortion) {
        paint.setStyle(Paint.Style.STROKE);

        // Bars all start at the left padding and bottom edge, so a later bar in the list paints
        // over earlier ones where they overlap.
        for (int i = 0; i < sections.size(); i++) {

            float xValue = sections.get(i).getXData();
            float yValue = sections.get(i).getYData();

            // 进行判断防止越界
            if (xValue > xMax)
                xValue = xMax;
            else if (xValue < xMin)
                xValue = xMin;
            // A value clamped down to yMin gives zero stroke width, so that bar is not visible.
            if (yValue > yMax)
                yValue = yMax;
            else if (yValue < yMin)
                yValue = yMin;

            paint.setColor(sections.get(i).getColor());
            // The bar's thickness is its y value in pixels, e.g. yValue 25 at 4 px per unit is 100
            // px.
            float lineWidth = yOortion * (yValue - yMin);
            paint.setStrokeWidth(lineWidth);
            //画区间条
            Path path = new Path();
            // Placing the path half a stroke above the bottom padding makes the band run from the
            // bottom line up to the y value, e.g. centre 50 px up covers 0 to 100 px.
            path.moveTo(graphViewPaddingLeft, getHeight() - graphViewPaddingBottom - lineWidth / 2);
            path.lineTo(graphViewPaddingLeft + (xValue - xMin) * xOortion, getHeight() - graphViewPaddingBottom - lineWidth / 2);
            canvas.drawPath(path, paint);
        }
    }

    private void drawDatas(Canvas canvas, float yOortion, float xOortion) {
        paint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < datas.size(); i++) {

            float xValue = datas.get(i).getXData();
            float yValue = datas.get(i).getYData();

            // 进行判断防止越界
            if (xValue > xMax)
                xValue = xMax;
            else if (xValue < xMin)
                xValue = xMin;
            if (yValue > yMax)
                yValue = yMax;
            else if (yValue < yMin)
                yValue = yMin;

            // The dot centre is measured right from the left padding and up from the bottom
            // padding, e.g. y 25 at 4 px per unit sits 100 px up.
            paint.setColor(datas.get(i).getColor());
            //画散点
            canvas.drawCircle(graphViewPaddingLeft + (xValue - xMin) * xOortion, getHeight() - graphViewPaddingBottom - (yValue - yMin) * yOortion, radius, paint);
        }
    }


}
