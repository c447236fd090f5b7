package com.sysarex.lib.plugins;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of a plugin kept in an .ini file, one "key=value" line each; lines without '=' are
 * skipped when read.
 */
public class SQPluginSettings {

	private LinkedHashMap<String, String> values = new LinkedHashMap<>();

	public void loadFromFile(File file) throws Exception {
		values.clear();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			int pos = line.indexOf('=');
			if (pos <= 0) continue;
			values.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
		}
	}

	public void saveToFile(File file) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet())
			sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
		Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	public String getString(String key, String defaultValue) {
		String value = values.get(key);
		return value != null ? value : defaultValue;
	}

	/** The value is kept as its text. */
	public void set(String key, Object value) {
		values.put(key, String.valueOf(value));
	}
}
