/*
 * Runs queued HTTP requests off the main thread and hands each response code and body to the
 * request's callback. doInBackground passes each parameter to doHttp, which opens the connection
 * through doConnect and, when a backup URL is configured, retries once on the other host. One
 * static flag, shared by every task instance, records which host is in use, so later requests
 * start on the host the last retry chose. Failures are reported as events through SYVERIO and
 * passed to the callback with code -1.
 */
package com.syverio.client.api.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.syverio.client.api.SYVERIO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

class HttpExecuteTask extends AsyncTask<HttpExecuteParam, String, String> {
    private static final String CONFIG_KEY_XG_BACKUP_URL = "XgUrl2";

    /**
     * 标记当前请求通道，{@code true}使用备用地址请求
     */
    private static boolean isUseBackupServer = false;

    /**
     * Opens and sends one request, and for POST also writes the body, so the caller only has to
     * read the response; on the backup path only the host is replaced, while the scheme, port,
     * path and query stay the same.
     */
    private HttpURLConnection doConnect(HttpExecuteParam param, boolean isBackup) throws IOException {
        String url = param.getUrl();

        URL aURL = new URL(isBackup ? switchHost(url, getBackupHost()) : url);
        XGLog.i("request url=" + aURL.toString());

        boolean isPost = false;
        if ("POST".equals(param.getMethod())) {
            isPost = true;
        }

        HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
        conn.setConnectTimeout(HttpUtils.DEFAULT_HTTP_CONNECT_TIMEOUT);
        conn.setReadTimeout(HttpUtils.DEFAULT_HTTP_CONNECT_TIMEOUT);
        conn.setRequestProperty("Connection", "close"); // disable keep-alive
        conn.setRequestProperty("Content-Type", "application/json");
        if (param.isGzip()) {
            conn.setRequestProperty("Content-Encoding", "gzip");
        }
        conn.setUseCaches(false);

        if (isPost) {
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(true);
        }

        conn.connect();
        if (isPost) {
            OutputStream out = param.isGzip() ? new GZIPOutputStream(conn.getOutputStream()) : conn.getOutputStream();

            // getBytes() uses the platform default charset, and the body is only read for POST, so
            // a GET with a null body never reaches this line.
            out.write(param.getBody().getBytes());
            // close flushes, and ends a gzip body with its trailer
            out.close();
        }
        return conn;
    }

    @Override
    protected String doInBackground(HttpExecuteParam... params) {
        // Requests run one after another on this task's pool thread, and the returned "SUCCESS"
        // says nothing about them: each outcome reaches only its own callback.
        for (HttpExecuteParam param : params) {
            doHttp(param);
        }
        return "SUCCESS";
    }

    private void doHttp(HttpExecuteParam param) {
        HttpURLConnection conn = null;
        InputStreamReader is = null;
        try {
            // 首次连接失败时上报错误，之后交由备用地址处理
            boolean isBackup = isUseBackupServer();
            try {
                XGLog.i("request server, isUseBackupServer = " + isBackup);
                conn = doConnect(param, isBackup);
            } catch (Throwable e) {
                reportError(e);
                e.printStackTrace();
                conn = null;
            }
            // Retries once, and only when a backup URL is configured and the first attempt threw
            // or got a non-2xx code, on the host this request did not try: a failure while on the
            // backup sends it back to the primary host. The shared flag is set to that host, not
            // toggled, so two requests failing on the same host both move away from it. A failure
            // on this second connect goes to the outer catch.
            if (!TextUtils.isEmpty(getBackupHost()) && (conn == null || !isConnectSuccessful(conn.getResponseCode()))) {
                // 服务器无响应或服务器无法连接服务时尝试使用备用地址
                if (conn != null) {
                    conn.disconnect();
                }
                switchStatus(!isBackup);
                XGLog.i("switch server host to request, isUseBackupServer = " + !isBackup);
                conn = doConnect(param, !isBackup);
                SYVERIO.getInstance().onEventSync("xg_api_switch_server", "切换服务器请求", new JSONObject());
            }
            StringBuilder builder = new StringBuilder();

            // Only 200 has its body read, so other 2xx codes, and error codes after a retry, reach
            // the callback with an empty string together with the real code.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = new InputStreamReader(conn.getInputStream());
                BufferedReader reader = new BufferedReader(is);
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            }


            String result = builder.toString();
            XGLog.i("xg request result=" + result);
            // The callback runs on the pool thread inside doInBackground, not on the main thread.
            param.getCallback().callback(conn.getResponseCode(), result);

        } catch (Throwable e) {
            XGLog.e("execute http error,url:" + param.getUrl(), e);
            reportError(e);
            // Any failure, including a second failed connect or a failed read, reaches the
            // callback as -1 with the exception message, which may be null.
            param.getCallback().callback(-1, e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    XGLog.e("close input stream error.", e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Catches everything it throws itself, so a failing event report never hides the request error
     * or stops the callback.
     */
    private void reportError(Throwable e) {
        try {
            JSONObject eventObj = new JSONObject();
            eventObj.put("isUseBackupServer", isUseBackupServer());
            eventObj.put("errorInfo", e.getMessage());
            SYVERIO.getInstance().onEventSync("xg_api_request failed", "请求服务器失败", eventObj);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /**
     * @param originUrl   源url
     * @param replaceHost 替换Host
     * @return 替换Host后的url，解析失败时返回 originUrl
     */
    public static String switchHost(String originUrl, String replaceHost) {
        try {
            URL url = new URL(originUrl);
            XGLog.i("replaceHost before url = " + originUrl + " replaceHost = " + replaceHost);
            URL newURL = new URL(url.getProtocol(),
                    replaceHost,
                    url.getPort(),
                    url.getFile());
            XGLog.i("replaceHost after url = " + newURL.toString());
            return newURL.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return originUrl;
        }
    }

    public static String getXgBackupUrl() {
        return XGInfo.getValue(CONFIG_KEY_XG_BACKUP_URL);
    }

    /**
     * Returns "" when no backup URL is configured or it can't be parsed, and doHttp then skips the
     * retry.
     */
    private static String getBackupHost() {
        try {
            String backupUrl = getXgBackupUrl();
            if (StringUtil.isEmpty(backupUrl)) return "";
            return new URL(backupUrl).getHost();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    private static boolean isConnectSuccessful(int responseCode) {
        // Accepts 200 to 299 only, so a redirect code left unfollowed also triggers the retry.
        return responseCode >= 200 && responseCode < 300;
    }

    /**
     * Synchronized so that writes and reads from the two pool threads see one consistent value.
     */
    private static void switchStatus(boolean useBackupServer) {
        synchronized (HttpExecuteTask.class) {
            isUseBackupServer = useBackupServer;
        }
    }

    private static boolean isUseBackupServer() {
        synchronized (HttpExecuteTask.class) {
            return isUseBackupServer;
        }
    }
}
