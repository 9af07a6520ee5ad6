/*
 * One game region: a numeric id, a display name, and the list of servers (FuBean) inside it.
 */
package com.zalbetro.app.leveling.service.entity;

import java.util.List;

public class QuFuBean {
    //区id
    private int id;
    //区名称
    private String name;
    //区下的服
    private List<FuBean> child;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<FuBean> getChild() {
        return child;
    }
}
