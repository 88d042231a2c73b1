/*
 * Every sharing variant takes a ShareInfo and reports through a ShareCallBack. Two of them also
 * take the main activity, while xgShare does not.
 */
package com.syverio.client.api;

import android.app.Activity;

import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.entity.ShareInfo;

/**
 * Sharing, through the XG share service or the channels.
 */
public interface IShare {
    void openXgShare(Activity mainActivity, ShareInfo shareInfo, ShareCallBack shareCallBack);

    void xgShare(ShareInfo shareInfo, ShareCallBack shareCallBack);

    void xgShareViaChannel(Activity mainActivity, ShareInfo shareInfo, ShareCallBack shareCallBack);
}
