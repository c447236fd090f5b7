package com.sysarex.futurelib.backtester;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/**
 * Symbol → SymbolInfo of a loaded report. An entry may hold null (no info, e.g. "Portfolio").
 */
public class SymbolsTable implements Serializable {

	private HashMap<String, SymbolInfo> symbols;

	public SymbolsTable() {
		this(new HashMap<String, SymbolInfo>());
	}

	public SymbolsTable(HashMap<String, SymbolInfo> symbols) {
		this.symbols = symbols;
	}

	public HashMap<String, SymbolInfo> getSymbolsHash() {
		return symbols;
	}

	public Set<String> getSymbolsSet() {
		return symbols.keySet();
	}

	public SymbolInfo getSymbolInfoFor(String symbol) {
		return symbols.get(symbol);
	}

	public void addToSymbolInfo(String symbol, SymbolInfo si) {
		symbols.put(symbol, si);
	}

	/**
	 * Tick size and point value guessed (SQOrder.recognizeTickSizePointValue) from the first
	 * order that is not a balance order; null when there is none.
	 */
	public SymbolInfo recognizeSymbolInfo(String symbol, SQOrderList orders) {
		for (SQOrder order : orders) {
			if (order.isBalanceOrder()) continue;
			double[] tsPv = order.recognizeTickSizePointValue();
			SymbolInfo si = new SymbolInfo();
			si.tickSize = tsPv[0];
			si.pointValue = tsPv[1];
			si.recognizedFromOrders = true;
			return si;
		}
		return null;
	}

	/** true when any symbol's info was guessed from its orders, so the user should check it */
	public boolean containsInfoRecognizedFromOrders() {
		for (SymbolInfo si : symbols.values()) {
			if (si != null && si.recognizedFromOrders) return true;
		}
		return false;
	}
}
