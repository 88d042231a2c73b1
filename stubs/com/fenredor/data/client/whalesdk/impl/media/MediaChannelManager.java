/*
 * STAND-IN for the ad-attribution channel reader (the media SDK that reads the install's ad channel
 * from the package), an outside service not part of this build: it knows no channel.
 */
package com.fenredor.data.client.whalesdk.impl.media;

import android.content.Context;

public class MediaChannelManager {
    private static final MediaChannelManager instance = new MediaChannelManager();

    public static MediaChannelManager getInstance() {
        return instance;
    }

    public void init() {
    }

    /** @return "" (no ad channel) */
    public String getChannel(Context context) {
        return "";
    }
}
