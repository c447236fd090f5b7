package com.sysarex.lib.comparators;

import java.util.Comparator;

/**
 * Orders result keys: "Portfolio" first, then the symbols alphabetically.
 */
public class SymbolsComparator implements Comparator<String> {

	@Override
	public int compare(String s1, String s2) {
		if (s1.equals(s2)) return 0;
		if (s1.equals("Portfolio")) return -1;
		if (s2.equals("Portfolio")) return 1;

		return s1.compareToIgnoreCase(s2);
	}
}
