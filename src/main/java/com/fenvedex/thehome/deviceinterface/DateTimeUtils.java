package com.fenvedex.thehome.deviceinterface;

import android.text.TextUtils;

import com.welriro.videocloudsdk.logger.VCLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts server timestamps in "yyyy-MM-dd'T'HH:mm:ss'Z'" (GMT) to and from local display
 * strings. The shared static formatters get their time zone set inside each method before use.
 */
public class DateTimeUtils 
{
	public static final String CRS_DATE_TIME_FORMAT 		= "yyyy-MM-dd HH:mm:ss";
	public static final String CRS_DATE_FORMAT 			= "yyyy-MM-dd";

	public static String DATE_FORMAT_MM_DD_YY 				= "MM/dd/yyyy";
	public static String LIVE_TIME_FORMAT_12HR 				= "hh:mm:ss aa";
	public static String LIVE_TIME_FORMAT_24HR 				= "HH:mm:ss";
	public static String STREAM_TIME_DATE_TIME_FORMAT 		= "yyyy-MM-dd HH:mm:ss.SSS";
	public static String ALERT_NOTIFICATION_TIMESTAMP_FORMAT 	= "dd-MM-yyyy hh:mm:ss aa";
	public static String ALERT_SYNC_TIMESTAMP_FORMAT 			= "EEE, MMM dd, yyyy hh:mm:ss aa";
	public static String EVENT_TIMESTAMP_FORMAT 				= "yyyy-MM-dd'T'HH:mm:ss'Z'";
	private static SimpleDateFormat dateFormatter 				= new SimpleDateFormat(DATE_FORMAT_MM_DD_YY,
			Locale.US);
	private static SimpleDateFormat timeFormatter12 			= new SimpleDateFormat("h:mm:ss aa",
			Locale.US);
	private static SimpleDateFormat timeFormatter24 			= new SimpleDateFormat(LIVE_TIME_FORMAT_24HR,
			Locale.US);

	/**
	 * The trailing 'Z' is matched as a literal letter, not read as a zone. The GMT zone therefore
	 * has to be set explicitly before parsing. No locale is given, so this uses the default
	 * locale.
	 */
	private static SimpleDateFormat GMTTimeFormatter 			= new SimpleDateFormat(EVENT_TIMESTAMP_FORMAT);
	private static SimpleDateFormat ALERTS_DATE_FORMATTER 		= new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat scheduleTimeFormatter24		= new SimpleDateFormat("HH:mm", Locale.US);
	private static SimpleDateFormat GMTScheduleTimeFormatter	= new SimpleDateFormat("HH:mm");
	/**
	 * Formatters without Locale.US use the device's AM/PM text. Those with Locale.US always
	 * produce "AM"/"PM".
	 */
	private static SimpleDateFormat timeScheduleFormatter12 	= new SimpleDateFormat("hh:mm a");
	private static SimpleDateFormat timeFormatter24hrMM 		= new SimpleDateFormat("HH:mm", Locale.US);
	private static SimpleDateFormat timeFormatter12hrMM			= new SimpleDateFormat("hh:mm aa",Locale.US);
	public static String EVENT_FULL_DATE_FORMAT					= "MM/dd/yyyy hh:mm aa";
	
