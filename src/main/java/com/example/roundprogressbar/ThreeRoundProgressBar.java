/*
 * Draws up to three concentric ring progress bars, each with a track, a gradient arc with round
 * caps, two centred text lines and a top-left legend of one dot and label per visible ring. The
 * constructor reads styled XML attributes into fields, and onDraw reads those fields on every
 * frame. The setters only store values, so a change shows on the next draw. onDraw squares the
 * view to its smaller side, then lays out the visible rings from the outside in. startMyAnimation
 * drives the handler runnable, which raises animationSchedule from 0 to 100 and scales every arc
 * by it.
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

/**
 * One Paint is shared by the track, text and legend helpers, so each helper sets the style, colour
 * and size it needs before drawing. drawCircleArc builds its own Paints, so the gradient shader
 * never leaks into the other drawing.
 */
public class ThreeRoundProgressBar extends View {
    /*画笔*/
    private Paint paint = new Paint();
    /*中间圆环颜色*/
    private int middleRoundColor;
    /*中间圆环开始颜色*/
    private int middleRoundProgressStartColor;
    /*中间圆环结束颜色*/
    private int middleRoundProgressEndColor;
    /*大圆圆环颜色*/
    private int bigRoundColor;
    /*大圆圆环开始颜色*/
    private int bigRoundProgressStartColor;
    /*大圆圆环结束颜色*/
    private int bigRoundProgressEndColor;
    /*小圆圆环颜色*/
    private int littleRoundColor;
    /*小圆圆环开始颜色*/
    private int littleRoundProgressStartColor;
    /*小圆圆环结束颜色*/
    private int littleRoundProgressEndColor;
    /*标题文字颜色*/
    private int titleTextColor;
    /*标题文字大小*/
    private float titleTextSize;
    /*中间文字颜色*/
    private int middleTextColor;
    /*中间文字大小*/
    private float middleTextSize;
    /*位于左上角的文字颜色*/
    private int leftCornerTextColor = Color.WHITE;
    /*位于左上角的文字大小*/
    private float leftCornerTextSize;
    /*圆环的宽度*/
    private float roundWidth;
    /*圆环进度条的宽度*/
    private float roundProgressWidth;
    /*大圆圆环最大进度*/
    private int bigRoundMax;
    /*中间圆环最大进度*/
    private int middleRoundMax;
    /*小圆圆环最大进度*/
    private int littleRoundMax;
    /*大圆圆环进度*/
    private int bigRoundProgress;
    /*中间圆环进度*/
    private int middleRoundProgress;
    /*小圆圆环进度*/
    private int littleRoundProgress;
    /*显示大圆*/
    private boolean bigRoundDisplayable;
    /*显示中间圆*/
    private boolean middleRoundDisplayable;
    /*显示小圆*/
    private boolean littleRoundDisplayable;
    /*显示中间文字*/
    private boolean middleTextDisplayable;
    /*显示中间标题文字*/
    private boolean middleTitleTextDisplayable;
    /*显示位于左上角的文字*/
    private boolean leftCornerTextDisplayable;
    /*圆之间的间隔*/
    private float roundSpacing;
    /*整体与控件的距离*/
    private float padding;
    /*左上角与控件左边的距离*/
    private float leftCornerPaddingLeft;
    /*左上角与控件上边的距离*/
    private float leftCornerPaddingTop;

