/*
 * Builds the parameter sets for requests sent through HttpsRequest: a common base map from BaseApi
 * for the current channel, an order JSON object, a role map and an ad-event map. getAdBaseParams
 * is built from the others: it calls getBaseParams and getRoleParams and then adds user, device
 * and fixed fields to their values. User.getInstance() and SDKManager.getInstance() are shared
 * state read throughout, so user and role data should be set there before these builders run.
 * Subclasses can override getChannelName, which sets the channel passed into every base-parameter
 * request.
 */
package com.welvotia.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.SDKManager;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.api.BaseApi;
import com.welvotia.utils.device.DeviceUtils;
import com.welvotia.utils.httpdns.HttpsRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求的基础类 <br>
 * 子类可根据情况做不同的处理
 */
public class BaseClient extends HttpsRequest {
	
	/**
	 * Context used by the BaseApi, device, config and manifest lookups in the builders below.
	 */
	Context mContext;
	public BaseClient(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Copies each map entry into a new JSONObject. A null map gives an empty object, and if put
	 * throws, the entries added before the failure are still returned.
	 */
	protected JSONObject map2Json(HashMap<String, String> dataMaps) {
		JSONObject jsonData = new JSONObject();
		if (dataMaps != null) {
			try {
				Iterator<Entry<String, String>> iterator = dataMaps.entrySet()
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator
							.next();
					String k = entry.getKey();
					Object v = entry.getValue();

					jsonData.put(k, v);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonData;
	}

	/**
	 * 对字符串进行encode
	 * 
	 * @param realString
	 * @return
	 */
	protected String encode(String realString) {
		// Null or empty input is sent as the literal "none" instead of an empty value. Otherwise
		// the one-argument URLEncoder form uses the platform default charset, so "a b" becomes
		// "a+b".
		if (TextUtils.isEmpty(realString)) {
			return "none";
		}
		return URLEncoder.encode(realString);
	}

	/**
	 * Normalizes role text before sending: null, empty or the placeholder "无" becomes "", and
	 * anything else passes through unchanged.
	 */
	protected String getRealString(String string) {
		if (TextUtils.isEmpty(string) || string.equals("无")) {
			return "";
		}
		return string;
	}

	/**
	 * Same normalization as getRealString but for numeric fields, so a missing value is sent as
	 * "0" rather than an empty string.
	 */
	protected String getRealStringInt(String string) {
		if (TextUtils.isEmpty(string) || string.equals("无")) {
			return "0";
		}
		return string;
	}

	public HashMap<String, String> getOtherParams(
			HashMap<String, String> paramMap) {
		// Makes sure the map is non-null before handing it to getBaseParams.
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
		}
		return getBaseParams(paramMap);
	}

	/**
	 * 用于在请求时添加经常用到的字段 <br>
	 * 子类在处理时请调用此方法获取所有需要的默认的信息 <br>
	 * 具体的内容由 BaseApi#getSdkBaseParams 提供
	 * 
	 * @param map
	 * @return
	 */
	public HashMap<String, String> getBaseParams(HashMap<String, String> map) {
		if (map == null) {
			map = new HashMap<String, String>();
		}
		// The map returned by BaseApi replaces the local reference, so callers must use the return
		// value rather than rely on their own argument being filled in.
		map = (HashMap<String, String>) BaseApi.getInstance().getSdkBaseParams(mContext,
			getChannelName(), map);
		return map;
	}

	/**
	 * 为订单参数添加新增订单所需字段，未登录时返回null
	 * 
	 * @param info
	 * @param map
	 * @return
	 * @throws JSONException
	 */
	protected JSONObject getOrderParams(JHOrder info, JSONObject map)
			throws JSONException {
		if (map == null) {
			map = new JSONObject();
		}
		// The login check comes after the null check, so with no user id the caller gets null and
		// any map it passed is left unchanged.
		if (TextUtils.isEmpty(User.getInstance().userId)) {
			return null;
		}
		map.put("user_id", User.getInstance().userId);
		map.put("server_id", info.getServerId());
		map.put("server_name", info.getServerName());
		map.put("role_id", info.getRoleId());
		map.put("role_name", info.getRoleName());
		map.put("role_level", info.getRoleLevel());
		// Amount is stored as a string. Each put overwrites a key of the same name already in the
		// map.
		map.put("amount", info.getAmount() + "");
		map.put("notify_url", info.getCallbackURL());
		map.put("extra", info.getCallBackInfo());
		map.put("cp_order_id", info.getCpOrderId());
		map.put("cp_product_id", info.getProductId());
		map.put("product_name", info.getProductName());
		return map;
	}

	protected HashMap<String, String> getRoleParams(
			HashMap<String, String> roleMap, JHRoleData information) {
		if (roleMap == null) {
			roleMap = new HashMap<String, String>();
		}
		// A missing role object is replaced by a default one, so every role key is still written,
		// with values normalized by getRealString or getRealStringInt.
		if (information == null) {
			information = new JHRoleData();
		}
		roleMap.put("user_id", User.getInstance().userId);
		roleMap.put("role_id", getRealString(information.getRoleId()));
		roleMap.put("role_name", getRealString(information.getRoleName()));
		roleMap.put("role_level", getRealString(information.getRoleLevel()));
		roleMap.put("vip_level", getRealString(information.getVipLevel()));
		roleMap.put("balance", getRealStringInt(information.getUserMoney()));
		roleMap.put("server_id", getRealString(information.getServceId()));
		roleMap.put("server_name", getRealString(information.getServceName()));
		roleMap.put("guild_name", getRealString(information.getPartyname()));
		roleMap.put("guild_id", getRealString(information.getPartyid() + ""));
		roleMap.put("fighting", getRealString(information.getPower() + ""));
		// These three account fields get defaults only when absent, so values a caller has already
		// placed in the map are kept.
		if (!roleMap.containsKey("phone")) {
			roleMap.put("phone", "");
		}
		if (!roleMap.containsKey("is_bind_phone")) {
			roleMap.put("is_bind_phone", "0");
		}
		if (!roleMap.containsKey("is_realname")) {
			roleMap.put("is_realname", "0");
		}
		return roleMap;
	}
	
	
	/**
	 * Builds an ad-view event from a fresh base map and the role stored in SDKManager, overwriting
	 * keys of the same names already in the argument map. Most base and role fields fall back to
	 * "" when their key is missing.
	 */
	protected HashMap<String, Object> getAdBaseParams(HashMap<String, Object> dicAdBaseParams) {
		if (dicAdBaseParams == null) {
			dicAdBaseParams = new HashMap<String, Object>();
		}
		final Map<String, String> dicBase = getBaseParams(null);
		final Map<String,String> roleDict = getRoleParams(null, SDKManager.getInstance().mJHRoleData);
		
		dicAdBaseParams.put("platform_user_id", User.getInstance().platformUserId);
		
		dicAdBaseParams.put("game_id", ConfigJsonCatchUtil.getQxGameId(mContext));
	 
		dicAdBaseParams.put("user_id", User.getInstance().userId);
		
		dicAdBaseParams.put("user_guid", User.getInstance().userId);
		
		dicAdBaseParams.put("sub_package_id", dicBase.get("from_id"));
		
		// The raw os code is turned into a name: "1" gives "android" and any other code gives
		// "ios". legacy_os below keeps the raw code.
		dicAdBaseParams.put("os", dicBase.get("os").toString().equals("1")?"android":"ios");
		
		dicAdBaseParams.put("legacy_os", dicBase.containsKey("os")?dicBase.get("os").toString():"");
		
		dicAdBaseParams.put("os_version", dicBase.containsKey("os_version")?dicBase.get("os_version").toString():"");
	 
		dicAdBaseParams.put("os_language", DeviceUtils.getLanguage(mContext));
		
		dicAdBaseParams.put("utma", dicBase.containsKey("utma")?dicBase.get("utma").toString():"");
		
		dicAdBaseParams.put("imei", dicBase.containsKey("imei")?dicBase.get("imei").toString():"");
		
		dicAdBaseParams.put("screen_size", dicBase.containsKey("screen")?dicBase.get("screen").toString():"");
		
		dicAdBaseParams.put("sdk_channel", User.getInstance().sdkChannel);
		
		dicAdBaseParams.put("sdk_type", dicBase.containsKey("sdk_type")?dicBase.get("sdk_type").toString():"");
		
		dicAdBaseParams.put("sdk_version", dicBase.containsKey("version")?dicBase.get("version").toString():"");
		
		// Event time is the wall-clock milliseconds when this map is built, not when it is sent.
		dicAdBaseParams.put("client_event_at", String.valueOf(System.currentTimeMillis()));
		
		dicAdBaseParams.put("idfa", dicBase.containsKey("idfa")?dicBase.get("idfa").toString():"");
		
		dicAdBaseParams.put("idfv", dicBase.containsKey("idfv")?dicBase.get("idfv").toString():"");
		
		// Event type is fixed here; a caller that needs another type must overwrite this key in
		// the returned map.
		dicAdBaseParams.put("event_type", "ad_view");
		
		dicAdBaseParams.put("user_role_id",roleDict.containsKey("role_id")?roleDict.get("role_id").toString():"");
		
		dicAdBaseParams.put("user_role_name", roleDict.containsKey("role_name")?roleDict.get("role_name").toString():"");
		
		dicAdBaseParams.put("user_server_id", roleDict.containsKey("server_id")?roleDict.get("server_id").toString():"");
		
		dicAdBaseParams.put("user_server_name", roleDict.containsKey("server_name")?roleDict.get("server_name").toString():"");
		
		dicAdBaseParams.put("package_version", ManifestUtil.getVersionName(mContext));
		
		dicAdBaseParams.put("platform", "gowan");
		
		dicAdBaseParams.put("sub_platform", "app_store");
		
		dicAdBaseParams.put("platform_host", "gowan");
		
		// Reads utma directly, so this value is null rather than "" when the base map lacks it,
		// unlike the utma field above.
		dicAdBaseParams.put("platform_device_id",dicBase.get("utma"));
		
		dicAdBaseParams.put("platform_user_id_type", "userid");
		
		dicAdBaseParams.put("ad_serve_broker", "topon");
		
		dicAdBaseParams.put("legacy_channel", User.getInstance().sdkChannel);
		
		// User agent comes from the http.agent system property. network_type and ip below are
		// constants, not measured values.
		dicAdBaseParams.put("user_agent", System.getProperty("http.agent"));
		
		dicAdBaseParams.put("network_type", "4G");
		
		dicAdBaseParams.put("cell_operator", DeviceUtils.getOperNEW(mContext));
		
		dicAdBaseParams.put("ip", "");
		
		return dicAdBaseParams;
	}

	/**
	 * 获取渠道名，子类可根据具体业务逻辑进行重写
	 * 
	 * @return
	 */
	public String getChannelName() {
		// Feeds getBaseParams, so an override changes the channel attached to every base parameter
		// set.
		return SDKManager.getInstance().getPlatformName();
	}

	/**
	 * 获取渠道版本号，子类可根据具体业务逻辑进行重写
	 * 
	 * @return
	 */
	public String getChannelVersion() {
		// Returns the platform version reported by SDKManager; subclasses may replace it.
		return SDKManager.getInstance().getPlatformVersion();
	}
}
