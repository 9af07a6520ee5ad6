/*
 * Holds the notice detail reply: the id, URL and read-state strings of a notice, without title or
 * time.
 */
package com.zalbetro.app.leveling.service.entity;

public class NoticeDetailBean {
    //公告ID
    private String rowId;
    //公告地址
    private String noticeUrl;
    //阅读状态：0 未读，1 已读
    private String readState;

    public String getRowId() {
        return rowId;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getReadState() {
        return readState;
    }
}
