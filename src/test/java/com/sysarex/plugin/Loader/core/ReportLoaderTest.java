/*
 * Loads the sample reports from the test resources with ReportLoader. Loading is either one
 * loadFile call or preloadFile, then changes to the advanced settings or the symbols table, then
 * finishLoad. The tests check result keys, loader name, settings, balance orders and net profit.
 * The advanced options file is deleted before each test, so every load starts from the default
 * options unless the test writes the file itself. Further tests cover loading through one loader
 * plugin, refusal of a non-positive symbol value, the error of an unreadable file, and a save and
 * reload that gives the same data.
 */
package com.sysarex.plugin.Loader.core;

import static org.junit.jupiter.api.Assertions.*;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.NewFileHandler;
import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.MetaStockOrdersParser;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.StatsConst;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.Loader.EAALoaderPlugin;
import com.sysarex.plugin.Loader.Files.CSVLoader;
import com.sysarex.qa.GuiTestSupport;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loading the sample reports of each format through ReportLoader and the loader plugins the
 * program registers, with the advanced options, the symbols table and saving.
 */
class ReportLoaderTest {

	/**
	 * The path can be set only after the application start supplies the data path.
	 */
	static File ini;

	@TempDir
	Path tmp;

	@BeforeAll
	static void start() throws Exception {
		GuiTestSupport.start();
		ini = new File(MainApp.getDataPath() + "settings/Loader/AdvancedOptions.ini");
	}

	@BeforeEach
	void forgetOptions() {
		// loadFile writes this file, as depositAndCommSwapOptionsRememberedForNextLoad checks, so
		// without the delete one test's options would carry into the next.
		ini.delete();
	}

	static String report(String name) throws Exception {
		return new File(ReportLoaderTest.class.getResource("/reports/" + name).toURI()).getAbsolutePath();
	}

	static double netProfit(SQResultsGroup g, String key, String plType) {
		// Net profit of all directions over the whole sample.
		return g.getResult(key).getStats("All", plType, "All").getDouble(StatsConst.NET_PROFIT);
	}

	@Test
	void xmlExportWithOneSymbol() throws Exception {
		SQResultsGroup g = new ReportLoader().loadFile(report("GBPUSD.xml"));

		assertEquals(List.of("GBPUSD"), g.getResultKeysList());
		assertEquals("ResultFileLoader", g.get("PluginLoaderName"));
		// The deposit comes from the report.
		assertEquals(5000, g.getResult("GBPUSD").getSettings().getDouble("InitialDeposit"));
		// 250 - 150 + 300 with commission/swap -12
		assertEquals(388, netProfit(g, "GBPUSD", "$"), 0.01);
		// In pips the three trades make 50.
		assertEquals(50, netProfit(g, "GBPUSD", "pips"), 0.01);
		// The first balance order is the deposit.
		assertEquals(SQOrder.OP_DEPOSIT, g.getBalanceOrders().get(0).Type);
	}

	@Test
	void xmlExportPortfolioWithBalanceSymbol() throws Exception {
		SQResultsGroup g = new ReportLoader().loadFile(report("portfolio.xml"));

		// _balance_ does not become a result key, and Portfolio comes last.
		assertEquals(List.of("EURUSD", "USDJPY", "Portfolio"), g.getResultKeysList());
		assertEquals(1, g.getBalanceOrders().size(), "the duplicate ticket of _balance_ is dropped");
		assertEquals(800, netProfit(g, "EURUSD", "$"), 0.01);
		assertEquals(892.2, netProfit(g, "Portfolio", "$"), 0.01);
		SQOrderList all = g.getOrdersForResultKey("Portfolio");
		// from the deposit once, in time order: the withdrawal comes after EURUSD's second trade
		assertEquals(5, all.size());
		// The third order in time: 10000 + 500 - 276.5 + 300 = 10523.5.
		assertEquals(10000 + 500 - 276.5 + 300, all.get(2).AccountBalance, 0.01);
		// The last order: the deposit plus the total 892.2, less the withdrawal of 1000.
		assertEquals(10000 + 892.2 - 1000, all.get(4).AccountBalance, 0.01);
	}

