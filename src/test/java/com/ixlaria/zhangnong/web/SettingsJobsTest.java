package com.ixlaria.zhangnong.web;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.AppTestCase;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.ui.activity.AboutActivity;
import com.ixlaria.zhangnong.ui.activity.FeedbackSucceedActivity;
import com.ixlaria.zhangnong.ui.activity.FindPayPasswordActivity;
import com.ixlaria.zhangnong.ui.activity.SetActivity;
import com.ixlaria.zhangnong.ui.activity.SuggestActivity;
import com.ixlaria.zhangnong.ui.activity.UpdatePayPasswordActivity;
import com.ixlaria.zhangnong.ui.activity.UserCancleActivity;
import com.ixlaria.zhangnong.ui.view.AppUpdateDialog;
import com.ixlaria.zhangnong.ui.view.AppUpdateDialog2;
import com.ixlaria.zhangnong.ui.view.ToastDialog;
import com.ixlaria.zhangnong.ui.view.UserCancleCodeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 79-85: the settings page, app update, feedback, pay passwords, logout and account cancelling. */
public class SettingsJobsTest extends AppTestCase {

    private final List<String> events = new ArrayList<>();

    @Before
    public void started() {
        ZhangNongApplication.appIndex = 1;
        AppState.addMessageListener(events::add);
    }

    @After
    public void unpublish() {
        server.publishVersion(1, "1.0", 0);
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent()).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void waitForToast(int id) throws Exception {
        waitForToast(string(id));
    }

    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void settingsPageShowsVersionClearsCacheAndOpensAbout() throws Exception {
        signIn("13977000001");
        SetActivity set = open(SetActivity.class);
        assertEquals("设置", text(set, R.id.title_text));
        assertEquals("1.0", text(set, R.id.set_check_update_tips));
        click(set, R.id.set_clear_cache_button);
        assertEquals(string(R.string.empty_cache), text(set, R.id.set_clear_cache_size));
        click(set, R.id.set_about_us_button);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, waitForStarted(AboutActivity.class)).setup().get();
        assertTrue(text(about, R.id.ui_about_version).contains("1.0"));
    }

    @Test
    public void manualUpdateCheckDownloadsAndInstallsThePackage() throws Exception {
        server.publishVersion(2, "1.1.0", 0);
        SetActivity set = open(SetActivity.class);
        waitFor(() -> set.findViewById(R.id.dot_number_text).getVisibility() == View.VISIBLE);
        click(set, R.id.set_check_update_button);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("V 1.1.0", ((TextView) notice.findViewById(R.id.dialog_app_update_version_name)).getText().toString());
        notice.findViewById(R.id.cancel).performClick();   // 立即更新
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        set.onRequestPermissionsResult(110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }
}
