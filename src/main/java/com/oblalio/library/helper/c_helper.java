/*
 * Groups static Android helpers under two nested holders. c_file builds, creates and probes
 * folders on external storage and app-private storage, copies and re-encodes files, and finds
 * storage volumes through reflection. c_fun covers screen metrics, the soft keyboard, device
 * identifiers, network and foreground-app checks, su-based root probes, MD5 hashing and
 * relative-time text for chat lists. Nothing is stored between calls except c_file's private name
 * constants. Each folder getter creates its folder when it is missing, so any path builder that
 * calls one also creates folders as a side effect.
 */
package com.oblalio.library.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.oblalio.library.crypt.c_md5;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no members of its own. Callers reach the helpers as c_helper.c_file.x or c_helper.c_fun.x.
 */
public class c_helper
{
	/**
	 * File and path helpers built on one app folder tree under primary external storage. Every
	 * get_app_dir_for_* method creates its folder when missing and returns it with a trailing
	 * slash, so string concatenation onto the result needs no extra separator.
	 */
	public static class c_file
	{
		/**
		 * Folder name constants. Only the root name, the apk name and the process_control name are
		 * read through these fields; the getters below write the other folder names as string
		 * literals. A rename has to be made in both places to keep them in step.
		 */
		private static final String m_str_app_dir_root_name     = "weme";
		private static final String m_str_app_dir_apk        	= "apk";
		private static final String m_str_app_dir_log        	= "log";
		private static final String m_str_app_dir_web        	= "web";
		private static final String m_str_app_dir_pic        	= ".weme_pic_im";
		private static final String m_str_app_dir_webview_cache = ".webCache";
		private static final String m_str_app_dir_temp_pic      = ".temp_pic";
		private static final String m_str_app_dir_photo      	= "photo";
		private static final String m_str_app_dir_crash      	= "crashInfos";
		private static final String m_str_app_dir_process_control      	= "process_control";
		private static final String m_str_app_dir_audio      	= ".audio";
		
		public static Boolean open(String str_file_path)
		{
			return true;
		}
		
		/**
		 * Copies fromFile to toFile in 1024-byte chunks and returns true on success. It returns
		 * false without copying when the source is missing, is not a regular file or cannot be
		 * read, and false when any exception occurs during the copy. Missing parent folders of the
		 * target are created first. FileOutputStream opens the target without append, so an
		 * existing target is overwritten whether or not rewrite asks for the delete first.
		 */
		public static boolean CopySdcardFile(File fromFile, File toFile,Boolean rewrite )
		{ 
			if(fromFile.exists()==false || fromFile.isFile()==false || fromFile.canRead()==false) 
				return false;
			 
			if(toFile.getParentFile().exists()==false ) 
				toFile.getParentFile().mkdirs();
 
			if(toFile.exists() && rewrite) 
				toFile.delete(); 
 
			FileInputStream fosfrom = null;
			FileOutputStream fosto = null;
			try
			{
				fosfrom = new FileInputStream(fromFile); 
				fosto = new FileOutputStream(toFile); 
				byte bt[] = new byte[1024]; 
				int c; 
				// read returns -1 at end of file, which ends the loop. Only the c bytes actually
				// read are written, so the last partial chunk is copied exactly.
				while((c = fosfrom.read(bt)) > 0) 
				{ 
					fosto.write(bt, 0, c); 
				} 
				// The finally block closes both streams again. That second close is what releases
				// them when an exception skipped these lines.
				fosfrom.close(); 
				fosto.close(); 
			} catch(Exception ex) { ex.printStackTrace(); return false; } 
			finally
			{
				try { if(fosfrom != null) fosfrom.close(); } catch(IOException e) {}
				try { if(fosto != null) fosto.close(); } catch(IOException e) {}
			}
			return true; 
		}
 
		/**
		 * Re-encodes the image at src_path into a new file in the picture cache and returns that
		 * file's path, or null when the bitmap could not be loaded. The source's EXIF orientation
		 * is read before decoding and written onto the output afterward, so the rotation hint
		 * survives the re-encode through Bitmap.
		 */
		public static String Compress_srcFile_2_SdcardFile(String src_path,int width,int density,Boolean b_is_png)
		{
			int orientation = 0;
			
			try
			{
				ExifInterface exif = new ExifInterface(src_path);
				
				// ORIENTATION_UNDEFINED is the fallback when the tag is absent. If opening the
				// EXIF data throws, orientation stays 0, and 0 is what gets written to the output.
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED); 
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
	    	String str = null;
	    	Bitmap bitmap = null;
	    	
			ArrayList<Integer> bmp_size = c_bitmap.get_bmp_size(src_path);
			
			// The target width passed to the loader is width, unless either index 0 or index 1 of
			// bmp_size is smaller than width; then index 0 of bmp_size is passed instead. Example:
			// width 720 with sizes 500 and 900 passes 500, and width 720 with sizes 1080 and 1920
			// passes 720.
			bitmap = c_bitmap.load_and_adjust_size_by_file_name(src_path,(bmp_size.get(0).intValue()<width || bmp_size.get(1).intValue()<width)?bmp_size.get(0).intValue():width,density);
			
			// A null bitmap skips both the save and the EXIF step, so str stays null and null is
			// returned.
			if(bitmap!=null)
			{
				// The cache file is always created with a .jpg name, even when b_is_png selects
				// the PNG saver. The JPEG branch encodes at quality 70.
				str = c_file.cache_create_cache_file_by_file_name_for_pic();
				if(b_is_png)
					c_bitmap.save_bitmap_to_disk_file(bitmap,str);
				else
					c_bitmap.save_bitmap_to_disk_file_by_jpeg(bitmap,str, 70);
			}
			
			if(str!=null)
			{
				try
				{
					ExifInterface exif = new ExifInterface(str);
				
					// The orientation integer is written as its decimal string, the form
					// setAttribute takes. saveAttributes then rewrites the file in place.
					exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation+"");
					exif.saveAttributes();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			return str;
		}
		
 
		/**
		 * Builds a path for a new apk file named by a fresh 32-character hex id plus .apk. The
		 * file goes under one nested folder for each of the first five characters, for example
		 * apk/3/f/a/9/c/3fa9c….apk. Only the folders are created; the file itself is not.
		 */
		public static String cache_create_cache_file_by_file_name_for_apk()
		{
			String str_uuid_file_name = c_fun.uuid_create() + ".apk";
			StringBuilder sb = new StringBuilder();
			
			String str_left_5 = str_uuid_file_name.substring(0,5);
			for( int i=0; i <str_left_5.length(); i++ )
			{
				String str_one = str_left_5.substring(i,i+1);
				sb.append(str_one);
				sb.append("/");
			}
		
			String s_dir = c_file.get_app_dir_for_apk() + sb.toString();
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			String str_file_path = s_dir + str_uuid_file_name;

			return str_file_path;
		}
		
		/**
		 * Same layout as the random-name builder, but it uses the caller's name. file_name must be
		 * non-empty: ".apk" alone is four characters, and the substring(0,5) in the shared body
		 * would throw.
		 */
		public static String cache_create_cache_file_by_file_name_for_apk(String file_name)
		{
			String str_uuid_file_name = file_name + ".apk";
			
			return cache_create_cache_file_by_file_name_for_apk_ex(str_uuid_file_name);
		}
		
		/**
		 * Shared body of the named overload. It fans the name out by its first five characters and
		 * returns the full path under the apk folder without creating the file.
		 */
		private static String cache_create_cache_file_by_file_name_for_apk_ex(String str_uuid_file_name)
		{
			StringBuilder sb = new StringBuilder();
			
			String str_left_5 = str_uuid_file_name.substring(0,5);
			for( int i=0; i <str_left_5.length(); i++ )
			{
				String str_one = str_left_5.substring(i,i+1);
				sb.append(str_one);
				sb.append("/");
			}
		
			String s_dir = c_file.get_app_dir_for_apk() + sb.toString();
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			String str_file_path = s_dir + str_uuid_file_name;

			return str_file_path;
		}
		
		/**
		 * Works like the apk builder but under the .audio folder with an .amr suffix. It also
		 * creates an empty file at the path, so the caller normally gets an existing file. A
		 * failed createNewFile is ignored and the path is still returned.
		 */
		public static String cache_create_cache_file_by_file_name_for_audio()
		{
			String str_uuid_file_name = c_fun.uuid_create() + ".amr";
			StringBuilder sb = new StringBuilder();
			
			String str_left_5 = str_uuid_file_name.substring(0,5);
			for( int i=0; i <str_left_5.length(); i++ )
			{
				String str_one = str_left_5.substring(i,i+1);
				sb.append(str_one);
				sb.append("/");
			}
		
			String s_dir = c_file.get_app_dir_for_audio() + sb.toString();
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			String str_file_path = s_dir + str_uuid_file_name;
			File file_ex = new File(str_file_path);
			if( !file_ex.exists() )
			{
				try
				{
					file_ex.createNewFile();
				} catch (IOException e) {}
			}

			return str_file_path;
		}
		
		/**
		 * Creates an empty .jpg file with a random 32-character hex name in the picture folder and
		 * returns its path. The five-letter fan-out string is built and then emptied before use,
		 * so picture files sit directly in the picture folder rather than in letter subfolders.
		 */
		public static String cache_create_cache_file_by_file_name_for_pic()
		{
			String str_uuid_file_name = c_fun.uuid_create() + ".jpg";
			StringBuilder sb = new StringBuilder();
			
			String str_left_5 = str_uuid_file_name.substring(0,5);
			for( int i=0; i <str_left_5.length(); i++ )
			{
				String str_one = str_left_5.substring(i,i+1);
				sb.append(str_one);
				sb.append("/");
			}
			// Emptying the builder here keeps picture paths flat. Without this step, new pictures
			// would be nested five levels deep, while files already written would stay at the flat
			// paths.
			sb.delete(0, sb.length());
			
			String s_dir = c_file.get_app_dir_for_pic() + sb.toString();
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			String str_file_path = s_dir + str_uuid_file_name;
			File file_ex = new File(str_file_path);
			if( !file_ex.exists() )
			{
				try
				{
					file_ex.createNewFile();
				} catch (IOException e) {}
			}

			return str_file_path;
		}
		
		/**
		 * Returns the picture folder itself after making sure it exists. The name only feeds the
		 * fan-out string, which is emptied, so every name gives the same folder. The length check
		 * lets names shorter than five characters through without a substring exception.
		 */
		public static String cache_create_cache_file_dir_by_file_name(String str_uuid_file_name)
		{
			StringBuilder sb = new StringBuilder();
			
			String str_left_5 = str_uuid_file_name.length()<5?str_uuid_file_name:str_uuid_file_name.substring(0,5);
			for( int i=0; i <str_left_5.length(); i++ )
			{
				String str_one = str_left_5.substring(i,i+1);
				sb.append(str_one);
				sb.append("/");
			}
			sb.delete(0, sb.length());
			
			String s_dir = c_file.get_app_dir_for_pic() + sb.toString();
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			
			return s_dir;
		}
		
		/**
		 * Maps a URL to a cache path that depends only on the c_md5 value of the URL. The file is
		 * named by that value plus .xxx and placed under file.cache and its five-letter fan-out.
		 * Nothing is created but the folders, so file_exist on the result tells whether a cached
		 * copy is already there. The hash string must have at least five characters.
		 */
		public static String cache_create_cache_file_by_file_url(String str_url)
		{
			String str_md5_file_name = c_md5.md5_create(str_url);
			StringBuilder sb = new StringBuilder();
			
			String str_left_5 = str_md5_file_name.substring(0,5);
			for( int i=0; i <str_left_5.length(); i++ )
			{
				String str_one = str_left_5.substring(i,i+1);
				sb.append(str_one);
				sb.append("/");
			}
		
			String str_dir  = c_file.get_app_dir_for_pic() + "file.cache/" + sb.toString();
			File file_dir = new File(str_dir);
			if( !file_dir.exists() )
				file_dir.mkdirs();
			String str_file_path = str_dir + str_md5_file_name + ".xxx";

			return str_file_path;
		}
		
		public static String get_sdcard_root_dir()
		{
			// Primary external storage path with a trailing slash; every app folder below is built
			// on it.
			return Environment.getExternalStorageDirectory().getPath().toString() + "/";
		}
		
		public static String get_app_dir_for_root()
		{
			// Root of the app's external tree. Each get_app_dir_for_* that calls it makes sure
			// this root exists first, then adds its own folder.
			String s_dir = c_file.get_sdcard_root_dir() + "weme/";
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			
			return s_dir;
		}
		
		public static String get_app_dir_root_name_apk()
		{
			// Relative path made of the root name, the platform separator and the apk name, with
			// no storage prefix and no trailing separator. getSDPath appends it to a volume path.
			String dir = m_str_app_dir_root_name + File.separator + m_str_app_dir_apk;
			
			return dir;
		}
		
		public static String get_app_dir_for_log()
		{
			String s_dir = c_file.get_app_dir_for_root() +  "log/";
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			
			return s_dir;
		}
		
		public static String get_app_dir_for_web()
		{
			String s_dir = c_file.get_app_dir_for_root() +  "web/";
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			
			return s_dir;
		}
		
		public static String get_app_dir_for_pic()
		{
			// A dot-prefixed folder, which ordinary file listings hide by convention. The picture
			// cache builders and the re-encode above write here.
			String s_dir = c_file.get_app_dir_for_root() + ".weme_pic_im/";
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			
			return s_dir;
		}
		
		public static String get_app_dir_for_web_cache()
		{
			String s_dir = c_file.get_app_dir_for_root() + ".webCache/";
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			
			return s_dir;
		}
		
		public static String getImageLoadDirPic()
		{
			// Relative form of the picture folder, with no storage prefix and no trailing slash.
			// It must match the literal that get_app_dir_for_pic appends.
			return "weme/.weme_pic_im";
		}
		
		public static String get_app_dir_for_crash()
		{
			String s_dir = c_file.get_app_dir_for_root() + "crashInfos/";
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			
			return s_dir;
		}
		
		public static String get_app_dir_for_photo()
		{
			String s_dir = c_file.get_app_dir_for_root() + "photo/";
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			
			return s_dir;
		}
		
		public static String get_app_dir_for_temp_pic()
		{
			String s_dir = c_file.get_app_dir_for_root() + ".temp_pic/";
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			
			return s_dir;
		}
		
		public static String get_app_dir_for_audio()
		{
			String s_dir = c_file.get_app_dir_for_root() + ".audio/";
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			
			return s_dir;
		}
		
		public static String get_app_dir_for_apk()
		{
			String s_dir = c_file.get_app_dir_for_root() + "apk/";
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			
			return s_dir;
		}
		
		public static String get_app_dir_for_process_control(final Context c)
		{
			// Unlike the other folders, this one lives in app-private storage from getFilesDir. It
			// does not depend on external storage being mounted.
			String s_dir = c.getFilesDir() + "/" + m_str_app_dir_process_control + "/";
			File file = new File(s_dir);
			if( !file.exists() )
				file.mkdirs();
			
			return s_dir;
		}
		
		public static Boolean is_sdcard_ok()
		{
			// True only in the MEDIA_MOUNTED state. Read-only mounts, a shared or removed card,
			// and the other states all give false.
			return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)?true:false;
		}
		
