/*
 * Keeps picture files in a "picture" folder under the app's external cache directory, creating the
 * folder on demand. Fixed file names give one crop file, one compress file and one
 * default-portrait file, which later calls reuse and overwrite. The path lookups create an empty
 * file when none exists, so a non-null path points at a real file.
 */
package com.torvolin.custom_common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * 描述：图片缓存
 */
public final class CacheFileUtils {

    public static final String PICTURE_PATH = File.separator + "picture";

    public static final String FILE_NAME_CROP = "crop.jpg";

    public static final String FILE_NAME_COMPRESS = "compress.jpg";

    public static final String FILE_NAME_DEFAULT_USER_PORTRIAT = "defaultUserPortrait.jpg";

    /**
     * 获取图片缓存目录
     *
     * @return 缓存目录路径
     */
    public static String getPictureCache() {
        // mkdir creates only this last folder level, and its result is not checked; the path is
        // returned either way.
        File appPicCacheFile = Utils.getApp().getExternalCacheDir();
        File file = new File(appPicCacheFile, PICTURE_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取用户头像图片裁剪之后缓存文件
     *
     * @return 缓存文件路径
     */
    public static String getPortraitCropPath() {
        File file = getSingleFile(FILE_NAME_CROP);
        if (ObjectUtils.isNotEmpty(file)) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 获取用户头像图片压缩之后缓存文件
     *
     * @return 缓存文件路径
     */
    public static String getPortraitCompressPath() {
        File file = getSingleFile(FILE_NAME_COMPRESS);
        if (ObjectUtils.isNotEmpty(file)) {
            return file.getAbsolutePath();
        }
        return null;
    }

    private static File getSingleFile(String fileName) {
        // Returns null when the file could not be created, whether createNewFile reports false or
        // throws. An existing file is returned as is, with its old content.
        File file = new File(getPictureCache(), fileName);
        if (!file.exists()) {
            try {
                boolean newFile = file.createNewFile();
                if (!newFile) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }


    /**
     * 创建用户默认头像图片文件
     *
     * @param drawableId 图片资源
     * @return 创建的对应图片文件
     */
    public static File getUserDefaultPortraitFile(@DrawableRes int drawableId) {
        // The resource is decoded and saved as JPEG on every call, replacing earlier content. A
        // failed createNewFile is only logged, and the file object is returned regardless.
        File portraitFile = new File(getPictureCache(), FILE_NAME_DEFAULT_USER_PORTRIAT);
        if (!portraitFile.exists()) {
            try {
                //noinspection ResultOfMethodCallIgnored
                portraitFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ImageUtils.save(
                BitmapFactory.decodeResource(Utils.getApp().getResources(), drawableId),
                portraitFile,
                Bitmap.CompressFormat.JPEG);
        return portraitFile;
    }

}
