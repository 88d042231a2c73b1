/*
 * A mutable holder of six string fields that start as null, with no validation in any setter. It
 * pairs the account uid with the role and where the role plays, its server and zone.
 */
package com.syverio.client.api.entity;

/**
 * The game role: account uid, role, server and zone.
 */
public class RoleInfo {
    private String uid;
    private String roleId;
    private String roleName;
    /**
     * The level is text, so "12" is stored as given and never parsed. Comparing levels numerically
     * needs a parse by the caller.
     */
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

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        // Prints all six fields in declaration order. A field that was never set prints as null.
        return "RoleInfo{" + "uid=" + uid
                + ", roleId=" + roleId
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId
                + ", zoneId=" + zoneId + "}";
    }
}
