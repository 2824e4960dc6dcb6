package com.welvotia.platform.entry;

import org.json.JSONObject;

/**
 * 可与 JSONObject 互转的实体（如 OperateType）。
 */
public interface JsonParseInterface {

    /** 构建 JSONObject 对象 */
    JSONObject buildJson();

    /** 解析 JSONObject 对象 */
    void parseJson(JSONObject json);

    /** 获取 json 属性的简称 */
    String getShortName();
}
