package com.syverio.client.inner;

import android.app.Activity;

import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.entity.ShareInfo;

import java.util.Map;

/**
 * Share plug-in (com.syverio.xgshare.client.XGShareFactory, public no-arg constructor), handed in
 * by the packaging. xgShareinit gets the keys wechatappid, weiboappid, weiboappkey, weiboscope,
 * weiboredirecturl and qqappid ("" when not configured).
 */
public interface XGShare {
    void xgShareinit(Activity activity, Map<String, String> config);

    void openXgShare(Activity activity, ShareInfo shareInfo, ShareCallBack callBack);

    void xgShare(ShareInfo shareInfo, ShareCallBack callBack);
}
