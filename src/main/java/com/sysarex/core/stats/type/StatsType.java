package com.sysarex.core.stats.type;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.settings.SQSettings;

import java.io.Serializable;

/**
 * One dimension of the trade filters (direction, P/L type or sample): its keys, and the filter
 * that tells whether an order belongs to a key.
 */
public abstract class StatsType implements Serializable {

	/** The keys of this dimension, in the order their combinations are computed. */
	public abstract String[] getTypes();

	/** Returns the order when it belongs to key, else null. An unknown key throws. */
	public abstract SQOrder filterTrades(String key, SQOrder order, SQSettings settings) throws Exception;
}
