/*
 * One selectable star level: an integer id with its display name.
 */
package com.zalbetro.app.leveling.service.entity;

public class StartBean {
    //星id（0 不能作为目标星）
    private int sid;
    //星名称
    private String start;

    public int getSid() {
        return sid;
    }

    public String getStart() {
        return start;
    }
}
