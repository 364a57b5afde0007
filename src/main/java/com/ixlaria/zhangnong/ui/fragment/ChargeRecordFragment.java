package com.ixlaria.zhangnong.ui.fragment;

import com.ixlaria.zhangnong.entity.responseEntity.item.WalletLogItem;

/**
 * Wallet tab "charge": the wallet log's charges.
 */
public class ChargeRecordFragment extends AllRecordFragment {

    @Override
    protected boolean accepts(WalletLogItem item) {
        return item.getType() == CHARGE_TYPE;
    }
}
