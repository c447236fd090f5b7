/*
 * Counts the orders that isTrade accepts and stores the count under NUMBER_OF_TRADES, where
 * WinningPct reads it as the divisor of its percentage.
 */
package com.sysarex.lib.snippets;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.results.StatValue;
import com.sysarex.lib.results.StatsConst;
import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.settings.SQSettings;

/** Number of trades: orders that are neither balance nor canceled orders. */
public class NumberOfTrades extends StatValue {

	@Override
	public void computeAll(SQStats stats, StatsTypeCombination combination, SQOrderList orders, SQSettings settings,
			SQStats statsLong, SQStats statsShort) {
		int count = 0;
		for (SQOrder order : orders) {
			if (isTrade(order)) count++;
		}
		// The count is stored even when it is zero, so an empty order list gives 0 trades rather
		// than a missing stat.
		stats.set(StatsConst.NUMBER_OF_TRADES, count);
	}
}
