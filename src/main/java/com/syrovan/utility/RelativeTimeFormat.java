/*
 * Turns a parsed timestamp string into a label of today or yesterday plus its time part, or into
 * the original string with T replaced by a space; parsing and the same-day check share one
 * SimpleDateFormat per thread, since SimpleDateFormat instances keep mutable state.
 */
package com.syrovan.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 相对时间类
 */
public final class RelativeTimeFormat
{
    private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new DateFormatThreadLocal();

    /**
     * 格式化时间<br>
     * 如果是今天写今天+时间，如果是昨天写昨天+时间，否则把给定时间中的T替换为空格后输出
     * @param time  需要被格式化的时间字符串
     * @return      格式化后的时间字符串
     */
    public static String formatRelativeTime(String time)
    {
        String ret = "Unknown";
        Date date = parseDate(time);
        if (date != null)
        {
            Calendar calendar = Calendar.getInstance();

            Date now = new Date();
            boolean isToday = false;
            // Formats now and the parsed date with the same pattern, so they count as equal
            // whenever they agree to that pattern's precision.
            if(DATE_FORMATTER.get().format(now).equals(DATE_FORMATTER.get().format(date)))
                isToday = true;

            // substring(11) drops the first 11 characters and throws if the input is shorter.
            if (isToday)
                return "今天  " + time.substring(11);
            else
            {
                long millisPerDay = 24L * 60L * 60L * 1000L;
                // Shifting by the zone offset and dividing by 86,400,000 gives a local day number,
                // e.g. 860,400,000 ms plus an offset of 28,800,000 is 889,200,000, which divides
                // down to day 10.
                long relativeCreateTime = (date.getTime() + calendar.getTimeZone().getOffset(date.getTime())) / millisPerDay;
                long toDay = (calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis())) / millisPerDay;

                // A difference of 1 means yesterday; future dates give a negative value and, like
                // older ones, fall through to the full string.
                int relativeDay = (int)(toDay - relativeCreateTime);
                if (relativeDay == 0)
                    return "今天  " + time.substring(11);
                else if (relativeDay == 1)
                    return "昨天 " + time.substring(11);
                return time.replace("T", " ");
            }
        }
        return ret;
    }

    /**
     * Returns null when the string does not match the formatter's pattern, which the caller turns
     * into Unknown.
     */
    private static Date parseDate(String date)
    {
        Date result = null;
        try
        {
            result = DATE_FORMATTER.get().parse(date);
        }
        catch (ParseException e)
        {
        }
        return result;
    }
}
