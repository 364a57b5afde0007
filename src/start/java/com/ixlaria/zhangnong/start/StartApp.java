/*
 * Drives one full start of the app on Robolectric and prints what a first-time user would see on
 * the home page. The launcher intent goes to SplashActivity, and the MainActivity intent it
 * started is picked up and built. The privacy dialog is agreed to, then the main looper runs until
 * the product feed and the HomeFragment banner list fill from the shop server. The feed is then
 * laid out at a fixed size so its rows exist as views, and texts reads each row. The shared server
 * is stopped at the end.
 */
package com.ixlaria.zhangnong.start;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaria.zhangnong.AppTestCase;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.BannerItem;
import com.ixlaria.zhangnong.fragment.HomeFragment;
import com.ixlaria.zhangnong.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: plays the host's part. It launches the launcher activity in Robolectric
 * against the shop API stand-in, follows it to MainActivity, agrees to the privacy policy as a first-time
 * user, and prints what the home page shows.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("Shop API stand-in: " + server.url());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // waitForStarted returns the intent SplashActivity asked to start, so MainActivity is
        // built with the extras the splash gave it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForStarted(MainActivity.class)).setup().get();
        System.out.println("MainActivity started; privacy dialog shown: " + ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        RecyclerView feed = main.findViewById(R.id.rv_home_goods);
        // More than one item means the feed reply has arrived. Replies come on network threads,
        // which is why waitFor keeps idling the main looper between checks.
        waitFor(() -> feed.getAdapter().getItemCount() > 1);
        HomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        // bannerItems is private, so it is read by reflection each time the condition runs.
        Field banners = HomeFragment.class.getDeclaredField("bannerItems");
        banners.setAccessible(true);
        // An effectively final copy for the lambda below, since home is reassigned in the loop.
        HomeFragment page = home;
        waitFor(() -> !((List<?>) banners.get(page)).isEmpty());
        System.out.println("Home page banner:");
        for (Object item : (List<?>) banners.get(home)) {
            System.out.println("  " + ((BannerItem) item).getName() + "  " + ((BannerItem) item).getImg());
        }
        // The RecyclerView has no row views to read until it is measured (1080 wide, up to 20000
        // high) and laid out, which binds the rows as children.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        feed.layout(0, 0, 1080, 20000);
        System.out.println("Recommended products:");
        for (int i = 0; i < feed.getChildCount(); i++) {
            System.out.println("  " + texts(feed.getChildAt(i)));
        }
        server.stop();
    }

    /**
     * Depth-first walk that keeps the text of each visible, non-empty TextView and treats a
     * TextView as a leaf. Other views add nothing, and the visibility of parent groups is not
     * checked.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
