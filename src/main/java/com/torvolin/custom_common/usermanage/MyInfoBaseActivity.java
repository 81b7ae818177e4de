/*
 * Base screen for the user's own profile: it shows the avatar, the nickname and a read-only phone
 * number from UserData, and lets the user change the nickname and the avatar. Subclasses supply
 * the layout and must set the public view fields before initView, which only attaches listeners. A
 * new nickname comes from SingleInputActivity and is sent with a PUT request. A new avatar is
 * picked, cropped and compressed, each step started by an event, and the compressed file is
 * uploaded and then deleted. Successful changes update UserData and post refresh events.
 */
package com.torvolin.custom_common.usermanage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.rallenex.common.progress.ProgressManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.torvolin.core.Event;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.custom_common.common.SingleInputActivity;
import com.torvolin.custom_common.constant.FuncConstance;
import com.torvolin.custom_common.constant.IntentExtraKeys;
import com.torvolin.custom_common.http.Api;
import com.torvolin.custom_common.http.callback.JsonCallback;
import com.torvolin.custom_common.http.params.JsonParamsHelper;
import com.torvolin.custom_common.http.response.BaseResponse;
import com.torvolin.custom_common.ims.MultiImageSelector;
import com.torvolin.custom_common.usermanage.data.UserData;
import com.torvolin.custom_common.usermanage.response.PortraitModifyResponse;
import com.torvolin.custom_common.utils.CacheFileUtils;
import com.torvolin.custom_common.utils.GlideUtils;
import com.torvolin.custom_common.utils.PictureUtils;
import com.torvolin.custom_common.widget.NormalFormItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人信息界面
 *
 */

