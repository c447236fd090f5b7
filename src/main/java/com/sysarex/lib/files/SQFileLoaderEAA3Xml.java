package com.sysarex.lib.files;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.comparators.OrderComparatorByOpenTime;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQConst;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads results from the XML export. Only one ResultData is supported. The presence of
 * AdditionalDataResults switches to the portfolio layout.
 */
class SQFileLoaderEAA3Xml {
	public static final Logger Log = LoggerFactory.getLogger("SQFileLoaderEAA3Xml");
	
	
	public void load(SQResultsGroup strategyResults, Element rootNode) throws Exception {
		Element elResultsData = rootNode.getChild("ResultsData");
		List<Element> elResultDataList = elResultsData.getChildren("ResultData");
		// More than one ResultData throws. Zero makes get(0) throw IndexOutOfBoundsException.
		if (elResultDataList.size() > 1) {
			throw new Exception("Not yet implemented 2!");
		} else { 
			if (elResultsData.getChild("AdditionalDataResults") == null) {
				parseSingleResult(strategyResults, elResultDataList.get(0));
			} else {
				parsePortfolioResult(strategyResults, elResultsData, elResultDataList.get(0));
			}
		}
	}
	
	
	private void parsePortfolioResult(SQResultsGroup strategyResults, Element elResultsData, Element elResultData) throws Exception {
		//// GLOBAL Portfolio settings (but some properties are used for individual symbols)		
		SQSettings globalSettings = parseSettings(strategyResults, elResultData.getChild("Settings"));
		double initialDeposit = globalSettings.getDouble("InitialDeposit", 0);   // populate Initial deposit in individual results
		// The integer timeframe is held as a double and stored that way in every result.
		double timeframe = globalSettings.getInt("Timeframe", SQConst.translateTFToInt("unknown"));
		
		// The DepositOrder is not added: it is initialDeposit, where the Portfolio balance starts.
		SQOrderList balanceOrdersList = new SQOrderList();
		
		
		SymbolsTable symbolsTable = new SymbolsTable();
		strategyResults.setSymbolsTable(symbolsTable);
		
		long smallestOpenTime = -1, biggestCloseTime = -1;
		
		for (Element elAdditionalDataResult : elResultsData.getChild("AdditionalDataResults").getChild("AdResults").getChildren()) {
			
			//// SYMBOL settings
			String symbol = elAdditionalDataResult.getChildText("symbol");
			
			//// handle _balance_ symbol here
			if (symbol.equals("_balance_")) {
				SQOrderList ordersList = loadOrdersNoDuplicates("Balance", elAdditionalDataResult.getChild("Orders"));
				if (ordersList != null)
					balanceOrdersList.addAll(ordersList);
				continue;
			}			

			// A symbol without trades is left out: the first and last orders supply DateFrom,
			// DateTo and the portfolio range.
			SQOrderList orders = loadOrders(symbol, elAdditionalDataResult.getChild("Orders"));
			if (orders == null)
				continue;
			
			//// filter and separate balance orders
			SQOrderList balanceOrders = orders.filterAndRemoveBalanceOrders();
			if (balanceOrders != null) {
				balanceOrdersList.addAll(balanceOrders);
			}
			if (orders.isEmpty())
				continue;
			
			SymbolInfo si = symbolsTable.recognizeSymbolInfo(symbol, orders);
			symbolsTable.addToSymbolInfo(symbol, si);
			
			
			SQSettings settings = new SQSettings();
			settings.set("Symbol", symbol);
			settings.set("Timeframe", timeframe);    // populate Timeframe in individual results
			settings.set("DateFrom", new SQTime(orders.get(0).OpenTime));
			settings.set("DateTo", new SQTime(orders.get(orders.size() - 1).CloseTime));
			
			// -1 means unset. The loop tracks the earliest first-order open and the latest
			// last-order close across symbols. With no symbols, Portfolio gets -1 for both.
			if (smallestOpenTime == -1 || smallestOpenTime > orders.get(0).OpenTime) {
				smallestOpenTime = orders.get(0).OpenTime;
			}
			if (biggestCloseTime == -1 || biggestCloseTime < orders.get(orders.size() - 1).CloseTime) {
				biggestCloseTime = orders.get(orders.size() - 1).CloseTime;
			}
			
			settings.set("InitialDeposit", initialDeposit);   // populate Initial deposit in individual results
			
			SQResult result = new SQResult();
			result.setSettings(settings);
			result.setOrders(orders);
			strategyResults.addResult(symbol, result);
		}
		
		
		strategyResults.setBalanceOrders(balanceOrdersList);

		// Each symbol's orders were numbered from 1, but the Portfolio runs through the orders of
		// all symbols by their number, so they are numbered again in time order.
		SQOrderList allOrders = new SQOrderList();
		for (String key : strategyResults.getResultKeysList())
			allOrders.addAll(strategyResults.getResult(key).getOrders());
		allOrders.addAll(balanceOrdersList);
		Collections.sort(allOrders, new OrderComparatorByOpenTime());
		for (int i = 0; i < allOrders.size(); i++)
			allOrders.get(i).Order = i + 1;

		//// add Portfolio with global SQSettings
		String symbol = "Portfolio";
		// Portfolio has no symbol info and null orders; it carries only the global settings.
		symbolsTable.addToSymbolInfo(symbol, null);
		
		SQSettings settings = new SQSettings();
		settings.set("Symbol", symbol);
		settings.set("Timeframe", timeframe);
		settings.set("DateFrom", new SQTime(smallestOpenTime));
		settings.set("DateTo", new SQTime(biggestCloseTime));
		settings.set("InitialDeposit", initialDeposit);
		
		SQResult result = new SQResult();
		result.setSettings(settings);
		result.setOrders(null);
		// With one symbol, addResult would store this order-less result under that symbol's key.
		if (strategyResults.getNumberOfResultKeys() > 1)
			strategyResults.addResult(symbol, result);
	}
	

