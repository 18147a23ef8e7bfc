// Stand-in for the UMeng share SDK (com.umeng.socialize), which no registry serves: an image given by its url
// (the platform share sheet takes text only, so the image is not kept).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
