package com.sysarex.gui.charts.equitychart;

/**
 * ChartData
 * 	one point of an equity line: x is a time in ms (or a trade number), y the equity
 */
public class ChartData {

	public long xValue;
	public double yValue;

	public ChartData(long xValue, double yValue) {
		this.xValue = xValue;
		this.yValue = yValue;
	}
}
