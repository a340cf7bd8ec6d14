package com.dt.app.pay;

/**
 * 支付宝支付结果: parses the string PayTask.pay returns,
 * resultStatus={9000};memo={...};result={...}.
 * A part that is missing reads as null.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * The text between "key={" and its closing brace. result comes last and may itself hold
     * braces, so it runs to the last '}'.
     */
    private static String getValue(String raw, String key) {
        if (raw == null) {
            return null;
        }
        String prefix = key + "={";
        // A key counts only at the very start or right after ';', never inside another part's
        // value.
        int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        // For "resultStatus={9000};..." start becomes 14 and the next '}' is at 18, giving "9000".
        start = raw.indexOf(prefix, start) + prefix.length();
        int end = "result".equals(key) ? raw.lastIndexOf('}') : raw.indexOf('}', start);
        // No closing brace after the value, as in a cut-off string.
        if (end < start) {
            return null;
        }
        return raw.substring(start, end);
    }

    /** 支付状态码: 9000 成功, 8000 确认中, 其他 失败 (6001 用户取消). */
    public String getResultStatus() {
        return resultStatus;
    }

    /** 同步返回的支付结果信息 */
    public String getResult() {
        return result;
    }
}
