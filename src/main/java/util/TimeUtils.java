/*
 * Helpers for Unix seconds: the current time, conversion between epoch seconds and a day count
 * offset by MYSQL_DAY_GAP, and date-string parsing and formatting. A static block computes GMT_GAP
 * once, when the class loads, as the local zone's offset from GMT in seconds. The day conversions
 * add or subtract it so that days split at local midnight.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TimeUtils {

    public static final int PERIOD_LIFETIME = 0;
    public static final int PERIOD_MINUTE = 60;
    public static final int PERIOD_HOUR = 3600;
    public static final int PERIOD_DAY = 86400;
    public static final int PERIOD_WEEK = 604800;
    /**
     * PERIOD_MONTH is 30 days of 86400 seconds, and PERIOD_YEAR is 360 such days.
     */
    public static final int PERIOD_MONTH = 2592000;
    public static final int PERIOD_YEAR = 31104000;
    private final static int MYSQL_DAY_GAP = 719528;
    private final static long GMT_GAP;

    public static long getGMTGap() {
        return GMT_GAP;
    }

    static {
        Date utc = Calendar.getInstance().getTime();
        Date gmt = cvtToGmt(utc);
        // A zone one hour ahead of GMT outside daylight time gives 3600. The value stays fixed for
        // the life of the class.
        GMT_GAP = (utc.getTime() - gmt.getTime()) / 1000;
    }

    /**
     * Moves an instant back by the default zone's raw offset, and by its DST savings too when
     * daylight time applies.
     */
    private static Date cvtToGmt(Date date) {
        TimeZone tz = TimeZone.getDefault();
        Date ret = new java.util.Date(date.getTime() - tz.getRawOffset());

        // if we are now in DST, back off by the delta; the GMT date is the one checked
        if (tz.inDaylightTime(ret)) {
            Date dstDate = new java.util.Date(ret.getTime() - tz.getDSTSavings());

            // check to make sure we have not crossed back into standard time
            if (tz.inDaylightTime(dstDate)) {
                ret = dstDate;
            }
        }

        return ret;
    }

    public static int seconds() {
        // Truncates milliseconds to whole seconds since the epoch, as an int.
        return (int) (millis() / 1000);
    }

    public static long millis() {
        return System.currentTimeMillis();
    }

    public static int mysqlDays() {
        return mysqlDays(seconds());
    }

    public static int mysqlDays(int seconds) {
        // With GMT_GAP 3600, seconds 0 gives 719528, and seconds 82800, the next local midnight,
        // gives 719529.
        return (int) ((seconds + GMT_GAP) / PERIOD_DAY + MYSQL_DAY_GAP);
    }

    public static int mysqlDaysToSeconds(int day) {
        // Inverts mysqlDays to the start of the local day: 719529 gives 82800 when GMT_GAP is
        // 3600. Any second within a day maps back to that day's start.
        return (int) ((day - MYSQL_DAY_GAP) * PERIOD_DAY - GMT_GAP);
    }

    public static int strToTime(String text, String format) {
        try {
            // The English locale lets month and weekday names parse whatever the default locale
            // is.
            return (int) (new SimpleDateFormat(format, Locale.ENGLISH).parse(text).getTime() / 1000);
        } catch (ParseException ex) {
            Logger.getLogger(TimeUtils.class.getName()).log(Level.SEVERE, null, ex);
        }

        // A parse failure is logged, and the method returns 0, the same value as the epoch
        // instant.
        return 0;
    }

    public static int facebookTimeToTime(String fbtime) {
        return strToTime(fbtime, "yyyy-MM-dd'T'HH:mm:ssZ");
    }

    public static int twitterTimeToTime(String twitterTime) {
        return strToTime(twitterTime, "EEE MMM dd HH:mm:ss ZZZZZ yyyy");
    }

    public static int twitterTrendsTimeToTime(String twitterTrendsTime) {
        return strToTime(twitterTrendsTime, "yyyy-MM-dd'T'HH:mm:ssX");
    }

    public static String timeToStr(int time, String format) {
        // Formats in the default locale and time zone. The cast to long before multiplying keeps
        // large second counts from overflowing int.
        return new SimpleDateFormat(format).format(new Date((long) time * 1000));
    }
}
