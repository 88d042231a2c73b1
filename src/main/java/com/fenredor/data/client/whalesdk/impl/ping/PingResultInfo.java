package com.fenredor.data.client.whalesdk.impl.ping;

/**
 * Result of reaching a host: "host" or "host:port" as given, the address it resolved to, whether a
 * connection was made, and the time it took (ms).
 */
public class PingResultInfo {
    private final String host;
    private String ip;
    private boolean reachable;
    private long costTime;
    private String error;

    public PingResultInfo(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    void setResult(String ip, boolean reachable, long costTime, String error) {
        this.ip = ip;
        this.reachable = reachable;
        this.costTime = costTime;
        this.error = error;
    }
}
