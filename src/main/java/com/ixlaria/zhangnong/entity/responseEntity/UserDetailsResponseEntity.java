/*
 * Response type wrapping a list of UserDetailItem entries in BaseResponseEntity, with one getter
 * and one setter.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserDetailItem;

import java.util.List;

public class UserDetailsResponseEntity extends BaseResponseEntity {
    /**
     * Null until setUserList is called, so callers must check it before looping.
     */
    private List<UserDetailItem> userList;//用户信息

    public List<UserDetailItem> getUserList() {
        return userList;
    }

    public void setUserList(List<UserDetailItem> userList) {
        this.userList = userList;
    }
}
