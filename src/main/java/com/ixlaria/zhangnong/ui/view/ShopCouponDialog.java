/*
 * A Dialog subclass whose only constructor, a protected one, passes a null context to Dialog.
 */
package com.ixlaria.zhangnong.ui.view;

import android.app.Dialog;

public class ShopCouponDialog extends Dialog {

    protected ShopCouponDialog() {
        super(null);
    }
}
