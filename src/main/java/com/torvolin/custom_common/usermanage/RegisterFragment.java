/*
 * Registration page: the user asks for an SMS code, which starts a 60-second countdown on the code
 * button, then submits the phone number, the code and a password. Both actions check the phone
 * with PhoneNumberValidateHelper, and registration also needs a non-empty code and a password of
 * at least six characters. A successful registration posts EventRegisterSuccess with the phone
 * number and password, and LoginFragment answers it by logging in. Back presses post
 * EventSwitchVp, the event the login page's register link also sends.
 */
package com.torvolin.custom_common.usermanage;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.rallenex.common.progress.ProgressManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.base.BaseFragment;
import com.torvolin.custom_common.constant.HttpConstance;
import com.torvolin.custom_common.http.Api;
import com.torvolin.custom_common.http.callback.JsonCallback;
import com.torvolin.custom_common.http.params.JsonParamsHelper;
import com.torvolin.custom_common.http.response.BaseResponse;
import com.torvolin.custom_common.usermanage.response.RegisterResponse;
import com.torvolin.custom_common.usermanage.utils.PhoneNumberValidateHelper;
import com.torvolin.custom_common.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册
 *
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvFragRegTitle;
    private EditText etFragRegPhoneNum;
    private EditText etFragRegVerCode;
    private EditText etFragRegPassword;
    private TextView tvFragRegGetCode;
    private Button btnFragRegRegister;

    /**
     * Seconds left before the code button is enabled again; 0 means the countdown has ended.
     */
    private int countDown;

    //倒计时
    private Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(countDown == 0){
                setTvFragRegGetCodeEnable();
            }else{
                tvFragRegGetCode.setEnabled(false);
                tvFragRegGetCode.setText(StringUtils.getString(R.string.get_ver_code_f, countDown));
                countDown--;
                timerHandler.sendEmptyMessageDelayed(0,1000);
            }
            return false;
        }
    });

    @Override
    public void initView() {
        showToolbar(true);
        setToolbarBg(R.color.colorTransparent);
        tvFragRegTitle = (TextView) findViewById(R.id.tvFragRegTitle);
        etFragRegPhoneNum = (EditText) findViewById(R.id.etFragRegPhoneNum);
        etFragRegVerCode = (EditText) findViewById(R.id.etFragRegVerCode);
        etFragRegPassword = (EditText) findViewById(R.id.etFragRegPassword);
        tvFragRegGetCode = (TextView) findViewById(R.id.tvFragRegGetCode);
        btnFragRegRegister = (Button) findViewById(R.id.btnFragRegRegister);

        ViewUtils.addLetterSpacing(etFragRegVerCode, 0.1f);
        ViewUtils.addLetterSpacing(etFragRegPassword, 0.3f);

        btnFragRegRegister.setOnClickListener(this);
        tvFragRegGetCode.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // An empty format argument gives the plain button text with no count.
        tvFragRegGetCode.setText(StringUtils.getString(R.string.get_ver_code_f,""));
        tvFragRegGetCode.setEnabled(true);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_register;
    }

    @Override
    public void onClick(View v) {
        if (v == btnFragRegRegister) {
            // The checks run in order and stop at the first failure, so only one toast appears.
            if (!PhoneNumberValidateHelper.isValid(etFragRegPhoneNum.getText().toString())) {
                ToastUtils.showShort(R.string.user_management_invalid_phone);
                return;
            }

            if (ObjectUtils.isEmpty(etFragRegVerCode.getText().toString())) {
                ToastUtils.showShort(R.string.user_management_please_input_ver_code);
                return;
            }

            // Length only: six characters is the minimum, the same as in the login check.
            if (etFragRegPassword.getText().toString().length() < 6) {
                ToastUtils.showShort(R.string.user_management_invalid_password);
                return;
            }

            register(etFragRegPhoneNum.getText().toString(),
                    etFragRegVerCode.getText().toString(),
                    etFragRegPassword.getText().toString());
        }

        if (v == tvFragRegGetCode) {
            //验证手机号
            if (!PhoneNumberValidateHelper.isValid(etFragRegPhoneNum.getText().toString())) {
                ToastUtils.showShort(R.string.user_management_invalid_phone);
                return;
            }
            // The countdown starts before the request, so the button is locked while the code is
            // being sent. The first tick is posted with what 1; later ticks use what 0.
            countDown = 60;
            timerHandler.sendEmptyMessage(1);
            if(PhoneNumberValidateHelper.isValid(etFragRegPhoneNum.getText().toString())) {
                getSMSCode();
            }else{
                ToastUtils.showShort(R.string.user_management_invalid_phone);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pending ticks are dropped so no countdown runs against the views of a destroyed
        // fragment.
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler = null;
        super.onDestroy();
    }

    /**
     * 获取短信验证码
     */
    private void getSMSCode(){
        // No loading dialog is shown here; the countdown button is the only feedback.
        OkGo.<BaseResponse>post(Api.registerBySMSApi())
                .tag(this)
                .upJson(JsonParamsHelper.registerBySMSCodeJson(
                        etFragRegPhoneNum.getText().toString()))
                .execute(new JsonCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {

                    }

                    @Override
                    public void onError(Response<BaseResponse> response) {
                        super.onError(response);
                        // A failed request unlocks the button at once, so the user can ask again.
                        setTvFragRegGetCodeEnable();
                    }

                    @Override
                    public void notOkCode(int code) {
                        super.notOkCode(code);
                        // Only these three codes get a specific toast; for any server code the
                        // button keeps counting down.
                        if (code == HttpConstance.CODE_FAILED_TO_SEND_SMS_CODE) {
                            ToastUtils.showShort(R.string.user_management_sms_code_send_fail);
                        } else if (code == HttpConstance.CODE_ACCOUNT_ALREADY_EXIST) {
                            ToastUtils.showShort(R.string.user_management_account_exist);
                        } else if (code == HttpConstance.CODE_SMS_CODE_SEND_TOO_FREQUENTLY) {
                            ToastUtils.showShort(R.string.user_management_sms_code_too_frequent);
                        }
                    }
                });
    }

    /**
     * 注册
     */
    private void register(String phoneNum, String verCode, String password){
        ProgressManager.instance.showLoading(getActivity());
        OkGo.<RegisterResponse>post(Api.registerApi())
                .tag(this)
                .upJson(JsonParamsHelper.registerJson(
                        phoneNum, verCode, password,
                        ResourceUtils.getString(R.string.user_management_is_not_set)))
                .execute(new JsonCallback<RegisterResponse>(RegisterResponse.class) {
                    @Override
                    public void onSuccess(Response<RegisterResponse> response) {
                        // Hands the same phone number and password to LoginFragment through
                        // EventBus.
                        EventBus.getDefault().post(
                                new Events.EventRegisterSuccess(phoneNum, password));
                    }

                    @Override
                    public void onFinish() {
                        ProgressManager.instance.dismiss();
                    }

                    @Override
                    public void notOkCode(int code) {
                        super.notOkCode(code);
                        // Timeout and wrong code get their own messages; any other code shows the
                        // general registration failure.
                        if (code == HttpConstance.CODE_TIMEOUT) {
                            ToastUtils.showShort(R.string.user_management_sms_code_time_out);
                        } else if (code == HttpConstance.CODE_WRONG_VERIFICATION_CODE) {
                            ToastUtils.showShort(R.string.user_management_sms_code_fail);
                        } else {
                            ToastUtils.showShort(R.string.user_management_register_fail);
                        }
                    }
                });
    }

    /**
     * 重置获取短信验证码按钮为可点击
     */
    private void setTvFragRegGetCodeEnable(){
        tvFragRegGetCode.setEnabled(true);
        tvFragRegGetCode.setText(StringUtils.getString(R.string.get_ver_code_f,""));
        // Removing the pending what-0 ticks stops the countdown, so the reset text is not
        // overwritten a second later.
        timerHandler.removeMessages(0);
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new Events.EventSwitchVp());
    }
}
