/*
 * Date helpers built on SimpleDateFormat and Calendar. They parse and reformat date strings, shift
 * dates by days, convert H:m:s strings and millisecond spans to numbers or padded parts, compare
 * calendar days and store a server time. Each call creates its own SimpleDateFormat, so no
 * formatter instance is shared between calls or threads. Formatting and parsing use the default
 * locale and time zone.
 */
package com.sina.sinavideo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sina.sinavideo.core.v2.util.VDLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {

	public static final String ELAPSED_TIME = "get_data_elapsed_time";
	public static final String SERVER_TIME = "server_time";
	public static final String FILE_SERVER_TIME = "time";
	public static final String DATE_WITH_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_MM_DD = "dd/MM";
	public static final String DATE_HH_MM = "HH:mm";
	public static final String DATE = "yyyy-MM-dd";
	public static final String DATE_MIX_TIME = "yyyy/MM/dd HH:mm:ss";
    public static final String FORMAT_ALL_DATE = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_LIVE_PICK_TIME = "MM-dd HH:mm";

	public static Date dateChangeDay(Date myDate, int i) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(myDate);
		// Calendar handles month and year rollover, and negative values go backwards; for example,
		// 31 January plus 1 gives 1 February.
		calendar.add(Calendar.DATE, +i);
		return calendar.getTime();
	}

	public static Date getTheDate(String dateTime, String template) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(template);
		return sdf.parse(dateTime);
	}
	
	public static Date parseDateFromStr(String str, String template) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(template);
		return sdf.parse(str);
	}
	
	public static Calendar transformDate2Calendar(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
	
	public static String transformDateFormat(Date date, String template){
		SimpleDateFormat sdf = new SimpleDateFormat(template);
		return sdf.format(date);
	}
	
	public static String transformTimeHHmm(String dateTime, String template) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat(template);
		Date date = sdf.parse(dateTime);
		// Whatever the input template, the result is always hour and minute in the HH:mm pattern.
		sdf = new SimpleDateFormat(DATE_HH_MM);
		return sdf.format(date);
	}
	
	public static String transformDate(String dateTime, String template,
			String destFormater) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(template);
		Date date = sdf.parse(dateTime);
		sdf = new SimpleDateFormat(destFormater);
		return sdf.format(date);
	}
	
	public static long transformTimeHHmmss2SS(String time){
		String[] mixTimes = time.split(":");
		// Example: 01:02:03 gives 3600 + 120 + 3 = 3723. Any other number of parts returns -1, and
		// a non-numeric part throws NumberFormatException.
		if(mixTimes != null && mixTimes.length == 3){
			int hours = Integer.parseInt(mixTimes[0]);
			int minutes = Integer.parseInt(mixTimes[1]);
			int seconds = Integer.parseInt(mixTimes[2]);
			return hours * 60 * 60 + minutes * 60 + seconds;
		}
		return -1;
	}
	
	public static long unFormatAllDate(String time) {
	    SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_ALL_DATE);
	    Date d = null;
		try {
			d = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    // An unparsable string gives 0 instead of throwing, so callers cannot tell it apart from
	    // the epoch.
	    if (d == null) {
	        return 0;
	    }
	    return d.getTime();
	}
	
	public static void setServerLocalTime(Context ctt, String time){
        // Empty or null input leaves the stored values unchanged, as does a string that does not
        // match yyyy-MM-dd HH:mm:ss.
        if(TextUtils.isEmpty(time))
            return;
        VDLog.i("demo", "setServerLocalTime -----------");
        try {
            long server_time = DateUtil.getTheDate(time, DateUtil.DATE_WITH_TIME).getTime();
            SharedPreferences sp = ctt
                    .getSharedPreferences(DateUtil.FILE_SERVER_TIME,
                            Context.MODE_PRIVATE);
            long local_time = System.currentTimeMillis();
            // The parsed server time and the elapsedRealtime of this moment are written together
            // in one commit to the time preference file.
            sp.edit()
                    .putLong(DateUtil.SERVER_TIME,server_time)
                    .putLong(DateUtil.ELAPSED_TIME,
                            SystemClock.elapsedRealtime()).commit();
            VDLog.i("demo", "setServerLocalTime ");
        } catch (ParseException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * 按天/小时/分钟/秒 分割毫秒数 （不足0的补成两位，例如：09）
	 * @param millisTime 毫秒
	 * @return 按天/小时/分钟/秒 的数值  List
	 */
	public static List<String> splitDayHourMinuteSecond(long millisTime) {
		List<String> list = new ArrayList<String>();
		long totalSeconds = millisTime / 1000;

		// Example: 90061000 ms is 90061 s, which is 1 day, so the list holds only 01. For 3723000
		// ms, the day is 0 and the list is 01, 02, 03.
		Long day = totalSeconds / (24 * 3600);
		Long hour = totalSeconds % (24 * 3600) / 3600;
		Long minute = totalSeconds % (24 * 3600) % 3600 / 60;
		Long second = totalSeconds % (24 * 3600) % 3600 % 60;

		// When the span is at least one day, only the day count is returned and the hour, minute
		// and second are dropped.
		if (day > 0) {
			list.add(String.format("%02d", day));
		} else {
			list.add(String.format("%02d", hour));
			list.add(String.format("%02d", minute));
			list.add(String.format("%02d", second));
		}

		return list;
	}
	
	public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // The era is compared too, so equal year numbers in different eras are not treated as the
        // same day.
        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
              cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
              cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
  }
}
