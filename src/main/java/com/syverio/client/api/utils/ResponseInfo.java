package com.syverio.client.api.utils;

/**
 * Code and message returned by the web-API classes reached by reflection.
 */
public class ResponseInfo {
    private final int code;
    private final String msg;

    public ResponseInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ResponseInfo{code=" + code + ", msg=" + msg + "}";
    }
}
