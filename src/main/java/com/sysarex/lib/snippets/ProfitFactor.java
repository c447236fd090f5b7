/*
 * Derives the profit factor from the gross profit and gross loss already held in stats, so it
 * reads none of the orders itself.
 */
package com.sysarex.lib.snippets;

import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.results.StatValue;
import com.sysarex.lib.results.StatsConst;
import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.settings.SQSettings;

/** Profit factor: gross profit / |gross loss|, 0 when there is no loss. */
public class ProfitFactor extends StatValue {

	/**
	 * Names the two stats computeAll reads, separated by a comma.
	 */
	@Override
	public String dependsOn() {
		return StatsConst.GROSS_PROFIT + "," + StatsConst.GROSS_LOSS;
	}

	@Override
	public void computeAll(SQStats stats, StatsTypeCombination combination, SQOrderList orders, SQSettings settings,
			SQStats statsLong, SQStats statsShort) {
		double grossLoss = stats.getDouble(StatsConst.GROSS_LOSS, 0);
		// Negating the loss turns a loss stored as a negative sum into a positive divisor: profit
		// 1500 and loss -500 give 3.0, while a missing loss defaults to 0 and gives 0.
		stats.set(StatsConst.PROFIT_FACTOR, grossLoss == 0 ? 0 : stats.getDouble(StatsConst.GROSS_PROFIT, 0) / -grossLoss);
	}
}
