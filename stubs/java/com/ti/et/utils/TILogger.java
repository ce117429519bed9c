/*
 * Stand-in for TI's SDA core library class com.ti.et.utils.TILogger, written
 * from its callers here: java.util.logging does the work.
 */
package com.ti.et.utils;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Logs to the console, and to a file once {@link #init} has named one.
 */
public final class TILogger {

	private static final Logger LOGGER = Logger.getLogger("com.ti");

	private TILogger() {
	}

	/**
	 * Logs from now on to the given file too, creating its folder.
	 *
	 * @param level lowest level logged
	 * @param logFile path of the log file
	 * @param append whether to keep what the file holds
	 */
	public static synchronized void init(Level level, String logFile, boolean append) {
		LOGGER.setLevel(level);
		try {
			File file = new File(logFile);
			file.getAbsoluteFile().getParentFile().mkdirs();
			FileHandler handler = new FileHandler(file.getAbsolutePath(), append);
			handler.setFormatter(new SimpleFormatter());
			LOGGER.addHandler(handler);
		} catch (IOException e) {
			logError("TILogger", "Cannot log to " + logFile, e);
		}
	}

	/**
	 * Logs an information message.
	 */
	public static void logInfo(String tag, String message) {
		LOGGER.log(Level.INFO, tag + ": " + message);
	}

	/**
	 * Logs a warning.
	 */
	public static void logWarning(String tag, String message) {
		LOGGER.log(Level.WARNING, tag + ": " + message);
	}

	/**
	 * Logs an error.
	 */
	public static void logError(String tag, String message) {
		LOGGER.log(Level.SEVERE, tag + ": " + message);
	}

	/**
	 * Logs an error with its cause.
	 */
	public static void logError(String tag, String message, Throwable throwable) {
		LOGGER.log(Level.SEVERE, tag + ": " + message, throwable);
	}
}