		public static long get_local_file_size(String path)
		{
			// Returns 0 for a null path or a missing file, so a result of 0 does not tell an empty
			// file apart from an absent one.
			long l = 0;
			if(path!=null)
			{
				File file = new File(path);
				if(file.exists())
					l = file.length();
			}
			return l;
		}
		
		public static boolean file_exist(String file_path)
		{
			File file = new File(file_path);
			return file.exists();
		}
		
		public static String get_apk_info_path()
		{
			// Fixed path to info.txt in a gameinfo folder under the app root. Unlike the folder
			// getters, nothing is created here.
			String path = Environment.getExternalStorageDirectory() + "/weme/gameinfo/info.txt";
			
			return path;
		}
		
		public static void delete_folder(String str_folder_path)
		{
			delete_folder(new File(str_folder_path));
		}
		
		/**
		 * Deletes a file, or a folder tree depth-first. Children are removed before their parent
		 * because File.delete does not remove a folder that still has entries. A path that does
		 * not exist is neither a file nor a folder and is left alone. The results of individual
		 * deletes are ignored.
		 */
		public static void delete_folder(File file)
		{
			if(file.isFile())
			{
				file.delete();
			} else if(file.isDirectory())
			{
				// listFiles returns null when the folder cannot be listed. That case falls through
				// to a single delete attempt on the folder.
				File[] childFiles = file.listFiles();
				if(childFiles == null || childFiles.length == 0) {
					file.delete();
				} else {
					for(int i=0; i<childFiles.length; i++) {
						delete_folder(childFiles[i]);
					}
					file.delete();
				}
			}
		}
		
		/**
		 * Returns a count of available blocks, not bytes. getSDFreeSize multiplies by the block
		 * size to get a byte-based figure.
		 */
		public static long get_sdcard_remained_size()
		{
			File path = null;
			path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
            long availableBlocks = stat.getAvailableBlocks();
            
            return availableBlocks;
		}
		
		public static String getDownUrlPath(final Context con,String url)
		{
			// Joins external storage, a download folder and the last path segment of url. For
			// example, a url ending in /files/a.apk gives <external>/download/a.apk.
			return Environment.getExternalStorageDirectory()+"/download"+ getFilePath(url);
		}
		
		public static String getFilePath(String url)
		{
			// Keeps everything from the last slash onward, including the slash, so the result can
			// be appended straight to a folder path. A url with no slash makes lastIndexOf return
			// -1 and substring throw.
			return url.substring(url.lastIndexOf("/"),url.length());
		}
		
		/*----software----*/
		
		public static void chmod_777_for_phone_inner_storage_path(final Context c,final String str_file_path)
		{
			// Runs the chmod helper only when str_file_path begins with the internal apk.x folder.
			// The check compares as many leading characters of the path as the folder string has.
			// A path shorter than that folder string makes substring throw. Each call to
			// get_phone_inner_storage_path also runs chmod on the folder itself.
			String sx = str_file_path.substring(0,c_file.get_phone_inner_storage_path(c).length());
			if(sx.equals(c_file.get_phone_inner_storage_path(c)))
			{
				c_shell.exe_chmod_777(c,str_file_path);
			}
		}
		
		public static String get_phone_inner_storage_path(final Context c)
		{
			// apk.x folder inside app-private files storage. It is created if missing and passed
			// to c_shell.exe_chmod_777 on every call.
			String s = c.getFilesDir() + "/apk.x";
			File f = new File(s);
			if( !f.exists() )
				f.mkdirs();
			c_shell.exe_chmod_777(c,s);
			
			return s;
		}
		
		public static String get_sdcard_path_for_outter(final Context c)
		{
			// Passes true to getSDPath, which selects removable volumes.
			return getSDPath(c,true);
		}
		
		public static String get_sdcard_path_for_inner(final Context c)
		{
			// Passes false to getSDPath, which selects non-removable volumes.
			return getSDPath(c,false);
		}
		
