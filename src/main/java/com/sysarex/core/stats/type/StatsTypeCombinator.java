package com.sysarex.core.stats.type;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.settings.SQSettings;

import java.util.ArrayList;

/**
 * Combines the direction, P/L type and sample dimensions into trade filter combinations, and
 * returns the orders of one combination.
 */
public class StatsTypeCombinator {

	private StatsType directionTypes = null;
	private StatsType plTypes = null;
	private StatsType sampleTypes = null;

	public void setDirectionCombinations(StatsType directionTypes) {
		this.directionTypes = directionTypes;
	}

	public void setPLTypeCombinations(StatsType plTypes) {
		this.plTypes = plTypes;
	}

	public void setSampleTypeCombinations(StatsType sampleTypes) {
		this.sampleTypes = sampleTypes;
	}

	/** No combination is built from special types; StatsComputer sets none. */
	public void setSpecialCombinations(StatsType specialTypes) {
	}

	/**
	 * Every direction × P/L type × sample combination, direction outermost in the order of the
	 * direction type, so Long and Short come before All.
	 */
	public ArrayList<StatsTypeCombination> getAllTradeFiltersCombinations() {
		ArrayList<StatsTypeCombination> list = new ArrayList<StatsTypeCombination>();
		for (String direction : directionTypes.getTypes()) {
			for (String plType : plTypes.getTypes()) {
				for (String sampleType : sampleTypes.getTypes()) {
					list.add(new StatsTypeCombination(direction, plType, sampleType));
				}
			}
		}
		return list;
	}

	/** The orders of orderList that pass the combination's direction, P/L type and sample filters. */
	public SQOrderList applyTypeFilters(StatsTypeCombination combination, SQOrderList orderList, SQSettings settings) throws Exception {
		SQOrderList filtered = new SQOrderList();
		for (SQOrder order : orderList) {
			if (directionTypes.filterTrades(combination.getDirection(), order, settings) != null
					&& plTypes.filterTrades(combination.getPLType(), order, settings) != null
					&& sampleTypes.filterTrades(combination.getSampleType(), order, settings) != null) {
				filtered.add(order);
			}
		}
		return filtered;
	}
}
