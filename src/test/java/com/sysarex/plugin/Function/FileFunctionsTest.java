/*
 * Drives the File menu of the main window the way a user does. Loading clicks Load report(s),
 * selects the file in the chooser and clicks OK, then clicks Continue on the loading dialog if it
 * stops. The new result is read from DatabanksRegistry once the selected result changes. Clicks
 * that open dialogs are queued with invokeLater, and the test thread polls Window.getWindows()
 * with sleeps until the dialog or file appears. One test cancels the chooser with Escape; the
 * other loads a report, saves it and loads the saved file, comparing the stats and every chart
 * line.
 */
package com.sysarex.plugin.Function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.gui.charts.equitychart.ChartData;
import com.sysarex.gui.charts.equitychart.SQEquityChartDataLib;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.StatsConst;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.core.ReportLoaderDialog;
import com.sysarex.qa.GuiTestSupport;
import com.sysarex.qa.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File > Load report(s) and File > Save result as a user goes through them: a report loaded with
 * the chooser and the loading dialog, saved, and the saved file loaded again.
 */
class FileFunctionsTest {

	/**
	 * JUnit gives each test a new temporary folder.
	 */
	@TempDir
	Path tmp;

	/**
	 * Returns the first match depth-first, or null. Text may be given only for button types,
	 * because the match casts the component to AbstractButton.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Waits for a shown dialog holding a component of the type. */
	private static JDialog dialogWith(Class<? extends Component> type) throws Exception {
		// Polls up to 100 times, 100 ms apart: about ten seconds.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find(((JDialog) w).getContentPane(), type, null) != null)
					return (JDialog) w;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + type.getSimpleName());
	}

	/** Opens the chooser of File > Load report(s) and selects the file in it. */
	private static JDialog chooseFile(JMenuItem loadItem, File file) throws Exception {
		// The click is queued, so the test thread can go on to wait for the chooser.
		EventQueue.invokeLater(loadItem::doClick);
		JDialog chooserDlg = dialogWith(JFileChooser.class);
		JFileChooser chooser = find(chooserDlg.getContentPane(), JFileChooser.class, null);
		EventQueue.invokeAndWait(() -> chooser.setSelectedFiles(new File[] { file }));
		return chooserDlg;
	}

	private static SQResultsGroup load(JMenuItem loadItem, File file) throws Exception {
		// The old selection is kept, because loading counts as done only when the selected result
		// changes.
		SQResultsGroup before = DatabanksRegistry.getSelectedResult();
		JDialog chooserDlg = chooseFile(loadItem, file);
		EventQueue.invokeLater(find(chooserDlg.getContentPane(), AbstractButton.class, "OK")::doClick);

		// the loading dialog may stop at the symbols table until Continue
		for (int i = 0; i < 100 && DatabanksRegistry.getSelectedResult() == before; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				// Any dialog showing a Continue button gets it clicked. The loop checks again
				// every 100 ms for up to about ten seconds.
				AbstractButton cont = w instanceof JDialog ? find(((JDialog) w).getContentPane(), AbstractButton.class, "Continue") : null;
				if (cont != null && cont.isShowing())
					EventQueue.invokeLater(cont::doClick);
			}
		}
		GuiTestSupport.flushEvents();
		// If loading never finished, the old selection is returned, and the caller's assertions
		// catch it.
		return DatabanksRegistry.getSelectedResult();
	}

	/** Every equity chart line of the result, in $, % and pips and in each direction. */
	private static String chartLines(SQResultsGroup group) {
		// Writes all nine P/L-type and direction combinations, one text line per chart line with
		// x=y at six decimals. Two results whose charts match then give equal strings.
		StringBuilder sb = new StringBuilder();
		for (String plType : new String[] { "$", "%", "pips" })
			for (String direction : new String[] { "Long", "Short", "All" })
				SQEquityChartDataLib.generatePortfolioLineData(group, plType, direction).forEach((key, line) -> {
					sb.append(plType).append(' ').append(direction).append(' ').append(key).append(':');
					for (ChartData d : line)
						sb.append(String.format(" %d=%.6f", d.xValue, d.yValue));
					sb.append('\n');
				});
		return sb.toString();
	}

	/** Escape in the chooser cancels it, as its Cancel button does: nothing is loaded. */
	@Test
	void escapeInTheChooserLoadsNothing() throws Exception {
		MainFrame frame = GuiTestSupport.start();
		SQResultsGroup before = DatabanksRegistry.getSelectedResult();
		// Item 0 of the File menu is Load report(s)..., as loadSaveAndLoadTheSavedResult checks.
		JDialog chooserDlg = chooseFile(SQUtils.getMenuByName(frame.getJMenuBar(), "File").getItem(0), new File(getClass().getResource("/reports/portfolio.csv").toURI()));
		JFileChooser chooser = find(chooserDlg.getContentPane(), JFileChooser.class, null);
		// Runs the action bound to Escape in the chooser's input map directly, instead of sending
		// a key event.
		Object escape = chooser.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke("ESCAPE"));
		EventQueue.invokeLater(() -> chooser.getActionMap().get(escape).actionPerformed(new ActionEvent(chooser, ActionEvent.ACTION_PERFORMED, null)));
		// The wait gives a load that had started time to show its dialog or change the selection
		// before the checks run.
		Thread.sleep(2000);
		GuiTestSupport.flushEvents();

		assertFalse(chooserDlg.isShowing());
		for (Window w : Window.getWindows())
			assertFalse(w instanceof ReportLoaderDialog && w.isShowing(), "loading started");
		assertSame(before, DatabanksRegistry.getSelectedResult());
	}

	@Test
	void loadSaveAndLoadTheSavedResult() throws Exception {
		MainFrame frame = GuiTestSupport.start();
		JMenu mnFile = SQUtils.getMenuByName(frame.getJMenuBar(), "File");
		ArrayList<String> items = new ArrayList<String>();
		for (Component c : mnFile.getMenuComponents())
			items.add(c instanceof JMenuItem ? ((JMenuItem) c).getText() : "-");
		// A separator is listed as "-". Items 0 and 1 are used below, so they depend on this
		// order.
		assertEquals("[Load report(s)..., Save result..., -, Exit]", items.toString());

		SQResultsGroup loaded = load(mnFile.getItem(0), new File(getClass().getResource("/reports/portfolio.csv").toURI()));
		// The strategy name is the file's name without its extension.
		assertEquals("portfolio", loaded.getString("StrategyName"));
		String linesBeforeSave = chartLines(loaded);

		// saved under the name typed, with the result file extension added
		EventQueue.invokeLater(mnFile.getItem(1)::doClick);
		JFileChooser saveChooser = find(dialogWith(JFileChooser.class).getContentPane(), JFileChooser.class, null);
		// The name typed has no extension; the saved file is expected with .sqr added.
		File saved = tmp.resolve("saved.sqr").toFile();
		EventQueue.invokeAndWait(() -> {
			saveChooser.setSelectedFile(tmp.resolve("saved").toFile());
			saveChooser.approveSelection();
		});
		// Waits up to about five seconds for the file to be written.
		for (int i = 0; i < 50 && !saved.isFile(); i++)
			Thread.sleep(100);
		assertTrue(saved.isFile());

		SQResultsGroup reloaded = load(mnFile.getItem(0), saved);
		assertNotSame(loaded, reloaded);
		// The reloaded name comes from the saved file, not from the first report.
		assertEquals("saved", reloaded.getString("StrategyName"));
		assertEquals(loaded.getResultKeysList(), reloaded.getResultKeysList());
		assertEquals(loaded.getResult("Portfolio").getStats("All", "$", "All").getDouble(StatsConst.NET_PROFIT),
				reloaded.getResult("Portfolio").getStats("All", "$", "All").getDouble(StatsConst.NET_PROFIT), 1e-9);
		// Every chart line in every P/L type and direction matches its value before the save.
		assertEquals(linesBeforeSave, chartLines(reloaded));
	}
}
