package com.sysarex.lib.results;

import com.sysarex.lib.settings.SQSettings;

import java.io.Serializable;

/**
 * One stat value (a snippet): computeAll puts its value(s) into the stats of one trade filter
 * combination. StatsComputer calls it only once every key named by dependsOn is in stats.
 */
public abstract class StatValue implements Serializable {

	/** Comma separated stat keys this value needs computed first, or null for none. */
	public String dependsOn() {
		return null;
	}

	/**
	 * @param orders the combination's orders (balance orders included for direction "All")
	 * @param statsLong, statsShort the combination's Long and Short stats when it is an "All" one, else null
	 */
	public abstract void computeAll(SQStats stats, StatsTypeCombination combination, SQOrderList orders, SQSettings settings,
			SQStats statsLong, SQStats statsShort) throws Exception;

	/** A trade is any order that is neither a balance order nor a canceled one. */
	protected static boolean isTrade(SQOrder order) {
		return !order.isBalanceOrder() && !order.isCanceledOrder();
	}
}
