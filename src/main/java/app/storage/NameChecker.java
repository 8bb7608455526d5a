package app.storage;

import java.util.regex.Pattern;

/**
 * 输入校验: person names and mobile numbers.
 */
public class NameChecker {

    /** 2 to 15 Chinese characters (with the "·" of transcribed names), or a Latin name */
    private static final Pattern NAME = Pattern.compile("^([\\u4e00-\\u9fa5·]{2,15}|[a-zA-Z][a-zA-Z ]{1,29})$");

    /** 11-digit mainland mobile number */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValidName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    public static boolean isValid(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }
}
