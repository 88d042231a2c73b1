package com.syverio.client.webapi;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONObject;

/**
 * Requests to the XG server (config key XgUrl; HttpUtils retries on the XgUrl2 host). The server
 * answers {"code", "msg", "data"}; the answer reaches the caller on the main thread as a
 * ResponseInfo whose msg is the data (as JSON text) when there is one, else the server's msg.
 * Transport failures keep HttpUtils' code (-1, or the HTTP status).
 */
public class XGServer {

    public interface Answer {
        void onAnswer(ResponseInfo info);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void get(String path, String[] params, Answer answer) {
        Uri.Builder builder = Uri.parse(XGInfo.getValue("XgUrl") + path).buildUpon();
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        HttpUtils.executeHttpGet(builder.build().toString(), false, deliver(answer));
    }

    public static void post(String path, JSONObject body, Answer answer) {
        HttpUtils.executeHttpPost(XGInfo.getValue("XgUrl") + path, body.toString(), false, deliver(answer));
    }

    private static IHttpExecuteCallback deliver(final Answer answer) {
        return (code, result) -> {
            final ResponseInfo info = toResponse(code, result);
            MAIN.post(() -> answer.onAnswer(info));
        };
    }

    private static ResponseInfo toResponse(int httpCode, String result) {
        if (httpCode != 200) {
            return new ResponseInfo(httpCode, result == null || result.isEmpty() ? "http error " + httpCode : result);
        }
        try {
            JSONObject json = new JSONObject(result);
            Object data = json.opt("data");
            return new ResponseInfo(json.optInt("code", -1), data != null ? data.toString() : json.optString("msg"));
        } catch (Exception e) {
            XGLog.e("bad answer from XG server: " + result, e);
            return new ResponseInfo(-1, "bad answer: " + result);
        }
    }
}
