/*
 * Holds the login token string returned after signing in.
 */
package com.zalbetro.app.leveling.service.entity;

public class LoginBean {
    //登录令牌
    private String dlbToken;

    public String getDlbToken() {
        return dlbToken;
    }
}
