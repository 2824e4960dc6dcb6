/*
 * Replaces each request body with an encrypted form before it goes on. It writes the body to a
 * buffer, decodes it using the content-type charset (UTF-8 by default), and runs it through
 * SecurityUtils in mode 0 with a fixed 16-character IV. The new body is that IV, then the MD5
 * string of the plain text, then the cipher text.
 */
package com.teldetro.gamesdk.okhttp3;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import com.mrljdx.security.SecurityUtils;
import com.teldetro.gamesdk.internal.MD5;
import com.teldetro.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class EncryptInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        //请求原始对象
        Request oldRequest = chain.request();
        RequestBody requestBody = oldRequest.body();
        Buffer buffer = new Buffer();
        try{
            requestBody.writeTo(buffer);
        }catch (Exception e){
            e.printStackTrace();
        }

        Charset charset = StandardCharsets.UTF_8;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(StandardCharsets.UTF_8);
        }

        String str = buffer.readString(charset);

        LogUtil.e("拦截请求字符串 = "+str);
        //加密处理
        String encodeStr = SecurityUtils.nativeAesStandard(str, "YOUR_AES_KEY_16B", "abcdefghijklmnop", 0);
        // This layout is what DecryptInterceptor expects on the way back: the IV at characters 0
        // to 15, and the cipher text from character 48.
        String newencodeStr = "abcdefghijklmnop"+MD5.getMD5String(str)+encodeStr;
        LogUtil.e("拦截处理后请求字符串 = "+newencodeStr);
        // post() makes every request passing through here a POST. The original content type is
        // kept.
        Request newRequest = oldRequest.newBuilder()
                                        .post(RequestBody.create(contentType, newencodeStr))
                                        .build();
        //返回响应
        return chain.proceed(newRequest);
    }
}
