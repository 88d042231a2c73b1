package com.syverio.client.api.entity;

/**
 * An invite: title, message and extra JSON.
 */
public class InviteInfo {
    private String title;
    private String message;
    private String extJson;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getExtJson() { return extJson; }
    public void setExtJson(String extJson) { this.extJson = extJson; }

    @Override
    public String toString() {
        return "InviteInfo{" + "title=" + title + ", message=" + message + ", extJson=" + extJson + "}";
    }
}
