/*
 * Holds one activity entry as parsed from JSON, with every field, including signup state, kept as
 * the server's string.
 */
package com.zalbetro.app.leveling.service.entity;

public class ActivityItemBean {
    //活动ID
    private String activityId;
    //活动标题
    private String activityTitle;
    //活动内容
    private String activityContent;
    //活动时间
    private String activityTime;
    //报名状态：0 未报名，1 已报名
    private String applyState;

    public String getActivityId() {
        return activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public String getActivityTime() {
        return activityTime;
    }

    /**
     * Compare as a string: "1" means applied, "0" not applied. The value is null if the reply
     * omits it.
     */
    public String getApplyState() {
        return applyState;
    }
}
