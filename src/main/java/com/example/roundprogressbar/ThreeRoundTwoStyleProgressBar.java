/*
 * Draws up to three progress rings in a View: a large one centred at the top and two smaller rings
 * of equal size in the bottom-left and bottom-right corners. The constructor reads colours, sizes,
 * maxima, progress values and visibility flags from the ThreeRoundProgressBar styleable
 * attributes. onDraw then forces the view's height to a 375:270 ratio of its width, sizes the
 * rings from that frame, and paints each visible ring as a track circle plus a gradient arc with a
 * dot at each end. A Handler loop started by startMyAnimation steps animationSchedule from 0 up to
 * 100, and every drawn arc is scaled by that percentage, so the rings sweep out from twelve
 * o'clock. The setters only store values and do not request a redraw.
 */
package com.example.roundprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

//圆环进度条Style2
public class ThreeRoundTwoStyleProgressBar extends View {

    //**************************************** 3 圆 颜色 、 文字颜色及尺寸
    private int middleRoundColor;
    private int bigRoundColor;
    private int littleRoundColor;

    /**
     * Start and end colours of each ring's progress arc; the arc's SweepGradient blends from start
     * to end around the circle, and the start colour alone fills the dot at twelve o'clock.
     */
    private int middleRoundProgressStartColor;
    private int middleRoundProgressEndColor;
    private int bigRoundProgressStartColor;
    private int bigRoundProgressEndColor;
    private int littleRoundProgressStartColor;
    private int littleRoundProgressEndColor;

    private int titleTextColor;
    private float titleTextSize;

    private int middleTextColor;
    private float middleTextSize;

    /**
     * The white initializer is always overwritten in the constructor, either by the attribute
     * value or by the same white default.
     */
    private int leftCornerTextColor = 0xFFFFFFFF;
    private float leftCornerTextSize;

    //圆 、 圆环 的宽度
    private float roundWidth;
    /**
     * roundWidth is the stroke of the full track circle; roundProgressWidth is both the stroke of
     * the progress arc and the diameter of the dots drawn at its two ends.
     */
    private float roundProgressWidth;


    //**************************************** 3 圆 进度、最大值
    private int bigRoundMax;
    /**
     * Each max defaults to 360 when the attribute is absent. With animationSchedule at zero or
     * above, a max of zero or less makes the clamped progress zero or negative, so drawCircleArc
     * draws no arc.
     */
    private int middleRoundMax;
    private int littleRoundMax;

    /**
     * Raw progress values; onDraw clamps each one to its ring's max before scaling, so at an
     * animationSchedule of 100 any value at or above max draws exactly one full turn.
     */
    private int bigRoundProgress;
    private int middleRoundProgress;
    private int littleRoundProgress;

    //**************************************** 3 圆 布尔值
    private boolean bigRoundDisplayable;
    private boolean middleRoundDisplayable;
    private boolean littleRoundDisplayable;

    private boolean middleTextDisplayable;
    private boolean middleTitleTextDisplayable;
    private boolean leftCornerTextDisplayable;

    //**************************************** 3 圆 间距 、 百分比文字内容
    private float roundSpacing;

    /**
     * The empty-string initializer is replaced in the constructor by getString, which yields null
     * when the attribute is not set.
     */
    private String middleText = "";
    private String middleTopText;
    private String littleRoundText;
    private String middleRoundText;
    private String bigRoundText;

    //**************************************** 3 圆 画笔
    private Paint paint = new Paint();

    /**
     * Inset in pixels between the view edges and each ring's bounding square; onDraw subtracts it
     * twice from width and height before sizing, and adds it to each ring's centre offset.
     */
    private float padding;
    private float leftCornerPaddingLeft;
    private float leftCornerPaddingTop;

    /**
     * Percentage that multiplies every arc's progress in onDraw. Because it starts at 100, the
     * rings draw at full progress until an animation resets it to 0.
     */
    private float animationSchedule = 100;


    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the view, normally the main thread where onDraw also runs.
     */
    private Handler handler = new Handler();

