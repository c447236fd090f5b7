package com.sysarex.plugin.EquityChart;

import com.sysarex.lib.language.L;
import com.sysarex.plugin.Analyzer.AnalyzerTabPanel;
import com.sysarex.plugin.Analyzer.AnalyzerTabPluginClass;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * EquityChartTabPlugin
 * 
 *	The "Equity chart" analyzer tab: the equity lines of the shown result.
 */
public class EquityChartTabPlugin extends AnalyzerTabPluginClass {

	/**
	 * The localized "Equity chart", the tab name EquityChartItem broadcasts to.
	 */
	@Override
	public String getTabName() {
		return L.t("Equity chart");
	}

	@Override
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * Created by the first call, after setTaskName, so its toolbar carries the task's name.
	 */
	@Override
	public AnalyzerTabPanel getPanel() {
		if (panel == null)
			panel = new EquityChartPanel(taskName, getTabName());
		return panel;
	}

	@Override
	public void reloadCustomClasses() {}

	@Override
	public void manageMenuToolbar(JMenuBar mainMenu, JToolBar toolBar) {}
}