	/** With one symbol the order-less Portfolio result must not take that symbol's place. */
	@Test
	void xmlExportPortfolioWithOneSymbol() throws Exception {
		// Cuts out the text from USDJPY's AdResult up to _balance_'s AdResult, which removes
		// USDJPY. This depends on the exact newline and indentation in the file.
		String xml = Files.readString(Path.of(report("portfolio.xml")));
		xml = xml.substring(0, xml.indexOf("<AdResult>\n     <symbol>USDJPY")) + xml.substring(xml.indexOf("<AdResult>\n     <symbol>_balance_"));
		Path one = Files.writeString(tmp.resolve("one.xml"), xml);

		SQResultsGroup g = new ReportLoader().loadFile(one.toString());

		assertEquals(List.of("EURUSD"), g.getResultKeysList());
		// Portfolio is not a listed key, yet its stats are read and equal EURUSD's 800.
		assertEquals(800, netProfit(g, "Portfolio", "$"), 0.01);
	}

	@Test
	void metaStockTradeList() throws Exception {
		SQResultsGroup g = new ReportLoader().loadFile(report("ES.txt"));

		assertEquals(List.of("ES"), g.getResultKeysList());
		assertEquals("MetaStockLoader", g.get("PluginLoaderName"));
		SQOrderList orders = g.getOrdersForResultKey("ES");
		assertEquals(3, orders.size());
		// The second trade's open and close times.
		assertEquals("2007.01.04 09:30", SQTime.toDateMinuteString(orders.get(1).OpenTime));
		assertEquals("2007.01.05 15:00", SQTime.toDateMinuteString(orders.get(1).CloseTime));
		// The second trade is short.
		assertFalse(orders.get(1).isLong());
		// 8.4 * 7 - 10 * 5 + 5.5 * 2
		assertEquals(19.8, netProfit(g, "ES", "$"), 0.001);
	}

	/** The "Pts" sample line of the parser's comments (ES.txt holds the other), with a closing line. */
	@Test
	void metaStockSampleLinesParse() throws Exception {
		// A buy line followed by a sell line makes one order.
		SQOrderList pts = new MetaStockOrdersParser().parseOrders(
				"2017.08.29 11:30:00 XAGUSD Executed Buy 1.00 Lot at 16.969 Pts\n"
				+ "2017.08.30 09:15:00 XAGUSD Executed Sell 1.00 Lot at 17.100 Pts\n", "XAGUSD", null);
		SQOrder o = pts.get(0);
		assertEquals("2017.08.29 11:30", SQTime.toDateMinuteString(o.OpenTime));
		assertEquals("2017.08.30 09:15", SQTime.toDateMinuteString(o.CloseTime));
		assertEquals(1.0, o.Size);
		assertEquals(16.969, o.OpenPrice);
		// 17.100 - 16.969 = 0.131 in price points.
		assertEquals(0.131, o.PipsPL, 1e-9);
	}

	@Test
	void csvWithBalanceRowsAndTwoSymbols() throws Exception {
		SQResultsGroup g = new ReportLoader().loadFile(report("portfolio.csv"));

		assertEquals(List.of("EURUSD", "USDJPY", "Portfolio"), g.getResultKeysList());
		assertEquals("CSVLoader", g.get("PluginLoaderName"));
		// the first deposit is the initial deposit, the withdrawal stays a balance order
		assertEquals(10000, g.getResult("Portfolio").getSettings().getDouble("InitialDeposit"));
		// The withdrawal is the only balance order, because the first deposit became the initial
		// deposit.
		assertEquals(SQOrder.OP_WITHDRAWAL, g.getBalanceOrders().get(0).Type);
		assertEquals(1, g.getBalanceOrders().size());
		// 800 less 14 of commission/swap.
		assertEquals(800 - 14, netProfit(g, "EURUSD", "$"), 0.01);
		assertEquals(50 + 30 - 30 + 40, netProfit(g, "Portfolio", "pips"), 0.01);
		// The open and close times of EURUSD's second order.
		assertEquals(List.of("2020.01.06 10:00", "2020.01.06 18:00"), List.of(
				SQTime.toDateMinuteString(g.getOrdersForResultKey("EURUSD").get(1).OpenTime),
				SQTime.toDateMinuteString(g.getOrdersForResultKey("EURUSD").get(1).CloseTime)));
	}

