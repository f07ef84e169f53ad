/*
 * Turns the map returned by an auth call into its resultStatus and the result_code field embedded
 * in its result string. Both stay null when the map is null or carries no matching keys.
 */
package com.talnevan.lchb;

import android.text.TextUtils;

import java.util.Map;

//支付宝授权结果（AuthTask.authV2返回的map），result_code从result中解析
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        String result = null;
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        //result形如 success=true&result_code=200&alipay_open_id=xxx&auth_code=xxx
        for (String value : result.split("&")) {
            if (value.startsWith("result_code=")) {
                resultCode = value.substring("result_code=".length());
                //去掉两边的引号
                if (removeBrackets && resultCode.startsWith("\"")) {
                    resultCode = resultCode.substring(1);
                }
                if (removeBrackets && resultCode.endsWith("\"")) {
                    resultCode = resultCode.substring(0, resultCode.length() - 1);
                }
            }
        }
    }

    //9000为请求处理成功
    public String getResultStatus() {
        return resultStatus;
    }

    //200为授权成功
    public String getResultCode() {
        return resultCode;
    }
}
