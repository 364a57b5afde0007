/*
 * Drives the address screens end to end against the inherited server field: each test signs in a
 * fresh account, seeds addresses through call or through the UI, opens the activity, and asserts
 * on both the views and what server.addresses holds. The helpers run in a set order. addAddress
 * posts a raw JSON body to the address-add endpoint. loadedList waits for an exact row count.
 * pickFirstRegion opens the region dialog and confirms its current choice, which the assertions
 * expect to be the Guangdong, Guangzhou, Tianhe triple.
 */
package com.ixlaria.zhangnong.profile;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.AddressItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.stub.Store;
import com.ixlaria.zhangnong.ui.activity.AddAddressActivity;
import com.ixlaria.zhangnong.ui.activity.AddressListActivity;
import com.ixlaria.zhangnong.ui.activity.EditAddressActivity;
import com.ixlaria.zhangnong.util.GsonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address list (delete, pick), adding with the region picker, editing. */
public class AddressJobsTest extends ProfileTestCase {

    /**
     * The body is built by string concatenation, so a quote or backslash in name or address would
     * break the JSON. The phone is fixed and state is sent as 0, whereas the add test's checked
     * default box ends up stored as state 1.
     */
    private static void addAddress(UserInfoItem u, String name, String address) throws Exception {
        call("/appShop/addressAdd", "{\"user_id\":\"" + u.getUser_id() + "\",\"token\":\"" + u.getToken()
                + "\",\"name\":\"" + name + "\",\"phone\":\"13800000000\",\"address\":\"" + address + "\",\"state\":0}");
    }

