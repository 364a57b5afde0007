/*
 * Tests PersonActivity's profile save: a typed name, a sex chosen with the picker, and an avatar
 * taken from the album and cropped by uCrop, all checked in the server's user record and uploads.
 * Robolectric runs neither the album nor the crop screen, so the test answers both result requests
 * itself and writes a small PNG where each screen would. The other tests check that a save without
 * a sex still reaches the server and the local DaoSession database, and that an expired login or
 * no network leaves the stored name unchanged.
 */
package com.ixlaria.zhangnong.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.entity.green.DaoSession;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.stub.Store;
import com.ixlaria.zhangnong.ui.activity.PersonActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile (name, sex picker, avatar from the album through the uCrop screen). */
public class PersonJobsTest extends ProfileTestCase {

    /**
     * Writes a blank 40 by 40 ARGB bitmap as PNG at quality 100. The stream is closed by
     * try-with-resources even if compress throws.
     */
    private static void png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void editNameSexAndAvatar() throws Exception {
        UserInfoItem u = signIn("13955000501");
        // Storage read and write permissions are granted before the album is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonActivity a = open(PersonActivity.class);
        type(a, R.id.name_edit, "郑二");
        click(a, R.id.sex_edit);
        // confirmPicker accepts the picker's current choice. The assertions expect it to show 男
        // and to be stored as sex 1.
        confirmPicker();
        assertEquals("男", text(a, R.id.sex_edit));

        click(a, R.id.avatar_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_picker_photo_grid).performClick();
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        File picked = new File(a.getCacheDir(), "picked.png");
        png(picked);
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Returning the picked file's URI makes the activity start uCrop for a result with
        // REQUEST_CROP. Its output URI names the file the crop screen would write.
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        png(new File(output.getPath()));   // what the crop screen writes
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        click(a, R.id.save_button);
        // The wait needs both the new name and a non-empty head_img on the stored user.
        waitFor(() -> "郑二".equals(server.user("13955000501").name) && !server.user("13955000501").head_img.isEmpty());
        Store.User stored = server.user("13955000501");
        assertEquals(1, stored.sex);
        assertTrue(stored.head_img.startsWith(server.url() + "/upload/"));
        // Exactly one stored upload matches the end of head_img, tying the avatar URL to the
        // uploaded file under the server's /upload/ path.
        assertEquals(1, server.uploads().stream().filter(f -> stored.head_img.endsWith(f)).count());
    }

    @Test
    public void savingWithoutSexOrBirthdayKeepsTheNameOnThisDevice() throws Exception {
        signIn("13955000503").setSex(2);   // neither choice shown: the sex field stays empty and is not sent
        // The sex is changed on the signed-in item before the page opens, so the page starts from
        // it.
        PersonActivity a = open(PersonActivity.class);
        type(a, R.id.name_edit, "褚四");
        click(a, R.id.save_button);
        DaoSession stored = DatabaseManager.INSTANCE.getDaoSession(a);
        waitFor(() -> {
            stored.clear();   // read the rows, not the objects in memory
            return "褚四".equals(stored.getUserInfoItemDao().loadAll().get(0).getName());
        });
        // The server also receives the name even though no sex is sent with it.
        assertEquals("褚四", server.user("13955000503").name);
    }

    @Test
    public void offlineAndExpiredSavesChangeNothing() throws Exception {
        UserInfoItem u = signIn("13955000502");
        String before = server.user("13955000502").name;
        PersonActivity a = open(PersonActivity.class);
        type(a, R.id.name_edit, "冯三");
        // The token expires first and the network goes away afterwards, so the two toasts come
        // from separate saves. After both, the server's name must equal the one read before.
        server.expireToken(u.getUser_id());
        assertEquals("登录已过期，请重新登录", clickForToast(a, R.id.save_button));
        offline();
        assertEquals(str(R.string.text_network_unavailable), clickForToast(a, R.id.save_button));
        assertEquals(before, server.user("13955000502").name);
    }
}
