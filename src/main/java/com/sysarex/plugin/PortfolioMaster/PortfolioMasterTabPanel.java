package com.sysarex.plugin.PortfolioMaster;

import javax.swing.JPanel;

/**
 * PortfolioMasterTabPanel
 * 	panel of a portfolio master tab, driven by PortfolioMasterTabPluginClass
 */
public abstract class PortfolioMasterTabPanel extends JPanel {

	/** The databank named databankName was selected or its results changed. */
	public abstract void databankSelectionChanged(String databankName);

	public abstract void reloadCustomClasses();

	/** Applies the stored settings (ApplicationStart). */
	public abstract void applySettings();

	/** Takes the settings from the panel to store them (ApplicationQuit). */
	public abstract void loadSettings();
}
