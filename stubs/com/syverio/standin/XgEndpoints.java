/*
 * STAND-IN, not part of the SDK: the XG server's web features on the stand-in server (see
 * StandInServer): gift codes, mobile binding with captcha, bind-info queries, uid info and account
 * behaviour. Answers {"code": 0 on success, "msg", "data"}; state is kept in memory.
 * XGServer sends its bodies uncompressed, so they are read as plain JSON text.
 */
package com.syverio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class XgEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** gift code -> uid that exchanged it */
    private static final Map<String, String> usedCodes = new HashMap<>();
    /** mobile -> captcha issued and not yet used */
    private static final Map<String, String> captchas = new HashMap<>();
    /** uid -> bound mobile */
    private static final Map<String, String> bindings = new HashMap<>();

    public static void register(StandInServer server) {
        server.route("/xg/gift/exchange", XgEndpoints::exchangeGiftCode);
        server.route("/xg/mobile/captcha", XgEndpoints::sendCaptcha);
        server.route("/xg/mobile/bind", XgEndpoints::bindMobile);
        server.route("/xg/mobile/bindInfo", r -> bindInfo(r.params.get("query")));
        server.route("/xg/mobile/bindInfoByMobile", r -> bindInfo(r.params.get("mobile")));
        server.route("/xg/mobile/bindInfoByUid", r -> bindInfo(r.params.get("uid")));
        server.route("/xg/account/uidInfo", r -> account(r, false));
        server.route("/xg/account/behavior", r -> account(r, true));
    }

    /** The captcha last sent to this mobile and not yet used (the stand-in's "SMS"). */
    public static synchronized String issuedCaptcha(String mobile) {
        return captchas.get(mobile);
    }

    private static synchronized String exchangeGiftCode(StandInServer.Request r) {
        JsonObject in = body(r);
        String code = str(in, "cdkey");
        if (code.isEmpty()) {
            return answer(1, "empty gift code", null);
        }
        if (usedCodes.containsKey(code)) {
            return answer(2, "gift code already used", null);
        }
        usedCodes.put(code, str(in, "uid"));
        return answer(0, "gift code " + code + " exchanged for role " + str(in, "roleId"), null);
    }

    private static synchronized String sendCaptcha(StandInServer.Request r) {
        String mobile = str(body(r), "mobile");
        if (!mobile.matches("\\+?[0-9]{6,15}")) {
            return answer(1, "invalid mobile", null);
        }
        captchas.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
        return answer(0, "captcha sent to " + mobile, null);
    }

    private static synchronized String bindMobile(StandInServer.Request r) {
        JsonObject in = body(r);
        String mobile = str(in, "mobile");
        String uid = str(in, "uid");
        String captcha = str(in, "captcha");
        if (uid.isEmpty() || captcha.isEmpty() || !captcha.equals(captchas.get(mobile))) {
            return answer(3, "wrong captcha", null);
        }
        captchas.remove(mobile);
        bindings.put(uid, mobile);
        return answer(0, "mobile bound", null);
    }

    /** Finds the binding whose uid or mobile is the key. */
    private static synchronized String bindInfo(String key) {
        for (Map.Entry<String, String> e : bindings.entrySet()) {
            if (e.getKey().equals(key) || e.getValue().equals(key)) {
                JsonObject data = new JsonObject();
                data.addProperty("uid", e.getKey());
                data.addProperty("mobile", e.getValue());
                return answer(0, "ok", data);
            }
        }
        return answer(4, "no binding for " + key, null);
    }

    /**
     * Uid info, or with behaviour the gift codes the account exchanged, of the account that owns
     * the token; a token that is no account's live one is not logged in.
     */
    private static synchronized String account(StandInServer.Request r, boolean behaviour) {
        String uid = AccountEndpoints.owner(r.params.getOrDefault("authToken", ""));
        if (uid == null) {
            return answer(401, "not logged in", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("mobile", bindings.getOrDefault(uid, ""));
        if (behaviour) {
            JsonArray codes = new JsonArray();
            usedCodes.forEach((code, owner) -> {
                if (owner.equals(uid)) {
                    codes.add(code);
                }
            });
            data.add("giftCodes", codes);
        }
        return answer(0, "ok", data);
    }

    private static JsonObject body(StandInServer.Request r) {
        return r.body.isEmpty() ? new JsonObject() : JsonParser.parseString(r.body).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String answer(int code, String msg, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        if (data != null) {
            out.add("data", data);
        }
        return out.toString();
    }
}
