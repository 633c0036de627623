package com.galrelor.model;

/**
 * Role data uploaded on createRole, enterServer and levelUp (sceneId).
 */
public class RoleInfo {
    public String sceneId;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String zoneId;
    public String zoneName;
    public String balance;
    public String vipLevel;
    public String partyName;
    public String roleCreateTime;
    public String roleLevelMTime;
}
