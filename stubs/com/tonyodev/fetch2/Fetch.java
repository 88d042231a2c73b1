/*
 * STAND-IN: a small stand-in for the fetch2 download library (not served by any registry),
 * written from its callers (com.evrivel.ue4.UEDownloadManager): only the members they use.
 */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/** Downloads requests on background threads; listeners hear about them on the main looper. */
public interface Fetch {

    Fetch addListener(FetchListener listener);

    /** Queues the request; ok (may be null) hears it was queued; err (may be null) is never called: queuing cannot fail here. */
    Fetch enqueue(Request request, Consumer<Request> ok, Consumer<Error> err);

    /** Stops the download if running, forgets it and deletes its file. */
    Fetch delete(int id);

    /** Stops and forgets every download; files stay. */
    Fetch removeAll();

    final class Impl implements Fetch {
        private final FetchConfiguration config;
        private final ExecutorService executor;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
        /**
         * Downloads are held only in this in-memory map, unlike fetch2, which stores them in a
         * database per namespace so they outlive the instance.
         */
        private final Map<Integer, DownloadItem> items = new ConcurrentHashMap<>();

        public static Fetch getInstance(FetchConfiguration config) {
            return new Impl(config);
        }

        private Impl(FetchConfiguration config) {
            this.config = config;
            executor = Executors.newFixedThreadPool(Math.max(1, config.concurrentLimit), r -> {
                Thread t = new Thread(r, config.namespace);
                t.setDaemon(true);
                return t;
            });
        }

        @Override
        public Fetch addListener(FetchListener listener) {
            listeners.add(listener);
            return this;
        }

        @Override
        public Fetch enqueue(Request request, Consumer<Request> ok, Consumer<Error> err) {
            DownloadItem item = new DownloadItem(request);
            items.put(item.id, item);
            post(item, l -> l.onAdded(item));
            post(item, l -> l.onQueued(item, false));
            if (ok != null) main.post(() -> ok.accept(request));
            // Each request goes straight to the pool, which runs them in enqueue order whatever
            // their priority, unlike fetch2, which picks queued downloads by priority.
            executor.execute(() -> run(item));
            return this;
        }

        @Override
        public Fetch delete(int id) {
            DownloadItem item = items.remove(id);
            if (item != null) {
                item.stopped = true;
                new File(item.file).delete();
                main.post(() -> listeners.forEach(l -> l.onDeleted(item)));
            }
            return this;
        }

        @Override
        public Fetch removeAll() {
            for (DownloadItem item : items.values()) {
                items.remove(item.id);
                item.stopped = true;
                main.post(() -> listeners.forEach(l -> l.onRemoved(item)));
            }
            return this;
        }

        /** Runs on a worker thread: GET, write the file, report progress, then completed or error. */
        private void run(DownloadItem item) {
            if (item.stopped) return;
            post(item, l -> l.onStarted(item, Collections.emptyList(), 0));
            Downloader.Response response;
            try {
                response = config.downloader.execute(item.url);
            } catch (UnknownHostException e) {
                fail(item, Error.UNKNOWN_HOST, e);
                return;
            } catch (IOException e) {
                fail(item, Error.CONNECTION_FAILED, e);
                return;
            } catch (RuntimeException e) {
                fail(item, Error.UNKNOWN, e);
                return;
            }
            try (Downloader.Response r = response) {
                if (!r.isSuccessful()) {
                    fail(item, Error.REQUEST_NOT_SUCCESSFUL, new IOException("HTTP " + r.code + " for " + item.url));
                    return;
                }
                OutputStream out;
                try {
                    File file = new File(item.file);
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    out = new FileOutputStream(file);
                } catch (IOException e) {
                    fail(item, Error.FILE_NOT_CREATED, e);
                    return;
                }
                try (OutputStream o = out; InputStream in = r.body) {
                    long start = System.currentTimeMillis();
                    long lastReport = start;
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (item.stopped) return;
                        o.write(buf, 0, n);
                        item.downloaded += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= config.progressInterval) {
                            lastReport = now;
                            long speed = item.downloaded * 1000 / Math.max(1, now - start);
                            long eta = r.contentLength > 0 && speed > 0 ? (r.contentLength - item.downloaded) * 1000 / speed : -1;
                            post(item, l -> l.onProgress(item, eta, speed));
                        }
                    }
                }
                post(item, l -> l.onCompleted(item));
            } catch (IOException e) {
                fail(item, Error.CONNECTION_FAILED, e);
            }
        }

        private void fail(DownloadItem item, Error error, Throwable t) {
            post(item, l -> l.onError(item, error, t));
        }

        /** Delivers an event on the main looper, unless the download was deleted or removed meanwhile. */
        private void post(DownloadItem item, Consumer<FetchListener> event) {
            main.post(() -> {
                if (items.get(item.id) != item) return;
                for (FetchListener l : listeners) event.accept(l);
            });
        }
    }
}

/** A download in progress. */
final class DownloadItem implements Download {
    final int id;
    final String url;
    final String file;
    volatile long downloaded;
    volatile boolean stopped;

    DownloadItem(Request request) {
        id = request.getId();
        url = request.getUrl();
        file = request.getFile();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public long getDownloaded() {
        return downloaded;
    }
}
