// Stand-in for VectorChildFinder's VectorDrawableCompat (com.devs.vectorchildfinder), which no
// registry serves: only VFullPath.setFillColor, which tints the finder's drawable and redraws the
// view.
package com.devs.vectorchildfinder;

public class VectorDrawableCompat {
    public static class VFullPath {
        private final VectorChildFinder finder;

        VFullPath(VectorChildFinder finder) {
            this.finder = finder;
        }

        public void setFillColor(int color) {
            finder.drawable.setTint(color);
            finder.imageView.invalidate();
        }
    }
}
