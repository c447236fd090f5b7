/*
 * Loads a two-symbol report from an inline XML string with SQFileLoaderEAA3Xml and computes its
 * stats before every test, so each test starts from the same fresh group. statsMatchHandCount
 * checks net profit, trade count, profit factor and drawdown per symbol, direction and P/L type
 * against the counts in the class comment. The other tests change settings and recompute to check
 * commission/swap handling, fitness and custom condition values, and out-of-sample stats.
 */
package com.sysarex.lib.files;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.core.customConditions.CustomConditionNumberValue;
import com.sysarex.lib.customcondition.CustomConditionValue;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.results.StatsConst;
import com.sysarex.lib.snippets.DrawdownComputer;

import java.io.StringReader;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Stats of a portfolio report (two symbols, long and short trades) loaded by SQFileLoaderEAA3Xml,
 * against a hand count. Deposit 10000; the portfolio takes the orders in time order:
 * E1 +500 (50 pips), J1 +200 (20), E2 -300 (-30), J2 +450 (50), E3 -400 (-40, comm/swap -10).
 */
class ReportStatsTest {

	/**
	 * Open times interleave the two symbols, so the Portfolio takes the orders as E1, J1, E2, J2,
	 * E3. The P/L signs against the prices make type 1 the long side and type 2 the short side
	 * here.
	 */
	private static final String XML = "<EAA><ResultsData><ResultData><Settings><symbol>Portfolio</symbol><timeframe>60</timeframe>"
			+ "<dateFrom>1600000000</dateFrom><dateTo>1600100000</dateTo><initialDeposit>10000</initialDeposit></Settings></ResultData>"
			+ "<AdditionalDataResults><AdResults>"
			+ "<AdResult><symbol>EURUSD</symbol><Orders>"
			+ order(1, 1, 1.1000, 1.1050, 1600000000, 500, 0)
			+ order(2, 2, 1.1050, 1.1080, 1600010000, -300, 0)
			+ order(3, 1, 1.1000, 1.0960, 1600020000, -400, -10)
			+ "</Orders></AdResult><AdResult><symbol>USDJPY</symbol><Orders>"
			+ order(4, 2, 110.20, 110.00, 1600005000, 200, 0)
			+ order(5, 1, 110.00, 110.50, 1600015000, 450, 0)
			+ "</Orders></AdResult></AdResults></AdditionalDataResults></ResultsData></EAA>";

	private SQResultsGroup group;

	/**
	 * Times are in seconds, so every order closes one hour (3600) after it opens. Volume and
	 * closeType are the same for all orders.
	 */
	private static String order(int ticket, int type, double open, double close, long openTime, double pl, double commSwap) {
		return "<Order ticket='" + ticket + "' type='" + type + "' volume='1' openPrice='" + open + "' closePrice='" + close
				+ "' openTime='" + openTime + "' closeTime='" + (openTime + 3600) + "' closeType='1' pl='" + pl + "' commSwap='" + commSwap + "'/>";
	}

	@BeforeEach
	void load() throws Exception {
		new DrawdownComputer().changeEvent("ApplicationStart", null);
		Element root = new SAXBuilder().build(new StringReader(XML)).getRootElement();
		group = new SQResultsGroup();
		new SQFileLoaderEAA3Xml().load(group, root);
		// Stats are read only after this call, and tests that change settings call it again.
		group.computeResultsStats();
	}

	/**
	 * The last argument selects the sample; "All" covers every order.
	 */
	private SQStats stats(String key, String direction, String plType) {
		return group.getResult(key).getStats(direction, plType, "All");
	}

	/** NetProfit, NumberOfTrades, ProfitFactor, Drawdown of one combination */
	private void check(String key, String direction, String plType, double net, int trades, double pf, double dd) {
		SQStats s = stats(key, direction, plType);
		String what = key + " " + direction + " " + plType;
		assertEquals(net, s.getDouble(StatsConst.NET_PROFIT), 1e-6, what);
		assertEquals(trades, s.getInt(StatsConst.NUMBER_OF_TRADES), what);
		assertEquals(pf, s.getDouble(StatsConst.PROFIT_FACTOR), 1e-6, what);
		assertEquals(dd, s.getDouble(StatsConst.DRAWDOWN), 1e-6, what);
	}

