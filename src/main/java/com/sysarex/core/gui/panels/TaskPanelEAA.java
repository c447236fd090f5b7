package com.sysarex.core.gui.panels;

/**
 * TaskPanelEAA
 * 
 *	Task panel of the EAA product; MainTabPluginClassEAA passes the global events of its plugin to it.
 */
public abstract class TaskPanelEAA extends TaskPanel {

	/**
	 * Receives a global event the owning plugin registered for.
	 */
	public abstract void changeEvent(String e, Object obj);
}
