package com.sysarex.plugin.Loader.Files;

import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;

/**
 * What the text loaders share: the file's text, read once for every loader tried on it, and the
 * result of orders in time order.
 */
class LoadedResults {

	static String readText(String fileName, LoadCache cache) throws Exception {
		String text = (String) cache.get(LoadCache.TEXT);
		if (text == null) {
			text = SQUtils.fileToString(new File(fileName));
			cache.put(LoadCache.TEXT, text);
		}
		return text;
	}

	/** Dates from the first order's open and the last order's close. */
	static SQResult create(String symbol, SQOrderList orders, double initialDeposit) {
		SQSettings settings = new SQSettings();
		settings.set("Symbol", symbol);
		settings.set("Timeframe", "unknown");
		settings.set("DateFrom", new SQTime(orders.get(0).OpenTime));
		settings.set("DateTo", new SQTime(orders.get(orders.size() - 1).CloseTime));
		settings.set("InitialDeposit", initialDeposit);

		SQResult result = new SQResult();
		result.setSettings(settings);
		result.setOrders(orders);
		return result;
	}
}
