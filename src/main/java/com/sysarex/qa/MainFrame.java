package com.sysarex.qa;

import com.sysarex.gui.panels.TaskFrameEAA;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.licenses.SQLicenser;
import com.sysarex.plugin.Function.ProgramFunctionPlugin;
import com.sysarex.plugin.Main.MainTabPlugin;
import com.sysarex.qa.windows.AboutDialog;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * MainFrame
 * 
 *	Main window of the QA application 
 * 
 */

public class MainFrame extends TaskFrameEAA {
	
	public static final Logger Log = LoggerFactory.getLogger("MainFrame");
	
	private ImageIcon logoDark;
	private ImageIcon logoLight;
	private JLabel lblLogo;
	private QAStatusBar statusBar;
	
	public MainFrame() {
		super(
			new ImageIcon(MainWindow.class.getResource("/com/sysarex/eaa4/eaa4.gif")),
			new ImageIcon(MainWindow.class.getResource("/com/sysarex/lib/silver3.png"))
		);
		
		// add default tabs
		addDatabank(L.t("Simple strategies"), "SimpleStrategies");
		addDatabank(L.t("Portfolios"), "Portfolios");
		
		// Closing the window goes through exitProgram, so it asks for the same confirmation as
		// File > Exit.
		addWindowListener(new WindowListener() {
			public void windowOpened(WindowEvent e) {}
			public void windowActivated(WindowEvent e) {}
			public void windowClosed(WindowEvent e) {}
			public void windowClosing(WindowEvent e) {
				exitProgram();
			}
			public void windowDeactivated(WindowEvent e) {}
			public void windowDeiconified(WindowEvent e) {}
			public void windowIconified(WindowEvent e) {}
		});
	}

	public QAStatusBar getStatusBar() {
		return statusBar;
	}

	@Override
	protected void initStatusBar() {
		// getStatusBar returns null until this has run.
		statusBar = new QAStatusBar();
		add(statusBar, BorderLayout.SOUTH);
	}
	
	/**
	 * for every plugin in SQPluginManager which implements MainTabPlugin
	 * invoke method getTabLabel (String),
	 * 		getIcon()(ImageIcon),
	 * 		getTooltip (String)
	 * 		and getPanel (TaskPanel)
	 * and register it for global events
	 */
	@Override
	protected void initSideToolbar() {
		
		// Each plugin loads in its own try block, so a failing plugin is logged and skipped while
		// the rest still get their tabs. If addTaskTab throws, that plugin is not registered for
		// global events either.
		ArrayList<MainTabPlugin> mainTabs = SQPluginManager.getPlugins(MainTabPlugin.class);
		
		for(MainTabPlugin plugin: mainTabs) {
			
			try {
				addTaskTab(plugin.getTabLabel(), plugin.getIcon(), plugin.getTooltip(), plugin.getTabName(), plugin.getPanel());
				SQGlobalEvents.getInstance().addChangeListener(plugin); // ensure flow of global events
			}
			catch(Error e) {
				Log.error("An error occured while loading the MainTabPlugin " + plugin.getClass().getSimpleName() + ". Exc.", e);
			}
			catch(Exception e) {
				Log.error("An error occured while loading the MainTabPlugin " + plugin.getClass().getSimpleName() + ". Exc.", e);
			}
		}
	}
	
	@Override
	protected void initTopToolbar() {
		
		logoDark = new ImageIcon(MainWindow.class.getResource("/com/sysarex/eaa4/eaa_logo_dark.gif"));
		logoLight = new ImageIcon(MainWindow.class.getResource("/com/sysarex/eaa/sq_logo_dark.png"));
		
		// logo toolbar
		String lf = UIManager.getLookAndFeel().toString();
		// The dark logo is used only when the look-and-feel name contains "AluOxide"; every other
		// look and feel gets the light one.
		if (lf.contains("AluOxide"))
			lblLogo = new JLabel(logoDark);
		else
			lblLogo = new JLabel(logoLight);
		
		toolBar.add(lblLogo);
		toolBar.addSeparator();
	}

