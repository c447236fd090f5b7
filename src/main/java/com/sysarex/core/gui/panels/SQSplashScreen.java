package com.sysarex.core.gui.panels;

import com.sysarex.lib.app.MainApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Splash screen shown while the application starts. Every drawProgress step moves its progress
 * bar; the number of steps of the last start, stored in the settings database by
 * setMaxValueToDB, is the maximum of the bar.
 */
public class SQSplashScreen extends JWindow {

	public static final Logger Log = LoggerFactory.getLogger("SQSplashScreen");

	private static final String SETTING_MAX = "splash_max_value";
	private static SQSplashScreen instance = null;

	private final JProgressBar progress = new JProgressBar();
	private final JLabel lblText = new JLabel(" ");

	/**
	 * Creates and shows the splash screen.
	 */
	public SQSplashScreen() {
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBackground(new Color(40, 44, 52));
		panel.setBorder(BorderFactory.createEmptyBorder(30, 30, 20, 30));

		JLabel lblName = new JLabel("QA", SwingConstants.CENTER);
		lblName.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
		lblName.setForeground(Color.white);
		panel.add(lblName, BorderLayout.NORTH);

		JLabel lblVersion = new JLabel(MainApp.printAppVersion(), SwingConstants.CENTER);
		lblVersion.setForeground(Color.lightGray);
		panel.add(lblVersion, BorderLayout.CENTER);

		JPanel bottom = new JPanel(new BorderLayout(0, 4));
		bottom.setOpaque(false);
		lblText.setForeground(Color.white);
		bottom.add(lblText, BorderLayout.NORTH);
		progress.setMaximum(Integer.parseInt(MainApp.getDb().getSetting(SETTING_MAX, "10")));
		bottom.add(progress, BorderLayout.SOUTH);
		panel.add(bottom, BorderLayout.SOUTH);

		setContentPane(panel);
		setSize(420, 200);
		setLocationRelativeTo(null);
		setVisible(true);

		instance = this;
	}

	/**
	 * Shows the text of the current start step and moves the progress bar by one step.
	 */
	public void drawProgress(String text) {
		Log.debug("Splash: " + text);
		lblText.setText(text);
		progress.setValue(progress.getValue() + 1);
	}

	/**
	 * Stores the number of steps of this start as the maximum for the next one and closes the
	 * splash screen; the start is over when this is called.
	 */
	public static void setMaxValueToDB() {
		if (instance == null) {
			return;
		}

		MainApp.getDb().setSetting(SETTING_MAX, String.valueOf(instance.progress.getValue()));
		instance.dispose();
		instance = null;
	}
}
