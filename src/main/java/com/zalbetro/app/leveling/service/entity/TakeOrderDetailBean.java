/*
 * Read-only details of a taken order: its number, the detail page address, the hero inscription
 * page address with its switch, and the order-password flag. The flags are plain strings, not
 * booleans.
 */
package com.zalbetro.app.leveling.service.entity;

public class TakeOrderDetailBean {
    //订单编号
    private String orderNo;
    //详情页地址
    private String detailUrl;
    //是否显示英雄铭文："yes" 显示
    private String regionForQQ;
    //英雄铭文页地址
    private String recordUrlForQQ;
    //是否有接单密码："0" 没有
    private String orderPasswordFlag;

    public String getOrderNo() {
        return orderNo;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getRegionForQQ() {
        return regionForQQ;
    }

    public String getRecordUrlForQQ() {
        return recordUrlForQQ;
    }

    public String getOrderPasswordFlag() {
        return orderPasswordFlag;
    }
}
