/*
 * Wraps common Glide loads into an ImageView. Each overload builds one request on the same base of
 * placeholder, error image and center crop, and they differ in which cache switches they set. Any
 * exception while building or starting the request is logged rather than thrown. resumeLoad
 * restarts the requests that pauseLoad paused for the given context.
 */
package com.torvolin.custom_common.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class GlideUtils {
    public static void loadIntoImageView(Context context, Object resId, ImageView imageView, @DrawableRes int defaultDrawable, @DrawableRes int errorDrawable) {
        try {
            // The placeholder shows while loading, and errorDrawable replaces it on failure.
            // centerCrop fills the view and crops the overflow.
            Glide.with(context)
                    .load(resId)
                    .placeholder(defaultDrawable)
                    .error(errorDrawable)
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadIntoImageView(Context context, Object resId, ImageView imageView, @DrawableRes int defaultDrawable) {
        try {
            // One drawable serves as both placeholder and error image.
            Glide.with(context)
                    .load(resId)
                    .placeholder(defaultDrawable)
                    .error(defaultDrawable)
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param skipMemoryCache 不缓存到内存,即保证资源重新获取
     */
    public static void loadIntoImageView(Context context, Object resId, ImageView imageView, @DrawableRes int defaultDrawable, boolean skipMemoryCache) {
        try {
            // Only the memory cache is skipped; the disk cache keeps its default, so a load may
            // still come from disk.
            Glide.with(context)
                    .load(resId)
                    .placeholder(defaultDrawable)
                    .error(defaultDrawable)
                    .skipMemoryCache(skipMemoryCache)
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param skipMemoryCache 不缓存到内存,即保证资源重新获取
     */
    public static void loadIntoImageView(Context context, Object resId, ImageView imageView, @DrawableRes int defaultDrawable, boolean skipMemoryCache, DiskCacheStrategy strategy) {
        try {
            // strategy also sets disk caching; for example, DiskCacheStrategy.NONE with
            // skipMemoryCache true always reloads from the source.
            Glide.with(context)
                    .load(resId)
                    .placeholder(defaultDrawable)
                    .error(defaultDrawable)
                    .skipMemoryCache(skipMemoryCache)
                    .diskCacheStrategy(strategy)
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载本地图片，不使用内存和磁盘缓存
     *
     * @param resId     本地资源或文件
     * @param imageView 目标控件
     */
    public static void loadLocalImgIntoImageView(Context context, Object resId, ImageView imageView) {
        try {
            // With both caches off, a file rewritten under the same path shows its new content. No
            // placeholder or error image is set.
            Glide.with(context)
                    .load(resId)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pauseLoad(Context context) {
        try {
            // Requests tied to this context stay paused until resumeLoad is called with it.
            Glide.with(context).pauseRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resumeLoad(Context context) {
        try {
            Glide.with(context).resumeRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
