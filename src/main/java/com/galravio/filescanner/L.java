/*
 * Thin wrapper over android.util.Log in which each level is switched by a public static flag, all
 * true by default; e() also calls an empty hook after logging.
 */
package com.galravio.filescanner;

import android.util.Log;

/**
 * log打印
 * <p>
 */
public class L {

	public static boolean d = true;

	public static boolean e = true;

	public static boolean i = true;

	public static boolean w = true;

    static {
        d = true;
        w = true;
    }
	public static void d(String tag, String message) {
		if (d) {
			Log.d(tag, message);
		}
	}

	public static void e(String tag, String message) {
		if (e) {
			Log.e(tag, message);
		}
		eDoSomeThing();
	}

    private static void eDoSomeThing() {
    }

    public static void i(String tag, String message) {
		if (i) {
			Log.i(tag, message);
		}
	}
	public static void w(String tag, String message) {
		if (w) {
			Log.w(tag, message);
		}
	}
}
