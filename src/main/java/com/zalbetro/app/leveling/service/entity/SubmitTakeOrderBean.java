/*
 * Holds the values passed along when an order is taken: order id, total price, user balance,
 * payment type and a rate. All five are kept as strings with no parsing or checks. Instances come
 * from the five-argument constructor or are rebuilt from a Parcel via CREATOR, and writeToParcel
 * and the Parcel constructor must keep the same five-field order.
 */
package com.zalbetro.app.leveling.service.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提交接单 Bean类
 */
public class SubmitTakeOrderBean implements Parcelable {
    //订单Id
    private String orderId;
    //订单价格
    private String orderSumPrice;
    //用户余额
    private String userBalance;
    //付款方式
    private String payType;
    //支付宝费率
    private String alipayRate;

    /**
     * The last argument is stored as alipayRate; argument order matters because all five are
     * strings, so the compiler cannot catch a swap.
     */
    public SubmitTakeOrderBean(String orderId, String orderSumPrice, String userBalance, String payType,
                               String rate) {
        this.orderId = orderId;
        this.orderSumPrice = orderSumPrice;
        this.userBalance = userBalance;
        this.payType = payType;
        this.alipayRate = rate;
    }

    /**
     * Mirrors writeToParcel field for field, so a new field has to be added at the same position
     * in both methods.
     */
    protected SubmitTakeOrderBean(Parcel in) {
        orderId = in.readString();
        orderSumPrice = in.readString();
        userBalance = in.readString();
        payType = in.readString();
        alipayRate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderSumPrice);
        dest.writeString(userBalance);
        dest.writeString(payType);
        dest.writeString(alipayRate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<SubmitTakeOrderBean> CREATOR = new Creator<SubmitTakeOrderBean>() {
        @Override
        public SubmitTakeOrderBean createFromParcel(Parcel in) {
            return new SubmitTakeOrderBean(in);
        }

        @Override
        public SubmitTakeOrderBean[] newArray(int size) {
            return new SubmitTakeOrderBean[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSumPrice() {
        return orderSumPrice;
    }

    public void setOrderSumPrice(String orderSumPrice) {
        this.orderSumPrice = orderSumPrice;
    }

    public String getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * alipayRate is not part of this string, so anything printed from it does not show the rate.
     */
    @Override
    public String toString() {
        return "SubmitTakeOrderBean{" +
                "orderId='" + orderId + '\'' +
                ", orderSumPrice='" + orderSumPrice + '\'' +
                ", userBalance='" + userBalance + '\'' +
                ", payType='" + payType + '\'' +
                '}';
    }

    public String getAlipayRate() {
        return alipayRate;
    }

    public void setAlipayRate(String alipayRate) {
        this.alipayRate = alipayRate;
    }
}
