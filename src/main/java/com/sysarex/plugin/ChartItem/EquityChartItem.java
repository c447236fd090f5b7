/*
 * Base class for equity-chart plugins, with empty defaults for init, menu and toolbar setup and
 * settings handling. It registers only for application start and quit. Start calls applySettings
 * and quit calls loadSettings, which subclasses override. A control change is broadcast as a
 * task-prefixed AnalyzerTabPropertyChanged event.
 */
package com.sysarex.plugin.ChartItem;

import com.sysarex.gui.components.controls.SQComponentListener;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.plugin.Analyzer.AnalyzerTabProperty;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

public abstract class EquityChartItem implements EquityChartItemPlugin, SQComponentListener {
	
	/**
	 * Set through setTaskName; until then the broadcast prefix is built from null.
	 */
	protected String taskName = null;
	
	@Override
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	
	
	@Override
	public void init() {}

	
	@Override
	public String getProduct() {
		return "any";
	}

	
	@Override
	public void manageMenuToolbar(JMenuBar mainMenu, JToolBar toolBar) {}


	public void loadSettings() {}
	

	public void applySettings() { }


	@Override
	public void changeEvent(String name, Object data) {
		if (name.equals("ApplicationStart")) {
			applySettings();
		}
		else if (name.equals("ApplicationQuit")) {
			loadSettings();
		}
	}


	@Override
	public String registerForChangeEvents() {
		String[] events = new String[] {"ApplicationStart", "ApplicationQuit"};
		return SQGlobalEventMsg.getListOfEvents(events);
	}
	
	
	@Override
	public void componentChanged(String action) {
		// The tab name is the translated "Equity chart" and the value is null. An analyzer tab
		// whose getTabName returns the same text reloads, and other tabs pass the property on to
		// their toolbar.
		AnalyzerTabProperty property = new AnalyzerTabProperty(L.t("Equity chart"), action, null);	
		SQGlobalEvents.getInstance().callChangeEvent(SQGlobalEventMsg.addPrefix("AnalyzerTabPropertyChanged", taskName), property);
	}
	
}
