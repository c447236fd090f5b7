package com.sysarex.lib.language;

import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Translation of user texts. A language is a UTF-8 file lang/&lt;Name&gt;.lang with one
 * "english text=translation" a line; blank lines and lines starting with # are skipped.
 */
public class L {

	public static final Logger Log = LoggerFactory.getLogger("L");

	/** Names of the available languages (file names without .lang), sorted. */
	public static ArrayList<String> langList = new ArrayList<>();

	private static File langDir = null;
	private static HashMap<String, String> texts = new HashMap<>();

	/** Translates the text, or returns it unchanged when the loaded language has no translation. */
	public static String t(String text) {
		String translation = texts.get(text);
		return translation == null ? text : translation;
	}

	public static void loadAvailableLangs(File dir) {
		langDir = dir;
		langList.clear();

		File[] files = dir.listFiles((d, name) -> name.endsWith(".lang"));
		if (files == null) return;

		for (File f : files) {
			langList.add(f.getName().substring(0, f.getName().length() - ".lang".length()));
		}
		Collections.sort(langList);
	}

	public static void load(String lang) throws Exception {
		HashMap<String, String> loaded = new HashMap<>();

		for (String line : SQUtils.fileToString(new File(langDir, lang + ".lang")).split("\r?\n")) {
			int pos = line.indexOf('=');
			if (line.trim().isEmpty() || line.startsWith("#") || pos < 0) continue;

			loaded.put(line.substring(0, pos), line.substring(pos + 1));
		}

		texts = loaded;
		Log.info("Language '" + lang + "' loaded, " + loaded.size() + " texts.");
	}
}
