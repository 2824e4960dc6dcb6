/*
 * Mutable bean with no checks: every field starts at null or 0 until the game sets it. Number-like
 * values are split between numeric fields (userID, power, vip, professionid) and text fields
 * (roleLevel, moneyNum, balance), so a reader must take each in its own type. Unlike NofPayParams
 * it does not implement Serializable, so it cannot travel as a Serializable extra.
 */
package com.teldetro.game.sdk;

/**
 * Role data the game reports (dataType 2 create role, 3 enter server, 4 level up); sent to the
 * server and, on channel builds, to the channel.
 */
public class NofUserExtraData {

    /**
     * Kind of report; any int is accepted, including values outside the three listed above.
     */
    private int dataType;
    /**
     * Kept apart from dataType; nothing here keeps the two consistent.
     */
    private String eventType;
    private String additionalParameters;
    /**
     * A number, while serverID and roleID are text, so an id too large for an int cannot be stored
     * here.
     */
    private int userID;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Level as text, such as "35"; code that needs a number must parse it and handle text that is
     * not one.
     */
    private String roleLevel;
    private String moneyNum;
    /**
     * Stored as given. This class fixes no unit, so sender and reader must agree whether it counts
     * seconds or milliseconds.
     */
    private long roleCreateTime;
    /**
     * The guild fields, like the profession-role, grade, balance, pay-total and online-time fields
     * below, have setters but no getters here, so their values cannot be read back through this
     * class's methods.
     */
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    /**
     * A long, so power values beyond the int range fit.
     */
    private long power;
    private int professionid;
    private String profession;
    private int roleGender;
    private int professionroleid;
    private String professionrolename;
    /**
     * An int here, though NofPayParams keeps vip as text.
     */
    private int vip;
    private String roleGradeDesc;
    private long roleGradeUTime;
    /**
     * Money amounts are kept as text, so their format is whatever the game passes in.
     */
    private String balance;
    private String totalPayAmount;
    private long totalOnlineTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getAdditionalParameters() {
        return additionalParameters;
    }

    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getProfessionid() {
        return professionid;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
    }

    public void setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setRoleGradeDesc(String roleGradeDesc) {
        this.roleGradeDesc = roleGradeDesc;
    }

    public void setRoleGradeUTime(long roleGradeUTime) {
        this.roleGradeUTime = roleGradeUTime;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setTotalPayAmount(String totalPayAmount) {
        this.totalPayAmount = totalPayAmount;
    }

    public void setTotalOnlineTime(long totalOnlineTime) {
        this.totalOnlineTime = totalOnlineTime;
    }
}
