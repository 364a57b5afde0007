/*
 * Combines a count, one PurchaseItem and a list of TenderBusinessBean entries as plain data behind
 * direct getters and setters.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.bean.TenderBusinessBean;
import com.ixlaria.zhangnong.entity.responseEntity.item.PurchaseItem;

import java.util.List;

public class PurchaseDetailResponseEntity extends BaseResponseEntity {

    /**
     * num is a long that defaults to 0; nothing here ties it to the size of quotePds, so the two
     * can differ.
     */
    private long num;
    private PurchaseItem publishPd;
    private List<TenderBusinessBean> quotePds;

    public long getNum() {
        return num;
    }

    public PurchaseItem getPublishPd() {
        return publishPd;
    }

    public List<TenderBusinessBean> getQuotePds() {
        return quotePds;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setPublishPd(PurchaseItem publishPd) {
        this.publishPd = publishPd;
    }

    public void setQuotePds(List<TenderBusinessBean> quotePds) {
        this.quotePds = quotePds;
    }
}
