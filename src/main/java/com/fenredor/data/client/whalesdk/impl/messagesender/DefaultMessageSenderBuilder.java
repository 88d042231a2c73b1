/*
 * Pairs a factory for IMessageSender with the machinery that delivers its messages. send() only
 * queues a task on a single shared daemon thread. post() then runs on that thread: it checks the
 * remote allow-send switch, copies the environment header under the environment object's lock,
 * adds the account and session ids, and makes one HTTP POST. destory() stops the heartbeat and
 * shuts the executor down, after which every sender built here drops new messages.
 */
package com.fenredor.data.client.whalesdk.impl.messagesender;

import android.content.Context;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.IMessageSenderBuilder;
import com.fenredor.data.client.whalesdk.impl.Heartbeat;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKConfig;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKRemoteConfig;
import com.fenredor.data.client.whalesdk.impl.enviroment.WhaleSdkEnvironmentManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * Builds the sender that POSTs each report to the data collector (config key whaleSdkUrl), one at a
 * time on its own thread, in the order given. The body is the report with the report header (from
 * WhaleSdkEnvironmentManager, plus the account and online session) under "header". A report the
 * collector does not take is logged and dropped. Nothing is sent while sending is switched off.
 */
public class DefaultMessageSenderBuilder implements IMessageSenderBuilder {
    private static final Logger logger = new Logger("DefaultMessageSender");
    private final Context context;
    private final Heartbeat heartbeat;
    private final WhaleSDK whaleSDK;
    /**
     * One executor is shared by every sender this builder returns, so reports from all of them are
     * posted one after another in submission order. The daemon flag keeps this thread from holding
     * the process open.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "whalesdk-sender");
            thread.setDaemon(true);
            return thread;
        }
    });

    public DefaultMessageSenderBuilder(Context context, Heartbeat heartbeat, WhaleSDK whaleSDK) {
        this.context = context;
        this.heartbeat = heartbeat;
        this.whaleSDK = whaleSDK;
    }

    @Override
    public IMessageSender build() {
        return new IMessageSender() {
            @Override
            public void send(final String message) {
                // This check comes before execute because a shut-down executor would otherwise
                // reject the task by throwing RejectedExecutionException.
                if (executor.isShutdown()) {
                    logger.w("sender destroyed, message dropped");
                    return;
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        post(message);
                    }
                });
            }
        };
    }

    /** Stops the heartbeat and the sending thread; messages already queued are still sent. */
    @Override
    public void destory() {
        heartbeat.stop();
        // shutdown() refuses new tasks, which makes isShutdown() true for the check in send().
        executor.shutdown();
    }

    private void post(String message) {
        try {
            // The switch is read when the message's turn comes, not when it is queued. A message
            // queued while sending was allowed is still skipped if sending is switched off before
            // it runs.
            if (!WhaleSDKRemoteConfig.getInstance().isAllowSend(context)) {
                return;
            }
            WhaleSdkEnvironmentManager environment = WhaleSdkEnvironmentManager.getInstance();
            JSONObject header;
            // The header is copied by re-parsing its string form, so the puts below change only
            // this copy and never the environment's own header object.
            synchronized (environment) {
                header = new JSONObject(environment.getHeader().toString());
            }
            header.put("accountId", whaleSDK.getAccountId());
            header.put("onlineSessionId", whaleSDK.getAuthToken());
            // The message must be a JSON object string, or this constructor throws and the catch
            // drops it. Any "header" key the message already has is replaced by the built one.
            JSONObject body = new JSONObject(message);
            body.put("header", header);
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

            HttpURLConnection connection = (HttpURLConnection) new URL(WhaleSDKConfig.getCollectorUrl()).openConnection();
            // The 10 s connect and read limits bound how long one slow request can hold up the
            // messages queued behind it.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Try-with-resources closes the output stream, finishing the request body before
            // getResponseCode reads the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Only 200 counts as accepted. Any other code, 204 or 500 for example, is logged along
            // with the full message, and the message is not tried again.
            if (code != HttpURLConnection.HTTP_OK) {
                logger.w("collector answered " + code + ", message dropped: " + message);
            }
        } catch (Exception e) {
            // Any exception, whether from JSON parsing, the URL or network I/O, also ends with the
            // message logged and dropped, with no retry.
            logger.e("send failed, message dropped: " + message, e);
        }
    }
}
