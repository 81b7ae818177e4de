/*
 * Entry screen that either forwards a logged-in user to MainActivity or reveals the login and
 * register buttons. onCreate finishes at once when the intent carries
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT; otherwise it inflates the layout, binds the views, then lets
 * jumpNext decide. The check needs both the token and the user id in UserData to be non-empty.
 * Login and register both open LoginActivity with a jump type and close the splash, while the
 * privacy and agreement links open a web page on top of it.
 */
package com.torvolin.f4u.main.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.common.WebViewActivity;
import com.torvolin.custom_common.constant.IntentExtraKeys;
import com.torvolin.custom_common.constant.WebConstance;
import com.torvolin.custom_common.usermanage.LoginActivity;
import com.torvolin.custom_common.usermanage.data.UserData;
import com.torvolin.custom_common.utils.AnimatorUtils;
import com.torvolin.f4u.R;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvSplashLogin;
    private TextView tvSplashRegister;
    private TextView tvPrivacy;
    private TextView tvAgreement;

    public SplashActivity() {
    }

    public void initView() {
        // Sets the status bar to a 40% translucent black.
        BarUtils.setStatusBarColor(this, ResourceUtils.getColor(R.color.colorBlackTrans40));
        tvSplashRegister = (TextView)this.findViewById(R.id.tvSplashRegister);
        tvSplashLogin = (TextView)this.findViewById(R.id.tvSplashLogin);
        tvAgreement = (TextView)this.findViewById(R.id.tvAgreement);
        tvPrivacy = (TextView)this.findViewById(R.id.tvPrivacy);
        this.tvSplashRegister.setOnClickListener(this);
        this.tvSplashLogin.setOnClickListener(this);
        this.tvAgreement.setOnClickListener(this);
        this.tvPrivacy.setOnClickListener(this);
    }

    public void initData() {
        this.jumpNext();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Already running underneath: just bring the existing task to front
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            this.finish();
        } else {
            // initView must run before initData, because jumpNext may call showLoginAndRegister,
            // which uses the text views bound in initView.
            this.setContentView(this.getContentView());
            this.initView();
            this.initData();
        }

    }

    private void jumpNext() {
        // A token without a user id, or the other way round, counts as logged out.
        if (!ObjectUtils.isEmpty(UserData.instance.getToken()) && !ObjectUtils.isEmpty(UserData.instance.getUserId())) {
            ActivityUtils.startActivity(MainActivity.class);
            // Finishing takes the splash off the back stack, so Back from MainActivity does not
            // return here.
            this.finish();
        } else {
            this.showLoginAndRegister();
        }

    }

    private void showLoginAndRegister() {
        this.tvSplashLogin.setVisibility(View.VISIBLE);
        // Each button slides from a translation of 200 to 0 while fading from alpha 0 to 1, both
        // over 1000 ms and decelerating; the four animators start together.
        ObjectAnimator animator1 = AnimatorUtils.getTranslationYAnim(this.tvSplashLogin, 1000, 200.0F, 0.0F);
        animator1.setInterpolator(new DecelerateInterpolator());
        animator1.start();
        ObjectAnimator animator2 = AnimatorUtils.getAlphaAnim(this.tvSplashLogin, 1000, 0.0F, 1.0F);
        animator2.setInterpolator(new DecelerateInterpolator());
        animator2.start();
        this.tvSplashRegister.setVisibility(View.VISIBLE);
        ObjectAnimator animator3 = AnimatorUtils.getTranslationYAnim(this.tvSplashRegister, 1000, 200.0F, 0.0F);
        animator3.setInterpolator(new DecelerateInterpolator());
        animator3.start();
        ObjectAnimator animator4 = AnimatorUtils.getAlphaAnim(this.tvSplashRegister, 1000, 0.0F, 1.0F);
        animator4.setInterpolator(new DecelerateInterpolator());
        animator4.start();
    }

    public void onClick(View view) {
        Intent intent;
        if (view == this.tvSplashRegister) {
            intent = new Intent(this, LoginActivity.class);
            // The jump type is the only difference between the two paths: JUMP_TYPE_REGISTER for
            // register, JUMP_TYPE_LOGIN for login.
            intent.putExtra(IntentExtraKeys.EXTRA_JUMP_TYPE, LoginActivity.JUMP_TYPE_REGISTER);
            ActivityUtils.startActivity(intent);
            // The splash is closed on both login paths, so leaving LoginActivity does not show it
            // again.
            this.finish();
        } else if (view == this.tvSplashLogin) {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra(IntentExtraKeys.EXTRA_JUMP_TYPE, LoginActivity.JUMP_TYPE_LOGIN);
            ActivityUtils.startActivity(intent);
            this.finish();
        } else if (view == this.tvPrivacy) {
            // The web pages open without finishing the splash, so going back returns to it with
            // its buttons still shown.
            WebViewActivity.gotoWeb(ResourceUtils.getString(R.string.user_privacy_statement_title), WebConstance.URL_PRIVACY, this);
        } else if (view == this.tvAgreement) {
            WebViewActivity.gotoWeb(ResourceUtils.getString(R.string.user_agreement_titile), WebConstance.URL_AGREEMENT, this);
        }

    }

    public int getContentView() {
        return R.layout.activity_splash;
    }
}
