/*
 * Holds an order detail reply: a page URL, the order price and the bottom buttons, each a name and
 * the URL it opens. findButton picks a button by exact name.
 */
package com.zalbetro.app.leveling.service.entity;

import java.util.List;

/**
 * 接单详情与发单详情共用
 */
public class MyTakeOrderDetailBean {
    //详情页地址（带查询串）
    private String detailUrl;
    //订单价格
    private String orderSumPrice;
    //底部按钮
    private List<ButtonsBean> buttons;

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getOrderSumPrice() {
        return orderSumPrice;
    }

    public List<ButtonsBean> getButtons() {
        return buttons;
    }

    //按名称找按钮
    public ButtonsBean findButton(String buttonName) {
        // buttons and every button name must be non-null. With duplicate names the first wins, and
        // no match gives null.
        for (ButtonsBean button : buttons) {
            if (button.getButtonName().equals(buttonName)) {
                return button;
            }
        }
        return null;
    }

    public static class ButtonsBean {
        //按钮名称
        private String buttonName;
        //按钮打开的地址
        private String buttonOperateUrl;

        public String getButtonName() {
            return buttonName;
        }

        public String getButtonOperateUrl() {
            return buttonOperateUrl;
        }
    }
}
