package changsha.com.cn.im.db.converter;

import java.util.Date;

public class DateConverter {

    /**
     * 将 Long 类型的时间戳转换为 Date 类型.
     *
     * @param value 时间戳（long 类型）
     * @return Date
     */
    public static Date toDate(Long value) {
        // A null timestamp stays null instead of failing when unboxed to long.
        return value == null ? null : new Date(value);
    }

    /**
     * 将 Date 类型时间转换为 Long 类型的时间戳.
     *
     * @param date 时间（date 类型）
     * @return Long
     */
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

}
