/*
 * User info screen that adds a logout link to the base screen. initView assigns the inherited
 * views and the logout link, then calls the base initView. Clicks go to the base handler first,
 * and a logout tap then asks for confirmation before calling LoginManager.ins.logoutWithJump.
 */
package com.torvolin.f4u.usermanage;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.usermanage.LoginManager;
import com.torvolin.custom_common.usermanage.MyInfoBaseActivity;
import com.torvolin.custom_common.utils.DialogUtils;
import com.torvolin.custom_common.widget.NormalFormItem;
import com.torvolin.f4u.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyInfoActivity extends MyInfoBaseActivity {

    private TextView tvLogout;

    @Override
    public void initView() {
        rlMyInfoPortrait = (RelativeLayout) findViewById(R.id.rlMyInfoPortrait);
        nfiNickName = (NormalFormItem) findViewById(R.id.nfiNickName);
        civMyInfoPortrait = (CircleImageView) findViewById(R.id.civMyInfoPortrait);
        nfiMyInfoPhoneNumber = (NormalFormItem) findViewById(R.id.nfiMyInfoPhoneNumber);
        tvLogout = (TextView)this.findViewById(R.id.tvLogout);
        tvLogout.setOnClickListener(this);
        // Called after the assignments, so the inherited fields are already set when the base
        // method runs.
        super.initView();
    }

    @Override
    public void onClick(View v) {
        // The base handler sees every click first; this override only adds the logout branch.
        super.onClick(v);
        if (v == tvLogout) {
            DialogUtils.instance.showTipsAndCommandDialog(this,
                    ResourceUtils.getString(R.string.user_management_are_you_sure_logout),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logout happens only from the dialog's listener, never on the first
                            // tap alone.
                            LoginManager.ins.logoutWithJump();
                        }
                    });

        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_info;
    }
}
