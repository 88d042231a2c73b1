/*
 * Mutable role record filled through setters. Only uid and roleId can be read back here; name,
 * level, server and zone have no getters. The level is a string, matching
 * IWhaleSDK.onRoleLevelUp(String).
 */
package com.fenredor.data.client.whalesdk;

/**
 * The game role the reports are about.
 */
public class RoleInfo {
    private String uid;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String zoneId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
