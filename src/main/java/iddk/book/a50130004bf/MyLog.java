/*
 * Debug logging helper that tags each message with the class and method that called it, and logs
 * only while isDebugEnable is true.
 */
package iddk.book.a50130004bf;

import android.util.Log;

final public class MyLog {
	private static final boolean isDebugEnable = BuildConfig.DEBUG; // enabled/disabled while debug/release build

	public static void d0() {
		print("!!!!!!!d0", "d0");
	}

	public static <T> void d0(final T msg) {
		print("!!!!!!!#d0", msg);
	}

	public static void d1() {
		print("!!!!!!!d1", "d1");
	}

	public static <T> void d1(final T msg) {
		print("!!!!!!!#d1", msg);
	}

	/**
	 * The tag is the caller's full class name, " - ", the caller's method, "#", then tag; e.g.
	 * print("x", "y") called from fillLV logs "y" under "...ChaptersActivity - fillLV#x".
	 */
	public static <T> void print(final T tag, final T msg) {
		if (isDebugEnable) {
			// The first frame outside MyLog is the real caller, through d0/d1 or directly.
			final StackTraceElement[] stack = new Throwable().getStackTrace();
			int i = 1;
			while (stack[i].getClassName().equals(MyLog.class.getName())) i++;
			final StackTraceElement ste = stack[i];
			try {
				Log.d(ste.getClassName() + " - " + ste.getMethodName() + "#" + tag.toString(), msg.toString());
			} catch (Exception e) {
				Log.d("MyLog error#", e.toString());
			}
		}
	}

	/**
	 * The private constructor keeps the class static-only.
	 */
	private MyLog() {
	}
}
