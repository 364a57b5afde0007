/*
 * Tests the settings page, the update check with download and install, feedback, finding and
 * changing the pay password, logout and account cancelling. Each test opens a screen with an empty
 * intent, taps its views, and then checks toasts, dialogs, started intents, the server's stored
 * records, or the messages broadcast through AppState that are collected in events. @Before resets
 * caches that outlive a single test. @After republishes version 1, so that a test only sees an
 * update when it publishes one itself.
 */
package com.ixlaria.zhangnong.web;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.ixlaria.zhangnong.ui.view.ToastDialog;
import com.ixlaria.zhangnong.ui.view.UserCancleCodeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page, app update, feedback, pay passwords, logout and account cancelling. */
public class SettingsJobsTest extends AppTestCase {

    /**
     * Receives every message value broadcast through AppState during the test, such as the logout
     * and login-expired types checked below.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void started() throws Exception {
        // The same app index the profile tests set before any screen opens.
        ZhangNongApplication.appIndex = 1;
        // The test instance is new for each test, so each test's listener fills its own list.
        AppState.addMessageListener(events::add);
        // Glide and FileProvider keep the folders of the first test that used them; each test has new ones
        Glide.tearDown();
        // FileProvider keeps the parsed paths in a static map; clearing it makes the next lookup
        // read them again for this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void unpublish() {
        // Version 1 named 1.0 is the installed version shown on the settings page, so the next
        // test sees no newer version unless it publishes one.
        publish(1, "1.0", 0, "/download/zhangnong.apk");
    }

    private static void publish(int version, String name, int minVersion, String path) {
        // The download address is put on the test server's base URL, so the app downloads from the
        // same server.
        server.publishVersion(version, name, minVersion, server.url() + path);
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
        // String.valueOf turns a missing toast into "null", so the check keeps polling instead of
        // throwing.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void settingsPageShowsVersionClearsCacheAndOpensAbout() throws Exception {
        signIn("13977000001");
        // A 2048-byte file in Glide's photo cache gives the cache-size label a known size; the
        // expected text is formatted by the same Formatter, so it matches the device locale.
        File cached = new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "picture.0");
        Files.write(cached.toPath(), new byte[2048]);
        SetActivity set = open(SetActivity.class);
        assertEquals("设置", text(set, R.id.title_text));
        assertEquals("1.0", text(set, R.id.set_check_update_tips));
        assertEquals(Formatter.formatFileSize(set, 2048), text(set, R.id.set_clear_cache_size));
        click(set, R.id.set_clear_cache_button);
        // The label changes as soon as the button is tapped, while the file disappears later,
        // hence the wait.
        assertEquals(string(R.string.empty_cache), text(set, R.id.set_clear_cache_size));
        waitFor(() -> !cached.exists());
        // The following taps pass through the app's fast-tap guard, so it is reset first.
        WebJobsTest.later();
        click(set, R.id.set_permission_settings);
        Intent permissions = shadowOf(set).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permissions.getAction());
        // The system app-details screen is opened for this app's own package.
        assertEquals("package:com.ixlaria.zhangnong", permissions.getDataString());
        click(set, R.id.set_about_us_button);
        // The About page is built from the intent the settings page started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, waitForStarted(AboutActivity.class)).setup().get();
        assertTrue(text(about, R.id.ui_about_version).contains("1.0"));
    }

    @Test
    public void manualUpdateCheckDownloadsAndInstallsThePackage() throws Exception {
        // Version 2 is above the installed 1 and the minimum 0 leaves it optional, so the user
        // gets the notice with its buttons.
        publish(2, "1.1.0", 0, "/download/zhangnong.apk");
        SetActivity set = open(SetActivity.class);
        // The red dot shows once the page's own check on opening has seen the newer version.
        waitFor(() -> set.findViewById(R.id.dot_number_text).getVisibility() == View.VISIBLE);
        click(set, R.id.set_check_update_button);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("V 1.1.0", ((TextView) notice.findViewById(R.id.dialog_app_update_version_name)).getText().toString());
        assertEquals("立即更新", ((TextView) notice.findViewById(R.id.cancel)).getText().toString());
        notice.findViewById(R.id.cancel).performClick();   // onCancel() is the positive action
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric shows no permission prompt, so the grant is set and the result is handed to
        // the page directly with the request code 110.
        set.onRequestPermissionsResult(110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The latest dialog is now an AppUpdateDialog, a different dialog from the notice.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so started intents other than the
        // install view are skipped over. The one-slot array keeps the match, because the lambda
        // cannot assign a local variable.
        waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package is handed over through the app's FileProvider authority, not as a file path.
        assertEquals("com.ixlaria.zhangnong.fileProvider", install[0].getData().getAuthority());
    }

    @Test
    public void automaticUpdateCheckForcesAVersionAtOrBelowTheMinimum() throws Exception {
        // The installed version 1 is not above the minimum of 1, so this update is forced.
        publish(3, "1.2.0", 1, "/download/zhangnong.apk");
        ServiceCache.getService("zhangnong", RuntimeEnvironment.getApplication()).putBoolean("frist_start", true);
        MainActivity main = open(MainActivity.class);
        // The wait is for a dialog that has the version view, because another dialog may be the
        // latest one first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_app_update_version_name) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("V 1.2.0", ((TextView) notice.findViewById(R.id.dialog_app_update_version_name)).getText().toString());
        assertEquals(View.GONE, notice.findViewById(R.id.cancel).getVisibility());   // the dismissal still downloads
        // A forced notice has no cancel button and cannot be dismissed.
        assertFalse(shadowOf(notice).isCancelable());
        notice.findViewById(R.id.confirm).performClick();
        // Runs the work posted by the confirm tap before the permission result arrives.
        shadowOf(Looper.getMainLooper()).idle();
        main.onRequestPermissionsResult(110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(main::isFinishing);   // installed: a forced update closes the app
    }

    @Test
    public void failedDownloadOffersARetry() throws Exception {
        // Download address that the server has no file for.
        publish(2, "1.1.0", 0, "/upload/none.apk");   // never uploaded: 404
        SetActivity set = open(SetActivity.class);
        waitFor(() -> set.findViewById(R.id.dot_number_text).getVisibility() == View.VISIBLE);
        click(set, R.id.set_check_update_button);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        set.onRequestPermissionsResult(110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the permission result, the latest dialog is the download dialog, which keeps
        // showing with a retry option once the download fails.
        Dialog download = ShadowDialog.getLatestDialog();
        waitForToast(R.string.toast_download_latest_apk_failed);
        assertEquals(View.VISIBLE, download.findViewById(R.id.tv_retry).getVisibility());
        assertTrue(download.isShowing());
        offline();
        download.findViewById(R.id.tv_retry).performClick();
        // The retry checks the network first, so the offline toast appears right away.
        assertEquals(string(R.string.tips_no_netwoek), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noUpdateOfferedForTheSameVersionAndNoneOffline() throws Exception {
        SetActivity set = open(SetActivity.class);
        // The page runs its own update check when it opens. The tap waits until that check is
        // over, so the toast that follows comes from the tap.
        Field requesting = SetActivity.class.getDeclaredField("requestingUpdate");   // the page's own quiet check
        requesting.setAccessible(true);
        waitFor(() -> !requesting.getBoolean(set));
        click(set, R.id.set_check_update_button);
        // Only the version reset by @After is published, which is the installed one, so the check
        // reports that there is no update.
        waitForToast(R.string.checked_update_error);
        assertEquals(View.GONE, set.findViewById(R.id.dot_number_text).getVisibility());
        offline();
        click(set, R.id.set_check_update_button);
        // When offline the check does not reach the server and shows its toast at once.
        assertEquals(string(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsStoredAndThanked() throws Exception {
        UserInfoItem user = signIn("13977000002");
        SuggestActivity suggest = open(SuggestActivity.class);
        type(suggest, R.id.etContent, "配送太慢");
        click(suggest, R.id.tvSubmit);
        waitForStarted(FeedbackSucceedActivity.class);
        assertTrue(suggest.isFinishing());
        // The server must hold an entry from this user with the typed text and type "1".
        assertTrue(server.feedback().stream().anyMatch(f -> f.get("user_id").getAsString().equals(user.getUser_id())
                && f.get("context").getAsString().equals("配送太慢") && f.get("type").getAsString().equals("1")));
    }

    @Test
    public void feedbackNeedsTextAndNetwork() throws Exception {
        signIn("13977000003");
        SuggestActivity suggest = open(SuggestActivity.class);
        // Counting beforehand lets the end of the test prove that neither failed attempt stored
        // anything.
        int before = server.feedback().size();
        click(suggest, R.id.tvSubmit);
        // Empty text is refused before any network use.
        assertEquals(string(R.string.suggest_not_null), ShadowToast.getTextOfLatestToast());
        type(suggest, R.id.etContent, "ok");
        offline();
        click(suggest, R.id.tvSubmit);
        // When offline, submitting gives this loading-failed toast, not the no-network one.
        assertEquals(string(R.string.loading_return_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.feedback().size());
    }

    @Test
    public void findPayPasswordWithTheSmsCode() throws Exception {
        signIn("13977000004");
        FindPayPasswordActivity find = open(FindPayPasswordActivity.class);
        sendCode(() -> click(find, R.id.get_code_button));
        type(find, R.id.new_password_edit, "654321");
        type(find, R.id.confirm_password_edit, "654321");
        // Chooses a code that is sure to differ from the one sent: 111111 if the server sent
        // 000000, otherwise 000000.
        type(find, R.id.verification_code_edit, "000000".equals(server.lastSmsCode("13977000004")) ? "111111" : "000000");
        click(find, R.id.submit_button);
        waitForToast("验证码错误或已过期");
        // A wrong code leaves the page open so the user can try again.
        assertFalse(find.isFinishing());
        type(find, R.id.verification_code_edit, server.lastSmsCode("13977000004"));
        click(find, R.id.submit_button);
        waitFor(find::isFinishing);
        // The server stores the new pay password as typed.
        assertEquals("654321", server.user("13977000004").pay_password);
    }

    @Test
    public void changePayPassword() throws Exception {
        signIn("13977000005");
        UpdatePayPasswordActivity update = open(UpdatePayPasswordActivity.class);
        // The test uses 000000 as the new account's current pay password.
        fillPayPasswords(update, "000000", "123456", "123456");
        waitForToast(R.string.ui_update_pay_password_succeed);
        assertTrue(update.isFinishing());
        assertEquals("123456", server.user("13977000005").pay_password);
    }

    private static void fillPayPasswords(Activity a, String old, String fresh, String confirm) {
        type(a, R.id.ui_old_password, old);
        type(a, R.id.ui_new_password, fresh);
        type(a, R.id.ui_confirm_password, confirm);
        click(a, R.id.ui_submit);
    }

    @Test
    public void payPasswordRulesAndExpiredLogin() throws Exception {
        UserInfoItem user = signIn("13977000006");
        UpdatePayPasswordActivity update = open(UpdatePayPasswordActivity.class);
        // A five-digit new password is rejected on the page itself, so the toast can be checked
        // without waiting.
        fillPayPasswords(update, "000000", "12345", "12345");
        assertEquals(string(R.string.please_input_valid_new_password), ShadowToast.getTextOfLatestToast());
        fillPayPasswords(update, "000000", "123456", "123457");
        assertEquals(string(R.string.the_input_confirm_password_different), ShadowToast.getTextOfLatestToast());
        // The first change succeeds; the second page below then has to give 123456 as the old
        // password.
        fillPayPasswords(update, "000000", "123456", "123456");
        waitFor(update::isFinishing);
        UpdatePayPasswordActivity again = open(UpdatePayPasswordActivity.class);
        fillPayPasswords(again, "999999", "222222", "222222");
        waitForToast("原支付密码错误");
        // The wrong old password leaves the stored password unchanged.
        assertEquals("123456", server.user("13977000006").pay_password);
        // Once the token has expired, even a correct old password ends in the login-expired
        // message instead of a change.
        server.expireToken(user.getUser_id());
        fillPayPasswords(again, "123456", "222222", "222222");
        waitFor(() -> events.contains(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue()));
        // The expired login is broadcast to the app while the page itself stays open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() throws Exception {
        UserInfoItem user = signIn("13977000007");
        SetActivity set = open(SetActivity.class);
        WebJobsTest.later();
        click(set, R.id.set_exit_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ToastDialog);
        // Logging out first asks for confirmation in a ToastDialog.
        assertEquals(string(R.string.exit_tips), ((TextView) dialog.findViewById(R.id.ui_toast_message)).getText().toString());
        dialog.findViewById(R.id.ui_toast_confirm).performClick();
        waitFor(set::isFinishing);
        assertTrue(events.contains(EnumUpdateType.LOGOUT_UPDATE_DATA.getValue()));
        // The server has dropped the user's token, so the session is over there as well.
        assertNull(server.user("13977000007").token);
    }

    @Test
    public void logoutOfflineDoesNothingAndAGuestLogsOutLocally() throws Exception {
        // No one is signed in here, so the page belongs to a guest.
        SetActivity set = open(SetActivity.class);
        offline();
        WebJobsTest.later();
        click(set, R.id.set_exit_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_toast_confirm).performClick();
        // The network check comes before anything else, so the page shows the toast and stays
        // open.
        assertEquals(string(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        // Restores a connected Wi-Fi network, so the second try passes the network check.
        shadowOf((ConnectivityManager) set.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(null,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        WebJobsTest.later();
        click(set, R.id.set_exit_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_toast_confirm).performClick();
        // A guest's logout finishes the page at once, with no server round trip to wait for.
        assertTrue(set.isFinishing());
        assertTrue(events.contains(EnumUpdateType.LOGOUT_UPDATE_DATA.getValue()));
    }

    @Test
    public void cancelAccountWithTheSmsCode() throws Exception {
        signIn("13977000008");
        UserCancleActivity cancel = open(UserCancleActivity.class);
        ((CheckBox) cancel.findViewById(R.id.btn_check)).setChecked(true);
        click(cancel, R.id.btn_cancel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the agreement ticked, the cancel button opens the code dialog, which names the
        // user's phone number.
        assertTrue(dialog instanceof UserCancleCodeDialog && dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.ui_cancel_code_phone)).getText().toString().contains("13977000008"));
        sendCode(() -> dialog.findViewById(R.id.ui_cancel_code_send).performClick());
        ((EditText) dialog.findViewById(R.id.ui_cancel_code_input)).setText(server.lastSmsCode("13977000008"));
        dialog.findViewById(R.id.ui_cancel_code_confirm).performClick();
        waitForStarted(MainActivity.class);
        assertTrue(cancel.isFinishing());
        assertTrue(events.contains(EnumUpdateType.LOGOUT_UPDATE_DATA.getValue()));
        // After cancelling, the server holds no user for that phone number.
        assertNull(server.user("13977000008"));
    }

    @Test
    public void cancelAccountNeedsTheAgreementAndTheRightCode() throws Exception {
        signIn("13977000009");
        UserCancleActivity cancel = open(UserCancleActivity.class);
        click(cancel, R.id.btn_cancel);
        // Without the agreement ticked, the tap stops at a toast and no dialog opens.
        assertEquals(string(R.string.message_check_cancle_agreement), ShadowToast.getTextOfLatestToast());
        ((CheckBox) cancel.findViewById(R.id.btn_check)).setChecked(true);
        click(cancel, R.id.btn_cancel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ui_cancel_code_input)).setText("12345");
        dialog.findViewById(R.id.ui_cancel_code_confirm).performClick();
        // Five digits are refused on the device before any request is made.
        assertEquals(string(R.string.ui_input_six_code), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.ui_cancel_code_input)).setText("000000");
        dialog.findViewById(R.id.ui_cancel_code_confirm).performClick();
        // No code was sent in this test, so a six-digit code goes to the server and is refused.
        // The wait is for the server's toast, which must differ from the local one.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !string(R.string.ui_input_six_code).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // A refused code leaves the dialog open and the account in place.
        assertTrue(server.user("13977000009") != null);
    }
}
