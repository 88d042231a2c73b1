/*
 * The builder fills one InitParam instance field by field, and build returns that same instance.
 * The setters can therefore be called in any order, and fields that are never set stay null or
 * false. FenredorSDk.init reads the app id, key, server URL and callback through the getters.
 */
package com.velberia.fenredor.android.api;

import com.velberia.fenredor.android.api.callback.InitCallback;

/**
 * What FenredorSDk.init needs: the app's id and key on the account server, the server's base URL,
 * and the init callback.
 */
public class InitParam {
    private String appId;
    private String appKey;
    private String googleClientId;
    private boolean enableWebFacebook;
    private String serverUrl;
    /**
     * Required by FenredorSDk.init, which reports every outcome through it, including a bad server
     * URL.
     */
    private InitCallback initCallback;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public static class Builder {
        /**
         * build hands out this same object, so values set on the builder afterwards change an
         * InitParam already returned.
         */
        private final InitParam param = new InitParam();

        public Builder setAppId(String appId) {
            param.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            param.appKey = appKey;
            return this;
        }

        public Builder setGoogleClientId(String googleClientId) {
            param.googleClientId = googleClientId;
            return this;
        }

        public Builder setEnableWebFacebook(boolean enableWebFacebook) {
            param.enableWebFacebook = enableWebFacebook;
            return this;
        }

        /**
         * Base URL of the account server, ending in "/" (config sdk_env.sdkserver).
         */
        public Builder setServerUrl(String serverUrl) {
            param.serverUrl = serverUrl;
            return this;
        }

        public Builder setInitCallback(InitCallback initCallback) {
            param.initCallback = initCallback;
            return this;
        }

        public InitParam build() {
            return param;
        }
    }
}
