/*
 * Three mobile binding lookups, each answered with only a ResponseInfo holding a code and a
 * message.
 */
package com.syverio.client.api.callback;

import com.syverio.client.api.utils.ResponseInfo;

/**
 * Results of the mobile binding queries.
 */
public interface QueryMobileInfoCallBack {
    void onGetBindInfo(ResponseInfo responseInfo);

    void onGetBindInfoByMobile(ResponseInfo responseInfo);

    void onGetBindInfoByUid(ResponseInfo responseInfo);
}
