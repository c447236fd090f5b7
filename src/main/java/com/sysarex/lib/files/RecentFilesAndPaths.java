package com.sysarex.lib.files;

import com.sysarex.lib.app.MainApp;

import java.util.ArrayList;

/**
 * Last used folders (by key, e.g. "dirReportsLoad") and the lists of recently loaded and saved
 * files, kept in the settings database. A list holds at most MAX_RECENT paths, newest first, one a
 * line.
 */
public class RecentFilesAndPaths {

	private static final int MAX_RECENT = 10;

	/** The folder saved under the key, or the user's home folder when none was saved. */
	public static String getPath(String key) {
		return MainApp.getDb().getSetting(key, System.getProperty("user.home"));
	}

	public static void savePath(String key, String path) {
		MainApp.getDb().setSetting(key, path);
	}

	public static void addToRecentlyLoaded(String fileName) {
		addToRecent("recentlyLoaded", fileName);
	}

	public static void addToRecentlySaved(String fileName) {
		addToRecent("recentlySaved", fileName);
	}

	private static void addToRecent(String key, String fileName) {
		String stored = MainApp.getDb().getSetting(key, "");
		ArrayList<String> list = new ArrayList<>();
		list.add(fileName);
		for (String f : stored.isEmpty() ? new String[0] : stored.split("\n")) {
			if (!f.equals(fileName) && list.size() < MAX_RECENT) list.add(f);
		}
		MainApp.getDb().setSetting(key, String.join("\n", list));
	}
}
