/*
 * Appends timestamped log lines to files under a Logs folder in the app's storage. init must run
 * first to set logPath; the five level methods each pass their one-letter level to writeToFile.
 * writeToFile builds the file name and the line from the current second, creates the folder if
 * needed and appends. Before init, writes are dropped with a Logcat error.
 */
package com.example.risenstapp.logutil;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * LogToFile is a tool used to write log to local file
 */
public class LogToFile {

	private static final char VERBOSE = 'v';

	private static final char DEBUG = 'd';

	private static final char INFO = 'i';

	private static final char WARN = 'w';

	private static final char ERROR = 'e';

	/**
	 * Used for both the file name and the line timestamp, so the name changes every second and
	 * lines written in different seconds land in different files.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);

	private static Date date = new Date();

	// 日志路径,用于存储日志文件
	private static String logPath;

	// 使用Log.e进行打印
	private static String TAG = "LogToFile";

	public static void init(Context ctx) {
		logPath = getFilePath(ctx) + "/Logs";
	}

	private static String getFilePath(Context context) {
		String path;
		String state = Environment.getExternalStorageState();
		// App-specific external storage is used when it is mounted or built in; otherwise the
		// internal files directory.
		if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
			path = context.getExternalFilesDir(null).getPath();
		} else {
			path = context.getFilesDir().getPath();
		}

		return path;
	}

	/**
	 * Constant true, so every level method writes; false would make all of them return at once.
	 */
	public final static boolean DEBUG_FLAG = true;

	public static void v(String clazz, String text) {
		if (!DEBUG_FLAG) {
			return;
		}
		writeToFile(VERBOSE, clazz, text);
	}

	public static void d(String clazz, String text) {
		if (!DEBUG_FLAG) {
			return;
		}
		writeToFile(DEBUG, clazz, text);
	}

	public static void i(String clazz, String text) {
		if (!DEBUG_FLAG) {
			return;
		}
		writeToFile(INFO, clazz, text);
	}

	public static void w(String clazz, String text) {
		if (!DEBUG_FLAG) {
			return;
		}
		writeToFile(WARN, clazz, text);
	}

	public static void e(String clazz, String text) {
		if (!DEBUG_FLAG) {
			return;
		}
		writeToFile(ERROR, clazz, text);
	}

	/**
	 * 
	 * @param level
	 *            - VERBOSE、DEBUG、ERROR、INFO等简化成v、d、e、i
	 * @param clazz
	 *            - 类名
	 * @param text
	 *            - log信息
	 * 
	 */
	private static void writeToFile(char level, String clazz, String text) {

		if (logPath == null) {
			Log.e(TAG, "logPath == null ，未初始化LogToFile");
			return;
		}
		String fileName = logPath + "/log_" + dateFormat.format(new Date()) + ".log";
		String log = dateFormat.format(new Date()) + " " + level + " " + clazz + " " + text + "\n";
		File dir = new File(logPath);
		FileOutputStream fos;
		if (!dir.exists()) {
			dir.mkdirs();
		}
		BufferedWriter bw = null;

		try {
			// true opens in append mode, so lines written within the same second add to one file
			// instead of replacing it.
			fos = new FileOutputStream(fileName, true);
			bw = new BufferedWriter(new OutputStreamWriter(fos));
			bw.write(log);
		} catch (FileNotFoundException err) {
			err.printStackTrace();
		} catch (IOException err) {
			err.printStackTrace();
		} finally {
			// Closing the writer flushes its buffer and closes the stream; without it the line
			// could stay unwritten.
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException err) {
					err.printStackTrace();
				}
			}
		}

	}
}
