/*
 * A single shared handler that becomes the default for uncaught exceptions once init has run; init
 * must come first, because uncaughtException uses its context. On each crash it logs the
 * exception, writes the stack trace to a file under the app's files directory, then passes the
 * exception to the handler it replaced.
 */
package com.example.chinaunicomwjx.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** Logs uncaught exceptions to Log and to files/crash/<time>.txt, then hands them to the previous handler. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// The check stops a repeated init from recording this handler as its own predecessor,
		// which would make uncaughtException call itself forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		File dir = new File(context.getFilesDir(), "crash");
		dir.mkdirs();
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".txt")));
			ex.printStackTrace(pw);
			pw.close();
		} catch (IOException e) {
			Log.e("CrashHandler", "cannot save crash log", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
