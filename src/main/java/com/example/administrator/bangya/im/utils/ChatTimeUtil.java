/*
 * Turns chat durations into clock text and turns server time text into epoch milliseconds or
 * seconds.
 */
package com.example.administrator.bangya.im.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 聊天里的时间换算。服务器时间文本为 "yyyy-MM-dd HH:mm:ss"。
 */
public class ChatTimeUtil {

    /** 时长（毫秒）写成 "mm:ss"，满一小时写成 "h:mm:ss"。 */
    public static String timeParse(long duration) {
        long total = duration / 1000;
        // Example: 3725000 ms gives total 3725 s, so h 1, m 2 and s 5, and the result is 1:02:05;
        // 65000 ms gives 01:05.
        long h = total / 3600, m = total % 3600 / 60, s = total % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    /** 时间文本转成毫秒，解析不了时为 0。 */
    public static long string2Millis(String time) {
        if (time == null) {
            return 0;
        }
        try {
            // A new formatter is built on each call, and the text is read in the device's default
            // time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** 时间文本转成秒。 */
    public static long string2Second(String time) {
        return string2Millis(time) / 1000;
    }
}
