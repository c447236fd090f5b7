package com.sysarex.lib.settings;

/**
 * Settings helpers: the length of a timeframe.
 */
public class SQConst {

	/**
	 * Translates a timeframe name (M1 ... MN1) to its length in minutes; an unknown name gives 0.
	 */
	public static int translateTFToInt(String tf) {
		switch (tf.trim().toUpperCase()) {
			case "M1": return 1;
			case "M5": return 5;
			case "M15": return 15;
			case "M30": return 30;
			case "H1": return 60;
			case "H4": return 240;
			case "D1": return 1440;
			case "W1": return 10080;
			case "MN1": return 43200;
			default: return 0;
		}
	}
}
