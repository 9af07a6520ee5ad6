/*
 * Produces lowercase hexadecimal MD5 digests of UTF-8 text and URL-encodes request values, turning
 * checked failures into RuntimeException.
 */
package com.zalbetro.app.leveling.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class Md5Util {
    private Md5Util() {
    }

    /**
     * MD5摘要，小写十六进制
     */
    public static String encrypt(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x formats the signed byte as two unsigned hex digits with a leading zero, so
                // -1 gives ff, 10 gives 0a, and the result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 请求参数的URL编码（UTF-8），服务端解码
     */
    public static String encode(String text) {
        try {
            // null becomes an empty string, and spaces encode as +, so "a b" gives "a+b".
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
