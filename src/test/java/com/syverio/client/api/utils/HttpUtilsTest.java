package com.syverio.client.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Base64;

import com.syverio.client.api.update.HotUpdate;
import com.syverio.testing.Harness;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpUtils against the stand-in with its backup host, and HotUpdate's encrypted channel version. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    /** Nothing listens on 127.0.0.2: the stand-in binds 127.0.0.1 only. */
    private static final String DEAD = "http://127.0.0.2:18480";

    @After
    public void restoreConfig() {
        XGInfo.loadFromAssertConfig(RuntimeEnvironment.getApplication());
    }

    /** Runs one request; answers "code|method body@host" as the callback got it. */
    private static String call(String post, String url) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        IHttpExecuteCallback callback = (code, result) -> answer.complete(code + "|" + result);
        if (post == null) {
            HttpUtils.executeHttpGet(url, false, callback);
        } else {
            HttpUtils.executeHttpPost(url, post, false, callback);
        }
        return answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void answersThroughCallbackAndSwitchesToBackupHost() throws Exception {
        Harness.server().route("/h9/echo", r -> r.method + " " + r.body + "@" + r.headers.get("host"));

        // a dead backup host: whichever host was in use before, this ends on the primary
        XGInfo.setConfigProperties("{\"XgUrl2\":\"" + DEAD + "\"}");
        assertEquals("200|POST {\"a\":1}@127.0.0.1:18480", call("{\"a\":1}", Harness.BASE + "/h9/echo"));

        // the first host fails: the same protocol, port and path on XgUrl2's host answer
        XGInfo.setConfigProperties("{\"XgUrl2\":\"" + Harness.BASE + "\"}");
        assertEquals("200|GET @127.0.0.1:18480", call(null, DEAD + "/h9/echo"));

        // both hosts fail: -1 with the error (and the next request starts on the primary again)
        XGInfo.setConfigProperties("{\"XgUrl2\":\"" + DEAD + "\"}");
        assertEquals(-1, Integer.parseInt(call(null, DEAD + "/h9/echo").split("\\|")[0]));

        // no backup configured: no retry
        XGInfo.setConfigProperties("{\"XgUrl2\":\"\"}");
        assertEquals(-1, Integer.parseInt(call("{}", DEAD + "/h9/echo").split("\\|")[0]));
        assertEquals("200|GET @127.0.0.1:18480", call(null, Harness.BASE + "/h9/echo"));

        // two requests fail on the primary together: both retry on the backup
        CountDownLatch both = new CountDownLatch(2);
        Harness.server().route("/h9/busy", r -> {
            if (r.headers.get("host").startsWith("localhost")) {
                return "backup";
            }
            both.countDown();
            both.await(10, TimeUnit.SECONDS);
            throw new IllegalStateException("primary down");
        });
        XGInfo.setConfigProperties("{\"XgUrl2\":\"http://localhost:18480\"}");
        CompletableFuture<String> first = new CompletableFuture<>();
        HttpUtils.executeHttpGet(Harness.BASE + "/h9/busy", false, (code, result) -> first.complete(code + "|" + result));
        assertEquals("200|backup", call(null, Harness.BASE + "/h9/busy"));
        assertEquals("200|backup", first.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void hotUpdateEncryptsChannelVersionWithAppKey() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        byte[] channel = "channel code".getBytes(StandardCharsets.UTF_8);
        File dir = app.getDir(SYVERIOConst.SYVERIO_DIR, Context.MODE_PRIVATE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "syverio-channel-h9.apk"))) {
            out.write(channel);
        }
        XGInfo.setConfigProperties("{\"XgBuildNumber\":\"7\"}");

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(XGInfo.getXGAppKey().getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(HotUpdate.getAESChannelVersion(app), Base64.NO_WRAP));
        JSONObject version = new JSONObject(new String(plain, StandardCharsets.UTF_8));

        assertEquals(XGInfo.getValue("sdkVersion"), version.getString("sdkVersion"));
        assertEquals("1", version.getString("orginalBuilderNumber"));
        assertEquals("7", version.getString("buildNumber"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(channel);
        assertEquals(String.format("%032x", new BigInteger(1, md5)), version.getString("fileMd5"));

        // a key AES cannot use: null
        XGInfo.setConfigProperties("{\"XgAppKey\":\"short\"}");
        assertNull(HotUpdate.getAESChannelVersion(app));
    }
}
