/*
 * Measures and clears the app's internal and external cache directories, with the file work done
 * by FileUtils. The external pair acts only when external storage is mounted; otherwise clearing
 * is skipped and the size is 0. The internal cache directory also holds the HTTP client's response
 * cache, so clearing it discards that too.
 */
package com.prilelor.agent.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DataCacheManager {

	// 清除应用程序数据(/data/data/<application package>/cache)
	public static void clearCache(Context context) {
		File fileCache = context.getCacheDir();
		clearDirectory(fileCache);
	}

	// 获取应用程序数据缓存大小
	public static long getCacheSize(Context context) {
		File fileCache = context.getCacheDir();
		return FileUtils.getFileSize(fileCache);
	}

	// 清除应用程序外部数据(/mnt/sdcard/android/data/<application package>/cache)
	public static void clearExternalCache(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File extCacheDir = context.getExternalCacheDir();
			clearDirectory(extCacheDir);
		}
	}

	// 获取应用程序外部数据缓存大小
	public static long getExternalCacheSize(Context context) {
		long cacheSize = 0;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File extCacheDir = context.getExternalCacheDir();
			cacheSize = FileUtils.getFileSize(extCacheDir);
		}
		return cacheSize;
	}

	// 删除目录及其内容
	private static void clearDirectory(File file){
		FileUtils.deleteFile(file);
	}
}
