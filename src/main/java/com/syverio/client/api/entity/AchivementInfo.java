package com.syverio.client.api.entity;

/**
 * An achievement update: id, steps reached and extra JSON.
 */
public class AchivementInfo {
    private String achivementId;
    private int steps;
    private String extJson;

    public String getAchivementId() { return achivementId; }
    public void setAchivementId(String achivementId) { this.achivementId = achivementId; }
    public int getSteps() { return steps; }
    public void setSteps(int steps) { this.steps = steps; }
    public String getExtJson() { return extJson; }
    public void setExtJson(String extJson) { this.extJson = extJson; }

    @Override
    public String toString() {
        return "AchivementInfo{" + "achivementId=" + achivementId + ", steps=" + steps + ", extJson=" + extJson + "}";
    }
}
