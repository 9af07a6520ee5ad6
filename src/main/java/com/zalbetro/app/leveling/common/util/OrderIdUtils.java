/*
 * Splits an order number into space-separated blocks of four characters for display.
 */
package com.zalbetro.app.leveling.common.util;

public class OrderIdUtils {
    private OrderIdUtils() {
    }

    /**
     * 每4个字符一组、以空格分开，例如"12345678"→"1234 5678"；去掉空格即得原单号
     */
    public static String formatOrderId(String orderId) {
        return orderId.replaceAll("(.{4})(?=.)", "$1 ");
    }
}
