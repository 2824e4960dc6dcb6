/*
 * Sends a message as a signed form POST through OkHttp and maps the asynchronous outcome onto the
 * callback. Every field of the JSON message becomes a form field. A subset of fields is also
 * joined into a key=value& string, and the MD5 of that string with a fixed key appended is sent as
 * the sign field. The parsed JSON reaches onResponse only when the HTTP status is 200 and the
 * body's code is 0.
 */
package com.teldetro.sdk.utils;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.hardy.boom.BoomRequest;
import com.hardy.boomhttp.utils.HashParamUtils;
import com.hardy.boomhttp.utils.Md5Utils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKBoomAdapter implements BoomRequest {
    private OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

    @Override
    public void onRequest(String baseUrl, String encPart, JSONObject boomMessage, final BoomRequestCallBack callBack) {
        //使用的OkHttp,使用FormBody.Builer自动处理urlEncode
        StringBuilder bodyBuilder = new StringBuilder();
        FormBody.Builder formBuilder = new FormBody.Builder();
        Map<String, Object> map = HashParamUtils.toMap(boomMessage.toString());
        for (String key : map.keySet()) {
            formBuilder.add(key, String.valueOf(map.get(key)));
            // boom_message, data and fields whose string value is empty are sent but left out of
            // the signature. For fields a=1 and b=2 the signed text is "a=1&b=2" once the trailing
            // & is cut, in the map's iteration order.
            if (!key.equals("boom_message") && !key.equals("data") && !TextUtils.isEmpty(String.valueOf(map.get(key)))) {
                bodyBuilder.append(key);
                bodyBuilder.append("=");
                bodyBuilder.append(map.get(key));
                bodyBuilder.append("&");
            }
        }
        // Drops the trailing &. At least one signed field is required: with none the length is 0
        // and substring(0, -1) throws.
        String bodyStr = bodyBuilder.substring(0, bodyBuilder.length() - 1);
        formBuilder.add("sign", Md5Utils.getMD5(bodyStr + "YOUR_SIGN_KEY"));
        FormBody postBodyString = formBuilder.build();

        Request request = new Request.Builder()
                .post(postBodyString)
                .url(baseUrl + encPart)
                .build();

        // enqueue runs the call on OkHttp's dispatcher threads, so the callback is invoked off the
        // calling thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Locally raised error codes are 201 for a transport failure, 202 for a missing
                // body, 203 for unparseable JSON and 204 for a non-200 HTTP status. Any other
                // error code is the server's own non-zero code.
                callBack.onError(201, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseData = "";
                    ResponseBody body;
                    if ((body = response.body()) != null) {
                        responseData = body.string();
                    } else {
                        callBack.onError(202, "body is null");
                    }
                    if (response.code() == 200) {
                        JSONObject jsonObject = new JSONObject(responseData);
                        // optInt yields 0 when code is absent, so a 200 reply without a code field
                        // counts as success.
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            callBack.onResponse(jsonObject);
                        } else {
                            callBack.onError(code, responseData);
                        }
                    } else {
                        callBack.onError(204, responseData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onError(203, e.getLocalizedMessage());
                }
            }
        });
    }
}
