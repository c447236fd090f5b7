package com.sysarex.plugin.Loader;

import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.loader.LoadException;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base loader. finishLoad reshapes a loaded results group according to the advanced settings, by
 * splitting it through portfolio recognition or narrowing it by load type. It then re-stamps the
 * settings and recomputes the stats.
 */
public abstract class EAALoaderClass implements EAALoaderPlugin {

	public static final Logger Log = LoggerFactory.getLogger("EAALoaderClass");
	
	protected AdvancedLoadSettings advancedLoadSettings = null;
	
	@Override
	public void init() {
		advancedLoadSettings = new AdvancedLoadSettings();
	}	
	
	@Override
	public EAALoaderAdvancedPanel getAdvancedPanel(SQResultsGroup result) {
		return new EAADefaultAdvancedPanel(result);
	}
	
	@Override
	public boolean processException(Exception e) {
		return true;
	}
	
	@Override
	public SQResultsGroup finishLoad(SQResultsGroup strategyResults, AdvancedLoadSettings advancedLoadSettings) throws LoadException {
	
		// This check sits ahead of the try block, so this LoadException propagates without being
		// logged.
		if (advancedLoadSettings == null)
			throw new LoadException("AdvancedLoadSettings can never be null!");
		
		try {
	
			// portfolio recognition (Comments, Magic Numbers)
			processPortfolioRecognition(strategyResults, advancedLoadSettings);
			
			// if user chose to load all results as one(Portfolio), or specific symbol, we have to
			// delete all data and only have these one result
			processLoadType(strategyResults, advancedLoadSettings);
			

			// add Comm + Swap to PL option
			boolean addCommSwapToPL = advancedLoadSettings.getAddCommSwapToPL();
			// Runs after both reshaping steps, so every result left in the group gets the flag,
			// including results built during recognition.
			ArrayList<String> resultKeys = strategyResults.getResultKeysList();	
			for (String symbol : resultKeys) {	
				SQResult sResult = strategyResults.getResult(symbol);
				sResult.getSettings().set("AddCommSwapToPL", addCommSwapToPL);
			}
			
			// update Initial Deposit
			double initialDeposit = advancedLoadSettings.getInitialDeposit();
			// Only the "Portfolio" result takes this deposit; the other results keep the deposit
			// set when they were built.
			strategyResults.getResult("Portfolio").getSettings().set("InitialDeposit", initialDeposit);

			// update results stats, which were recomputed to new settings
			strategyResults.computeResultsStats();
			
			return strategyResults;
			
		} catch (LoadException e) {
			Log.error("Failed to load report. Exc: ", e);
			throw e;
		} catch (Exception e) {
			Log.error("Failed to load report. Exc: ", e);
			throw new LoadException("Failed to load report. Exc: " + e.getMessage(), e);
		}
	}
		
	private void processPortfolioRecognition(SQResultsGroup strategyResults, AdvancedLoadSettings advancedLoadSettings) throws Exception {
		
		// loading a specific symbol or all trades as one result, so no need for portfolio recognition
		if (advancedLoadSettings.getLoadType() == 1)
			return;
		
		// Bit flags: 1 = symbol, 2 = comment, 4 = magic number. For example, 6 groups by comment
		// and magic number but not by symbol.
		int portfolioRecognition = advancedLoadSettings.getPortfolioRecognition();
		final boolean recognizeBySymbol = (portfolioRecognition & 1) != 0;
		final boolean recognizeByComment = (portfolioRecognition & 2) != 0;
		final boolean recognizeByMN = (portfolioRecognition & 4) != 0;
		
		// nothing should happen when symbol checkbox is the only one checked
		if (!recognizeByComment && !recognizeByMN)
			return;
		
		// if no comments and MN are set, don't do any further recognition
		SQOrderList completeOrdersList = strategyResults.getOrdersForResultKey("Portfolio");
		// If every comment is blank and every magic number is 0, there is nothing to split by, so
		// the group is left untouched.
		if (!someCommentsExist(completeOrdersList) && !someMNExist(completeOrdersList))
			return;
		
		// Read before removeAllResults, which drops the result this deposit comes from.
		SQSettings oldPortfolioSettings = strategyResults.getResult("Portfolio").getSettings();
		// we need to know Initial Deposit, to apply this to resulting results
		double initialDeposit = oldPortfolioSettings.getDouble("InitialDeposit");
		
		// remove all results
		strategyResults.removeAllResults();
		
		// get all different Symbol, Comment, Magic Number combinations	
		String resultKey;
		// Keys are the enabled parts joined by "|", e.g. "EURUSD|Scalp|101". The first order seen
		// for a key supplies that key's filter.
		HashMap<String, String[]> combinations = new HashMap<>();
		for (SQOrder order : completeOrdersList) {
			// The magic number slot defaults to "0", so Integer.valueOf below always has a number
			// to parse.
			resultKey = "";
			// [symbol, comment, mn]
			String[] filter = new String[] {null, null, "0"};
			
			// Balance orders never create or join a combination.
			if (order.isBalanceOrder())
				continue;
			
			if (recognizeBySymbol) {
				filter[0] = order.Symbol;
				resultKey += order.Symbol + "|";
			}
			// Blank comments are rewritten on the order itself, so they group under "[Empty
			// comment]" and keep that text afterwards.
			if (recognizeByComment) {
				if (order.Comment == null || order.Comment.equalsIgnoreCase(""))
					order.Comment = "[Empty comment]";
				
				filter[1] = order.Comment;
				resultKey += order.Comment + "|";
			}
			if (recognizeByMN) {
				filter[2] = ""+order.MagicNumber;
				resultKey += order.MagicNumber + "|";
			}

			// Drops the trailing "|". Comment or magic number recognition is on here, so the key
			// is never empty.
			resultKey = resultKey.substring(0, resultKey.length()-1);
			if (!combinations.containsKey(resultKey)) {
				combinations.put(resultKey, filter);
			}
		}
		
		// HashMap order, so results are added in no particular order.
		List<String> keys = new ArrayList<String>(combinations.keySet());
		// A single combination gets no separate "Portfolio". With two or more, "Portfolio" is
		// appended last, so its dates can use the extremes gathered from the others.
		if (keys.size() > 1) {
			keys.add("Portfolio");	// we need also portfolio with filtered symbol/comment/mn, it should have all orders linked
		}
		long smallestOpenTime = -1, biggestCloseTime = -1;
		for (String resultToAdd: keys) {			
			SQOrderList orders;
			
			// get orders for this result
			if (!resultToAdd.equals("Portfolio")) {
				String[] filter = combinations.get(resultToAdd);
				orders = completeOrdersList.filterBySymbolCommentMN(filter[0], filter[1], Integer.valueOf(filter[2]));				
			} else {
				orders = null; // this is PORTFOLIO and has all orders from all other combinations
			}
			
			// create and fill result orders into it
			SQSettings settings = new SQSettings();
			settings.set("Symbol", resultToAdd);
			settings.set("Timeframe", "unknown");
			
			if (!resultToAdd.equals("Portfolio")) {
				if (orders.size() > 0) {
					// Uses the first order's open and the last order's close, which relies on the
					// filtered list being in time order.
					settings.set("DateFrom", new SQTime(orders.get(0).OpenTime));
					settings.set("DateTo", new SQTime(orders.get(orders.size()-1).CloseTime));
					
					if (smallestOpenTime == -1 || smallestOpenTime > orders.get(0).OpenTime)
						smallestOpenTime = orders.get(0).OpenTime;
					if (biggestCloseTime == -1 || biggestCloseTime < orders.get(orders.size()-1).CloseTime)
						biggestCloseTime = orders.get(orders.size()-1).CloseTime;
				} else { // impossible, just in case
					settings.set("DateFrom", new SQTime(0));
					settings.set("DateTo", new SQTime(0));
				}
			} else {
				// "Portfolio" is always processed last, so these extremes are final here.
				settings.set("DateFrom", new SQTime(smallestOpenTime));
				settings.set("DateTo", new SQTime(biggestCloseTime));
			}

			settings.set("InitialDeposit", initialDeposit);

			SQResult result = new SQResult();
			result.setSettings(settings);
			result.setOrders(orders);

			strategyResults.addResult(resultToAdd, result);
		}
	}
	
