/*
 * STAND-IN for the Google Play billing pay service (packaged as a plug-in, not served here): a
 * billing stand-in that always answers unpaid. pay fails, every product is unknown, and nothing
 * has been purchased. XGChannelImpl loads it by name.
 */
package com.syverio.pay.google;

import android.app.Activity;

import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.ProductInfoCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.inner.XGChannel;

import java.util.List;

public class GooglePayImpl extends XGChannel {
    /** Play Billing's BILLING_UNAVAILABLE and ITEM_UNAVAILABLE response codes. */
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_UNAVAILABLE = 4;

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        PayResult result = new PayResult();
        result.setCode(BILLING_UNAVAILABLE);
        result.setMsg("not paid: billing is unavailable");
        result.setChannelCode("BILLING_UNAVAILABLE");
        result.setChannelMsg("billing stand-in answers unpaid");
        result.setGameTradeNo(payInfo.getGameTradeNo());
        payCallBack.onPayFail(payInfo, result);
    }

    @Override
    public void getProductsInfo(List<String> productIds, ProductInfoCallBack callBack) {
        callBack.onGetProductsInfoFail(ITEM_UNAVAILABLE, "unknown products: " + productIds);
    }

    /** Purchased items (reached through handleOpenCall): none, as a JSON array. */
    public String purchased(Object param, XGGenericCallBack callBack, String extra) {
        if (callBack != null) {
            callBack.onXGGenericCallBack(0, "success", "[]");
        }
        return "[]";
    }
}
