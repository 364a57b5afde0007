package com.ixlaria.zhangnong;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.entity.requestEntity.LoginByPasswordRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.LoginResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.fragment.MineFragment;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.stub.ShopServer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app on Robolectric against one shop API stand-in for the whole run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("zhangnong.api.url", server.url());
            System.setProperty("zhangnong.time.url", server.url());
        }
    }

    /** Each test gets a new Application, database and preferences: drop what the app's singletons held. */
    @Before
    public void resetApp() throws Exception {
        Field session = DatabaseManager.class.getDeclaredField("daoSession");
        session.setAccessible(true);
        session.set(DatabaseManager.INSTANCE, null);
        Field prefs = ServiceCache.class.getDeclaredField("cache");
        prefs.setAccessible(true);
        ((Map<?, ?>) prefs.get(null)).clear();
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, -500L);
        AppState.getEntryReports().clear();
        AppState.setUserInfo(null);
        AppState.getMessageListeners().clear();
        AppState.getRefreshListeners().clear();
        AppState.getErrorListeners().clear();
        AppState.getCartItems().clear();
        AppState.setCartCount(0);
        AppState.setTipsOnHold(false);
        AppState.setUpdateOnHold(false);
        ZhangNongApplication.appIndex = 0;
    }

    /**
     * Registers a user on the stand-in and logs in through the shop API as the login screen does,
     * then keeps the user where the app keeps it (greenDAO and AppState).
     */
    protected static UserInfoItem signIn(String phone) throws Exception {
        server.addUser(phone, "secret1");
        LoginByPasswordRequestEntity request = new LoginByPasswordRequestEntity();
        request.setPhone(phone);
        request.setPassword("secret1");
        String json = request.toJsonString();
        byte[] key = CryptoUtils.sha256("TEST" + json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                CryptoUtils.buildRequestParams(key, json));
        String reply = RetrofitClient.getInstance().createService(ApiService.class).login(body).blockingFirst();
        LoginResponseEntity response = GsonUtils.fromJson(CryptoUtils.decrypt(key, reply), LoginResponseEntity.class);
        UserInfoItem user = response.getUser();
        user.setToken(response.getToken());
        DatabaseManager.INSTANCE.getDaoSession(RuntimeEnvironment.getApplication()).getUserInfoItemDao().insertOrReplace(user);
        AppState.setUserInfo(user);
        return user;
    }

    /** Runs the main looper until the condition holds; replies arrive from the network threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not reached in 30 s");
    }

    /** The next activity the app started, waiting for it. */
    protected static Intent waitForStarted(Class<? extends Activity> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && (next.getComponent() == null
                    || !next.getComponent().getClassName().equals(type.getName()))) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        return found[0];
    }

    /** The mine page (MainActivity's page 4) in a bare host: the home page's grid does not lay out here. */
    protected static View minePage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment page = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        return page.getView();
    }

    /** Taps a send-code control; waits for the app's toast on the reply (the code is sent), so later toasts follow it. */
    protected static void sendCode(Runnable tap) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        tap.run();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }
}
