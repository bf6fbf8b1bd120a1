/*
 * Each call opens the day's file in append mode, writes one line and closes it; write failures are
 * only printed.
 */
package com.oblalio.library.helper;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to a file per day in the app's log folder (c_helper.c_file.get_app_dir_for_log).
 */
public class c_log
{
	public static synchronized void log_write(String s_content)
	{
		// One Date drives both the yyyyMMdd file name and the HH:mm:ss.SSS line prefix, so each
		// line lands in the file of its own day.
		Date now = new Date();
		String str_file = c_helper.c_file.get_app_dir_for_log()
				+ new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now) + ".log";
		FileWriter writer = null;
		try
		{
			writer = new FileWriter(str_file, true);
			writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now) + " " + s_content + "\n");
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
