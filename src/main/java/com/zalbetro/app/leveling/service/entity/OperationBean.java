/*
 * Holds the result of a server operation: an outcome description and a message to show, both
 * strings.
 */
package com.zalbetro.app.leveling.service.entity;

public class OperationBean {
    //操作结果说明
    private String operation;
    //提示信息
    private String message;

    public String getOperation() {
        return operation;
    }

    public String getMessage() {
        return message;
    }
}
