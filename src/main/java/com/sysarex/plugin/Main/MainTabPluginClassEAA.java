/*
 * Abstract base for main-tab plugins of the EAA product that subscribes to a fixed set of global
 * events and passes each one to a shared task panel, which a subclass must assign.
 */
package com.sysarex.plugin.Main;

import com.sysarex.core.gui.panels.TaskPanelEAA;
import com.sysarex.lib.plugins.SQGlobalEventMsg;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

public abstract class MainTabPluginClassEAA implements MainTabPlugin {

	protected TaskPanelEAA panel = null;		// reference to panel using for common implementation
	
	@Override
	public void changeEvent(String e, Object obj) {
		// Events that arrive before a subclass assigns panel are dropped without error.
		if(panel != null)
			panel.changeEvent(e, obj);
	}

	@Override
	public String registerForChangeEvents() {
		
		String[] events = new String[] { 
				"LoadFinished", 
				"ResultTypeChange",
				"DatabankResultSelected",
				"ReloadCustomClasses",
				"TaskChanged",
				"DatabankResultsDeleted",
				
				"ApplicationStart",
				"ApplicationQuit"
			};
		
		// SQGlobalEventMsg merges the names into the single String this method must return.
		return SQGlobalEventMsg.getListOfEvents(events);
	}

	@Override
	public void init() {
	}

	@Override
	public void manageMenuToolbar(JMenuBar mainMenu, JToolBar toolBar) {
	}

	@Override
	public String getProduct() {
		return "EAA";
	}

}
