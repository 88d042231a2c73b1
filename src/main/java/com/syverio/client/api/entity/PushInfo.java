/*
 * A two-field mutable holder. The title and content both start as null and are stored exactly as
 * given.
 */
package com.syverio.client.api.entity;

/**
 * A push message the game received, reported to WhaleSDK.
 */
public class PushInfo {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // An unset title or content shows as null, for example PushInfo{title=null, content=null}.
        return "PushInfo{" + "title=" + title + ", content=" + content + "}";
    }
}
