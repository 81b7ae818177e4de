/*
 * Hosts login and registration as two pages of a pager that cannot be swiped. The intent's jump
 * type picks the starting page, and an EventSwitchVp flips between the two pages. Back on the
 * login page exits the app; on the registration page it is passed to that fragment.
 */
package com.torvolin.custom_common.usermanage;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.AppUtils;
import com.torvolin.core.Event;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.custom_common.base.BaseFragment;
import com.torvolin.custom_common.constant.IntentExtraKeys;
import com.torvolin.custom_common.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能简述
 * 1) 登录界面
 */
public class LoginActivity extends BaseActivity {
    /**
     * These are the values for the EXTRA_JUMP_TYPE extra. A missing extra counts as login, and any
     * value other than JUMP_TYPE_LOGIN opens registration.
     */
    public static final int JUMP_TYPE_LOGIN = 1;
    public static final int JUMP_TYPE_REGISTER = 2;
    private NoScrollViewPager vpLoginAndReg;
    private List<BaseFragment> fragments;

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        showToolbar(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        vpLoginAndReg = findViewById(R.id.vpLoginAndReg);

    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        if (event instanceof Events.EventSwitchVp) {
            // (current + 1) % 2 toggles the page: 0 goes to 1, and 1 goes back to 0.
            vpLoginAndReg.setCurrentItem((vpLoginAndReg.getCurrentItem() + 1) % 2);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        fragments.add(new LoginFragment());
        fragments.add(new RegisterFragment());
        vpLoginAndReg.setNoScroll(true);
        // Keeps both pages alive, so switching does not rebuild either fragment.
        vpLoginAndReg.setOffscreenPageLimit(2);
        vpLoginAndReg.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        int jumpType = getIntent().getIntExtra(IntentExtraKeys.EXTRA_JUMP_TYPE, JUMP_TYPE_LOGIN);
        if (jumpType == JUMP_TYPE_LOGIN) {
            vpLoginAndReg.setCurrentItem(0);
        }else {
            vpLoginAndReg.setCurrentItem(1);
        }
    }

    @Override
    public void onBackPressed() {
        if (vpLoginAndReg.getCurrentItem() == 0) {
            AppUtils.exitApp();
        }else {
            // Index 1 is the RegisterFragment, so its own onBackPressed decides what Back does
            // there.
            fragments.get(1).onBackPressed();
        }
    }
}
