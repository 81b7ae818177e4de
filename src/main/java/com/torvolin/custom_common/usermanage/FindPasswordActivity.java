/*
 * Runs a three-step reset-password flow in a pager that the user cannot swipe: page 0 takes the
 * phone number, page 1 the SMS code and page 2 the new password. The pages call back into
 * getSMSCode, startToEndPage and resetPassword, which keep phoneNum and smsCode here as shared
 * state for the later steps. After each successful code request, a countdown on timerHandler locks
 * the send controls on pages 0 and 1. onDestroy cancels the tagged requests and any pending ticks.
 */
package com.torvolin.custom_common.usermanage;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.rallenex.common.progress.ProgressManager;

import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.custom_common.base.BaseFragment;
import com.torvolin.custom_common.constant.HttpConstance;
import com.torvolin.custom_common.http.Api;
import com.torvolin.custom_common.http.callback.JsonCallback;
import com.torvolin.custom_common.http.params.JsonParamsHelper;
import com.torvolin.custom_common.http.response.BaseResponse;
import com.torvolin.custom_common.utils.DialogUtils;
import com.torvolin.custom_common.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能简述
 * 1) 重置密码
 */
public class FindPasswordActivity extends BaseActivity {
    private NoScrollViewPager nvpFindPassword;
    /**
     * These are the pages in pager order. The handler and callbacks cast index 0 to
     * FindPasswordFragment1 and index 1 to FindPasswordFragment2, so the order set in initData
     * must stay fixed.
     */
    private List<BaseFragment> fragments;
    public String phoneNum;                         //手机号码
    public String smsCode;                          //短信验证码
    /**
     * Holds the seconds left before another code may be requested. It is set to 60 on each
     * successful send and lowered to 0 by timerHandler.
     */
    private int countDown;                          //倒计时时间


