package com.syverio.client.inner.callback;

/**
 * A channel init result kept until the game sets its UserCallBack.
 */
public class XGInitResult {
    private final int code;
    private final String msg;
    private final String channelCode;

    public XGInitResult(int code, String msg, String channelCode) {
        this.code = code;
        this.msg = msg;
        this.channelCode = channelCode;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getChannelCode() {
        return channelCode;
    }
}
