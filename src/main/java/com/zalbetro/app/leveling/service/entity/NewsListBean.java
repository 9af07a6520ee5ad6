/*
 * Holds the notice list reply, with notices kept in reply order.
 */
package com.zalbetro.app.leveling.service.entity;

import java.util.List;

public class NewsListBean {
    //公告
    private List<NoticeBean> notices;

    public List<NoticeBean> getNotices() {
        return notices;
    }
}
