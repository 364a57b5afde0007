// Stand-in for youth banner 1.x (com.youth.banner.listener.OnBannerListener, library not served).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** A tap on the page at this position of the list given to Banner.update. */
    void OnBannerClick(int position);
}
