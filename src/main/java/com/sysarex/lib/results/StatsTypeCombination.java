package com.sysarex.lib.results;

import java.io.Serializable;

/**
 * One trade filter combination: direction ("Long", "Short", "All"), P/L type ("$", "%", "pips")
 * and sample type ("All", "InSample", "OutOfSample1"...). createKey is the key SQResult stores the
 * combination's stats under, and getStats looks them up by.
 */
public class StatsTypeCombination implements Serializable {

	private final String direction;
	private final String plType;
	private final String sampleType;

	public StatsTypeCombination(String direction, String plType, String sampleType) {
		this.direction = direction;
		this.plType = plType;
		this.sampleType = sampleType;
	}

	public String getDirection() {
		return direction;
	}

	public String getPLType() {
		return plType;
	}

	public String getSampleType() {
		return sampleType;
	}

	public String createKey() {
		return direction + "|" + plType + "|" + sampleType;
	}

	@Override
	public String toString() {
		return "Direction: " + direction + ", PL type: " + plType + ", Sample: " + sampleType;
	}
}
