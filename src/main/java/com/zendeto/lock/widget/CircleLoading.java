/*
 * Draws a filled circle with a stroked arc around it and animates the arc's sweep in a loop.
 * Construction builds both paints through init and initPaint. onSizeChanged sizes the rectangles
 * from the view's smaller side and starts a repeating animator, whose updates set mCurrentDegree
 * and trigger a redraw. onDetachedFromWindow cancels that animator. onDraw relies on onSizeChanged
 * having run first, because mRectFOuterRace is only created there.
 */
package com.zendeto.lock.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CircleLoading extends View {

    //中间区域背景圆
    private RectF mRectFMiddleRace;
    private int mMiddleRaceColor= Color.WHITE;//背景白色
    public Paint mMiddleRacePaint;

    //外部旋转圆圈
    private RectF mRectFOuterRace;
    private int mOutRaceColor= 0xFF7D76D5;//紫色
    public Paint mOutRacePaint;
    private float circleStrokeWidth;

    private int animateDuration = 1500;//转动时域

    /**
     * This value is drawn until the first animator update; after that the sweep follows the
     * animator from 0 towards 360.
     */
    private float mCurrentDegree=90;//外圆弧当前扫过的角度

    private ValueAnimator valueAnimator;




    public CircleLoading(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public CircleLoading(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        //初始化画笔
        initPaint();
    }
    /**
     * describe：初始化各种属性
     * */
    public void initAttrs(TypedArray typedArray) {

    }
    /**
     * describe：初始化画笔
     * */
    public void initPaint() {
        // Both paints share this 10dp width, converted to pixels for the current screen density.
        circleStrokeWidth=dip2px(getContext(),10);
        mOutRacePaint = new Paint();
        mOutRacePaint.setAntiAlias(true);
        mOutRacePaint.setDither(true);
        //圆弧不填充--只描边
        mOutRacePaint.setStyle(Paint.Style.STROKE);
        mOutRacePaint.setStrokeWidth(circleStrokeWidth);
        // Paint.Cap.ROUND :定义线段断口时会产生一个半圆的圆角
        mOutRacePaint.setStrokeCap(Paint.Cap.ROUND);
        mOutRacePaint.setColor(mOutRaceColor);

        mMiddleRacePaint = new Paint();
        mMiddleRacePaint.setAntiAlias(true);
        mMiddleRacePaint.setDither(true);
        //填充并描边
        mMiddleRacePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // With FILL_AND_STROKE, the stroke extends the filled circle by half the stroke width
        // beyond its radius.
        mMiddleRacePaint.setStrokeWidth(circleStrokeWidth);
        // Paint.Cap.ROUND :定义线段断口时会产生一个半圆的圆角
        mMiddleRacePaint.setStrokeCap(Paint.Cap.ROUND);
        mMiddleRacePaint.setColor(mMiddleRaceColor);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: w=300, h=400 at density 2 gives a stroke of 20px, so minDiffSize = 300 - 40 =
        // 260, and the outer square is 260 - 10 = 250px.
        float minDiffSize = Math.min(w, h)-circleStrokeWidth*2;//控件宽度或者高度中的最小值
        mRectFOuterRace = new RectF(0, 0, minDiffSize-dip2px(getContext(),5), minDiffSize-dip2px(getContext(),5));
        mRectFMiddleRace =new RectF(0, 0, minDiffSize-dip2px(getContext(),60), minDiffSize-dip2px(getContext(),60));
        // The animation starts here, once the view has a size, rather than in the constructor.
        startAnimator();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //圆弧和圆都左右外边间距保持一致
        float diffX = (getWidth() - mRectFOuterRace.width()) / 2;
        float diffY = (getHeight() - mRectFOuterRace.height()) / 2;
        //平移画布到中心
        canvas.translate(diffX, diffY);
        //保存画布状态
        canvas.save();
        //绘制中间背景圆
        canvas.drawCircle(mRectFOuterRace.width()/2,mRectFOuterRace.height()/2,mRectFOuterRace.width()/2,
                mMiddleRacePaint);
        //绘制外圆
        canvas.drawArc(mRectFOuterRace, 90, mCurrentDegree, false, mOutRacePaint);

        //画回到原来的状态
        canvas.restore();
    }
    public void startAnimator(){
        valueAnimator = ValueAnimator.ofFloat(0, 360);
        valueAnimator.setDuration(animateDuration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 equals ValueAnimator.INFINITE, so the sweep restarts from 0
        // forever.
        valueAnimator.setRepeatCount(-1);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The int cast truncates the sweep to whole degrees, e.g. 123.7 becomes 123.
                mCurrentDegree = (int)((Float) animation.getAnimatedValue() + 0);
                invalidate();
            }
        });
        valueAnimator.start();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (valueAnimator != null) {
            // Cancelling stops further update callbacks from invalidating a detached view.
            valueAnimator.cancel();
        }
    }


    /**
     * 将dp转换为px
     */
    public static int dip2px(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 5dp at density 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dipValue * m + 0.5f);
    }
}
