package com.ixlaria.zhangnong;

import android.app.Application;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * The application. The SDK start-up that needs the user's privacy consent runs in
 * core.AppInitializer (later starts) or in MainActivity (the start on which the user agrees).
 */
public class ZhangNongApplication extends Application {

    /**
     * 0 until SplashActivity has run in this process. The base screens restart the app from the
     * launcher when they find 0, i.e. after the process was killed and restored.
     */
    public static int appIndex = 0;

    /** App id of the one-click carrier sign-in (RichAuth); a placeholder like the code's other ids. */
    public static String richAuthAppId = "YOUR_RICH_AUTH_APP_ID";

    private static ZhangNongApplication instance;

    public static ZhangNongApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