    /**
     * One animation step: while the value is below 100 it requests a redraw, advances
     * animationSchedule by 2 and reposts itself after 5 ms. A run from 0 therefore takes 50 steps
     * and stops by itself once the value reaches 100.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (animationSchedule < 100){
                // Passes the field's own value back to its setter, so the value does not change
                // here; the += below is what changes it.
                setAnimationSchedule(animationSchedule);
                // The redraw is only scheduled here, so when this runs on the UI thread the draw
                // reads animationSchedule after the += 2 below has already been applied.
                postInvalidate();
                animationSchedule += 2;
                handler.postDelayed(this, 5);
            }
        }
    };

    /**
     * Restarts the sweep. Resetting to 0 means any draw before the first step shows empty arcs,
     * and the first step runs 100 ms later.
     */
    public void startMyAnimation() {
        setAnimationSchedule(0);
        handler.postDelayed(runnable, 100);
    }

    /**
     * Both shorter constructors delegate to the three-argument one, passing null attributes or a
     * zero default style, so all attribute reading happens there.
     */
    public ThreeRoundTwoStyleProgressBar(Context context) {
        this(context, null);
    }

    public ThreeRoundTwoStyleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeRoundTwoStyleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each colour, dimension, integer and boolean attribute below falls back to its literal
        // default when absent. getDimension returns such defaults unchanged, so 15, 5, 50 and 10
        // are pixel values, not dp.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ThreeRoundProgressBar);

