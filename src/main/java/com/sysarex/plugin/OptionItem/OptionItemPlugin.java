package com.sysarex.plugin.OptionItem;

import com.sysarex.lib.plugin.SQPlugin;

/**
 * OptionItemPlugin
 * 	an item of the program's options
 */
public interface OptionItemPlugin extends SQPlugin {
}