		/**
		 * Returns the path of the first storage volume whose removability matches is_removale,
		 * with the relative apk folder appended, and creates that folder. StorageVolume and
		 * getVolumeList are reached through reflection. An empty string comes back when no volume
		 * matches, when the matching volume fails the write test, or when any reflective step
		 * throws one of the caught exceptions.
		 */
		public static String getSDPath(final Context mContext, boolean is_removale)
		 {
		    String str_sd_path             = "";
		    StorageManager mStorageManager = (StorageManager)mContext.getSystemService(Context.STORAGE_SERVICE);

		    try
		    {
		        Class<?> storageVolumeClazz   = Class.forName("android.os.storage.StorageVolume");
		        Method   getVolumeList        = mStorageManager.getClass().getMethod("getVolumeList");
		        Method   getPath              = storageVolumeClazz.getMethod("getPath");
		        Method   isRemovable          = storageVolumeClazz.getMethod("isRemovable");
		        Object   result               = getVolumeList.invoke(mStorageManager);
		        
		        // Only the first volume with matching removability is examined. If it fails the
		        // write test, the method returns without trying later volumes.
		        for(int i = 0,len=Array.getLength(result); i < len; i++)
		        {
		            Object   storageVolumeElement = Array.get(result, i);
		            String   path                 = (String) getPath.invoke(storageVolumeElement);
		            boolean  removable            = (Boolean) isRemovable.invoke(storageVolumeElement);
		            String   sx                   = "";
		            
		            if( is_removale ==  removable)
		            {
		            	// 用测试文件检查该存储卷是否可写
		            	String path_new = path + "/.weme.sdcard.test";
		            	// The volume counts as writable if a marker file at its root already
		            	// exists or can be created now. The marker is left in place, so later
		            	// calls pass through the exists() branch.
		            	File file  = new File(path_new);
		            	if(file.exists())
		            	{
		            		sx = path;
		            	}
		            	else
		            	{
		            		try
		            		{
		            			if(file.createNewFile())
		            				sx = path;
		            		} catch (IOException e) {}
		            	}
		            	
		            	// An empty sx means the marker could not be created, so the search ends
		            	// with the still-empty result.
		            	if(sx.isEmpty())
		            		return str_sd_path;
		            	
		            	// The result is volume path, separator and relative apk folder. It has no
		            	// trailing separator, unlike the get_app_dir_for_* results.
		            	str_sd_path = sx + File.separator + c_file.get_app_dir_root_name_apk();
		            	File fx = new File(str_sd_path);
		            	if( !fx.exists() )
		            		fx.mkdirs();
		            	
		            	return str_sd_path;
		            }
		        }
		    }
		    catch (ClassNotFoundException
		          | InvocationTargetException 
		          | NoSuchMethodException
		          | IllegalAccessException e){}
		    
		    return str_sd_path;
		 }
	};

	/**
	 * Stateless helpers. Many take a Context or Activity only to fetch a system service, and most
	 * use the returned service without a null check.
	 */
	public static class c_fun
	{
		public static String sqliteEscape(String keyWord)
		{
           // Doubles single quotes for use inside a single-quoted SQL literal, so O'Neil becomes
           // O''Neil. A null keyWord throws; convert_string_2_db_string accepts null.
           keyWord = keyWord.replace("'", "''");

           return keyWord;
		}
		
		public static int get_screen_width(final Activity activity)
		{
			int w = 0;
			
			// A null or finishing activity gives 0 before the window manager is touched.
			if(activity==null || activity.isFinishing())
				return 0;
			
			// Below API 13 the deprecated Display.getWidth is used. From 13 on, Display.getSize is
			// called through reflection, and any failure there leaves w at 0.
			if (Build.VERSION.SDK_INT < 13) 
				w = activity.getWindowManager().getDefaultDisplay().getWidth();
			else
			{
				try
				{
					Point outSize = new Point();
					Display display = activity.getWindowManager().getDefaultDisplay();
					Class clazz = display.getClass();
					Method m1 = clazz.getDeclaredMethod("getSize", Point.class);
					m1.invoke(display, outSize);
					w = outSize.x;
				} catch (Exception e){e.printStackTrace();}
			}
			return w;
		}

		public static int get_screen_height(final Activity activity) 
		{
			int h = 0;

			if(activity==null || activity.isFinishing())
				return 0;
			
			// Same split as get_screen_width, reading the height instead. A failed reflective call
			// returns 0.
			if (Build.VERSION.SDK_INT < 13) 
				h = activity.getWindowManager().getDefaultDisplay().getHeight();
			else
			{
				try
				{
					Point outSize = new Point();
					Display display = activity.getWindowManager().getDefaultDisplay();
					Class clazz = display.getClass();
					Method m1 = clazz.getDeclaredMethod("getSize", Point.class);
					m1.invoke(display, outSize);
					h = outSize.y;
				}catch(Exception e){e.printStackTrace();}
			}
			return h;
		}
		
		public static int getStatusBarHeight(Context context) {
		    int statusbarHeight = 0;
		    try {
		        // Reads the status bar height from the framework's internal dimen resource, found
		        // by reflection, and returns 0 if the class or field is missing.
		        // getstatusBarHeight measures the same value from the window frame instead.
		        Class<?> c = Class.forName("com.android.internal.R$dimen");
		        statusbarHeight = context.getResources().getDimensionPixelSize(Integer.parseInt(c.getField("status_bar_height").get(c.newInstance()).toString()));
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		    return statusbarHeight;
		}
		
	    public static boolean isInteger(String str) { 
	         // Matches an optional sign followed by zero or more digits. The empty string, "+" and
	         // "-" therefore return true, and "12a" returns false. There is no length limit, so a
	         // true result does not promise the value fits in an int. A null str throws.
	         Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$"); 
	         return pattern.matcher(str).matches(); 
	     } 
		
		public static boolean inRangeOfView(View view, MotionEvent ev){  
			int location[] = new int[2];  
			view.getLocationOnScreen(location);  
			int x = location[0];  
			int y = location[1];  
			// Compares raw screen coordinates with the view's on-screen rectangle, so the result
			// does not depend on which view received the event. Edges count as inside: a view at x
			// 100 with width 50 accepts a raw x of 150.
			if(ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())){  
				return false;  
			}   
			return true;  
		} 
		
		public static void start_shaking(Context c,int start_time,int end_time)
		{
			if( c == null )	return ;
			
			Vibrator vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
			if( vibrator == null )	
				return ;
			
			// Android's vibration pattern starts with an off period. start_time is the delay and
			// end_time the vibration length, both in milliseconds, and repeat index -1 plays the
			// pattern once.
			long[] time  = {start_time,end_time};
	        vibrator.vibrate( time , -1); 
		}
		
		public static void gohome(Context c)
		{
		    // Sends the home-screen intent, which brings the launcher to the front without
		    // finishing the caller.
		    Intent in = new Intent(Intent.ACTION_MAIN); 
		    in.addCategory(Intent.CATEGORY_HOME);
		    c.startActivity(in);
		}
		
		public static String html_url_decoder(String s)
		{
			String s1 = "00000000";
			try
			{
				// Uses the one-argument URLDecoder.decode, which decodes %xx escapes and '+' with
				// the platform default charset. On a malformed escape or a null input the
				// exception is swallowed and the literal "00000000" is returned, so callers have
				// to treat that value as the failure result.
				s1 = URLDecoder.decode(s);
			} catch (Exception e) {}
			
			return s1;
		}
		
		public static String html_from_string(String s)
		{
			// Parses s as HTML and keeps only the plain text. Tags are dropped, entities are
			// resolved and spans are discarded.
			return Html.fromHtml(s).toString();
		}
		
		public static Boolean str_by_byte_length(String str,int length_str)
		{
			boolean flag_statue = false;
			
			try
			{
				// True when str encoded as GBK takes at least length_str bytes. GBK uses two bytes
				// for a Chinese character and one for ASCII, so "中a" is 3 bytes: length_str 3
				// gives true and 4 gives false. Any exception, a null str included, gives false.
				byte[] bytes = str.getBytes("GBK");
				flag_statue = (bytes.length >= length_str)?true:false;  
			} catch( Exception e){ e.printStackTrace(); }
			
			return flag_statue;
		}
		
		public static String string_sub_string_by_byte_length_by_gbk(String s,int length)
		{
			String s1 = "";
			
			try
			{
				// Cuts s to its first length bytes in GBK and decodes them back. length must not
				// exceed the encoded byte count. If the cut splits a two-byte character, the lone
				// half decodes as a replacement character.
				byte[] bytes = s.getBytes("GBK");
				s1 = new String(bytes,0,length,"GBK");
			} catch (UnsupportedEncodingException e) {}
			return s1;
		}
		
		public static Boolean run_linux_cmd(String str_linux_cmd_path)
        {
        	Boolean b_ret = true;
        	
        	try
        	{
        		// Starts sh, writes the command followed by " &" so it runs in the background,
        		// then writes exit and waits for the shell. Because the command is backgrounded,
        		// true only means the shell started and took the input; it says nothing of the
        		// command's outcome. The argument reaches the shell as written, so its spaces and
        		// metacharacters are interpreted by sh.
        		Process process = Runtime.getRuntime().exec("sh");
				DataOutputStream outputStream = new DataOutputStream(process.getOutputStream());
				outputStream.writeBytes(str_linux_cmd_path + " &\n" ); 
				outputStream.writeBytes("exit \n");
				outputStream.flush();
				process.waitFor();
        	} catch( Exception e )
        	{
        		b_ret = false;
        	}
        	
        	return b_ret;
        }
		
		public static Boolean is_system_snapshot_ok()
		{
			// Checks only that the screencap binary exists at this system path, not that this
			// process may run it.
			File file = new File("/system/bin/screencap");
			
			return file.exists();
		}

		public static Boolean is_weme_top_level_activity_window(Context c)
		{	
			// True when the top activity's class name starts with this package name. The
			// top-activity string must be at least as long as the package name; an empty string
			// from get_current_top_activity_window_name makes substring throw.
			String str_app_top_activity = c_helper.c_fun.get_current_top_activity_window_name(c);
			String str_myself_package_name = c.getPackageName();
			
			return (str_app_top_activity.substring(0,str_myself_package_name.length()).equals(str_myself_package_name));
		}
		
		public static String get_current_top_activity_window_name(Context c)
		{
			// Class name of the top activity in the most recent task, or "" when the task list is
			// null or empty. From API 21 on, getRunningTasks returns only the caller's own tasks,
			// so the result then reflects this app only.
			String s = "";
			ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
			
			if( runningTasks != null && runningTasks.size() > 0 )
			{
				ActivityManager.RunningTaskInfo rti = runningTasks.get(0);
				ComponentName topActivity = rti.topActivity;
				
				s = topActivity.getClassName();
			}
			
			return s;
		}
		
