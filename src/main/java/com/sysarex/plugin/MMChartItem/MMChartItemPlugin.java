package com.sysarex.plugin.MMChartItem;

import com.sysarex.lib.plugin.SQPlugin;

/**
 * MMChartItemPlugin
 * 	an item added to the money management chart
 */
public interface MMChartItemPlugin extends SQPlugin {
}
