/*
 * Abstract fragment base that keeps one inflated layout for the fragment's life, sets up a shared
 * toolbar, and ties EventBus and OkGo to the view lifecycle. onCreateView inflates getContentView
 * and runs toolbar setup only the first time, returning the same parentView afterwards.
 * onActivityCreated then calls initView and initData and registers with EventBus, and
 * onDestroyView cancels requests tagged with this fragment and unregisters. The activity from
 * onAttach is kept in a public field.
 */
package com.torvolin.custom_common.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.OkGo;
import com.torvolin.core.Event;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    /**
     * Null when the layout has no view with id toolbar; set once, on the first view creation.
     */
    public Toolbar toolbar;
    public TextView tvToolbarRight;

    /**
     * Set in onAttach and not cleared by onDetach.
     */
    public Activity activity;
    /**
     * Survives onDestroyView, so a later onCreateView returns the same hierarchy with its toolbar
     * already set up.
     */
    public View parentView;

    /**
     * Set false at the end of every onResume, so it is true only before the first resume.
     */
    public boolean isFirstIn = true;





    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.v("BaseFragment", "onAttach  "+getClass().getName());
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("BaseFragment", "onCreate  "+getClass().getName());
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("BaseFragment", "onStart  "+getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("BaseFragment", "onResume  "+getClass().getName());
        isFirstIn = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("BaseFragment", "onStop  "+getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("BaseFragment", "onPause  "+getClass().getName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.v("BaseFragment", "onViewCreated  "+getClass().getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("BaseFragment", "onDetach  "+getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("BaseFragment", "onDestroy  "+getClass().getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("BaseFragment", "onDestroyView  "+getClass().getName());
        // Undoes what onActivityCreated sets up, per view: requests tagged with this fragment are
        // cancelled and the subscriber is removed each time the view is destroyed.
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v("BaseFragment", "onActivityCreated  "+getClass().getName());
        // Runs on every view creation, even when parentView is reused, so initView and initData
        // must cope with running again on views already set up.
        initView();
        initData();
        // Registered after initData, so events posted during setup are missed.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        Log.v("BaseFragment", "onEvent  "+event.getClass().getName());
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.v("BaseFragment", "onCreateView  "+getClass().getName());
        // 布局只在首次创建时加载, 之后复用
        if (parentView == null) {
            // Inflated against container without attaching, because the fragment manager attaches
            // the returned view itself.
            parentView = inflater.inflate(getContentView(), container, false);
            initToolbarAndLayout();
        }
        return parentView;
    }


    public abstract int getContentView();

    public abstract void initView();

    public abstract void initData();


    private void initToolbarAndLayout() {
        // Resolved through this class's findViewById, which searches parentView, so this must run
        // after parentView is assigned.
        toolbar = findViewById(R.id.toolbar);

        if (ObjectUtils.isNotEmpty(toolbar)) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards to the host activity's back handling through onBackPressed below.
                    onBackPressed();
                }
            });
            initTvToolbarRight();
        }
    }

    public void initTvToolbarRight() {
        // Unlike the activity version there is no toolbar check here, so toolbar must be non-null;
        // the view is added visible, showing no text yet.
        if (ObjectUtils.isEmpty(tvToolbarRight)) {
            tvToolbarRight = new TextView(toolbar.getContext());
            tvToolbarRight.setTag("tvRight");
            tvToolbarRight.setTextSize(ResourceUtils.getSp(R.dimen.sizeP1));
            tvToolbarRight.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
            int paddingHorizontal = ConvertUtils.dp2px(ResourceUtils.getDp(R.dimen.paddingNormal2));
            int paddingVertical = ConvertUtils.dp2px(8);
            tvToolbarRight.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            tvToolbarRight.setBackgroundResource(R.drawable.ripple_click_no_bg);

            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            toolbar.addView(tvToolbarRight, lp);
        }
    }

    public void showToolbar(boolean show) {
        if (ObjectUtils.isNotEmpty(toolbar)) {
            toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setTvToolbarRight(@StringRes int tvContent, View.OnClickListener onRightClickListener) {
        if (ObjectUtils.isNotEmpty(tvToolbarRight)) {
            tvToolbarRight.setVisibility(View.VISIBLE);
            tvToolbarRight.setText(tvContent);
            tvToolbarRight.setOnClickListener(onRightClickListener);
        }
    }

    public void setToolbarTitle(String title) {
        if (ObjectUtils.isNotEmpty(toolbar)) {
            toolbar.setTitle(title);
        }
    }

    public void setToolbarBg(@DrawableRes int color) {
        if (ObjectUtils.isNotEmpty(toolbar)) {
            toolbar.setBackground(ResourceUtils.getDrawable(color));
        }
    }

    public void onBackPressed() {
        // Does nothing once detached, when getActivity returns null.
        if (ObjectUtils.isNotEmpty(getActivity())) {
            getActivity().onBackPressed();
        }
    }


    public <T extends View> T findViewById(@IdRes int id) {
        // Needs parentView, so it works only once onCreateView has inflated the layout.
        return parentView.findViewById(id);
    }


}
