/*
 * Sends two one-time reports to the server through a lazily created singleton. activateGame posts
 * an install action with an encrypted device-environment payload, and seekSimulator posts the
 * already prepared NofBaseInfo.gDes value. Each sends only while the network is connected. Both
 * check a record in local storage through NofUtils before sending and write it only when the
 * request succeeds, so later calls return without sending. A failed request leaves the record
 * unset, and the next call tries again.
 */
package com.teldetro.gamesdk.feature.startup;

import android.content.Context;
import android.text.TextUtils;

import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.http.Callback;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.http.PostFormBuilder;
import com.teldetro.gamesdk.net.model.BaseData;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofRSAUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.SafeLibUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ShManager {
    private static ShManager mActivate;
    private ShManager(){}

    public static ShManager getInstance(){
        if (mActivate == null) {
            mActivate = new ShManager();
        }
        return mActivate;
    }

    /**
     * 激活sdk
     */
    public void activateGame(final Context context) {
        // The key includes the app id, so the once-only record is kept per NofBaseInfo.gAppId.
        // Concatenating with the empty string turns the stored value into a String before the
        // compare.
        String tanwanFlag = "" + NofUtils.get(context,"tanwanflag" + NofBaseInfo.gAppId,"no");
        if("yes".equals(tanwanFlag)){
            return;
        }

        if (Util.isNetworkConnected(context)) {
            String env = null;
            JSONObject data = SafeLibUtil.env(context);
            if (data != null) {
                // The "virtual" entry is removed from the environment JSON before encryption, so
                // it never reaches the install request.
                data.remove("virtual");
                env = NofRSAUtils.encryptWithDefault(data.toString());
            }
            PostFormBuilder cmdRequest = NofHttpUtils.getInstance().post();
            cmdRequest.url("http://msdk.sdkhost.example/androidLog.php")
                    .addDo("install")
                    .addParams("action", "install");
            // des_data is added only when an environment payload was built; if SafeLibUtil.env
            // returns null, the install request is sent without it.
            if (!TextUtils.isEmpty(env)) {
                try {
                    cmdRequest.addParams("des_data", URLEncoder.encode(env, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            cmdRequest.build()
                    .execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onError(int code, String errorInfo) {

                        }

                        @Override
                        public void onErrorData(int code, String gid, String data, String version) {
                            super.onErrorData(code, gid, data, version);
                            // Error responses that carry data are forwarded to the log report
                            // under event code 101; the stored flag stays unset, so activation is
                            // retried on a later call.
                            LogReportUtils.getDefault().onLoginErrorReport(101,code,gid,data,version);
                        }

                        @Override
                        protected void onNext(BaseData basePaymentBean) {
                            NofUtils.put(context,"tanwanflag" + NofBaseInfo.gAppId,"yes");
                        }
                    });
        }
    }

    /**
     * 查验是否模拟器
     *
     * @param context
     */
    public void seekSimulator(Context context) {
        // Without a prepared gDes payload there is nothing to send, so the check is skipped
        // entirely.
        if (TextUtils.isEmpty(NofBaseInfo.gDes)) {
            return;
        }
        String tanwanFlag = "" + NofUtils.get(context, "SIMULATOR", "");
        if (tanwanFlag.equals("SIMULATOR")) {
            return;
        }
        if (Util.isNetworkConnected(context)) {
            NofHttpUtils.getInstance().post()
                    .url("https://log.sdkhost.example/sdk/simulator")
                    .addParams("des_data", NofBaseInfo.gDes)
                    .build()
                    .execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onError(int code, String errorInfo) {

                        }

                        @Override
                        protected void onNext(BaseData basePaymentBean) {
                            NofUtils.put(context, "SIMULATOR", "SIMULATOR");
                        }
                    });

        }
    }
}
