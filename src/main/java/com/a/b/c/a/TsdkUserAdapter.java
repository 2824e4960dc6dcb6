/*
 * User adapter that sends login, logout, exit, extra data and game-center calls to the shared Tsdk
 * instance. Constructing it starts channel init with NofSDK's parameters, so a login requested
 * right after construction is deferred by loginSDK until init succeeds. isSupportMethod answers
 * from a comma-separated list read through CommonFunctionUtils.
 */
package com.a.b.c.a;

import android.app.Activity;
import android.util.Log;

import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.utils.CommonFunctionUtils;
import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.NofUserAdapter;

import java.util.ArrayList;

/**
 * 此类只作为适配器用
 */
@SuppressWarnings("unused")
public class TsdkUserAdapter extends NofUserAdapter {

    public TsdkUserAdapter(Activity context) {
        Log.d("nof", "reflect b constronter u");
        Tsdk.getInstance().initSDK(NofSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        Log.i("nof", "f login sdk");
        Tsdk.getInstance().loginSDK();
    }

    @Override
    public void logout() {
        Log.i("nof", "f logout sdk");
        Tsdk.getInstance().logoutSDK();
    }

    @Override
    public void exit() {
        Log.i("nof", "f exit sdk");
        Tsdk.getInstance().exit();
    }

    @Override
    public void submitExtraData(NofUserExtraData data) {
        super.submitExtraData(data);
        // The parent's handling runs first, and then the data goes on to JHSDK through Tsdk.
        Tsdk.getInstance().submitExtraData(data);
    }

    @Override
    public void startGameCenter(String roleID) {
        Tsdk.getInstance().startGameCenter(roleID);
    }

	@Override
    public boolean isSupportMethod(String methodName) {
        Log.d("nof", "method : isSupportMethod");
        // 以逗号分隔的支持方法列表
        String resource = CommonFunctionUtils.getControlType(NofSDK.getInstance().getContext());
        ArrayList<String> resourceList = new ArrayList<String>();
        // Splits on commas by hand: "login,pay" gives [login, pay], a trailing comma adds an empty
        // entry, and spaces are kept, so "login, pay" yields " pay".
        while (resource.contains(",")) {
        	String listedMethod = resource.substring(0, resource.indexOf(","));
        	resource = resource.substring(resource.indexOf(",")+1,resource.length());
        	resourceList.add(listedMethod);
		}
        resourceList.add(resource);

        String[] resourceArray = new String[resourceList.size()];
        for (int i = 0; i < resourceList.size(); i++) {
            resourceArray[i] = resourceList.get(i);
            Log.d("nof", "method : " + resourceArray[i]);
		}
        for (Object ele : resourceArray) {
            // Matching is exact and case-sensitive; if no entry matches, the method returns false.
            if (ele.equals(methodName)){
               return true;
            }
        }
	     return false;

    }


}
