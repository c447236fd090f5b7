package com.sysarex.plugin.Function;

import com.sysarex.lib.plugin.SQPlugin;

/**
 * ProgramFunctionPlugin
 * 	a program function that adds its items to the main menu and toolbar in manageMenuToolbar
 */
public interface ProgramFunctionPlugin extends SQPlugin {
}
