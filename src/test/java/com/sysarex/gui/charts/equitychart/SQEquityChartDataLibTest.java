/*
 * Builds results from (day, P/L) pairs and puts symbols A and B and an order-less Portfolio result
 * into one group. It then checks that generatePortfolioLineData gives B a line on the same dates
 * as the Portfolio line, and that B's line stays flat at zero before B's first trade.
 */
package com.sysarex.gui.charts.equitychart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;

import java.util.ArrayList;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class SQEquityChartDataLibTest {

	/**
	 * Milliseconds in one day.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	/**
	 * The integer division drops the time of day, and adding half a day gives midday, so an order
	 * at NOON + n * DAY keeps its date under any time zone offset of less than twelve hours.
	 */
	private static final long NOON = 1700000000000L / DAY * DAY + DAY / 2;

	/**
	 * Arguments alternate an Integer day offset and a Double P/L, and the casts need exactly these
	 * boxed types, so a P/L written as 5 instead of 5.0 throws ClassCastException. Each order is a
	 * buy that opens and closes at the same instant, numbered 1, 2, ... in argument order.
	 */
	private static SQResult result(Object... dayAndPL) {
		SQOrderList orders = new SQOrderList();
		for (int i = 0; i < dayAndPL.length; i += 2) {
			SQOrder o = new SQOrder();
			o.Type = SQOrder.OP_BUY;
			o.Order = orders.size() + 1;
			o.OpenTime = o.CloseTime = NOON + (Integer) dayAndPL[i] * DAY;
			o.PL = (Double) dayAndPL[i + 1];
			orders.add(o);
		}
		SQResult r = new SQResult();
		r.setOrders(orders);
		return r;
	}

	/** A symbol that starts trading after the portfolio does shows no equity before its first trade. */
	@Test
	void symbolLineHoldsItsOwnEquityOnPortfolioDates() throws Exception {
		SQResultsGroup group = new SQResultsGroup();
		group.getSymbolsTable();
		group.addResult("A", result(0, 10.0, 2, 5.0));
		group.addResult("B", result(1, 7.0, 3, -3.0));
		// Portfolio has no orders of its own, yet its line is expected to hold the sum of A and B.
		group.addResult("Portfolio", new SQResult());

		TreeMap<String, ArrayList<ChartData>> lines = SQEquityChartDataLib.generatePortfolioLineData(group, "$", "All");

		ArrayList<ChartData> portfolio = lines.get("Portfolio");
		ArrayList<ChartData> b = lines.get("B");
		// B trades on day 1 (+7) and day 3 (-3) inside the portfolio's days 0 to 3, so its equity
		// is 0, 7, 7 and 4.
		double[] expected = { 0, 7, 7, 4 };
		// one point a day, from the first to the last order's day
		assertEquals(expected.length, portfolio.size());
		assertEquals(portfolio.size(), b.size());
		for (int j = 0; j < expected.length; j++) {
			assertEquals(portfolio.get(j).xValue, b.get(j).xValue);
			assertEquals(expected[j], b.get(j).yValue, 1e-9, "B on day " + j);
		}
		// On day 3 the Portfolio value is A's 10 + 5 plus B's 7 - 3, which is 19.
		assertEquals(19, portfolio.get(3).yValue, 1e-9);
	}
}
