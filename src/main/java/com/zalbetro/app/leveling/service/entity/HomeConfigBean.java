/*
 * Carries the time the activity list last changed, as the server's raw string.
 */
package com.zalbetro.app.leveling.service.entity;

public class HomeConfigBean {
    //活动最后更新时间
    private String activityLastUpdateTime;

    public String getActivityLastUpdateTime() {
        return activityLastUpdateTime;
    }
}
