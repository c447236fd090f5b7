/*
 * Abstract base for money-management tab plugins that marks them as EAA plugins and gives
 * subclasses a shared logger and a panel field, which stays null until a subclass sets it.
 */
package com.sysarex.plugin.MoneyManagement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MoneyManagementTabPluginClass implements MoneyManagementTabPlugin {
	
	public static final Logger Log = LoggerFactory.getLogger("MoneyManagementTabPluginClass");
	
	protected MoneyManagementTabPanel panel = null;		// reference to panel using for common implementations

	@Override
	public String getProduct() {
		return "EAA";
	}
}
