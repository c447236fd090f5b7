package com.sysarex.core.stats.type;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.settings.SQSettings;

/**
 * P/L type: "$" money, "%" percent, "pips". It selects which P/L of an order the stats read
 * (SQOrder.getPL) and keeps every order.
 */
public class StatsTypePL extends StatsType {

	@Override
	public String[] getTypes() {
		return new String[] { "$", "%", "pips" };
	}

	@Override
	public SQOrder filterTrades(String key, SQOrder order, SQSettings settings) {
		return order;
	}
}
