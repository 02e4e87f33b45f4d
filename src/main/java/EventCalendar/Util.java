/*
 * Date helpers built on SimpleDateFormat with a fixed US locale, so formatted and parsed strings
 * match the ones the calendar compares.
 */
package EventCalendar;

import Utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the calendar; dates are "yyyy-MM-dd" strings.
 */
public class Util
{
    public static Locale getLocale()
    {
        return Locale.US;
    }

    public static String getCurrentDate()
    {
        return new SimpleDateFormat("yyyy-MM-dd", getLocale()).format(new Date());
    }

    /**
     * The month's full name, as AppUtils.getMonthForInt gives it.
     */
    public static String getMonth(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero based, so January is passed as 0.
        return AppUtils.getMonthForInt(calendar.get(Calendar.MONTH));
    }

    public static long dateToLong(String date)
    {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", getLocale()).parse(date).getTime();
        } catch (ParseException e) {
            // A malformed string becomes an unchecked exception that carries the ParseException,
            // so callers need no checked catch.
            throw new IllegalArgumentException(e);
        }
    }
}
