package com.sysarex.lib.results;

import com.sysarex.lib.utils.FlexibleSettings;

import java.io.Serializable;

/**
 * Stats of one trade filter combination: stat key (a StatsConst value) to its value.
 */
public class SQStats extends FlexibleSettings implements Serializable {

	public SQStats() {
		super();
	}
}
