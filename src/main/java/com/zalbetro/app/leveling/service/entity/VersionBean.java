/*
 * Update check result: whether an update is needed and where to download it.
 */
package com.zalbetro.app.leveling.service.entity;

public class VersionBean {
    //新版本下载地址
    private String url;
    //是否需要更新
    private boolean update;

    public String getUrl() {
        return url;
    }

    public boolean isUpdate() {
        return update;
    }
}
