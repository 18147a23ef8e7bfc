// Stand-in for the Banner library 1.4 (com.youth.banner.loader.ImageLoaderInterface), which no registry
// serves: how a Banner makes a page view and puts an image (url, resource id...) into it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
