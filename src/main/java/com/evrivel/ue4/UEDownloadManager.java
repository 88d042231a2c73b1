/*
 * Downloads a queue of files one at a time through the Fetch library over OkHttp, rotating across
 * a list of mirror servers when an attempt fails, checking each file's size and MD5, and showing
 * progress in an Android notification. Callers add servers and jobs, then call startNext, which
 * submits only the head of the queue. The Fetch listener then drives the queue: a success adds the
 * job's size to completedSize, removes the job and starts the next one, while an error, a pause or
 * a size/MD5 mismatch sets hasErr, deletes the request and retries the same job on the next
 * server. Each attempt writes a result string that the caller reads back through
 * getDownloadResult, and getStatus reports overall progress.
 */
package com.evrivel.ue4;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class UEDownloadManager {

    /**
     * The same channel id is used when the channel is created and for every notification built in
     * updateNotification.
     */
    private static final String NOTIFICATION_CHANNEL_ID   = "ue4-httpdownload-notification-channel-id";
    private static final String NOTIFICATION_CHANNEL_NAME = "ue4-httpdownload-notification-channel";

    /**
     * One file to fetch: a path relative to a server base, a local path, the expected byte size
     * and the expected MD5 hex. requestID ties the job to Fetch download callbacks, and started
     * stops startNext from submitting the head job again while it is in flight.
     */
    public class Job {
        public int requestID = -1;
        public String remote = "";
        public String saveTo = "";
        /**
         * A size of 0 or less skips both the size check and the MD5 check in onCompleted.
         */
        public int size = 0;
        public String hash = "";
        public boolean started = false;
        public Job(String remote, String saveTo, int size, String hash) {
            this.remote = remote;
            this.saveTo = saveTo;
            this.size = size;
            this.hash = hash;
            started = false;
            requestID = -1;
        }
    }

    /**
     * Stays null below Android O, and every notification update in this class checks it first, so
     * older devices get no notifications.
     */
    private NotificationManager notificationManager = null;
    private Fetch fetch = null;
    private List<String> availableServers = new ArrayList<String>();
    /**
     * Index of the server used for the next request; startNext advances it only after a failed
     * attempt.
     */
    private int currentServerIdx = 0;
    private Queue<Job> jobs = new LinkedList<Job>();
    /**
     * Set by a failed attempt. startNext reads it to pick the next server and then clears it, and
     * getStatus returns -1 while it is set.
     */
    private boolean hasErr = false;
    /**
     * Sum of all enqueued job sizes, used as the denominator for the notification percentage.
     */
    private long needDownloads = 0;
    private long completedSize = 0;
    private long downloadingSize = 0;
    /**
     * Counts consecutive failures of the head job. Once it reaches the number of servers, the
     * listener stops restarting the job.
     */
    private int retryCounter = 0;
    private String completeMsg = "更新资源完成！";
    private String failedMsg = "更新资源出错！";
    private String updatingMsg = "更新资源中";
    /**
     * Entries look like id:<remaining queue size including head>,result:0 or
     * 1,source,downloadsize,realsize,reason. Each attempt adds one entry, and getDownloadResult
     * removes the oldest.
     */
    private Queue<String> downloadResult = new LinkedList<String>();

    public UEDownloadManager(final GameActivity app) {

        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
                // Vibration and sound are turned off so that progress updates every 500 ms stay
                // silent.
                channel.enableVibration(false);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }
        }

        // The two-second timeouts with no connection retry make a dead server fail quickly, so
        // onError moves on to the next mirror.
        OkHttpClient okhttp = new OkHttpClient.Builder()
                .readTimeout(2000, TimeUnit.MILLISECONDS)
                .connectTimeout(2000, TimeUnit.MILLISECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(false)
                .build();

        // The namespace keeps this Fetch instance's records separate. The 500 ms reporting
        // interval sets how often onProgress runs.
        FetchConfiguration configuration = new FetchConfiguration.Builder(app)
                .setNamespace("ue4httpdownloader")
                .setDownloadConcurrentLimit(3)
                .setProgressReportingInterval(500)
                .setHttpDownloader(new OkHttpDownloader(okhttp))
                .build();

        fetch = Fetch.Impl.getInstance(configuration);

        // Each callback that acts compares the download id with the head job's requestID, so
        // events from deleted or earlier requests are ignored.
        fetch.addListener(new FetchListener() {

            @Override
            public void onStarted(@NonNull Download download, @NonNull List<? extends DownloadBlock> list, int i) {
            }

            @Override
            public void onCompleted(@NonNull Download download) {
                Job job = jobs.peek();
                if (job != null && job.requestID == download.getId()) {
                    if (job.size > 0) {
                        // The size is compared first. For example, an expected 1000 bytes with 998
                        // downloaded fails without hashing the file, because the MD5 check runs
                        // only when the sizes match.
                        if ((job.size != download.getDownloaded()) || !checkMD5(job.saveTo, job.hash)) {
                            GameActivity.Log.debug("failed download: " + download.getUrl() + " reason: size or md5 mismatch");
                            downloadResult.offer(String.format("id:%d,result:0,source:%s,downloadsize:%d,realsize:%d,reason:crcMismatch",
                                    jobs.size(), download.getUrl(), download.getDownloaded(), job.size));
                            hasErr = true;
                            job.started = false;
                            fetch.delete(job.requestID);
                            // With 3 servers, the first two failures call startNext, which uses
                            // the next mirror. The third failure resets the counter and leaves the
                            // job unstarted with hasErr set, and the failure notification is
                            // shown.
                            retryCounter++;
                            if (retryCounter >= availableServers.size()) {
                                retryCounter = 0;
                                // all server failed
                                if (notificationManager != null && needDownloads > 0) {
                                    updateNotification(failedMsg, "", 0, 0);
                                }
                            } else {
                                job.started = false;
                                startNext();
                            }
                            return;
                        }
                    }

                    // success
                    downloadResult.offer(String.format("id:%d,result:1,source:%s,downloadsize:%d,realsize:%d,reason:success",
                            jobs.size(), download.getUrl(), download.getDownloaded(), job.size));
                    GameActivity.Log.debug("success download: " + download.getUrl() + " => " + job.saveTo);
                    retryCounter = 0;
                    // downloadingSize is reset because completedSize now includes this job, so
                    // getTotalDownloaded does not count it twice. The expected size is added, not
                    // the bytes actually downloaded.
                    downloadingSize = 0;

                    completedSize += job.size;
                    // The job must be removed before startNext, which peeks at the new head.
                    jobs.poll(); // clean queue

                    // The completion notification appears only once the finished sizes reach the
                    // enqueued total.
                    if (notificationManager != null && needDownloads > 0 && completedSize >= needDownloads) {
                        updateNotification(completeMsg, convertBytesToReadable(needDownloads), 0,0);
                    }

                    retryCounter = 0;
                    startNext(); // run next
                }
            }

            @Override
            public void onError(@NonNull Download download, @NonNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
                // This is logged for any download, including ones that no longer match the head
                // job.
                GameActivity.Log.debug("failed download: " + download.getUrl() + " reason: " + error);

                Job job = jobs.peek();
                if (job != null && job.requestID == download.getId()) {
                    downloadResult.offer(String.format("id:%d,result:0,source:%s,downloadsize:%d,realsize:%d,reason:%s",
                            jobs.size(), download.getUrl(), 0, job.size, error.toString()));
                    hasErr = true;
                    job.started = false;
                    fetch.delete(job.requestID);
                    retryCounter++;
                    if (retryCounter >= availableServers.size()) {
                        retryCounter = 0;
                        // all server failed
                        if (notificationManager != null && needDownloads > 0) {
                            updateNotification(failedMsg, "", 0, 0);
                        }
                    } else {
                        startNext();
                    }
                }
            }

            @Override
            public void onProgress(@NonNull Download download, long etaInMs, long downloadedBytesPerSecond) {
                Job job = jobs.peek();
                if (job != null && job.requestID == download.getId()) {
                    downloadingSize = download.getDownloaded();
                    if (notificationManager != null && needDownloads > 0) {
                        // The sum is computed in long before the cast. For example, 30 MB
                        // completed plus 5 MB in progress out of 50 MB gives 70; results above 100
                        // are capped.
                        int progress = (int)( (completedSize + downloadingSize) * 100 / needDownloads );
                        if (progress >= 100) { progress = 100; }
                        updateNotification(updatingMsg, convertBytesToReadable(completedSize + downloadingSize) + " / " + convertBytesToReadable(needDownloads), 100, progress);
                    }
                }
            }

            @Override
            public void onWaitingNetwork(@NonNull Download download) {
            }

            @Override
            public void onDownloadBlockUpdated(@NonNull Download download, @NonNull DownloadBlock downloadBlock, int i) {
            }

            @Override
            public void onAdded(@NonNull Download download) {
            }

            @Override
            public void onQueued(@NonNull Download download, boolean b) {
            }

            @Override
            public void onResumed(@NonNull Download download) {
            }

            @Override
            public void onPaused(@NonNull Download download) {
                // A pause is handled the same way as an error: the attempt is dropped and retried
                // on the next server.
                GameActivity.Log.debug("failed download: " + download.getUrl() + " reason: paused");
                Job job = jobs.peek();
                if (job != null && job.requestID == download.getId()) {
                    hasErr = true;
                    downloadResult.offer(String.format("id:%d,result:0,source:%s,downloadsize:%d,realsize:%d,reason:paused",
                            jobs.size(), download.getUrl(), 0, job.size));
                    job.started = false;
                    fetch.delete(job.requestID);
                    retryCounter++;
                    if (retryCounter >= availableServers.size()) {
                        retryCounter = 0;
                        // all server failed
                        if (notificationManager != null && needDownloads > 0) {
                            updateNotification(failedMsg, "", 0, 0);
                        }
                    } else {
                        startNext();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull Download download) {
            }

            @Override
            public void onRemoved(@NonNull Download download) {
            }

            @Override
            public void onDeleted(@NonNull Download download) {
            }
        });
    }

    /**
     * Duplicate servers are ignored, and rotation restarts from the first server.
     */
    public void addAvailableServer(final String source) {
        if (!availableServers.contains(source)) {
            availableServers.add(source);
        }
        currentServerIdx = 0;
    }

    /**
     * Streams the file in 8 MiB chunks, then compares the lowercase hex digest with md5 using a
     * case-sensitive match. Any exception, such as a missing file, returns false.
     */
    public boolean checkMD5(final String filename, final String md5) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(filename);
            byte[] byteArray = new byte[8*1024*1024]; // 8M buffer
            int bytesCount = 0;
            while ((bytesCount = fis.read(byteArray, 0, byteArray.length)) != -1) {
                digest.update(byteArray, 0, bytesCount);
            };
            fis.close();

            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for(byte bt : bytes){
                // %02x on a byte prints the unsigned value, so -1 becomes "ff".
                sb.append(String.format("%02x", bt));
            }

            return sb.toString().equals(md5);
        } catch (Exception e) {}
        return false;
    }

    /**
     * Drops every queued job and every Fetch download in this namespace and resets the counters.
     * The server list is kept.
     */
    public void clearAll() {
        jobs.clear();
        fetch.removeAll();
        needDownloads = 0;
        completedSize = 0;
        downloadingSize = 0;
        hasErr = false;
    }

    public void clearAvailableServer() {
        availableServers.clear();
        currentServerIdx = 0;
    }

    /**
     * Integer division truncates: 1536 gives "1 KB" and 5,500,000 gives "5 MB". Any value from 1
     * to 1023 is shown as "1 KB".
     */
    public String convertBytesToReadable(long bytes) {
        if (bytes == 0) return "0 KB";
        if (bytes < 1024L) return "1 KB";
        if (bytes < 1024L *1024) return bytes / 1024L + " KB";

        return bytes / (1024L *1024) + " MB";
    }

    /**
     * This only queues the job; nothing downloads until startNext is called.
     */
    public void enqueue(final String remote, final String local, final int size, final String hash) {
        jobs.add(new Job(remote, local, size, hash));
        needDownloads += size;
    }

    public String getDownloadResult() {
        String result = downloadResult.poll();
        if (result == null) { return ""; }
        return result;
    }

    /**
     * An empty queue reports done even if hasErr is still set.
     */
    public int getStatus() {
        if (jobs.isEmpty()) {
            return 1; // done
        }

        if (hasErr) {
            return -1; // has errors
        }

        return 0; // running
    }

    public long getTotalDownloaded() {
        return completedSize + downloadingSize;
    }

    public void setNotificationText(final String prepare, final String completed, final String failed) {
        updatingMsg = prepare;
        completeMsg = completed;
        failedMsg = failed;
    }

    public void startNext() {

        Job job = jobs.peek();
        // Does nothing when the queue is empty or the head is already in flight, so calling it
        // repeatedly is harmless.
        if (job == null || job.started) {
            return;
        }

        // Only a failed previous attempt moves to the next server, wrapping to 0 after the last
        // one.
        if (hasErr) {
            currentServerIdx++;
            if (currentServerIdx >= availableServers.size()) { currentServerIdx = 0; }
        }

        hasErr = false;
        downloadingSize = 0;

        File downloadFile = new File(job.saveTo);
        // An existing local file is removed so the new request writes the file from the start.
        if (downloadFile.exists()) {
            downloadFile.delete();
        }

        // Requires at least one server; the URL is the server base plus "/" plus the remote path,
        // e.g. base "S" and remote "a.pak" give "S/a.pak".
        String source = availableServers.get(currentServerIdx) + "/" + job.remote;
        Request request = new Request(source, job.saveTo);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        // requestID is recorded before enqueueing so the listener callbacks can match this request
        // to the job.
        job.requestID = request.getId();
        job.started = true;

        fetch.enqueue(request, null, null);
        // Start entries use the key "start:0" where outcome entries use "result".
        downloadResult.offer(String.format("id:%d,start:0,source:%s,downloadsize:%d,realsize:%d,reason:start",
                jobs.size(), source, 0, job.size));
        GameActivity.Log.debug("start request: " + source + " => " + job.saveTo);
    }

    /**
     * Looks up the small icon by the drawable name "pushicon". Every notification uses id 0, so
     * each one replaces the last, and max 0 removes the progress bar. Callers must make sure
     * notificationManager is non-null.
     */
    public void updateNotification(String title, String text, int max, int progress) {
        GameActivity app = GameActivity.Get();
        final String PACKAGE_NAME = app.getPackageName();
        int pushIconId = app.getResources().getIdentifier("pushicon", "drawable", PACKAGE_NAME);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(pushIconId)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(false)
            .setProgress(max, progress, false);

        notificationManager.notify(0, builder.build());
    }

}
