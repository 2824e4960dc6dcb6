/*
 * Rewrites HTTP 200 responses: it strips a fixed-size prefix from the body text, runs the rest
 * through SecurityUtils in mode 1, and keeps the result only if it parses as JSON. Responses with
 * any other status pass through untouched. Any failure falls back to the original body text.
 */
package com.teldetro.gamesdk.okhttp3;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.mrljdx.security.SecurityUtils;
import com.teldetro.gamesdk.utils.LogUtil;

import java.io.IOException;

import org.json.JSONObject;

public class DecryptInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        //获取response
        Response response = chain.proceed(chain.request());
        //判断响应码值，在换取出body
        if(response.code() == 200){
            ResponseBody body = response.body();
            MediaType mediaType = body.contentType();
            // bytes() consumes the body, so every 200 path below must build a new body from b;
            // otherwise later readers could not read it again.
            byte[] b  = body.bytes();
            String reponseStr = new String(b);
            LogUtil.e("拦截结果字符串 = "+reponseStr);
            try{
                //解密
                String iv = reponseStr.substring(0, 16);
                // The first 16 characters are taken as the IV, and characters 16 to 47 are
                // skipped; the request side puts an MD5 string after its IV in the same place. A
                // body shorter than 48 characters throws here and ends in the outer catch.
                String encryptedStr = reponseStr.substring(48);
                LogUtil.e("待解密字符串 = "+encryptedStr);
                String decomData = SecurityUtils.nativeAesStandard(encryptedStr, "YOUR_AES_KEY_16B", iv, 1);
                LogUtil.e("拦截结果解密后数据 = "+decomData);
                try {
                    //解密结果不是JSON时，使用原始字符串
                    new JSONObject(decomData);
                }catch (Exception e){
                    e.printStackTrace();
                    decomData = reponseStr;
                }
                return response.newBuilder()
                        .body(ResponseBody.create(mediaType, decomData))
                        .build();
            }catch (Exception e){
               return response.newBuilder()
                        .body(ResponseBody.create(mediaType, reponseStr))
                        .build();
            }
        }else{
            return response;
        }
    }
}
