/*
 * Wraps one list of ClassifyTwoItem entries named list; getList returns the stored reference,
 * which stays null until setList is called.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ClassifyTwoItem;

import java.util.List;

public class SpinnerSecondTypeResponseEntity extends BaseResponseEntity {

    private List<ClassifyTwoItem> list;

    public List<ClassifyTwoItem> getList() {
        return list;
    }

    public void setList(List<ClassifyTwoItem> list) {
        this.list = list;
    }
}