		public static String getCurrentTopPageName(Context c){
			// Returns the package in the foreground. On API 21 and up it asks usage stats first
			// and falls back to the first package of any foreground process; below 21 it reads the
			// top task. An exception on either path leaves the result empty, because packName is
			// only assigned after the throwing calls succeed.
			String packName = "";

			try
            {
                    if (Build.VERSION.SDK_INT >= 21)// API21更改了方法
                    {
                        // 在android 5.0以上版本的手机用新方法获取最上层的应用包名
                            packName = getProcessNew(c);
                            if (TextUtils.isEmpty(packName))
                            {
                            	List<String> runings = getActivePackages(c);
                            	if(runings != null && !runings.isEmpty())
                            		packName = runings.get(0);
                            }
                    }
						else
						{
							ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);

							ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);

							ComponentName cn = info.topActivity; // 栈顶页面对应的Activity对应的包名和类名等信息

							packName = cn.getPackageName();
						}

			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return packName;
		}
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public static String getProcessNew(Context con)
		{
			// Queries daily usage stats for the last 10 seconds and returns the package with the
			// latest last-used time. The TreeMap is keyed by that time, so lastKey is the most
			// recent. Two entries with the same time collide, and the one inserted later wins. An
			// empty list, such as the one returned when the app has no usage access, gives "".
			String topPackageName = "";
			try
			{
				UsageStatsManager usage = (UsageStatsManager) con.getSystemService(Context.USAGE_STATS_SERVICE);
				long time = System.currentTimeMillis();
				// 只需要最近10秒的活动窗口记录
				List<UsageStats> stats = usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 10000, time);
				if (stats != null)
				{
					SortedMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();
					for (UsageStats usageStats : stats)
					{
						runningTask.put(usageStats.getLastTimeUsed(), usageStats);
					}
					if (runningTask.isEmpty())
					{
						return topPackageName = "";
					}
					topPackageName = runningTask.get(runningTask.lastKey()).getPackageName();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return topPackageName;
		}

		public static String getHome(Context c)
		{
			// Package of the top activity of the most recent task. Unlike
			// get_current_top_activity_window_name there is no empty check, so an empty task list
			// makes get(0) throw.
			ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);

			ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);

			ComponentName topActivity = info.topActivity; // 栈顶页面对应的Activity对应的包名和类名等信息

