package com.syverio.client.api.entity;

/**
 * A questionnaire to refresh: type, group key and extra JSON.
 */
public class QuestInfo {
    private String type;
    private String groupKey;
    private String customParams;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getGroupKey() { return groupKey; }
    public void setGroupKey(String groupKey) { this.groupKey = groupKey; }
    public String getCustomParams() { return customParams; }
    public void setCustomParams(String customParams) { this.customParams = customParams; }

    @Override
    public String toString() {
        return "QuestInfo{" + "type=" + type + ", groupKey=" + groupKey + ", customParams=" + customParams + "}";
    }
}
