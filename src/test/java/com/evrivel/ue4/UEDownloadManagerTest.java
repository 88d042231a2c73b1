/*
 * Exercises UEDownloadManager under Robolectric against loopback MockWebServer instances that
 * serve byte arrays built by bytes(). Each test enqueues jobs with a server path, a cache-dir
 * destination, an expected size and an MD5 hex digest, and calls startNext. It then waits for
 * getStatus to leave 0 and drains the per-job result lines with getDownloadResult. The statuses
 * seen are 0 while busy, 1 when everything finished or was cleared, and -1 after a job failed on
 * every server. Notification checks read id 0 from the shadow NotificationManager, whose title is
 * one of the three texts given in setUp.
 */
package com.evrivel.ue4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.syverio.testing.Harness;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UEDownloadManagerTest {
    /**
     * Every server started by serve() is kept here so tearDown can shut it down and free its port
     * after each test.
     */
    private final List<MockWebServer> servers = new ArrayList<>();
    private GameActivity activity;
    private UEDownloadManager manager;

    @Before
    public void setUp() {
        // Only onCreate is run; the manager takes the activity for its context, resources and
        // cache directory.
        activity = Robolectric.buildActivity(GameActivity.class).create().get();
        manager = new UEDownloadManager(activity);
        // These are the titles the tests expect: "updating" while jobs run, "done" after success,
        // "failed" after a job failed everywhere.
        manager.setNotificationText("updating", "done", "failed");
    }

    @After
    public void tearDown() throws Exception {
        for (MockWebServer s : servers) s.shutdown();
    }

    @Test
    public void twoJobsDownloadAndPassTheirChecks() throws Exception {
        // Different sizes and seeds make the two bodies differ, so a mix-up between files would
        // fail the byte comparison.
        byte[] a = bytes(3000, 1), b = bytes(70000, 2);
        manager.addAvailableServer(serve(Map.of("res/a.pak", a, "res/b.pak", b), false));
        manager.enqueue("res/a.pak", path("a.pak"), a.length, md5(a));
        manager.enqueue("res/b.pak", path("b.pak"), b.length, md5(b));
        manager.startNext();

        List<String> lines = runUntilDone();
        assertEquals(1, manager.getStatus());
        // The total is the sum of both jobs, 3000 + 70000 = 73000 bytes.
        assertEquals(a.length + b.length, manager.getTotalDownloaded());
        assertEquals(2, lines.stream().filter(l -> l.contains("result:1") && l.endsWith("reason:success")).count());
        assertArrayEquals(b, Files.readAllBytes(new File(path("b.pak")).toPath()));
        Notification n = notification();
        assertEquals("done", n.extras.getString(Notification.EXTRA_TITLE));
        // getIdentifier returns 0 when no drawable is found, so the non-zero check keeps the icon
        // comparison from passing as 0 == 0.
        int icon = activity.getResources().getIdentifier("pushicon", "drawable", activity.getPackageName());
        assertTrue(icon != 0);
        assertEquals(icon, n.getSmallIcon().getResId());
    }

    @Test
    public void md5MismatchTriesTheNextServer() throws Exception {
        // Both bodies are 5000 bytes, so the size matches on either server and only the MD5 tells
        // them apart.
        byte[] good = bytes(5000, 3), bad = bytes(5000, 4);
        // Servers are added first-bad, second-good; the assertions expect them to be tried in the
        // order they were added.
        String first = serve(Map.of("c.pak", bad), false), second = serve(Map.of("c.pak", good), false);
        manager.addAvailableServer(first);
        manager.addAvailableServer(second);
        manager.enqueue("c.pak", path("c.pak"), good.length, md5(good));
        manager.startNext();

        List<String> lines = runUntilDone();
        // Passing lines.toString() as the message shows every result line if the assertion fails.
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.contains("result:0,source:" + first) && l.endsWith("reason:crcMismatch")));
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.contains("result:1,source:" + second)));
        assertEquals(1, manager.getStatus());
        // Only the good copy counts: 5000, not 10000, so bytes from the rejected download are not
        // kept in the total.
        assertEquals(good.length, manager.getTotalDownloaded());
    }

    @Test
    public void unreachableAndMissingServersFail() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // connecting is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        manager.addAvailableServer("http://127.0.0.1:" + closedPort);
        manager.addAvailableServer(serve(Map.of(), false)); // answers 404
        // No server has this file, so its expected size and digest are never checked.
        manager.enqueue("d.pak", path("d.pak"), 100, md5(bytes(100, 5)));
        manager.startNext();

        List<String> lines = runUntilDone();
        assertEquals(-1, manager.getStatus());
        // The failure line carries the full request address, host, port and path.
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.contains(":" + closedPort + "/d.pak") && l.contains("result:0")));
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.endsWith("reason:REQUEST_NOT_SUCCESSFUL")));
        assertEquals("failed", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void progressIsShownAndClearAllEmptiesTheQueue() throws Exception {
        byte[] e = bytes(20000, 6);
        // Throttled at 2000 bytes per 100 ms, the 20000-byte body takes about one second, long
        // enough to see progress before it ends.
        manager.addAvailableServer(serve(Map.of("e.pak", e), true));
        manager.enqueue("e.pak", path("e.pak"), e.length, md5(e));
        // A second job that no server has, queued behind the first so clearAll has something
        // waiting to discard.
        manager.enqueue("f.pak", path("f.pak"), 10, "");
        manager.startNext();
        Harness.await("progress", () -> manager.getTotalDownloaded() > 0);
        assertEquals(0, manager.getStatus());
        Notification n = notification();
        assertEquals("updating", n.extras.getString(Notification.EXTRA_TITLE));
        // 20000 bytes is 19.53 KB and shows as 19, so the total is rounded down to whole
        // kilobytes.
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith(" / 19 KB"));

        manager.clearAll();
        assertEquals(1, manager.getStatus());
        assertEquals(0, manager.getTotalDownloaded());
        // Waits past the throttled body's second and then runs the main looper, so any result
        // still posted would be in the queue by now.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drain().stream().noneMatch(l -> l.contains("result:")));
    }

    /** Serves the given files (path without leading slash -> body), 404 otherwise; slow: 2000 bytes per 100 ms; returns the base URL. */
    private String serve(Map<String, byte[]> files, boolean slow) throws Exception {
        MockWebServer s = new MockWebServer();
        s.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Request paths begin with "/", so dropping the first character gives the map key;
                // a path with a query string would not match.
                byte[] body = files.get(request.getPath().substring(1));
                if (body == null) return new MockResponse().setResponseCode(404);
                MockResponse r = new MockResponse().setBody(new Buffer().write(body));
                return slow ? r.throttleBody(2000, 100, TimeUnit.MILLISECONDS) : r;
            }
        });
        s.start(InetAddress.getByName("127.0.0.1"), 0);
        servers.add(s);
        return "http://127.0.0.1:" + s.getPort();
    }

    /** Runs the main looper until the manager is no longer busy; returns the result lines. */
    private List<String> runUntilDone() {
        Harness.await("downloads", () -> manager.getStatus() != 0);
        return drain();
    }

    private List<String> drain() {
        List<String> lines = new ArrayList<>();
        // getDownloadResult returns an empty string when no line is left, which ends the loop.
        for (String l = manager.getDownloadResult(); !l.isEmpty(); l = manager.getDownloadResult()) lines.add(l);
        return lines;
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(0);
    }

    private String path(String name) {
        return new File(activity.getCacheDir(), "ue4/" + name).getPath();
    }

    private static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        // Values wrap to a byte; for example i = 1 with seed 1 gives 32.
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + seed);
        return b;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Two lowercase hex digits per byte, so the digest is 32 characters.
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
