/*
 * Phone-number login page: it checks the typed account and password, posts them as JSON to the
 * login API, and on success fills the UserData singleton, adds the account id to OkGo's common
 * headers and has LoginManager open the main screen. The same doLogin path runs when the register
 * page posts EventRegisterSuccess, so a new account is logged in without retyping. In debug builds
 * a label shows the current API host. Tapping it opens an address input; if the result is a URL,
 * it replaces Api.API_HOST, is saved to system preferences and is shown again by initTestUi.
 */
package com.torvolin.custom_common.usermanage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.rallenex.common.progress.ProgressManager;
import cn.rallenex.common.utils.StringUtil;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.torvolin.core.Event;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.base.BaseFragment;
import com.torvolin.custom_common.constant.HttpConstance;
import com.torvolin.custom_common.constant.IntentExtraKeys;
import com.torvolin.custom_common.constant.RequestCodeConstance;
import com.torvolin.custom_common.constant.SPKey;
import com.torvolin.custom_common.http.Api;
import com.torvolin.custom_common.http.callback.JsonCallback;
import com.torvolin.custom_common.http.params.JsonParamsHelper;
import com.torvolin.custom_common.usermanage.data.UserData;
import com.torvolin.custom_common.usermanage.response.LoginResponse;
import com.torvolin.custom_common.usermanage.utils.PhoneNumberValidateHelper;
import com.torvolin.custom_common.utils.MySPUtils;
import com.torvolin.custom_common.utils.TestUtils;
import com.torvolin.custom_common.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机号登录
 *
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText etLoginAccount;
    private EditText etLoginPassword;
    private Button btnLogin;
    private TextView tvLoginForgetPassword;
    private TextView tvLoginRegister;
    /**
     * Bound in initTestUi rather than with the other views, because that method also re-runs on a
     * host change and after an address edit to refresh the label text.
     */
    private TextView tvModifyServerAddress;

    @Override
    public int getContentView() {
        return R.layout.fragment_login;
    }

    @Override
    public void initView() {
        showToolbar(false);
        etLoginAccount = (EditText) findViewById(R.id.etLoginAccount);
        etLoginPassword = (EditText) findViewById(R.id.etLoginPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvLoginForgetPassword = (TextView) findViewById(R.id.tvLoginForgetPassword);
        tvLoginRegister = (TextView) findViewById(R.id.tvLoginRegister);
        // Binds the debug label before any tap can reach onClick, which compares against
        // tvModifyServerAddress.
        initTestUi();

        btnLogin.setOnClickListener(this);
        tvLoginForgetPassword.setOnClickListener(this);
        tvLoginRegister.setOnClickListener(this);

        ViewUtils.addLetterSpacing(etLoginPassword, 0.3f);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        // Registration hands over its phone number and password, so the new account logs in
        // through the same validation and request as a button tap.
        if (event instanceof Events.EventRegisterSuccess) {
            Events.EventRegisterSuccess eventTyped = (Events.EventRegisterSuccess) event;
            doLogin(eventTyped.phoneNumber, eventTyped.password);
        }
        // The host has changed elsewhere, so the debug label is redrawn to show the new
        // Api.API_HOST.
        if (event instanceof Events.EventApiHostChange) {
            initTestUi();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            // The account is trimmed before validation. The password is sent as typed, as register
            // and reset store it.
            doLogin(etLoginAccount.getText().toString().trim(),
                    etLoginPassword.getText().toString());
        }

        // Posts EventSwitchVp, the same event RegisterFragment posts from its back handler.
        if (v == tvLoginRegister) {
            EventBus.getDefault().post(new Events.EventSwitchVp());
        }

        if (v == tvLoginForgetPassword) {
            ActivityUtils.startActivity(FindPasswordActivity.class);
        }

        // This view only gets this listener in debug builds, since initTestUi sets it only there.
        if (v == tvModifyServerAddress) {
            TestUtils.gotoSetServerAddress(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: other request codes can arrive here, and a cancelled input
        // brings no result.
        if (resultCode == Activity.RESULT_OK
                && requestCode == RequestCodeConstance.REQUEST_CODE_SINGLE_INPUT) {
            if (ObjectUtils.isNotEmpty(data)) {
                String inputAddress = data.getStringExtra(IntentExtraKeys.EXTRA_SINGLE_INPUT_RESULT);
                // Empty input, or text that RegexUtils does not accept as a URL, is dropped
                // without a message; the host, the stored value and the label stay as they were.
                if (ObjectUtils.isEmpty(inputAddress))
                    return;
                if (!RegexUtils.isURL(inputAddress))
                    return;
                ToastUtils.showLong(StringUtils.getString(R.string.modify_server_address_success, inputAddress));
                // The in-memory host changes first, then the value is saved under
                // SPKey.KEY_SERVER_ADDRESS in the system preference file, and initTestUi shows it.
                Api.API_HOST = inputAddress;
                MySPUtils.putString(MySPUtils.NAME_SYSTEM, SPKey.KEY_SERVER_ADDRESS, inputAddress);
                initTestUi();
            }
        }
    }

    /**
     * 登录
     */
    private void doLogin(String phoneNumber, String password) {
        // Invalid input stops here with a toast, before the loading dialog appears, so nothing
        // needs dismissing.
        if (!verifyLogin(phoneNumber, password)) return;
        ProgressManager.instance.showLoading(getActivity());
        // Tagged with this fragment so OkGo can cancel the request by tag.
        OkGo.<LoginResponse>post(Api.loginApi())
                .tag(this)
                .upJson(JsonParamsHelper.loginJson(
                        phoneNumber, password))
                .execute(new JsonCallback<LoginResponse>(LoginResponse.class) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LoginResponse> response) {
                        LoginResponse loginResponse = response.body();
                        // All user fields are read from loginResponse.data without a null check on
                        // the body or its data.
                        UserData.instance.setUserId(loginResponse.data.getId());
                        UserData.instance.setToken(loginResponse.data.getToken());
                        UserData.instance.setPhoneNum(loginResponse.data.getPhoneNum());
                        UserData.instance.setAvatar(loginResponse.data.getAvatar());
                        UserData.instance.setNickName(loginResponse.data.getNickName());
                        UserData.instance.setLoginTs(loginResponse.data.getLoginTs());
                        // Kept in OkGo's shared headers, so each later request made through OkGo
                        // carries the logged-in account id.
                        OkGo.getInstance().getCommonHeaders().put("masterAccountId",
                                loginResponse.data.getId());

                        // The main screen is opened by the LoginCallback given to
                        // LoginManager.init; with none set, only LoginActivity is closed.
                        LoginManager.ins.jumpToMain();
                        ActivityUtils.finishActivity(LoginActivity.class);
                    }

                    @Override
                    public void notOkCode(int code) {
                        super.notOkCode(code);
                        // Unknown account and wrong password share one message, so the toast does
                        // not say which of the two failed; every other code gets the general
                        // failure text.
                        if (code == HttpConstance.CODE_ACCOUNT_NOT_EXIST || code == HttpConstance.CODE_WRONG_PASSWORD) {
                            ToastUtils.showShort(R.string.user_management_account_or_password_error);
                        } else {
                            ToastUtils.showShort(R.string.user_management_login_failed);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls this after both success and failure, so the loading dialog
                        // from doLogin is closed either way.
                        ProgressManager.instance.dismiss();
                    }
                });
    }

    private boolean verifyLogin(String phoneNumber, String password) {
        if (!PhoneNumberValidateHelper.isValid(phoneNumber)) {
            ToastUtils.showShort(R.string.user_management_invalid_phone);
            return false;
        }
        // Only the length is checked: for example, a 5-character password is refused and a
        // 6-character one goes to the server.
        if (StringUtil.length(password) < 6) {
            ToastUtils.showShort(R.string.user_management_invalid_password);
            return false;
        }
        return true;
    }

    /**
     * Looks the view up again on each call. In debug builds it shows the label with the resource
     * text, a newline and the current host, and makes it clickable; otherwise it hides the label.
     */
    private void initTestUi() {
        tvModifyServerAddress = (TextView) findViewById(R.id.tvModifyServerAddress);
        if (AppUtils.isAppDebug()) {
            tvModifyServerAddress.setVisibility(View.VISIBLE);
            tvModifyServerAddress.setText(ResourceUtils.getString(R.string.modify_server_address)
                    + "\n" + Api.API_HOST);
            tvModifyServerAddress.setOnClickListener(this);
        } else {
            tvModifyServerAddress.setVisibility(View.GONE);
        }
    }
}
