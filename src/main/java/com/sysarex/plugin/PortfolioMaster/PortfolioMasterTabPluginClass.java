/*
 * Abstract base for portfolio-master tab plugins of the EAA product that subscribes to databank,
 * custom-class and application lifecycle events and routes each to a matching method on a shared
 * panel. A subclass must set panel before events arrive.
 */
package com.sysarex.plugin.PortfolioMaster;

import com.sysarex.core.databanks.DatabankResults;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.plugins.SQGlobalEventMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * PortfolioMasterTabPluginClass
 * 
 * 	abstract implementation of PortfolioMasterTabPlugin 
 *
 */
public abstract class PortfolioMasterTabPluginClass implements PortfolioMasterTabPlugin {
	
	public static final Logger Log = LoggerFactory.getLogger("PortfolioMasterTabPluginClass");
	
	protected PortfolioMasterTabPanel panel = null;		// reference to panel using for common implementation
	protected MainApp mainApp = null;					// reference to MainApp
	protected String taskName = null;				// name of used Task name

	@Override
	public String registerForChangeEvents() {
		
		// changeEvent handles exactly these five names, and any other name passes through its
		// if-chain with no effect.
		String[] events = new String[] { 
				"DatabankSelectionChanged", 
				"DatabankResultsDeleted", 
				"ReloadCustomClasses",
				
				"ApplicationStart",
				"ApplicationQuit"
			};
		
		return SQGlobalEventMsg.getListOfEvents(events);
	}

	@Override
	public void changeEvent(String evtName, Object value) {
		
		// panel is used without a null check, so it must already be set when the first event
		// arrives, and the event name must not be null.
		if(evtName.equals("DatabankSelectionChanged"))
			panel.databankSelectionChanged((String)value);
		else if(evtName.equals("DatabankResultsDeleted")) {
			// Data of any other type is ignored. For a DatabankResults payload, the databank name
			// goes to the same handler as a selection change.
			if(value instanceof DatabankResults)
				panel.databankSelectionChanged(((DatabankResults)value).databankName);
		}
		else if(evtName.equals("ReloadCustomClasses")) {
			panel.reloadCustomClasses();
		}
		else if(evtName.equals("ApplicationStart")) {
			panel.applySettings();
		}
		else if(evtName.equals("ApplicationQuit")) {
			panel.loadSettings();
		}
	}
	
	@Override
	public String getProduct() {
		return "EAA";
	}

}
