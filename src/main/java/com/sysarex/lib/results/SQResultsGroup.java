package com.sysarex.lib.results;

import com.sysarex.core.stats.StatsComputer;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.comparators.OrderComparatorByOrder;
import com.sysarex.lib.utils.FlexibleSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Contains list of all results data and stats done by simulation.
 */
public class SQResultsGroup extends FlexibleSettings implements Serializable {

	public SQResultsGroup() {
		super();
	}

	private SymbolsTable symbolsTable = null;

	private boolean isEmpty = false;

	// we need to use array list, to have keys in order as they are created
	private ArrayList<String> resultKeysList = new ArrayList<>();

	/**
	 * For given key returns its order list. If key is "Portfolio", orders from all other symbols are merged and returned
	 */
	public SQOrderList getOrdersForResultKey(String key) {

		// For "Portfolio", orders already stored on that result win. Otherwise a new list is built
		// on every call from all other keys plus balance orders, and it is not stored back.
		if (key.equals("Portfolio")) {
			if (getResult(key).getOrders() != null)
				return getResult(key).getOrders();

			SQOrderList portfolioOrders = new SQOrderList();

			// create portfolio orders
			for (String resultKey : resultKeysList) {
				if (resultKey.equals("Portfolio")) continue; // skip portfolio
				portfolioOrders.addAll(getResult(resultKey).getOrders());
			}

			// Add balance orders
			if (getBalanceOrders() != null) portfolioOrders.addAll(getBalanceOrders());

			// The merged list is sorted because each symbol's orders are appended as a block, one
			// symbol after another.
			Collections.sort(portfolioOrders, new OrderComparatorByOrder());

			return portfolioOrders;
		}

		return getResult(key).getOrders();
	}

	public String addResult(String symbol, SQResult result) throws Exception {
		// The table must be set through setSymbolsTable or getSymbolsTable first. Only
		// getSymbolsTable creates one lazily.
		if (symbolsTable == null) {
			throw new Exception("No symbols table initialized!");
		}

		// With exactly one instrument registered, a "Portfolio" result is stored under that
		// instrument's key and replaces its result. Callers must use the returned key, because
		// addResultKey may rename it.
		if (!isInResultsList(symbol) && symbol.equals("Portfolio") && getNumberOfResultKeys() == 1) {
			symbol = getFirstResultKey(); // overwrite with first instrument name (in case only one instrument was traded, we want it to show instrument name) 
		} else {
			symbol = addResultKey(symbol);
		}

		set("_result_:" + symbol, result);

		return symbol;
	}


	public void setResult(String symbol, SQResult result) throws Exception {
		if (!isInResultsList(symbol)) {
			// Only already registered keys are accepted, apart from the single-instrument
			// "Portfolio" alias.
			if (symbol.equals("Portfolio") && getNumberOfResultKeys() == 1) {
				symbol = getFirstResultKey(); // overwrite with first instrument name (in case only one instrument was traded, we want it to show instrument name) 
			} else {
				throw new Exception("Key '" + symbol + "' doesn't exist in result keys list!");			
			}
		}

		set("_result_:" + symbol, result);
	}

	/**
	 * For given key returns its result
	 */
	public SQResult getResult(String key) {
		// when there is exactly one key and queried key is "Portfolio", return result registered by this instrument key
		if (key.equals("Portfolio") && getNumberOfResultKeys() == 1) {
			// first try to return results registered with "Portfolio"
			if (contains("_result_:" + key)) return (SQResult) get("_result_:" + key);

			// otherwise return result of first key
			key = getFirstResultKey(); 
		}

		// Returns null for an unregistered key.
		return (SQResult) get("_result_:" + key);
	}

	public void removeResult(String symbol) {
		remove("_result_:" + symbol);
	}


	/**
	 * Duplicates get a numeric suffix and matching ignores case. Example: with "EURUSD" present,
	 * "eurusd" becomes "eurusd (2)". A third "EURUSD" matches both entries and becomes "EURUSD
	 * (3)".
	 */
	public String addResultKey(String key) {

		int sameKeyCount = 0;

		for (int i = 0; i < resultKeysList.size(); i++) {
			String existingKey = resultKeysList.get(i);

			if (existingKey.equalsIgnoreCase(key) || existingKey.toLowerCase().contains(key.toLowerCase() + " (")) { // increase symbol counter for second symbol with same name which will be imported
				sameKeyCount++;
			}
		}

		if (sameKeyCount == 0) {
			resultKeysList.add(key);				
		} else {
			key = key + " (" + (sameKeyCount + 1) + ")";
			resultKeysList.add(key);							
		}

		return key;
	}
	