	/**
	 * The static methods set GMT on this formatter themselves, so they do not depend on an
	 * instance being built.
	 */
	public DateTimeUtils(){
		GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	/**
	 * Method to determine that the time format is of GMT standards or not.
	 * 
	 * @param date
	 * 
	 * @return boolean
	 */
	public static boolean isGMTTimeFormat(String date){
		// date must not be null. parse() would throw NullPointerException, which is not caught.
		boolean isValidFormat = false;
		try 
		{
			GMTTimeFormatter.parse(date);
			isValidFormat = true;
		} 
		catch (ParseException e) 
		{
			isValidFormat = false;
		}
		// parse() ignores trailing text. The length check keeps only the exact 20-character form,
		// e.g. "2016-01-18T16:54:12Z".
		return date.length()==20?isValidFormat:false;
	}

	/**
	 * Method to convert date from GMT to normal format GMT Format used here
	 * "yyyy-MM-dd'T'HH:mm:ss'Z'"
	 * 
	 * @param dateString
	 * @return String
	 */
	public static String getLocalDateString24Format(String dateString) 
	{
		String localDateString = null;
		try 
		{

			// Null input returns null. The output is "MM/dd/yyyy" in the device zone. For example,
			// "2016-01-18T20:00:00Z" in a GMT+05:30 zone gives "01/19/2016".
			GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			dateFormatter.setTimeZone(TimeZone.getDefault());
			if (dateString != null) 
			{
				Date gmtDate = GMTTimeFormatter.parse(dateString);
				localDateString = dateFormatter.format(gmtDate);
			}
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		return localDateString;

	}
	
	/**
     * Method to convert date from GMT format to normal format for Alerts Screen
     * GMT Format used here "yyyy-MM-dd'T'HH:mm:ss'Z'"
     * 
     * @param dateString
     * @return String
     */
    public static String getLocalDateString24AlertsFormat(String dateString) 
    {
        String localDateString = null;
        try 
        {

            GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Output is "yyyy-MM-dd" in the device zone. A null or unparseable input returns null.
            Date gmtDate = GMTTimeFormatter.parse(dateString);
            ALERTS_DATE_FORMATTER.setTimeZone(TimeZone.getDefault());
            localDateString = ALERTS_DATE_FORMATTER.format(gmtDate);

        } 
        catch (ParseException e) 
        {
            e.printStackTrace();
        }
        return localDateString;

    }
	
	/**
	 * Method to convert date from GMT format to twenty four hour standard.
	 * Hours returns from 00 to 23 GMT Format used here
	 * "yyyy-MM-dd'T'HH:mm:ss'Z'"
	 * 
	 * @param dateString
	 * @return String
	 */
	public static String getLocalTimeString24Format(String dateString) 
	{
		String localDateString = null;
		try 
		{
			GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			// Output is "HH:mm:ss" in the device zone, for example "16:54:12Z" becomes "22:24:12"
			// in GMT+05:30.
			Date gmtDate = GMTTimeFormatter.parse(dateString);
			timeFormatter24.setTimeZone(TimeZone.getDefault());
			localDateString = timeFormatter24.format(gmtDate);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		return localDateString;

	}
	
	/**
	 * Method to convert date from GMT to local date format
	 * GMT format used here "yyyy-MM-dd'T'HH:mm:ss'Z'"
	 * 
	 * @param dateString
	 * @return LocalDateString
	 */
	public static String getLocalDateString12Format(String dateString) 
	{
		String localDateString = null;
		try 
		{
			GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date gmtDate = GMTTimeFormatter.parse(dateString);
			dateFormatter.setTimeZone(TimeZone.getDefault());
			localDateString = dateFormatter.format(gmtDate);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		return localDateString;

	}
	
	/**
	 * Method to return UTC DateTime from given string
	 * @param dateString
	 * @return UTC DateTime
	 */
	public static String getUTCDateTimeString(String dateString) 
    {
		String utcDateString = null;
        try 
        {
            // The string is parsed in the default zone and the zone is switched to UTC only before
            // formatting. This order is what shifts local time to UTC: "2016-01-18 10:00:00" in
            // GMT+05:30 gives "2016-01-18 04:30:00".
            SimpleDateFormat UTCdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = UTCdf.parse(dateString);
            UTCdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            utcDateString = UTCdf.format(date);
        } 
        catch (ParseException e) 
        {
        	e.printStackTrace();
        }
        return utcDateString;
    }
	
	/**
     * Method to return UTC Time from given string
     * @param dateString
     * @return UTC DateTime
     */
    public static String getUTCDateTimeString(String dateString, String pattern) 
    {
        String utcDateString = null;
        try 
        {
            // Same local-to-UTC shift as above, using the caller's pattern.
            SimpleDateFormat UTCdf = new SimpleDateFormat(pattern);
            Date date = UTCdf.parse(dateString);
            UTCdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            utcDateString = UTCdf.format(date);
        } 
        catch (ParseException e) 
        {
            e.printStackTrace();
        }
        return utcDateString;
    }
    
    /**
     * Method to return UTC time from given string
     * @param time
     * @return UTC Time
     */
    public static String getUTCTimeString(String time) 
    {
        String utcTime = null;
        try 
        {
            // A bare "HH:mm" is parsed on 1970-01-01, so the offset used is the zone's offset on
            // that date. For example, "10:00" in GMT+05:30 gives "04:30".
            SimpleDateFormat UTCfd = new SimpleDateFormat("HH:mm");
            Date date = UTCfd.parse(time);
            UTCfd.setTimeZone(TimeZone.getTimeZone("UTC"));
            utcTime = UTCfd.format(date);
        } 
        catch (ParseException e) 
        {
        	e.printStackTrace();
        }
        return utcTime;
    }

	/**
	 * Method to convert time from GMT to local 12 hour time format
	 * GMT format used here "yyyy-MM-dd'T'HH:mm:ss'Z'"
	 *
	 * @param dateString
	 * @return String
	 */
	public static String getLocalTimeString12Format(String dateString)
	{
		String localTimeString = null;
		try
		{
			GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date gmtDate = GMTTimeFormatter.parse(dateString);
			// The pattern "h:mm:ss aa" has no leading zero on the hour, e.g. "4:54:12 PM".
			timeFormatter12.setTimeZone(TimeZone.getDefault());
			localTimeString = timeFormatter12.format(gmtDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return localTimeString;
	}
	
	/**
	 * Method to return formatted time String
	 * anywhere in any format for display of local time
	 * @return String
	 */

	public static String getFormattedTime(String format)
	{
		long currentTime = System.currentTimeMillis();
		// Uses the default zone and locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new Date(currentTime));
	}


	/**
	 * Method to return formatted time String
	 * anywhere in any format for display of local time
	 * @return String
	 */

	public static String getFormattedTime(String format,long milliSeconds)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new Date(milliSeconds));
	}
	
	/**
     * Method to get milliseconds of the given date time string
     * parsed with the given pattern
     * @param outputFormat
     * @param dateTime
     * @return long 
     */
    public static long getMilliSeconds(String outputFormat,String dateTime)
    {
        // Parses in the default zone. Returns 0 on failure, which cannot be told apart from the
        // epoch.
        SimpleDateFormat dateFormat = new SimpleDateFormat(outputFormat);
        Date d = null;
        long milliSeconds = 0;
        try {
            d = dateFormat.parse(dateTime);
            milliSeconds = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return milliSeconds;
    }

	/**
	 * Method to compare two given time value
	 * of "yyyy-MM-dd'T'HH:mm:ss'Z'" format
	 * @param dateString1
	 * @param dateString2
	 * @return boolean
	 */
	public static boolean compare(String dateString1,String dateString2)
	{
		try
		{
			// True only when the first time is strictly later. Equal times, null or unparseable
			// input give false.
			GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date1 = GMTTimeFormatter.parse(dateString1);
			GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date2 = GMTTimeFormatter.parse(dateString2);
			if(date1.after(date2))
				return true;
		}
		catch(Exception e)
		{

		}
		return false;
	}
	
	/**
     * Method to check whether the given date lies between
     * start date and end date, all in the given pattern
     * @param startDate
     * @param endDate
     * @param dateString
     * @param pattern
     * @return boolean
     */
    public static boolean isWithinRange(String startDate,String endDate, String dateString, String pattern)
    {
        try
        {
            // Both ends are inclusive. All three strings are read as GMT, so the device zone has
            // no effect. Any failure gives false.
            SimpleDateFormat dateFormatter1 = new SimpleDateFormat(pattern, Locale.US);
            dateFormatter1.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date1 = dateFormatter1.parse(startDate);
            dateFormatter1.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date2 = dateFormatter1.parse(endDate);
            dateFormatter1.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date3 = dateFormatter1.parse(dateString);
            if(((date3.getTime() <= date2.getTime())&& (date3.getTime() >= date1.getTime())))
                return true;
        }
        catch(Exception e)
        {

        }
        return false;
    }
    
    
    
    /**
     * Method to compare two given time value
     * of "yyyy-MM-dd'T'HH:mm:ss'Z'" format with pattern
     * @param dateString1
     * @param dateString2
     * @return boolean
     */
    public static boolean compare(String dateString1,String dateString2,String pattern)
    {
        try
        {
            SimpleDateFormat dateFormatter1 = new SimpleDateFormat(pattern, Locale.US);
            dateFormatter1.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date1 = dateFormatter1.parse(dateString1);
            dateFormatter1.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date2 = dateFormatter1.parse(dateString2);
            if(date1.after(date2))
                return true;
        }
        catch(Exception e)
        {

        }
        return false;
    }
	
	/**
	 * Method to compare two given date values
	 * and calculate the difference of days between dates.
	 * 
	 * @param startDate
	 * @param endDate
	 * @return int
	 */
	public static int getNoOfDaysBetween(String startDate,String endDate){

		long diffDays=0l;
		try{
			// Dates use underscores, e.g. "2016_01_18". The result is start minus end, truncated
			// to whole days: ("2016_01_18", "2016_01_10") gives 8. On failure the result is 0.
			SimpleDateFormat myFormat = new SimpleDateFormat("yyyy_MM_dd",Locale.US);
			myFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date mStartDate = myFormat.parse(startDate);
			Date mEndDate=myFormat.parse(endDate);
			long diffMillis=(mStartDate.getTime()-mEndDate.getTime());
			 diffDays = diffMillis / (24 * 60 * 60 * 1000);
		}catch(Exception ex){
			VCLog.error("GENERAL", "DateTimeUtils: getNoOfDaysBetween: Exception->"+ex.getMessage());
		}
		return (int) diffDays;
	}
	
	/**
	 * Method to get the time zone
	 * 
	 * @return timeZone
	 */
	public static String getTimeZone() 
	{
		String timeZone = "GMT";
		// Only the current instant is used here. The offset text comes from the formatter's
		// default zone.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"),Locale.getDefault());
		Date currentLocalTime = calendar.getTime();
		SimpleDateFormat date = new SimpleDateFormat("Z");
		String localTime = date.format(currentLocalTime);
		if (localTime != null) 
		{		
			 
			if(isDayLightSavingEnabled()){
				timeZone = "GMT"+localTime.substring(0, 1);
				int count = Integer.parseInt(localTime.substring(1, localTime.length()-2));
			
				if(count<10){
					timeZone = timeZone + "0"+ count;
				}
				else {
					timeZone = timeZone + count;
				}
				
			
			}
			else {
				// "+0530" gives "GMT+05", and the minutes appended below make "GMT+05:30".
				timeZone = "GMT"+localTime.substring(0, localTime.length()-2);
			}
			
			timeZone=timeZone+":"+localTime.substring(localTime.length()-2);
		}
		VCLog.debug("GUI", "DateTimeUtils: onCreate: timezone->"+timeZone);
		return timeZone;
	}
	
	/**
	 * Method to determine day light saving line is enabled or not.
	 * @return boolean day light enabled
	 */
	public static boolean isDayLightSavingEnabled(){
		// Checks the default zone at the current instant.
		TimeZone tz = TimeZone.getTimeZone(TimeZone.getDefault().getID());
		Date date=new Date();
		return tz.inDaylightTime(date)?true:false;
	}
	
	/**
	 * Method to format time String with format
	 * anywhere in any format for display of time
	 * input format used is GMT "yyyy-MM-dd'T'HH:mm:ss'Z'"
	 * @return String
	 */

	public static String getFormattedDateTimeForAlertVideo(String format,String dateString)
	{
		// Returns "" on failure, unlike most methods here, which return null.
		String localDateString = "";
		try 
		{
			GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date gmtDate = GMTTimeFormatter.parse(dateString);
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			dateFormat.setTimeZone(TimeZone.getDefault());
			localDateString = dateFormat.format(gmtDate);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		return localDateString;
	}
	
	/**
     * Method to check whether the time2 value
     * is greater than time1 value
     * @param time1
     * @param time2
     * @return boolean
     */
    public static boolean isTime2AfterTime1(String time1,String time2)
    {
        // Both inputs must be "H:mm" or "HH:mm". Malformed input throws. For "09:00" against
        // "19:30", 32400 < 70200 gives true. Equal times give false.
        String str[] = time1.split(":");
        int time1hr = Integer.parseInt(str[0]);
        int time1min = Integer.parseInt(str[1]);
        int totalsec = (time1hr*3600)+(time1min*60);
        
        str = time2.split(":");
        int time2hr = Integer.parseInt(str[0]);
        int time2min = Integer.parseInt(str[1]);
        int totalsec2 = (time2hr*3600)+(time2min*60);
        
        if(totalsec < totalsec2)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Method to convert time given in 12 hour format
     * to 24 hour format
     * @param dateTime
     * @return dateTime24hr
     */
    public static String get24HourTimeString(String dateTime){
		
		String dateTime24hr  = "";
		try {
			
			// "07:30 PM" gives "19:30". The AM/PM text follows the default locale. Returns "" on
			// failure.
			SimpleDateFormat sdf24hr = new SimpleDateFormat("HH:mm");
			SimpleDateFormat sdf12hr = new SimpleDateFormat("hh:mm a");
			
			dateTime24hr = sdf24hr.format(sdf12hr.parse(dateTime));
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return dateTime24hr;
	}

    /**
     * Method to convert "HH:mm" schedule time to 12 hours format
     *
     * @param dateString
     * @return LocalDateString
     */
    public static String getLocalScheduleTimeString12Format(String dateString)
    {
        String localDateString = null;
        try
        {
            // Both formatters use GMT, so only the layout changes: "19:30" gives "07:30 PM".
            GMTScheduleTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date gmtDate = GMTScheduleTimeFormatter.parse(dateString);
            timeScheduleFormatter12.setTimeZone(TimeZone.getTimeZone("GMT"));
            localDateString = timeScheduleFormatter12.format(gmtDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return localDateString;

    }

    /**
     * Method to convert GMT "HH:mm" schedule time to local 12 hours format
     *
     * @param dateString
     * @return String
     */
    public static String getGMTTimeString(String dateString)
    {
        String localDateString = null;
        try
        {
            GMTScheduleTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date gmtDate = GMTScheduleTimeFormatter.parse(dateString);
            // A GMT "HH:mm" time goes to the device zone, then to 12-hour format. For example,
            // "04:00" in GMT+05:30 gives "09:30", then "09:30 AM". The offset is the one for
            // 1970-01-01.
            scheduleTimeFormatter24.setTimeZone(TimeZone.getDefault());
            localDateString = scheduleTimeFormatter24.format(gmtDate);
            localDateString = getLocalScheduleTimeString12Format(localDateString);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return localDateString;

    }

	/**
	 * fetching year and month from date time foratted according to '2016-01-18T16:54:12Z'
	 * @param dateTime
	 * @return year and month fetched from dateTime
	 */
	public static int getMonth(String dateTime)
	{
		try {
            GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = GMTTimeFormatter.parse(dateTime);
            Calendar mCalendarInstance = Calendar.getInstance();
            mCalendarInstance.setTime(date);
			// Encodes month times 10000 plus year, with the month in the default zone:
			// "2016-01-18T16:54:12Z" gives 12016. On failure a bare Calendar.MONTH value (0 to 11)
			// is returned instead.
			return (1 + mCalendarInstance.get(Calendar.MONTH)) * 10000 + mCalendarInstance.get(Calendar.YEAR);
        } catch (Exception e) {
            return Calendar.getInstance().get(Calendar.MONTH);
        }
	}
	
    /**
     * Method to convert UTC date string to local date string in the same format
     * @param format
     * @param stringDate
     * @return String
     */
    public static String getGMTDateFromUTC(String format, String stringDate) 
    {
        // Parses the string as UTC and formats it in the default zone: with format "HH:mm",
        // "04:00" gives "09:30" in GMT+05:30. Returns "" on failure.
        SimpleDateFormat utcFormat = new SimpleDateFormat(format);
        SimpleDateFormat gmtFormat = new SimpleDateFormat(format);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        String gmtDate = "";
        try 
        {
            date = utcFormat.parse(stringDate);
            gmtDate = gmtFormat.format(date);
        } 
        catch (ParseException e) 
        {
            e.printStackTrace();
        }
        return gmtDate;
    }

	/**
	 * Parse and format use the same zone, so the time is not shifted: "16:54:12" gives "4:54:12
	 * PM".
	 */
	public static String convert24HrsTo12hrs(String time) 
	{
		String out = null;
		try 
		{
			timeFormatter24.setTimeZone(TimeZone.getDefault());
			Date d = timeFormatter24.parse(time);
			timeFormatter12.setTimeZone(TimeZone.getDefault());
			out = timeFormatter12.format(d);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * @return milliseconds from time string
	 */
	public static long getMilliSecondsFromTime(String time)
	{
		long ms = 0;
		String mSplit[] = time.split(":");
		// Needs exactly "HH:mm:ss". Fewer parts throw. "01:02:03" gives 3723000. The int products
		// stay in range up to 596 hours.
		ms += Integer.parseInt(mSplit[0])*60*60*1000;
		ms += Integer.parseInt(mSplit[1])*60*1000;
		ms += Integer.parseInt(mSplit[2])*1000;
		return ms;
	}

	public static String getCRSFormattedTime(String format)
	{
		// The current time minus 10 minutes, formatted in the default zone.
		int timeBeforeInMilliSeconds = 600000; //10 Min
		long currentTime = System.currentTimeMillis()-timeBeforeInMilliSeconds;
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new Date(currentTime));
	}

    /**
	 * Method to return the long value of the formated time string
	 *
	 * @param format   of the string
	 * @param dateString date string in given format.
	 * @return long
	 */
	public static long getMilliSecondsFromGMTDateTime(String format,String dateString) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		Date date;
		long milliseconds = 0;
		// The zone is set before parse, so the input is read as GMT. On failure the result is 0.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			date = sdf.parse(dateString);
			milliseconds = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return milliseconds;
	}
	
	/**
	 * Method to convert GMT given time string to local time string
	 * in HH:mm format
	 * @param dateString
	 * @return String hh:mm
	 */
	public static String getLocalTimeStringHHmmFormat(String dateString) 
	{
		String localDateString = "";
		try 
		{		
			// Null or empty input returns "".
			if(!TextUtils.isEmpty(dateString))
			{
				GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
				Date gmtDate = GMTTimeFormatter.parse(dateString);
				timeFormatter24hrMM.setTimeZone(TimeZone.getDefault());
				localDateString = timeFormatter24hrMM.format(gmtDate);	
			}
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		return localDateString;
	}
	
	/**
	 * convert HH:mm 24 hour time to hh:mm aa 12 hour format
	 * @param time
	 * @return
	 */
    public static String getLocalTimeString12FormatHHMM(String time) 
    {
        String out = null;
        try 
        {
            // Parse and format use the same zone, so "19:30" gives "07:30 PM".
            Date d = timeFormatter24hrMM.parse(time);
            timeFormatter12hrMM.setTimeZone(TimeZone.getDefault());
            out = timeFormatter12hrMM.format(d);
        } 
        catch (ParseException e) 
        {
            e.printStackTrace();
        }
        return out;
    }

}
