/*
 * Counts the trades whose P/L, in the combination's P/L type, is above zero and divides them by
 * the trade count stored earlier by NumberOfTrades.
 */
package com.sysarex.lib.snippets;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.results.StatValue;
import com.sysarex.lib.results.StatsConst;
import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.settings.SQSettings;

/** Winning percentage: trades with a positive P/L out of all trades, in %; 0 without trades. */
public class WinningPct extends StatValue {

	@Override
	public String dependsOn() {
		// Its computeAll reads this stat rather than counting trades again.
		return StatsConst.NUMBER_OF_TRADES;
	}

	@Override
	public void computeAll(SQStats stats, StatsTypeCombination combination, SQOrderList orders, SQSettings settings,
			SQStats statsLong, SQStats statsShort) {
		int trades = stats.getInt(StatsConst.NUMBER_OF_TRADES, 0);
		int wins = 0;
		for (SQOrder order : orders) {
			// Uses the same isTrade test as NumberOfTrades, so the wins are a subset of the
			// counted trades; a P/L of exactly 0 is not a win.
			if (isTrade(order) && order.getPL(combination.getPLType()) > 0) wins++;
		}
		// Multiplying by 100d makes the division floating point: 3 wins of 8 trades give 37.5,
		// where int division would give 0.
		stats.set(StatsConst.WINNING_PCT, trades == 0 ? 0d : 100d * wins / trades);
	}
}
