package com.sysarex.plugin.MoneyManagement;

import com.sysarex.lib.plugin.SQPlugin;

/**
 * MoneyManagementTabPlugin
 * 	a tab of the money management task
 */
public interface MoneyManagementTabPlugin extends SQPlugin {
}
