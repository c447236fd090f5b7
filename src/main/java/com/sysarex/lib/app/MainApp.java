package com.sysarex.lib.app;

import com.sysarex.core.app.MainAppIface;
import com.sysarex.core.gui.panels.SQSplashScreen;
import com.sysarex.core.gui.panels.TaskFrame;
import com.sysarex.qa.settings.Db;

import javax.swing.JFrame;

/**
 * Static access to the running application: every static forwards to the app registered by add().
 */
public class MainApp {

	private static MainAppIface app = null;

	public static void add(MainAppIface mainApp) {
		app = mainApp;
	}

	/** Starts the registered app. */
	public static void start() {
		app.startApp();
	}

	/** Null until the main window exists. */
	public static JFrame getFrame() {
		return app._getFrame();
	}

	/** The data folder, ending with a separator. */
	public static String getDataPath() {
		return app._getDataPath();
	}

	public static Db getDb() {
		return app._getDb();
	}

	public static TaskFrame getTaskFrame() {
		return app._getTaskFrame();
	}

	/** Shows the text on the splash screen while it exists. */
	public static void drawSplashProgress(String text) {
		SQSplashScreen splash = app._getSplashScreen();
		if (splash != null) splash.drawProgress(text);
	}

	public static int getAppVersion() {
		return app._getAppVersion();
	}

	/** The version for people: 40512 → "4.5.12". */
	public static String printAppVersion() {
		int v = getAppVersion();
		return (v / 10000) + "." + (v / 100 % 100) + "." + (v % 100);
	}

	public static boolean isRelease() {
		return app._isRelease();
	}
}
