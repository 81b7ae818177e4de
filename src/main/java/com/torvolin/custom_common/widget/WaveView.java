/*
 * Draws four stacked white bands along the bottom of the view, each band being everything outside
 * a huge circle whose lowest point sits at or just above the bottom edge. A shared offset moves
 * the circle centres sideways, which makes the bands sway. start runs a ValueAnimator that feeds
 * that offset through setOffset, and setOffset triggers a redraw. onDraw reuses one Path and one
 * Paint for every layer, and stop cancels the animator but keeps it for the next start.
 */
package com.torvolin.custom_common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.blankj.utilcode.util.ObjectUtils;

public class WaveView extends View {

    Paint mainPaint;
    /**
     * Added to each circle's radius and subtracted from its centre y, so the lowest point stays
     * put while a larger value flattens the visible arc.
     */
    int radiusDelta = 1500;
    /**
     * ARGB colours: the top and mid layers have partial alpha so the layers beneath show through,
     * and the bottom layer is opaque.
     */
    int colorWaveTop = 0x59FFFFFF;
    int colorWaveMid = 0x99FFFFFF;
    int colorWaveBottom = 0xFFFFFFFF;
    Path path;
    /**
     * Horizontal sway factor, kept between -1 and 1 while the animator drives it.
     */
    private float delta = 0;
    private ValueAnimator animator;

    /**
     * 通过java代码去new一个view的时候使用
     *
     * @param context
     */
    public WaveView(Context context) {
        this(context, null);
    }

    /**
     * 这个参数是可以在layout的view标签中声明一些属性
     *
     * @param context
     * @param attrs
     */
    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * 同上,一般不用管
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mainPaint = new Paint();
        mainPaint.setStyle(Paint.Style.FILL);
        mainPaint.setColor(Color.WHITE);
        mainPaint.setAntiAlias(true);
        mainPaint.setDither(true);
        path = new Path();
        // 反向填充:绘制圆以外的区域
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 每一层是一个大圆以外的区域,圆心随delta水平移动形成波浪

        path.reset();
        // Centre y is -h-1500-60 and radius is 2h+1500, so the circle's bottom is at h-60; with h
        // = 200 that is y = 140. Only the area outside the circle is painted, and the centre
        // shifts up to 120 px either way.
        path.addCircle(getWidth() / 2.0f - 120 * delta, -getHeight() - radiusDelta - 60, getHeight() * 2 + radiusDelta,
                Path.Direction.CW);
        path.moveTo(getWidth(), getHeight());
        path.moveTo(0, getHeight());
        path.moveTo(0, 0);
        mainPaint.setColor(colorWaveTop);
        canvas.drawPath(path, mainPaint);

        path.reset();
        // Same depth as the first layer but moving the opposite way and shifted by 0.3: as delta
        // runs from -1 to 1, the centre x goes from w/2-84 to w/2+156.
        path.addCircle(getWidth() / 2.0f + 120 * (delta + 0.3f), -getHeight() - radiusDelta - 60, getHeight() * 2 + radiusDelta,
                Path.Direction.CW);
        path.moveTo(getWidth(), getHeight());
        path.moveTo(0, getHeight());
        path.moveTo(0, 0);
        mainPaint.setColor(colorWaveTop);
        canvas.drawPath(path, mainPaint);

        path.reset();
        // The circle bottom is at h-25 and the sway is only 50 px, so this band is thinner and
        // moves less.
        path.addCircle(getWidth() / 2.0f + 50 * delta, -getHeight() - radiusDelta - 25, getHeight() * 2 + radiusDelta,
                Path.Direction.CW);
        path.moveTo(getWidth(), getHeight());
        path.moveTo(0, getHeight());
        path.moveTo(0, 0);
        mainPaint.setColor(colorWaveMid);
        canvas.drawPath(path, mainPaint);

        path.reset();
        // Fixed circle touching the bottom edge at the centre; drawn last, its opaque fill covers
        // the lower layers towards the corners.
        path.addCircle(getWidth() / 2.0f, -getHeight() - radiusDelta, getHeight() * 2 + radiusDelta,
                Path.Direction.CW);
        path.moveTo(getWidth(), getHeight());
        path.moveTo(0, getHeight());
        path.moveTo(0, 0);
        mainPaint.setColor(colorWaveBottom);
        canvas.drawPath(path, mainPaint);
    }

    public void setOffset(float delta) {
        this.delta = delta;
        // postInvalidate queues the redraw on the UI thread, so the animator callback or any other
        // thread may call this.
        postInvalidate(0, 0, getWidth(), getHeight());
    }

    public void start() {
        // The animator is built only on the first call and reused afterwards; stop cancels it
        // without discarding it.
        if (ObjectUtils.isEmpty(animator)) {
            animator = ValueAnimator.ofFloat(-1, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (float) animator.getAnimatedValue();
                    setOffset(value);
                }
            });
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // With INFINITE repeats in REVERSE mode, the value sweeps from -1 to 1 and back, so
            // one full back-and-forth takes 6 seconds at constant speed.
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(3000);
        }
        animator.start();
    }

    public void stop() {
        if (ObjectUtils.isNotEmpty(animator)){
            // Cancelling leaves delta at its last value, so the waves freeze in place.
            animator.cancel();
        }
    }
}
