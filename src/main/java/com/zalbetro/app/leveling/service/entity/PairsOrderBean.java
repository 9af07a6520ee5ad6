/*
 * One recommended order row in PairsRecommandActivity. orderNo, title, game info and price are
 * shown as text, and orderId is sent to applyDouble as the order to pair with.
 */
package com.zalbetro.app.leveling.service.entity;

public class PairsOrderBean {
    //订单Id
    private String orderId;
    //订单编号
    private String orderNo;
    //订单标题
    private String orderTitle;
    //游戏区服信息
    private String gameInfo;
    //订单价格
    private String totalPrice;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getGameInfo() {
        return gameInfo;
    }

    public String getTotalPrice() {
        return totalPrice;
    }
}
