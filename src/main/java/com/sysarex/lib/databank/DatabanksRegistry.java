package com.sysarex.lib.databank;

import com.sysarex.core.databanks.DatabankResults;
import com.sysarex.lib.results.SQResultsGroup;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DatabanksRegistry
 * 
 *	The databanks of the main window by name ("SimpleStrategies", "Portfolios").
 */
public class DatabanksRegistry {

	private static final ConcurrentHashMap<String, DatabankResults> databanks = new ConcurrentHashMap<String, DatabankResults>();

	private static volatile SQResultsGroup selectedResult = null;

	/**
	 * Registers the databank under its databankName, replacing one of the same name.
	 */
	public static void register(DatabankResults databank) {
		databanks.put(databank.databankName, databank);
	}

	/**
	 * The databank of that name, null if none is registered.
	 */
	public static DatabankResults get(String name) {
		return databanks.get(name);
	}

	public static Collection<DatabankResults> getAll() {
		return databanks.values();
	}

	/**
	 * The result last selected in a databank table, null before any.
	 */
	public static SQResultsGroup getSelectedResult() {
		return selectedResult;
	}

	public static void setSelectedResult(SQResultsGroup result) {
		selectedResult = result;
	}
}
