package com.sysarex.core.stats.type;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.settings.SQSettings;

/**
 * Sample filter by SQOrder.getSampleType: "All" (every order), "InSample" (orders in no
 * out-of-sample part), "OutOfSample1" (STATS_SAMPLE_OOS), "OutOfSample2" (STATS_SAMPLE_INVAL),
 * "OutOfSample3" (STATS_SAMPLE_INSAMPLE), the same pairing as SQOrderList.filterByOOS.
 */
public class StatsTypeSample extends StatsType {

	@Override
	public String[] getTypes() {
		return new String[] { "All", "InSample", "OutOfSample1", "OutOfSample2", "OutOfSample3" };
	}

	@Override
	public SQOrder filterTrades(String key, SQOrder order, SQSettings settings) throws Exception {
		int sampleType;
		switch (key) {
			case "All": return order;
			case "InSample": sampleType = SQOrder.STATS_SAMPLE_FULL; break;
			case "OutOfSample1": sampleType = SQOrder.STATS_SAMPLE_OOS; break;
			case "OutOfSample2": sampleType = SQOrder.STATS_SAMPLE_INVAL; break;
			case "OutOfSample3": sampleType = SQOrder.STATS_SAMPLE_INSAMPLE; break;
			default: throw new Exception("Unknown sample type: " + key);
		}
		return order.getSampleType() == sampleType ? order : null;
	}
}