	@Test
	void statsMatchHandCount() {
		// The EURUSD trades are +500, -300 and -400, giving a net of -200 and a profit factor of
		// 500 / 700. The drawdown is 700, from the peak after E1.
		check("EURUSD", "All", "$", -200, 3, 500 / 700d, 700);
		// The long trades E1 and E3 give a net of 100, a profit factor of 500 / 400 = 1.25 and a
		// drawdown of 400.
		check("EURUSD", "Long", "$", 100, 2, 1.25, 400);
		// With only the losing E2, the expected profit factor is 0.
		check("EURUSD", "Short", "$", -300, 1, 0, 300);
		// Two winners and no loser give a profit factor of 0 and a drawdown of 0.
		check("USDJPY", "All", "$", 650, 2, 0, 0);
		// In pips the trades are 50, -30 and -40: a net of -20, a profit factor of 50 / 70 and a
		// drawdown of 70.
		check("EURUSD", "All", "pips", -20, 3, 50 / 70d, 70);
		check("USDJPY", "Short", "pips", 20, 1, 0, 0);
		// % of the balance before each trade, each symbol from the deposit
		check("EURUSD", "All", "%", 5 - 300 / 105d - 400 / 102d, 3, 5 / (300 / 105d + 400 / 102d), 300 / 105d + 400 / 102d);

		// The balance runs 10500, 10700, 10400, 10850, 10450. Wins total 1150 and losses 700, and
		// the deepest fall is 400, from 10850.
		check("Portfolio", "All", "$", 450, 5, 1150 / 700d, 400);
		// The long trades E1, J2 and E3 make 500 + 450 - 400 = 550.
		check("Portfolio", "Long", "$", 550, 3, 950 / 400d, 400);
		// The short trades J1 and E2 make 200 - 300 = -100, with a profit factor of 200 / 300.
		check("Portfolio", "Short", "$", -100, 2, 200 / 300d, 300);
		// In pips the trades are 50, 20, -30, 50, -40, so the running totals are 50, 70, 40, 90,
		// 50, and the largest fall is 40.
		check("Portfolio", "All", "pips", 50, 5, 120 / 70d, 40);
		// Each value is P/L in percent of the shared balance before the trade, for example E3 is
		// -400 over 10850. The expected drawdown is the larger single loss, since a win lies
		// between the two losses.
		double e1 = 5, j1 = 200 / 105d, e2 = -300 / 107d, j2 = 450 / 104d, e3 = -400 / 108.5d;
		check("Portfolio", "All", "%", e1 + j1 + e2 + j2 + e3, 5, (e1 + j1 + j2) / -(e2 + e3), Math.max(-e2, -e3));
		// Three winners out of five trades gives 60%.
		assertEquals(100 * 3 / 5d, stats("Portfolio", "All", "$").getDouble(StatsConst.WINNING_PCT), 1e-9);

		// the Portfolio result sums its symbols
		for (String pl : new String[] { "$", "pips" }) {
			// Only $ and pips are summed, because % on each symbol is taken against that symbol's
			// own balance from the deposit, not against the shared one.
			assertEquals(stats("EURUSD", "All", pl).getDouble(StatsConst.NET_PROFIT) + stats("USDJPY", "All", pl).getDouble(StatsConst.NET_PROFIT),
					stats("Portfolio", "All", pl).getDouble(StatsConst.NET_PROFIT), 1e-6);
		}
		// The fifth portfolio order carries the balance after every trade: the deposit plus 450.
		assertEquals(10000 + 450, group.getOrdersForResultKey("Portfolio").get(4).AccountBalance, 1e-6);
	}

	@Test
	void commSwapIsAddedOnceAndTakenOutWhenUnset() throws Exception {
		// The setting goes on every result key, Portfolio included.
		for (String key : group.getResultKeysList()) {
			group.getResult(key).getSettings().set("AddCommSwapToPL", true);
		}
		group.computeResultsStats();
		// Computing twice still takes E3's -10 only once, so $ 450 becomes 440 and EURUSD -200
		// becomes -210.
		group.computeResultsStats();
		assertEquals(440, stats("Portfolio", "All", "$").getDouble(StatsConst.NET_PROFIT), 1e-6);
		assertEquals(-210, stats("EURUSD", "All", "$").getDouble(StatsConst.NET_PROFIT), 1e-6);

		for (String key : group.getResultKeysList()) {
			group.getResult(key).getSettings().set("AddCommSwapToPL", false);
		}
		// Unsetting the option and recomputing brings the net back to 450, so the commission/swap
		// is taken out again.
		group.computeResultsStats();
		assertEquals(450, stats("Portfolio", "All", "$").getDouble(StatsConst.NET_PROFIT), 1e-6);
	}

	@Test
	void fitnessAndCustomConditionValues() {
		group.setFitness(2.5);
		assertEquals(2.5, group.getFitness());

		// A number value returns its constant whatever group it is given.
		assertEquals(3.5, new CustomConditionNumberValue(3.5).getValue(group));

		// An anonymous subclass with no overrides, so getValue runs the lookup of
		// CustomConditionValue itself.
		CustomConditionValue netProfit = new CustomConditionValue() {};
		netProfit.statsName = StatsConst.NET_PROFIT;
		netProfit.direction = "Long";
		netProfit.plType = "$";
		netProfit.sampleType = "All";
		// 550 is the Portfolio Long $ net profit checked above, so the value is read from the
		// Portfolio result.
		assertEquals(550, netProfit.getValue(group), 1e-6);
		netProfit.statsName = StatsConst.FITNESS;	// no databank column: read from the Portfolio stats
		netProfit.direction = "All";
		assertEquals(2.5, netProfit.getValue(group), 1e-6);
	}

	@Test
	void outOfSampleStatsOnlyWhenSettingsDefineThem() throws Exception {
		SQResult portfolio = group.getResult("Portfolio");
		// Before the settings name OutOfSample1, there are no stats for it.
		assertEquals(null, portfolio.getStats("All", "$", "OutOfSample1"));
		// Index 4 of the Portfolio orders in time order is E3.
		group.getOrdersForResultKey("Portfolio").get(4).SamplePart = SQOrder.STATS_SAMPLE_OOS;	// E3 out of sample
		portfolio.getSettings().set("OutOfSample1", "set");
		group.computeResultsStats();
		// Out of sample holds only E3 (-400), and in sample holds the other four: 500 + 200 - 300
		// + 450 = 850.
		assertEquals(-400, portfolio.getStats("All", "$", "OutOfSample1").getDouble(StatsConst.NET_PROFIT), 1e-6);
		assertEquals(850, portfolio.getStats("All", "$", "InSample").getDouble(StatsConst.NET_PROFIT), 1e-6);
	}
}
