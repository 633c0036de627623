/*
 * A plain holder for the game role's fields, all kept as strings, set by the game and read by the
 * SDK. No setter checks or parses its value.
 */
package com.ralvalix.constant;

/**
 * The game's role as reported on create, enter and level-up.
 */
public class RoleInfo {
    /**
     * Every field starts as null until its setter runs.
     */
    private String roleId;
    private String roleName;
    /**
     * Levels, gold, power and counts are stored as text as well; nothing here converts them to
     * numbers.
     */
    private String roleLevel;
    private String gender;
    private String serverId;
    private String serverName;
    private String hasGold;
    private String vipLevel;
    private String rolePower;
    private String partyId;
    private String partyName;
    /**
     * Kept as whatever string the game passes; its format is not checked.
     */
    private String roleCreateTime;
    private String reincarnationCount;
    private String charge;
    private String profession;
    private String roleExt;

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getHasGold() { return hasGold; }
    public void setHasGold(String hasGold) { this.hasGold = hasGold; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public String getRolePower() { return rolePower; }
    public void setRolePower(String rolePower) { this.rolePower = rolePower; }
    public String getPartyId() { return partyId; }
    public void setPartyId(String partyId) { this.partyId = partyId; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(String roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public String getReincarnationCount() { return reincarnationCount; }
    public void setReincarnationCount(String reincarnationCount) { this.reincarnationCount = reincarnationCount; }
    public String getCharge() { return charge; }
    public void setCharge(String charge) { this.charge = charge; }
    /**
     * profession and roleExt have setters but no getters, so outside this class they can only be
     * read through getAllParam().
     */
    public void setProfession(String profession) { this.profession = profession; }
    public void setRoleExt(String roleExt) { this.roleExt = roleExt; }

    /**
     * Every field as one line, for the log.
     */
    public String getAllParam() {
        // Unset fields print as "null" through string concatenation. For example, with only roleId
        // set to 7 the result begins "roleId=7, roleName=null, roleLevel=null".
        return "roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", gender=" + gender
                + ", serverId=" + serverId + ", serverName=" + serverName + ", hasGold=" + hasGold
                + ", vipLevel=" + vipLevel + ", rolePower=" + rolePower + ", partyId=" + partyId
                + ", partyName=" + partyName + ", roleCreateTime=" + roleCreateTime
                + ", reincarnationCount=" + reincarnationCount + ", charge=" + charge
                + ", profession=" + profession + ", roleExt=" + roleExt;
    }
}
