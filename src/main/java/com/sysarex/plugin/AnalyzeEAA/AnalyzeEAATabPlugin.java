package com.sysarex.plugin.AnalyzeEAA;

import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.lib.language.L;
import com.sysarex.plugin.Main.MainTabPluginClassEAA;

import javax.swing.ImageIcon;

/**
 * AnalyzeEAATabPlugin
 * 
 *	The "AnalyzeEAA" task tab: shows the result selected in a databank through the analyzer tabs.
 */
public class AnalyzeEAATabPlugin extends MainTabPluginClassEAA {

	@Override
	public String getTabLabel() {
		return L.t("Analyze");
	}

	/**
	 * The name ReportLoaderDialog selects after a load, and the prefix of this task's events.
	 */
	@Override
	public String getTabName() {
		return "AnalyzeEAA";
	}

	@Override
	public TaskPanel getPanel() {
		if (panel == null)
			panel = new AnalyzeEAAPanel(getTabName());
		return panel;
	}

	@Override
	public ImageIcon getIcon() {
		return null;
	}

	@Override
	public String getTooltip() {
		return L.t("Analyze the selected result");
	}
}
