package com.sysarex.qa;

import java.awt.Dimension;
import java.awt.Frame;

/**
 * MainWindow
 * 
 *	Creates and shows the main frame of the application.
 */
public class MainWindow {

	private MainFrame frame = null;

	/**
	 * Builds the main frame and shows it maximized.
	 */
	public void init() {
		frame = new MainFrame();
		frame.setMinimumSize(new Dimension(1000, 700));
		frame.setSize(1200, 800);
		frame.setLocationRelativeTo(null);
		frame.setExtendedState(Frame.MAXIMIZED_BOTH);
		frame.setVisible(true);
	}

	public MainFrame getFrame() {
		return frame;
	}
}
