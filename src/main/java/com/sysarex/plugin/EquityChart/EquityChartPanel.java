package com.sysarex.plugin.EquityChart;

import com.sysarex.gui.charts.equitychart.ChartData;
import com.sysarex.gui.charts.equitychart.SQEquityChartDataLib;
import com.sysarex.plugin.Analyzer.AnalyzerTabPanel;
import com.sysarex.plugin.Analyzer.AnalyzerTabProperty;
import com.sysarex.plugin.Analyzer.AnalyzerToolbarPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TreeMap;

/**
 * EquityChartPanel
 * 
 *	Toolbar (data, direction) above the equity chart. "Portfolio" shows the portfolio line with
 *	the line of each symbol, a symbol shows its line alone.
 */
public class EquityChartPanel extends AnalyzerTabPanel {

	private AnalyzerToolbarPanel toolbar;
	EquityChart chart = new EquityChart();

	public EquityChartPanel(String taskName, String tabName) {
		setLayout(new BorderLayout());
		toolbar = new AnalyzerToolbarPanel(taskName, tabName) {};
		add(toolbar, BorderLayout.NORTH);
		add(chart, BorderLayout.CENTER);
	}

	@Override
	public void initForNewResult() {
		toolbar.setResult(strategyResult);
		toolbar.initForNewResult(strategyResult);
	}

	@Override
	public void toolbarPropertyChanged(AnalyzerTabProperty property) {
		toolbar.toolbarPropertyChanged(property);
	}

	@Override
	public void load() {
		LinkedHashMap<String, ArrayList<ChartData>> shown = new LinkedHashMap<String, ArrayList<ChartData>>();
		ArrayList<Color> shownColors = new ArrayList<Color>();

		if (strategyResult != null) {
			String direction = toolbar.getDirection();
			String symbol = toolbar.getSymbol();
			ArrayList<String> keys = strategyResult.getResultKeysList();

			// generatePortfolioLineData aligns the lines to a "Portfolio" line; a single result has none.
			TreeMap<String, ArrayList<ChartData>> lines;
			if (strategyResult.isInResultsList("Portfolio")) {
				lines = SQEquityChartDataLib.generatePortfolioLineData(strategyResult, resultPLType, direction);
			} else {
				lines = new TreeMap<String, ArrayList<ChartData>>();
				for (String key : keys)
					lines.put(key, SQEquityChartDataLib.generateLineData(strategyResult.getOrdersForResultKey(key).filterByDirection(direction), resultPLType, "xAxisTime"));
			}

			// A line keeps the colour of its key's position, whichever lines are shown.
			ArrayList<Color> colors = SQEquityChartDataLib.getColors();
			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i);
				if (key.equals(symbol) || "Portfolio".equals(symbol)) {
					shown.put(key, lines.get(key));
					shownColors.add(colors.get(i % colors.size()));
				}
			}
		}

		chart.setLines(shown, shownColors, resultPLType);
	}
}
