// Stand-in for the Banner library 1.4 (com.youth.banner.listener.OnBannerListener), which no registry
// serves: a tap on the page at the given image index.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
