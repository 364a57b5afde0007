/*
 * Holds one search-history keyword with its type, ids and times, built either empty or all at once
 * through the seven-argument constructor; like GiftItem, it is not Serializable.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

public class HistoryTagItem {
    /**
     * _id is a boxed Long, so it can be null, and get_id returns null for an item built with the
     * no-argument constructor, while the primitive ids read 0.
     */
    private Long _id;
    private long update_time;
    private long create_time;
    private long user_id;
    private long id;
    private String keyword = "";
    /**
     * type starts at 1, so an item built empty reports 1, not 0; the full constructor overwrites
     * it with whatever value is passed.
     */
    private int type = 1;

    public HistoryTagItem() {
    }

    /**
     * The parameter order differs from the field order, and the first five parameters all accept a
     * long (_id by autoboxing), so swapped arguments compile silently; passing a creation time
     * first stores it in update_time.
     */
    public HistoryTagItem(long update_time, long create_time, long user_id,
                          Long _id, long id, String keyword, int type) {
        this.update_time = update_time;
        this.create_time = create_time;
        this.user_id = user_id;
        this._id = _id;
        this.id = id;
        this.keyword = keyword;
        this.type = type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getType() {
        return type;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public long getUser_id() {
        return user_id;
    }

    public Long get_id() {
        return _id;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