    /**
     * The wait is for an exact count, not a minimum, so a list still showing rows from before a
     * delete or add keeps the wait going. The same RecyclerView is returned so callers can read
     * rows from it.
     */
    private static RecyclerView loadedList(AddressListActivity a, int rows) throws Exception {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == rows);
        return list;
    }

    /**
     * The click is retried on each poll until the latest dialog exists and is showing, so a click
     * that opens nothing does not fail the test at once. confirmPicker then accepts the picker's
     * current selection.
     */
    private static void pickFirstRegion(android.app.Activity a, int regionId) throws Exception {
        waitFor(() -> {
            click(a, regionId);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        confirmPicker();
    }

    @Test
    public void listDeletesAndPicks() throws Exception {
        UserInfoItem u = signIn("13955000001");
        addAddress(u, "张三", "广东省 广州市 天河区 体育西路1号");
        addAddress(u, "李四", "浙江省 杭州市 西湖区 文三路2号");
        AddressListActivity a = open(AddressListActivity.class);
        RecyclerView list = loadedList(a, 2);
        // Both addresses have state 0, and the assertion expects row 0 to be the first one added.
        assertEquals("张三", ((android.widget.TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        // The delete must reach the server as well as the view: the wait below needs both the
        // stored count and the visible count to drop to one.
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> server.addresses(u.getUser_id()).size() == 1 && count(list) == 1);

        // back_item makes the list return the tapped address to its caller, and show_delete false
        // hides each row's delete action, as the next assertion checks.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class).putExtra("back_item", true)
                .putExtra("show_delete", false);
        AddressListActivity picker = open(AddressListActivity.class, pick);
        assertEquals(android.view.View.GONE, row(loadedList(picker, 1), 0).findViewById(R.id.tv_delete).getVisibility());
        // Tapping the container sets result code 1005 with the AddressItem under address_item and
        // finishes the picker. The one remaining row is the first address, since the second was
        // deleted.
        row(loadedList(picker, 1), 0).findViewById(R.id.container).performClick();
        assertEquals(1005, shadowOf(picker).getResultCode());
        AddressItem item = (AddressItem) shadowOf(picker).getResultIntent().getSerializableExtra("address_item");
        assertEquals("张三", item.getName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void addWithRegionPicker() throws Exception {
        UserInfoItem u = signIn("13955000002");
        AddressListActivity list = open(AddressListActivity.class);
        // The add button only starts AddAddressActivity by intent. waitForStarted returns that
        // intent, and it is then used to create the screen under test, because Robolectric does
        // not launch started activities by itself.
        click(list, R.id.addAddressButton);
        AddAddressActivity a = open(AddAddressActivity.class, waitForStarted(AddAddressActivity.class));
        type(a, R.id.et_name, "王五");
        type(a, R.id.et_phone, "13912345678");
        // The region text is the three picker levels joined by single spaces. The stored address
        // appends the street detail after one more space, as the assertion further down shows.
        pickFirstRegion(a, R.id.et_region);
        assertEquals("广东省 广州市 天河区", text(a, R.id.et_region));
        type(a, R.id.et_address, "天河路3号");
        ((android.widget.CheckBox) a.findViewById(R.id.cb_default)).setChecked(true);
        // With the default box checked, the stored row gets state 1. The add screen finishes after
        // saving, so the store is read only after isFinishing turns true.
        click(a, R.id.tv_right);
        waitFor(a::isFinishing);
        List<Store.Address> stored = server.addresses(u.getUser_id());
        assertEquals("广东省 广州市 天河区 天河路3号", stored.get(0).address);
        assertEquals(1, stored.get(0).state);
        // The list opened before the add must now show the new row without being reopened.
        loadedList(list, 1);
    }

    @Test
    public void editChangesTheStoredAddress() throws Exception {
        UserInfoItem u = signIn("13955000003");
        addAddress(u, "赵六", "浙江省 杭州市 西湖区 文三路2号");
        AddressListActivity list = open(AddressListActivity.class);
        // The edit screen opens with the row's item. It shows the first three space-separated
        // parts as the region and the rest as the detail, as the two assertions below check.
        row(loadedList(list, 1), 0).findViewById(R.id.tv_edit).performClick();
        EditAddressActivity a = open(EditAddressActivity.class, waitForStarted(EditAddressActivity.class));
        assertEquals("浙江省 杭州市 西湖区", text(a, R.id.region_edit_title_bar));
        assertEquals("文三路2号", text(a, R.id.detail_edit_title_bar));
        type(a, R.id.name_edit_title_bar, "赵七");
        // Picking a region replaces only the region part and keeps the detail, so the saved
        // address becomes the picked region followed by the old street.
        pickFirstRegion(a, R.id.region_edit_title_bar);
        click(a, R.id.save_text_back_button);
        waitFor(() -> "赵七".equals(server.addresses(u.getUser_id()).get(0).name));
        assertEquals("广东省 广州市 天河区 文三路2号", server.addresses(u.getUser_id()).get(0).address);
    }

    @Test
    public void addChecksItsInputs() throws Exception {
        signIn("13955000004");
        AddAddressActivity a = open(AddAddressActivity.class);
        // Save checks run in a fixed order: name, phone present, phone rule, region, detail, then
        // network. Each step fills only the field the previous toast asked for, so reordering the
        // form's checks breaks this sequence.
        assertEquals(str(R.string.text_no_receive_name), clickForToast(a, R.id.tv_right));
        type(a, R.id.et_name, "王五");
        assertEquals(str(R.string.text_no_phone), clickForToast(a, R.id.tv_right));
        // Ten digits starting with 2 pass the empty check but fail the phone rule.
        type(a, R.id.et_phone, "2391234567");
        assertEquals(str(R.string.text_phone_rule), clickForToast(a, R.id.tv_right));
        type(a, R.id.et_phone, "");
        // Appending one character at a time through the field's Editable passes each keystroke
        // through whatever filters the field has.
        for (char c : "1391 2345\n678999".toCharArray()) {   // typed: spaces and newlines dropped, 11 kept
            ((android.widget.EditText) a.findViewById(R.id.et_phone)).getText().append(c);
        }
        assertEquals("13912345678", text(a, R.id.et_phone));
        assertEquals(str(R.string.text_no_region), clickForToast(a, R.id.tv_right));
        pickFirstRegion(a, R.id.et_region);
        assertEquals(str(R.string.text_no_receive_address), clickForToast(a, R.id.tv_right));
        type(a, R.id.et_address, "x");
        // Every field is valid by now, so going offline makes the network check the one that
        // fails.
        offline();
        assertEquals(str(R.string.text_wifi_error), clickForToast(a, R.id.tv_right));
    }

    @Test
    public void editNeedsThreeRegionPartsAndExpiredLoginIsReported() throws Exception {
        UserInfoItem u = signIn("13955000005");
        addAddress(u, "钱八", "广东省 广州市 天河区 路1号");
        // The hand-built item's address has just two space-separated parts, too few to split off a
        // three-part region, so the edit screen opens with an empty region.
        AddressItem item = GsonUtils.fromJson("{\"id\":" + server.addresses(u.getUser_id()).get(0).id
                + ",\"name\":\"钱八\",\"phone\":\"13800000000\",\"address\":\"广州 路1号\"}", AddressItem.class);
        EditAddressActivity a = open(EditAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class).putExtra("address_item", item));
        assertEquals("", text(a, R.id.region_edit_title_bar));
        // A region typed by hand with only two parts is still rejected on save, because three
        // space-separated parts are required.
        type(a, R.id.region_edit_title_bar, "广东省 广州市");
        assertEquals(str(R.string.input_space_region_hint), clickForToast(a, R.id.save_text_back_button));
        // After the token expires on the server, loading the address list must surface the
        // expired-login message as a toast.
        server.expireToken(u.getUser_id());
        open(AddressListActivity.class);
        waitFor(() -> "登录已过期，请重新登录".equals(toast()));
    }
}
