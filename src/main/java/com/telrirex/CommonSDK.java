/*
 * Bridges game-side calls to the Nof platform SDK through one lazily created shared instance. Role
 * creation and game entry copy server, role and VIP fields from a JSON dictionary into a
 * NofUserExtraData and submit it against JSBridge.mMainActivity. Payment builds NofPayParams the
 * same way, while login, logout and exit forward directly. Customer service, user center, account
 * removal, role update and server-parameter updates only log, the Has* queries report false, and
 * statsReport maps an event name to log type codes. The forwarding calls need
 * JSBridge.mMainActivity to be set first.
 */
package com.telrirex;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.NofAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSDK {

    private final String TAG = "CommonSDK";

    private static CommonSDK instance;

    /**
     * Created on the first call and returned by every later one.
     */
    public static CommonSDK getInstance() {
        if(instance == null){
            instance = new CommonSDK();
        }
        return instance;
    }

    public String GetDeviceId() {
        // Returns a fixed value that does not depend on the device.
        return "1";
    }

    public boolean HasCusomerService() {
        return false;
    }

    public boolean HasRemoveUser() {
        return false;
    }

    public boolean HasUserCenter() {
        return false;
    }

    public void OpenCusomerService() {
        LogUtil.i(TAG, "平台模块--客服");
    }

    public void OpenUserCenter() {
        LogUtil.i(TAG, "平台模块--用户中心");
    }

    /**
     * Needs string keys serverId, serverName, roleName, roleLevel and roleId and an int vipLevel.
     * getString and getInt throw JSONException when a key is missing, before anything is
     * submitted.
     */
    public void platformCreateRole(JSONObject dict) throws JSONException {
        LogUtil.i(TAG, "平台模块--创建角色");
        LogUtil.d(TAG + "platformCreateRole", dict.toString());


        NofUserExtraData userExtraData = new NofUserExtraData();
        // Data type 2 marks role creation, against 3 in platformEnterGame.
        userExtraData.setDataType(2);
        userExtraData.setEventType("");
        userExtraData.setAdditionalParameters("");
        userExtraData.setUserID(JSBridge.mMainActivity.getUseID());
        userExtraData.setServerID(dict.getString("serverId"));
        userExtraData.setServerName(dict.getString("serverName"));
        userExtraData.setRoleName(dict.getString("roleName"));
        userExtraData.setRoleLevel(dict.getString("roleLevel"));
        userExtraData.setRoleID(dict.getString("roleId"));
        userExtraData.setMoneyNum("0");
        // Milliseconds divided by 1000 give whole seconds, for example 12345 ms becomes 12.
        userExtraData.setRoleCreateTime(System.currentTimeMillis() / 1000); //单位为秒
        userExtraData.setGuildId(null);
        userExtraData.setGuildName(null);

        userExtraData.setGuildLevel("0");
        userExtraData.setGuildLeader(null);
        userExtraData.setPower(0L);
        userExtraData.setProfessionid(0);
        userExtraData.setProfession("无");
        userExtraData.setRoleGender(1);
        userExtraData.setProfessionroleid(0);
        userExtraData.setProfessionrolename("无");
        // Only the VIP level, role and server fields come from the dictionary; guild, power,
        // profession, gender and totals are fixed values.
        userExtraData.setVip(dict.getInt("vipLevel"));
        userExtraData.setRoleGradeDesc("无");
        userExtraData.setRoleGradeUTime(System.currentTimeMillis() / 1000);
        userExtraData.setBalance("元宝");
        userExtraData.setTotalPayAmount("");
        userExtraData.setTotalOnlineTime(0L);

        NofAPI.getInstance().submitExtendData(JSBridge.mMainActivity,userExtraData);

    }

    public void platformEnterGame(JSONObject dict) throws JSONException {
        LogUtil.i(TAG, "平台模块--进入游戏");
        LogUtil.d(TAG + "platformEnterGame", dict.toString());

        //关闭加载框
        if (MainActivity.mLoadingDialog != null){
            MainActivity.mLoadingDialog.dismissLoading();
            MainActivity.mLoadingDialog = null;
        }

        NofUserExtraData userExtraData = new NofUserExtraData();
        // Builds the same payload as platformCreateRole, except for data type 3 and a null guild
        // level; the role create time is again the current time.
        userExtraData.setDataType(3);
        userExtraData.setEventType("");
        userExtraData.setAdditionalParameters("");
        userExtraData.setUserID(JSBridge.mMainActivity.getUseID());
        userExtraData.setServerID(dict.getString("serverId"));
        userExtraData.setServerName(dict.getString("serverName"));
        userExtraData.setRoleName(dict.getString("roleName"));
        userExtraData.setRoleLevel(dict.getString("roleLevel"));
        userExtraData.setRoleID(dict.getString("roleId"));
        userExtraData.setMoneyNum("0");
        userExtraData.setRoleCreateTime(System.currentTimeMillis() / 1000); //单位为秒
        userExtraData.setGuildId(null);
        userExtraData.setGuildName(null);
        userExtraData.setGuildLevel(null);
        userExtraData.setGuildLeader(null);
        userExtraData.setPower(0L);
        userExtraData.setProfessionid(0);
        userExtraData.setProfession("无");
        userExtraData.setRoleGender(1);
        userExtraData.setProfessionroleid(0);
        userExtraData.setProfessionrolename("无");
        userExtraData.setVip(dict.getInt("vipLevel"));
        userExtraData.setRoleGradeDesc("无");
        userExtraData.setRoleGradeUTime(System.currentTimeMillis() / 1000);
        userExtraData.setBalance("元宝");
        userExtraData.setTotalPayAmount("");
        userExtraData.setTotalOnlineTime(0L);

        NofAPI.getInstance().submitExtendData(JSBridge.mMainActivity,userExtraData);
    }

    public void platformExit(){
        LogUtil.i(TAG, "平台模块--退出游戏");
        NofAPI.getInstance().exit(JSBridge.mMainActivity);

    }

    public void platformLogin(){
        LogUtil.i(TAG, "平台模块--登录");
        NofAPI.getInstance().login(JSBridge.mMainActivity);
    }

    public  void platformLogout(){
        LogUtil.i(TAG, "平台模块--注销");
        NofAPI.getInstance().logout(JSBridge.mMainActivity);
    }

    /**
     * Requires int keys amount, money and roleLevel and string keys extension, productId,
     * productName, productDesc, roleId, serverId and serverName. A missing key throws
     * JSONException before payV2 is called.
     */
    public void platformPay(JSONObject dict) throws JSONException {
        LogUtil.i(TAG, "平台模块--支付");
        LogUtil.d(TAG + "platformPay", dict.toString());
        NofPayParams params = new NofPayParams();

        params.setUserId(""+JSBridge.mMainActivity.getUseID());
        params.setBuyNum(1);
        // amount becomes the coin count and money the price, with the buy count fixed at 1.
        params.setCoinNum(dict.getInt("amount"));
        params.setExtension(dict.getString("extension"));
        params.setPrice(dict.getInt("money"));
        params.setProductId(dict.getString("productId"));
        params.setProductName(dict.getString("productName"));
        params.setProductDesc(dict.getString("productDesc"));
        params.setRoleId(dict.getString("roleId"));
        params.setRoleLevel(dict.getInt("roleLevel"));
        params.setRoleName(dict.getString("roleName"));
        params.setServerId(dict.getString("serverId"));
        params.setServerName(dict.getString("serverName"));
        params.setVip("0");
        // The extension string also serves as the order ID.
        params.setOrderID(dict.getString("extension"));

        LogUtil.d("支付",params.toString());
        NofAPI.getInstance().payV2(JSBridge.mMainActivity,params);
    }

    public void platformRemoveUser(){
        LogUtil.i(TAG, "平台模块--删除账号");
    }

    /**
     * Only logs; the dictionary is not read.
     */
    public void platformUpdateRole(JSONObject dict){
        LogUtil.i(TAG, "平台模块--更新角色");
    }

    /**
     * Events not listed keep the defaults: log type 1, sub type 1001 and "启动app". For example,
     * "sdk_login_fail" yields log type 5 and sub type 5065. Each 4xxx sub type pairs with log type
     * 4 and each 5xxx with log type 5.
     */
    public void statsReport(String report_type) {
        LogUtil.i(TAG, "统计模块--统计批量上报 " + report_type);

        Map<String, Object> map = new HashMap<>();
        int log_type = 1;
        int sub_type = 1001;
        String type_name = "启动app";
        switch (report_type) {
            case "start_js_success": // 游戏启动js成功
                log_type = 4;
                sub_type = 4001;
                type_name = "游戏启动js成功";
                break;
            case "load_res_success":// 游戏加载配置、公共资源完成
                log_type = 4;
                sub_type = 4002;
                type_name = "游戏加载配置、公共资源完成";
                break;
            case "sdk_login_success": // sdk登录成功
                log_type = 5;
                sub_type = 5064;
                type_name = "sdk登录成功";
                break;
            case "sdk_login_fail": // sdk登录失败
                log_type = 5;
                sub_type = 5065;
                type_name = "sdk登录失败";
                break;
            case "game_login_success": // 游戏服务器登录验证成功
                log_type = 5;
                sub_type = 5066;
                type_name = "游戏服务器登录验证成功";
                break;
            case "game_login_fail": // 游戏服务器登录验证失败
                log_type = 5;
                sub_type = 5067;
                type_name = "游戏服务器登录验证失败";
                break;
            case "operate_notice": // 游戏请求公告
                log_type = 4;
                sub_type = 4004;
                type_name = "游戏请求公告";
                break;
            case "enter_select": // 游戏进入选服页面
                log_type = 4;
                sub_type = 4003;
                type_name = "游戏进入选服页面";
                break;
            default:
                break;
        }

        map.put("topic", "client");
        map.put("log_type", log_type);
        map.put("type_name", type_name);
        map.put("sub_type", sub_type);
    }

    public void statsUpdateServer(JSONObject dict) {
        LogUtil.i(TAG, "统计模块--更新基础参数接口");
    }
}
