/*
 * Holds one comment record: the author's nickname and headImage, the comment text, a businessReply
 * string, a time string, two int ratings named score and star, and a list of image strings. Each
 * member is a plain field behind a getter and setter.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;
import java.util.List;

/**
 * 详情评论item
 */

public class CommentItem implements Serializable {
    /**
     * Unlike the other string fields, nickname has no "" initializer, so getNickname returns null
     * until setNickname is called.
     */
    private String nickname;
    private String headImage = "";
    private String businessReply = "";
    private String comment = "";
    private String time = "";
    private int score;
    private int star;
    /**
     * Starts null, and getImageList hands back this same list rather than a copy, so edits through
     * it change this item.
     */
    private List<String> imageList;

    public String getBusinessReply() {
        return businessReply;
    }

    public String getComment() {
        return comment;
    }

    public String getHeadImage() {
        return headImage;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getNickname() {
        return nickname;
    }

    public int getScore() {
        return score;
    }

    public int getStar() {
        return star;
    }

    public String getTime() {
        return time;
    }

    public void setBusinessReply(String businessReply) {
        this.businessReply = businessReply;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
