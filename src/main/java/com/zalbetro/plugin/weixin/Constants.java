/*
 * Holds fixed WeChat settings as public static string constants for other code to read.
 */
package com.zalbetro.plugin.weixin;

/**
 * 微信支付/获取的几个参数
 *
 */
public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Compile-time constants are inlined into classes that use them, so changes need those
     * recompiled.
     */
    public static final String API_KEY = "YOUR_WECHAT_API_KEY";
    //商户号(Mch_ID)
    public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
}
