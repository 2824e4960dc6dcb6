/*
 * Holds shared SDK state in public static fields and fills it during initialization. getInitData
 * parses the init response into initResult. It then calls autoLoadUser to rebuild mSession from
 * locally cached credentials, and only after that reports success through the caller's callback.
 * Cached credentials come from shared preferences first. If those hold no user name, the first
 * user in the user file is written into preferences and read back. showInitNotice shows a notice
 * either as an image dialog or as a text dialog whose confirm button can open a link.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.welvotia.platform.api.CommonGowanCallBack;
import com.welvotia.platform.api.InitCallBack;
import com.welvotia.platform.api.LoginCallBack;
import com.welvotia.platform.entry.InitNotice;
import com.welvotia.platform.entry.InitResult;
import com.welvotia.platform.entry.RoleData;
import com.welvotia.platform.entry.Session;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.ui.dialog.TipsDialog;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.platform.util.UserSharedPreUtil;
import com.welvotia.utils.httpdns.ResultInfo;

import java.util.ArrayList;

public class GowanService {

    public static boolean isInit = false;
    public static boolean isLogin = false;

    public static CommonGowanCallBack commonCallBack;
    public static LoginCallBack loginCallBack;
    // 保存session
    public static Session mSession = null;
    //保存初始化接口参数条件数据
    public static RoleData roleData;
    //保存初始化结果
    public static InitResult initResult;

    private static void showInitNotice(final Activity context, final InitNotice initNotice) {
        if(initNotice == null) {
            return;
        }

        String noticeImage = "";
        // Only portrait picks the portrait image; landscape and undefined orientations fall
        // through to the landscape image.
        int orientation = context.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            noticeImage = initNotice.getImage();
        } else {
            noticeImage = initNotice.getLandImage();
        }

        if(!TextUtils.isEmpty(noticeImage)) {
            DialogHelper.showNoticeAdDialog(context, noticeImage, initNotice.getUrl(), initNotice.getTitle());
        } else {
            // Declared final because the anonymous confirm listener below captures it; a notice
            // without a URL gets a plain acknowledge button that does nothing on confirm.
            final boolean hasUrlJump = !TextUtils.isEmpty(initNotice.getUrl());
            String actionText;
            if(hasUrlJump) {
                actionText = "查看详情";
            } else {
                actionText = "好的, 我知道了";
            }

            TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(context, initNotice.getTitle(), initNotice.getContent(), actionText);
            tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    if(hasUrlJump) {
                        // A URL type of "1" hands the link to the system via ACTION_VIEW; any
                        // other value, including null, opens it inside WebviewPageActivity with
                        // flag 1.
                        if("1".equals(initNotice.getUrlType())) {
                            Uri uri = Uri.parse(initNotice.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, WebviewPageActivity.class);
                            intent.putExtra("webview_url", initNotice.getUrl());
                            intent.putExtra("flag", 1);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

    }

    protected static void getInitData(boolean internal, final Activity context, String fromId, String gameId, final ResultInfo initInfo, final InitCallBack initCallBack) {
        initResult = InitResult.parseJson(initInfo);
        //init成功后从文件读取下用户
        autoLoadUser(context);
        // Success is reported only after autoLoadUser returns, so the caller already sees a
        // populated mSession when code 0 arrives.
        initCallBack.callback(0, "初始化成功");
    }

    /**
     * 读取本地数据
     */
    public static void autoLoadUser(Context ctx) {

        UserInfoInCache userInfoInCache = UserSharedPreUtil.getUserInfo(ctx);
        // Each call replaces the previous session object outright, so stale fields from an earlier
        // login never survive a reload.
        mSession = new Session();

        if(TextUtils.isEmpty(userInfoInCache.getUserName())) {
            ArrayList<UserInfoInCache> cache = UserFileUtil.getInstance(ctx).getUsers();
            if (cache != null && cache.size() > 0) {
                UserSharedPreUtil.setUserInfo(ctx, cache.get(0));
                //设置一次后再读取
                userInfoInCache = UserSharedPreUtil.getUserInfo(ctx);
            }
            // autoLogin stays 0 even when the file fallback restored a user; it is 1 only when
            // preferences already held a user name.
            mSession.autoLogin = 0;
        } else {
            mSession.autoLogin = 1;
        }

        mSession.userName = userInfoInCache.getUserName();
        mSession.password = userInfoInCache.getUserPassword();
        mSession.phone = userInfoInCache.getPhone();
        mSession.stoken = userInfoInCache.getStoken();
        if(!TextUtils.isEmpty(userInfoInCache.getUserId())) {
            // An empty user id leaves sessionId at the new Session's default; a non-numeric id
            // makes parseLong throw NumberFormatException out of this method.
            mSession.sessionId = Long.parseLong(userInfoInCache.getUserId());
        }
        mSession.timestamp = userInfoInCache.getLoginTimeStr();
    }

}
