package com.sysarex.core.stats.type;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.settings.SQSettings;

/**
 * Direction filter: "Long" (SQOrder.isLong), "Short" (the other trades), "All" (every order,
 * balance orders included). Long and Short come first, because the All stats may read theirs.
 */
public class StatsTypeDirection extends StatsType {

	@Override
	public String[] getTypes() {
		return new String[] { "Long", "Short", "All" };
	}

	@Override
	public SQOrder filterTrades(String key, SQOrder order, SQSettings settings) throws Exception {
		switch (key) {
			case "All": return order;
			case "Long": return order.isLong() ? order : null;
			case "Short": return !order.isLong() && !order.isBalanceOrder() ? order : null;
			default: throw new Exception("Unknown direction: " + key);
		}
	}
}