	/**
	 * preloadFile reads the file, the advanced settings are changed, and finishLoad builds the
	 * group from them. The ints are passed as they stand.
	 */
	static SQResultsGroup loadWith(String file, int loadType, int recognition, String symbol) throws Exception {
		ReportLoader loader = new ReportLoader();
		loader.preloadFile(report(file));
		AdvancedLoadSettings s = loader.getAdvancedLoadSettings();
		s.setLoadType(loadType);
		s.setPortfolioRecognition(recognition);
		s.setSymbol(symbol);
		return loader.finishLoad();
	}

	@Test
	void portfolioRecognizedByCommentAndByMagicNumber() throws Exception {
		SQResultsGroup g = loadWith("portfolio.csv", 0, 2, null);
		// The keys are sorted, so only the set of keys is checked, not their order.
		assertEquals(List.of("Portfolio", "range", "trend"), g.getResultKeysList().stream().sorted().toList());
		// The "trend" result holds tickets 2 and 6.
		assertEquals(List.of(2L, 6L), g.getOrdersForResultKey("trend").stream().map(o -> o.Ticket).toList());

		g = loadWith("portfolio.csv", 0, 4, null);
		assertEquals(List.of("11", "22", "Portfolio"), g.getResultKeysList().stream().sorted().toList());
		// The "22" result nets 300 - 276.5 - 14 = 9.5.
		assertEquals(300 - 276.5 - 14, netProfit(g, "22", "$"), 0.01);
	}

	@Test
	void singleResultForOneSymbolAndAllAsOne() throws Exception {
		SQResultsGroup g = loadWith("portfolio.csv", 1, 1, "USDJPY");
		assertEquals(List.of("USDJPY"), g.getResultKeysList());
		// Portfolio holds USDJPY's two orders.
		assertEquals(2, g.getOrdersForResultKey("Portfolio").size());

		g = loadWith("portfolio.csv", 1, 1, "AllAsOneSingleResult");
		assertEquals(List.of("Portfolio"), g.getResultKeysList());
		// All symbols become one Portfolio result. 892.2 is the net that
		// depositAndCommSwapOptionsRememberedForNextLoad expects with commission/swap off, and
		// here 28 less is expected.
		assertEquals(892.2 - 28, netProfit(g, "Portfolio", "$"), 0.01);

		// the settings handed to the loader plugin decide, not the plugin's own
		EAALoaderPlugin csv = SQPluginManager.getPlugins(EAALoaderPlugin.class).stream().filter(p -> p instanceof CSVLoader).findFirst().get();
		// The plugin is initialized before load.
		csv.init();
		AdvancedLoadSettings s = new AdvancedLoadSettings();
		s.setLoadType(1);
		s.setSymbol("USDJPY");
		// The group follows the settings passed to finishLoad: USDJPY only.
		g = csv.finishLoad(csv.load(report("portfolio.csv"), new LoadCache()), s);
		assertEquals(List.of("USDJPY"), g.getResultKeysList());
	}

	/** The advanced panel restores the options last saved in AdvancedOptions.ini and saves them again. */
	@Test
	void depositAndCommSwapOptionsRememberedForNextLoad() throws Exception {
		new ReportLoader().loadFile(report("GBPUSD.xml"));
		String saved = Files.readString(ini.toPath());
		// The load writes the options it used.
		assertTrue(saved.contains("IncludeCommissionSwap=true") && saved.contains("InitialDeposit=5000.0"), saved);

		// Edits the saved options: commission/swap off, deposit 20000, and LoadAs 1 changed to 0.
		Files.writeString(ini.toPath(), saved.replace("IncludeCommissionSwap=true", "IncludeCommissionSwap=false")
				.replace("InitialDeposit=5000.0", "InitialDeposit=20000").replace("LoadAs=1", "LoadAs=0"));
		SQResultsGroup g = new ReportLoader().loadFile(report("portfolio.csv"));

		assertEquals(List.of("EURUSD", "USDJPY", "Portfolio"), g.getResultKeysList());
		// With commission/swap off, the net is 892.2, and the keys are split per symbol again.
		assertEquals(892.2, netProfit(g, "Portfolio", "$"), 0.01);
		// The first trade's 500 against the new 20000 deposit is 2.5%.
		assertEquals(2.5, g.getOrdersForResultKey("Portfolio").get(0).PctPL, 1e-9);
		// The deposit is written back as the double 20000.0.
		assertTrue(Files.readString(ini.toPath()).contains("InitialDeposit=20000.0"));
	}

