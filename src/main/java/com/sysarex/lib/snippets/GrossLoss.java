package com.sysarex.lib.snippets;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.results.StatValue;
import com.sysarex.lib.results.StatsConst;
import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.settings.SQSettings;

/** Gross loss: the sum of the losing trades' P/L (zero or negative) in the combination's P/L type. */
public class GrossLoss extends StatValue {

	@Override
	public void computeAll(SQStats stats, StatsTypeCombination combination, SQOrderList orders, SQSettings settings,
			SQStats statsLong, SQStats statsShort) {
		double sum = 0;
		for (SQOrder order : orders) {
			if (isTrade(order) && order.getPL(combination.getPLType()) < 0) sum += order.getPL(combination.getPLType());
		}
		stats.set(StatsConst.GROSS_LOSS, sum);
	}
}
