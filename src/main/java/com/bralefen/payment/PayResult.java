/*
 * Parses Alipay's raw result text and keeps only the resultStatus value.
 */
package com.bralefen.payment;

import android.text.TextUtils;

/**
 * Alipay's answer to a payment, "resultStatus={9000};memo={...};result={...}": 9000 paid, 8000
 * being processed, 6001 cancelled by the user, anything else failed.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        // Null or empty input leaves resultStatus null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            }
        }
    }

    private static String valueOf(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        // Example: for the part "resultStatus={9000}" the prefix is 14 characters and starts at 0,
        // and the last "}" is at 18, so substring(14, 18) gives "9000".
        int end = content.lastIndexOf("}");
        // A part without the prefix, or without a closing brace after it, yields null.
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
