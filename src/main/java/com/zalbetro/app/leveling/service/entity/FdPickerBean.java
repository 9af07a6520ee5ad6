/*
 * Holds picker data: a list of areas and a list of levels, filled by Gson and left null if absent.
 */
package com.zalbetro.app.leveling.service.entity;

import java.util.List;

/**
 * 发单选择器数据（区服与段位），KingRankingFragment 从缓存文件读回同一结构
 */
public class FdPickerBean {
    //区（含服）
    private List<QuFuBean> areas;
    //段位（含星）
    private List<LevelBean> levels;

    public List<QuFuBean> getAreas() {
        return areas;
    }

    public List<LevelBean> getLevels() {
        return levels;
    }
}
