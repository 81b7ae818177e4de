/*
 * Process-wide singleton that passes every IImageLoader call unchanged to a backing implementation
 * supplied through init, so callers use one static instance while the real loader can be swapped.
 * init must run before any load call, because mBase starts null and each method dereferences it
 * directly.
 */
package cn.rallenex.imageloader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class ImageLoader implements IImageLoader {

    public final static ImageLoader instance = new ImageLoader();

    /**
     * Replaced on each init call, so later loads go to the newest implementation.
     */
    private IImageLoader mBase;

    /**
     * Private constructor keeps instance the only object.
     */
    private ImageLoader() {

    }

    public void init(IImageLoader imageLoader) {
        mBase = imageLoader;
    }

    @Override
    public void load(ImageView imageView, int drawable) {
        mBase.load(imageView, drawable);
    }

    @Override
    public void load(ImageView imageView, String url) {
        mBase.load(imageView, url);
    }

    @Override
    public void load(ImageView imageView, File file) {
        mBase.load(imageView, file);
    }

    @Override
    public void load(ImageView imageView, String url, int errorHolder) {
        mBase.load(imageView, url, errorHolder);
    }

    @Override
    public void load(ImageView imageView, File file, int errorHolder) {
        mBase.load(imageView, file, errorHolder);
    }

    @Override
    public void load(ImageView imageView, String url, Drawable errorHolder) {
        mBase.load(imageView, url, errorHolder);
    }

    @Override
    public void load(ImageView imageView, File file, Drawable errorHolder) {
        mBase.load(imageView, file, errorHolder);
    }

    @Override
    public void loadIntoBackground(View view, int drawable) {
        mBase.loadIntoBackground(view, drawable);
    }

    @Override
    public void loadIntoBackground(View view, File file) {
        mBase.loadIntoBackground(view, file);
    }
}
