/*
 * Tests the main window that GuiTestSupport builds: its menus, task button, databanks, title and
 * status bar, the report loader filling databanks, selection events, the language choice and the
 * exit question. One change listener, registered once in start, records the events these tests
 * assert on in a shared static list, so each test that checks events clears the list first. The
 * modal dialogs are opened with invokeLater so that the test thread stays free to poll
 * Window.getWindows() for them and answer them.
 */
package com.sysarex.qa;

import static org.junit.jupiter.api.Assertions.*;

import com.sysarex.core.databanks.DatabankResults;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.plugin.SQPlugin;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.plugin.Loader.core.ReportLoaderDialog;
import com.sysarex.lib.utils.SQUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The main window as QAMainApp builds it behind the licence check (GuiTestSupport).
 */
class MainFrameTest {

	static MainFrame frame;
	/**
	 * Each entry is the event name, a space and its data; for an SQResultsGroup the data is its
	 * result keys list, giving strings such as "DatabankResultSelected [GBPUSD]".
	 */
	static final List<String> events = new ArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		frame = GuiTestSupport.start();
		SQGlobalEvents.getInstance().addChangeListener(new SQPlugin() {
			public void init() {}
			public String getProduct() { return "any"; }
			public void manageMenuToolbar(JMenuBar mainMenu, JToolBar toolBar) {}
			// A semicolon-separated list of the four event names this listener receives.
			public String registerForChangeEvents() { return "DatabankResultSelected;TaskChanged;DatabankSelectionChanged;ApplicationQuit"; }
			public void changeEvent(String name, Object data) {
				events.add(name + " " + (data instanceof SQResultsGroup ? ((SQResultsGroup) data).getResultKeysList() : data));
			}
		});
	}

	/** Waits for a dialog, returns its texts and clicks the button (null: closes it). */
	static String answer(String button) throws Exception {
		// Polls up to 150 times, 100 ms apart (about 15 s). It takes the first showing JDialog
		// that is not a ReportLoaderDialog and reads its texts before the click or dispose closes
		// it.
		for (int i = 0; i < 150; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !(w instanceof ReportLoaderDialog)) {
					String texts = texts(w);
					EventQueue.invokeAndWait(() -> {
						if (button == null) w.dispose();
						else find(w, button).doClick();
					});
					return texts;
				}
			}
		}
		// fail throws, so nothing is returned; its generic return type lets it stand where a
		// String is required.
		return fail("no dialog shown");
	}

	static String texts(Component c) {
		// Collects only JLabel texts, each followed by a newline, depth first through nested
		// containers.
		String s = c instanceof JLabel ? ((JLabel) c).getText() + "\n" : "";
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				s += texts(child);
		return s;
	}

	static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			// Only a showing button whose text equals the given text matches; the first match
			// depth first is returned, otherwise null.
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) && child.isShowing())
				return (AbstractButton) child;
			AbstractButton b = child instanceof Container ? find((Container) child, text) : null;
			if (b != null) return b;
		}
		return null;
	}

	@Test
	void windowHasMenusTaskTabDatabanksAndStatusBar() {
		assertTrue(frame.getTitle().contains("Pro " + MainApp.printAppVersion()), frame.getTitle());
		JMenuBar bar = frame.getJMenuBar();
		assertEquals("File Tools View Help", bar.getMenu(0).getText() + " " + bar.getMenu(1).getText() + " " + bar.getMenu(2).getText() + " " + bar.getMenu(3).getText());
		JMenu file = bar.getMenu(0);
		assertTrue(file.getItemCount() > 2, "load and save come before Exit");
		assertEquals("Exit", file.getItem(file.getItemCount() - 1).getText());
		assertNotNull(find(frame.getContentPane(), "Analyze"), "AnalyzeEAA task button");
		assertNotNull(DatabanksRegistry.get("SimpleStrategies"));
		assertNotNull(DatabanksRegistry.get("Portfolios"));
		assertSame(frame, MainApp.getFrame());
		assertTrue(frame.getStatusBar().isShowing());
	}

	@Test
	void loadedReportsLandInTheirDatabanksAndSelectionIsBroadcast() throws Exception {
		// The reports come from the test resources folder, which must be a plain directory for
		// toURI to become a File.
		File dir = new File(getClass().getResource("/reports").toURI());
		File[] files = { new File(dir, "portfolio.xml"), new File(dir, "GBPUSD.xml") };
		DatabankResults simple = DatabanksRegistry.get("SimpleStrategies"), portfolios = DatabanksRegistry.get("Portfolios");
		// Row counts from before the load, so each databank is expected to grow by exactly one
		// row.
		int simpleRows = simple.getRowCount(), portfolioRows = portfolios.getRowCount();
		events.clear();

		EventQueue.invokeLater(() -> new ReportLoaderDialog(files, false).setVisible(true));
		// the loader asks for the advanced options of each file: Continue with the defaults
		for (int i = 0; i < 300 && !events.toString().contains("DatabankResultSelected"); i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof ReportLoaderDialog && w.isShowing())
					EventQueue.invokeAndWait(() -> {
						AbstractButton b = find(w, "Continue");
						if (b != null) b.doClick();
					});
		}
		GuiTestSupport.flushEvents();

		assertEquals(simpleRows + 1, simple.getRowCount());
		assertEquals(portfolioRows + 1, portfolios.getRowCount());
		// The whole list must match exactly, so any extra or reordered event fails the test.
		assertEquals("[TaskChanged AnalyzeEAA, DatabankResultSelected [GBPUSD]]", events.toString());
		// The last model row, the report just added, must be the selected row; it is converted to
		// its view index because the table's row order can differ from the model's.
		assertEquals(simple.getTable().getSelectedRow(), simple.getTable().convertRowIndexToView(simple.getRowCount() - 1));

		// the user opens the Portfolios databank and picks the portfolio
		events.clear();
		SQGlobalEvents.getInstance().callChangeEvent("SelectDatabank", "Portfolios");
		GuiTestSupport.flushEvents();
		int row = portfolios.getTable().convertRowIndexToView(portfolios.getRowCount() - 1);
		// The events are asserted right after invokeAndWait returns, so both must be recorded
		// while the selection is handled on the event thread.
		EventQueue.invokeAndWait(() -> portfolios.getTable().setRowSelectionInterval(row, row));

		assertEquals(2, events.size(), events.toString());
		assertEquals("DatabankSelectionChanged Portfolios", events.get(0));
		assertEquals("DatabankResultSelected [EURUSD, USDJPY, Portfolio]", events.get(1));
		// Selecting a row in Portfolios must clear the selection in SimpleStrategies.
		assertEquals(-1, simple.getTable().getSelectedRow(), "one selected row in all databanks");
	}

	@Test
	void languageChoiceIsStoredAndAnnounced() throws Exception {
		JMenu language = (JMenu) SQUtils.getMenuByName(frame.getJMenuBar(), "View").getItem(0);
		JMenuItem english = language.getItem(0);
		// The stored value is set to something else first, so the assertion below shows that the
		// click wrote English's text.
		MainApp.getDb().setSetting("language", "none");

		// The click is queued because it opens a modal message; answer(null) finds that message
		// from the test thread and disposes it.
		EventQueue.invokeLater(english::doClick);
		String message = answer(null);

		assertTrue(message.contains("Selected language is " + english.getText() + "."), message);
		assertEquals(english.getText(), MainApp.getDb().getSetting("language"));
	}

	@Test
	void closingTheWindowAsksAndNoKeepsItOpen() throws Exception {
		events.clear();
		EventQueue.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		String question = answer("No");
		GuiTestSupport.flushEvents();

		assertTrue(question.contains("Are you sure you want to exit?"), question);
		assertTrue(frame.isShowing());
		// Answering No must record no event at all, ApplicationQuit included.
		assertTrue(events.isEmpty(), events.toString());
	}
}
