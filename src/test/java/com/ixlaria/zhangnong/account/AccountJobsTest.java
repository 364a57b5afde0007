/*
 * Drives the account screens end to end against the shared ShopServer. Each test types into the
 * real layouts, taps with a 600 ms looper advance, and then waits for a toast, a started activity
 * or a change on the server. Before each test the privacy policy is marked agreed, the splash
 * marked as run and the WeChat login state reset, and then AppInitializer runs. Successful logins
 * are checked by stored, which compares AppState, the greenDAO row, the push alias and the IM
 * login with the server's user. Every test uses its own phone numbers because the server is
 * created once for the whole run.
 */
package com.ixlaria.zhangnong.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.AppTestCase;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.AppInitializer;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.ui.activity.FindAndUpdatePasswordActvivity;
import com.ixlaria.zhangnong.ui.activity.LoginActivity;
import com.ixlaria.zhangnong.ui.activity.RegisterActvivity;
import com.ixlaria.zhangnong.ui.activity.UpdatePhoneActivity;
import com.ixlaria.zhangnong.ui.service.IMLoginIntentService;
import com.ixlaria.zhangnong.ui.view.BindDialog;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.tencent.imsdk.TIMManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-click login fallback, password, SMS and WeChat login, register, password reset, phone change. */
public class AccountJobsTest extends AppTestCase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String str(int id) {
        return app().getString(id);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** A tap, a moment after the last one (the app drops taps closer than 500 ms). */
    private static void tap(View root, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        root.findViewById(id).performClick();
        // Idling after the click runs the work it posted to the main looper before the test looks
        // at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toastIs(String text) throws Exception {
        // Compares only the latest toast's text, so a toast already showing with the same text
        // would pass at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app reports no network. Nothing restores it within a
        // test, so callers do this last.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent becomes a plain explicit intent for the type. setup takes the activity
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent == null ? new Intent(app(), type) : intent).setup().get();
    }

    private static UserInfoItem savedUser() {
        // Only the first stored row is looked at. The result is null when the table is empty.
        List<UserInfoItem> rows = DatabaseManager.INSTANCE.getDaoSession(app()).getUserInfoItemDao().loadAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** After a login the user is stored (greenDAO, AppState), the push alias set and the IM logged in. */
    private static void stored(String phone) throws Exception {
        // server.user gives the server's record for the phone. Its user_id and token must match
        // both the in-memory user and the stored row.
        String id = server.user(phone).user_id;
        assertEquals(phone, AppState.getUserInfo().getPhone());
        assertEquals(id, AppState.getUserInfo().getUser_id());
        assertEquals(id, savedUser().getUser_id());
        assertEquals(server.user(phone).token, savedUser().getToken());
        assertEquals(id, PushAgent.getInstance(app()).getAlias("zhangnong"));
        // The login only starts IMLoginIntentService, so the test takes the started intent, runs
        // the service itself and then waits for the IM SDK to report the user.
        Intent im = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(IMLoginIntentService.class.getName(), im.getComponent().getClassName());
        Robolectric.buildService(IMLoginIntentService.class, im).create().startCommand(0, 1);
        waitFor(() -> id.equals(TIMManager.getInstance().getLoginUser()));
    }

    /** A login not started from a web page: MainActivity opens and the user is stored. */
    private static void loggedIn(String phone) throws Exception {
        waitForStarted(MainActivity.class);
        stored(phone);
    }

    private static LoginActivity login(boolean fromGoodsDetail, int webType) {
        // Both extras describe where to go after login. The fallback test checks that they are
        // handed on unchanged.
        return open(LoginActivity.class, new Intent(app(), LoginActivity.class)
                .putExtra("go_goods_detail_web_tag", fromGoodsDetail).putExtra("open_web_tag", webType));
    }

    private static LoginActivity login() {
        // A login tied neither to a product page nor to a web destination.
        return login(false, EnumWebType.OTHER_TYPE.getCode());
    }

    @Before
    public void startedAfterConsent() throws Exception {
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // A last click time of -1000 lies far in the past, so the first tap of the test is not
        // dropped as too soon.
        last.set(null, -1000L);
        ZhangNongApplication.appIndex = 1;   // the splash ran
        // 0 means no WeChat login is in progress. Tapping the WeChat button sets it to 1, as the
        // bind test asserts.
        AppState.setWeChatLoginState(0);
        ServiceCache.getService("zhangnong", app()).putBoolean("privacy_agreement", true);
        // AppInitializer runs only after privacy_agreement is stored, so it starts with consent
        // already given.
        AppInitializer.initialize(app());
    }

    @Test
    public void oneClickLoginFallsBackToTheLoginScreenKeepingTheDestination() throws Exception {
        LoginActivity screen = login(true, EnumWebType.COUPON_CENTER_TYPE.getCode());
        // btn_login_web is the one-click login. Here it falls back to a new LoginActivity, whose
        // intent must carry the same two extras as this one.
        tap(screen.getWindow().getDecorView(), R.id.btn_login_web);
        Intent next = waitForStarted(LoginActivity.class);
        assertTrue(next.getBooleanExtra("go_goods_detail_web_tag", false));
        assertEquals(EnumWebType.COUPON_CENTER_TYPE.getCode(), next.getIntExtra("open_web_tag", -1));
    }

    @Test
    public void passwordLoginStoresTheUserAndARestartRestoresIt() throws Exception {
        // The server has to know the user before the login is tapped.
        server.addUser("13911000001", "secret1");
        View root = login().findViewById(R.id.fl_main);
        type(root, R.id.phone_input, "13911000001");
        type(root, R.id.password_input, "secret1");
        ((CheckBox) root.findViewById(R.id.agreement_checkbox)).setChecked(true);
        tap(root, R.id.login_tv);
        loggedIn("13911000001");

        // the app restarts: the main screen restores the saved user and logs into the IM again
        AppState.setUserInfo(null);
        // Clearing AppState and the DAO session acts as a process restart. The database keeps its
        // row, so MainActivity has to restore the user from it.
        Field session = DatabaseManager.class.getDeclaredField("daoSession");
        session.setAccessible(true);
        session.set(DatabaseManager.INSTANCE, null);
        // frist_start true is the saved state after an earlier agreement, as a restart would find
        // it.
        ServiceCache.getService("zhangnong", app()).putBoolean("frist_start", true);
        open(MainActivity.class, null);
        assertEquals("13911000001", AppState.getUserInfo().getPhone());
        assertEquals(server.user("13911000001").token, AppState.getUserInfo().getToken());
        // A started service shows that the IM login ran again for the restored user.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void passwordLoginChecksItsInputInOrder() throws Exception {
        server.addUser("13911000002", "secret1");
        View root = login().findViewById(R.id.fl_main);
        View button = root.findViewById(R.id.login_tv);
        type(root, R.id.phone_input, "13911000002");
        // A 5-character password leaves the button disabled. The tap still goes through and is
        // answered with the password-format toast, the first check.
        type(root, R.id.password_input, "12345");
        assertFalse(button.isEnabled());
        tap(root, R.id.login_tv);
        toastIs(str(R.string.input_passwod_valid));
        // A 7-character wrong password enables the button. With the agreement box still unchecked,
        // the agreement check is the next one to fail.
        type(root, R.id.password_input, "wrong12");
        assertTrue(button.isEnabled());
        tap(root, R.id.login_tv);
        toastIs(str(R.string.input_agreement_read));
        ((CheckBox) root.findViewById(R.id.agreement_checkbox)).setChecked(true);
        // A 10-digit phone disables the button again. The agreement now passes, so the phone
        // format is what fails.
        type(root, R.id.phone_input, "1391100000");
        assertFalse(button.isEnabled());
        tap(root, R.id.login_tv);
        toastIs(str(R.string.phone_number_valid));
        type(root, R.id.phone_input, "13911000002");
        tap(root, R.id.login_tv);
        // Every local check passes, so the server refuses the password and its message is toasted
        // as sent, with no user kept.
        toastIs("手机号或密码错误");
        assertNull(AppState.getUserInfo());
        // The same tap, now offline, stops at the network check.
        offline();
        tap(root, R.id.login_tv);
        toastIs(str(R.string.network_is_not_available));
    }

    @Test
    public void smsLoginFromAProductPageSendsACodeAndReturnsToThePage() throws Exception {
        List<String> events = new ArrayList<>();
        // Collects the AppState message events so the test can see what the login posted.
        AppState.addMessageListener(events::add);
        LoginActivity screen = login(true, EnumWebType.PRODUCT_TYPE.getCode());
        View root = screen.getWindow().getDecorView();
        // Switches the login screen to its SMS view.
        tap(root, R.id.sms_login_view);
        type(root, R.id.et_phone, "1391100000");
        tap(root, R.id.tv_get_code);
        // A 10-digit phone is refused before any request is sent.
        toastIs(str(R.string.error_phone_login));
        type(root, R.id.et_phone, "13911000003");
        tap(root, R.id.tv_get_code);
        // The code button turns disabled once the send-code request succeeds, which tells the test
        // that the server now holds a code.
        waitFor(() -> !root.findViewById(R.id.tv_get_code).isEnabled());
        String code = server.lastSmsCode("13911000003");
        // Any code other than the real one: 111111 when the real one is 000000, else 000000.
        type(root, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        ((CheckBox) root.findViewById(R.id.check_btn_agree)).setChecked(true);
        tap(root, R.id.bt_login);
        toastIs("验证码错误或已过期");
        type(root, R.id.et_code, code);
        tap(root, R.id.bt_login);
        // Started from a product page, the screen finishes instead of opening MainActivity. The
        // last assertion checks that no activity was started.
        waitFor(screen::isFinishing);
        stored("13911000003");
        // A login that returns to a page also posts SET_H5_USER_INFO to AppState's message
        // listeners.
        assertTrue(events.contains(EnumUpdateType.SET_H5_USER_INFO.getValue()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** WeChat's part: the auth response with the code. */
    private static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wechat_sdk_zhangnong";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The response goes into a Bundle, the form in which the SDK carries it, and is handed to
        // WeChat.sends.
        WeChat.sends(bundle);
    }

    /** WeChat installed, signed as the SDK expects; its userinfo request goes to the stand-in. */
    private static void weChatInstalled() throws Exception {
        // Points the app's userinfo request at the test server.
        System.setProperty("zhangnong.wechat.url", server.url() + "/sns/userinfo");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package must be signed with the SDK's own expected signature, which is read from the
        // SDK class by reflection and used as it is.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        shadowOf(app().getPackageManager()).installPackage(weChat);
    }

    private static BindDialog bindDialogShown() throws Exception {
        // The dialog comes only after the userinfo reply returns from a network thread, so the
        // test polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindDialog && ShadowDialog.getLatestDialog().isShowing());
        return (BindDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void weChatLoginBindsAPhoneOnceThenLogsInDirectly() throws Exception {
        weChatInstalled();
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity screen = first.get();
        tap(screen.getWindow().getDecorView(), R.id.btn_login_wechat);
        // The tap records a WeChat login in progress. The next test shows that an answer arriving
        // in any other state is ignored.
        assertEquals(1, AppState.getWeChatLoginState());
        weChatAnswers("wxcode1");
        View root = bindDialogShown().getWindow().getDecorView();
        type(root, R.id.bind_edit_phone, "13911000004");
        // sendCode waits for the send-code toast, so the code-error toast checked next cannot be
        // confused with it.
        sendCode(() -> tap(root, R.id.bind_text_send));
        // A 5-digit code fails the local check with code_invalid_tip.
        type(root, R.id.bind_edit_code, "12345");
        tap(root, R.id.bind_text_submit);
        toastIs(str(R.string.code_invalid_tip));
        type(root, R.id.bind_edit_code, server.lastSmsCode("13911000004"));
        tap(root, R.id.bind_text_submit);
        loggedIn("13911000004");
        assertTrue(screen.isFinishing());
        // Binding stored the WeChat union id on the server's user.
        assertFalse(server.user("13911000004").unionId.isEmpty());
        first.destroy();   // the finished screen goes, and with it its receiver

        // the same WeChat account again: bound, so it logs in without the dialog
        AppState.setUserInfo(null);
        // A fresh login screen with no user in memory. The same WeChat code now leads to the bound
        // account, so no second dialog opens.
        screen = login();
        tap(screen.getWindow().getDecorView(), R.id.btn_login_wechat);
        weChatAnswers("wxcode1");
        loggedIn("13911000004");
        // Exactly one BindDialog over the whole test, the one from the first login.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BindDialog).count());
    }

    @Test
    public void weChatAnswerCountsOnlyAfterAWeChatLoginStartedAndBindingCanBeCancelled() throws Exception {
        LoginActivity screen = login();
        // Without WeChat installed the tap only shows a toast.
        tap(screen.getWindow().getDecorView(), R.id.btn_login_wechat);
        toastIs(str(R.string.no_install_wechat));
        weChatInstalled();
        weChatAnswers("wxcode2");   // no WeChat login was started: ignored
        // Ten rounds of idling with 50 ms sleeps give a wrongly accepted answer time to open the
        // dialog before the check.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof BindDialog));
        // With WeChat now installed the tap starts a WeChat login, so the same code is accepted
        // this time.
        tap(screen.getWindow().getDecorView(), R.id.btn_login_wechat);
        weChatAnswers("wxcode2");
        BindDialog bind = bindDialogShown();
        // Closing the dialog cancels binding: it shows a toast, keeps no user and leaves the login
        // screen open.
        tap(bind.getWindow().getDecorView(), R.id.bind_view_close);
        assertEquals(str(R.string.bind_cancel_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isShowing());
        assertNull(AppState.getUserInfo());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void registerThenLogsInAutomatically() throws Exception {
        View login = login().findViewById(R.id.fl_main);
        tap(login, R.id.register_tv);
        // The register link only starts RegisterActvivity, so the test builds that activity from
        // the started intent.
        View root = open(RegisterActvivity.class, waitForStarted(RegisterActvivity.class)).getWindow().getDecorView();
        type(root, R.id.phone_edit, "13911000005");
        sendCode(() -> tap(root, R.id.send_code_button));
        type(root, R.id.code_edit, server.lastSmsCode("13911000005"));
        // "abc12" has only five characters and fails the password format once the code is filled
        // in.
        type(root, R.id.password_edit, "abc12");
        tap(root, R.id.register_button);
        toastIs(str(R.string.password_check_format));
        // "abc123" passes the format and enables the button. The agreement box is still unchecked,
        // so the next tap gets not_scheme.
        type(root, R.id.password_edit, "abc123");
        assertTrue(root.findViewById(R.id.register_button).isEnabled());
        tap(root, R.id.register_button);
        toastIs(str(R.string.not_scheme));
        ((CheckBox) root.findViewById(R.id.agree_checkbox)).setChecked(true);
        tap(root, R.id.register_button);
        // Registering logs the user in without the login screen, and the server keeps the chosen
        // password.
        loggedIn("13911000005");
        assertEquals("abc123", server.user("13911000005").password);
    }

    @Test
    public void registerRefusesAKnownPhoneAndAWrongCode() throws Exception {
        server.addUser("13911000006", "secret1");
        View root = open(RegisterActvivity.class, null).getWindow().getDecorView();
        type(root, R.id.phone_edit, "13911000006");
        // A phone already known to the server is refused when a code is asked for.
        tap(root, R.id.send_code_button);
        toastIs("该手机号已注册");
        type(root, R.id.phone_edit, "13911000016");
        // A code that was never sent: registration is refused and the server creates no user for
        // the phone.
        type(root, R.id.code_edit, "123456");
        type(root, R.id.password_edit, "abc123");
        ((CheckBox) root.findViewById(R.id.agree_checkbox)).setChecked(true);
        tap(root, R.id.register_button);
        toastIs("验证码错误或已过期");
        assertNull(server.user("13911000016"));
    }

    @Test
    public void resetPasswordBySmsThenLogInWithIt() throws Exception {
        server.addUser("13911000007", "secret1");
        View login = login().findViewById(R.id.fl_main);
        tap(login, R.id.find_password_tv);
        Activity screen = open(FindAndUpdatePasswordActvivity.class, waitForStarted(FindAndUpdatePasswordActvivity.class));
        View root = screen.getWindow().getDecorView();
        type(root, R.id.et_phone, "13911000017");
        // The reset screen refuses to send a code to a phone the server does not know.
        tap(root, R.id.tv_get_code);
        toastIs("该手机号未注册");
        type(root, R.id.et_phone, "13911000007");
        tap(root, R.id.tv_get_code);
        waitFor(() -> !root.findViewById(R.id.tv_get_code).isEnabled());   // the reply came: no toast here
        type(root, R.id.et_code, server.lastSmsCode("13911000007"));
        type(root, R.id.et_new_password, "newpass1");
        // A confirmation that differs is caught on the screen before any request.
        type(root, R.id.et_confirm_password, "newpass2");
        tap(root, R.id.tv_commit);
        toastIs(str(R.string.toast_password_different));
        type(root, R.id.et_confirm_password, "newpass1");
        tap(root, R.id.tv_commit);
        // Success finishes the screen, and the server then has the new password.
        waitFor(screen::isFinishing);
        assertEquals("newpass1", server.user("13911000007").password);
    }

    @Test
    public void changePhoneNumberThenLogInAgain() throws Exception {
        // signIn logs in through the API directly, without the login screen, and stores the user
        // as the app would.
        String id = signIn("13911000008").getUser_id();
        Activity screen = open(UpdatePhoneActivity.class, null);
        View root = screen.getWindow().getDecorView();
        type(root, R.id.et_phone, "13911000018");
        sendCode(() -> tap(root, R.id.tv_send_code));
        // A 5-digit code fails with message_input_code.
        type(root, R.id.et_code, "12345");
        tap(root, R.id.btn_submit);
        toastIs(str(R.string.message_input_code));
        type(root, R.id.et_code, server.lastSmsCode("13911000018"));
        tap(root, R.id.btn_submit);
        // After the change the app asks for a new login. The old phone is gone from the server,
        // and the user id now belongs to the new phone.
        waitForStarted(LoginActivity.class);
        assertNull(server.user("13911000008"));
        assertEquals(id, server.user("13911000018").user_id);
    }

    @Test
    public void changePhoneNumberWithAnExpiredLogin() throws Exception {
        // The token the app holds is made invalid on the server before the change is tried.
        server.expireToken(signIn("13911000009").getUser_id());
        List<String> events = new ArrayList<>();
        AppState.addMessageListener(events::add);
        View root = open(UpdatePhoneActivity.class, null).getWindow().getDecorView();
        type(root, R.id.et_phone, "13911000019");
        sendCode(() -> tap(root, R.id.tv_send_code));
        type(root, R.id.et_code, server.lastSmsCode("13911000019"));
        tap(root, R.id.btn_submit);
        // The expired-login reply is toasted and LOGIN_EXPIRED_UPDATE_DATA reaches the listeners,
        // while the new phone is never created.
        toastIs("登录已过期，请重新登录");
        assertTrue(events.contains(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue()));
        assertNull(server.user("13911000019"));
    }
}
