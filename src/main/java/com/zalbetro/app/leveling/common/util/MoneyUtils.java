/*
 * Does money arithmetic in BigDecimal, rounded half-up to two decimals, and offers plain double
 * comparisons.
 */
package com.zalbetro.app.leveling.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyUtils {
    private MoneyUtils() {
    }

    /**
     * 手续费 = 金额 * 费率，保留两位小数
     */
    public static double computePoundage(double price, double rate) {
        // Example: 12.5 × 0.003 = 0.0375, which rounds half-up to 0.04.
        return BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(rate)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 入账金额 = 金额 - 手续费，保留两位小数
     */
    public static double deductFee(double amount, double fee) {
        // Example: 100 − 0.6 = 99.40, returned as the double 99.4.
        return BigDecimal.valueOf(amount).subtract(BigDecimal.valueOf(fee)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static boolean isBelow(double a, double b) {
        return a < b;
    }

    public static boolean isAbove(double a, double b) {
        return a > b;
    }

    /**
     * a已达到b（a >= b）
     */
    public static boolean isAtLeast(double a, double b) {
        return a >= b;
    }
}