	public int getNumberOfResultKeys() {
		return resultKeysList.size();
	}

	/**
	 * This is the live list, not a copy, so changes made through it alter this group.
	 */
	public ArrayList<String> getResultKeysList() {
		return resultKeysList;
	}

	public boolean isInResultsList(String symbol) {
		return resultKeysList.contains(symbol);
	}

	public String getFirstResultKey() {
		Iterator<String> iter = resultKeysList.iterator();

		if (iter.hasNext()) {
			return iter.next();
		}

		// Returns null when no keys are registered.
		return null;
	}

	public void setStrategy(SQStrategy strategy) {
		set("_strategy_", strategy);
	}

	public SQStrategy getStrategy() {
		return (SQStrategy) get("_strategy_");
	}

	public SymbolsTable getSymbolsTable() {
		if (symbolsTable == null) {
			symbolsTable = new SymbolsTable();
		}
		return symbolsTable;
	}

	public int getResultsCount() {
		return resultKeysList.size();
	}

	public void setEmpty() {
		isEmpty = true;
	}

	public void computeResultsStats() throws Exception {
		computeResultsStats(StatsComputer.getInstance());
	}

	public void computeResultsStats(StatsComputer sc) throws Exception {
		for (String key : resultKeysList) {
			SQResult result = getResult(key);
			// Going through getOrdersForResultKey gives the "Portfolio" key the merged orders of
			// all symbols.
			SQOrderList orders = getOrdersForResultKey(key);

			sc.sortAndComputeOrderValues(orders, result.getSettings(), symbolsTable, key);
			sc.computeAllCombinations(result, orders, result.getSettings());
		}
	}


	public void setSymbolsTable(SymbolsTable symbolsTable) {
		this.symbolsTable = symbolsTable;
	}

	/**
	 * Results stored under the removed keys stay in the settings but are no longer listed.
	 */
	public void convertResultKeysListToPortfolio() {
		resultKeysList.clear();
		resultKeysList.add("Portfolio");
	}


	public void setBalanceOrders(SQOrderList orders) {
		set("_balance_orders_", orders);
	}

	public SQOrderList getBalanceOrders() {
		return (SQOrderList) get("_balance_orders_");
	}

	public boolean isPortfolio() {
		if(getResultKeysList().size() > 1) return true;

		return false;
	}


	public void removeAllResultsExcept(String instrumentKey) throws Exception {

		ArrayList<String> symbols = getResultKeysList();

		boolean symbolFound = false;

		for (int i = 0; i < symbols.size(); i++) {
			if(symbols.get(i).equals(instrumentKey)) {
				symbolFound = true;
				break;
			}
		}

		// The check runs before any removal, so an unknown key throws with nothing removed.
		if(symbolFound == false) {
			throw new Exception("Symbol '" + instrumentKey + "' not found in symbols list!");
		}

		// remove all symbols except of given instrument
		for (int i = 0; i < symbols.size(); i++) {
			if(symbols.get(i).equals(instrumentKey) == false) {
				removeResult(symbols.get(i));
			}
		}

		// remove remaining instruments from array
		resultKeysList.clear();
		resultKeysList.add(instrumentKey);		
	}

	public void removeAllResults() {
		ArrayList<String> symbols = getResultKeysList();

		for (int i = 0; i < symbols.size(); i++) {
			removeResult(symbols.get(i));
		}

		// remove remaining instruments from array
		resultKeysList.clear();
	}

	public void removeAllResultsOrders() {
		ArrayList<String> symbols = getResultKeysList();

		for (int i = 0; i < symbols.size(); i++) {
			getResult(symbols.get(i)).removeOrders();
		}
	}
	
	public void setResultKeysList(ArrayList<String> resultKeysList) {
		this.resultKeysList = resultKeysList;
	}
	
	public void setFitness(double fitness) {
		// With a single instrument, "Portfolio" resolves to that instrument's result.
		getResult("Portfolio").getStats("All", "$", "All").set(StatsConst.FITNESS, fitness);
	}
	
	public double getFitness() {
		// Returns 0.0 when no fitness was set.
		return getResult("Portfolio").getStats("All", "$", "All").getDouble(StatsConst.FITNESS, 0.0);
	}

}
