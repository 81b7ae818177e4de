/*
 * A horizontal row of dot images that mirrors a ViewPager's pages. setUpWithViewPager rebuilds one
 * ImageView per adapter page, marks the current page with the checked image and registers this
 * view as the pager's page change listener. onPageSelected then resets every dot to the unchecked
 * image and checks the selected one. Images and spacing come from XML attributes read in the
 * constructor.
 */
package com.torvolin.custom_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.torvolin.custom_common.R;

import java.util.ArrayList;
import java.util.List;

public class PagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Drawable resource ids; -1 when the attribute is absent.
     */
    private int uncheckImg;
    private int checkImg;
    /**
     * Gap between dots in dp; 12 when not set in XML.
     */
    private float marginDp;
    /**
     * Dots in page order, so a page position is also its index here; null until the first setup
     * with a non-empty adapter.
     */
    private List<ImageView> ivs;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public PagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PagerIndicator);
        uncheckImg = typedArray.getResourceId(R.styleable.PagerIndicator_pi_uncheck_img, -1);
        checkImg = typedArray.getResourceId(R.styleable.PagerIndicator_pi_check_img, -1);
        marginDp = typedArray.getFloat(R.styleable.PagerIndicator_pi_margin, 12);
        typedArray.recycle();

        // 设置布局参数(水平排列, 垂直居中)
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        // Clearing old dots and this listener first lets the method be called again without
        // stacking dots or duplicate listeners.
        removeAllViews();
        viewPager.removeOnPageChangeListener(this);
        // With no adapter, or zero pages below, the row stays empty and no listener is added.
        if (ObjectUtils.isEmpty(viewPager.getAdapter()))
            return;
        // Read once here, so a later change in page count needs another call to this method.
        int count = viewPager.getAdapter().getCount();
        if (count <= 0)
            return;

        ivs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(uncheckImg);
            // The dot for the pager's current page is switched to the checked image.
            if (i == viewPager.getCurrentItem()) {
                imageView.setImageResource(checkImg);
            }
            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Converted with the screen density; at density 3, 12 dp gives 36 px.
            layoutParams.rightMargin = ConvertUtils.dp2px(marginDp);
            // The last dot has no right margin, so three pages give margins of 36, 36 and 0 px and
            // no trailing gap.
            if (i == count - 1) {
                layoutParams.rightMargin = 0;
            }
            ivs.add(imageView);
            addView(imageView, layoutParams);
        }
        // Registered only after the dots exist, so onPageSelected always finds a list to update.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Assumes ivs is not null; its caller checks that first.
     */
    private void clearIvsCheck() {
        for (ImageView iv : ivs) {
            iv.setImageResource(uncheckImg);
        }
    }

    /**
     * Scroll progress is ignored; dots change only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Guards against a null or empty list before the first setup.
        if (ObjectUtils.isNotEmpty(ivs)) {
            clearIvsCheck();
            // position indexes ivs directly. A page added after setup has no dot until
            // setUpWithViewPager runs again, so none is checked then.
            if (position < ivs.size())
                ivs.get(position).setImageResource(checkImg);
        }
    }

    /**
     * Scroll state changes do not affect the dots.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
