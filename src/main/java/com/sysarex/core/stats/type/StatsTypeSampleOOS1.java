package com.sysarex.core.stats.type;

/**
 * The samples of a test with one out-of-sample part: "All", "InSample", "OutOfSample1".
 */
public class StatsTypeSampleOOS1 extends StatsTypeSample {

	@Override
	public String[] getTypes() {
		return new String[] { "All", "InSample", "OutOfSample1" };
	}
}
