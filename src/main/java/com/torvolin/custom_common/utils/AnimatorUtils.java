/*
 * Builds view animations. The getters return configured but unstarted ObjectAnimators for
 * translationY and alpha, while the other helpers start their animators at once. Translation and
 * vector recoloring drive a plain 0-to-1 ValueAnimator and compute each frame's values from that
 * fraction, so one decelerating curve paces both axes or all colors. No state is kept between
 * calls, and every call creates a new animator.
 */
package com.torvolin.custom_common.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;

/**
 * Description:属性动画常用操作<br>
 */

public class AnimatorUtils {

    /**
     * The caller must call start(). With a single value the animation runs from the view's current
     * translationY to that value.
     */
    public static ObjectAnimator getTranslationYAnim(View v, int duration, float... values) {
        return ObjectAnimator.ofFloat(v, "translationY", values).setDuration(duration);
    }

    public static ObjectAnimator getAlphaAnim(View v, int duration, float... values) {
        return ObjectAnimator.ofFloat(v, "alpha", values).setDuration(duration);
    }

    public static void startTranslationXY(final View view, final float startX, final float endX,
                                          final float startY, final float endY, long duration) {
        startTranslationXY(view, startX, endX, startY, endY, duration, null);
    }

    /**
     * view移动动画
     */
    public static void startTranslationXY(final View view, final float startX, final float endX,
                                          final float startY, final float endY, long duration,
                                          AnimatorListenerAdapter animatorListener) {
        // X and Y are both derived linearly from this one fraction, so the two axes arrive
        // together.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentFraction = (float) animation.getAnimatedValue();
                // Example: startX 0 and endX 100 at an interpolated fraction of 0.5 give 50.
                float translationX = startX + (currentFraction * (endX - startX));
                float translationY = startY + (currentFraction * (endY - startY));
                view.setTranslationX(translationX);
                view.setTranslationY(translationY);
            }
        });

        // The listener is optional, and null is skipped.
        if (ObjectUtils.isNotEmpty(animatorListener)) {
            valueAnimator.addListener(animatorListener);
        }
        valueAnimator.start();
    }


    /**
     * Expanding turns the view from 0 to 180 degrees and collapsing turns it from 180 back to 0,
     * over 200 ms.
     */
    public static void toggleIvExpand(boolean isExpand, View ivExpand) {
        float start = 0.0f;
        float end = 180;
        if (!isExpand) {
            start = 180;
            end = 0;
        }
        ObjectAnimator rotation = ObjectAnimator.ofFloat(ivExpand, "rotation", start, end);
        rotation.setDuration(200);
        rotation.setInterpolator(new DecelerateInterpolator());
        rotation.start();
    }

    /**
     * colorNodes, oldColorNode and newColorNode are parallel arrays: entry i names a vector path
     * and gives its start and end fill color. The loop length comes from colorNodes, so both color
     * arrays need at least as many entries. drawable_id must contain paths with those names.
     */
    public static void colorAnimator(final String[] colorNodes, final int[] oldColorNode, final int[] newColorNode, final Context context, final int drawable_id, final ImageView imageView) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentFraction = (float) animation.getAnimatedValue();
                Log.v("AnimatorUtils", currentFraction + "");
                ArgbEvaluator argbEvaluator = new ArgbEvaluator();

                //1.创建VectorChildFinder对象来找到图片中的子Path。
                VectorChildFinder vector = new VectorChildFinder(context, drawable_id, imageView);

                // Each frame sets every named path's fill to a blend of old toward new by the
                // current fraction: fraction 0 gives the old color and 1 gives the new one.
                for (int i = 0; i < colorNodes.length; i++) {
                    //需要修改的PATH图层Name
                    Log.v("AnimatorUtils", colorNodes[i]);

                    //2.获取所需的PATH图层
                    VectorDrawableCompat.VFullPath path1 = vector.findPathByName(colorNodes[i]);
                    //3.设置图层颜色

                    int blendedColor = (int) argbEvaluator.evaluate(currentFraction, oldColorNode[i], newColorNode[i]);

                    Log.v("AnimatorUtils", blendedColor + " color");
                    path1.setFillColor(blendedColor);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 不停闪烁
     */
    public static AlphaAnimation getInfinityAlpha() {
        // Alpha goes from opaque to 0.3 in one second, then back in reverse, repeating without
        // end. The animation is not started, so the caller applies it to a view.
        AlphaAnimation anim = new AlphaAnimation(1, 0.3f);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    /**
     * 旋转动画
     *
     * @return 返回动画操作对象，可以调用isRunning方法判断动画是否结束
     */
    public static ObjectAnimator rotationAnimator(View v, float start, float end, int count, int mode, TimeInterpolator linearInterpolator) {
        // One pass from start to end lasts one second. count and mode feed setRepeatCount and
        // setRepeatMode; for example, ValueAnimator.INFINITE with ValueAnimator.RESTART spins
        // until cancelled. The animator is already running when returned.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "rotation", start, end);
        anim.setDuration(1000);
        anim.setInterpolator(linearInterpolator);
        anim.setRepeatCount(count);
        anim.setRepeatMode(mode);
        anim.start();
        return anim;
    }
}
