/*
 * Starts the main window and finds the AnalyzeEAAPanel and the EquityChartPanel inside it. It
 * resets them to no result, $ and both sides, and then selects a two-symbol group through a
 * DatabankResultSelected event. The test then clicks % and Short and picks a symbol in the data
 * combo, checking the chart's lines after each step. Every GUI step runs with invokeAndWait, so
 * the checks after it see its effect.
 */
package com.sysarex.plugin.EquityChart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.gui.components.controls.SQComboBox;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.plugin.AnalyzeEAA.AnalyzeEAAPanel;
import com.sysarex.qa.GuiTestSupport;
import com.sysarex.qa.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

/**
 * The AnalyzeEAA task of the main window: a selected result reaches the equity chart, and the
 * P/L switch, the data combo and the direction switch change its lines.
 */
class AnalyzeEAAEquityChartTest {

	private static final long DAY = 24L * 3600 * 1000;
	/**
	 * Midday of a day, so the order dates stay the same under offsets of less than twelve hours.
	 */
	private static final long NOON = 1700000000000L / DAY * DAY + DAY / 2;

	/**
	 * Builds an order that opens and closes at the same instant on the given day, with the given $
	 * and % P/L.
	 */
	private static SQOrder order(int day, byte type, double pl, double pctPL) {
		SQOrder o = new SQOrder();
		o.Type = type;
		o.OpenTime = o.CloseTime = NOON + day * DAY;
		o.PL = pl;
		o.PctPL = pctPL;
		return o;
	}

	private static SQResult result(SQOrder... orders) {
		SQOrderList list = new SQOrderList();
		for (SQOrder o : orders) {
			// Each order here falls on a different day, so the day index since the epoch gives
			// each order a distinct number that grows with time across both symbols.
			o.Order = (int) (o.OpenTime / DAY);
			list.add(o);
		}
		SQResult r = new SQResult();
		r.setOrders(list);
		return r;
	}

	/**
	 * Collects matches depth-first, in component order, through nested containers.
	 */
	private static <T extends Component> ArrayList<T> find(Container c, Class<T> type, ArrayList<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				find((Container) child, type, found);
		}
		return found;
	}

	/**
	 * Returns the first button whose text or tooltip matches exactly, and fails the test if there
	 * is none.
	 */
	private static AbstractButton button(Container c, String textOrTooltip) {
		for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<AbstractButton>()))
			if (textOrTooltip.equals(b.getText()) || textOrTooltip.equals(b.getToolTipText()))
				return b;
		throw new AssertionError("no button " + textOrTooltip);
	}

	private static double last(EquityChart chart, String key) {
		ArrayList<?> line = chart.lines.get(key);
		return ((com.sysarex.gui.charts.equitychart.ChartData) line.get(line.size() - 1)).yValue;
	}

	@Test
	void selectedResultIsChartedAndSwitchesChangeTheLines() throws Exception {
		MainFrame frame = GuiTestSupport.start();
		Container panel = find(frame.getContentPane(), AnalyzeEAAPanel.class, new ArrayList<AnalyzeEAAPanel>()).get(0);

		SQResultsGroup group = new SQResultsGroup();
		group.getSymbolsTable();
		group.addResult("EURUSD", result(order(0, SQOrder.OP_BUY, 10, 1), order(2, SQOrder.OP_SELL, -4, -0.4)));
		group.addResult("GBPUSD", result(order(1, SQOrder.OP_SELL, 6, 0.6)));
		group.addResult("Portfolio", new SQResult());

		EquityChartPanel chartPanel = find(panel, EquityChartPanel.class, new ArrayList<EquityChartPanel>()).get(0);
		// from the state other tests left: no result, $, both sides
		EventQueue.invokeAndWait(() -> {
			SQGlobalEvents.getInstance().callChangeEvent("DatabankResultSelected", null);
			button(panel, "$").doClick();
			button(chartPanel, "Both sides").doClick();
		});

		EventQueue.invokeAndWait(() -> SQGlobalEvents.getInstance().callChangeEvent("DatabankResultSelected", group));

		EquityChart chart = chartPanel.chart;
		SQComboBox dataCmb = find(chartPanel, SQComboBox.class, new ArrayList<SQComboBox>()).get(0);
		// The combo holds EURUSD, GBPUSD and Portfolio, and Portfolio starts selected with all
		// three lines shown.
		assertEquals(3, dataCmb.getItemCount());
		assertEquals("Portfolio", dataCmb.getSelectedItem());
		assertEquals(3, chart.lines.size());
		// In $ the portfolio ends at 10 + 6 - 4 = 12.
		assertEquals(12, last(chart, "Portfolio"), 1e-9);

		EventQueue.invokeAndWait(button(panel, "%")::doClick);
		assertEquals("%", chart.plType);
		// In % the portfolio ends at 1 + 0.6 - 0.4 = 1.2.
		assertEquals(1.2, last(chart, "Portfolio"), 1e-9);

		EventQueue.invokeAndWait(() -> dataCmb.setSelectedItem("EURUSD"));
		// Choosing a symbol leaves only its own line.
		assertEquals("[EURUSD]", chart.lines.keySet().toString());
		// EURUSD in % ends at 1 - 0.4 = 0.6.
		assertEquals(0.6, last(chart, "EURUSD"), 1e-9);

		EventQueue.invokeAndWait(button(chartPanel, "Short")::doClick);
		// With only short trades, EURUSD keeps just its sell at -0.4.
		assertEquals(-0.4, last(chart, "EURUSD"), 1e-9);
	}
}
