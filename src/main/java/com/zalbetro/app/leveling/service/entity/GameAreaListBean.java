/*
 * Holds a list of game areas, each an id and name pair kept as strings. The nested class is
 * static, so Gson can build it without an outer instance.
 */
package com.zalbetro.app.leveling.service.entity;

import java.util.List;

public class GameAreaListBean {
    //游戏的区
    private List<AreaBean> areas;

    public List<AreaBean> getAreas() {
        return areas;
    }

    public static class AreaBean {
        //区id
        private String areaId;
        //区名称
        private String areaName;

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
