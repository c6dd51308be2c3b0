package aldaza.com.util;

import aldaza.com.GNApplication;

/**
 * Writes an uncaught exception to GNCrash.log, then hands it on to the handler that was in place before, so the
 * app's own handling still runs.
 */
public class GNCrashHandler implements Thread.UncaughtExceptionHandler {
	private GNApplication mApp;
	private Thread.UncaughtExceptionHandler mDefault;
	private GNFileLog mLog = new GNFileLog("GNCrash.log");

	public GNCrashHandler(GNApplication app) {
		mApp = app;
	}

	public void Init() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current instanceof GNCrashHandler) {
			// create() runs again on each start of the module: keep the first handler's predecessor
			current = ((GNCrashHandler) current).mDefault;
		}
		mDefault = current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringBuilder sb = new StringBuilder(mApp.getPackageName()).append(" ").append(ex);
		for (StackTraceElement e : ex.getStackTrace()) {
			sb.append("\n  at ").append(e);
		}
		mLog.Log(sb.toString());
		if (mDefault != null) {
			mDefault.uncaughtException(thread, ex);
		}
	}
}