        //圆环 颜色
        middleRoundColor = mTypedArray.getColor(
                R.styleable.ThreeRoundProgressBar_middleRoundColor,
                0xFF888888);
        bigRoundColor = mTypedArray.getColor(
                R.styleable.ThreeRoundProgressBar_bigRoundColor,
                0xFF888888);
        littleRoundColor = mTypedArray.getColor(
                R.styleable.ThreeRoundProgressBar_littleRoundColor,
                0xFF888888);
        middleRoundProgressStartColor = mTypedArray.getColor(
                R.styleable.ThreeRoundProgressBar_middleRoundProgressStartColor,
                0xFF00FF00);
        middleRoundProgressEndColor = mTypedArray.getColor(
                R.styleable.ThreeRoundProgressBar_middleRoundProgressEndColor,
                0xFF00FF00);
        bigRoundProgressStartColor = mTypedArray.getColor(
                R.styleable.ThreeRoundProgressBar_bigRoundProgressStartColor,
                0xFF00FF00);
        bigRoundProgressEndColor = mTypedArray.getColor(
                R.styleable.ThreeRoundProgressBar_bigRoundProgressEndColor,
                0xFF00FF00);
        littleRoundProgressStartColor = mTypedArray.getColor(
                R.styleable.ThreeRoundProgressBar_littleRoundProgressStartColor,
                0xFF00FF00);
        littleRoundProgressEndColor = mTypedArray.getColor(
                R.styleable.ThreeRoundProgressBar_littleRoundProgressEndColor,
                0xFF00FF00);
        //题目 颜色 尺寸
        titleTextColor = mTypedArray.getColor(
                R.styleable.ThreeRoundProgressBar_titleTextColors,
                0xFF000000);
        titleTextSize = mTypedArray.getDimension(
                R.styleable.ThreeRoundProgressBar_titleTextSize,
                15);
        //中圆 颜色 尺寸
        middleTextColor = mTypedArray.getColor(
                R.styleable.ThreeRoundProgressBar_middleTextColor,
                0xFF000000);
        middleTextSize = mTypedArray.getDimension(
                R.styleable.ThreeRoundProgressBar_middleTextSize,
                15);
        //左上角 文字 颜色 尺寸
        leftCornerTextColor = mTypedArray.getColor(
                R.styleable.ThreeRoundProgressBar_leftCornerTextColor,
                0xFFFFFFFF);
        leftCornerTextSize = mTypedArray.getDimension(
                R.styleable.ThreeRoundProgressBar_leftCornerTextSize,
                15);
        //圆 、圆环 宽度
        roundWidth = mTypedArray.getDimension(
                R.styleable.ThreeRoundProgressBar_threeRoundWidth,
                5);
        roundProgressWidth = mTypedArray.getDimension(
                R.styleable.ThreeRoundProgressBar_threeRoundProgressWidth,
                5);
        //3圆 最大值
        bigRoundMax = mTypedArray.getInteger(
                R.styleable.ThreeRoundProgressBar_bigRoundMax, 360);
        middleRoundMax = mTypedArray.getInteger(
                R.styleable.ThreeRoundProgressBar_middleRoundMax, 360);
        littleRoundMax = mTypedArray.getInteger(
                R.styleable.ThreeRoundProgressBar_littleRoundMax, 360);
        //3圆 进度值
        bigRoundProgress = mTypedArray.getInteger(
                R.styleable.ThreeRoundProgressBar_bigRoundProgress,
                0);
        middleRoundProgress = mTypedArray.getInteger(
                R.styleable.ThreeRoundProgressBar_middleRoundProgress,
                0);
        littleRoundProgress = mTypedArray.getInteger(
                R.styleable.ThreeRoundProgressBar_littleRoundProgress,
                0);
        //3圆 是否可展示
        bigRoundDisplayable = mTypedArray.getBoolean(
                R.styleable.ThreeRoundProgressBar_bigRoundDisplayable,
                true);
        middleRoundDisplayable = mTypedArray.getBoolean(
                R.styleable.ThreeRoundProgressBar_middleRoundDisplayable,
                true);
        littleRoundDisplayable = mTypedArray.getBoolean(
                R.styleable.ThreeRoundProgressBar_littleRoundDisplayable,
                true);
        //中圆 文字 是否可展示
        middleTextDisplayable = mTypedArray.getBoolean(
                R.styleable.ThreeRoundProgressBar_middleTextDisplayable,
                true);
        middleTitleTextDisplayable = mTypedArray.getBoolean(
                R.styleable.ThreeRoundProgressBar_middleTitleTextDisplayable,
                true);
        //左上角 文字 是否可展示
        leftCornerTextDisplayable = mTypedArray.getBoolean(
                R.styleable.ThreeRoundProgressBar_leftCornerTextDisplayable,
                true);
        //3圆 间距
        roundSpacing = mTypedArray.getDimension(
                R.styleable.ThreeRoundProgressBar_roundSpacing,
                50);
        //百分比进度文字
        middleText = mTypedArray.getString(
                R.styleable.ThreeRoundProgressBar_middleText);
        //中圆上半圆 展示文字 头部 标题
        middleTopText = mTypedArray.getString(
                R.styleable.ThreeRoundProgressBar_middleTopText);
        //小圆 文字下半圆 展示文字
        littleRoundText = mTypedArray.getString(
                R.styleable.ThreeRoundProgressBar_littleRoundText);
        //中圆 文字下半圆 展示文字
        middleRoundText = mTypedArray.getString(
                R.styleable.ThreeRoundProgressBar_middleRoundText);
        //大的 文字下半圆 展示文字
        bigRoundText = mTypedArray.getString(
                R.styleable.ThreeRoundProgressBar_bigRoundText);
        //padding
        padding = mTypedArray.getDimension(
                R.styleable.ThreeRoundProgressBar_padding,
                10);
        //左上角文字
        leftCornerPaddingLeft = mTypedArray.getDimension(
                R.styleable.ThreeRoundProgressBar_leftCornerPaddingLeft,
                5);
        leftCornerPaddingTop = mTypedArray.getDimension(
                R.styleable.ThreeRoundProgressBar_leftCornerPaddingTop,
                5);