	private void parseSingleResult(SQResultsGroup strategyResults, Element elResultData) throws Exception {
		SQSettings settings = parseSettings(strategyResults, elResultData.getChild("Settings"));
		
		//// SYMBOL settings
		String symbol = (String)settings.get("Symbol");

		//// ORDERS
		SQOrderList ordersList = loadOrders(symbol, elResultData.getChild("Orders"));
		
		// The deposit order is appended before symbol recognition and balance filtering, so it is
		// part of both inputs.
		Element elDepositOrder = elResultData.getChild("DepositOrder");
		if (elDepositOrder != null) {
			SQOrder adOrder = new SQOrder();
			adOrder.parse(elDepositOrder, "2.0");
	    	adOrder.Symbol = symbol;
	    	ordersList.add(adOrder);
		}		
		
		SymbolsTable symbolsTable = new SymbolsTable();
		strategyResults.setSymbolsTable(symbolsTable);
		SymbolInfo si = symbolsTable.recognizeSymbolInfo(symbol, ordersList);
		symbolsTable.addToSymbolInfo(symbol, si);
		
		//// filter and separate balance orders
		SQOrderList balanceOrders = ordersList.filterAndRemoveBalanceOrders();
		// With no balance orders found, the group's balance orders are left untouched.
		if (balanceOrders != null) {
			strategyResults.setBalanceOrders(balanceOrders);
		}
		
		
		SQResult result = new SQResult();
		result.setSettings(settings);
		result.setOrders(ordersList);
		strategyResults.addResult(symbol, result);
	}
	

	/**
	 * Returns null when elOrders has no children. Orders are numbered 1..n in file order.
	 */
	private SQOrderList loadOrders(String symbol, Element elOrders) {
		SQOrderList ordersList = null;
		int record = 1;
		
		for (Element elOrder : elOrders.getChildren()) {
			SQOrder adOrder = new SQOrder();
			adOrder.parse(elOrder, "2.0");   // use the old ver2 parser

			adOrder.Symbol = symbol;
			
			if (ordersList == null) {
				ordersList = new SQOrderList();
			}
			
	    	adOrder.Order = record++;   // order is used as a running counter
	    	ordersList.add(adOrder);
		}
		
		return ordersList;
	}

	
	/**
	 * Returns null when there are no children. Only kept orders are numbered, so tickets 5, 5, 7
	 * give Order 1 and 2 with no gap.
	 */
	private SQOrderList loadOrdersNoDuplicates(String symbol, Element elOrders) {   // balance orders may be exported with duplicate tickets
		SQOrderList ordersList = null;
		HashMap<Long, Boolean> map = new HashMap<Long, Boolean>();
		int record = 1;
		
		for (Element elOrder : elOrders.getChildren()) {
			SQOrder adOrder = new SQOrder();
			adOrder.parse(elOrder, "2.0");   // use the old ver2 parser

			adOrder.Symbol = symbol;
			
			if (! map.containsKey(adOrder.Ticket)) {    // keep orders unique by ticket
				if (ordersList == null) {
					ordersList = new SQOrderList();
				}
				ordersList.add(adOrder);
				
		    	adOrder.Order = record++;   // order is used as a running counter
		    	
				map.put(adOrder.Ticket, true);
			}
		}
		
		return ordersList;
	}
	

	private SQSettings parseSettings(SQResultsGroup strategyResults, Element elSettings) {
		SQSettings settings = new SQSettings();
		
		String symbol = elSettings.getChildText("symbol");
		int pos = symbol.indexOf(",");
		// pos > 0 keeps a symbol that starts with a comma intact. For example, "EURUSD,H1" becomes
		// "EURUSD".
		if (pos > 0) {
			symbol = symbol.substring(0, pos);   // strip the timeframe suffix exported with the symbol
		}
		settings.set("Symbol", symbol);
		settings.set("Timeframe", Integer.valueOf(elSettings.getChildText("timeframe")));
		// Dates are parsed as int, so text outside the int range throws NumberFormatException.
		settings.set("DateFrom", new SQTime(Integer.valueOf(elSettings.getChildText("dateFrom")).intValue()));
		settings.set("DateTo", new SQTime(Integer.valueOf(elSettings.getChildText("dateTo")).intValue()));
		
		// InitialDeposit is set only when present; the portfolio path reads it with a default of
		// 0.
		if (elSettings.getChild("initialDeposit") != null) {
			settings.set("InitialDeposit", Double.valueOf(elSettings.getChildText("initialDeposit")));
		}
		
		return settings;
	}
	
}
