/*
 * Wraps one list of HistoryTagItem entries under searchHistory; the setter stores the caller's
 * list reference and the getter returns it, null until first set.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.HistoryTagItem;

import java.util.List;

public class SearchHistoryResponseEntity extends BaseResponseEntity {

    private List<HistoryTagItem> searchHistory;

    public List<HistoryTagItem> getSearchHistory() {
        return searchHistory;
    }

    public void setSearchHistory(List<HistoryTagItem> searchHistory) {
        this.searchHistory = searchHistory;
    }
}
