/*
 * Business error codes the server returns for withdrawal-account and payment-password checks.
 */
package com.zalbetro.app.leveling.common.constant;

/**
 * 服务端返回的业务错误码
 */
public class ErrorCodes {
    public static final int NO_ACCOUNT = 8001;          // 没有提现账户
    public static final int PAY_PASSWORD_CHECK = 8002;  // 支付密码错误
    public static final int VERIFY_CHECK = 8003;        // 支付密码错误次数过多，已锁定
}
