/*
 * A JSONObject built straight from a response string; malformed JSON makes the constructor throw
 * JSONException.
 */
package com.tencent.ysdk.libware.util;

import org.json.JSONException;
import org.json.JSONObject;

/** 后台返回的 JSON 应答。 */
public class ResultData extends JSONObject {
    public ResultData(String json) throws JSONException {
        super(json);
    }
}
