/*
 * Makes analyzer tabs for two tasks that register with the SQGlobalEvents singleton and count what
 * reaches them. The first test sends a change from an EquityChartItem bound to one task and checks
 * that only that task's tab reacts. The second sends an event with no task and checks that both
 * tabs get it, while a listener that did not register for that name gets nothing.
 */
package com.sysarex.lib.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.language.L;
import com.sysarex.plugin.Analyzer.AnalyzerTabPanel;
import com.sysarex.plugin.Analyzer.AnalyzerTabProperty;
import com.sysarex.plugin.Analyzer.AnalyzerTabPluginClass;
import com.sysarex.plugin.ChartItem.EquityChartItem;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

/**
 * Events between an equity chart item and the analyzer tabs of two tasks, as EquityChartItem and
 * AnalyzerTabPluginClass send and register them.
 */
class SQGlobalEventsTest {

	/** An "Equity chart" analyzer tab of one task that counts what reaches it. */
	static class Tab extends AnalyzerTabPluginClass {
		/**
		 * The counters are calls to the panel's load, to toolbarPropertyChanged, and to
		 * reloadCustomClasses.
		 */
		int loads, mirrored, reloads;

		Tab(String task) {
			taskName = task;
			panel = new AnalyzerTabPanel() {
				public void load() { loads++; }
				public void initForNewResult() {}
				public void toolbarPropertyChanged(AnalyzerTabProperty property) { mirrored++; }
			};
			// The tab registers itself, so creating it is enough to receive events.
			SQGlobalEvents.getInstance().addChangeListener(this);
		}

		public String getTabName() { return L.t("Equity chart"); }
		public void setTaskName(String taskName) { this.taskName = taskName; }
		public AnalyzerTabPanel getPanel() { return panel; }
		public void reloadCustomClasses() { reloads++; }
		public void manageMenuToolbar(JMenuBar mainMenu, JToolBar toolBar) {}
	}

	@Test
	void prefixedEventReachesOnlyItsTask() {
		Tab tabA = new Tab("TaskA"), tabB = new Tab("TaskB");
		EquityChartItem item = new EquityChartItem() {};
		// The item's events go to TaskA only.
		item.setTaskName("TaskA");

		// A direction change reloads TaskA's tab once, and TaskB's tab gets neither a load nor a
		// mirrored property.
		item.componentChanged(AnalyzerTabProperty.KEY_DIRECTION);

		assertEquals(1, tabA.loads);
		assertEquals(0, tabB.loads + tabB.mirrored);
	}

	@Test
	void unprefixedEventReachesEveryListenerNamingIt() {
		Tab tabA = new Tab("TaskA"), tabB = new Tab("TaskB");
		int[] itemEvents = { 0 };
		// This anonymous item counts every changeEvent that reaches it.
		SQGlobalEvents.getInstance().addChangeListener(new EquityChartItem() {
			public void changeEvent(String name, Object data) { itemEvents[0]++; }
		});

		// A name with no task prefix goes to every listener that registered it, here both tabs.
		SQGlobalEvents.getInstance().callChangeEvent("ReloadCustomClasses");

		assertEquals(1, tabA.reloads);
		assertEquals(1, tabB.reloads);
		assertEquals(0, itemEvents[0]);	// it registered only ApplicationStart and ApplicationQuit
	}
}
