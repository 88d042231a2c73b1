package com.syverio.client.api.callback;

/**
 * Permission results: code 1600 = refused in the system dialog, 1700 = not asked again within two days.
 */
public interface PermissionCallBack {
    void onRequestPermissionSuccess(String permission);

    void onRequestPermissionFail(int code, String permission);
}
