package com.sysarex.core.gui.panels;

import javax.swing.JFrame;

/**
 * TaskFrame
 * 
 *	Main window made of task tabs, one TaskPanel shown at a time.
 */
public abstract class TaskFrame extends JFrame {

	/**
	 * Shows the task tab registered under tabName.
	 */
	public abstract void selectTaskTab(String tabName);

	/**
	 * Prints the program's title in the window.
	 */
	public abstract void printTitle();
}
