/*
 * Holds score data from a response: three int counters starting at 0 and a list of score items
 * starting null. The counters are stored independently, so rest is not computed from score or
 * grade here, and each setter simply replaces the previous value.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ScoreItem;

import java.util.List;

/**
 * 获取积分接口
 */
public class MyScoreResponseEntity extends BaseResponseEntity {
    private int score;
    private int rest;
    private int grade;
    private List<ScoreItem> list;

    public int getGrade() {
        return grade;
    }

    public List<ScoreItem> getList() {
        return list;
    }

    public int getRest() {
        return rest;
    }

    public int getScore() {
        return score;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setList(List<ScoreItem> list) {
        this.list = list;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
