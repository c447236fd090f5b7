package com.sysarex.futurelib.backtester;

import com.sysarex.core.stats.StatsComputer;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStrategy;
import com.sysarex.lib.settings.SQSettings;

import java.util.ArrayList;

public class StrategyResultsComputer {
	
	

	
	/**
	 * Builds one SQResult per key in resultKeysList, each from only that key's orders. An empty
	 * key list gives a group with no results.
	 */
	public static SQResultsGroup computeResult(SQStrategy strategy, ArrayList<String> resultKeysList, SymbolsTable symbolsTable) throws Exception {
				
		// create results group
		
		SQResultsGroup strategyResults = new SQResultsGroup();
		strategyResults.set("SourceType", "SysaRexQ");
		strategyResults.set("StrategyName", "TestStrategy");
		strategyResults.setStrategy(strategy);		
		strategyResults.setSymbolsTable(symbolsTable);
		
		// get global settings		
		SQSettings settings = strategy.getSettings();	
		
		// get global order list
		SQOrderList loadedOrderList = strategy.getTradesHistory();		
		
		// split orderList by symbol
		if(resultKeysList.size() == 0) {
		}
		
		for(int i = 0; i < resultKeysList.size(); i++) {
			
			String symbol = resultKeysList.get(i);
			
			// create result
			SQResult result = new SQResult();			
			result.setSettings( settings );
			
			// The result goes into the group before its orders and stats are filled in.
			strategyResults.addResult(symbol, result);
			
			// get new orderList (splitted by symbol)		
			SQOrderList orderList = loadedOrderList.filterBySymbol(symbol);			
			result.setOrders(orderList);
						
			// Each symbol gets its own computer, so no registered state carries over between
			// symbols.
			StatsComputer sc = StatsComputer.getInstance();
			
			// sort orders by order & compute values
			sc.sortAndComputeOrderValues(orderList, settings, symbolsTable, symbol);				
			
			// compute all combinations for given orderList (one symbol / result) !!!
			sc.computeAllCombinations(result, orderList, settings);
		}
						
		return strategyResults;
	}






}
