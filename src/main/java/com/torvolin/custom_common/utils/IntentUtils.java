/*
 * Builds the intent for the system crop activity. It writes a square JPEG to a fixed cache path
 * and grants the crop app read access to the source and write access to the output.
 */
package com.torvolin.custom_common.utils;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

/**
 * 常用系统 Intent
 */
public final class IntentUtils {

    /**
     * 系统裁剪：1:1，输出 size x size 的 JPEG 到 CacheFileUtils.getPortraitCropPath()。
     * Null when the crop file cannot be made.
     */
    public static Intent getCropImageIntent(Uri uri, int size) {
        String cropPath = CacheFileUtils.getPortraitCropPath();
        // With no path there is nowhere to write, so callers must handle a null intent.
        if (cropPath == null) {
            return null;
        }
        Uri output = UriUtils.file2Uri(new File(cropPath));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // scale lets the crop app enlarge a small selection until it reaches size pixels on each
        // side.
        intent.putExtra("scale", true);
        // With return-data false the bitmap is kept out of the result intent, whose size is
        // limited; the image goes only to the output file.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // the clip carries the write grant for the output file
        intent.setClipData(ClipData.newRawUri(null, output));
        // READ lets the crop app open the source Uri; WRITE lets it write the output Uri carried
        // in the clip.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
