/*
 * Declares what the running application provides to the rest of the program: its window, data
 * path, help, product and mode, splash screen, task frame, status bar and settings database, plus
 * its license, machine identity and console or free-version flags.
 */
package com.sysarex.core.app;

import com.sysarex.core.gui.panels.SQSplashScreen;
import com.sysarex.core.gui.panels.SQStatusBar;
import com.sysarex.core.gui.panels.TaskFrame;
import com.sysarex.qa.settings.Db;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * The application registered with MainApp.add; MainApp's statics forward to these methods.
 */
public interface MainAppIface {

	public void startApp();

	public int _getAppVersion();
	public JFrame _getFrame();
	public String _getDataPath();
	public String _getHelpFile();
	public String _getProduct();
	public ImageIcon _getHelpIcon();
	public ImageIcon _getSmallHelpIcon();
	public SQSplashScreen _getSplashScreen();
	public TaskFrame _getTaskFrame();
	public String _getMode();
	public boolean _isRelease();
	public SQStatusBar _getAppStatusBar();
	public Db _getDb();

	/**
	 * License and machine identity values, next to the about dialog that can open on its license
	 * panel.
	 */
	public int _getLicenseType();
	public String _getLicenseOwner();
	public String _getLicenseCode();
	public String _getHardwareID();
	public void _openAboutDialog(boolean displayLicensePanel);
	public String _getDiskSN();
	public String _getUniqID();
	public long _getDateID();
	public String _getMACaddress();
	public boolean _isItFreeVersion();
	public boolean _runInConsole();
}
