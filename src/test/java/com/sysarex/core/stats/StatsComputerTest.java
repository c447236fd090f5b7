/*
 * Tests the stats pipeline on a small strategy of three orders on two symbols. It checks the
 * per-symbol results of StrategyResultsComputer and their All, Long and Short stats in $ and %,
 * and how StatsComputer reports an unsolved dependency and feeds the long and short stats into the
 * All combination. It also checks the sample type of an order parsed with inSampleValidation, and
 * how user snippets that add a stat and a databank column are compiled. Each test builds its
 * results again through computeTwoSymbols, and the StatValue tests register on the shared
 * StatsComputer.getInstance().
 */
package com.sysarex.core.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.core.compilation.CompilerBulk;
import com.sysarex.core.compilation.SQStructure;
import com.sysarex.core.compilation.SynchronizeSources;
import com.sysarex.core.databanks.DatabankColumns;
import com.sysarex.futurelib.backtester.StrategyResultsComputer;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.futurelib.evo.strategy.SQTreeStrategy;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.results.StatValue;
import com.sysarex.lib.results.StatsConst;
import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.settings.SQSettings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

class StatsComputerTest {

	/**
	 * A closed order (CLOSE_CLOSE) with only its number, symbol, direction and profit set; times
	 * and prices keep their defaults.
	 */
	private static SQOrder order(int n, String symbol, byte type, double pl) {
		SQOrder o = new SQOrder();
		o.Order = n;
		o.Symbol = symbol;
		o.Type = type;
		o.PL = pl;
		o.CloseType = SQOrder.CLOSE_CLOSE;
		return o;
	}

	/** EURUSD: long +30, short -10; GBPUSD: long +5 */
	private static SQResultsGroup computeTwoSymbols() throws Exception {
		SQOrderList orders = new SQOrderList();
		orders.add(order(1, "EURUSD", SQOrder.OP_BUY, 30));
		orders.add(order(2, "GBPUSD", SQOrder.OP_BUY, 5));
		orders.add(order(3, "EURUSD", SQOrder.OP_SELL, -10));
		SQSettings settings = new SQSettings();
		// The 1000 deposit is the base of the % stats, so GBPUSD's +5 is 0.5%.
		settings.set("InitialDeposit", 1000d);
		// The group's result keys follow the order of this symbols list.
		return StrategyResultsComputer.computeResult(new SQTreeStrategy(settings, orders), new ArrayList<>(List.of("EURUSD", "GBPUSD")), new SymbolsTable());
	}

	@Test
	void strategyResultsComputerGivesOneResultPerSymbol() throws Exception {
		SQResultsGroup group = computeTwoSymbols();
		// Exactly the two symbol keys in list order; no Portfolio key is added.
		assertEquals(List.of("EURUSD", "GBPUSD"), group.getResultKeysList());
		// EURUSD over all trades: 30 + (-10) = 20.
		assertEquals(20, group.getResult("EURUSD").getStats("All", "$", "All").getDouble(StatsConst.NET_PROFIT), 1e-9);
		// Short only: the single -10 sell.
		assertEquals(-10, group.getResult("EURUSD").getStats("Short", "$", "All").getDouble(StatsConst.NET_PROFIT), 1e-9);
		// GBPUSD's one trade is counted in the % stats as well.
		assertEquals(1, group.getResult("GBPUSD").getStats("All", "%", "All").getInt(StatsConst.NUMBER_OF_TRADES));
		// 5 on a 1000 deposit is 0.5 percent.
		assertEquals(0.5, group.getResult("GBPUSD").getStats("Long", "%", "All").getDouble(StatsConst.NET_PROFIT), 1e-9);
	}

	@Test
	void missingDependencyIsNamed() throws Exception {
		SQResultsGroup group = computeTwoSymbols();
		StatsComputer sc = StatsComputer.getInstance();
		// Depends on NetProfit, which is computed, and on AvgWinSnippet, which no stat provides.
		sc.registerStatValue(new StatValue() {
			@Override
			public String dependsOn() {
				return StatsConst.NET_PROFIT + ", AvgWinSnippet";
			}

			@Override
			public void computeAll(SQStats stats, StatsTypeCombination c, SQOrderList orders, SQSettings s, SQStats l, SQStats sh) {
			}
		});
		// The computation must fail rather than skip the unresolved name.
		Exception e = assertThrows(Exception.class, () -> sc.computeAllCombinations(group.getResult("EURUSD"),
				group.getResult("EURUSD").getOrders(), group.getResult("EURUSD").getSettings()));
		assertTrue(e.getMessage().contains("Unsolved dependency"), e.getMessage());
		// The message names AvgWinSnippet and does not list NetProfit on a line of its own, so
		// only the unsolved name is reported.
		assertTrue(e.getMessage().contains("AvgWinSnippet") && !e.getMessage().contains(StatsConst.NET_PROFIT + "\n"), e.getMessage());
	}

