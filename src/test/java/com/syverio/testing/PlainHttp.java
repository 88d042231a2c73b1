/*
 * An HttpsURLConnection subclass that holds a plain HttpURLConnection opened for the same URL.
 * Request setup, connect, streams, status and disconnect are forwarded to that inner connection,
 * and only these overridden calls reach it. With no TLS in use, the TLS queries answer with fixed
 * values.
 */
package com.syverio.testing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;

/** Adjust 4.32 sends only through HttpsURLConnection: this one carries its requests over plain HTTP to loopback. */
public final class PlainHttp extends HttpsURLConnection {
    /**
     * This inner connection carries all the traffic; the outer object never connects itself.
     */
    private final HttpURLConnection http;

    PlainHttp(URL url) {
        // The superclass needs the URL, but the outer connection's own state is left unused.
        super(url);
        try {
            // openConnection does not connect yet, so the forwarded setters still apply before the
            // request is sent. A URL whose connection is not an HttpURLConnection fails this cast.
            http = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            // Wrapped as unchecked, so the constructor declares no checked exception.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Each setter forwards to the inner connection, so timeouts, headers and method take effect on
     * the connection that actually sends.
     */
    @Override public void setConnectTimeout(int t) { http.setConnectTimeout(t); }
    @Override public void setReadTimeout(int t) { http.setReadTimeout(t); }
    @Override public void setUseCaches(boolean b) { http.setUseCaches(b); }
    @Override public void setDoInput(boolean b) { http.setDoInput(b); }
    @Override public void setDoOutput(boolean b) { http.setDoOutput(b); }
    @Override public void setRequestProperty(String k, String v) { http.setRequestProperty(k, v); }
    @Override public void setRequestMethod(String m) throws ProtocolException { http.setRequestMethod(m); }
    @Override public void connect() throws IOException { http.connect(); }
    @Override public OutputStream getOutputStream() throws IOException { return http.getOutputStream(); }
    @Override public InputStream getInputStream() throws IOException { return http.getInputStream(); }
    @Override public InputStream getErrorStream() { return http.getErrorStream(); }
    @Override public int getResponseCode() throws IOException { return http.getResponseCode(); }
    @Override public void disconnect() { http.disconnect(); }
    /**
     * Fixed answer; the inner connection's proxy use is not consulted.
     */
    @Override public boolean usingProxy() { return false; }
    /**
     * No TLS handshake takes place, so there is no cipher suite and no certificates; each of these
     * queries returns null.
     */
    @Override public String getCipherSuite() { return null; }
    @Override public Certificate[] getLocalCertificates() { return null; }
    @Override public Certificate[] getServerCertificates() { return null; }
}
