package com.syverio.client.api.callback;

/**
 * Result of getProductsInfo (products as JSON text).
 */
public interface ProductInfoCallBack {
    void onGetProductsInfoSuccess(String productsInfo);

    void onGetProductsInfoFail(int code, String msg);
}
