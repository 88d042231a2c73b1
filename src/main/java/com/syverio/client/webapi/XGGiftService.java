package com.syverio.client.webapi;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * Gift code exchange on the XG server, reached by SYVERIO.exchangeGiftCode through reflection.
 */
public class XGGiftService {

    /**
     * Posts the map SYVERIO builds (uid, roleId, zoneId, serverId, cdkey, dispatchUrl, customInfo,
     * userInfoUrl, language); the answer goes to callback.onExchangeGiftCodeFinish. Returns nothing:
     * SYVERIO's cast of the null result to ResponseInfo is harmless.
     */
    public void exchangeGiftCode(Map<String, String> data, final ActivityCallBack callback) {
        XGLog.i("exchangeGiftCode, data = " + data);
        XGServer.post("/xg/gift/exchange", new JSONObject(data), callback::onExchangeGiftCodeFinish);
    }
}
