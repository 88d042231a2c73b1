package com.fenredor.data.client.whalesdk.impl.msa;

/**
 * Answer of an OAID lookup.
 */
public interface IOAIDCallback {
    void onResult(boolean isSupport, boolean isLimited, String oaid);

    void onError(int code);
}
