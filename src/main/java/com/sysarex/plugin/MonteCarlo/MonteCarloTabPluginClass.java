/*
 * Abstract base for Monte Carlo tab plugins that marks them as EAA plugins and gives subclasses a
 * logger and a panel field.
 */
package com.sysarex.plugin.MonteCarlo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MonteCarloTabPluginClass implements MonteCarloTabPlugin {
	
	public static final Logger Log = LoggerFactory.getLogger("MonteCarloTabPluginClass");
	
	protected MonteCarloTabPanel panel = null;	// reference to panel using for common implementation
	
	@Override
	public String getProduct() {
		return "EAA";
	}
}
