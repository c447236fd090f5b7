package com.sysarex.plugin.MonteCarlo;

import com.sysarex.lib.plugin.SQPlugin;

/**
 * MonteCarloTabPlugin
 * 	a tab of the Monte Carlo task
 */
public interface MonteCarloTabPlugin extends SQPlugin {
}
