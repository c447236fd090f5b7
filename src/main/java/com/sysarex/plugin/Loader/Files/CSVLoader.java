/*
 * Reads all orders at once with CSVOrdersLoader and takes the balance orders out of the list
 * before splitting it by symbol. Each symbol is registered in a new SymbolsTable and gets its own
 * result, in the order getSymbols returns them.
 */
package com.sysarex.plugin.Loader.Files;

import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.loader.CSVOrdersLoader;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.EAALoaderClass;

import java.io.File;

/**
 * Loads CSV lists of orders (CSVOrdersLoader): one result per symbol, and with several symbols a
 * Portfolio result over all of them; deposits and withdrawals become the group's balance orders.
 */
public class CSVLoader extends EAALoaderClass {

	/**
	 * Stays null until setProgressBar is called; it is handed to CSVOrdersLoader as it is.
	 */
	private LoaderProgress progressBar = null;

	@Override
	public String getProduct() {
		return "EAA";
	}

	@Override
	public String[] getFileExtensions() {
		// txt is claimed by MetaStockLoader too.
		return new String[] { "csv", "txt" };
	}

	@Override
	public void setProgressBar(LoaderProgress progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public SQResultsGroup load(String fileName, LoadCache cache) throws Exception {
		CSVOrdersLoader loader = new CSVOrdersLoader();
		SQOrderList orders = loader.loadOrders(new File(fileName), progressBar, cache);

		SQResultsGroup group = new SQResultsGroup();
		// StrategyName is the file name without its extension, e.g. trades.csv gives trades.
		group.set("StrategyName", SQUtils.stripExtension(new File(fileName).getName()));

		SymbolsTable symbolsTable = new SymbolsTable();
		group.setSymbolsTable(symbolsTable);

		// Taken out before the per-symbol split, so no symbol result holds them; only a non-null
		// list is stored on the group.
		SQOrderList balanceOrders = orders.filterAndRemoveBalanceOrders();
		if (balanceOrders != null)
			group.setBalanceOrders(balanceOrders);

		for (String symbol : loader.getSymbols()) {
			SQOrderList symbolOrders = orders.filterBySymbol(symbol);
			symbolsTable.addToSymbolInfo(symbol, symbolsTable.recognizeSymbolInfo(symbol, symbolOrders));
			// Every symbol result gets the same initial deposit, the one read from the file.
			group.addResult(symbol, LoadedResults.create(symbol, symbolOrders, loader.getInitialDeposit()));
		}

		// With a single symbol, no Portfolio result is added.
		if (loader.getSymbols().size() > 1) {
			// the Portfolio result merges the others' orders (SQResultsGroup.getOrdersForResultKey)
			SQResult portfolio = LoadedResults.create("Portfolio", orders, loader.getInitialDeposit());
			// The Portfolio dates were already taken from the full order list inside create,
			// before its orders are cleared here.
			portfolio.setOrders(null);
			// Portfolio is registered with null symbol info.
			symbolsTable.addToSymbolInfo("Portfolio", null);
			group.addResult("Portfolio", portfolio);
		}

		return group;
	}
}
