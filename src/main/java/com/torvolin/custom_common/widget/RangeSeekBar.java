/*
 * Draws a track with a coloured segment from leftValue to rightValue and a round thumb at
 * rightValue. A touch maps its x position back to a value, snaps it to a cell step when cells > 0,
 * and clamps it between leftValue plus reserve and max. Only a real change redraws and calls the
 * listener. setRules and setValue store numbers as given, so callers keep min below max and the
 * values in range.
 */
package com.torvolin.custom_common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 区间滑动条：轨道上 leftValue 到 rightValue 一段高亮，拖动的是右侧滑块。
 * With cells > 0 values snap to (max - min) / cells steps and reserve counts cells; the right value
 * keeps at least reserve above the left one. Dragging reports onRangeChanged.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used for the default height and the track width.
     */
    private final float dp = getResources().getDisplayMetrics().density;
    private final int accentColor;
    private float min, max = 100, reserve;
    private int cells;
    private float leftValue, rightValue;
    private boolean touchEnable = true;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        // Reads the theme's colorAccent; with resolveRefs true, value.data holds the final colour.
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        accentColor = value.data;
        // Round caps round off the ends of the track and of the coloured segment.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setRules(float min, float max, float reserve, int cells) {
        this.min = min;
        this.max = max;
        this.reserve = reserve;
        this.cells = cells;
        invalidate();
    }

    /**
     * Values are stored without snapping or clamping; only touches apply the rules.
     */
    public void setValue(float leftValue, float rightValue) {
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        invalidate();
    }

    /** redraw: show the enabled or greyed look at once. */
    public void setTouchEnable(boolean enable, boolean redraw) {
        touchEnable = enable;
        if (redraw) {
            invalidate();
        }
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height defaults to 32 dp unless the spec fixes or
        // limits it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (32 * dp), heightMeasureSpec));
    }

    private float radius() {
        // The thumb radius is a third of the height, so the thumb takes two thirds of the view's
        // height.
        return getHeight() / 3f;
    }

    private float xOf(float value) {
        float r = radius();
        // The track runs from r to width - r, so a thumb at min or max stays inside the view. With
        // width 400, height 30 (r 10), min 0 and max 100, a value of 50 lands at 10 + 0.5 × 380 =
        // 200.
        return r + (value - min) / (max - min) * (getWidth() - 2 * r);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // While touch is off, a fixed colour replaces the accent to give the disabled look.
        int color = touchEnable ? accentColor : 0xFFBDBDBD;
        paint.setStrokeWidth(4 * dp);
        paint.setColor(0xFFE0E0E0);
        canvas.drawLine(xOf(min), y, xOf(max), y, paint);
        paint.setColor(color);
        canvas.drawLine(xOf(leftValue), y, xOf(rightValue), y, paint);
        // Only the right end gets a thumb; the left end has no handle and is changed only through
        // setValue.
        canvas.drawCircle(xOf(rightValue), y, radius(), paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled the touch is not consumed, so it passes to the views behind.
        if (!touchEnable) {
            return false;
        }
        // Stops scrolling parents from taking over the drag until the finger lifts.
        getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        float r = radius();
        // Inverse of xOf: with r 10, width 400, min 0 and max 100, x = 200 gives 190 / 380 × 100 =
        // 50.
        float value = min + (event.getX() - r) / (getWidth() - 2 * r) * (max - min);
        float step = cells > 0 ? (max - min) / cells : 0;
        if (step > 0) {
            // With cells 10 over 0 to 100 the step is 10, so 47 rounds to 50; with cells 0 the
            // value is left unsnapped.
            value = min + Math.round((value - min) / step) * step;
        }
        // The floor is leftValue plus reserve cells (reserve × step) when snapping, or plus
        // reserve in value units otherwise. Example: left 20, reserve 2, step 10 turns anything
        // below 40 into 40. The min is applied last, so max wins if the floor exceeds it.
        value = Math.min(max, Math.max(leftValue + (step > 0 ? reserve * step : reserve), value));
        // A move that lands on the same value, common with snapping, neither redraws nor notifies.
        if (value != rightValue) {
            rightValue = value;
            invalidate();
            if (listener != null) {
                listener.onRangeChanged(this, leftValue, rightValue);
            }
        }
        return true;
    }

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue);
    }
}
