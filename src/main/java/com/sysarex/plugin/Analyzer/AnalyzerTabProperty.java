package com.sysarex.plugin.Analyzer;

/**
 * AnalyzerTabProperty
 * 	a toolbar value changed in the analyzer tab tabName
 */
public class AnalyzerTabProperty {

	public static final String KEY_DATA = "Data";
	public static final String KEY_DIRECTION = "Direction";

	public String tabName;
	public String key;
	public Object value;

	public AnalyzerTabProperty(String tabName, String key, Object value) {
		this.tabName = tabName;
		this.key = key;
		this.value = value;
	}
}
