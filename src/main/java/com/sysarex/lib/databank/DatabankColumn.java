package com.sysarex.lib.databank;

import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;

/**
 * A column of the databank table: the stat named getName() (a StatsConst key) of a result.
 * User snippets may subclass it (with a no-argument constructor); CompilerBulk registers them.
 */
public class DatabankColumn {

	private final String name;
	private final String label;

	public DatabankColumn(String name, String label) {
		this.name = name;
		this.label = label;
	}

	/** The stat key, by which DatabankColumns.findClassByName finds the column. */
	public String getName() {
		return name;
	}

	/** The column header. */
	public String getLabel() {
		return label;
	}

	/**
	 * The stat of the given combination, or null when the result or its stats are missing.
	 *
	 * @param resultKey "P" for the Portfolio result, else a result key of the group
	 */
	public Object getValue(SQResultsGroup group, String resultKey, String direction, String sampleType, String plType) {
		SQResult result = group.getResult(resultKey.equals("P") ? "Portfolio" : resultKey);
		SQStats stats = result == null ? null : result.getStats(direction, plType, sampleType);
		return stats == null ? null : stats.get(name);
	}
}
