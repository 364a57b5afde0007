/*
 * Checks the first launch, where SplashActivity leads to MainActivity and MainActivity shows
 * PrivacyPolicyDialog. Agreeing stores privacy_agreement, keeps the activity and leaves the
 * five-page ViewPager. Refusing finishes the activity and leaves frist_start false.
 */
package com.ixlaria.zhangnong;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.ui.activity.SplashActivity;
import com.ixlaria.zhangnong.ui.view.PrivacyPolicyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start: splash, then MainActivity with the privacy dialog and the five pages. */
public class StartTest extends AppTestCase {

    /**
     * Starts the splash as the launcher would, then builds MainActivity from the intent the splash
     * started, so each test begins with the dialog showing.
     */
    private MainActivity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent next = waitForStarted(MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void firstLaunchAgreeingShowsTheFivePages() throws Exception {
        MainActivity main = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();   // the agree button
        assertFalse(dialog.isShowing());
        // The agreement is read back from the "zhangnong" ServiceCache store, whose cached entries
        // resetApp cleared before the test.
        assertTrue(ServiceCache.getService("zhangnong", RuntimeEnvironment.getApplication()).getBoolean("privacy_agreement"));
        ViewPager pages = main.findViewById(R.id.viewpager);
        assertEquals(5, pages.getAdapter().getCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void refusingThePrivacyPolicyLeaves() throws Exception {
        MainActivity main = launch();
        // On this dialog tv_confirm is the refuse button, the opposite of the agree button above.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(main.isFinishing());
        assertFalse(ServiceCache.getService("zhangnong", RuntimeEnvironment.getApplication()).getBoolean("frist_start"));
    }
}
