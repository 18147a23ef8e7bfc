// Stand-in for the Banner library 1.4 (com.youth.banner.loader.ImageLoader), which no registry serves:
// the ImageView loader the app extends (GlideImageLoader, SafeGlideImageLoader) with displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
