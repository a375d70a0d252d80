/*
 * Holds one shared instance that formats epoch milliseconds as dates and times named steps.
 * startTime stores the clock under a name, and endUseTime takes it back out and passes the elapsed
 * milliseconds to L.d, so each start pairs with one end.
 */
package com.galravio.filescanner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 日志用的时间工具：格式化时间，记录步骤耗时
 */
public class Utils {

	private static final String TAG = "Utils";

	private static Utils instance;

	/** 步骤名称对应的开始时间 */
	private final HashMap<String, Long> startTimes = new HashMap<String, Long>();

	public static synchronized Utils getInstance() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	/** 时间转为可读的日期 */
	public String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	/** 记录步骤的开始时间 */
	public synchronized void startTime(String name) {
		startTimes.put(name, System.currentTimeMillis());
	}

	/** 打印步骤耗时 */
	public synchronized void endUseTime(String name) {
		// remove makes each timing one-shot: a second endUseTime for a name, or one with no
		// startTime before it, finds null and prints nothing.
		Long start = startTimes.remove(name);
		if (start != null) {
			L.d(TAG, name + " 耗时: " + (System.currentTimeMillis() - start) + "ms");
		}
	}
}