	/**
	 * creates application main menu 
	 * - File, Tools
	 * - View > Language  .... supported languages [setSetting of language parameter]
	 * - Help > Website
	 * - Help > About
	 */
	@Override
	protected void initMenu() {

		// File menu
		JMenu mnFile = new JMenu(L.t("File"));
		// The Exit item is later found by this translated label, so both places must use
		// L.t("File").
		menuBar.add(mnFile);
		
		// Tools menu
		JMenu mnTools = new JMenu(L.t("Tools"));
		menuBar.add(mnTools);
		
		// View menu
		JMenu mnView = new JMenu(L.t("View"));
		menuBar.add(mnView);

		JMenu mnLanguage = new JMenu(L.t("Language"));
		mnLanguage.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		mnView.add(mnLanguage);
		
		for(String lng : L.langList) {	// list of available languages
			JMenuItem mntmLanguage = new JMenuItem(lng);
			mntmLanguage.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			// A JMenuItem's action command defaults to its text, so lang is the language name
			// shown in the menu.
			mntmLanguage.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String lang = e.getActionCommand();
					changeLanguage(lang);
				}
			});
			mnLanguage.add(mntmLanguage);
		}
		
		// Help menu
		JMenu mnHelp = new JMenu(L.t("Help"));
		menuBar.add(mnHelp);
		
		JMenuItem mntmWebsite = new JMenuItem(L.t("Quant Analyzer website"));
		mntmWebsite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openWebsite();
			}
		});
		mnHelp.add(mntmWebsite);
		mnHelp.addSeparator();
		
		JMenuItem mntmAbout = new JMenuItem(L.t("About Quant Analyzer"));
		mntmAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openAbout(false);
			}
		});
		mnHelp.add(mntmAbout);
	}
	
	/**
	 * change Language to the selected one
	 * @param lang - name of the language
	 */
	private void changeLanguage(String lang) {
		Log.info("Language changed to " + lang + ".");
		
		// Only the stored setting changes; the open window keeps its current texts until restart.
		MainApp.getDb().setSetting("language", lang);
		JOptionPane.showMessageDialog(MainApp.getFrame(), String.format(L.t("Selected language is %s."), lang) + "\n" + L.t("Change will take effect when you restart the application."), L.t("Language Change"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Opens about dialog
	 * param displayLicensePanel - when true, panel with setting license will be shown
	 */
	public void openAbout(boolean displayLicensePanel) {
		AboutDialog dlg = new AboutDialog(MainApp.getFrame());
		dlg.setLocationRelativeTo(MainApp.getFrame());
		
		if(displayLicensePanel)
			dlg.setMode(30);
		dlg.setVisible(true);
	}
		
	/**
	 *  open product website
	 */
	protected void openWebsite() {
		SQUtils.openUrlInDefaultWebBrowser("www.vendor-site.example/product", this);
	}
	
	/**
	 * Prints title in the Frame
	 */
	@Override
	public void printTitle() {
		// The title is " Quant Analyzer ", then "Free " or "Pro ", the version, an optional " -
		// Licensed to: owner - email" and " DEV" for non-release builds.
		String title = " Quant Analyzer ";
		
		// append version type
		if(SQLicenser.getInstance().isItFreeVersion())
			title += "Free ";
		else
			title += "Pro ";
		
		// append version
		title += MainApp.printAppVersion();
		
		// print personalization
		if (SQLicenser.getInstance().isPersonalized())
			title += " - " + L.t("Licensed to") + ": " + SQLicenser.getInstance().getLicenseOwner() + " - " + SQLicenser.getInstance().getEmail();
		
		if(!MainApp.isRelease())
			title += " DEV";
		
		setTitle(title);
	}
	
	/**
	 * asks user for confirmation and exits the program
	 */
	protected void exitProgram() {
		
		int confirmed = JOptionPane.showConfirmDialog(MainApp.getFrame(), L.t("Are you sure you want to exit?"), L.t("User Confirmation"), JOptionPane.YES_NO_OPTION);
		// Only YES exits; NO or closing the dialog leaves the application running.
		if(confirmed == JOptionPane.YES_OPTION) {
			exit();
		}
	}
	
	/**
	 * dispose MainWindow frame, ensure that DB is closed before System.exit() 
	 */
	protected void exit() {
		
		Log.info("Exit application.");
		// Starts true so the database is still closed in finally if _openDB throws.
		boolean opened = true;
		
		try {
			opened = MainApp.getDb()._openDB();			// open DB if already not opened
			
			// Fired before dispose and while the database is open, so quit listeners can still use
			// their panels and the database.
			SQGlobalEvents.getInstance().callChangeEvent("ApplicationQuit");	// Invoke global event to ensure proper flow of the application

			dispose();
		} catch (Exception e) {			
			Log.error("Exc.", e);
		}
		finally {
			if(opened)
				MainApp.getDb()._closeDB();
		}
		
		// Reached after a logged exception too, so an error during shutdown does not keep the
		// process running.
		System.exit(0);
	}
	
	/**
	 * Call plugins for initialization of menu items.
	 */
	@Override
	protected void initMenuToolbarPlugins() {
		
		// for every plugin in SQPluginManager
		//	which implements ProgramFunctionPlugin interface
		// invoke method manageMenuToolbar (JMenuBar items, Toolbar)
		
		ArrayList<ProgramFunctionPlugin> programFunctions = SQPluginManager.getPlugins(ProgramFunctionPlugin.class);
		
		// Each plugin is isolated as with the side tabs: a failure is logged and the remaining
		// plugins still add their menu and toolbar items.
		for(ProgramFunctionPlugin plugin : programFunctions) {
			try {
				plugin.manageMenuToolbar(menuBar, toolBar);
				SQGlobalEvents.getInstance().addChangeListener(plugin); // ensure flow of global events
			}
			catch(Error e) {
				Log.error("Error occurred while initializing plugin '" + plugin.getClass().getSimpleName() + "'. Exc. ", e);
			}
			catch(Exception e) {
				Log.error("Error occurred while initializing plugin '" + plugin.getClass().getSimpleName() + "'. Exc. ", e);
			}
		}
		
		// append Exit item at the end of the File menu
		JMenu mnFile = SQUtils.getMenuByName(menuBar, L.t("File"));
		
		// Exit is added after all plugins, so it stays the last File item. If no File menu is
		// found, no Exit item is created.
		if(mnFile != null) {
			
			mnFile.addSeparator();
			
			JMenuItem mntmExit = new JMenuItem(L.t("Exit"));
			mntmExit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					exitProgram();
				}
			});
			mnFile.add(mntmExit);
		}
	}
}