        //将属性回收
        mTypedArray.recycle();
    }

    /**
     * Runs on every window focus change, whether focus is gained or lost, and restarts the sweep
     * from 0 each time, so leaving the window and returning replays the animation.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        startMyAnimation();
    }

    //动画结束时回调的方法
    @Override
    protected void onAnimationEnd() {
        // A View animation callback that only delegates to the superclass; it neither touches nor
        // stops the Handler-driven sweep.
        super.onAnimationEnd();
    }

    @Override
    protected void onAnimationStart() {
        // Likewise only delegates; starting a View animation does not reset animationSchedule.
        super.onAnimationStart();
    }

    /**
     * Sizes and places the rings from the current width and the 375 by 270 design frame, then
     * draws each visible ring. The order is big, middle, little, so a later ring paints over an
     * earlier one wherever they overlap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cMinR;
        int cMaxR;

        // Design frame in abstract units: the rings are laid out as if the view were 375 wide and
        // 270 high. maxr and minr below are ring diameters in the same units, since they are
        // halved for the radius.
        float wCon = 375;
        float hCon = 270;

        float maxr = 170;
        float minr = 120;

        // Requires the parent to supply LinearLayout.LayoutParams; any other params type fails
        // this cast on the first draw.
        LinearLayout.LayoutParams flinearParams = (LinearLayout.LayoutParams) getLayoutParams();
        float wDip = wCon;
        float hDip = hCon;
        // Forces the height to width times 270/375; for example, a 395 px wide view becomes 284 px
        // high after the int cast. setLayoutParams requests a new layout, so the new height only
        // takes effect on a later pass, not in this draw.
        flinearParams.height = (int) ((hDip / wDip) * getWidth());
        flinearParams.width = getWidth();
        setLayoutParams(flinearParams);

        // Usable area inside the padding on both sides. getHeight still returns the height from
        // the current layout, which may differ from the one just requested.
        float w = getWidth() - padding * 2;
        float h = getHeight() - padding * 2;

        // Scales from whichever side is limiting: if the area is taller than the 270/375 ratio,
        // width decides, otherwise height does. For example, with padding 10, width 395 and height
        // 400: w = 375, h = 380, and 380/375 > 0.72, so cMaxR = 170 and cMinR = 120.
        if (h / w > hCon / wCon) {
            cMaxR = (int) (maxr / wCon * w);
            cMinR = (int) (minr / wCon * w);
        } else {
            // Height-limited case: for example, h = 264 and w = 375 give 0.704 < 0.72, so cMaxR =
            // 170/270*264 = 166 and cMinR = 117 after truncation.
            cMaxR = (int) (maxr / hCon * h);
            cMinR = (int) (minr / hCon * h);
        }

        // The big ring is centred horizontally and touches the top padding; for example, with
        // cMaxR = 170 and padding 10 its centre is (width/2, 95) and its radius 85.
        if (bigRoundDisplayable) {
            // Progress handed to drawCircleArc is min(progress, max) / 100 * animationSchedule.
            // For example, progress 180, max 360 and schedule 50 give 90, which sweeps 90 of 360
            // degrees.
            int radius = cMaxR / 2;
            //大圆
            drawCircle(getWidth() / 2, (int) (cMaxR / 2 + padding), radius, roundWidth, bigRoundColor, canvas);

            //大圆弧
            drawCircleArc(getWidth() / 2, (int) (cMaxR / 2 + padding), radius, roundWidth, bigRoundProgressStartColor, bigRoundProgressEndColor, (bigRoundProgress > bigRoundMax ? bigRoundMax : bigRoundProgress) / 100f * animationSchedule, bigRoundMax, canvas);
        }

        // The middle ring sits in the bottom-left corner, its centre cMinR/2 + padding from the
        // left and bottom edges; for example, (70, height - 70) for cMinR 120 and padding 10.
        if (middleRoundDisplayable) {
            int radius = cMinR / 2;
            //左下角小圆
            drawCircle((int) (cMinR / 2 + padding), (int) (getHeight() - (cMinR / 2 + padding)), radius, roundWidth, middleRoundColor, canvas);

            //左下角小圆弧
            drawCircleArc((int) (cMinR / 2 + padding), (int) (getHeight() - (cMinR / 2 + padding)), radius, roundWidth, middleRoundProgressStartColor, middleRoundProgressEndColor, (middleRoundProgress > middleRoundMax ? middleRoundMax : middleRoundProgress) / 100f * animationSchedule, middleRoundMax, canvas);
        }

        // The little ring mirrors the middle one into the bottom-right corner with the same cMinR
        // radius; for example, its centre is (width - 70, height - 70).
        if (littleRoundDisplayable) {
            int radius = cMinR / 2;

            //右下角小圆
            drawCircle((int) (getWidth() - (cMinR / 2 + padding)), (int) (getHeight() - (cMinR / 2 + padding)), radius, roundWidth, littleRoundColor, canvas);

            //右下角小圆弧
            drawCircleArc((int) (getWidth() - (cMinR / 2 + padding)), (int) (getHeight() - (cMinR / 2 + padding)), radius, roundWidth, littleRoundProgressStartColor, littleRoundProgressEndColor, (littleRoundProgress > littleRoundMax ? littleRoundMax : littleRoundProgress) / 100f * animationSchedule, littleRoundMax, canvas);
        }
    }

    /**
     * Sets only the requested height. onDraw recomputes the height from the width on every draw,
     * so a value given here is replaced by the next draw. Like onDraw, this needs
     * LinearLayout.LayoutParams.
     */
    public void setHeight(int height) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) getLayoutParams();
        linearParams.height = height;
        setLayoutParams(linearParams);
    }

    /**
     * Uses the same cast as setHeight. onDraw writes getWidth() back into the width on each draw,
     * so the value here persists only as far as the parent's layout honours it.
     */
    public void setWidth(int width) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) getLayoutParams();
        linearParams.width = width;
        setLayoutParams(linearParams);
    }

    /**
     * 画圆
     * */
    private void drawCircle(int centreX, int centreY, int radius, float width, int color, Canvas canvas) {
        //画圆 环
        paint.setColor(color);
        // Reconfigures the shared paint field on each call (stroke style, the given width, the
        // colour and anti-aliasing), so a Paint supplied through setPaint is changed here too.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setAntiAlias(true);
        canvas.drawCircle(centreX, centreY,
                radius,
                paint);
    }

    /**
     * Draws the progress part of one ring: a dot at twelve o'clock in the start colour, then a dot
     * at the arc's end and a stroked arc, both painted with a sweep gradient from the start to the
     * end colour. Dot size and arc thickness come from roundProgressWidth.
     */
    private void drawCircleArc(int centreX, int centreY, int radius, float width, int roundProgressStartColor, int roundProgressEndColor, float progress, int max, Canvas canvas) {
        // Zero or negative progress draws nothing. This covers an empty ring, the first frame of
        // the sweep, and any max of zero or less after onDraw's clamp.
        if (progress > 0) {
            Paint p = new Paint();

            // Angle -pi/2 points straight up, so the start dot lands at (centreX, centreY -
            // radius), where the arc begins.
            float mStartThumbPosX = (float) (centreX + radius * Math.cos(-Math.PI / 2));
            float mStartThumbPosY = (float) (centreY + radius * Math.sin(-Math.PI / 2));

            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            p.setColor(roundProgressStartColor);
            canvas.drawCircle(mStartThumbPosX, mStartThumbPosY, roundProgressWidth / 2, p);

            Paint pEnd = new Paint();
            pEnd.setAntiAlias(true);
            // SweepGradient starts at the three o'clock direction and runs clockwise; rotating its
            // matrix by 270 degrees about the centre moves the start colour to twelve o'clock, so
            // the colours follow the arc.
            SweepGradient lg = new SweepGradient(centreX, centreY, roundProgressStartColor, roundProgressEndColor);
            Matrix mMatrix = new Matrix();
            mMatrix.setRotate(270, centreX, centreY);
            lg.setLocalMatrix(mMatrix);
            pEnd.setShader(lg);

            //pEnd 圆弧结尾的小球，注意 是弧度（π）
            float mThumbPosX = (float) (centreX + radius * Math.cos((360f * progress / max - 90) * Math.PI / 180));
            float mThumbPosY = (float) (centreY + radius * Math.sin((360f * progress / max - 90) * Math.PI / 180));

            pEnd.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mThumbPosX, mThumbPosY, roundProgressWidth / 2, pEnd);

            // The same paint is reused for the arc after the end dot, switching from fill to
            // stroke; the dot diameter equals this stroke width, so the dots round off both ends
            // of the arc.
            pEnd.setStrokeWidth(roundProgressWidth);
            // Bounding square of the circle. drawArc then starts at 270 degrees, which is twelve
            // o'clock in canvas angles, and sweeps clockwise by progress/max of a full turn.
            RectF oval = new RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
            pEnd.setStyle(Paint.Style.STROKE);
            canvas.drawArc(oval,
                    270, progress * 360 / max,
                    false,
                    pEnd);
        }
    }

    //**************************** 3圆 的 宽度、颜色、尺寸、最大值、进度值、间距、 是否可展示
    //************** 宽度
    public synchronized float getRoundWidth() {
        return roundWidth;
    }

    /**
     * Like the other setters here, this only stores the value; no invalidate is called, so the
     * change appears at the next redraw, such as an animation step.
     */
    public synchronized void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    //************** 颜色

    //小圆
    public synchronized int getMiddleRoundColor() {
        return middleRoundColor;
    }

    public synchronized void setMiddleRoundColor(int middleRoundColor) {
        this.middleRoundColor = middleRoundColor;
    }

    //大圆
    public synchronized int getBigRoundColor() {
        return bigRoundColor;
    }

    public synchronized void setBigRoundColor(int bigRoundColor) {
        this.bigRoundColor = bigRoundColor;
    }

    //小圆
    public synchronized int getLittleRoundColor() {
        return littleRoundColor;
    }

    public synchronized void setLittleRoundColor(int littleRoundColor) {
        this.littleRoundColor = littleRoundColor;
    }

    //题目 文字颜色 、 大小

    public synchronized int getTitleTextColor() {
        return titleTextColor;
    }

    public synchronized void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public synchronized float getTitleTextSize() {
        return titleTextSize;
    }

    public synchronized void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    //中圆 文字颜色 、 大小

    public synchronized int getMiddleTextColor() {
        return middleTextColor;
    }

    public synchronized void setMiddleTextColor(int middleTextColor) {
        this.middleTextColor = middleTextColor;
    }

    public synchronized float getMiddleTextSize() {
        return middleTextSize;
    }

    public synchronized void setMiddleTextSize(float middleTextSize) {
        this.middleTextSize = middleTextSize;
    }

    //左上角 文字颜色 、 大小

    public synchronized int getLeftCornerTextColor() {
        return leftCornerTextColor;
    }

    public synchronized void setLeftCornerTextColor(int leftCornerTextColor) {
        this.leftCornerTextColor = leftCornerTextColor;
    }

    public synchronized float getLeftCornerTextSize() {
        return leftCornerTextSize;
    }

    public synchronized void setLeftCornerTextSize(float leftCornerTextSize) {
        this.leftCornerTextSize = leftCornerTextSize;
    }

    //************** 最大值
    public synchronized int getBigRoundMax() {
        return bigRoundMax;
    }

    /**
     * Takes effect at the next draw: onDraw clamps progress to this value, and a max of zero or
     * less leaves the ring with no arc.
     */
    public synchronized void setBigRoundMax(int bigRoundMax) {
        this.bigRoundMax = bigRoundMax;
    }

    public synchronized int getMiddleRoundMax() {
        return middleRoundMax;
    }

    public synchronized void setMiddleRoundMax(int middleRoundMax) {
        this.middleRoundMax = middleRoundMax;
    }

    public synchronized int getLittleRoundMax() {
        return littleRoundMax;
    }

    public synchronized void setLittleRoundMax(int littleRoundMax) {
        this.littleRoundMax = littleRoundMax;
    }

    //************** 进度值
    public synchronized int getBigRoundProgress() {
        return bigRoundProgress;
    }

    /**
     * Stored as is; onDraw clamps it to bigRoundMax. Nothing restarts the sweep here, so
     * startMyAnimation or invalidate is needed to show the new value.
     */
    public synchronized void setBigRoundProgress(int bigRoundProgress) {
        this.bigRoundProgress = bigRoundProgress;
    }

    public synchronized int getMiddleRoundProgress() {
        return middleRoundProgress;
    }

    public synchronized void setMiddleRoundProgress(int middleRoundProgress) {
        this.middleRoundProgress = middleRoundProgress;
    }

    public synchronized int getLittleRoundProgress() {
        return littleRoundProgress;
    }

    public synchronized void setLittleRoundProgress(int littleRoundProgress) {
        this.littleRoundProgress = littleRoundProgress;
    }

    //************** 是否可展示
    public synchronized boolean isBigRoundDisplayable() {
        return bigRoundDisplayable;
    }

    /**
     * False makes onDraw skip both the track circle and the arc of the big ring; the layout of the
     * other two rings does not change.
     */
    public synchronized void setBigRoundDisplayable(boolean bigRoundDisplayable) {
        this.bigRoundDisplayable = bigRoundDisplayable;
    }

    public synchronized boolean isMiddleRoundDisplayable() {
        return middleRoundDisplayable;
    }

    public synchronized void setMiddleRoundDisplayable(boolean middleRoundDisplayable) {
        this.middleRoundDisplayable = middleRoundDisplayable;
    }

    public synchronized boolean isLittleRoundDisplayable() {
        return littleRoundDisplayable;
    }

    public synchronized void setLittleRoundDisplayable(boolean littleRoundDisplayable) {
        this.littleRoundDisplayable = littleRoundDisplayable;
    }

    //************** 文字、标题是否可展示

    public synchronized boolean isMiddleTextDisplayable() {
        return middleTextDisplayable;
    }

    public synchronized void setMiddleTextDisplayable(boolean middleTextDisplayable) {
        this.middleTextDisplayable = middleTextDisplayable;
    }

    public synchronized boolean isMiddleTitleTextDisplayable() {
        return middleTitleTextDisplayable;
    }

    public synchronized void setMiddleTitleTextDisplayable(boolean middleTitleTextDisplayable) {
        this.middleTitleTextDisplayable = middleTitleTextDisplayable;
    }

    public synchronized boolean isLeftCornerTextDisplayable() {
        return leftCornerTextDisplayable;
    }

    public synchronized void setLeftCornerTextDisplayable(boolean leftCornerTextDisplayable) {
        this.leftCornerTextDisplayable = leftCornerTextDisplayable;
    }

    //************** 圆 间距

    public synchronized float getRoundSpacing() {
        return roundSpacing;
    }

    public synchronized void setRoundSpacing(float roundSpacing) {
        this.roundSpacing = roundSpacing;
    }

    //************** 内边距

    public synchronized float getPadding() {
        return padding;
    }

    /**
     * Changes the pixel inset that onDraw uses for ring size and centres; for example, padding 20
     * on a 395 px wide view leaves w = 355.
     */
    public synchronized void setPadding(float padding) {
        this.padding = padding;
    }

    //************** 文字

    public synchronized String getMiddleText() {
        return middleText;
    }

    public synchronized void setMiddleText(String middleText) {
        this.middleText = middleText;
    }

    public synchronized String getMiddleTopText() {
        return middleTopText;
    }

    public synchronized void setMiddleTopText(String middleTopText) {
        this.middleTopText = middleTopText;
    }

    public synchronized String getMiddleRoundText() {
        return middleRoundText;
    }

    public synchronized void setMiddleRoundText(String middleRoundText) {
        this.middleRoundText = middleRoundText;
    }

    public synchronized String getLittleRoundText() {
        return littleRoundText;
    }

    public synchronized void setLittleRoundText(String littleRoundText) {
        this.littleRoundText = littleRoundText;
    }

    public synchronized String getBigRoundText() {
        return bigRoundText;
    }

    public synchronized void setBigRoundText(String bigRoundText) {
        this.bigRoundText = bigRoundText;
    }

    //************** 画笔

    public Paint getPaint() {
        // Returns the same Paint that drawCircle reconfigures for every track circle, so its
        // colour, style, stroke width and anti-aliasing are overwritten at the next draw.
        return paint;
    }

    /**
     * A replaced paint is used from the next draw for the track circles only; the arcs and dots
     * use Paints created inside drawCircleArc.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    //************** 圆环进度 color

    public int getMiddleRoundProgressStartColor() {
        return middleRoundProgressStartColor;
    }

    public void setMiddleRoundProgressStartColor(int middleRoundProgressStartColor) {
        this.middleRoundProgressStartColor = middleRoundProgressStartColor;
    }

    public int getMiddleRoundProgressEndColor() {
        return middleRoundProgressEndColor;
    }

    public void setMiddleRoundProgressEndColor(int middleRoundProgressEndColor) {
        this.middleRoundProgressEndColor = middleRoundProgressEndColor;
    }

    public int getBigRoundProgressStartColor() {
        return bigRoundProgressStartColor;
    }

    public void setBigRoundProgressStartColor(int bigRoundProgressStartColor) {
        this.bigRoundProgressStartColor = bigRoundProgressStartColor;
    }

    public int getBigRoundProgressEndColor() {
        return bigRoundProgressEndColor;
    }

    public void setBigRoundProgressEndColor(int bigRoundProgressEndColor) {
        this.bigRoundProgressEndColor = bigRoundProgressEndColor;
    }

    public int getLittleRoundProgressStartColor() {
        return littleRoundProgressStartColor;
    }

    public void setLittleRoundProgressStartColor(int littleRoundProgressStartColor) {
        this.littleRoundProgressStartColor = littleRoundProgressStartColor;
    }

    public int getLittleRoundProgressEndColor() {
        return littleRoundProgressEndColor;
    }

    public void setLittleRoundProgressEndColor(int littleRoundProgressEndColor) {
        this.littleRoundProgressEndColor = littleRoundProgressEndColor;
    }

    public float getRoundProgressWidth() {
        return roundProgressWidth;
    }

    /**
     * Sets the arc stroke and the end-dot diameter together, since drawCircleArc uses this one
     * value for both.
     */
    public void setRoundProgressWidth(float roundProgressWidth) {
        this.roundProgressWidth = roundProgressWidth;
    }

    public float getLeftCornerPaddingLeft() {
        return leftCornerPaddingLeft;
    }

    public void setLeftCornerPaddingLeft(float leftCornerPaddingLeft) {
        this.leftCornerPaddingLeft = leftCornerPaddingLeft;
    }

    public float getLeftCornerPaddingTop() {
        return leftCornerPaddingTop;
    }

    public void setLeftCornerPaddingTop(float leftCornerPaddingTop) {
        this.leftCornerPaddingTop = leftCornerPaddingTop;
    }

    public float getAnimationSchedule() {
        return animationSchedule;
    }

    /**
     * No range check: values above 100 scale arcs past their clamped progress. Setting a value
     * below 100 does not post the runnable; only startMyAnimation does.
     */
    public void setAnimationSchedule(float animationSchedule) {

        this.animationSchedule = animationSchedule;
    }

}
