/*
 * Builds a JSON record of the SDK version, the original and current build numbers and the MD5 of
 * one channel file, then AES-encrypts it with the app key and returns the ciphertext. Only
 * getAESChannelVersion does this, reading all values from XGHelpUtils, XGInfo and MD5Util.
 */
package com.syverio.client.api.update;

import android.content.Context;

import com.syverio.client.api.utils.AesUtil;
import com.syverio.client.api.utils.MD5Util;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.api.utils.SYVERIOConst;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HotUpdate {

    /**
     * 生成AES加密的渠道版本信息，加密失败时返回null
     */
    public static String getAESChannelVersion(Context context) {
        String channel = XGHelpUtils.getAppName(context, "channel");
        // The hashed file is the one named after the "channel" value inside the SYVERIO_DIR
        // directory.
        File dex = XGHelpUtils.getXGFile(context, SYVERIOConst.SYVERIO_DIR, channel);

        JSONObject versionJson = new JSONObject();
        // A JSONException stops the remaining puts, and the fields already added are still
        // encrypted below, so the result can carry only part of the record.
        try {
            versionJson.put("sdkVersion", XGInfo.getValue("sdkVersion"));
            versionJson.put("orginalBuilderNumber", XGInfo.loadFromAssertGetBuildNumber(context));
            versionJson.put("buildNumber",XGInfo.getXGBuildNumber());
            versionJson.put("fileMd5", MD5Util.md5(dex));

        }catch (JSONException e) {
            XGLog.e("The aesChannelVersion Json exception is", e);

        }
        String aesChannel = null;
        try{
            // The app key from XGInfo is the AES key, so a reader needs that same key to decrypt
            // the record.
            aesChannel  = AesUtil.encrypt(versionJson.toString(), XGInfo.getXGAppKey());
        }catch (Exception e){
            XGLog.e("The aesChannelVersion exception is", e);
        }
        return aesChannel;
    }

}
