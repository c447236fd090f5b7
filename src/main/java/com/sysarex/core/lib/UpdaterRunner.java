package com.sysarex.core.lib;

import com.sysarex.lib.app.MainApp;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the external updater program (main class com.sysarex.updater.Updater, run in its own JVM
 * from the application's class path and data folder), which installs an update of the application.
 */
public class UpdaterRunner {

	public static final Logger Log = LoggerFactory.getLogger("UpdaterRunner");

	/**
	 * @param app
	 *            name of the application to update
	 * @param update
	 *            name of the update to install
	 */
	public static void run(String app, String update) throws Exception {
		Log.info("Starting updater for " + app + ", update " + update);

		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "com.sysarex.updater.Updater", app, update);
		pb.directory(new File(MainApp.getDataPath()));
		pb.redirectOutput(Redirect.DISCARD);
		pb.redirectError(Redirect.DISCARD);
		pb.start();
	}
}
