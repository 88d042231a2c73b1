/*
 * A mutable holder of five string fields, all null until set, that describes one share request.
 * The setters store exactly what they receive, so nothing here checks that the channel, link or
 * picture path is usable.
 */
package com.syverio.client.api.entity;

/**
 * Content to share and the channel to share to (facebook, twitter, whatsapp, line, discord, instagram).
 */
public class ShareInfo {
    /**
     * Free text that is not checked against the channel names listed above. A misspelt or
     * differently cased value is stored as given.
     */
    private String shareChannel;
    private String shareTitle;
    private String shareContent;
    /**
     * Stored as a plain string, with no URL parsing or encoding applied.
     */
    private String shareLinkUrl;
    /**
     * A file path string only. Nothing here checks that the file exists or can be read.
     */
    private String sharePicturePath;

    public String getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(String shareChannel) {
        this.shareChannel = shareChannel;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public void setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }

    public String getSharePicturePath() {
        return sharePicturePath;
    }

    public void setSharePicturePath(String sharePicturePath) {
        this.sharePicturePath = sharePicturePath;
    }

    @Override
    public String toString() {
        // Prints all five fields. An unset field shows as null.
        return "ShareInfo{" + "shareChannel=" + shareChannel
                + ", shareTitle=" + shareTitle
                + ", shareContent=" + shareContent
                + ", shareLinkUrl=" + shareLinkUrl
                + ", sharePicturePath=" + sharePicturePath + "}";
    }
}
