package com.sysarex.lib.results;

import com.sysarex.lib.settings.SQSettings;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Result of one key (symbol, comment/magic number group or Portfolio): its settings, its orders,
 * the orders as originally loaded, and the stats of every trade filter combination.
 */
public class SQResult implements Serializable {

	private SQSettings settings = null;
	private SQOrderList orders = null;
	private SQOrderList originalOrders = null;
	private HashMap<String, SQStats> stats = new HashMap<String, SQStats>();

	public SQSettings getSettings() {
		return settings;
	}

	public void setSettings(SQSettings settings) {
		this.settings = settings;
	}

	public SQOrderList getOrders() {
		return orders;
	}

	public void setOrders(SQOrderList orders) {
		this.orders = orders;
	}

	public SQOrderList getOriginalOrders() {
		return originalOrders;
	}

	public void setOriginalOrders(SQOrderList originalOrders) {
		this.originalOrders = originalOrders;
	}

	/** Drops both order lists; the stats stay. */
	public void removeOrders() {
		orders = null;
		originalOrders = null;
	}

	/** Stats of the given combination, or null when it was not computed. */
	public SQStats getStats(String direction, String plType, String sampleType) {
		return stats.get(new StatsTypeCombination(direction, plType, sampleType).createKey());
	}

	/** key is StatsTypeCombination.createKey() */
	public void setStats(String key, SQStats stats) {
		this.stats.put(key, stats);
	}
}