	@Test
	void symbolsTableEditChangesPips() throws Exception {
		ReportLoader loader = new ReportLoader();
		loader.preloadFile(report("portfolio.csv"));
		// Column 0 holds the symbol and column 2 the value that is edited.
		EditableSymbolsTable table = new EditableSymbolsTable(loader.getSymbolsTable());
		for (int row = 0; row < table.getRowCount(); row++)
			if (table.getValueAt(row, 0).equals("USDJPY"))
				table.setValueAt(0.001, row, 2);
		// Pushes the table's edits into the loader before finishLoad.
		table.loadSettings();
		SQResultsGroup g = loader.finishLoad();

		// USDJPY's value change makes its pips ten times as large: -300 + 400. EURUSD keeps 50 +
		// 30.
		assertEquals(-300 + 400, netProfit(g, "USDJPY", "pips"), 0.01);
		assertEquals(50 + 30, netProfit(g, "EURUSD", "pips"), 0.01);
	}

	@Test
	void zeroOrNegativeSymbolValueRefused() throws Exception {
		EditableSymbolsTable.TableCellEditor editor = new EditableSymbolsTable.TableCellEditor(null);
		CompletableFuture<Boolean> stopped = new CompletableFuture<>();
		// The editing runs on the event thread, and its result comes back through the future.
		// stopped.get() below is read only after the message dialog is closed.
		EventQueue.invokeLater(() -> {
			// Enters -1 in row 0, column 1.
			editor.getTableCellEditorComponent(null, -1.0, false, 0, 1);
			stopped.complete(editor.stopCellEditing());
		});

		JDialog dialog = null;
		// Polls up to 100 times, 50 ms apart, for a dialog that holds a JOptionPane.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
					dialog = (JDialog) w;
		}
		assertNotNull(dialog, "no message shown");
		assertEquals("Value must be greater than zero.", ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
		EventQueue.invokeAndWait(dialog::dispose);
		// false means editing did not stop, so the value was refused.
		assertFalse(stopped.get());
	}

	@Test
	void unreadableFileReportsEachLoaderTried() throws Exception {
		// Content that no loader recognizes.
		Path bad = Files.writeString(tmp.resolve("broken.txt"), "not a report\n");

		Exception e = assertThrows(Exception.class, () -> new ReportLoader().loadFile(bad.toString()));
		// The message names each loader with its own failure.
		assertTrue(e.getMessage().contains("MetaStockLoader - Automatic detection of date format failed"), e.getMessage());
		assertTrue(e.getMessage().contains("CSVLoader - No header line naming the OpenTime column."), e.getMessage());
	}

	static List<Object> fields(SQOrder o) {
		// Primitive fields are boxed, so comparing the lists compares the order values.
		return List.of(o.Order, o.Ticket, o.Type, o.Symbol, o.OpenTime, o.CloseTime, o.Size, o.OpenPrice, o.ClosePrice,
				o.PL, o.PctPL, o.PipsPL, o.CommSwap, o.MagicNumber, o.AccountBalance);
	}

	@Test
	void savedResultLoadsBackTheSame() throws Exception {
		SQResultsGroup g = new ReportLoader().loadFile(report("portfolio.csv"));
		String file = tmp.resolve("saved.sqr").toString();
		NewFileHandler.getInstance().saveResultToFile(g, file);

		SQResultsGroup back = new ReportLoader().loadFile(file);

		assertEquals(g.getResultKeysList(), back.getResultKeysList());
		// The strategy name comes from the saved file's name.
		assertEquals("saved", back.getString("StrategyName"));
		for (String key : g.getResultKeysList()) {
			// Settings are compared as serialized XML text.
			assertEquals(new org.jdom2.output.XMLOutputter().outputString(g.getResult(key).getSettings().getXml()),
					new org.jdom2.output.XMLOutputter().outputString(back.getResult(key).getSettings().getXml()));
			assertEquals(g.getOrdersForResultKey(key).stream().map(ReportLoaderTest::fields).toList(),
					back.getOrdersForResultKey(key).stream().map(ReportLoaderTest::fields).toList());
			// Net profit must match in every P/L type.
			for (String plType : new String[] { "$", "%", "pips" })
				assertEquals(netProfit(g, key, plType), netProfit(back, key, plType), 1e-9, key + " " + plType);
		}
	}
}
