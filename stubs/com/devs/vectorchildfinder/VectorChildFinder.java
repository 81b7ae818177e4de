// Stand-in for VectorChildFinder (com.devs.vectorchildfinder), which no registry serves: the
// members AnimatorUtils.colorAnimator calls. It holds the ImageView's drawable (set from
// drawableId when the view has none); a path found by name stands for the whole drawable, so its
// fill colour tints the drawable.
package com.devs.vectorchildfinder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class VectorChildFinder {
    final ImageView imageView;
    final Drawable drawable;

    public VectorChildFinder(Context context, int drawableId, ImageView imageView) {
        if (imageView.getDrawable() == null) {
            imageView.setImageDrawable(context.getDrawable(drawableId));
        }
        this.imageView = imageView;
        this.drawable = imageView.getDrawable().mutate();
    }

    /**
     * The name is ignored, so this never gives null. The library gives null when no path has that
     * name.
     */
    public VectorDrawableCompat.VFullPath findPathByName(String name) {
        return new VectorDrawableCompat.VFullPath(this);
    }
}
