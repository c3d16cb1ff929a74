/*
 * Renders how long ago a date was as a short Chinese phrase, choosing a unit from fixed thresholds
 * on the millisecond gap to now. Each count comes from chained integer divisions and is raised to
 * at least 1.
 */
package com.syrizo.ess.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeDateFormat {

    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY = 86400000L;
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_SECOND_AGO = "秒前";

    /**
     * Prints the phrase for a fixed sample date; the single m and s in the pattern still parse
     * two-digit minutes and seconds.
     */
    public static void main(String[] args) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:m:s").parse("2013-11-11 18:35:35");
        System.out.println(format(date));
    }

    public static String format(Date date) {
        String relTime = "";
        // A future date gives a negative delta, which falls into the first branch and shows as 1
        // second.
        long delta = new Date().getTime() - date.getTime();
        if (delta < 1L * ONE_MINUTE) {
            long seconds = toSeconds(delta);
            relTime = (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        }
        else if (delta < 45L * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            relTime = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        }
        else if (delta < 24L * ONE_HOUR) {
            long hours = toHours(delta);
            relTime = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        }
        else if (delta < 48L * ONE_HOUR) {
            relTime = "昨天";
        }
        else if (delta < 30 * ONE_DAY) {
            long days = toDays(delta);
            relTime = (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        }
        else if (delta < 12 * 4 * 7 * ONE_DAY) {
            long months = toMonths(delta);
            relTime = (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        }
        else {
            long years = toYears(delta);
            relTime = (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }
        return relTime;
    }

    private static long toSeconds(long delta) {
        return delta / 1000L;
    }

    private static long toMinutes(long delta) {
        return toSeconds(delta) / 60L;
    }

    private static long toHours(long delta) {
        return toMinutes(delta) / 60L;
    }

    private static long toDays(long delta) {
        return toHours(delta) / 24L;
    }

    private static long toMonths(long delta) {
        return toDays(delta) / 30L;
    }

    private static long toYears(long delta) {
        return toDays(delta) / 365L;
    }
}
