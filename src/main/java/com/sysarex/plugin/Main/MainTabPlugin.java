package com.sysarex.plugin.Main;

import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.lib.plugin.SQPlugin;

import javax.swing.ImageIcon;

/**
 * MainTabPlugin
 *     Plugin for adding more tabs to the left side layout
 *     plugin class must implement com.sysarex.lib.plugin.SQPlugin!
 *     
 *   SIDE PART OF MAIN WINDOW
 *     	|    ...   |
 *     	|    ...   |
 *     Depends on used components in program, more or less tabs can be displayed
 */
public interface MainTabPlugin extends SQPlugin {

	/**
	 * MainFrame builds each side tab from these values. If any of these calls throws, that tab is
	 * skipped and the error is logged.
	 */
	public String getTabLabel();
	public String getTabName();
	public TaskPanel getPanel();
	public ImageIcon getIcon();
	public String getTooltip();
	
	@Override
	public String getProduct();
	
}
