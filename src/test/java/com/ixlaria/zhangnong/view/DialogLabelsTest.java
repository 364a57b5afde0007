/*
 * Checks three dialogs whose buttons are labelled the opposite way round from their callbacks. The
 * button showing the positive label must report onCancel(), and the one showing the negative label
 * must report onConfirm(). A shared callback writes the name of each method it receives into a
 * list. tap() finds a button by its visible text in the latest dialog's view tree and returns the
 * first name recorded.
 */
package com.ixlaria.zhangnong.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaria.zhangnong.AppTestCase;
import com.ixlaria.zhangnong.entity.bean.SoldOutItemEntity;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;
import com.ixlaria.zhangnong.ui.view.AppUpdateDialog2;
import com.ixlaria.zhangnong.ui.view.PrivacyPolicyDialog;
import com.ixlaria.zhangnong.ui.view.SoldOutToastDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The callers put the asked action in onCancel(): the button showing it must report onCancel(). */
public class DialogLabelsTest extends AppTestCase {

    /**
     * Filled by the callback in the order calls arrive; tap() empties it before each tap.
     */
    private final List<String> heard = new ArrayList<>();
    private final ConfirmCancelCallback callback = new ConfirmCancelCallback() {
        @Override public void onConfirm() { heard.add("onConfirm"); }
        @Override public void onCancel() { heard.add("onCancel"); }
    };

    /** Taps the view showing label in the latest dialog and returns the first callback heard. */
    private String tap(String label) {
        heard.clear();
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
        // If the tap triggers no callback, get(0) throws and the test fails.
        return heard.get(0);
    }

    private static View find(View view, String label) {
        // contentEquals compares any CharSequence, so styled text also matches. The search is
        // depth-first and returns the first match in child order.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** Shows the dialog, taps the positive label (must be onCancel), shows it again, taps the negative one. */
    private void check(Runnable show, String positive, String negative) {
        // The dialog is shown again before the second tap because the first tap may have dismissed
        // it.
        show.run();
        assertEquals(positive, "onCancel", tap(positive));
        show.run();
        assertEquals(negative, "onConfirm", tap(negative));
    }

    @Test
    public void positiveLabelsSitOnTheOnCancelButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyPolicyDialog privacy = new PrivacyPolicyDialog(activity);
        privacy.setListener(callback);
        check(privacy::show, "同意", "不同意");
        // An empty item list is enough, since only the two buttons are checked.
        SoldOutToastDialog soldOut = new SoldOutToastDialog(activity, new ArrayList<SoldOutItemEntity>());
        soldOut.setListener(callback);
        check(soldOut::show, "继续购买", "取消");
        AppUpdateDialog2 update = new AppUpdateDialog2(activity, false);
        update.setListener(callback);
        // This dialog is opened through showDialog() rather than show().
        check(update::showDialog, "立即更新", "以后再说");
    }
}
