package com.sysarex.lib.plugin;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * Base of every plugin type. Plugins are found through java.util.ServiceLoader registrations
 * (META-INF/services/&lt;plugin type&gt;) and listen to SQGlobalEvents.
 */
public interface SQPlugin {

	public void init();

	/** The product this plugin belongs to, or "any". */
	public String getProduct();

	public void manageMenuToolbar(JMenuBar mainMenu, JToolBar toolBar);

	/** Called by SQGlobalEvents with each event named in registerForChangeEvents(). */
	public void changeEvent(String eventName, Object data);

	/** The events to receive, as SQGlobalEventMsg.getListOfEvents builds them; null for none. */
	public String registerForChangeEvents();
}