	private boolean someCommentsExist(SQOrderList ordersList) {
		for (SQOrder order: ordersList)
			if (order.Comment != null && !order.Comment.equalsIgnoreCase(""))
				return true;
		return false;
	}
	
	private boolean someMNExist(SQOrderList ordersList) {
		for (SQOrder order: ordersList)
			if (order.MagicNumber != 0)
				return true;
		return false;
	}
	
	private void processLoadType(SQResultsGroup strategyResults, AdvancedLoadSettings loadSettings) throws Exception {
		// Only load type 1 changes the group; any other value leaves it as loaded.
		int loadType = loadSettings.getLoadType();
		
		if (loadType == 1) {
			String symbolToLoad = loadSettings.getSymbol();
			if (symbolToLoad == null || symbolToLoad.equals(""))
				throw new LoadException("You have to specify a symbol!");
			
			// is current report type class main file or single file?
			if (symbolToLoad.equalsIgnoreCase("SymbolMainResult")) {
				
				// find the main result
				ArrayList<String> keysList = strategyResults.getResultKeysList();
				// Class-file reports mark their main result with a "Main: " prefix. The first such
				// key wins.
				String mainResult = null;
				for (int i=0; i<keysList.size(); i++) {
					String key = keysList.get(i);
					if (key.startsWith("Main: ")) {
						mainResult = key;
						break;
					}
				}
				if (mainResult != null) {
					// it's a class file
					strategyResults.removeAllResultsExcept(mainResult);
					return;
				} else {
					// it's a single file, try All as one instead
					symbolToLoad = "AllAsOneSingleResult";
				}
			}
				
			// When the group holds just one result there is nothing to merge, so it stays as
			// loaded.
			if (symbolToLoad.equalsIgnoreCase("AllAsOneSingleResult")) {		
				
				// if only one result already loaded, then we can fully ignore the "load as one result"
				if (strategyResults.getResultKeysList().size() == 1)
					return;
				
				SQOrderList completeOrdersList = strategyResults.getOrdersForResultKey("Portfolio");
								
				SQResult portfolioResult = strategyResults.getResult("Portfolio");
				if (portfolioResult == null)
					throw new LoadException("Portfolio result empty (1)!");
				
				// Portfolio gets the complete order list before every other result is removed.
				// After that, the key list is converted to portfolio form.
				portfolioResult.setOrders(completeOrdersList);
				strategyResults.setResult("Portfolio", portfolioResult);
				strategyResults.removeAllResultsExcept("Portfolio");
				strategyResults.convertResultKeysListToPortfolio();
				
			} else {
				// Any other value is treated as a result key to keep on its own.
				strategyResults.removeAllResultsExcept(symbolToLoad);
			}
		}	  		
	}
	
	@Override
	public AdvancedLoadSettings getAdvancedLoadSettings() {
		return this.advancedLoadSettings;
	}
}
