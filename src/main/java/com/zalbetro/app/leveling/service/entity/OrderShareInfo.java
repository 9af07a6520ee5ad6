/*
 * Read-only text for sharing one order: game and server, title, price, time limit with bond, and a
 * download link. These fields have no setters or constructor, so only reflection fills them.
 */
package com.zalbetro.app.leveling.service.entity;

public class OrderShareInfo {
    //游戏区服信息
    private String gameInfo;
    //订单标题
    private String goodsName;
    //订单价格
    private String orderSumFee;
    //时限/保证金
    private String promiseFeeAndTime;
    //下载地址
    private String downloadUrl;

    public String getGameInfo() {
        return gameInfo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getOrderSumFee() {
        return orderSumFee;
    }

    public String getPromiseFeeAndTime() {
        return promiseFeeAndTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