			return topActivity.getPackageName();
		}
		public static List<String> getActivePackages(Context context) {
			
			// Collects every package hosted by a process at IMPORTANCE_FOREGROUND. A process can
			// host several packages and duplicates are kept, so the list can be longer than the
			// number of foreground apps. getRunningAppProcesses must not return null here, because
			// the loop iterates over it without a check.
			final List<String> activePackages = new ArrayList<>();
			final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
			    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			    	
			        activePackages.addAll(Arrays.asList(processInfo.pkgList));
			    }
			}
			
			return activePackages;
		}
		
		public static int getstatusBarHeight(Activity activity) {
            // Takes the top edge of the decor view's visible display frame as the status bar
            // height. A null activity gives 0.
            int statusBarHeight = 0;
            if (activity != null) {
                Window window = activity.getWindow();
                Rect frame = new Rect();
                window.getDecorView().getWindowVisibleDisplayFrame(frame);
                statusBarHeight = frame.top;
            }
            return statusBarHeight;
        }
		public static boolean getOtherPackageSuccess(Context context){
			// Returns true when something other than the hard-coded group package looks to be in
			// the foreground, and false otherwise or on any exception.
			try
			{
				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// On API 21 and up, true when any foreground process hosts more than one package
				// or a single package other than com.oblalio.group.
				if(Build.VERSION.SDK_INT > 20){
					final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
					for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
					    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					    	if(processInfo.pkgList.length>1){
					    		return true;
					    	}else if(processInfo.pkgList.length == 1){
					    		if(!"com.oblalio.group".equals(processInfo.pkgList[0])){
					    			 return true;
					    		}
					    	}
					    }
					}
					return false;
				}

				// Below API 21, true when two tasks exist, or one task whose top activity is not
				// from com.oblalio.group.
				if(activityManager.getRunningTasks(2).size() > 1){
					
					return true;
				}else if(activityManager.getRunningTasks(2).size() == 1){
					if(!"com.oblalio.group".equals(activityManager.getRunningTasks(2).get(0).topActivity.getPackageName())){
						return true;
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return false;
		}
		
		public static String string_load_by_id(Context c,int n_id)
		{
			// Resolves a string resource through the context's current configuration; an unknown
			// id throws Resources.NotFoundException.
			return c.getResources().getString(n_id);
		}
		
		public static int screen_px_2_dp(Context c,float px)
		{
			if( c == null )	
				return 0;
			
			// Divides pixels by the density and adds 0.5 before truncating, which rounds positive
			// values half up. For example, 100 px at density 1.5 gives 66.67 + 0.5, so 67. A null
			// context gives 0.
			float scale = c.getResources().getDisplayMetrics().density;
			
			return  (int)(px / scale + 0.5f);
		}
		
		public static int screen_dp_2_px(Context c,float dp)
		{
			if( c == null )	
				return 0;
			
			// Multiplies by the density and rounds the same way. For example, 10 dp at density
			// 2.75 gives 27.5 + 0.5, so 28. Negative inputs truncate toward zero after the +0.5,
			// so -10 dp gives -27.
			float scale = c.getResources().getDisplayMetrics().density;
			
			return  (int)(dp * scale + 0.5f);
		}
		
		public static String uuid_create()
	    {
	    	// Returns 32 lowercase hex characters: the MD5 of a random double's text joined with a
	    	// random UUID. That fixed length is what lets the cache path builders take a
	    	// five-character prefix without a length check.
	    	return get_md5_str(String.valueOf(Math.random()) + UUID.randomUUID().toString());
		}
		
		public static String convert_string_2_db_string(String s)
		{
			// Variant of sqliteEscape that accepts null and turns it into "". replaceAll reads its
			// first argument as a regex, but a single quote has no special meaning there, so the
			// output equals sqliteEscape's.
			if(s==null)
				s = "";
			
			s = s.replaceAll("'", "''");
			
			return s;
		}
		
		public static HashMap<String,Object> get_hash_map()
		{
			return new HashMap<String,Object>();
		}
		
		public static void sleep_ex(int n)
		{
			try
			{
				// An interrupt ends the sleep early. The InterruptedException clears the thread's
				// interrupted status, and it stays cleared when this method returns.
				Thread.sleep(n);
			} catch (InterruptedException e) { }
		}
		
		public static String get_md5_str(String str)
		{
			MessageDigest messageDigest = null;
			try
			{
				// MD5 of the UTF-8 bytes of str as 32 lowercase hex characters. Each byte is
				// masked with 0xFF to drop sign extension and padded to two digits, so a byte of
				// 0x0A becomes "0a" rather than "a".
				messageDigest = MessageDigest.getInstance("MD5");
				messageDigest.reset();
				messageDigest.update(str.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {}
			catch (UnsupportedEncodingException e){}

			byte[] byteArray = messageDigest.digest();
			StringBuffer md5StrBuff = new StringBuffer();

			for (int i = 0; i < byteArray.length; i++) 
			{
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
					md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
				else
					md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}

			return md5StrBuff.toString();
		}
		
		public static String getFileMD5(File file)
		{
	        // Streams the file through MD5 in 1024-byte reads. It returns null when the path is
	        // not a regular file or when a read throws.
	        if (!file.isFile())
	        {
	            return null;
	        }
	        MessageDigest digest = null;
	        FileInputStream in = null;
	        byte buffer[] = new byte[1024];
	        int len;
	        try
	        {
	            digest = MessageDigest.getInstance("MD5");
	            digest.reset();
	            in = new FileInputStream(file);
	            while ((len = in.read(buffer, 0, 1024)) != -1)
	            {
	                digest.update(buffer, 0, len);
	            }
	            in.close();
	        }catch (Exception e)
	        {
	            e.printStackTrace();
	            return null;
	        } finally
	        {
	            if (in != null)
	            {
	                try { in.close(); } catch (IOException e) {}
	            }
	        }
	        // BigInteger with signum 1 reads the digest as a positive number, so no minus sign
	        // appears. Leading zero bits are dropped by toString(16), so the text can be shorter
	        // than 32 characters and may differ from get_md5_str's padded form for the same bytes.
	        BigInteger bigInt = new BigInteger(1, digest.digest());
	        return bigInt.toString(16);
	    }
		
		public static Boolean is_network_ok(Context c)
		{
			// True when any network reported by getAllNetworkInfo is connected, not just the
			// active one that getNetWorkType looks at. A null context or manager gives false.
			if(null == c)	return false;
			
			ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE); 
			if (cm == null) 
				return false;

			NetworkInfo[] ns = cm.getAllNetworkInfo();
			for (NetworkInfo ni : ns)
			{
				// A null entry is skipped. isConnected and the CONNECTED state are both required.
				if (ni != null && ni.isConnected() && ni.getState() == NetworkInfo.State.CONNECTED )
					return true;
			}
			return false;
		}
		
		public static void app_kill_me()
		{
			// Ends this app's process by its own pid and then calls System.exit(0). Callers should
			// assume nothing after a call to this method runs.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		
		public static String getAbsoluteImagePath(Activity activity, Uri uri)
		{
			String imagePath = "";
			String[] proj = { MediaStore.Images.Media.DATA };
			// Resolves a content Uri to a file path through the MediaStore DATA column.
			// managedQuery ties the cursor to the activity's lifecycle. When the query gives null
			// or no rows, uri.getPath() is returned, which is the plain path for a file Uri.
			Cursor cursor = activity.managedQuery(uri, proj, null, null, null);

			if (cursor != null && cursor.getCount() > 0)
			{
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				if (cursor.getCount() > 0)
				{
					imagePath = cursor.getString(column_index);
				}
			} else
			{
				imagePath = uri.getPath();
			}

			return imagePath;
		}
		
		public static boolean is_mobile_nums(String mobiles)
		{
			// Accepts exactly 11 digits whose first three fit one of four prefix groups, followed
			// by eight more digits. 15912345678 matches, 15412345678 does not, and a null argument
			// throws.
			Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$");
			Matcher m = p.matcher(mobiles);

			return m.matches();
		}
		
		public static boolean isChineseByREG(String str)
		 {
			if(str==null)
				return false;
			 
			 // True when the trimmed string contains at least one character in U+4E00..U+9FBF.
			 // find() searches anywhere, so "abc中" returns true; null returns false.
			 Pattern pattern = Pattern.compile("[\\u4E00-\\u9FBF]+");
			 Matcher matcher = pattern.matcher(str.trim());
			 
			 if (matcher.find())
				 return true;
			 
			 return false;
		 }
		
		public static boolean isConSpeCharacters(String string)
		{
			// 去掉我们需要的字符，剩下的就是特殊字符
			String regex = "[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*"; 
			// Repeatedly removes runs made of ideographs in U+4E00..U+9FA5, ASCII letters, digits,
			// hyphens, underscores and whitespace. Because the pattern is applied again at each
			// position, mixed orders such as "a1B" are removed completely. True means no character
			// outside that set remains; "" gives true, and "a!" gives false because "!" is left.
			string = string .replaceAll(regex, "");
			
			return string .length() == 0;
		}
		
		/**
		 * 获取手机串号IMEI
		 * 
		 * @param context
		 * @return
		 */
		public static String getPhoneImei(Context context)
		{
			String str = "";

			// getDeviceId needs phone-state permission and throws SecurityException without it. A
			// null or empty id becomes the literal "na".
			TelephonyManager tm = (TelephonyManager) context .getSystemService(Context.TELEPHONY_SERVICE);
			str = tm.getDeviceId();
			
			return TextUtils.isEmpty(str)?"na":str;
		}
		
		/**
		 * 获取手机的MAC地址
		 * 
		 * @param context
		 * @return
		 */
		public static String getPhoneMacAddress(Context context)
		{
			// Tries the Wi-Fi API first, then reads the wlan0 address file through a cat
			// subprocess, and returns "na" when neither yields text. Any non-empty value from the
			// API is returned as is, without the file fallback. Only IOException is caught, so
			// other failures reach the caller.
			String mac = "";
			
			InputStreamReader inputStreamReader = null;
			LineNumberReader lineNumberReader = null;

			try
			{
				// 通过系统api获取mac地址
				WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = manager.getConnectionInfo();
				mac = info.getMacAddress();

				// 如果有值，表示获取正常
				if (!TextUtils.isEmpty(mac))
				{
					return mac;
				}

				// 没有值，开始读取系统文件
				Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
				inputStreamReader = new InputStreamReader(process.getInputStream());
				lineNumberReader = new LineNumberReader(inputStreamReader);
				String line = lineNumberReader.readLine();
				if (line != null)
				{
					mac = line.trim();
				}

			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				if (inputStreamReader != null)
				{
					try
					{
						inputStreamReader.close();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				if (lineNumberReader != null)
				{
					try
					{
						lineNumberReader.close();
					} catch (Exception e)
					{
						e.printStackTrace();
					}

				}

			}
			return TextUtils.isEmpty(mac)?"na":mac;
		}
		
		/**
		 * 获取手机号码
		 * 
		 * @param context
		 * @return
		 */
		public static String getPhoneNum(Context context)
		{
			TelephonyManager phoneMgr = (TelephonyManager) context .getSystemService(Context.TELEPHONY_SERVICE);
			// Returns the number stored on the SIM through getLine1Number, which needs phone-state
			// permission; null or empty becomes "na".
			String phoneNum = phoneMgr.getLine1Number();
			
			return TextUtils.isEmpty(phoneNum)?"na":phoneNum;
		}
		
		/**
		 * 获取手机Api版本号
		 * 
		 * @return
		 */
		public static String getPhoneApiNum()
		{
			// Returns Build.VERSION.RELEASE, the release text such as "5.1", rather than the
			// integer SDK_INT.
			return Build.VERSION.RELEASE;
		}
		
		/**
		 * 获取手机设备号
		 * 
		 * @return
		 */
		@SuppressLint("DefaultLocale")
		public static String getPhoneEquipmentId()
		{
			// Model string with spaces removed and lowercased in the default locale, so "AB C 12"
			// becomes "abc12".
			String equipmentId = Build.MODEL;
			equipmentId = equipmentId.replaceAll(" ", "");

			return equipmentId.toLowerCase();

		}
		
		/**
		 * 获取网络类型
		 * 
		 * @param context
		 * @return
		 */
		public static String getNetWorkType(Context context)
		{
			// Codes returned: "1" for Wi-Fi, "2" for mobile, "3" when there is no active network,
			// and the initial "na" for an active network of any other type.
			String netType = "na";
			ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			if(info != null)
			{
				if (info.getType() == ConnectivityManager.TYPE_WIFI)
				{
					// wifi
					netType = "1";

				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
				{
					// 手机网络 3g,2g
					netType = "2";
				}
			}else
			{
				netType = "3";
			}
		
			return netType;
		}
		
		public static String get_device_id(Context context)
		{
			String str = "";

			// Tries three sources in order: the telephony device id, the Wi-Fi MAC from WifiInfo,
			// then the wlan0 address file read through cat. It returns the first non-empty one.
			// When all fail it returns "" rather than the "na" used by getPhoneImei and
			// getPhoneMacAddress.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			str =  tm.getDeviceId();
			
			if(TextUtils.isEmpty(str))
			{
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				
	            if ( wifiManager != null )
	            {
	                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	                str = ( wifiInfo == null ? null : wifiInfo.getMacAddress() );
	            }
	            
	            if(TextUtils.isEmpty(str))
				{
	            	InputStreamReader inputStreamReader = null;
	    		    LineNumberReader lineNumberReader = null;
	    		         
	    		    try
	    		    {
	    		        Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
	    		        inputStreamReader = new InputStreamReader(process.getInputStream());
	    		        lineNumberReader = new LineNumberReader(inputStreamReader);
	    		        String line = lineNumberReader.readLine();
	    		        if(line != null)
	    		        {
	    		        	str = line.trim();
	    		        }
	    		    
	    		    } catch (IOException e)
	    		    {
	    		       e.printStackTrace();
	    		    } finally
	    		    {
	    		        if(inputStreamReader!=null)
	    		        {
	    		            try {
	    		            	inputStreamReader.close();
	    		            } catch(Exception e)
	    		            {
	    		            	e.printStackTrace();
	    		            }
	    		        }   
	    		        if(lineNumberReader != null)
	    		        {
	    		        	try {
	    		                lineNumberReader.close();
	    		            } catch(Exception e)
	    		            {
	    		            	e.printStackTrace();
	    		            }
	    		        }
	    		        
	    		        
	    		    }
				}
			}
			
			return str==null?"":str;
		}
		
		/**
		 * 隐藏软键盘
		 * @param activity
		 */
		public static void input_method_hide_secode(final Activity activity)
		{
			// peekDecorView returns null when the window has no decor yet, and the window token is
			// null until the view is attached. Either case skips the hide call.
			View vs = activity.getWindow().peekDecorView();
			if (vs != null && vs.getWindowToken() != null)
			{
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(vs.getWindowToken(), 0);
			}
		}
		/**
		 * 隐藏软键盘(可用于Activity，Fragment)
		 * @param c  上下文
		 * @param v  当前Activity中的任意view对象
		 */
		public static void input_method_hide(Context c,View v) 
		{
			// v only supplies the window token, so any attached view in the same window works.
			InputMethodManager inputMethodManager = (InputMethodManager) c.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		/**
		 * 显示软键盘
		 * @param c     上下文
		 * @param view  显示软键盘的edittext view
		 */
		public static void input_method_show(Context c,View view)
		{
			// The view is made focusable and given focus first, because showSoftInput acts on the
			// view that currently has input focus.
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
			InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, 0);
		}
		
		/**
		 * 判断软键盘是否显示
			 * @param context
			 * @return
			 */
		public static boolean input_method_is_show(final Context context)
		{
			boolean isOpen = false;
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// isActive() with no argument reports whether any view in this process is the input
			// method's current target. That is not the same as the keyboard being visible on
			// screen.
			isOpen = imm.isActive();
			return isOpen;
		}
		/**
		 * 隐藏软键盘，成功隐藏后再显示
			 * @param context
			 * @param editText
			 * @return
			 */
		public static boolean input_method_is_show(final Context context,EditText editText)
		{
			boolean flag = false;
			
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The result of hideSoftInputFromWindow serves as a visibility probe: it is true only
			// when the keyboard was showing and got hidden, and then the keyboard is shown again
			// at once. False means nothing was hidden, and nothing is reopened.
			flag = imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);// 隐藏软键盘
			if(flag==true){
			imm.showSoftInput(editText, 0);// 显示软键盘
			return true;
			}
			return false;
		}
		
		public static String change_chat_time(long time_long)
		{
			String s = "";
			
			// Formats time_long against the device clock and returns null for 0. Within the same
			// hour, one to five minutes back gives "N分钟前". Other times earlier today give
			// "今天H:MM". The previous day number of the same month gives "昨天H:MM". Everything else
			// gives an unpadded year-month-day.
			if( 0 == time_long )
				return null;
			
			try
			{
				Calendar calendar = Calendar.getInstance();
				Calendar current_calendar = Calendar.getInstance();
				calendar.setTimeInMillis(time_long);
				current_calendar.setTimeInMillis(System.currentTimeMillis());
				
				int year                    = calendar.get(Calendar.YEAR);
				int moneth                  = calendar.get(Calendar.MONTH) + 1;
				int day                     = calendar.get(Calendar.DATE);
				int hours                   = calendar.get(Calendar.HOUR_OF_DAY);
				int minutes                 = calendar.get(Calendar.MINUTE);
				
				int current_year            = current_calendar.get(Calendar.YEAR);
				int current_moneth          = current_calendar.get(Calendar.MONTH) + 1;
				int current_day             = current_calendar.get(Calendar.DATE);
				int current_hours           = current_calendar.get(Calendar.HOUR_OF_DAY);
				int current_minutes         = current_calendar.get(Calendar.MINUTE);
				
				if(year == current_year )
				{
					if( moneth == current_moneth )
					{
						if(day == current_day)
						{
							if( hours == current_hours )
							{
								if( minutes == current_minutes )
									s = "刚刚";
								else
								{
									// Example: 10:03 seen at 10:07 gives "4分钟前", while 10:01 seen
									// at 10:09 falls through to the clock form. A time later in
									// the current hour than now counts as just now.
									if(current_minutes - minutes >= 1)
									{
										if( minutes + 1 == current_minutes || minutes - current_minutes >= 1 && minutes - current_minutes < 2 )
											s = "1分钟前";
										else if( minutes + 2 == current_minutes || minutes - current_minutes >= 2 && minutes - current_minutes < 3 )
											s = "2分钟前";
										else if( minutes + 3 == current_minutes || minutes - current_minutes >= 3 && minutes - current_minutes < 4 )
											s = "3分钟前";
										else if( minutes + 4 == current_minutes || minutes - current_minutes >= 4 && minutes - current_minutes < 5 )
											s = "4分钟前";
										else if( minutes + 5 == current_minutes || minutes - current_minutes >= 5 && minutes - current_minutes < 6 )
											s = "5分钟前";
										else
											s = "今天" + hours + ":" + (minutes>=10?(minutes):("0" + minutes));
									} else
										s = "刚刚";
								}
							} else
							{
								// Hours are not padded but minutes are, so 9:05 prints as
								// "今天9:05".
								s = "今天" + hours + ":" + (minutes>=10?(minutes):("0" + minutes));
							}
						} else if(day+1 == current_day)
						{
							s = "昨天" + hours + ":" + (minutes>=10?(minutes):("0" + minutes));
						} else
						{
							s = year + "-" + moneth + "-" + day;
						}
					} else
					{
						s = year + "-" + moneth + "-" + day;
					}
					
				} else
				{
					s = year + "-" + moneth + "-" + day;
				}
				
			} catch( Exception e ) {e.printStackTrace(); }
			
			return s;
		}
		
		//聊天设置时间
		public static String topicrMainReplypShowTime(long time_long)
		{
			
			// Formats an absolute local time as year年month月day日 H:MM with the minutes padded to
			// two digits. The seconds value read below is not part of the output.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time_long);
			
			int year                    = calendar.get(Calendar.YEAR);
			int moneth                  = calendar.get(Calendar.MONTH) + 1;
			int day                     = calendar.get(Calendar.DATE);
			int hours                   = calendar.get(Calendar.HOUR_OF_DAY);
			int minutes                 = calendar.get(Calendar.MINUTE);
			int sendcods                 = calendar.get(Calendar.SECOND);

			String s = year +"年"+moneth+"月"+day+"日"+" "+hours +":"
					+(minutes>=10?(minutes):("0" + minutes));
			
			return s;
		}
		
		public static String chatTime(long localTime, long serverTime){
			  // Like change_chat_time, but measured against serverTime and in seconds. It also
			  // treats the last day of a month or year followed by the first day of the next as
			  // yesterday. Returns null for 0, and "" if an exception is caught.
			  String s = "";
				
				if( 0 == localTime )
					return null;
				
				try
				{
					SimpleDateFormat sdf = new SimpleDateFormat("dd");
					
					Calendar calendar = Calendar.getInstance();
					Calendar current_calendar = Calendar.getInstance();
					calendar.setTimeInMillis(localTime);
					current_calendar.setTimeInMillis(serverTime);
					
					int year                    = calendar.get(Calendar.YEAR);
					int moneth                  = calendar.get(Calendar.MONTH) + 1;
					int day                     = calendar.get(Calendar.DATE);
					int hours                   = calendar.get(Calendar.HOUR_OF_DAY);
					int minutes                 = calendar.get(Calendar.MINUTE);
					int seconds                 = calendar.get(Calendar.SECOND);
					
					int current_year            = current_calendar.get(Calendar.YEAR);
					int current_moneth          = current_calendar.get(Calendar.MONTH) + 1;
					int current_day             = current_calendar.get(Calendar.DATE);
					int current_hours           = current_calendar.get(Calendar.HOUR_OF_DAY);
					int current_minutes         = current_calendar.get(Calendar.MINUTE);
					int current_sendcods         = current_calendar.get(Calendar.SECOND);
					if(year == current_year )
					{
						if( moneth == current_moneth )
						{
							if(day == current_day)
							{
								if( hours == current_hours )
								{
									//当年 当月 当日 当小时 
									int cha = Math.abs(current_minutes*60+current_sendcods-(minutes*60+seconds));
									if (cha <= 30) {
										s = "刚刚";
									}else{
										s = (cha/60==0?1:cha/60)+"分钟前";
									}
									
								}else{
									//当年 当月 当日 不同小时
									if(hours != current_hours)
									{
										// Both times are seconds since midnight. For 08:50:00
										// against 10:20:00 the gap is 5400 s, so "1小时前" in whole
										// hours. Ten hours or more falls back to today's clock
										// time.
										int cha = Math.abs(((current_hours*60+current_minutes)*60+current_sendcods)-((hours*60+minutes)*60+seconds));
										if (cha <= 30 ) {
											s = "刚刚";
										}else if(cha > 30 && cha < 3600){
											s = (cha/60==0?1:cha/60)+"分钟前";
										}else if(cha >= 3600 && cha < 3600*10){
											s = cha/60/60 + "小时前";
										}else{
											s =  "今天" + hours + ":" + (minutes>=10?(minutes):("0" + minutes));
										}
									} 
								}
							} else if(day+1 == current_day)
							{
								//当年 当月 昨天
								int cha = Math.abs((((current_hours+24)*60+current_minutes))*60+current_sendcods-((hours*60+minutes)*60+seconds));
								if (cha <= 30) {
									s = "刚刚";
								}else if(cha > 30 && cha < 3600){
									s = (cha/60==0?1:cha/60)+"分钟前";
								}else if(cha >= 3600 && cha < 3600*10){
									s = cha/60/60 + "小时前";
								}else{
									s = "昨天" + hours + ":" + (minutes>=10?(minutes):("0" + minutes));
								}
							} else
							{
								s = moneth+"月"+day+"日";
							}
						} else 	if(year == current_year && moneth != current_moneth)
						{	
							//获取到当前月的最后一天
							calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
							String lastDayOfMonth = sdf.format(calendar.getTime());
							
							if((moneth+1) == current_moneth && String.valueOf(day).equals(lastDayOfMonth) && current_day ==1)
							{
								//当年 昨天
								int cha = Math.abs((((current_hours+24)*60+current_minutes))*60+current_sendcods-((hours*60+minutes)*60+seconds));
								if (cha <= 30) {
									s = "刚刚";
								}else if(cha > 30 && cha < 3600){
									s = (cha/60==0?1:cha/60)+"分钟前";
								}else if(cha >= 3600 && cha < 3600*10){
									s = cha/60/60 + "小时前";
								}else{
									s = moneth+"月"+day+"日";
								}
							}else 
							{
								s = moneth+"月"+day+"日";
							}
							
						}
						}else
					{
						//获取到当前月的最后一天
						calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
						String lastDayOfMonth = sdf.format(calendar.getTime());
						
						// Only the last day of December seen on the first day of January takes the
						// seconds-based wording. Any other earlier-year time shows the full year
						// form.
						if((year+1) == current_year && (moneth==12) && (current_moneth == 1) && 
								String.valueOf(day).equals(lastDayOfMonth) && current_day ==1)
						{
							int cha = Math.abs((((current_hours+24)*60+current_minutes))*60+current_sendcods-((hours*60+minutes)*60+seconds));
							if (cha <= 30) {
								s = "刚刚";
							}else if(cha > 30 && cha < 3600){
								s = (cha/60==0?1:cha/60)+"分钟前";
							}else if(cha >= 3600 && cha < 3600*10){
								s = cha/60/60 + "小时前";
							}else{
								s = year+"年"+moneth+"月"+day+"日";
							}
						}else{
							s = year+"年"+moneth+"月"+day+"日";
						}
						
					}
				} catch( Exception e ) {e.printStackTrace(); }
				
				return s;
		}
		
		/**
		 * Server-time variant that ends in a relative count. Up to 60 s it reports seconds with
		 * "秒前", then minutes, hours, and days with "天前". Within a month, day counts come from
		 * current_day - day; across months or years they come from getTimeDifference.
		 */
		@SuppressLint("SimpleDateFormat")
		public static String change_chat_time(long time_long,long server_time)
		{
			String s = "";
			
			if( 0 == time_long )
				return null;
			
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat("dd");
				
				Calendar calendar = Calendar.getInstance();
				Calendar current_calendar = Calendar.getInstance();
				calendar.setTimeInMillis( time_long );
				current_calendar.setTimeInMillis(server_time);
				
				int year                    = calendar.get(Calendar.YEAR);
				int moneth                  = calendar.get(Calendar.MONTH) + 1;
				int day                     = calendar.get(Calendar.DATE);
				int hours                   = calendar.get(Calendar.HOUR_OF_DAY);
				int minutes                 = calendar.get(Calendar.MINUTE);
				int seconds                 = calendar.get(Calendar.SECOND);
				
				int current_year            = current_calendar.get(Calendar.YEAR);
				int current_moneth          = current_calendar.get(Calendar.MONTH) + 1;
				int current_day             = current_calendar.get(Calendar.DATE);
				int current_hours           = current_calendar.get(Calendar.HOUR_OF_DAY);
				int current_minutes         = current_calendar.get(Calendar.MINUTE);
				int current_sendcods         = current_calendar.get(Calendar.SECOND);
				if(year == current_year )
				{
					if( moneth == current_moneth )
					{
						if(day == current_day)
						{
							if( hours == current_hours )
							{
								//当年 当月 当日 当小时 
								int cha = Math.abs(current_minutes*60+current_sendcods-(minutes*60+seconds));
								// In the same hour, 0 to 60 seconds gives "N秒前", including "0秒前".
								// Larger gaps are whole minutes, since an in-hour gap stays below
								// 3600.
								if (cha <= 60) {
									s = cha+"秒前";
								}else{
									s = (cha/60==0?1:cha/60)+"分钟前";
								}
								
							}else{
								//当年 当月 当日 不同小时
								if(hours != current_hours)
								{
									// Different hour on the same day: 61 to 3599 s gives minutes.
									// Anything longer gives whole hours with no upper cutoff,
									// unlike chatTime.
									int cha = Math.abs(((current_hours*60+current_minutes)*60+current_sendcods)-((hours*60+minutes)*60+seconds));
									if (cha <= 60) {
										s = cha+"秒前";
									}else if(cha > 30 && cha < 3600){
										s = (cha/60==0?1:cha/60)+"分钟前";
									}else{
										s =  cha/60/60 + "小时前";
									}
								} 
							}
						} else if(day+1 == current_day)
						{
							//当年 当月 昨天
							int cha = Math.abs((((current_hours+24)*60+current_minutes))*60+current_sendcods-((hours*60+minutes)*60+seconds));
							if (cha <= 60) {
								s = cha+"秒前";
							}else if(cha > 30 && cha < 3600){
								s = (cha/60==0?1:cha/60)+"分钟前";
							}else if(cha >= 3600 && cha < 3600*10){
								s = cha/60/60 + "小时前";
							}else{
								// After more than ten hours across midnight, the count is
								// current_day - day, which is 1 in this branch.
								int len = current_day-day;
								s = len+"天前";
							}
						} else
						{
							// An earlier day in the same month uses the plain difference of day
							// numbers. The 3rd seen on the 10th gives "7天前", whatever the hours.
							int len = current_day-day;
							s = len+"天前";
						}
					} else 	if(year == current_year && moneth != current_moneth)
					{	
						//获取到当前月的最后一天
						calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
						String lastDayOfMonth = sdf.format(calendar.getTime());
						
						if((moneth+1) == current_moneth && String.valueOf(day).equals(lastDayOfMonth) && current_day ==1)
						{
							//当年 昨天
							int cha = Math.abs((((current_hours+24)*60+current_minutes))*60+current_sendcods-((hours*60+minutes)*60+seconds));
							if (cha <= 60) {
								s = cha+"秒前";
							}else if(cha > 30 && cha < 3600){
								s = (cha/60==0?1:cha/60)+"分钟前";
							}else if(cha >= 3600 && cha < 3600*10){
								s = cha/60/60 + "小时前";
							}else{
								// These date-only strings do not fit the "yyyy-MM-dd HH:mm"
								// pattern getTimeDifference parses, so it returns its default of
								// 1. That matches the one-day gap this branch stands for.
								String md1 = year + "-" + moneth + "-" + day;
								String md2 = current_year + "-" + current_moneth + "-" + current_day;
								int len = getTimeDifference(md1, md2);
								s = len+"天前";
							}
						}else {
							
							// Both strings carry H:MM, so they parse. The count is the number of
							// whole 24-hour periods between them: two times 59 hours apart give 2.
							String md1 = year + "-" + moneth + "-" + day+" "+hours +":"
									+(minutes>=10?(minutes):("0" + minutes));
							String md2 = current_year + "-" + current_moneth + "-" + current_day+" "+current_hours +":"
									+(current_minutes>=10?(current_minutes):("0" + current_minutes));
							int len = getTimeDifference(md1, md2);
							s = len+"天前";
						}
						
					}
					}else
				{
					String md1 = year + "-" + moneth + "-" + day+" "+hours +":"
							+(minutes>=10?(minutes):("0" + minutes));
					String md2 = current_year + "-" + current_moneth + "-" + current_day+" "+current_hours +":"
							+(current_minutes>=10?(current_minutes):("0" + current_minutes));
					int len = getTimeDifference(md1, md2);
					s = len+"天前";
				}
			} catch( Exception e ) {e.printStackTrace(); }
			
			return s;
		}

		public static int getTimeDifference(String date1, String date2) {
			int len=1;
			try {
				// Parses both strings as "yyyy-MM-dd HH:mm" in the default time zone and returns
				// the whole days from date1 to date2, truncated toward zero; the result is
				// negative when date2 is earlier. Lenient parsing also accepts unpadded month, day
				// and hour digits. Any failure, including a parse error, returns 1.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date d1 = sdf.parse(date1);
				Date d2 = sdf.parse(date2);
				Calendar c1  = Calendar.getInstance();
				c1.setTime(d1);
				Calendar c2=  Calendar.getInstance();
				c2.setTime(d2);
				long mos1=c1.getTimeInMillis();
				long mos2=c2.getTimeInMillis();
				
				// Integer division truncates, so 47 hours 59 minutes gives 1 day. A day count
				// outside the int range would make parseInt throw, which also returns 1.
				long days = ((mos2 - mos1)/(1000*60*60*24));
				
				
				len=Integer.parseInt(String.valueOf(days));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return len;
		}
		
		public static String change_im_time(long time_long,long server_time)
		{
			// Same rules as the device-clock change_chat_time but measured against server_time. It
			// puts a space after "今天" and "昨天", giving "今天 9:05".
			String s = "";
			
			if( 0 == time_long )
				return null;
			
			try
			{
				Calendar calendar = Calendar.getInstance();
				Calendar current_calendar = Calendar.getInstance();
				calendar.setTimeInMillis(time_long);
				current_calendar.setTimeInMillis(server_time);
				
				int year                    = calendar.get(Calendar.YEAR);
				int moneth                  = calendar.get(Calendar.MONTH) + 1;
				int day                     = calendar.get(Calendar.DATE);
				int hours                   = calendar.get(Calendar.HOUR_OF_DAY);
				int minutes                 = calendar.get(Calendar.MINUTE);
				
				int current_year            = current_calendar.get(Calendar.YEAR);
				int current_moneth          = current_calendar.get(Calendar.MONTH) + 1;
				int current_day             = current_calendar.get(Calendar.DATE);
				int current_hours           = current_calendar.get(Calendar.HOUR_OF_DAY);
				int current_minutes         = current_calendar.get(Calendar.MINUTE);
				
				if(year == current_year )
				{
					if( moneth == current_moneth )
					{
						if(day == current_day)
						{
							if( hours == current_hours )
							{
								if( minutes == current_minutes )
									s = "刚刚";
								else
								{
									if(current_minutes - minutes >= 1)
									{
										if( minutes + 1 == current_minutes || minutes - current_minutes >= 1 && minutes - current_minutes < 2 )
											s = "1分钟前";
										else if( minutes + 2 == current_minutes || minutes - current_minutes >= 2 && minutes - current_minutes < 3 )
											s = "2分钟前";
										else if( minutes + 3 == current_minutes || minutes - current_minutes >= 3 && minutes - current_minutes < 4 )
											s = "3分钟前";
										else if( minutes + 4 == current_minutes || minutes - current_minutes >= 4 && minutes - current_minutes < 5 )
											s = "4分钟前";
										else if( minutes + 5 == current_minutes || minutes - current_minutes >= 5 && minutes - current_minutes < 6 )
											s = "5分钟前";
										else
											s = "今天 " + hours + ":" + (minutes>=10?(minutes):("0" + minutes));
									} else
										s = "刚刚";
								}
							} else
							{
								s = "今天 " + hours + ":" + (minutes>=10?(minutes):("0" + minutes));
							}
						} else if(day+1 == current_day)
						{
							s = "昨天 " + hours + ":" + (minutes>=10?(minutes):("0" + minutes));
						} else
						{
							s = year + "-" + moneth + "-" + day;
						}
					} else
					{
						s = year + "-" + moneth + "-" + day;
					}
					
				} else
				{
					s = year + "-" + moneth + "-" + day;
				}
				
			} catch( Exception e ) {e.printStackTrace(); }
			
			return s;
		}
		
		public static String[] getYearmdhm()
		{
			// Current local year, month (1-based), day, hour (0-23) and minute as strings, in that
			// order. The "0" defaults remain only if Calendar throws.
			String time[] = {"0","0","0","0","0"};
			
			try
			{
				Calendar calendar = Calendar.getInstance();
				
				int year                    = calendar.get(Calendar.YEAR);
				int moneth                  = calendar.get(Calendar.MONTH) + 1;
				int day                     = calendar.get(Calendar.DATE);
				int hours                   = calendar.get(Calendar.HOUR_OF_DAY);
				int minutes                 = calendar.get(Calendar.MINUTE);
				
				time[0] = "" + year;
				time[1] = "" + moneth;
				time[2] = "" + day;
				time[3] = "" + hours;
				time[4] = "" + minutes;
			} catch( Exception e ) {e.printStackTrace(); }
			
			return time;
		}
		
		public static void copy_text_2_Clipboard(final Context c,final String str)
		{
			// The system service object is cast to the older android.text.ClipboardManager type,
			// and setText replaces the current clip with plain text.
			ClipboardManager clipBoard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE); 
			clipBoard.setText(str); 
		}
		
		public static boolean is_system_had_root() 
		{
			int snapshot_type = -1; 
			
			// && evaluates left to right, so su is spawned even when screencap is absent. The
			// result is true if either the su-plus-screencap test passes or the framebuffer device
			// is readable. snapshot_type only carries which test passed into the return.
			if(getRootAhth() && is_system_snapshot_ok())
			{
				snapshot_type = 0;
			} else
			{
				File su = new File("/dev/graphics/fb0");
				if ( su.exists() && su.canRead() )
					snapshot_type = 1;
				else
					snapshot_type = -1;
			}
			
			return ( snapshot_type != -1 )?true:false;
		}
		
		public static boolean getRootAhth()
		{
			// Spawns su, sends exit, and returns true only when su exits with status 0. waitFor
			// blocks the calling thread until su ends. An exception is logged and leaves the
			// result false.
			boolean m_result = false;
			Process process = null;
			DataOutputStream os = null;
			
			try
			{
				process = Runtime.getRuntime().exec("su");
				os = new DataOutputStream(process.getOutputStream());
				os.writeBytes("exit\n");
				os.flush();
				m_result = (process.waitFor() != 0)?false:true;
				
			} catch (Exception e)
			{
				Log.d("*** DEBUG ***", "Unexpected error - Here is what I know: "+e.getMessage());
			} finally
			{
				try
				{
					if (os != null)
					{
						os.close();
					}
					process.destroy();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return m_result;
		}
				
		public static float get_device_target_density(final Activity activity)
		{
			// Density scale of the default display, such as 1.0 for mdpi or 2.0 for xhdpi; 0 for a
			// null activity.
			if( activity == null )	
				return  0;
			
			DisplayMetrics outMetrics = new DisplayMetrics();   
			Activity mContext = activity;  
			mContext.getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
				
			return  outMetrics.density;
		}
		
		public static int  get_densityDpi(final Context c)
		{
			DisplayMetrics outMetrics = new DisplayMetrics();   
			
				// Reads densityDpi from the context's resources rather than from a display, so it
				// follows the resource configuration in use.
				return c.getResources().getDisplayMetrics().densityDpi;
		}
		
		public static boolean is_package_in_task(final Context c,String packageName) 
		{
			// Compares packageName with each running app process name. An app whose process name
			// differs from its package, such as one with a ":name" suffix, is not found. A null
			// list gives false.
			ActivityManager wm = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> mlist = wm.getRunningAppProcesses();
			if (mlist != null)
			{
				for (ActivityManager.RunningAppProcessInfo info : mlist) 
				{
					if(info != null){
						if (info.processName.equals(packageName))
						{
							return true;
						}
					}
				}
			}
			
			return false;
		}
		
		public static String get_package_is_in_top(final Context c)
		{
			// Returns the package of the base activity of the first task, not of its top activity.
			// Up to 100 tasks are requested but only the first is read, and the list must not be
			// empty, since get(0) has no size check.
			ActivityManager wm = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> mlist = wm.getRunningTasks(100);
			String packageName = null;
			
			if (mlist != null)
			{
				ActivityManager.RunningTaskInfo info = mlist.get(0);
				packageName = info.baseActivity.getPackageName();
			}
			
			return packageName;
		}
		
		/**
		 * 用于判断是否在本应用的activity中
		 * @param context
		 * @return
		 */
		public static boolean isAction(Context context)
		{
			// True when the top activity of the most recent task belongs to this package; an empty
			// task list gives false.
			ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks=am.getRunningTasks(1);
			if(!tasks.isEmpty())
			{
				ComponentName topActivity=tasks.get(0).topActivity;
				if(topActivity.getPackageName().equals(context.getPackageName()))
					return true;
			}
			return false;
		}

		/**
		 * 播放一个音乐
		 * @param context
		 * @param res
		 */
		static public void playMusic(Context context, int res){
			// Creates a player for the raw resource and starts it. The completion listener resets
			// and releases it, so each call's player lives until its sound ends. res must name a
			// playable resource, because create returns null otherwise.
			MediaPlayer mMediaPlayer=MediaPlayer.create(context, res);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.reset();
					mp.release();
				}
			});
		}

		public static long getAmrDuration(File file) throws IOException
		{
			// Walks the file frame by frame from byte offset 6. Each frame's header byte picks a
			// packedSize entry, and that entry plus one is the step to the next frame. The result
			// adds 20 ms per frame to duration. The file is opened in "rw" mode, so a missing file
			// is created empty, and a missing or empty file gives -1.
			long duration = -1;
			// 根据每帧的长度计算帧数，每帧20ms
			int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
			RandomAccessFile rndmfile = null;
			
			int sendcond_Vox = 0;
			
			try
			{
				rndmfile = new RandomAccessFile(file,"rw");
				long length = file.length();
				int pos = 6;
				int frameCount = 0;
				int packedPos = -1;
				byte[] datas = new byte[1];

				// pos <= length lets the loop try one read exactly at end of file. That failed
				// read sets duration to (length - 6) / 650 in integer division. A walk that steps
				// past the end never makes that read, so duration keeps its starting -1.
				while (pos <= length)
				{
					rndmfile.seek(pos);
					if (rndmfile.read(datas, 0, 1) != 1)
					{
						duration = length > 0 ? ((length - 6) / 650) : 0;
						break;
					}
					
					// Bits 3 to 6 of the header byte select the table entry. Index 7 gives a step
					// of 31 + 1 = 32 bytes, so a 70-byte file holding two such frames ends at pos
					// 70: duration 64 / 650 = 0, plus 40 ms.
					packedPos = (datas[0] >> 3) & 0x0F;
					pos += packedSize[packedPos] + 1;
					
					frameCount++;
				}
				sendcond_Vox = frameCount * 20;
				duration += sendcond_Vox;
			} finally
			{
				if (rndmfile != null)
				{
					rndmfile.close();
				}
			}
			
			return duration;
		}
		
		public static String getMiuiVersion() {  
		    String line;  
		    BufferedReader input = null;  
		    try {  
		        // Reads one system property through a getprop subprocess and returns its first
		        // output line. It returns null on an I/O error or when the subprocess prints
		        // nothing.
		        Process p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");  
		        input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);  
		        line = input.readLine();  
		        input.close();  
		        return line;
		    } catch (IOException ex) { 
		    } finally {  
		        if (input != null) {  
		            try {  
		                input.close();  
		            } catch (IOException e) {  
		            }  
		        }  
		    }  
		    return null;
		}  
		/**
		 * 获取miui的详细版本 如：5.5.15 或者V6.6.15
		 * @return
		 */
		public static String getMiuiDetailVersion() {  
		    String line;  
		    BufferedReader input = null;  
		    try {  
		        // Same subprocess read for the standard Android build incremental-version
		        // property.
		        Process p = Runtime.getRuntime().exec("getprop ro.build.version.incremental");  
		        input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);  
		        line = input.readLine();  
		        input.close();  
		        return line;
		    } catch (IOException ex) { 
		    } finally {  
		        if (input != null) {  
		            try {  
		                input.close();  
		            } catch (IOException e) {  
		            }  
		        }  
		    }  
		    return null;  
		}
		/**
		 * 是否是小米设备
		 */
		public static boolean isXiaomiDevice()
		{
			boolean  flay=false;
			
			// Build.MANUFACTURER is lowercased with a fixed locale before the comparison, so the
			// result does not depend on letter case or on the device's default locale.
			String  manufacturer = (Build.MANUFACTURER).toLowerCase(Locale.CHINA);
			
			if("xiaomi".equals(manufacturer))
			{
				flay=true;
			}
			return flay;
		}
		/**
		 * 是否小米note的 设备
		 */
		public static boolean isXiaomiNote()
		{
			
			// The manufacturer check must pass first. Then the lowercased model must start with
			// one of two prefixes.
			if(isXiaomiDevice())
			{
				if((Build.MODEL).toLowerCase(Locale.CHINA).startsWith("mi note")||
						(Build.MODEL).toLowerCase(Locale.CHINA).startsWith("xiaomi note")){
					return true;
				}
			}
			return false;
		}
		
		/**
		 * 赋予root权限
		 * 
		 * @param pkgCodePath
		 *            apk包路径
		 * @return
		 */
		public static boolean getRootPermission(String pkgCodePath) {
			// Runs "chmod 755 <pkgCodePath>" in an su shell; the path reaches the shell unquoted.
			// Success needs su to exit with 0 and to print nothing on stderr. Any stderr text,
			// such as a chmod error message, turns the result false, and any exception gives
			// false.
			Process process = null;
			DataOutputStream os = null;
			BufferedReader br = null;
			boolean success = false;

			try {
				String cmd = "chmod 755 " + pkgCodePath;
				process = Runtime.getRuntime().exec("su"); // 切换到root帐号
				os = new DataOutputStream(process.getOutputStream());
				os.write(cmd.getBytes());
				os.writeBytes("\n");
				os.flush();
				os.writeBytes("exit\n");
				os.flush();

				int value = process.waitFor();

				if (value == 0) {
					success = true;
					StringBuilder errorMsg = new StringBuilder();
					br = new BufferedReader(new InputStreamReader(process
							.getErrorStream()));
					String line;
					while ((line = br.readLine()) != null) {
						errorMsg.append(line);
					}

					String s = errorMsg.toString().trim();
					if (s.length() != 0) {
						success = false;
					}
				}

			} catch (Exception e) {
				success = false;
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

			return success;
		}
		
		/**
		 * 判断是否手机root 权限
		 * @return
		 */
        public static boolean isRooted() 
        {
        	// Returns true when an su file exists in any of three fixed locations, checked in
        	// order. It checks existence only, not whether the file can run or grants root.
        	String locations[] = new String[]{"system/bin","system/xbin","data/bin"};
        	String cmd = "ls -l /%s/su";
        	
        	boolean found= false;
        	
        	if (new File("/system/bin/su").exists())
			{
        		cmd = String.format(cmd,locations[0]);
        		found = true;
			} else if (new File("/system/xbin/su").exists())
			{
				cmd = String.format(cmd,locations[1]);
				found = true;
			} else if(new File("/data/bin/su").exists())
			{
				cmd = String.format(cmd,locations[2]);
				found = true;
			}
        	else found =false;
        	
        	return found == true?true:false;
        }
        
        public static boolean isGetRoot()
        {  
             // True when su starts and exits with status 0 after receiving exit. Any exception,
             // including su being absent, gives false.
             boolean root = false;  
             Process mProcess = null;  
             DataOutputStream mOs = null;  
             try {  
                 mProcess = Runtime.getRuntime().exec("su");  
                 mOs = new DataOutputStream(mProcess.getOutputStream());  
                 mOs.write("exit\n".getBytes());  
                 mOs.flush();  
                 int result = mProcess.waitFor();  
                 if (result == 0) {  
                     root = true;  
                 }  
             } catch (Exception e) {  
             }  
             return root;  
        }
		  
		//获得sd卡剩余容量，即可用大小  
		public  static long getSDFreeSize(){  
		    // getBlockSize and getAvailableBlocks return int; the long locals widen them before
		    // multiplying, so the product does not overflow. The bytes are divided by 1024 twice,
		    // giving whole megabytes rounded down: 5000 blocks of 4096 bytes are 20,480,000 bytes,
		    // which is 19 MB.
		    File path = Environment.getExternalStorageDirectory();  
		    StatFs sf = new StatFs(path.getPath());  
		    long blockSize = sf.getBlockSize();  
		    long freeBlocks = sf.getAvailableBlocks();  
		    return (freeBlocks * blockSize)/1024 /1024; /*单位MB*/  
		}  
	}
}
