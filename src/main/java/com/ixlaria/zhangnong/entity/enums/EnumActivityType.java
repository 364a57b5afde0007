/*
 * Pairs each activity kind with a short label and an index from 1 to 6, and maps an index back to
 * its label.
 */
package com.ixlaria.zhangnong.entity.enums;

public enum EnumActivityType {
    /**
     * 券
     */
    BUY_TYPE("券", 1),

    /**
     * 满减
     */
    MINUS_TYPE("满减", 2),

    /**
     * 秒杀
     */
    SECKILL_TYPE("秒杀", 3),

    /**
     * 团购
     */
    GROUP_TYPE("团购", 4),

    /**
     * 每满
     */
    EVERY_TYPE("每满", 5),

    /**
     * 赠品活动
     */
    GIVE_TYPE("赠", 6);

    private String name;
    private int index;


    EnumActivityType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Scans values() in declaration order and returns the first label whose index matches. An
     * unknown index such as 7 gives an empty string, not null.
     */
    public static String getName(int i) {
        for (EnumActivityType e : EnumActivityType.values()) {
            if (e.getIndex() == i) {
                return e.name;
            }
        }
        return "";
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /**
     * Each constant is one shared instance, so a new index set here changes what getName(int)
     * matches for every caller afterwards.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }
}
