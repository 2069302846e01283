/*
 * Parses Alipay's result string into three static fields, so each parse overwrites the values that
 * any earlier instance exposed.
 */
package com.fm1031.app.util.pay.alipay;

/**
 * 解析支付宝的结果串 resultStatus={...};memo={...};result={...}，结果放在静态字段里。
 * resultStatus 为 "9000" 表示支付成功。
 */
public class Result {

    public static String resultStatus;
    public static String memo;
    public static String result;

    public Result(String raw) {
        // Cleared first so a key missing from this string does not keep a value from the previous
        // parse.
        resultStatus = null;
        memo = null;
        result = null;
        if (raw == null) return;
        for (String part : raw.split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) continue;
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if (value.startsWith("{") && value.endsWith("}")) {
                // For example, "resultStatus={9000};memo={};result={x}" gives resultStatus "9000",
                // memo "" and result "x".
                value = value.substring(1, value.length() - 1);
            }
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("memo".equals(key)) {
                memo = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }
}
