/*
 * Holds either an activity list or a signup result title and content, as parsed by Gson; fields
 * the reply omits stay null.
 */
package com.zalbetro.app.leveling.service.entity;

import java.util.List;

/**
 * 活动列表与报名结果共用
 */
public class ActivityBean {
    //活动
    private List<ActivityItemBean> activities;
    //报名结果标题
    private String title;
    //报名结果内容
    private String content;

    public List<ActivityItemBean> getActivities() {
        return activities;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
