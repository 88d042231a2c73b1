package com.syverio.client.inner;

import android.content.Context;

/**
 * Application hook plug-in (com.syverio.hf.XGHFImpl, public no-arg constructor), handed in by the
 * packaging.
 */
public interface XGHF {
    void onApplicationAttachBaseContext(Context context);

    void onApplicationCreate(Context context);
}
