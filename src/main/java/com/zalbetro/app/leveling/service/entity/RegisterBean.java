/*
 * Register result; RegisterActivity stores its token as the session.
 */
package com.zalbetro.app.leveling.service.entity;

public class RegisterBean {
    //注册后的登录令牌
    private String dlbToken;

    public String getDlbToken() {
        return dlbToken;
    }
}
