/*
 * Builds one equity point per calendar day from an order list. A first pass adds up the PL of
 * every non-balance order and maps each order's day to the running total after that day's last
 * order. A second pass walks day by day from the first order's date to the last order's date,
 * reading that map. Days with no orders get the previous day's value, or 0 if no earlier day
 * exists.
 */
package com.sysarex.lib.computers;

import com.sysarex.gui.charts.equitychart.ChartData;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.SQTime;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyEquityComputer {

	/**
	 * Returns an empty list for an empty order list. For example, orders on day 1 with PL 10 and
	 * 5, then an order on day 3 with PL -4, give day 1 = 15, day 2 = 15 and day 3 = 11.
	 */
	public ArrayList<ChartData> computeDailyEquity(SQOrderList orderList, String resultPLType, String tradePeriod) {
		double totalPL = 0;
		SQTime sqTime = new SQTime();
		
		if (orderList.isEmpty()) {
			return new ArrayList<>();
		}

		HashMap<Long, ChartData> dateMap = new HashMap<Long, ChartData>();

		for (SQOrder order : orderList) {
			if (order.isBalanceOrder()) {
				continue;
			}
			
			totalPL += order.getPL(resultPLType);
			sqTime.set(order.getTime(tradePeriod)); 
			
			long ms = sqTime.getDateInMs();

			if (dateMap.containsKey(ms)) {
				ChartData data = dateMap.get(ms);
				// The stored object is changed in place, so the map keeps the total after the
				// day's last order.
				data.yValue = totalPL;
			} else {
				ChartData data = new ChartData(ms, totalPL);
				dateMap.put(ms, data);
			}
		}

		// The walk's range uses the first and last orders even if they are balance orders, so edge
		// days may only carry values over.
		long to = new SQTime(orderList.get(orderList.size() - 1).getTime(tradePeriod)).getDateInMs();
		
		sqTime.set(orderList.get(0).getTime(tradePeriod));

		ArrayList<ChartData> chartDataList = new ArrayList<>();
		
		// walk day by day, carrying the last known equity over days without trades
		for(;;) {
			
			long ms = sqTime.getDateInMs();

			if (dateMap.containsKey(ms)) {
				chartDataList.add(dateMap.get(ms));
			} else {
				ChartData data;
				if (chartDataList.isEmpty()) {
					// Days before the first mapped day start at 0.
					data = new ChartData(ms, 0);
				} else {
					data = chartDataList.get(chartDataList.size() - 1);
					data = new ChartData(ms, data.yValue);
									
				}
				chartDataList.add(data);
			}
			
			// The check runs after the day has been added, so the walk ends with the day holding
			// the last order time.
			if (ms >= to) {
				break;
			}
			
			sqTime.addDays(1);
		}
		
		return chartDataList;
	}

}
