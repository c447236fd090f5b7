/*
 * Base class for analyzer-tab plugins: it hands result, result-type and load calls to a panel and
 * reacts to global change events. Subclasses must assign panel before any forwarding method runs.
 * Events arrive in changeEvent with this task's prefix removed; a result-type change or a property
 * change on this tab triggers a reload. Property changes made on other tabs are copied into this
 * panel's toolbar.
 */
package com.sysarex.plugin.Analyzer;

import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.lib.results.SQResultsGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AnalyzerTabPluginClass implements AnalyzerTabPlugin {

	public static final Logger Log = LoggerFactory.getLogger(AnalyzerTabPluginClass.class.getSimpleName());
	protected AnalyzerTabPanel panel = null;
	protected String taskName = null;

	public AnalyzerTabPluginClass() {}
	
	@Override
	public void init() {}

	@Override
	public void load() {
		try {
			Log.info("Loading '"+ getTabName() +"' analyzer-tab data");
			panel.load();
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}

	@Override
	public void initForNewResult() {
		panel.initForNewResult();
	}

	@Override
	public void changeEvent(String name, Object data) {
		
		// The prefix is removed only when it names this task, so the comparisons below see the
		// bare event name.
		if (SQGlobalEventMsg.containsPrefix(name, taskName)) {
			name = SQGlobalEventMsg.removePrefix(name);
		}
		
		if (name.equals("ResultTypeChange")) {
			// The new type must reach the panel before load, so the reload uses it.
			setResultPLType((String) data);
			
			load();
		}
		else if (name.equals("AnalyzerTabPropertyChanged")) {
			
			if (!(data instanceof AnalyzerTabProperty)) {
				return;
			}
			
			AnalyzerTabProperty property = (AnalyzerTabProperty) data;
			// The tab whose control changed reloads; every other tab only copies the value into
			// its own toolbar.
			if (getTabName().equals(property.tabName)) {				
				load();
			}
			else {
				panel.toolbarPropertyChanged(property);
			}
		}
		else if(name.equals("ReloadCustomClasses")) {
			reloadCustomClasses();
		}
	}

	public abstract void reloadCustomClasses();

	@Override
	public String registerForChangeEvents() {
		String[] events = { 
				"ResultTypeChange",
				"ReloadCustomClasses",
				"ApplicationQuit"
		};
		
		String strEvents = SQGlobalEventMsg.getListOfEvents(events);
		// Only the property-changed event is registered with this task's prefix, so tabs of other
		// tasks do not hear it.
		strEvents = SQGlobalEventMsg.addNextEvent(SQGlobalEventMsg.addPrefix("AnalyzerTabPropertyChanged", taskName), strEvents);
		
		return strEvents;
	}

	@Override
	public String getProduct() {
		return "any";
	}
	

	@Override
	public void setResult(SQResultsGroup strategyResult) {
		panel.setResult(strategyResult);
	}


	@Override
	public void setResultPLType(String plType) {
		panel.setResultPLType(plType);
	}


}
