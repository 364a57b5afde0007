package com.ixlaria.zhangnong.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlaria.zhangnong.AppTestCase;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.stub.Store;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the profile-area tests. */
abstract class ProfileTestCase extends AppTestCase {

    /** The screens open in an app that went through its splash (else they restart it). */
    @Before
    public void started() {
        ZhangNongApplication.appIndex = 1;
    }

    /** Lets the next tap through ClickUtils' guard against repeated taps. */
    static void unthrottle() throws Exception {
        java.lang.reflect.Field last = com.ixlaria.zhangnong.util.ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, Long.MIN_VALUE / 2);
    }

    /** Another user (added with password secret1) buys two boxes of apples (shared by sharerId, or 0) and pays. */
    static void buy(String phone, String sharerId) throws Exception {
        call("/appUser/login", "{\"phone\":\"" + phone + "\",\"password\":\"secret1\"}");
        Store.User b = server.user(phone);
        String order = call("/znOrder/orderSubmit", "{\"user_id\":\"" + b.user_id + "\",\"token\":\"" + b.token
                + "\",\"name\":\"买家\",\"phone\":\"" + phone + "\",\"address\":\"广东省 广州市 天河区 路1号\",\"product_info\":"
                + "\"[{\\\"product_id\\\":1001,\\\"specsId\\\":10012,\\\"num\\\":2,\\\"source_id\\\":" + sharerId + "}]\"}")
                .get("order_id").getAsString();
        server.payOrder(Long.parseLong(order));
    }

    /** A JSON object of the user's id and token plus the given pairs (values as JSON texts). */
    static String as(com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem u, String more) {
        return "{\"user_id\":\"" + u.getUser_id() + "\",\"token\":\"" + u.getToken() + "\"" + more + "}";
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks then waits for a new toast. */
    static String clickForToast(View v) throws Exception {
        ShadowToast.reset();
        v.performClick();
        waitFor(() -> toast() != null);
        return toast();
    }

    static String clickForToast(Activity a, int id) throws Exception {
        return clickForToast(a.findViewById(id));
    }

    /** The row view at position i of a laid-out RecyclerView. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(1920, list.getMeasuredHeight()));
        return list.getLayoutManager().findViewByPosition(i);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Confirms the picker (stand-in wheel dialog) that is showing, as left. */
    static void confirmPicker() {
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** A plain-JSON call to the stand-in, as another device of the shop would make it. */
    static JsonObject call(String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        return new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }
}
