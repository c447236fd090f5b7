package com.sysarex.plugin.ChartItem;

import com.sysarex.lib.plugin.SQPlugin;

/**
 * EquityChartItemPlugin
 * 	an item added to the equity chart of a task
 */
public interface EquityChartItemPlugin extends SQPlugin {

	public void setTaskName(String taskName);
}
