package com.syverio.client.api;

import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.syverio.client.api.utils.XGInfo;

/**
 * Ids of the logged-in account: sid is its session (the auth token from the login's authInfo),
 * gid its account id (the uid WhaleSDK got at login). Both are "" before a login.
 */
public class SYVERIOChannelCoreMethodReflector {
    private static final SYVERIOChannelCoreMethodReflector INSTANCE = new SYVERIOChannelCoreMethodReflector();

    public static SYVERIOChannelCoreMethodReflector getInstance() {
        return INSTANCE;
    }

    public String getSid() {
        String token = XGInfo.getAuthToken();
        return token == null ? "" : token;
    }

    public String getGid() {
        String uid = WhaleSDK.instance().getAccountId();
        return uid == null ? "" : uid;
    }
}
