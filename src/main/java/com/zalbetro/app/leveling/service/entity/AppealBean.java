/*
 * Wraps the single string result of an appeal precheck reply.
 */
package com.zalbetro.app.leveling.service.entity;

public class AppealBean {
    //申诉前检查结果：success、stateException、noConsult、fail 或剩余分钟数
    private String resultStr;

    public String getResultStr() {
        return resultStr;
    }
}
