/*
 * Converts the game's pay, push and role entities into WhaleSDK's classes of the same names, so
 * the data can be handed to WhaleSDK. Each converter builds a new WhaleSDK object and copies the
 * source's values one getter at a time.
 */
package com.syverio.client.api.utils;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.RoleInfo;

/**
 * Copies the game's entities into WhaleSDK's entities of the same names (null stays null).
 */
public class XGWhaleUtils {

    public static com.fenredor.data.client.whalesdk.PayInfo getWhalePayInfoFromXGPayInfo(PayInfo payInfo) {
        // A null source gives a null result rather than an empty object, so callers must handle
        // null before passing the result on.
        if (payInfo == null) {
            return null;
        }
        com.fenredor.data.client.whalesdk.PayInfo info = new com.fenredor.data.client.whalesdk.PayInfo();
        // Only the amount, trade number, product id and product name are read from the game's
        // PayInfo.
        info.setPayAmount(payInfo.getPayAmount());
        info.setGameTradeNo(payInfo.getGameTradeNo());
        info.setProductId(payInfo.getProductId());
        info.setProductName(payInfo.getProductName());
        return info;
    }

    public static com.fenredor.data.client.whalesdk.PushInfo getWhalePushInfoFromXGPushInfo(PushInfo pushInfo) {
        if (pushInfo == null) {
            return null;
        }
        com.fenredor.data.client.whalesdk.PushInfo info = new com.fenredor.data.client.whalesdk.PushInfo();
        // Push conversion carries just the title and content.
        info.setTitle(pushInfo.getTitle());
        info.setContent(pushInfo.getContent());
        return info;
    }

    public static com.fenredor.data.client.whalesdk.RoleInfo getWhaleRoleInfoFormXGRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null) {
            return null;
        }
        com.fenredor.data.client.whalesdk.RoleInfo info = new com.fenredor.data.client.whalesdk.RoleInfo();
        // Copies all six role fields, uid through zone id, so WhaleSDK events can tie data to one
        // role on one server and zone.
        info.setUid(roleInfo.getUid());
        info.setRoleId(roleInfo.getRoleId());
        info.setRoleName(roleInfo.getRoleName());
        info.setRoleLevel(roleInfo.getRoleLevel());
        info.setServerId(roleInfo.getServerId());
        info.setZoneId(roleInfo.getZoneId());
        return info;
    }
}
