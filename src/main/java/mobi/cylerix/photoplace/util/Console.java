/*
 * Writes to Android's log at info, exception and error levels, each with its own tag. The
 * overloads that take a Class prefix the text with that class's simple name and a method name.
 * They then call the matching string overload, e.g. "Bitmaps.fromBytes: text".
 */
package mobi.cylerix.photoplace.util;

import android.util.Log;

public class Console {

	private static final int INFO = 0;
	private static final int EXCEPTION = 1;
	private static final int ERROR = 2;

	public static void info(Class clazz, String text) {
		getInfo(INFO, clazz, text);
	}

	public static void exception(Class clazz, Throwable exception) {
		getInfo(EXCEPTION, clazz, getExceptionMessage(exception));
	}

	public static void error(Class clazz, String text) {
		getInfo(ERROR, clazz, text);
	}

	public static void info(String text) {
		Log.i(">> INFO >> ", text);
	}

	public static void error(String text) {
		Log.e(">> ERROR >> ", text);
	}
	
	public static void exception(String text) {
		Log.e(">> EXCEPTION >> ", text);
	}

	private static void getInfo(int level, Class clazz, String text) {
		String className;
		String methodName;
		
		// Without a class, both names come from a StackTraceData built with this class's simple
		// name.
		if (clazz == null) {
			StackTraceData stackTraceData = new StackTraceData(Console.class.getSimpleName());
			className = stackTraceData.getFileName();
			methodName = stackTraceData.getMethodName();
			className += "." + methodName;
		} else {
			className = clazz.getSimpleName() + ".";

			// A class declared inside a method reports that method's name; other classes take the
			// name from StackTraceData.
			if (clazz.getEnclosingMethod() == null) {
				StackTraceData stackTraceData = new StackTraceData(Console.class.getSimpleName());
				methodName = stackTraceData.getMethodName();
				className += methodName;
			} else {
				methodName = clazz.getEnclosingMethod().getName();
				className += methodName;
			}
		}

		className += ": ";
		getInfo(level, className + text);
	}

	private static void getInfo(int level, String text) {
		switch (level) {
			case INFO:
				info(text);
				break;
			case EXCEPTION:
				exception(text);
				break;
			case ERROR:
				error(text);
				break;
			// Unknown levels are logged as info.
			default:
				info(text);
		}
	}

	private static String getExceptionMessage(Throwable exception) {
		String exceptionMessage;
		if (exception != null) {
			// Joins both messages; either one may appear as "null".
			exceptionMessage = exception.getMessage() + " , " + exception.getLocalizedMessage();
		} else {
			exceptionMessage = " not known exception (?)";
		}
		return exceptionMessage;
	}
}
