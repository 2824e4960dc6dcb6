/*
 * Holds one game role's attributes: role, server, party, friends, currency, payment, task and
 * honor. Most are strings that start with placeholder defaults, so each getter returns a value
 * even if its setter was never called. Setters store values as given. getPower, getRoleCTime and
 * getRoleLevel keep only digits and minus signs and fall back to "0". getRoleId and
 * getRoleLevelMTime replace null or empty values with defaults. toString prints the role, server,
 * party and friend fields, but none of the task, honor, coin, payment, event time, platform or
 * imei fields.
 */
package com.welvotia.common.model;

import android.text.TextUtils;

import java.util.List;

/**
 * 用于游戏运营分析实体类
 */
public class JHRoleData  {


    /**
     * These defaults are what the getters return until a setter overwrites them. roleCTime and
     * roleLevelMTime start with the same numeric string that getRoleLevelMTime uses as its
     * fallback.
     */
    private String roleId = "1";
    private String roleCTime = "1480747870001";
    private String roleLevelMTime = "1480747870001";
    private String userMoney = "1";

    private int professionid =0;
    private String gender = "1";
    private String partyid = "0";
    private String partyname = "1";
    private int partyroleid = 0;
    private String partyrolename = "1";
    /**
     * friendlist starts null; getFriendlist returns the same list reference that setFriendlist
     * stored.
     */
    private List<RoleFriend> friendlist = null;
    private String roleName = "1";
    private String roleLevel = "1";
    private String servceName ="1";
    private String servceId = "1";
    private String power = "0";
    private String profession = "1";
    private String vipLevel = "1";
    /**
     * event_time and imei start empty, and their getters return them with no fallback.
     */
    private String event_time ="";

    /**
     * No setter or other assignment touches platform, so getPlatform always returns "2".
     */
    private String platform="2";
    private String imei="";

    private String pay_total="1";
    private String coin_1 ="1";
    private String coin_2 ="1";
    private String task_id = "1";
    private String task_name = "1";
    private String status = "1";
    private String task_detail = "1";
    private String honor_id = "1";
    private String honor_name = "1";
    private String honor_detail = "1";




    /**
     *
     * @param professionid 角色职业id
     */
    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    /**
     *
     * @param profession 角色职业名称
     */
    public void setProfession(String profession) {
        this.profession = profession;
    }

    /**
     *
     * @param gender 角色性别
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     *
     * @return power
     */
    public String getPower() {
        // Removes every character that is not a digit or '-'. For example, "12,345" becomes
        // "12345", while "abc" becomes "" and returns "0". Only a lone "-" is rejected, so "1-2"
        // passes through as "1-2". power must be non-null, because replaceAll is called on it
        // directly.
        String num = power.replaceAll("[^\\d-]", "");

        if(!num.isEmpty() && !num.equals("-")){
            return num;
        }

        return "0";
    }

    /**
     *
     * 角色战斗力
     *
     * @param power
     */
    public void setPower(int power) {
        // Stores the decimal string of the int. For example, -5 becomes "-5", which getPower then
        // returns unchanged.
        this.power = power+"";
    }
    /**
     *
     * 角色战斗力
     *
     * @param power
     */
    public void setPower(String power) {
        this.power = power;
    }
    /**
     *
     * 设置当前角色所属公会id
     *
     * @param partyid
     */

    public void setPartyid(int partyid) {
        // The int is stored as its decimal string. getPartyid returns the stored string with no
        // digit filtering.
        this.partyid = partyid+"";
    }

