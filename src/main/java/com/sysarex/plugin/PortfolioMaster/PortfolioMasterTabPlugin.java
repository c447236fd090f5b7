package com.sysarex.plugin.PortfolioMaster;

import com.sysarex.lib.plugin.SQPlugin;

/**
 * PortfolioMasterTabPlugin
 * 	a tab of the portfolio master task
 */
public interface PortfolioMasterTabPlugin extends SQPlugin {
}
