/*
 * Keeps an offset between the server clock and the device clock, and turns device time into server
 * time. The offset sits in a static field. The constructor loads it once from preferences, and
 * every successful server-time request replaces it and stores it back together with an "effective"
 * flag. checkServerTimeEffective reads that flag to decide whether to ask again. Each getter
 * without a time argument adds the offset to the device clock, then formats the result with one of
 * the shared patterns.
 */
package com.oblalio.comm.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ServerTimeHelper {

	private static ServerTimeHelper instance = null;
	/**
	 * Server time minus device time, in milliseconds; positive when the server is ahead. Zero
	 * means no offset is known, so every getter falls back to plain device time. Example: server
	 * at 1,000,500 and device at 1,000,000 give 500.
	 */
	private static long span = 0l;
	public final SimpleDateFormat simpleDateFormat_HHmm = new SimpleDateFormat("HH:mm", Locale.CHINA);
	public final SimpleDateFormat sdfSub = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.CHINA);
	public final SimpleDateFormat sdfSub1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	public final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	public final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
	public final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);
	private Context context = null;
	
	private ServerTimeHelper(Context context) {
		this.context = context;
		// The stored offset is loaded only while the static one is still zero, so a value already
		// fetched in this process is not replaced. A stored value that is empty or not a number
		// leaves the offset at zero.
		if (span == 0) {
			String span_str = c_preference.get(context, "span");
			if (!TextUtils.isEmpty(span_str)) {
				try {
					span = Long.parseLong(span_str);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Gets the singleton instance
	 * @param context
	 * @return
	 */
	public static ServerTimeHelper getInstance(Context context) {
		// Created on the first call only; later calls ignore their context argument and return the
		// same object, which keeps the first context.
		if (instance == null) {
			instance = new ServerTimeHelper(context);
		}
		return instance;
	}

	/**
	 * Gets the current server time in milliseconds
	 * @return
	 */
	public long getServerTimeInMillis() {
		return System.currentTimeMillis() + span;
	}
	
	/**
	 * To get the server time parameters
	 */
	public void sendGetServerTimeRequest() {
		// Default entry point: three retries and no callback.
		sendGetServerTimeRequest(3, null);
	}
	
	/**
	 * To get the server time parameters
	 * @param retryTime Retries
	 * @param atcb Asynchronous response callback
	 */
	public void sendGetServerTimeRequest(final int retryTime, final AsyncTaskCallback atcb) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		int iid = HttpUtil.HTTP_VCMD_GET_SERVER_TIME_105;
		String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, iid);
		HttpExecutor.httpsPost(null, url, params, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				// Success is recognised from the raw text starting with status 0 and id 105,
				// before any parsing; any other reply takes the same retry path as a network
				// error.
				if (str_ok.trim().startsWith("{\"status\":0,\"id\":" + 105 + ",")) {
					Logg.i("sendGetServerTimeRequest str_ok" + str_ok);
					try {
						JSONObject obj = new JSONObject(str_ok);
						JSONObject obj_content = obj.optJSONObject("content");
						Long time_long = obj_content.optLong("timestamp");
						// The offset is the server timestamp minus the device clock at the moment
						// the reply is handled, so network delay is folded into it. Example:
						// timestamp 5,000 handled at device time 4,200 gives 800.
						span = time_long - System.currentTimeMillis();
						c_preference.set(context, "effective", "true");
						c_preference.set(context, "span", String.valueOf(span));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs whenever the status prefix matched, whether or not the parsing above
					// completed.
					if (atcb != null) {
						atcb.onSuccess(null);
					}
				} else {
					c_preference.set(context, "effective", "false");
					// Each failure retries until retryTime reaches 0, so the default of 3 allows
					// up to four attempts. atcb receives onFailure only after the last failed
					// attempt.
					if (retryTime > 0) {
						sendGetServerTimeRequest(retryTime - 1, atcb);
					} else if (atcb != null) {
						atcb.onFailure(null);
					}
				}
			}
			
			@Override
			public void hcpo_error() {
				// A network error follows the same countdown as a bad reply, first marking the
				// stored offset as not effective.
				c_preference.set(context, "effective", "false");
				if (retryTime > 0) {
					sendGetServerTimeRequest(retryTime - 1, atcb);
				} else if (atcb != null) {
					atcb.onFailure(null);
				}
			}
		});
	}
	
	/**
	 * Check the time is valid
	 */
	public void checkServerTimeEffective() {
		String time_str = c_preference.get(context, "effective");
		// Only an explicit "false" triggers a new request; a missing flag or "true" does nothing
		// here.
		if (time_str != null && !"".equals(time_str)) {
			if (time_str.equals("false")) {
				sendGetServerTimeRequest();
			}
		}
	}
	
	/**
	 * gets the current time
	 * @return
	 */
	public Date getDate() {
		Date currentDateAndroid = new Date();
		// Same sum as getServerTimeInMillis, wrapped in a Date.
		long currentLongServer = currentDateAndroid.getTime() + span;
		Date currentDateServer = new Date(currentLongServer);
		return currentDateServer;
	}
	
	/**
	 * Gets the calendar
	 * @return
	 */
	public Calendar getCalendar() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getDate());
		return cal;
	}
	
	/**
	 * To get the current string
	 * @return
	 */
	public String getDateString() {
		Date date = getDate();
		return sdf.format(date);
	}
	
	public String getDateString_HHmm() {
		Date date = getDate();
		return simpleDateFormat_HHmm.format(date);
	}
	
	/**
	 * Formats the given epoch milliseconds as they are, without adding the offset; the same holds
	 * for getDateString_YMDHHmm.
	 */
	public String getDateStringParam(long currentTime) {
		return simpleDateFormat_HHmm.format(currentTime);
	}
	
	public String getDateString_YMDHHmm(long currentTime) {
		return sdf2.format(currentTime);
	}
	
	public String getDateString_YMD() {
		Date date = getDate();
		return sdfSub1.format(date);
	}
	
	public String getDateString(Date date) {
		return sdf.format(date);
	}
	
	/**
	 * Gets the start of the day calendar
	 * @param calendar
	 * @return
	 */
	public String getDayCalendar(Calendar calendar) {
		// The pattern has literal zeros for the time, so any moment of a day yields that day's
		// date followed by 00:00:00.
		String dayCalendar = sdfSub.format(calendar.getTime());
		return dayCalendar;
	}
	
	/**
	 * Gets the YYYY-MM-DD format string calendars
	 * @param calendar
	 * @return
	 */
	public String getDayCalendarByYYYYMMDD(Calendar calendar) {
		String dayCalendar = sdfSub1.format(calendar.getTime());
		return dayCalendar;
	}
	
	/**
	 * Date strings into characters
	 * @param date
	 * @param formatStr
	 * @return
	 */
	public String convertDateToString(Date date, String formatStr){
        if (date == null) {
            Log.w(ServerTimeHelper.class.getSimpleName(), "jordan 传入的日期时间为空.");
            return null;
        }
        // A null pattern falls back to the same layout as sdf. A new formatter is built on each
        // call, so a custom pattern never changes the shared fields.
        if (formatStr == null) {
            formatStr = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.CHINA);
        String dateString = sdf.format(date);
        return dateString;
    }
    
    /**
     * The date format string
     * @param date
     * @return
     */
    public String convertFormatDateToString(String date) {
    	// Expects "yyyy-MM-dd HH:mm:ss" and keeps the day, hour, minute and second. Example: the
    	// 5th at 13:04:09 gives "05130409". Input with no space, or with fewer parts, throws an
    	// index exception.
    	String[] datesplite = date.split(" ");
    	String[] before = datesplite[0].split("-");
    	String[] after = datesplite[1].split(":");
    	StringBuilder sb = new StringBuilder();
    	sb.append(before[2]).append(after[0]).append(after[1]).append(after[2]);
    	return sb.toString();
    }
}
