/*
 * Tests whether one host can be reached by opening a TCP socket, with a five-second connect limit.
 * Each execute() call starts a new thread. That thread writes the outcome into the given
 * PingResultInfo and then sends it as a "ping" message. JSONUtil turns the info object's private
 * fields into JSON, so whatever fields PingResultInfo holds appear in the report.
 */
package com.fenredor.data.client.whalesdk.impl.ping;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.impl.utils.JSONUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Reaches a host with a TCP connection (to the port given as "host:port", else 80) on a
 * background thread, and reports the result as a "ping" message.
 */
public class PingTask {
    private static final Logger logger = new Logger("PingTask");
    private static final int TIMEOUT_MS = 5000;
    private final PingResultInfo info;
    private final IMessageSender sender;

    public PingTask(PingResultInfo info, IMessageSender sender) {
        this.info = info;
        this.sender = sender;
    }

    /**
     * Sending happens only after ping() has filled in the info on the same thread. A failure to
     * build or send the message is only logged.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ping();
                try {
                    sender.send(JSONUtil.buildJSONObject("msgType", "ping", "pingResult", info).toString());
                } catch (Exception e) {
                    logger.e("error in PingTask", e);
                }
            }
        }, "whalesdk-ping").start();
    }

    private void ping() {
        String ip = null;
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            String host = info.getHost();
            int port = 80;
            // A port is split off only when the string has exactly one colon, past its first
            // character. So "host:8080" connects to 8080, while an IPv6 literal such as "::1",
            // with several colons, keeps port 80. A non-numeric port throws NumberFormatException,
            // which is caught below and recorded as unreachable.
            int colon = host.lastIndexOf(':');
            if (colon > 0 && host.indexOf(':') == colon) {
                port = Integer.parseInt(host.substring(colon + 1));
                host = host.substring(0, colon);
            }
            InetAddress address = InetAddress.getByName(host);
            ip = address.getHostAddress();
            socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
            // Cost time is nanoseconds divided by 1,000,000, so it is in whole milliseconds. It
            // covers the DNS lookup as well as the connect.
            info.setResult(ip, true, (System.nanoTime() - start) / 1000000, null);
        } catch (Exception e) {
            // ip is still null when the name could not be resolved, and is filled in when
            // resolution worked but the connect failed, so the two failures can be told apart.
            info.setResult(ip, false, (System.nanoTime() - start) / 1000000, e.toString());
        }
    }
}
