package cn.com.ql.common_module.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 当前时间, e.g. "2024-05-01 08:30:00" (used as a log line prefix).
     */
    public static String getStringToday() {
        // A fresh formatter on each call, because SimpleDateFormat is not thread-safe; HH gives a
        // 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
