/*
 * Holds the transfer account number and account name from the payment-configuration reply.
 */
package com.zalbetro.app.leveling.service.entity;

// 支付宝配置（getAlipayConfig 的结果）
public class AlipayConfigBean {
    //转账支付宝账号
    private String alipayAccount;
    //支付宝账户名
    private String alipayName;

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public String getAlipayName() {
        return alipayName;
    }
}
