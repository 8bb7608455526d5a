/*
 * Splits the payment result text on semicolons and keeps the brace-wrapped values of resultStatus
 * and result. Other keys such as memo are dropped, and a null input leaves both fields null.
 */
package changsha.com.cn.company.pay;

/**
 * 支付宝支付结果: reads the text PayTask.pay returns, of the form
 * resultStatus={9000};memo={...};result={...}.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested first: it also starts with result, and it would
            // otherwise be read under the wrong key.
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
    }

    /**
     * The text between the braces of key={...}.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For resultStatus={x} the prefix is 14 characters and the last brace is at index 15,
        // giving x; a part with no prefix or no closing brace after it gives null.
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
