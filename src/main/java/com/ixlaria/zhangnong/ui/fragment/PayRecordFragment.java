package com.ixlaria.zhangnong.ui.fragment;

import com.ixlaria.zhangnong.entity.responseEntity.item.WalletLogItem;

/**
 * Wallet tab "pay": the wallet log's payments (every type but charge).
 */
public class PayRecordFragment extends AllRecordFragment {

    @Override
    protected boolean accepts(WalletLogItem item) {
        return item.getType() != CHARGE_TYPE;
    }
}
