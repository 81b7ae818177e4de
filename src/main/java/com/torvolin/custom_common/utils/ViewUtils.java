/*
 * View helpers that space letters in an EditText only while it holds text, scale a view while a
 * refresh header is pulled, set library-wide SmartRefreshLayout defaults, size a status-bar
 * placeholder and swallow touches. The refresh defaults apply only to layouts created after
 * initRefreshLayout runs.
 */
package com.torvolin.custom_common.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.listener.OnMultiListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;

public final class ViewUtils {

    /**
     * margin is in ems, as setLetterSpacing expects. Spacing switches on when text goes from empty
     * to non-empty and off when it becomes empty again, so the hint shows unspaced. If the field
     * already has text when this is attached, spacing starts only after it is cleared and retyped.
     */
    public static void addLetterSpacing(EditText editText, float margin) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // s here is the old text, so this fires on the first character typed into an empty
                // field.
                if (ObjectUtils.isEmpty(s)) {
                    editText.setLetterSpacing(margin);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // s here is the new text, so deleting the last character resets spacing to 0.
                if (ObjectUtils.isEmpty(s.toString())) {
                    editText.setLetterSpacing(0.f);
                }
            }

        });
    }

    public static void setSrlScaleRefresh(SmartRefreshLayout srl, View viewScaled, final OnRefreshListener onRefreshListener) {
        srl.setOnMultiListener(new OnMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // Scale runs from 1.0 at percent 0 to 1.3 at percent 1; pulling past the header
                // height keeps growing it, so percent 1.5 gives 1.45.
                float v1 = percent * 0.3f + 1.f;
                viewScaled.setScaleX(v1);
                viewScaled.setScaleY(v1);
            }

            @Override
            public void onHeaderReleased(RefreshHeader refreshHeader, int i, int i1) {
            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader refreshHeader, int i, int i1) {
            }

            @Override
            public void onFooterMoving(RefreshFooter refreshFooter, boolean b, float v, int i, int i1, int i2) {
            }

            @Override
            public void onFooterReleased(RefreshFooter refreshFooter, int i, int i1) {
            }

            @Override
            public void onFooterStartAnimator(RefreshFooter refreshFooter, int i, int i1) {
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState refreshState, RefreshState refreshState1) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Without a listener the refresh finishes at once, so the header does not keep
                // spinning.
                if (ObjectUtils.isNotEmpty(onRefreshListener)) {
                    onRefreshListener.onRefresh(refreshLayout);
                } else {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader refreshHeader, boolean b) {

            }

            @Override
            public void onFooterFinish(RefreshFooter refreshFooter, boolean b) {

            }
        });
    }

    public static void initRefreshLayout() {
        // 全局设置（优先级最低）
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(Context context, RefreshLayout refreshLayout) {
                // 设置全局的基本参数
                refreshLayout.setEnableHeaderTranslationContent(true);
                refreshLayout.setEnableFooterTranslationContent(true);
                // Once no more data is left, the footer does not follow the content.
                refreshLayout.setEnableFooterFollowWhenNoMoreData(false);
                refreshLayout.setEnableAutoLoadMore(false);
                refreshLayout.setEnableOverScrollDrag(true);
                refreshLayout.setEnableOverScrollBounce(true);
                // At 0.65, a 100 px finger drag moves the content 65 px.
                refreshLayout.setDragRate(0.65f);
            }
        });

        // 设置 Header 为 MaterialHeader
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // A new header is built for each layout, in the three primary colours.
                MaterialHeader materialHeader = new MaterialHeader(context);
                materialHeader.setShowBezierWave(false);
                materialHeader.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary3, R.color.colorPrimary6);
                return materialHeader;
            }
        });

        // 设置 Footer 为 球脉冲
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // The footer's balls use the background colour at rest and the primary colour
                // while animating.
                return new BallPulseFooter(context).setNormalColor(ResourceUtils.getColor(R.color.colorBg2))
                        .setAnimatingColor(ResourceUtils.getColor(R.color.colorPrimary));
            }
        });
    }

    public static void setStatusBarHolder(View holder) {
        ViewGroup.LayoutParams params = holder.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // holder must already have LayoutParams, for example from inflation inside a parent; its
        // width and height are overwritten in place.
        params.height = BarUtils.getStatusBarHeight();
        holder.setLayoutParams(params);
    }

    public static void disableTouchView(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes every event, so v's own onTouchEvent never runs and its
                // clicks and long clicks stop firing.
                return true;
            }
        });
    }
}
