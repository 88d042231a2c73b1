/*
 * STAND-IN, not part of the SDK: endpoints of the stand-in server (see StandInServer).
 * The fenredor account server under /account/ (form posts; answers {"code":0,"msg":...,"data":...})
 * and the XG server's login verification (/xg/login/verify, JSON body {"authInfo":...}).
 * Codes: 1000 missing parameter, 1001 wrong email or password, 1002 account deleted (data: the
 * user, for reactivation), 1003 unsupported type, 1004 token invalid, 1005 no such account,
 * 1006 third-party account bound to another user, 1007 already bound, 1008 not bound,
 * 1009 cannot unbind the sign-in type, 1010 invalid birth date, 1011 unknown app,
 * 3024 the privacy policy changed since the account agreed (data: the signed-in user).
 */
package com.syverio.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AccountEndpoints {
    private static final Gson GSON = new Gson();
    private static final List<String> THIRD_PARTY = Arrays.asList("google", "facebook", "twitter", "line", "apple", "steam");
    /** What the config offers, in display order. */
    private static final List<String> LOGIN_TYPES = Arrays.asList("email", "guest", "google", "facebook", "twitter", "apple", "steam");

    /** Config switches a test may change. */
    public static volatile boolean enableAccountLogin = true;
    public static volatile boolean thirdPartyPriority = false;

    private static volatile int privacyVersion = 1;
    private static final AtomicLong NEXT_UID = new AtomicLong(100001);
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** "email:a@b", "guest:openId", "google:openId" -> uid */
    private static final Map<String, String> LOGINS = new ConcurrentHashMap<>();
    /** token -> uid; one live token per account */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    static class Account {
        final String uid = String.valueOf(NEXT_UID.getAndIncrement());
        final long createTime = System.currentTimeMillis();
        final Map<String, String> binds = new LinkedHashMap<>();
        String email = "";
        String password;
        String loginType;
        String region = "";
        String birthday = "";
        int privacyVersion = AccountEndpoints.privacyVersion;
        boolean deleted;
    }

    /** A new privacy policy: every account must agree again (code 3024 at its next sign-in). */
    public static void raisePrivacyVersion() {
        privacyVersion++;
    }

    public static void register(StandInServer server) {
        server.route("/account/config", AccountEndpoints::config);
        server.route("/account/login", AccountEndpoints::login);
        server.route("/account/login/token", AccountEndpoints::loginByToken);
        server.route("/account/privacy/agree", r -> {
            Account a = ACCOUNTS.get(p(r, "uid"));
            if (a == null) {
                return answer(1005, "Account not found", null);
            }
            a.privacyVersion = privacyVersion;
            return answer(0, "success", null);
        });
        server.route("/account/restore", r -> {
            Account a = ACCOUNTS.get(p(r, "uid"));
            if (a == null || !a.deleted) {
                return answer(1005, "No deleted account to restore", null);
            }
            a.deleted = false;
            return answer(0, "success", user(a, issueToken(a), false));
        });
        server.route("/account/bind", AccountEndpoints::bind);
        server.route("/account/unbind", r -> {
            Account a = session(r);
            String type = p(r, "type");
            if (a == null) {
                return invalidToken();
            } else if (!a.binds.containsKey(type)) {
                return answer(1008, "This account is not bound to " + type, null);
            } else if (type.equals(a.loginType)) {
                return answer(1009, "The account signs in with " + type + " and cannot unbind it", null);
            }
            LOGINS.remove(type + ":" + a.binds.remove(type));
            return answer(0, "success", null);
        });
        server.route("/account/bind/list", r -> {
            Account a = session(r);
            return a == null ? invalidToken() : answer(0, "success", a.binds);
        });
        server.route("/account/info", r -> {
            Account a = session(r);
            if (a == null) {
                return invalidToken();
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("uid", a.uid);
            info.put("email", a.email);
            info.put("loginType", a.loginType);
            info.put("createTime", a.createTime);
            info.put("region", a.region);
            info.put("birthday", a.birthday);
            info.put("bindTypes", new ArrayList<>(a.binds.keySet()));
            return answer(0, "success", info);
        });
        server.route("/account/ip/region", r -> answer(0, "success", region(r.headers.getOrDefault("x-forwarded-for", "127.0.0.1"))));
        server.route("/account/age", AccountEndpoints::age);
        server.route("/account/delete", r -> {
            Account a = session(r);
            if (a == null) {
                return invalidToken();
            }
            a.deleted = true;
            TOKENS.values().remove(a.uid);
            return answer(0, "success", null);
        });
        server.route("/account/region/report", r -> {
            Account a = session(r);
            if (a == null) {
                return invalidToken();
            }
            a.region = p(r, "region");
            return answer(0, "success", null);
        });
        server.route("/xg/login/verify", AccountEndpoints::xgVerify);
    }

    private static String config(StandInServer.Request r) {
        if (p(r, "appId").isEmpty()) {
            return answer(1011, "Unknown app", null);
        }
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("loginType", LOGIN_TYPES);
        config.put("thirdPartyPriority", thirdPartyPriority);
        config.put("enableAccountLogin", enableAccountLogin);
        config.put("loginPrivacyUrl", "http://" + r.headers.getOrDefault("host", "127.0.0.1:" + StandInServer.DEFAULT_PORT) + "/privacy.html");
        return answer(0, "success", config);
    }

    /** Email (created at its first sign-in), guest (by device openId) or third-party token. */
    private static String login(StandInServer.Request r) {
        String type = p(r, "thirdPartyType");
        String key;
        if ("email".equals(type)) {
            if (p(r, "email").isEmpty() || p(r, "password").isEmpty()) {
                return answer(1000, "Email and password are required", null);
            }
            key = "email:" + p(r, "email").toLowerCase();
        } else if ("guest".equals(type) || THIRD_PARTY.contains(type)) {
            if (p(r, "openId").isEmpty() || (!"guest".equals(type) && p(r, "token").isEmpty())) {
                return answer(1000, "openId and token are required", null);
            }
            key = type + ":" + p(r, "openId");
        } else {
            return answer(1003, "Unsupported login type: " + type, null);
        }
        String uid = LOGINS.get(key);
        Account a = uid == null ? null : ACCOUNTS.get(uid);
        boolean created = a == null;
        if (created) {
            a = new Account();
            a.loginType = type;
            if ("email".equals(type)) {
                a.email = p(r, "email");
                a.password = p(r, "password");
            } else if (!"guest".equals(type)) {
                a.binds.put(type, p(r, "openId"));
            }
            ACCOUNTS.put(a.uid, a);
            LOGINS.put(key, a.uid);
        } else if ("email".equals(type) && !a.password.equals(p(r, "password"))) {
            return answer(1001, "Incorrect email or password", null);
        }
        if (a.deleted) {
            return answer(1002, "This account has been deleted", user(a, null, false));
        }
        String token = issueToken(a);
        if (a.privacyVersion < privacyVersion) {
            return answer(3024, "Please agree to the updated privacy policy", user(a, token, false));
        }
        return answer(0, "success", user(a, token, created));
    }

    private static String loginByToken(StandInServer.Request r) {
        Account a = ACCOUNTS.get(p(r, "uid"));
        if (a != null && a.deleted) {
            return answer(1002, "This account has been deleted", user(a, null, false));
        }
        Account signedIn = session(r);
        return signedIn == null ? invalidToken() : answer(0, "success", user(signedIn, p(r, "token"), false));
    }

    private static String bind(StandInServer.Request r) {
        Account a = session(r);
        String type = p(r, "type");
        String openId = p(r, "openId");
        if (a == null) {
            return invalidToken();
        } else if (!THIRD_PARTY.contains(type)) {
            return answer(1003, "Cannot bind " + type, null);
        } else if (openId.isEmpty() || p(r, "thirdToken").isEmpty()) {
            return answer(1000, "openId and thirdToken are required", null);
        }
        String owner = LOGINS.get(type + ":" + openId);
        if (owner != null && !owner.equals(a.uid)) {
            return answer(1006, "This " + type + " account is bound to another user", null);
        } else if (a.binds.containsKey(type)) {
            return answer(1007, "Already bound to " + type, null);
        }
        a.binds.put(type, openId);
        LOGINS.put(type + ":" + openId, a.uid);
        return answer(0, "success", null);
    }

    private static String age(StandInServer.Request r) {
        Account a = session(r);
        if (a == null) {
            return invalidToken();
        }
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(p(r, "birthday"));
        } catch (Exception e) {
            return answer(1010, "Invalid birth date, use yyyy-MM-dd", null);
        }
        if (birthday.isAfter(LocalDate.now())) {
            return answer(1010, "Invalid birth date, it is in the future", null);
        }
        a.birthday = birthday.toString();
        int age = Period.between(birthday, LocalDate.now()).getYears();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("birthday", a.birthday);
        data.put("age", age);
        data.put("adult", age >= 18);
        return answer(0, "success", data);
    }

    /** The authInfo (Base64 JSON) must carry a uid and that account's live token as authToken. */
    private static String xgVerify(StandInServer.Request r) {
        try {
            String authInfo = JsonParser.parseString(r.body).getAsJsonObject().get("authInfo").getAsString();
            JsonObject auth = JsonParser.parseString(new String(Base64.getDecoder().decode(authInfo), StandardCharsets.UTF_8)).getAsJsonObject();
            String uid = auth.get("uid").getAsString();
            if (uid.equals(TOKENS.get(auth.get("authToken").getAsString()))) {
                return answer(0, "success", Map.of("uid", uid));
            }
            return answer(1004, "Login token is invalid", null);
        } catch (Exception e) {
            return answer(1000, "Bad authInfo", null);
        }
    }

    /** The stand-in's geography, by first octet: loopback and below 80 "us", below 160 "eu", else "asis". */
    private static String region(String ip) {
        String first = ip.split("[.,]")[0].trim();
        int octet = first.matches("\\d+") ? Integer.parseInt(first) : 0;
        return octet == 127 || octet < 80 ? "us" : octet < 160 ? "eu" : "asis";
    }

    private static String issueToken(Account a) {
        TOKENS.values().remove(a.uid);
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, a.uid);
        return token;
    }

    /** The uid of the account whose live token this is, or null. */
    static String owner(String token) {
        return TOKENS.get(token);
    }

    /** The account whose live token the request carries with its uid, or null. */
    private static Account session(StandInServer.Request r) {
        Account a = ACCOUNTS.get(p(r, "uid"));
        return a != null && !a.deleted && a.uid.equals(TOKENS.get(p(r, "token"))) ? a : null;
    }

    private static Map<String, Object> user(Account a, String token, boolean firstLogin) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", a.uid);
        user.put("token", token);
        user.put("email", a.email);
        user.put("loginType", a.loginType);
        user.put("firstLogin", firstLogin);
        return user;
    }

    private static String p(StandInServer.Request r, String name) {
        return r.params.getOrDefault(name, "");
    }

    private static String invalidToken() {
        return answer(1004, "Login token is invalid, please log in again", null);
    }

    private static String answer(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return GSON.toJson(m);
    }
}
