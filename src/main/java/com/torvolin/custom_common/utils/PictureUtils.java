/*
 * Runs the image flow for picking, cropping and compressing. Both pick methods ask for the storage
 * permission first and then open the selector for one image; the result returns to the activity
 * under REQUEST_CODE_PICK_IMAGE. Cropping starts an activity for a result under
 * REQUEST_CODE_CROP_IMAGE. Compression runs asynchronously with Luban into the picture cache
 * directory and reports only success.
 */
package com.torvolin.custom_common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.constant.RequestCodeConstance;
import com.torvolin.custom_common.ims.MultiImageSelector;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public final class PictureUtils {

    /**
     * Differs from chooseSingeImageForActivity only by offering the camera; both use the same
     * request code, so the result does not show which one started it.
     */
    public static void choosePortraitForActivity(Activity activity) {
        AndPermission.with(Utils.getApp())
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onDenied(permissions -> DialogUtils.instance.showNoPermissionDialog(activity, ResourceUtils.getString(R.string.noSDCardPermission)))
                .onGranted(permissions -> MultiImageSelector.create().showCamera(true).single().start(activity, RequestCodeConstance.REQUEST_CODE_PICK_IMAGE))
                .start();
    }

    public static void chooseSingeImageForActivity(Activity activity) {
        AndPermission.with(Utils.getApp())
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onDenied(permissions -> DialogUtils.instance.showNoPermissionDialog(activity, ResourceUtils.getString(R.string.noSDCardPermission)))
                .onGranted(permissions -> {
                            MultiImageSelector.create().showCamera(false)
                                    .single().start(activity, RequestCodeConstance.REQUEST_CODE_PICK_IMAGE);
                        }
                )
                .start();
    }

    // 裁剪图片
    public static void cropPortrait(String picPath, Activity activity) {
        // An empty path or a missing file returns without starting anything and without any
        // callback.
        if (ObjectUtils.isEmpty(picPath)) {
            return;
        }
        File file = new File(picPath);
        if (file.exists()) {
            Intent intent = IntentUtils.getCropImageIntent(UriUtils.file2Uri(file), 800);
            // If no crop intent is produced, nothing is started.
            if (ObjectUtils.isNotEmpty(intent)) {
                ActivityUtils.startActivityForResult(activity, intent, RequestCodeConstance.REQUEST_CODE_CROP_IMAGE);
            }
        }
    }

    // 压缩图片
    public static void compressImage(Context context, String picPath, OnCompressCompleteListener listener) {
        Luban.with(context)
                .load(picPath)
                .ignoreBy(70)                               //不压缩的大小
                .setTargetDir(CacheFileUtils.getPictureCache())   //缓存压缩图片路径
                .setCompressListener(new OnCompressListener() { //设置回调
                    // onStart and onError are empty, so on failure the listener is never called;
                    // callers must not wait on it.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // With a null listener the compressed file is produced but goes
                        // unreported.
                        if (ObjectUtils.isNotEmpty(listener)) {
                            listener.onSuccess(file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();    //启动压缩
    }

    /**
     * Receives the compressed output file; there is no failure callback.
     */
    public interface OnCompressCompleteListener {
        void onSuccess(File compressFile);
    }
}
