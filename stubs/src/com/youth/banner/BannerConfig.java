// Stand-in for youth banner 1.x (com.youth.banner.BannerConfig, library not served): indicator styles and
// the default page time.
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    /** Milliseconds a page stays before auto-play turns it. */
    public static final int TIME = 2000;
}
