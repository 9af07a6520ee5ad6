/*
 * One load of the order hall: the TakeOrderBean rows and whether unread notices exist. Row fields
 * are read-only values, except selected, which is the only field with a setter.
 */
package com.zalbetro.app.leveling.service.entity;

import java.util.List;

public class TakeOrderListBean {
    //大厅订单
    private List<TakeOrderBean> takeOrders;
    //是否有未读公告
    private boolean unreadNotice;

    public List<TakeOrderBean> getTakeOrders() {
        return takeOrders;
    }

    public boolean isUnreadNotice() {
        return unreadNotice;
    }

    /**
     * One hall order row. selected is transient, starts false on every new object, and is left out
     * of Java serialization and of JSON mappers that skip transient fields.
     */
    public static class TakeOrderBean {
        //订单Id
        private String takeOrderId;
        //订单标题
        private String takeOrderTitle;
        //游戏区服信息
        private String gameInfo;
        //发单人信息
        private String publiserInfo;
        //保证金与时限
        private String bondAndTrainTime;
        //订单价格
        private String totalPrice;
        //是否微信订单："1" 是
        private String wechatOrder;
        //列表中是否点过（界面状态，不来自服务器）
        private transient boolean selected;

        public String getTakeOrderId() {
            return takeOrderId;
        }

        public String getTakeOrderTitle() {
            return takeOrderTitle;
        }

        public String getGameInfo() {
            return gameInfo;
        }

        public String getPubliserInfo() {
            return publiserInfo;
        }

        public String getBondAndTrainTime() {
            return bondAndTrainTime;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getWechatOrder() {
            return wechatOrder;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * This changes only this object, so rows built anew from a fresh response start at false
         * again.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
