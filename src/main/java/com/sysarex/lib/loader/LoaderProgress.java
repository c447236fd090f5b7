package com.sysarex.lib.loader;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Progress of the one file being loaded, 0..100. The loader in use and its current task are shown
 * in lblTask; text loaders tell the length of the text and then the length of each line read.
 */
public class LoaderProgress extends JProgressBar {

	public JLabel lblTask = null;

	private String loader = "";
	private long totalLength = 0;
	private long readLength = 0;

	public LoaderProgress() {
		super(0, 100);
	}

	public void reset() {
		loader = "";
		totalLength = 0;
		readLength = 0;
		setValue(0);
		showText("");
	}

	public void printLoader(String text) {
		loader = text;
		showText(text);
	}

	public void printTask(String text) {
		showText(loader.isEmpty() ? text : loader + " - " + text);
	}

	public void setTotalLength(long length) {
		totalLength = length;
		readLength = 0;
	}

	public void increaseReadLength(int length) {
		readLength += length;
		if (totalLength > 0)
			setValue((int) Math.min(100, readLength * 100 / totalLength));
	}

	/** The loading thread sets the value, so it is changed on the event thread. */
	@Override
	public void setValue(int n) {
		SwingUtilities.invokeLater(() -> super.setValue(n));
	}

	private void showText(String text) {
		if (lblTask == null) return;
		SwingUtilities.invokeLater(() -> lblTask.setText(text));
	}
}
