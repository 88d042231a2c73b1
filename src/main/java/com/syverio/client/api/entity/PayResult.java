/*
 * A mutable outcome record that PayCallBack passes next to the PayInfo. The int code defaults to 0
 * when never set, while every String field defaults to null. The code and msg are the SDK's own
 * result, and channelCode and channelMsg keep the payment channel's separate answer.
 */
package com.syverio.client.api.entity;

/**
 * Outcome of a payment: XG code and message, the channel's own code and message, trade numbers.
 */
public class PayResult {
    /**
     * A primitive int, so an unset result reads as 0 and cannot be told apart from a real code 0.
     */
    private int code;
    private String msg;
    /**
     * Held as a String, unlike the int code, so the channel's codes are not constrained to numbers
     * here.
     */
    private String channelCode;
    private String channelMsg;
    private String gameTradeNo;
    /**
     * The SDK's trade number, kept next to the game's gameTradeNo. Both stay null until someone
     * sets them.
     */
    private String xgTradeNo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelMsg() {
        return channelMsg;
    }

    public void setChannelMsg(String channelMsg) {
        this.channelMsg = channelMsg;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public String getXgTradeNo() {
        return xgTradeNo;
    }

    public void setXgTradeNo(String xgTradeNo) {
        this.xgTradeNo = xgTradeNo;
    }

    @Override
    public String toString() {
        // Prints all six fields. The int code always prints as a number, and unset strings print
        // as null.
        return "PayResult{" + "code=" + code
                + ", msg=" + msg
                + ", channelCode=" + channelCode
                + ", channelMsg=" + channelMsg
                + ", gameTradeNo=" + gameTradeNo
                + ", xgTradeNo=" + xgTradeNo + "}";
    }
}
