package com.sysarex.qa;

import com.sysarex.core.gui.panels.SQStatusBar;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;

/**
 * QAStatusBar
 * 
 *	Status bar of the main window: the program version on the left, its data folder on the right.
 */
public class QAStatusBar extends SQStatusBar {

	public QAStatusBar() {
		super();
		lblLeft.setText("QA " + MainApp.printAppVersion());
		lblRight.setText(L.t("Data folder") + ": " + MainApp.getDataPath());
	}
}
