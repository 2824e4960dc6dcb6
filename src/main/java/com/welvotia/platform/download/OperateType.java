/*
 * Holds an operation code and an attachment string and converts them to and from a JSONObject
 * under the keys "a" and "b", with "i" as its short name.
 */
package com.welvotia.platform.download;

import org.json.JSONException;
import org.json.JSONObject;

//操作类型
public class OperateType implements com.welvotia.platform.entry.JsonParseInterface {

    public int crud;
    public String attach0;

    @Override
    public JSONObject buildJson() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("a", crud);
            jobj.put("b", attach0);
            return jobj;
        } catch (Exception e) {

        }
        // Reached only if a put throws.
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        try {
            // An absent or JSON-null "a" becomes -1; a value that cannot be read as an int throws,
            // so attach0 keeps its old value.
            crud = json.isNull("a") ? -1 : json.getInt("a");
            // Non-string values are converted to text before trimming.
            attach0 = json.isNull("b") ? null : json.getString("b").trim();
        } catch (JSONException e) {
        }
    }

    @Override
    public String getShortName() {
        return "i";
    }

    public interface JsonParseInterface {
        /***
         * 构建 JSONObject 对象
         *
         * @return
         */
        JSONObject buildJson();

        /***
         * 解析 JSONObject 对象
         *
         * @param json
         */
        void parseJson(JSONObject json);

        /***
         * 获取json 属性的简称
         *
         * @return
         */
        String getShortName();

    }

    @Override
    public String toString() {
        return "OperateType [crud=" + crud + ", attach0 =" + attach0 + "]";
    }

}