    /**
     *
     * 设置当前角色所属公会id
     *
     * @param partyid
     */
    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }
    /**
     *
     * 设置当前角色所属公会名称
     *
     * @param partyname
     */
    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }
    /**
     * 设置当前公会职位id
     *
     * @param partyroleid
     */
    public void setPartyroleid(int partyroleid) {
        this.partyroleid = partyroleid;
    }
    /**
     * 设置当前公会职位名称
     *
     * @param partyrolename
     */
    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }
    /**
     * 设置当前好友列表
     *
     * @param friendlist
     */
    public void setFriendlist(List<RoleFriend> friendlist) {
        this.friendlist = friendlist;
    }


    /**
     * 游戏内角色等级变化时调用
     *
     * @param roleLevelMTime
     */
    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    /**
     * @return roleCTime
     */
    public String getRoleCTime() {
        // Same filtering as getPower. For example, "t123" becomes "123", and a value with no
        // digits returns "0".
        String num = roleCTime.replaceAll("[^\\d-]", "");
        if(!num.isEmpty()&&
                !num.equals("-")){
            return num;
        }

        return "0";
    }

    /**
     * @param roleCTime
     */
    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }
    /**
     * @return roleId
     */
    public String getRoleId() {
        // A null or empty roleId is replaced by "1" and written back to the field, so toString
        // also shows "1" afterwards.
        if (TextUtils.isEmpty(roleId)) {
            roleId = "1";
        }
        return roleId;
    }

    /**
     * @param roleId
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
    /**
     * @param roleName
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        // For example, "Lv.30" loses "L", "v" and "." and returns "30". "--" is returned as "--",
        // because only a single "-" falls back to "0".
        String num = roleLevel.replaceAll("[^\\d-]", "");

        if(!num.isEmpty() &&
                !num.equals("-")){
            return num;
        }

        return "0";
    }

    /**
     * @param roleLevel
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * @param servceName     当前登录的区服名称
     */
    public void setServceName(String servceName) {
        this.servceName = servceName;
    }
    /**
     * @param servceId       当前登录的区服ID
     */
    public void setServceId(String servceId) {
        this.servceId = servceId;
    }

    /**
     * @param vipLevel
     */
    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getUserMoney() {
        final String num = userMoney.replaceAll("[^\\d-]", "");
        if(!num.isEmpty()&&
                !num.equals("-")){
            return userMoney;
        }
        return "0";
    }

    /**
     * @param userMoney 当前用户的充值币数量
     */
    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }

    public void setImei(String imei) { this.imei = imei;

    }

    public void setPay_total(String pay_total) { this.pay_total = pay_total;
    }

    public void setCoin_1(String coin_1) {this.coin_1 = coin_1; }

    public void setCoin_2(String coin_2) { this.coin_2 = coin_2; }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) { this.task_name = task_name; }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTask_detail(String task_detail) { this.task_detail = task_detail; }

    public void setHonor_id(String honor_id) { this.honor_id = honor_id; }

    public void setHonor_name(String honor_name) { this.honor_name = honor_name; }

    public void setHonor_detail(String honor_detail) { this.honor_detail = honor_detail; }

    public String getCoin_1(){
        return coin_1;
    }

    public String getCoin_2(){
        return coin_2;
    }

    public String getEvent_time(){
        return event_time;
    }

    public List<RoleFriend> getFriendlist(){
        return friendlist;
    }

    public String getGender() {
        return gender;
    }

    public String getHonor_detail(){ return honor_detail; }

    public String getHonor_id(){
        return honor_id;
    }

    public String getHonor_name(){
        return honor_name;
    }

    public String getImei(){
        return imei;
    }

    public String getPartyid(){
        return partyid;
    }

    public String getPartyname(){
        return partyname;
    }

    public int getPartyroleid(){
        return partyroleid;
    }

    public String getPartyrolename(){
        return partyrolename;
    }

    public String getPay_total(){
        return pay_total;
    }

    public String getPlatform(){
        return platform;
    }

    public String getProfession() {
        return profession;
    }

    public int getProfessionid(){
        return professionid;
    }

    public String getRoleLevelMTime() {
        // Returns the default for a null or empty value but, unlike getRoleId, leaves the field
        // unchanged.
        return TextUtils.isEmpty(roleLevelMTime) ? "1480747870001" : roleLevelMTime;
    }

    public String getRoleName(){
        return roleName;
    }

    public String getServceId(){
        return servceId;
    }

    public String getServceName(){
        return servceName;
    }

    public String getStatus(){
        return status;
    }

    public String getTask_detail(){
        return task_detail;
    }

    public String getTask_id(){
        return task_id;
    }

    public String getTask_name(){
        return task_name;
    }

    public String getVipLevel(){
        return vipLevel;
    }




    @Override
    public String toString() {
        // The label text differs from the class name, and userMoney and power are printed raw, not
        // in the filtered form their getters return.
        return "CommonSdkExtendData [roleId=" + roleId + ", roleName="
                + roleName + ", roleLevel=" + roleLevel + ", roleCTime="
                + roleCTime + ", roleLevelMTime=" + roleLevelMTime
                + ", servceName=" + servceName + ", servceId=" + servceId
                + ", vipLevel=" + vipLevel + ", userMoney=" + userMoney
                + ", professionid=" + professionid + ", profession="
                + profession + ", gender=" + gender + ", power=" + power
                + ", partyid=" + partyid + ", partyname=" + partyname
                + ", partyroleid=" + partyroleid + ", partyrolename="
                + partyrolename + ", friendlist=" + friendlist +"]";
    }
}
