package com.fenredor.data.client.whalesdk;

/**
 * A push message the game received.
 */
public class PushInfo {
    private String title;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
