/*
 * Builds equity-curve points for charts. A single line is built either by trade number or by close
 * time through DailyEquityComputer. generatePortfolioLineData filters each result's orders by
 * direction, builds a time-based line for each result key and then pads every non-Portfolio line
 * to the x values of the Portfolio line; getColors supplies a fixed palette.
 */
package com.sysarex.gui.charts.equitychart;

import com.sysarex.lib.comparators.OrderComparatorByCloseTime;
import com.sysarex.lib.computers.DailyEquityComputer;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQEquityChartDataLib {
	
	public static final Logger Log = LoggerFactory.getLogger("EquityChartDataComputer");

	
	
	/* generate line (values) for given orderList */
	public static ArrayList<ChartData> generateLineData(SQOrderList orderList, String resultPLType, String xAxisType) {
		
		// Only "xAxisTime" selects the time axis, and the caller's list is re-sorted in place by
		// close time; any other value plots by trade number.
		if(xAxisType.equals("xAxisTime")) {
			
			// sort orderList by ctime			
			Collections.sort(orderList, new OrderComparatorByCloseTime());
			
			DailyEquityComputer computer = new DailyEquityComputer();
			return computer.computeDailyEquity(orderList, resultPLType, "closeTime");
		}
		else return generateLineDataByTrades(orderList, resultPLType);
	}
	
	
	/**
	 * Balance orders are skipped and do not advance x, so P/Ls 10, balance, -4 give points (1,10)
	 * and (2,6).
	 */
	private static ArrayList<ChartData> generateLineDataByTrades(SQOrderList orderList, String resultPLType) {
		
		double totalPL = 0;
		
		ArrayList<ChartData> chartDataList = new ArrayList<ChartData>();
		
		int i = 1;
		
		for(SQOrder order : orderList) {
			
			if(order.isBalanceOrder()) continue;
			
			totalPL += order.getPL(resultPLType);
			
			chartDataList.add(new ChartData(i, totalPL));
			
			i++;			
		}		
		
		return chartDataList;
	}
	
	/**
	 * A TreeMap keeps the lines in key order.
	 */
	public static TreeMap<String, ArrayList<ChartData>> generatePortfolioLineData(SQResultsGroup strategyResult, String resultPLType, String direction) {
		
		// generate lineData ArrayList's for each result (including Portfolio)
		
		TreeMap<String, ArrayList<ChartData>> lines = new TreeMap<String, ArrayList<ChartData>>();
		
		// order lines by closeTime
		for(String symbol : strategyResult.getResultKeysList()) {			
			
			SQOrderList orderList = strategyResult.getOrdersForResultKey(symbol);	
			orderList = orderList.filterByDirection(direction);
			ArrayList<ChartData> chartDataList = SQEquityChartDataLib.generateLineData(orderList, resultPLType, "xAxisTime");
			lines.put(symbol, chartDataList);
		}
		
		// add missing lines data
		addMissingLinesData(lines);
		
		return lines;
	}
	
	private static void addMissingLinesData(TreeMap<String, ArrayList<ChartData>> lines) {
		
		// Requires a line keyed "Portfolio"; its x values are the reference times for every other
		// line.
		ArrayList<ChartData> portfolioDataList = lines.get("Portfolio");
		
		for(Map.Entry<String, ArrayList<ChartData>> entry : lines.entrySet()) {
			
			String symbol = entry.getKey();
			ArrayList<ChartData> lineData = entry.getValue();
			
			if(symbol.equals("Portfolio")) continue;
			
			// Each portfolio time j is matched by index, and a line point at a different time is
			// shifted right by the insert rather than replaced.
			for(int j = 0; j < portfolioDataList.size(); j++) {
				
				long pTime =  portfolioDataList.get(j).xValue;
				
				// An empty line gets a 0.0 point at each portfolio time.
				if(lineData.isEmpty()) {
					lineData.add(j, new ChartData(pTime, 0.0));
				}
				else if(lineData.size() - 1 < j) {
					// Past the end of a line the last y is repeated, so the curve stays flat after
					// its final trade.
					lineData.add(new ChartData(pTime, lineData.get(lineData.size() - 1).yValue ));
				}
				else if(lineData.get(j).xValue != pTime) {
					
					// A missing time is inserted at j with the y of the point before it (0 before the first).
					lineData.add(j, new ChartData(pTime, j > 0 ? lineData.get(j - 1).yValue : 0.0));						
				}
			}
		}
	}
	
	public static ArrayList<Color> getColors() {
		
		String [] colorsHex = new String [] {"#109618", "#dc3912", "#ff9900", "#990099", "#0099c6", "#dd4477",
				"#66aa00", "#b82e2e", "#316395", "#3366cc", "#994499", "#22aa99", "#aaaa11", "#6633cc",
				"#e67300", "#8b0707", "#651067", "#329262", "#5574a6", "#3b3eac", "#b77322", "#16d620",
				"#b91383", "#f4359e", "#9c5935", "#a9c413", "#2a778d", "#668d1c", "#bea413", "#0c5922", "#743411"};
		
		ArrayList<Color> colors = new ArrayList<Color>();
		
		for(int i = 0; i < colorsHex.length; i++) {
			// Color.decode parses each "#rrggbb" string, and the list keeps the array order.
			colors.add(Color.decode(colorsHex[i]));
		}
		
		return colors;
	}
}
