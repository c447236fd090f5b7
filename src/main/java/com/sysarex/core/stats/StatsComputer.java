/*
 * Computes statistics for one order list in three stages. getInstance builds a computer with
 * direction, P/L-type and out-of-sample-1 sample combinations, one OrderPLComputer, and every
 * StatValue returned by cloneAvailableClasses. sortAndComputeOrderValues sorts the orders and runs
 * each registered OrderComputer through init, compute and end phases. computeAllCombinations then
 * filters the orders for each trade-filter combination and stores one SQStats per combination in
 * the SQResult. StatValues that depend on other values are resolved by repeated passes that retry
 * only the ones still waiting; the compute methods synchronize on the instance.
 */
package com.sysarex.core.stats;

import com.sysarex.core.stats.type.StatsTypeCombinator;
import com.sysarex.core.stats.type.StatsTypeDirection;
import com.sysarex.core.stats.type.StatsTypePL;
import com.sysarex.core.stats.type.StatsTypeSampleOOS1;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.comparators.OrderComparatorByOpenTime;
import com.sysarex.lib.comparators.OrderComparatorByOrder;
import com.sysarex.lib.computers.OrderComputer;
import com.sysarex.lib.computers.OrderPLComputer;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.results.StatValue;
import com.sysarex.lib.results.StatValues;
import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.settings.SQSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatsComputer extends StatsTypeCombinator implements Serializable {

	public static final Logger Log = LoggerFactory.getLogger("StatsComputer");
	
	/**
	 * StatValue snippets evaluated for every combination; the registration order only decides
	 * which values a single pass can compute before their dependants.
	 */
	private ArrayList<StatValue> _statValues = null;
	/**
	 * Order computers run in registration order within each of the three phases of
	 * sortAndComputeOrderValues.
	 */
	private ArrayList<OrderComputer> orderComputers = null;
	
	private Comparator orderComparator;
	
	private Comparator orderComparatorByOpenTime;	
	
	/**
	 * The constructor is private, so this is the way to obtain a computer; each call builds a new
	 * instance with special combinations set to null.
	 */
	public static StatsComputer getInstance() {
		
		StatsComputer sc = new StatsComputer();
		sc.setDirectionCombinations(new StatsTypeDirection());
		sc.setPLTypeCombinations(new StatsTypePL());
		sc.setSampleTypeCombinations(new StatsTypeSampleOOS1());
		sc.setSpecialCombinations(null);
		
		sc.registerOrderComputer(new OrderPLComputer());
		
		for(StatValue statValue : StatValues.getInstance().cloneAvailableClasses()) {
			sc.registerStatValue(statValue);	
		}

		return sc;
	}
	
	
	private StatsComputer() {

		_statValues = new ArrayList<StatValue>();
		orderComputers = new ArrayList<OrderComputer>();
		orderComparator = new OrderComparatorByOrder();
		orderComparatorByOpenTime = new OrderComparatorByOpenTime();
	}
	
	/**
	 * No duplicate check is made, so a value registered twice is computed twice for each
	 * combination.
	 */
	public void registerStatValue(StatValue value) {
				
		_statValues.add(value);
	}
	
	public void removeAllStatValues() {
		_statValues.clear();
	}
	
	/**
	 * Registered computers are applied to every order list passed to sortAndComputeOrderValues.
	 */
	public void registerOrderComputer(OrderComputer orderComputer) {
		orderComputers.add(orderComputer);		
	}

	
	/********************************************************************************************************************
	 * 
	 * ======== COMPUTE METHODS ========
	 *
	 ********************************************************************************************************************/
	
	public synchronized void computeAllCombinations(SQResult result, SQOrderList fullOrderList, SQSettings settings) throws Exception {
		// Combinations whose sample type has no configured period are skipped entirely and get no
		// entry in result.
		ArrayList<StatsTypeCombination> combinations = getAllTradeFiltersCombinations();
		
		for(int i = 0; i < combinations.size(); i++) {
						
			StatsTypeCombination combination = combinations.get(i);
			
			
			// check if combination has any orders (if sampletype has definition in settings)
			
			if(checkCombinationMakesSense(combination, settings)) {
				
				// Stats are stored under combination.createKey(), so a later combination with the
				// same key overwrites the earlier one.
				SQStats stats = computeForCombination(combination, fullOrderList, settings, result);
				
				// save SQStats to SQResult
				result.setStats(combinations.get(i).createKey(), stats);
			}
						
		}		
	}
	
	/**
	 * Returns false only for OutOfSample1, OutOfSample2 or OutOfSample3 (matched ignoring case)
	 * when the matching settings period is null; every other sample type is accepted.
	 */
	private synchronized boolean checkCombinationMakesSense(StatsTypeCombination combination, SQSettings settings) {
	
		String sampleType = combination.getSampleType();
		
		if(sampleType.equalsIgnoreCase("OutOfSample1") && !(settings.getOutOfSample1() != null)) return false;
		if(sampleType.equalsIgnoreCase("OutOfSample2") && !(settings.getOutOfSample2() != null)) return false;
		if(sampleType.equalsIgnoreCase("OutOfSample3") && !(settings.getOutOfSample3() != null)) return false;
		
		return true;
	}
	
	
	public synchronized SQStats computeForCombination(StatsTypeCombination combination, SQOrderList fullOrderList, 
			SQSettings settings, SQResult result) throws Exception {
		
		try {

			SQStats stats = new SQStats();

			SQOrderList newOrderList = applyTypeFilters(combination, fullOrderList, settings);

			SQStats statsLong = null;
			SQStats statsShort = null;

			// solve special value stats - take already computed stats for Long & Short, if direction is All
			if(combination.getDirection().equals("All")) {
				
				// These are read from result, so they are present only when the Long and Short
				// combinations with the same P/L and sample type were stored before this one.
				statsLong = result.getStats("Long", combination.getPLType(), combination.getSampleType());
				statsShort = result.getStats("Short", combination.getPLType(), combination.getSampleType());
			}

			// A starting depth of 0 and a previous count of -1 mean the first pass can never match
			// the unsolved-dependency check.
			computeStatValues(0, _statValues, -1, stats, combination, newOrderList, settings, statsLong, statsShort);			

			return stats;
		}
		catch(Exception e) {
			// The error is logged and rethrown with the combination text, so
			// computeAllCombinations stops at the first failure, keeping only the stats stored so
			// far.
			Log.error("Failed to compute stats for combination: " + combination.toString() + ", message: " + e.getMessage(), e);
			throw new Exception("Failed to compute stats for combination: " + combination.toString() + ", message: " + e.getMessage(), e);
		}
	}
	
	
	/** Compute stat values recursively, until all dependent stats are computed */
	private synchronized void computeStatValues(int recurrency, ArrayList<StatValue> statValues, int dependentStatsCount, SQStats stats, StatsTypeCombination combination, SQOrderList ordersList, 
			SQSettings settings, SQStats statsLong, SQStats statsShort) throws Exception {
		
		// Collects values whose dependencies were not yet in stats when they were reached in this
		// pass.
		ArrayList<StatValue> dependentStatValues = new ArrayList<StatValue>();
		
		// Each retry must compute at least one value, so more than eleven passes means a very long
		// dependency chain and is rejected.
		if(recurrency > 10) throw new Exception("Too deep recurrency!");
				
		for (StatValue statValue : statValues) {
			
			// stats fills up during the pass, so a value placed after its dependency in the list
			// is computed in the same pass.
			if(!checkDependency(statValue, stats)) {
				dependentStatValues.add(statValue);
				continue;
			}
			
			statValue.computeAll(stats, combination, ordersList, settings, statsLong, statsShort);

		}
		
		if(!dependentStatValues.isEmpty()) {
			
			// Equal sizes mean this pass computed none of the values it was given, for example
			// three deferred values passed in and all three deferred again, so another pass cannot
			// make progress.
			if(dependentStatsCount == dependentStatValues.size()) {				
				
				// we have unsolved dependency (probably missing value snippet !), so inform user about missing value(s)
				String strValue = "";
				
				for (StatValue statValue : dependentStatValues) {
					
					// Never null here, because checkDependency accepts a null dependsOn and such
					// values are never deferred.
					String dependsOn = statValue.dependsOn();
					
					String [] dependentValues = dependsOn.split(",");
					
					for (String dependentValue : dependentValues) {
						dependentValue = dependentValue.trim();
						if(dependentValue.equals("")) continue;
						
						// check if stats.get returns value for given key
						if(stats.get(dependentValue) == null) strValue += dependentValue + "\n"; 
					}					
				}				
				
				// Missing names are joined with newlines, so this only removes the first comma if
				// a name contains one.
				strValue = strValue.replaceFirst(",", "");
				
				throw new Exception("Unsolved dependency detected. Missing values required by some other snippet:\n" + strValue + 
						
						"\nThe problem could be either circular dependency (A depends on B, B depends on C, C depends on A)\n" + 
						"or missing / uncompiled stats value snippet. Check if all the StatValues snippets were successfuly compiled.");
			}
			
			// some of stat values are dependent on other stat values, so call recurrently
			computeStatValues(recurrency + 1, dependentStatValues, dependentStatValues.size(), stats, combination, ordersList, settings, statsLong, statsShort);
		}		
	}

	/** Check if StatValue snippet is dependent on other values, and if so, check if they're computed */
	private synchronized boolean checkDependency(StatValue statValue, SQStats stats) {
		
		// dependsOn is a comma-separated list of stat keys; "A, B" becomes keys "A" and "B" after
		// trimming, and blank entries are skipped.
		String dependsOn = statValue.dependsOn();
		if(dependsOn == null) return true;
		
		String [] dependentValues = dependsOn.split(",");
		
		for (String dependentValue : dependentValues) {
			dependentValue = dependentValue.trim();
			if(dependentValue.equals("")) continue;
			
			// check if stats.get returns value for given key
			if(stats.get(dependentValue) == null) return false;
		}
		
		return true;
	}
	
	
	/**
	 * Orders are sorted in place with OrderComparatorByOrder, then every computer finishes a phase
	 * before any computer starts the next.
	 */
	public synchronized void sortAndComputeOrderValues(SQOrderList ordersList, SQSettings settings, SymbolsTable symbolsTable, String symbol) throws Exception {
		
		// sort by order
		Collections.sort(ordersList, orderComparator);

		// initCompute orderComputers
		for(int k = 0; k < orderComputers.size(); k++) {
			orderComputers.get(k).initCompute(ordersList, settings, symbolsTable);			
		}

		// compute eachOrder
		for(int k = 0; k < orderComputers.size(); k++) {
			orderComputers.get(k).compute(ordersList, settings, symbolsTable);			
		}

		// endCompute orderComputers
		for(int k = 0; k < orderComputers.size(); k++) {
			orderComputers.get(k).endCompute(ordersList, settings, symbolsTable);			
		}
	}
}