    @Override
    public void initView() {
        setToolbarBg(R.color.colorTransparent);
        nvpFindPassword = findViewById(R.id.nvpFindPassword);
        // Pages change only through setCurrentItem calls, so swiping cannot skip a step.
        nvpFindPassword.setNoScroll(true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        fragments.add(new FindPasswordFragment1());
        fragments.add(new FindPasswordFragment2());
        fragments.add(new FindPasswordFragment3());
        // The limit equals the page count, so all three fragments stay alive. This lets
        // timerHandler update pages 0 and 1 even while page 2 is showing.
        nvpFindPassword.setOffscreenPageLimit(fragments.size());
        nvpFindPassword.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After a recreate the pager hands back the restored fragment, not getItem's, so
                // the list keeps the one on screen.
                BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_find_password;
    }

    /**
     * Requests a reset-password SMS code. On success it moves the pager to switchPagerIndex and
     * starts the countdown; both page 0 and page 1 pass index 1. phoneNum is stored before the
     * request is sent, so it is kept even if the request fails.
     */
    public void getSMSCode(String phoneNum, int switchPagerIndex) {
        ProgressManager.instance.showLoading(this);
        this.phoneNum = phoneNum;

        String postJson = JsonParamsHelper.resetPasswordGetSMSCodeJson(phoneNum).toString();
        // The request is tagged with this activity so that onDestroy can cancel it by tag.
        OkGo.<BaseResponse>post(Api.resetPasswordGetSMSCodeApi())
                .tag(this)
                .upJson(postJson)
                .execute(new JsonCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        nvpFindPassword.setCurrentItem(switchPagerIndex);
                        // Index 1 must hold FindPasswordFragment2, or this cast throws.
                        FindPasswordFragment2 findPasswordFragment2 = (FindPasswordFragment2) fragments.get(1);
                        findPasswordFragment2.setTvInputSMSCodeSent();
                        // Worked example: the first tick runs one second after success. It shows
                        // 60 and lowers the count to 59. One tick follows each second until a tick
                        // finds 0, which re-enables both controls, 61 seconds after success.
                        countDown = 60;
                        timerHandler.sendEmptyMessageDelayed(0, 1000);
                    }

                    @Override
                    public void onError(Response<BaseResponse> response) {
                        super.onError(response);
                        // Message 1 resets both send controls and drops any queued tick.
                        timerHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onFinish() {
                        // This runs after both success and error, so the loading view shown at the
                        // start is dismissed either way.
                        ProgressManager.instance.dismiss();
                    }

                    /**
                     * 非正常code
                     */
                    @Override
                    public void notOkCode(int code) {
                        super.notOkCode(code);
                        // Codes other than these two get only the base notOkCode handling.
                        switch (code) {
                            case HttpConstance.CODE_FAILED_TO_SEND_SMS_CODE: {
                                ToastUtils.showShort(R.string.user_management_sms_code_send_fail);
                                break;
                            }
                            case HttpConstance.CODE_SMS_CODE_SEND_TOO_FREQUENTLY: {
                                ToastUtils.showShort(R.string.user_management_sms_code_too_frequent);
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Sends the phone number, SMS code and new password in one request. This is the first request
     * that carries the SMS code, since startToEndPage only stores it. On success LoginManager logs
     * the user out and jumps to the login screen.
     */
    public void resetPassword(String phoneNum, String smsCode, String password) {
        ProgressManager.instance.showLoading(this);
        String postJson = JsonParamsHelper.resetpasswordVerifcicationJson(phoneNum, smsCode, password).toString();
        OkGo.<BaseResponse>post(Api.resetpasswordVerifcicationApi())
                .tag(this)
                .upJson(postJson)
                .execute(new JsonCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        //退出登陆,跳转到登陆页
                        LoginManager.ins.logoutWithJump();
                    }

                    @Override
                    public void onFinish() {
                        ProgressManager.instance.dismiss();
                    }

                    /**
                     * 非正常code
                     */
                    @Override
                    public void notOkCode(int code) {
                        super.notOkCode(code);
                        // Either failure leaves the user on page 2 with a toast. Back from there
                        // returns to the code page.
                        switch (code) {
                            case HttpConstance.CODE_TIMEOUT: {
                                ToastUtils.showShort(R.string.user_management_sms_code_time_out);
                                break;
                            }
                            case HttpConstance.CODE_WRONG_VERIFICATION_CODE: {
                                ToastUtils.showShort(R.string.user_management_sms_code_fail);
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * FindPasswordFragment2 calls this when code entry ends. The code is stored unchecked for
     * resetPassword, and the pager jumps straight to page 2.
     */
    public void startToEndPage(String smsCode) {
        this.smsCode = smsCode;
        nvpFindPassword.setCurrentItem(2);
    }


    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        // On page 0, Back leaves the flow. On later pages it asks for confirmation and then steps
        // back one page, for example from 2 to 1.
        if (nvpFindPassword.getCurrentItem() == 0) {
            finish();
        }else {
            DialogUtils.instance.showTipsAndCommandDialog(this,
                    ResourceUtils.getString(R.string.are_you_sure_go_pre_step),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            nvpFindPassword.setCurrentItem(nvpFindPassword.getCurrentItem() - 1);
                        }
                    });
        }
    }

    /**
     * Drives the countdown: what 0 is a one-second tick and what 1 is a failed request. Returning
     * false lets the plain Handler's own handleMessage run too, and that method does nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            FindPasswordFragment1 findPasswordFragment1 = (FindPasswordFragment1) fragments.get(0);
            FindPasswordFragment2 findPasswordFragment2 = (FindPasswordFragment2) fragments.get(1);

            if (msg.what == 0) {
                // At 0 both controls are re-enabled and ticking stops. Otherwise the current count
                // is shown, then lowered, and the next tick is posted.
                if (countDown == 0) {
                    findPasswordFragment1.setBtnSendSMSCode(0);
                    findPasswordFragment2.setTvReGetSMSCode(0);
                    // Clears any tick still queued so the count cannot keep running after the
                    // reset.
                    timerHandler.removeMessages(0);
                }else {
                    findPasswordFragment1.setBtnSendSMSCode(countDown);
                    findPasswordFragment2.setTvReGetSMSCode(countDown);
                    countDown--;
                    timerHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }else if (msg.what == 1) { //请求失败
                findPasswordFragment1.setBtnSendSMSCode(0);
                findPasswordFragment2.setTvReGetSMSCode(0);
                timerHandler.removeMessages(0);
            }

            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Drops pending ticks and requests so none reach the fragments after the activity is gone.
        OkGo.getInstance().cancelTag(this);
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
