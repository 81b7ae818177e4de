/*
 * Builds a system chooser for picking one image from the gallery and can add the camera as an
 * extra choice that writes to a fixed cache file. The caller's onActivityResult must forward to
 * the static onActivityResult here, which turns an OK result into an EventBus event carrying a
 * file path. start and onActivityResult both go through cameraFile, so they agree on where a photo
 * lands.
 */
package com.torvolin.custom_common.ims;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;
import com.torvolin.custom_common.constant.RequestCodeConstance;
import com.torvolin.custom_common.utils.CacheFileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 单张图片选择：系统相册，showCamera 时可选拍照。
 * 结果由 onActivityResult 转成 Events 发出。
 */
public class MultiImageSelector {
    private boolean showCamera;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    /**
     * Changes nothing, since every selection here is of one image; it only returns this so calls
     * can be chained.
     */
    public MultiImageSelector single() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, null);
        if (showCamera) {
            // The file name is fixed, so each capture overwrites the previous photo.
            File photo = cameraFile();
            FileUtils.createOrExistsFile(photo); // file2Uri gives null for a file not yet made
            Uri output = UriUtils.file2Uri(photo);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // EXTRA_OUTPUT tells the camera app where to write, but an extra carries no permission
            // grant; the same Uri in the ClipData is what the write flag below applies to.
            camera.setClipData(ClipData.newRawUri(null, output));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // EXTRA_INITIAL_INTENTS adds the camera as an entry in the chooser next to the gallery
            // apps.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        // The result reaches onActivityResult below only when requestCode is
        // REQUEST_CODE_PICK_IMAGE.
        activity.startActivityForResult(chooser, requestCode);
    }

    /**
     * Called from the starting activity's onActivityResult: a picked image (500) is posted as
     * EventSinglePictureChoosed with a file path (content is copied into the cache), a finished
     * crop (501) as EventCropPictureSuccess.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results post nothing, so subscribers never hear of a cancelled pick.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == RequestCodeConstance.REQUEST_CODE_PICK_IMAGE) {
            // no Uri back: the camera wrote to its output file
            Uri uri = data == null ? null : data.getData();
            File file = uri == null ? cameraFile() : UriUtils.uri2File(uri);
            // A null or absent file posts no event, and the caller gets no failure signal either.
            if (file != null && file.exists()) {
                EventBus.getDefault().post(new Events.EventSinglePictureChoosed(file.getAbsolutePath()));
            }
        } else if (requestCode == RequestCodeConstance.REQUEST_CODE_CROP_IMAGE) {
            // Only RESULT_OK gates this event; the output file itself is not checked here.
            EventBus.getDefault().post(new Events.EventCropPictureSuccess());
        }
    }

    /**
     * Same path on every call, under the picture cache folder.
     */
    private static File cameraFile() {
        return new File(CacheFileUtils.getPictureCache(), "camera.jpg");
    }
}