	@Test
	void allCombinationSeesLongAndShortStats() throws Exception {
		SQResultsGroup group = computeTwoSymbols();
		StatsComputer sc = StatsComputer.getInstance();
		// For the All direction only, adds the Long and Short NetProfit passed in as l and sh.
		sc.registerStatValue(new StatValue() {
			@Override
			public void computeAll(SQStats stats, StatsTypeCombination c, SQOrderList orders, SQSettings s, SQStats l, SQStats sh) {
				if (c.getDirection().equals("All")) {
					stats.set("LongPlusShort", l.getDouble(StatsConst.NET_PROFIT) + sh.getDouble(StatsConst.NET_PROFIT));
				}
			}
		});
		// A fresh result with EURUSD's settings, so the sum comes from this call alone and not
		// from stats the group already holds.
		SQResult fresh = new SQResult();
		fresh.setSettings(group.getResult("EURUSD").getSettings());
		sc.computeAllCombinations(fresh, group.getResult("EURUSD").getOrders(), fresh.getSettings());
		// EURUSD long +30 plus short -10 gives 20, equal to its All NetProfit.
		assertEquals(20, fresh.getStats("All", "$", "All").getDouble("LongPlusShort"), 1e-9);
	}

	@Test
	void inSampleValidationOrdersAreOutOfSample2() {
		SQOrder o = new SQOrder();
		// Parsed from an Order element with format "2.0", type 1 and inSampleValidation set.
		o.parse(new Element("Order").setAttribute("type", "1").setAttribute("inSampleValidation", "true"), "2.0");
		SQOrderList list = new SQOrderList();
		list.add(o);
		// An inSampleValidation order is found under the OutOfSample2 sample name and not under
		// InSample.
		assertEquals(SQOrder.STATS_SAMPLE_INVAL, o.getSampleType());
		assertEquals(1, list.filterBySample("OutOfSample2").size());
		assertEquals(0, list.filterBySample("InSample").size());
		// filterByOOS(true, false, true) leaves it out as well.
		assertEquals(0, list.filterByOOS(true, false, true).size());
	}

	@Test
	void snippetsAreCompiledAndRegisteredAndBrokenOnesLogged(@TempDir Path dir) throws Exception {
		// The snippets go in snippets/user under the temp dir, matching their package user.
		Path snippets = Files.createDirectories(dir.resolve("snippets/user"));
		// The stat divides NetProfit by NumberOfTrades; dependsOn lists both, with no space after
		// the comma.
		Files.writeString(snippets.resolve("AvgTradeSnippet.java"), "package user;\n"
				+ "import com.sysarex.lib.results.*; import com.sysarex.lib.settings.SQSettings;\n"
				+ "public class AvgTradeSnippet extends StatValue {\n"
				+ " public String dependsOn() { return \"NetProfit,NumberOfTrades\"; }\n"
				+ " public void computeAll(SQStats st, StatsTypeCombination c, SQOrderList o, SQSettings s, SQStats l, SQStats sh) {\n"
				+ "  st.set(\"AvgTrade\", st.getDouble(\"NetProfit\") / st.getInt(\"NumberOfTrades\")); } }\n");
		// A databank column for the AvgTrade stat.
		Files.writeString(snippets.resolve("AvgTradeColumn.java"), "package user;\n"
				+ "public class AvgTradeColumn extends com.sysarex.lib.databank.DatabankColumn {\n"
				+ " public AvgTradeColumn() { super(\"AvgTrade\", \"Avg trade\"); } }\n");
		// Cannot compile: extends names no type.
		Files.writeString(snippets.resolve("Broken.java"), "package user; public class Broken extends { }\n");
		// The static paths are pointed at the temp dir and restored in finally, so later tests get
		// the usual folders even when an assertion fails.
		String oldSnippets = SQStructure.SNIPPETS_DIR_PATH, oldCompiled = SQStructure.COMPILED_DIR_PATH;
		SQStructure.SNIPPETS_DIR_PATH = dir.resolve("snippets") + File.separator;
		SQStructure.COMPILED_DIR_PATH = dir.resolve("compiled") + File.separator;
		// Captures CompilerBulk's log with a logback ListAppender; the cast works only with
		// logback as the SLF4J backend.
		Logger log = (Logger) CompilerBulk.Log;
		ListAppender<ILoggingEvent> appender = new ListAppender<>();
		appender.start();
		log.addAppender(appender);
		try {
			// as QAMainApp.checkSnippets does at start
			new SynchronizeSources().synchronize();
			CompilerBulk comp = new CompilerBulk();
			comp.compile();
			// Only Broken.java is left uncompiled, so both good snippets compiled.
			assertEquals(List.of("Broken.java"), comp.findUncompiledSnippetsList());
		} finally {
			log.detachAppender(appender);
			SQStructure.SNIPPETS_DIR_PATH = oldSnippets;
			SQStructure.COMPILED_DIR_PATH = oldCompiled;
		}
		// The failure of Broken.java is logged under its file name.
		assertTrue(appender.list.stream().anyMatch(e -> e.getFormattedMessage().contains("'Broken.java' failed to compile")));

		// Computed after the compile, so the AvgTrade snippet runs: EURUSD's 20 over 2 trades
		// gives 10.
		SQResultsGroup group = computeTwoSymbols();
		assertEquals(10, group.getResult("EURUSD").getStats("All", "$", "All").getDouble("AvgTrade"), 1e-9);
		// The column snippet is found by the name its constructor passes.
		assertNotNull(DatabankColumns.getInstance().findClassByName("AvgTrade"));
	}
}
