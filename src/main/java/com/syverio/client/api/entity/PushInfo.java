package com.syverio.client.api.entity;

/**
 * A push message the game received, reported to WhaleSDK.
 */
public class PushInfo {
    private String msgId;
    private String title;
    private String content;
    private String extJson;

    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getExtJson() { return extJson; }
    public void setExtJson(String extJson) { this.extJson = extJson; }

    @Override
    public String toString() {
        return "PushInfo{" + "msgId=" + msgId + ", title=" + title + ", content=" + content + ", extJson=" + extJson + "}";
    }
}
