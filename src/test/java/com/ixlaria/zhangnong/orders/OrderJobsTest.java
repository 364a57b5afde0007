package com.ixlaria.zhangnong.orders;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlaria.zhangnong.AppTestCase;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.requestEntity.OrderSubmitRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.stub.Store;
import com.ixlaria.zhangnong.ui.activity.OrderListActivity;
import com.ixlaria.zhangnong.util.CryptoUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 38-46: order lists, detail, cancel/delete, receipt, logistics, buy again, after-sale, review. */
public class OrderJobsTest extends AppTestCase {
    private static final String ADDRESS = "浙江省 杭州市 西湖区 文三路1号";

    /** Places an order through the shop API as the checkout screen submits it; returns the new order. */
    private static Store.Order order(UserInfoItem user, long productId, int specsId, int num) throws Exception {
        OrderSubmitRequestEntity request = new OrderSubmitRequestEntity();
        request.setUser_id(user.getUser_id());
        request.setToken(user.getToken());
        request.setName("张三");
        request.setPhone("13900000000");
        request.setAddress(ADDRESS);
        request.setSubmitType("2");
        request.setProduct_info("[{\"product_id\":" + productId + ",\"specsId\":" + specsId + ",\"num\":" + num + "}]");
        String json = request.toJsonString();
        byte[] key = CryptoUtils.sha256("TEST" + json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                CryptoUtils.buildRequestParams(key, json));
        RetrofitClient.getInstance().createService(ApiService.class).submitOrder(body).blockingFirst();
        return server.orders(user.getUser_id()).get(0);
    }

    private static RecyclerView list(OrderListActivity a) {
        RecyclerView found = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                found = f.getView().findViewById(R.id.recyclerView);
            }
        }
        return found;
    }

    @Test
    public void orderListShowsOrdersByStatus() throws Exception {
        ZhangNongApplication.appIndex = 1;
        UserInfoItem user = signIn("13912000001");
        Store.Order paid = order(user, 1001, 10011, 1);
        order(user, 1003, 10031, 2);
        server.payOrder(paid.id);
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("page_index", 0)).setup().get();
        waitFor(() -> list(a).getAdapter().getItemCount() == 3);
        a.findViewById(R.id.ship_tab_layout).performClick();
        waitFor(() -> list(a).getAdapter().getItemCount() == 2);
    }
}
