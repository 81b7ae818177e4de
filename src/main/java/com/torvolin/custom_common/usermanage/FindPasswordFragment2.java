/*
 * This second reset-password page shows which number the code went to and offers a resend link. It
 * hands the finished code to the activity, which moves on to page 2. The activity's countdown
 * locks and relabels the resend link through setTvReGetSMSCode.
 */
package com.torvolin.custom_common.usermanage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.torvolin.core.Event;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.base.BaseFragment;
import com.torvolin.custom_common.widget.CodeEditView;

public class FindPasswordFragment2 extends BaseFragment implements View.OnClickListener, CodeEditView.inputEndListener {
    private FindPasswordActivity activity;
    private TextView tvInputSMSCodeSent;
    private TextView tvReGetSMSCode;
    private CodeEditView cevSMSCode;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast ties this page to FindPasswordActivity; any other host activity throws
        // ClassCastException.
        activity = (FindPasswordActivity) context;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_find_password2;
    }

    @Override
    public void initView() {
        showToolbar(false);
        tvInputSMSCodeSent = findViewById(R.id.tvInputSMSCodeSent);
        cevSMSCode = findViewById(R.id.cevSMSCode);
        tvReGetSMSCode = findViewById(R.id.tvReGetSMSCode);

        tvReGetSMSCode.setOnClickListener(this);
        cevSMSCode.setOnInputEndCallBack(this);

    }

    @Override
    public void initData() {
        // The resend link starts enabled. Only the activity's countdown, which begins after a
        // successful send, locks it.
        setTvReGetSMSCode(0);
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        // Shows the same text as setTvInputSMSCodeSent, but with the number carried by the event
        // instead of the activity's phoneNum.
        if (event instanceof Events.EventFindPasswordPhoneNum) {
            tvInputSMSCodeSent.setText(StringUtils.getString(R.string.user_management_sms_code_sent_f, ((Events.EventFindPasswordPhoneNum) event).phoneNum));
        }
    }

    public void setTvInputSMSCodeSent() {
        // getSMSCode sets phoneNum before sending, so it is filled by the time a success calls
        // this.
        tvInputSMSCodeSent.setText(StringUtils.getString(R.string.user_management_sms_code_sent_f, activity.phoneNum));
    }

    public void setTvReGetSMSCode(int countDown) {
        if (countDown == 0) {
            tvReGetSMSCode.setEnabled(true);
            tvReGetSMSCode.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
            tvReGetSMSCode.setText(StringUtils.getString(R.string.get_ver_code_f, ""));

        }else {
            tvReGetSMSCode.setEnabled(false);
            tvReGetSMSCode.setTextColor(ResourceUtils.getColor(R.color.colorTextMain2));
            tvReGetSMSCode.setText(StringUtils.getString(R.string.get_ver_code_f, countDown));
        }
    }

    @Override
    public void onClick(View v) {
        // The resend link is the only view given this listener, so the view is not checked. The
        // code is resent to the stored number, and index 1 keeps the pager on this page.
        activity.getSMSCode(activity.phoneNum, 1);
    }

    /**
     * 输入结束
     */
    @Override
    public void input(String str) {
        //下一步
        activity.startToEndPage(str);
    }

    /**
     * Nothing happens per keystroke; only the finished code from input is used.
     */
    @Override
    public void afterTextChanged(String str) {

    }
}
