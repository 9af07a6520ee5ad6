/*
 * Holds one server entry with a numeric id and a display name.
 */
package com.zalbetro.app.leveling.service.entity;

public class FuBean {
    //服id
    private int id;
    //服名称
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