public abstract class MyInfoBaseActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Request code for the nickname input screen, matched in onActivityResult.
     */
    private final static int REQUEST_CODE_SINGLE_INPUT_NICKNAME = 618;

    public CircleImageView civMyInfoPortrait;
    public RelativeLayout rlMyInfoPortrait;
    public NormalFormItem nfiMyInfoPhoneNumber;
    public NormalFormItem nfiNickName;
    /**
     * Compressed portrait waiting for upload; each new compression replaces it and deletes the old
     * file, and a successful upload deletes it.
     */
    public File portraitFile;

    /**
     * 修改昵称
     */
    public void updateNickName(final String nickname) {
        ProgressManager.instance.showLoading(this);
        Log.v("updateNickName", nickname + "  " + nickname.length());
        // The form and UserData change only in onSuccess, so a failed request leaves the old
        // nickname shown.
        OkGo.<BaseResponse>put(Api.modifyUserNickNameApi())
                .tag(this)
                .upJson(JsonParamsHelper.modifyUserNicknameJson(nickname))
                .execute(new JsonCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        nfiNickName.setValue(nickname);
                        UserData.instance.setNickName(nickname);
                        EventBus.getDefault().post(new com.torvolin.custom_common.common.Events.EventRefreshAllData());
                    }

                    @Override
                    public void onFinish() {
                        ProgressManager.instance.dismiss();
                    }
                });
    }

    public void updatePortrait() {
        // Does nothing if there is no file, if the file is already gone (for example after a
        // successful upload), or if ImageUtils does not see it as an image.
        if (ObjectUtils.isEmpty(portraitFile) || !portraitFile.exists() || !ImageUtils.isImage(portraitFile))
            return;
        ProgressManager.instance.showLoading(this);
        // Sent as a multipart field named file to a URL built from the current user id.
        OkGo.<PortraitModifyResponse>post(Api.modifyPortraitApi(UserData.instance.getUserId()))
                .tag(this)
                .params("file", portraitFile)
                .execute(new JsonCallback<PortraitModifyResponse>(PortraitModifyResponse.class) {
                    @Override
                    public void onSuccess(Response<PortraitModifyResponse> response) {
                        // The local copy is deleted once the server has accepted it.
                        portraitFile.delete();
                        UserData.instance.setAvatar(response.body().data.getAvatar());
                        EventBus.getDefault().post(new Events.EventRefreshUserPortrait());
                    }

                    @Override
                    public void onFinish() {
                        ProgressManager.instance.dismiss();
                    }
                });
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        // Cropping is started from whichever activity ActivityUtils reports on top at that moment.
        if (event instanceof com.torvolin.custom_common.ims.Events.EventSinglePictureChoosed) {
            PictureUtils.cropPortrait(((com.torvolin.custom_common.ims.Events.EventSinglePictureChoosed) event).path,
                    ActivityUtils.getTopActivity());
        }

        if (event instanceof com.torvolin.custom_common.ims.Events.EventCropPictureSuccess) {
            // The cropped image is shown at once from the crop cache path, ahead of compression
            // and upload.
            GlideUtils.loadLocalImgIntoImageView(this, CacheFileUtils.getPortraitCropPath(), civMyInfoPortrait);
            PictureUtils.compressImage(MyInfoBaseActivity.this,
                    CacheFileUtils.getPortraitCropPath(), new PictureUtils.OnCompressCompleteListener() {
                        @Override
                        public void onSuccess(File file) {
                            // Only one pending file is kept: any earlier one is deleted before the
                            // new one takes its place.
                            if (ObjectUtils.isNotEmpty(portraitFile) && portraitFile.exists()) {
                                portraitFile.delete();
                            }
                            portraitFile = file;
                            updatePortrait();
                        }
                    });
        }
    }

    @Override
    public void initView() {
        rlMyInfoPortrait.setOnClickListener(this);
        nfiNickName.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setToolbarTitle(ResourceUtils.getString(R.string.me_my_info_user_info));
        GlideUtils.loadIntoImageView(this,
                UserData.instance.getAvatar(),
                civMyInfoPortrait, R.drawable.default_user_portrait);
        nfiNickName.setValue(UserData.instance.getNickName());
        nfiMyInfoPhoneNumber.setValue(UserData.instance.getPhoneNum());
        // The phone number is shown but cannot be edited here.
        nfiMyInfoPhoneNumber.setNfiEnable(false);
    }

    @Override
    public void onClick(View v) {
       if (v == rlMyInfoPortrait) {
            PictureUtils.choosePortraitForActivity(this);
        }

        if (v == nfiNickName) {
            // The input screen gets the current nickname to prefill and
            // FuncConstance.MAX_NICK_NAME_LENGTH as its limit.
            Intent intent = new Intent(this, SingleInputActivity.class);
            intent.putExtra(IntentExtraKeys.EXTRA_TITLE,
                    ResourceUtils.getString(R.string.setting_nick_name));
            intent.putExtra(IntentExtraKeys.EXTRA_HINT,
                    ResourceUtils.getString(R.string.hint_input_nick_name));
            intent.putExtra(IntentExtraKeys.EXTRA_SINGLE_INPUT_CUR_TEXT, nfiNickName.getValue());
            intent.putExtra(IntentExtraKeys.EXTRA_SINGLE_INPUT_MAX_LENGTH, FuncConstance.MAX_NICK_NAME_LENGTH);
            ActivityUtils.startActivityForResult(this,
                    intent, REQUEST_CODE_SINGLE_INPUT_NICKNAME);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to MultiImageSelector first, whatever its request code.
        MultiImageSelector.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK
                && requestCode == REQUEST_CODE_SINGLE_INPUT_NICKNAME) {
            if (ObjectUtils.isNotEmpty(data)) {
                String nickname = data.getStringExtra(IntentExtraKeys.EXTRA_SINGLE_INPUT_RESULT);
                // A missing or empty result leaves the nickname unchanged and sends no request.
                // The form shows the new one once the server has taken it.
                if (ObjectUtils.isNotEmpty(nickname)) {
                    updateNickName(nickname);
                }
            }
        }
    }
}
