/*
 * openAnnounce shows announcements for an activity, and the two methods without arguments signal
 * opening and closing.
 */
package com.syverio.client.api;

import android.app.Activity;

import com.syverio.client.api.callback.AnnounceCallback;

/**
 * Announcements.
 */
public interface IAnnounce {
    void onCloseAnnouncement();

    void onOpenAnnouncement();

    void openAnnounce(Activity activity, AnnounceCallback announceCallback, String customParams);
}
