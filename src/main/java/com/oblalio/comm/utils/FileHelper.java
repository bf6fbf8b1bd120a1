/*
 * Groups file and storage helpers: existence checks, recursive delete, recursive size totals, size
 * formatting, free-space queries, cache clearing, and launching or probing other installed
 * packages. The timed cache clear is split into two steps that share the static arrayFiles list.
 * ClearFilePath walks a tree and collects files unmodified for more than seven days.
 * timingClearCache then deletes each collected file and empties the list. A caller that runs
 * ClearFilePath alone leaves its results in the list for the next cleaner.
 */
package com.oblalio.comm.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;


public class FileHelper {

    /**
     * This list lives across calls: ClearFilePath appends to it, and timingClearCache drains it
     * and then clears it.
     */
    private static List<File> arrayFiles = new ArrayList<File>();

    public static boolean fileExist(String file_path) {
        File file = new File(file_path);
        return file.exists();
    }

    public static boolean folderExist(String folderPath) {
        File file = new File(folderPath);
        return (file.exists() || file.isDirectory());
    }

    /**
     * 递归删除文件
     */
    public static void deleteFolder(String path) {
        deleteFolder(new File(path));
    }

    /**
     * The walk is depth-first, so children are removed before their parent, because File.delete
     * only removes empty directories. A path that is neither a file nor a directory, such as a
     * missing one, is ignored. Results of delete are not checked.
     */
    public static void deleteFolder(File file) {
        // 文件直接删除，目录递归删除
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // 判断目录下是否有文件 有则递归 无则删除空目录
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
            } else {
                for (int i = 0; i < childFiles.length; i++) {
                    deleteFolder(childFiles[i]);
                }
                file.delete();
            }
        }
    }

    // 取得文件夹大小
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String getFormatSize(long size) {
        // Units are powers of 1024. For example, 1536 bytes gives kiloByte 1.5 and megaByte about
        // 0.0015, which is below 1, so the result is "1.50KB". Zero gives "0.00KB".
        double kiloByte = size / 1024.0;
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString makes the BigDecimal start from the double's short
            // decimal form. HALF_UP then rounds to two places, so 1.005 becomes "1.01".
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            // For example, 5,242,880 bytes gives megaByte 5.0, so the result is "5.00MB".
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // This is reached only when the value is at least 1024 GB.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 外部存储剩余空间（字节）
     */
    @SuppressWarnings("deprecation")
    public static long getSDAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are the free block count times the block size, for example 1,000,000 blocks ×
        // 4096 = 4,096,000,000. Both are long, so the product is computed in long.
        return (availableBlocks * blockSize);
    }

    /**
     * 安装包存放位置所在存储的剩余空间（字节）
     */
    @SuppressWarnings("deprecation")
    public static long getSDAvailableSize(Context context) {
        String downloadPath = "";
        // The value "sd" tries getSDPath(context, true) first and falls back to false if that is
        // empty; any other value goes straight to false.
        String statue = c_preference.get(context, "installation_pack_position");

        if("sd".equals(statue)){
            downloadPath = c_helper.c_file.getSDPath(context, true);
            if (TextUtils.isEmpty(downloadPath)) {
                downloadPath = c_helper.c_file.getSDPath(context, false);
            }
        }else {
            downloadPath = c_helper.c_file.getSDPath(context, false);
        }

        long blockSize = 0, availableBlocks = 0;
        if (!TextUtils.isEmpty(downloadPath)) {
            // Cuts at the last separator followed by the apk root name, keeping only the part
            // before it, so StatFs queries the directory that contains the apk folder:
            // "/x/y/NAME/z" becomes "/x/y".
            int index = downloadPath.lastIndexOf(File.separator + c_helper.c_file.get_app_dir_root_name_apk());
            downloadPath = downloadPath.substring(0, index);
            StatFs stat = new StatFs(downloadPath);
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        // When no path was found, both factors stay 0 and the result is 0.
        return (availableBlocks * blockSize);
    }

    

    // 清理缓存地址
    public static void clearCache() {
        // Deletes three trees: CrashInfos and the app root directory, both under the external
        // storage root, and the picture directory exactly as returned. An exception skips the
        // steps that remain.
        String storegePath = Environment.getExternalStorageDirectory().getPath();
        try {
            String path = storegePath + "/CrashInfos";
            if (folderExist(path)) {
                deleteFolder(path);
            }

            path = storegePath + c_helper.c_file.get_app_dir_for_root();
            if (folderExist(path)) {
                deleteFolder(path);
            }

            path = c_helper.c_file.get_app_dir_for_pic();
            if (folderExist(path)) {
                deleteFolder(path);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 定时清除缓存
     */
    public static void timingClearCache() {
        // Does the same as clearCache for crash logs and the app root. In the picture directory it
        // only removes expired files.
        String storegePath = Environment.getExternalStorageDirectory().getPath();
        try {
            String path = storegePath + "/CrashInfos";
            if (folderExist(path)) {
                deleteFolder(path);
            }

            path = storegePath + c_helper.c_file.get_app_dir_for_root();
            if (folderExist(path)) {
                deleteFolder(path);
            }

            path = c_helper.c_file.get_app_dir_for_pic();
            File file = new File(path);
            // Collecting first and deleting afterwards keeps the directory walk separate from the
            // deletions.
            ClearFilePath(file);
            if (arrayFiles.size()>0) {
                for (File file2 : arrayFiles) {
                    deleteFolder(file2);
                }
                arrayFiles.clear();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 收集过期的文件，待后续删除
     */
    public static void ClearFilePath(File file) throws Exception {
        // A file passed in directly is tested on its own; otherwise the entry is treated as a
        // directory and walked. Directories are never added to the list, so emptied folders
        // remain.
        if (file.isFile()) {
            if (isFileExpired(file)) {
                arrayFiles.add(file);
            }
        } else {
            try {
                File[] fileList = file.listFiles();
                for (int i = 0; i < fileList.length; i++) {
                    // 如果下面还有文件
                    if (fileList[i].isDirectory()) {
                        ClearFilePath(fileList[i]);
                    } else {
                        if (isFileExpired(fileList[i])) {
                            arrayFiles.add(fileList[i]);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception here ends the walk of this directory only; the caller's walk goes
                // on.
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断文件是否过期（超过7天未修改）
     */
    private static boolean isFileExpired(File file) {
        long fileDate = file.lastModified();
        long today = System.currentTimeMillis();
        // The limit is 7 days = 604,800,000 ms. The comparison is strict, so a file modified
        // exactly seven days ago is not yet expired.
        return (today - fileDate) > 7 * 24 * 3600 * 1000l;
    }

    /**
     * 启动游戏
     */
    public static void startUpGame(Context context, String tagetPackage) {
        Intent appStartIntent = new Intent();
        PackageManager packageManager = context.getPackageManager();
        appStartIntent = packageManager.getLaunchIntentForPackage(tagetPackage);
        // setFlags replaces any flags the launch intent already had. NEW_TASK lets this work from
        // a non-Activity context.
        appStartIntent
                .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(appStartIntent);
    }

    /**
     * 检查应用是否已安装
     */
    public static boolean checkApkExist(Context context, String placas) {
        // A null or empty package name returns false without a lookup. GET_UNINSTALLED_PACKAGES
        // also matches packages that were uninstalled with their data kept.
        if (!TextUtils.isEmpty(placas)) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(placas,
                                PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }

}
