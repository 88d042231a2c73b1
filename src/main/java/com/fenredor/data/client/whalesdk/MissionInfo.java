/*
 * Fixed mission record passed to onMissionBegin, onMissionSuccess and onMissionFail of IWhaleSDK.
 * The outcome is carried by which method receives it, not by a field. All four values are final
 * and set once, and there is no ext.
 */
package com.fenredor.data.client.whalesdk;

/**
 * A mission (level, quest) a role begins, passes or fails.
 */
public class MissionInfo {
    private final String missionId;
    private final String missionName;
    private final int doMissionTimes;
    private final int roleCurrentPower;

    public MissionInfo(String missionId, String missionName, int doMissionTimes, int roleCurrentPower) {
        this.missionId = missionId;
        this.missionName = missionName;
        this.doMissionTimes = doMissionTimes;
        this.roleCurrentPower = roleCurrentPower;
    }

    public String getMissionId() {
        return missionId;
    }

    public String getMissionName() {
        return missionName;
    }

    public int getDoMissionTimes() {
        return doMissionTimes;
    }

    public int getRoleCurrentPower() {
        return roleCurrentPower;
    }
}
