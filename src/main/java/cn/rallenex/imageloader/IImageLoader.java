/*
 * Contract for loading images into an ImageView from a File, a String url or an int, optionally
 * with an errorHolder given as an int or a Drawable, and into a plain View's background.
 */
package cn.rallenex.imageloader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public interface IImageLoader {

    void load(ImageView imageView, File file);

    void load(ImageView imageView, String url);

    void load(ImageView imageView, int drawable);

    void load(ImageView imageView, File file, int errorHolder);

    void load(ImageView imageView, String url, int errorHolder);

    void load(ImageView imageView, File file, Drawable errorHolder);

    void load(ImageView imageView, String url, Drawable errorHolder);

    void loadIntoBackground(View view, File file);

    void loadIntoBackground(View view, int drawable);
}
