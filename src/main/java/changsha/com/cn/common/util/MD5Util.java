/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters. A null
 * or empty charset name uses the platform default encoding; any failure, such as an unknown
 * charset or null input, yields null.
 */
package changsha.com.cn.common.util;

import java.security.MessageDigest;

public class MD5Util {
    private static final String[] hexDigits = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    /**
     * 返回形式为数字跟字符串
     */
    public static String MD5Encode(String origin, String charsetname) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charsetname == null || "".equals(charsetname)) {
                resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
            } else {
                resultString = byteArrayToHexString(md.digest(resultString.getBytes(charsetname)));
            }
        } catch (Exception exception) {
            resultString = null;
        }
        return resultString;
    }

    private static String byteArrayToHexString(byte b[]) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    private static String byteToHexString(byte b) {
        // Java bytes are signed, so negatives are shifted into 0-255, e.g. -1 becomes 255.
        int n = b;
        if (n < 0) {
            n += 256;
        }
        // These are the high and low nibbles: 255 gives 15 and 15, hence "ff".
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }
}
