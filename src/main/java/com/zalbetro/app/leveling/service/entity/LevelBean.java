/*
 * Holds one level with a numeric id, a name and its star entries, as parsed from JSON.
 */
package com.zalbetro.app.leveling.service.entity;

import java.util.List;

public class LevelBean {
    //段位id
    private int lid;
    //段位名称
    private String level;
    //段位下的星
    private List<StartBean> starts;

    public int getLid() {
        return lid;
    }

    public String getLevel() {
        return level;
    }

    public List<StartBean> getStarts() {
        return starts;
    }
}
