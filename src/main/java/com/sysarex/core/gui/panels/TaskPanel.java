package com.sysarex.core.gui.panels;

import javax.swing.JPanel;

/**
 * TaskPanel
 * 
 *	Content of one task tab of the main window; the TaskFrame shows one task panel at a time.
 */
public abstract class TaskPanel extends JPanel {
}
