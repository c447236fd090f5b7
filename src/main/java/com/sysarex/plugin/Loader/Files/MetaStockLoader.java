/*
 * Reads the file's text through the shared LoadCache and parses the orders with
 * MetaStockOrdersParser under one symbol taken from the file name. It returns a group holding one
 * result keyed by that symbol, which is also the strategy name.
 */
package com.sysarex.plugin.Loader.Files;

import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.loader.MetaStockOrdersParser;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.EAALoaderClass;

import java.io.File;

/**
 * Loads MetaStock trade lists (text, one "Executed" line per open and per close); the symbol is
 * the file name without its extension.
 */
public class MetaStockLoader extends EAALoaderClass {

	/**
	 * Optional: while it is null, the parsing gets no progress object and the total length is not
	 * set.
	 */
	private LoaderProgress progressBar = null;

	@Override
	public String getProduct() {
		return "EAA";
	}

	@Override
	public String[] getFileExtensions() {
		// Only txt, which CSVLoader also claims.
		return new String[] { "txt" };
	}

	@Override
	public void setProgressBar(LoaderProgress progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public SQResultsGroup load(String fileName, LoadCache cache) throws Exception {
		// Read through the cache, so other loaders tried on the same file reuse this text.
		String text = LoadedResults.readText(fileName, cache);
		String symbol = SQUtils.stripExtension(new File(fileName).getName());

		// The progress total is the text's length in characters.
		if (progressBar != null)
			progressBar.setTotalLength(text.length());

		SQOrderList orders = new MetaStockOrdersParser().parseOrders(text, symbol, progressBar);

		SQResultsGroup group = new SQResultsGroup();
		group.set("StrategyName", symbol);

		SymbolsTable symbolsTable = new SymbolsTable();
		group.setSymbolsTable(symbolsTable);
		symbolsTable.addToSymbolInfo(symbol, symbolsTable.recognizeSymbolInfo(symbol, orders));

		// The initial deposit is set to 0.
		group.addResult(symbol, LoadedResults.create(symbol, orders, 0));
		return group;
	}
}
