package com.oblalio.library.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Helpers that run shell commands through su. Every result is lowercased, and an empty string
 * means no usable output.
 */
public class c_root {
	/*
	 * 以root身份执行命令，返回小写的输出内容
	 */
	public static String root_exe_cmd(Context c,String str_cmd)
	{
		// Every call first runs a separate su session for the chmod, so su is started twice per
		// command.
		root_get_root_permission(c);
		String cmd = str_cmd;
		String str_result = "";
		Process process = null;
		DataOutputStream os = null;
		Boolean b_read_err = false;
		BufferedReader br = null;
		
		
		try {
			// The command and then exit are written to the su shell's stdin. The exit lets the
			// output end and waitFor return once the command has finished. Stderr goes into the
			// same pipe as stdout, so neither pipe can fill up unread.
			process = new ProcessBuilder("su").redirectErrorStream(true).start();
			os = new DataOutputStream(process.getOutputStream());
			os.write(cmd.getBytes());
			os.writeBytes("\n");
			os.flush();
			os.writeBytes("exit\n");
			os.flush();
			// 先读完输出再等待退出, 否则输出超过管道缓冲区时子进程阻塞, waitFor永不返回
			BufferedReader mReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			StringBuffer mRespBuff = new StringBuffer();
			char[] buff = new char[1024];
			int ch = 0;
			while ((ch = mReader.read(buff)) != -1) {
				mRespBuff.append(buff, 0, ch);
			}
			mReader.close();
			// Stderr was merged into stdout above, so error text is already in the result and this
			// stream is empty.
			mReader = new BufferedReader(new InputStreamReader(
					process.getErrorStream()));
			while ((ch = mReader.read(buff)) != -1) {
				mRespBuff.append(buff, 0, ch);
			}
			mReader.close();
			int n_retval = process.waitFor();
			// Output is kept only on exit code 0. Any other code, or any exception, returns the
			// empty string.
			if(n_retval == 0){
				str_result = mRespBuff.toString().toLowerCase(Locale.getDefault());
			}
		} catch (Exception e) {

		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (b_read_err) {
					br.close();
				}
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return str_result;
	}
	/*
	 * 返回是否是root用户
	 */
	public static Boolean root_is_super_man(Context c)
	{
		return root_is_super_man_ex(c);
	}
	private static Boolean root_is_super_man_ex(Context c)
	{
		String s_r = root_exe_cmd(c,"id");
		Boolean b_r = false;
		// Root means the lowercased id output contains uid=0. An empty result from a failed su
		// counts as not root.
		if(s_r.indexOf("uid=0(root)")==-1){
			if(s_r.indexOf("uid=0")!=-1){
				b_r = true;
			}
		}else{
			b_r = true;
		}
		return b_r;
	}
	/*
	 * 通过su将应用目录的权限改为751
	 */
	public static void root_get_root_permission(Context c)
	{
		// The parent of getFilesDir() is the app's data directory. The stderr text read below is
		// collected but not returned.
		String pkgCodePath = c.getFilesDir()+"/../";
		String cmd = "chmod 751 " + pkgCodePath;
		Process process = null;
		DataOutputStream os = null;
		BufferedReader br = null;
		
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.write(cmd.getBytes());
			os.writeBytes("\n");
			os.flush();
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
			
			StringBuilder sb = new StringBuilder();
			br = new BufferedReader(new InputStreamReader(
					process.getErrorStream()));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (br != null) {
					br.close();
				}
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
