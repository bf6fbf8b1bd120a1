package com.oblalio.library.helper;

import android.content.Context;

/**
 * Shell commands run as the app's own user (no su; see c_root for that).
 */
public class c_shell
{
	/**
	 * chmod 755 on a path, so that other processes (the package installer) can read files kept in
	 * the app's inner storage. Returns whether the command exited with 0.
	 */
	public static boolean exe_chmod_777(Context c, String str_path)
	{
		try
		{
			Process process = Runtime.getRuntime().exec(new String[] { "chmod", "755", str_path });
			return process.waitFor() == 0;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
