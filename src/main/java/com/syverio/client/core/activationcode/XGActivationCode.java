package com.syverio.client.core.activationcode;

import com.syverio.client.api.utils.XGLog;

/**
 * Activation-code service; the channel keeps its language in step with the SDK's.
 */
public class XGActivationCode {
    private static final XGActivationCode INSTANCE = new XGActivationCode();
    private String language = "";

    public static XGActivationCode getInstance() {
        return INSTANCE;
    }

    public void setLanguage(String language) {
        XGLog.i("activation code language: " + language);
        this.language = language;
    }
}
