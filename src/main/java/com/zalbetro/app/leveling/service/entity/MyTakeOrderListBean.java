/*
 * Holds a list of accepted orders. Each row keeps its identifiers, status, title, game info,
 * price, remaining time, publisher info, double-queue flag and row buttons, all as strings.
 * getButton looks up a row button by name. Row buttons subclass the detail-page button, so both
 * share the name and URL fields.
 */
package com.zalbetro.app.leveling.service.entity;

import java.util.List;

public class MyTakeOrderListBean {
    //我的接单
    private List<MyTakeOrderBean> orders;

    public List<MyTakeOrderBean> getOrders() {
        return orders;
    }

    public static class MyTakeOrderBean {
        //订单Id
        private String orderId;
        //订单编号
        private String orderNo;
        //订单状态
        private String orderStatus;
        //订单标题
        private String orderTitle;
        //游戏区服信息
        private String gameInfo;
        //订单价格
        private String totalPrice;
        //剩余时间
        private String timeRemaining;
        //发单人信息
        private String publiserInfo;
        //是否已设置双排："0" 未设置
        private String ifDouble;
        //行内按钮
        private List<MyTakeOrderButtonBean> buttons;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderStatus() {
            return orderStatus;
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

        public String getTimeRemaining() {
            return timeRemaining;
        }

        public String getPubliserInfo() {
            return publiserInfo;
        }

        /**
         * Compare against "0" as a string; null and any other value mean the double queue is not
         * "not set".
         */
        public String getIfDouble() {
            return ifDouble;
        }

        public List<MyTakeOrderButtonBean> getButtons() {
            return buttons;
        }

        //按名称找按钮
        public MyTakeOrderButtonBean getButton(String buttonName) {
            // Does the same lookup as MyTakeOrderDetailBean.findButton: buttons and names must be
            // non-null, the first exact match wins, and no match gives null.
            for (MyTakeOrderButtonBean button : buttons) {
                if (button.getButtonName().equals(buttonName)) {
                    return button;
                }
            }
            return null;
        }

        /** A row button: the same fields as a detail page button. */
        public static class MyTakeOrderButtonBean extends MyTakeOrderDetailBean.ButtonsBean {
        }
    }
}
