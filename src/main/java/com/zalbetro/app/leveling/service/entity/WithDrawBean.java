/*
 * Withdrawal result carrying the user's balance as text.
 */
package com.zalbetro.app.leveling.service.entity;

public class WithDrawBean {
    //提现后的用户余额
    private String userBalance;

    public String getUserBalance() {
        return userBalance;
    }
}