    /*位于中间的文字*/
    private String middleText = "";
    /*位于中间偏上的文字*/
    private String middleTopText;
    /*位于左上角第三个文字*/
    private String littleRoundText;
    /*位于左上角第二个文字*/
    private String middleRoundText;
    /*位于左上角第一个文字*/
    private String bigRoundText;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so the
     * runnable runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * A percentage from 0 to 100 that onDraw multiplies into each ring's progress. It starts at
     * 100, so the arcs show their full value until startMyAnimation resets it to 0.
     */
    private float animationSchedule = 100;
    /**
     * Each run advances the schedule by 2 and posts itself again after 5 ms. Starting from 0, it
     * redraws at 0, 2, … 98, which is 50 frames.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The chain stops by itself once the schedule reaches 100, because the post below only
            // happens while it is under 100.
            if(animationSchedule<100) {
                setAnimationSchedule(animationSchedule);
                // postInvalidate only queues a redraw. onDraw then reads whatever
                // animationSchedule holds when the frame is drawn.
                postInvalidate();
                animationSchedule += 2;
                // Reposting this same Runnable is what keeps the loop going; without it the
                // schedule would advance only once.
                handler.postDelayed(this, 5);
            }
        }
    };

    /**
     * Delegates with null attributes, so every value falls back to the defaults in the
     * three-argument constructor.
     */
    public ThreeRoundProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Passes defStyle 0, so no default style attribute supplies values.
     */
    public ThreeRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every field is filled here from the ThreeRoundProgressBar styleable. Any attribute that is
     * absent takes the literal default given in its call.
     */
    public ThreeRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        // With null attrs, every lookup below returns its default value.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ThreeRoundProgressBar);
        // All three tracks default to opaque grey. All progress gradients default to plain green,
        // because their start and end colours are the same.
        middleRoundColor = mTypedArray
                .getColor(R.styleable.ThreeRoundProgressBar_middleRoundColor, 0XFF808080);
        bigRoundColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_bigRoundColor, 0XFF808080);
        littleRoundColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_littleRoundColor, 0XFF808080);
        middleRoundProgressStartColor = mTypedArray
                .getColor(R.styleable.ThreeRoundProgressBar_middleRoundProgressStartColor, Color.GREEN);
        middleRoundProgressEndColor = mTypedArray
                .getColor(R.styleable.ThreeRoundProgressBar_middleRoundProgressEndColor, Color.GREEN);
        bigRoundProgressStartColor = mTypedArray
                .getColor(R.styleable.ThreeRoundProgressBar_bigRoundProgressStartColor, Color.GREEN);
        bigRoundProgressEndColor = mTypedArray
                .getColor(R.styleable.ThreeRoundProgressBar_bigRoundProgressEndColor, Color.GREEN);
        littleRoundProgressStartColor = mTypedArray
                .getColor(R.styleable.ThreeRoundProgressBar_littleRoundProgressStartColor, Color.GREEN);
        littleRoundProgressEndColor = mTypedArray
                .getColor(R.styleable.ThreeRoundProgressBar_littleRoundProgressEndColor, Color.GREEN);
        titleTextColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_titleTextColors, Color.BLACK);
        // getDimension returns the default 15 as-is, in raw pixels; only values set in XML are
        // converted from their units.
        titleTextSize = mTypedArray
                .getDimension(R.styleable.ThreeRoundProgressBar_titleTextSize, 15);
        middleTextColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_middleTextColor, Color.BLACK);
        middleTextSize = mTypedArray
                .getDimension(R.styleable.ThreeRoundProgressBar_middleTextSize, 15);
        // Color.WHITE is 0xFFFFFFFF, which is -1 as an int. onDraw treats -1 as "use each ring's
        // start colour", so this default makes every legend label match its ring.
        leftCornerTextColor = mTypedArray
                .getColor(R.styleable.ThreeRoundProgressBar_leftCornerTextColor, Color.WHITE);
        leftCornerTextSize = mTypedArray
                .getDimension(R.styleable.ThreeRoundProgressBar_leftCornerTextSize, 15);
        roundWidth = mTypedArray
                .getDimension(R.styleable.ThreeRoundProgressBar_threeRoundWidth,5);
        roundProgressWidth = mTypedArray
                .getDimension(R.styleable.ThreeRoundProgressBar_threeRoundProgressWidth,5);
        // With the default max of 360, a progress value reads directly as degrees of arc.
        bigRoundMax = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_bigRoundMax, 360);
        middleRoundMax = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_middleRoundMax, 360);
        littleRoundMax = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_littleRoundMax, 360);
        // Progress defaults to 0, and drawCircleArc draws nothing for a value that is not
        // positive. Rings therefore show only their tracks until progress is set.
        bigRoundProgress = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_bigRoundProgress, 0);
        middleRoundProgress = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_middleRoundProgress, 0);
        littleRoundProgress = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_littleRoundProgress, 0);
        bigRoundDisplayable = mTypedArray.getBoolean(R.styleable.ThreeRoundProgressBar_bigRoundDisplayable, true);
        middleRoundDisplayable = mTypedArray.getBoolean(R.styleable.ThreeRoundProgressBar_middleRoundDisplayable, true);
        littleRoundDisplayable = mTypedArray.getBoolean(R.styleable.ThreeRoundProgressBar_littleRoundDisplayable, true);
        middleTextDisplayable = mTypedArray.getBoolean(R.styleable.ThreeRoundProgressBar_middleTextDisplayable, true);
        middleTitleTextDisplayable = mTypedArray.getBoolean(R.styleable.ThreeRoundProgressBar_middleTitleTextDisplayable, true);
        leftCornerTextDisplayable = mTypedArray.getBoolean(R.styleable.ThreeRoundProgressBar_leftCornerTextDisplayable, true);
        // Default gap of 50 px between neighbouring rings, measured from one stroke's edge to the
        // next.
        roundSpacing = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_roundSpacing, 50);
        // getString gives null when the attribute is missing. onDraw swaps null for "" before
        // drawing each text.
        middleText = mTypedArray
                .getString(R.styleable.ThreeRoundProgressBar_middleText);
        middleTopText = mTypedArray.getString(R.styleable.ThreeRoundProgressBar_middleTopText);
        littleRoundText = mTypedArray.getString(R.styleable.ThreeRoundProgressBar_littleRoundText);
        middleRoundText = mTypedArray.getString(R.styleable.ThreeRoundProgressBar_middleRoundText);
        bigRoundText = mTypedArray.getString(R.styleable.ThreeRoundProgressBar_bigRoundText);
        // This inset applies to the outermost ring only. Inner rings add spacing and width on top
        // of it.
        padding = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_padding,10);
        leftCornerPaddingLeft = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_leftCornerPaddingLeft,5);
        leftCornerPaddingTop = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_leftCornerPaddingTop,5);
        // The TypedArray must be recycled once all values are copied out, and it must not be read
        // after this call.
        mTypedArray.recycle();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();

    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
    }

    /**
     * Resets the schedule to 0, so the next draw shows empty arcs. It then starts the runnable,
     * which climbs back to 100.
     */
    public void startMyAnimation(){
        setAnimationSchedule(0);
        // The first step runs after 100 ms; after that, steps come every 5 ms.
        handler.postDelayed(runnable, 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int radius;
        int n;
        //获取控件宽高，取两者最小值作为进度条外径
        int size;
        // The smaller side becomes the ring diameter, so the outer ring always fits. For example,
        // 600x400 gives size 400.
        if (getWidth() > getHeight()){
            size = getHeight();
        }else {
            size = getWidth();
        }

        // The view must sit directly in a LinearLayout, or this cast throws. Writing the square
        // size back makes the next layout pass give the view equal sides.
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) getLayoutParams(); //取控件
        linearParams.height = size;
        linearParams.width = size;  //控件的宽强制设成定值
        setLayoutParams(linearParams); //使设置好的布局参数应用到控件上
        // n counts only the rings already drawn, so a hidden ring leaves no empty slot and the
        // next ring moves outward.
        n = 0;
        //绘制大圆
        if(bigRoundDisplayable) {
            // The stroke is centred on the radius, so half the width is removed to keep its outer
            // edge inside the padding. With size 400, width 5, spacing 50 and padding 10: n=0
            // gives 200-2.5-0-10=187.5, which becomes 187. n=1 gives 132, and n=2 gives 77.
            radius = (int) ((size / 2) - (roundWidth / 2) - (roundSpacing * n + n * roundWidth) - padding);
            // The centre uses the real width and height, not size, so the rings stay centred even
            // before the square layout takes effect.
            drawCircle(getWidth() / 2, getHeight() / 2, radius, roundWidth, bigRoundColor, canvas);
            // Progress is first capped at max, then scaled by schedule/100. With progress 270, max
            // 360 and schedule 50: 270/100*50=135, so the arc sweeps 135°. At schedule 100 it
            // sweeps 270°.
            drawCircleArc(radius, roundWidth, bigRoundProgressStartColor, bigRoundProgressEndColor, ((bigRoundProgress > bigRoundMax) ? bigRoundMax : bigRoundProgress) / 100.0f * animationSchedule, bigRoundMax, canvas);
            n++;
        }
        //绘制中间圆
        if(middleRoundDisplayable) {
            // Same formula as the big ring. If the big ring is hidden, n is still 0 here, so this
            // ring takes the outer position.
            radius = (int) ((size / 2) - (roundWidth / 2) - (roundSpacing * n + n * roundWidth) - padding);
            drawCircle(getWidth() / 2, getHeight() / 2, radius, roundWidth, middleRoundColor, canvas);
            drawCircleArc(radius, roundWidth, middleRoundProgressStartColor, middleRoundProgressEndColor, ((middleRoundProgress > middleRoundMax) ? middleRoundMax : middleRoundProgress) / 100.0f * animationSchedule, middleRoundMax, canvas);
            n++;
        }
        //绘制小圆
        if(littleRoundDisplayable) {
            // n is not incremented after this block, because no ring is drawn inside the little
            // one.
            radius = (int) ((size / 2) - (roundWidth / 2) - (roundSpacing * n + n * roundWidth) - padding);
            drawCircle(getWidth() / 2, getHeight() / 2, radius, roundWidth, littleRoundColor, canvas);
            drawCircleArc(radius, roundWidth, littleRoundProgressStartColor, littleRoundProgressEndColor,
                     ((littleRoundProgress > littleRoundMax) ? littleRoundMax : littleRoundProgress) / 100.0f * animationSchedule, littleRoundMax, canvas);
        }
        //绘制圆中文字
        if(middleTextDisplayable) {
            /*如果未传入字符串，使用默认字符串*/
            middleText = (middleText == null?"":middleText);
            // The null check above stores "" back into the field, so getMiddleText returns ""
            // after a draw instead of null.
            drawMiddleText(middleText, canvas);
        }
        //绘制圆中上方文字
        if(middleTitleTextDisplayable) {
            /*如果未传入字符串，使用默认字符串*/
            middleTopText = (middleTopText == null?"":middleTopText);
            // The title is drawn after the middle text, with the same shared paint but its own
            // colour and size.
            drawCenterTopText(middleTopText, canvas);
        }
        //绘制左上角的文字和图标
        if(leftCornerTextDisplayable) {
            // Multiplier of the legend text size that sets each label's baseline. It starts at 0.9
            // for the first row and gains 1.5 for each row drawn.
            double pitchProportion = 0.9;
            // Vertical centre of the current legend dot, before the top padding is added. It
            // starts half a text size down, so the first dot touches the top inset.
            int LeftCornerRoundY = (int)(leftCornerTextSize/2);
            if(bigRoundDisplayable) {
                drawLeftCornerRound((int)(leftCornerTextSize/2 + leftCornerPaddingLeft),(int)(LeftCornerRoundY + leftCornerPaddingTop),
                        bigRoundProgressStartColor, canvas);
                /*如果未传入字符串，使用默认字符串*/
                bigRoundText = (bigRoundText == null?"":bigRoundText);
                // The label starts at 1.5 text sizes from the left: one dot diameter plus half a
                // size of gap. Its colour is the ring's start colour when leftCornerTextColor is
                // -1 (white), and leftCornerTextColor otherwise.
                drawLeftCornerText(bigRoundText, (int)(leftCornerTextSize*1.5 + leftCornerPaddingLeft), (int)(leftCornerTextSize*pitchProportion + leftCornerPaddingTop)
                        , leftCornerTextColor == -1?bigRoundProgressStartColor:leftCornerTextColor, canvas);
                // Both the dot centre and the baseline move down 1.5 text sizes per row. With size
                // 20 and paddings of 5: row one has its dot at y 15 and baseline 23, and row two
                // has its dot at y 45 and baseline 53.
                pitchProportion += 1.5;
                LeftCornerRoundY = (int)(LeftCornerRoundY + leftCornerTextSize*1.5);
            }
            // Rows are added only for visible rings, so the legend stays compact when a ring is
            // hidden.
            if(middleRoundDisplayable) {
                drawLeftCornerRound((int)(leftCornerTextSize/2 + leftCornerPaddingLeft),(int)(LeftCornerRoundY + leftCornerPaddingTop),
                        middleRoundProgressStartColor, canvas);
                /*如果未传入字符串，使用默认字符串*/
                middleRoundText = (middleRoundText == null?"":middleRoundText);
                drawLeftCornerText(middleRoundText, (int)(leftCornerTextSize*1.5 + leftCornerPaddingLeft), (int)(leftCornerTextSize*pitchProportion + leftCornerPaddingTop)
                        , leftCornerTextColor == -1?middleRoundProgressStartColor:leftCornerTextColor, canvas);
                pitchProportion += 1.5;
                LeftCornerRoundY = (int)(LeftCornerRoundY + leftCornerTextSize*1.5);
            }
            if(littleRoundDisplayable) {
                drawLeftCornerRound((int)(leftCornerTextSize/2 + leftCornerPaddingLeft),(int)(LeftCornerRoundY + leftCornerPaddingTop),
                        littleRoundProgressStartColor, canvas);
                /*如果未传入字符串，使用默认字符串*/
                littleRoundText = (littleRoundText == null?"":littleRoundText);
                drawLeftCornerText(littleRoundText, (int)(leftCornerTextSize*1.5 + leftCornerPaddingLeft), (int)(leftCornerTextSize*pitchProportion + leftCornerPaddingTop)
                        , leftCornerTextColor == -1?littleRoundProgressStartColor:leftCornerTextColor, canvas);
            }
        }
    }

    /**
     * 手动设置视图的高度
     * @param height
     */
    public void setHeight(int height) {
        // Needs a LinearLayout parent, like onDraw. The next onDraw squares the view to its
        // smaller side, so a height below the width also shrinks the width to match.
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) getLayoutParams(); //取控件
        linearParams.height = height;
        setLayoutParams(linearParams); //使设置好的布局参数应用到控件上
    }
    /**
     * 手动设置视图的宽度
     * @param width
     */
    public void setWidth(int width) {
        // Sets only the width. onDraw then squares the view to the smaller of the two sides.
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) getLayoutParams(); //取控件
        linearParams.width = width;
        setLayoutParams(linearParams); //使设置好的布局参数应用到控件上
    }
    /**
     * 绘制圆环
     * @param centreX 圆心x坐标
     * @param centreY 圆心y坐标
     * @param radius  圆环半径
     * @param width  圆环宽度
     * @param color  圆环颜色
     * @param canvas
     */
    private void drawCircle(int centreX, int centreY, int radius,float width ,int color , Canvas canvas){
        // Leaves the shared paint in STROKE style with this width. The text helpers switch it back
        // to FILL before drawing.
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setAntiAlias(true);  //消除锯齿
        // Draws the full 360° track beneath the progress arc. The track uses roundWidth, while the
        // arc uses roundProgressWidth, so their thicknesses can differ.
        canvas.drawCircle(centreX, centreY, radius, paint); //画出圆环
    }

    /**
     * 绘制渐变进度弧及其两端的圆
     * @param radius  圆半径
     * @param width  圆宽度
     * @param roundProgressStartColor  圆起始颜色
     * @param roundProgressEndColor    圆结束颜色
     * @param progress   进度条进度
     * @param max        进度条最大值
     * @param canvas
     */
    private void drawCircleArc(int radius, float width , int roundProgressStartColor, int roundProgressEndColor, float progress , int max,  Canvas canvas){
        // A zero or negative progress draws no caps and no arc. Rings with progress 0, and every
        // ring at animation step 0, show only their track.
        if (progress > 0){
            Paint p = new Paint();
            /*画笔起点*/
            float mStartThumbPosX = (float) (getWidth() / 2 + radius * Math.cos(-90 * Math.PI / 180));
            float mStartThumbPosY = (float) (getHeight() / 2 + radius * Math.sin(-90 * Math.PI / 180));
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            p.setColor(roundProgressStartColor);
            /*画起点处的圆*/
            canvas.drawCircle(mStartThumbPosX, mStartThumbPosY, roundProgressWidth / 2, p);
            /*可以设置渐变效果*/
            Paint pEnd = new Paint();
            pEnd.setAntiAlias(true);
            /*扫描渐变*/
            SweepGradient lg = new SweepGradient(getWidth() / 2,getHeight() / 2, roundProgressStartColor,roundProgressEndColor);
            /*旋转渐变，使其从顶部开始*/
            Matrix mMatrix = new Matrix();
            // Rotating by 270° about the centre moves the gradient's start to 12 o'clock. That is
            // where the arc begins, so the start colour lines up with the start cap.
            mMatrix.setRotate(270, getWidth() / 2, getHeight() / 2);
            lg.setLocalMatrix(mMatrix);
            pEnd.setShader(lg);
            //获取顶点坐标
            float mThumbPosX = (float) (getWidth() / 2 + radius * Math.cos((360 * progress / max - 90) * Math.PI / 180));
            float mThumbPosY = (float) (getHeight() / 2 + radius * Math.sin((360 * progress / max - 90) * Math.PI / 180));
            pEnd.setStyle(Paint.Style.FILL);
            /*画终点处的圆*/
            canvas.drawCircle(mThumbPosX, mThumbPosY, roundProgressWidth / 2, pEnd);

            pEnd.setStrokeWidth(roundProgressWidth);
            // The bounding square of the circle whose centre line the arc follows.
            RectF oval = new RectF(getWidth() / 2 - radius, getHeight() / 2  - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
            pEnd.setStyle(Paint.Style.STROKE);
            // Canvas angles grow clockwise, so the arc runs from the top clockwise. It sweeps
            // 360·progress/max degrees, which is a full circle when progress equals max.
            canvas.drawArc(oval, 270, 360 * progress / max, false, pEnd);
        }
    }

    /**
     * 绘制中间文字
     * @param content  中间文字内容
     * @param canvas
     */
    private void drawMiddleText(String content, Canvas canvas){
        /*绘制中间文字*/
        float textWidth;
        // Resets the style left over from drawCircle; a width of 0 gives a hairline stroke, which
        // plain fill text does not use.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(middleTextColor);
        paint.setTextSize(middleTextSize);
        // 设置字体为默认的粗体
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // The measured width centres the text: it starts half its width left of the view centre.
        textWidth = paint.measureText(content);
        // The baseline is middleTextSize + 10 px below the centre, so this text sits under the
        // title.
        canvas.drawText(content, getWidth() / 2 - textWidth / 2, getHeight() / 2 +middleTextSize+10, paint);
    }

    /**
     * 绘制上方文字
     * @param content  上方文字内容
     * @param canvas
     */
    private void drawCenterTopText(String content, Canvas canvas){
        /*绘制上方文字*/
        float textWidth;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(titleTextColor);
        paint.setTextSize(titleTextSize);
        // 设置字体为默认的粗体
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        textWidth = paint.measureText(content);
        // The baseline lies on the centre line, so the title sits just above the middle, over the
        // text from drawMiddleText.
        canvas.drawText(content, getWidth() / 2 - textWidth / 2, getHeight() / 2 , paint);
    }

    /**
     * 绘制左上角的圆形图标
     * @param centreX  x坐标
     * @param centreY  y坐标
     * @param color    颜色
     * @param canvas
     */
    private void drawLeftCornerRound(int centreX, int centreY, int color , Canvas canvas){
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);  //消除锯齿
        // The dot radius is half the legend text size, so the dot is as tall as the label's font
        // size.
        canvas.drawCircle(centreX, centreY, leftCornerTextSize/2, paint); //画出圆形
    }

    /**
     * 绘制左上角的文字
     * @param content  字符串
     * @param centreX  x坐标
     * @param centreY  y坐标
     * @param color    颜色
     * @param canvas
     */
    private void drawLeftCornerText(String content , int centreX , int centreY , int color , Canvas canvas){
        // Only style, colour, anti-aliasing and size are set here. The typeface comes from
        // whatever the shared paint last held, which is bold once either centre text has been
        // drawn.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setTextSize(leftCornerTextSize);
        // The y value passed in is a text baseline, not a centre.
        canvas.drawText(content, centreX, centreY, paint);
    }

    /**
     * The stroke width of each ring's track. It also sets how much each inner ring's radius
     * shrinks.
     */
    public synchronized float getRoundWidth() {
        return roundWidth;
    }

    public synchronized void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public synchronized int getMiddleRoundColor() {
        return middleRoundColor;
    }

    public synchronized void setMiddleRoundColor(int middleRoundColor) {
        this.middleRoundColor = middleRoundColor;
    }

    public synchronized int getBigRoundColor() {
        return bigRoundColor;
    }

    public synchronized void setBigRoundColor(int bigRoundColor) {
        this.bigRoundColor = bigRoundColor;
    }

    public synchronized int getLittleRoundColor() {
        return littleRoundColor;
    }

    public synchronized void setLittleRoundColor(int littleRoundColor) {
        this.littleRoundColor = littleRoundColor;
    }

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

    public synchronized int getLeftCornerTextColor() {
        return leftCornerTextColor;
    }

    /**
     * Passing -1 (Color.WHITE) makes each legend label take its ring's start colour instead of a
     * fixed colour.
     */
    public synchronized void setLeftCornerTextColor(int leftCornerTextColor) {
        this.leftCornerTextColor = leftCornerTextColor;
    }

    public synchronized float getLeftCornerTextSize() {
        return leftCornerTextSize;
    }

    public synchronized void setLeftCornerTextSize(float leftCornerTextSize) {
        this.leftCornerTextSize = leftCornerTextSize;
    }

    public synchronized int getBigRoundMax() {
        return bigRoundMax;
    }

    /**
     * The progress value that fills a full circle. Progress above it is drawn as a full circle.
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

    public synchronized int getBigRoundProgress() {
        return bigRoundProgress;
    }

    /**
     * Stored as given. onDraw caps it at bigRoundMax, and a value of 0 or less draws no arc.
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

    public synchronized boolean isBigRoundDisplayable() {
        return bigRoundDisplayable;
    }

    /**
     * Hiding this ring lets the middle ring take the outer radius and drops its legend row.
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

    public synchronized float getRoundSpacing() {
        return roundSpacing;
    }

    /**
     * Used in onDraw's radius formula: each inner ring is inset by this spacing plus one track
     * width.
     */
    public synchronized void setRoundSpacing(float roundSpacing) {
        this.roundSpacing = roundSpacing;
    }

    public synchronized float getPadding() {
        return padding;
    }

    /**
     * This overload takes a single float, so it does not change View's own padding. It only insets
     * the outermost ring within the square.
     */
    public synchronized void setPadding(float padding) {
        this.padding = padding;
    }

    public synchronized String getMiddleText() {
        return middleText;
    }

    /**
     * A null value is allowed: onDraw draws "" in its place.
     */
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

    public Paint getPaint() {
        return paint;
    }

    /**
     * Replaces the paint shared by the track, text and legend helpers. Those helpers set their own
     * style fields on whatever paint is set here.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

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
     * Sets both the arc's stroke width and the diameter of its end caps.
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
     * onDraw multiplies each ring's capped progress by value/100, so 50 draws every arc at half
     * its value. The runnable only advances the schedule while it is below 100.
     */
    public void setAnimationSchedule(float animationSchedule) {
        this.animationSchedule = animationSchedule;
    }
}
