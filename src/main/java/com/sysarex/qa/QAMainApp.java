/*
 * Boots the desktop application and serves as its MainApp implementation. main stores the
 * command-line arguments and hands an instance to MainApp. startGUI then works through a fixed
 * sequence: it checks the directory is writable, opens the database, and sets up the splash screen
 * and Jide. It then verifies the license, loads languages, compiles snippets, loads plugins and
 * registers programs, closes the database and schedules createMainWindow on the event thread.
 * createMainWindow reopens the database, enforces the license, installs the look and feel, and
 * starts a news and update thread before building the window. The underscore-prefixed methods
 * answer MainApp queries from fields cached here or from the SQLicenser singleton.
 */
package com.sysarex.qa;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.util.StatusPrinter;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.utils.Lm;
import com.sysarex.core.app.MainAppIface;
import com.sysarex.core.compilation.CompilerBulk;
import com.sysarex.core.compilation.SQStructure;
import com.sysarex.core.compilation.SynchronizeSources;
import com.sysarex.core.gui.panels.SQSplashScreen;
import com.sysarex.core.gui.panels.SQStatusBar;
import com.sysarex.core.gui.panels.TaskFrame;
import com.sysarex.core.lib.UpdaterRunner;
import com.sysarex.core.news.SQNews;
import com.sysarex.core.update.PluginManagerProgram;
import com.sysarex.core.update.SQUpdater;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.snippets.DrawdownComputer;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.licenses.SQLicenser;
import com.sysarex.plugin.Analyzer.AnalyzerTabPlugin;
import com.sysarex.plugin.ChartItem.EquityChartItemPlugin;
import com.sysarex.plugin.Function.ProgramFunctionPlugin;
import com.sysarex.plugin.Loader.EAALoaderPlugin;
import com.sysarex.plugin.Loader.core.ReportLoader;
import com.sysarex.plugin.MMChartItem.MMChartItemPlugin;
import com.sysarex.plugin.Main.MainTabPlugin;
import com.sysarex.plugin.MoneyManagement.MoneyManagementTabPlugin;
import com.sysarex.plugin.MonteCarlo.MonteCarloTabPlugin;
import com.sysarex.plugin.OptionItem.OptionItemPlugin;
import com.sysarex.plugin.PasteReport.PasteReportPlugin;
import com.sysarex.plugin.PortfolioMaster.PortfolioMasterTabPlugin;
import com.sysarex.qa.settings.Db;
import com.sysarex.qa.windows.AboutDialog;
import com.sysarex.qa.windows.FreeVersionDialog;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Timer;

import javax.swing.CellEditor;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QAMainApp extends MainApp implements MainAppIface {

	/**
	 * Static, so it exists before the constructor runs initLogEngine; it picks up the logback
	 * configuration loaded there because logback loggers follow their context.
	 */
	public static final Logger Log = LoggerFactory.getLogger("EAAMainApp");
	/**
	 * Static cache for _isRelease, where -1 means not yet computed, 0 means development and 1
	 * means any other mode.
	 */
	private static int appRelease = -1;
	/**
	 * Cache for _getAppVersion, where -1 means the version file has not been read yet.
	 */
	private int appVersion = -1;
	private String appMode = null; // development, testing or release
									

	// application constants
	private final String PRODUCT_CODE = "EAA";
	private final String PRODUCT_NAME = "Quant Analyzer";
	private final String PRODUCT_URL = "https://vendor.example/quantanalyzer";
	private final String WHATS_NEW_URL = "https://vendor.example/quantanalyzer/whatsnew";
											

											

	/**
	 * Stays null until startFrame runs on the event thread, so the frame, task frame and status
	 * bar getters return null before then.
	 */
	private MainWindow mainWindow = null;
	private String appPath = null;

	private Exception lngException = null; // language exception
	private ImageIcon helpIcon; // help icon
	private ImageIcon smallHelpIcon; // small help icon
	private SQSplashScreen splashScreen;

	/**
	 * Kept from main so parseAppArgs can read the arguments later, during startGUI.
	 */
	private static String[] appArgs;
	/**
	 * Set by parseAppArgs; createMainWindow uses it to show the plugin manager's update list.
	 */
	private static boolean newUpdatesInstalled = false;

	/**
	 * Main method.
	 * 
	 * @param args
	 *            arguments.
	 */
	public static void main(String[] args) {

		// Must be stored before MainApp.start, because parseAppArgs only reads this static field.
		appArgs = args;

		MainApp.add(new QAMainApp());
		MainApp.start();

	}

	/**
	 * Looks for the pair "-r updater", matched case-insensitively on the second word, and sets
	 * newUpdatesInstalled on the first match.
	 */
	private static void parseAppArgs() {

		if( appArgs == null ) {
			return;
		}

		try {
			for (int i = 0; i < appArgs.length; i++) {
				// A trailing "-r" with no following argument throws
				// ArrayIndexOutOfBoundsException, which the catch below logs, leaving the flag
				// false.
				if (appArgs[i].trim().equals("-r") && appArgs[i + 1].trim().toLowerCase().equals("updater")) {
					newUpdatesInstalled = true;
					return;
				}
			}
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}

	/**
	 * Starts application.
	 */
	@Override
	public void startApp() {

		try {
			// Any exception from the startup sequence is only logged, so the process keeps running
			// without a main window.
			startGUI();
		} catch (Exception e) {
			Log.error("Failed to start Quant Analyzer. Exc.", e);
		}

	}

	/**
	 * Synchronizes and compiles strategy snippets
	 */
	private void checkSnippets() {

		// Sources are synchronized before compiling so that the bulk compile works on the
		// synchronized set.
		SynchronizeSources sync = new SynchronizeSources();
		sync.synchronize();

		CompilerBulk comp = new CompilerBulk();
		comp.compile();
		comp.findUncompiledSnippetsList();

	}

	public QAMainApp() {

		// An empty path resolves to the process working directory, so appPath is that directory
		// plus a trailing separator.
		File t = new File("");

		appPath = t.getAbsolutePath() + File.separator;
		// Runs in the constructor so that logging is configured before MainApp.start triggers any
		// startup work.
		initLogEngine();

	}

	public void startGUI() throws Exception {

		Log.info("---------------------------------------------------------------------------------------------");
		Log.info("Starting application");
		Log.debug("App version: " + getAppVersion());
		Log.info("Properties: " + System.getProperties());
		Log.debug("L&F: " + UIManager.getLookAndFeel().toString());
		Log.info("Computer name: " + System.getenv("COMPUTERNAME") + ", User name: " + System.getProperty("user.name"));

		// Runs before Db.init, so a read-only install directory exits the process before the
		// database is touched.
		checkWritable();

		Db.init();
		// Only closed at the end when this call reports true, which pairs each close with a
		// successful open.
		boolean opened = Db.getInstance()._openDB();

		splashScreen = new SQSplashScreen();
		MainApp.drawSplashProgress("Starting...");

		initJide(); // jide initialization

		Log.debug("Main app constructor");
		SQTime.setDefaultTimeZone();

		helpIcon = new ImageIcon(MainWindow.class.getResource("/com/sysarex/eaa/help_icon.png"));
		smallHelpIcon = new ImageIcon(MainWindow.class.getResource("/com/sysarex/eaa/small_help_icon.gif"));

		// Must run before createMainWindow, which reads newUpdatesInstalled.
		parseAppArgs();

		System.gc();

		// License and language setup both read settings through MainApp.getDb, so they sit between
		// the database open and close.
		verifyLicense();

		try {
			initLanguage();
		} catch (Exception e) {
			Log.error("Exc.", e);
		}

		System.gc();
		checkSnippets();
		System.gc();
		initPluginSystem();

		System.gc();
		initPrograms();
		System.gc();

		// The database is closed before the window is created; createMainWindow opens it again on
		// the event thread.
		if( opened ) {
			Db.getInstance()._closeDB();
		}

		// default locale
		Locale.setDefault(new Locale("en", "US"));

		System.setProperty("java.net.preferIPv4Stack", "true");

		Timer timer = new Timer();
		// VerifyTask first runs 360000 ms (6 minutes) after startup and then repeats every 6
		// minutes.
		timer.schedule(new VerifyTask(this), 360000, 360000);

		// creates and shows the main window
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Deferred to the Swing event thread, so all dialogs and frame creation happen
				// there after startGUI returns.
				createMainWindow();
			}
		});
	}

	/**
	 * Checks for news.
	 */
	private void checkForNews() {

		try {
			Log.info("Checking for news.");
			SQNews.getInstance().checkForNews();

			// createMainWindow calls newsExists again to decide whether to display the news.
			if (SQNews.getInstance().newsExists()) {
				Log.info("New news is available.");

			} else {
				Log.info("No news were found.");

			}

		} catch (Exception e) {
			Log.error("Exc.", e);
		}

	}

	/**
	 * checks for updates
	 */
	private void checkForUpdates() {

		try {
			Log.info("Checking for updates.");

			SQUpdater su = new SQUpdater();
			su.checkForUpdates();

			// A special update is installed first and does not stop the normal update check that
			// follows.
			if (su.specialUpdateExists()) {
				Log.info("Special update exists.");

				su.installSpecialUpdate();
			}

			if (su.newUpdateExists()) {

				String updateName = su.getUpdateName();

				Log.info("New updates are available. Update name: " + updateName);

				String lastUpdateName = getLastUpdateName();

				// If the stored name matches the offered one, the previous automatic install of
				// that same update did not take effect. For example, a stored "U5" and an offered
				// "U5" mean the user must update manually instead of looping through the updater.
				if (lastUpdateName != null && lastUpdateName.equals(updateName)) {

					SQUpdater.manualUpdateRequired = true;

					Log.info("Auto-update fatal error. Last update name: " + lastUpdateName);

					return; // manual installation required, leave it as it is,
							// user will see explanatory message
				}

				// The name is recorded before the updater launches, so if the same update is
				// offered again on the next start, the check above catches it.
				setLastUpdateName(updateName);

				UpdaterRunner.run("QuantAnalyzer4", su.getUpdateName());

				// Exits so the external updater can replace the application files, which also ends
				// the background thread and the UI.
				System.exit(0);

			} else {
				Log.info("No updates were found.");
			}

		} catch (Exception e) {
			Log.error("Exc.", e);
		}

	}

	/**
	 * writes file with update name
	 */
	private void setLastUpdateName(String updateName) {

		try {
			SQUtils.stringToFile(new File(SQStructure.LAST_UPDATE_PATH), updateName);
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}

	/**
	 * gets string from file and returns it
	 */
	private String getLastUpdateName() {

		// Returns null when the file is missing or unreadable, which checkForUpdates treats as no
		// earlier attempt.
		String updateName = null;
		File f = new File(SQStructure.LAST_UPDATE_PATH);
		if (f.exists()) {
			try {
				updateName = SQUtils.fileToString(f);
			} catch (Exception e) {
				Log.error("Exc.", e);
			}
		}

		return updateName;

	}

	private void initPrograms() {
		
		// Registered by name; createMainWindow later looks up "PluginManager" through Program.get.
		Program.register("Loader", new ReportLoader());
		Program.register("PluginManager", new PluginManagerProgram());
		
	}

	/**
	 * checks if application actual folder is writable. If not, shows error message dialog and exits application
	 */
	private void checkWritable() {
		// Uses the SQUtils check rather than this class's own checkWorkDirectoryIsWritable.
		if( ! SQUtils.checkWorkDirectoryIsWritable( getDataPath() )) {
			JOptionPane.showMessageDialog(null, String.format(L.t("The program installation directory '%s' is read-only!"), getDataPath())
					+ "\n"
					+ L.t("Quant Analyzer will not work correctly, because it wouldn't be able to write changes to settings or database.")
					+ "\n\n"
					+ L.t("Please reinstall Quant Analyzer to a normal directory, for example C:\\Trading or C:\\QuantAnalyzer.")
					+ "\n\n",
					
					L.t("Installation Error?"), JOptionPane.ERROR_MESSAGE);
			
			// Exits even after the user closes the dialog, so startup never continues without
			// write access.
			System.exit(0);
		}
		
	}

	/**
	 * Initializes plugin system
	 */
	private void initPluginSystem() throws Exception {

		// Must precede loadPlugins so the plugin manager is set up for this product code.
		SQPluginManager.initForProduct(PRODUCT_CODE);

		SQPluginManager.loadPlugins(MainTabPlugin.class);

		SQPluginManager.loadPlugins(EAALoaderPlugin.class);
		SQPluginManager.loadPlugins(AnalyzerTabPlugin.class);
		SQPluginManager.loadPlugins(PortfolioMasterTabPlugin.class);
		SQPluginManager.loadPlugins(ProgramFunctionPlugin.class);
		SQPluginManager.loadPlugins(EquityChartItemPlugin.class);
		SQPluginManager.loadPlugins(PasteReportPlugin.class);
		SQPluginManager.loadPlugins(OptionItemPlugin.class);
		SQPluginManager.loadPlugins(MonteCarloTabPlugin.class);
		SQPluginManager.loadPlugins(MoneyManagementTabPlugin.class);
		SQPluginManager.loadPlugins(MMChartItemPlugin.class);
		
		// Registered before createMainWindow fires the "ApplicationStart" change event, so this
		// listener receives it.
		SQGlobalEvents.getInstance().addChangeListener(new DrawdownComputer());	// add to event list, so we will be able to catch ApplicationStart
		
									

	}

	/**
	 * Initializes Jide Components.
	 */
	private void initJide() {

		// Jide license
		Lm.verifyLicense("Example Company", "PRODUCT", "YOUR_JIDE_LICENSE_KEY");

		// initialize Jide CellEditorManager
		CellEditorManager.initDefaultEditor();

		// The factory returns a new editor on each call, while the renderer below is a single
		// shared instance.
		CellEditorFactory factory = new CellEditorFactory() {
			public CellEditor create() {
				return new BooleanCheckBoxCellEditor();

			}
		};

		// Registered for both the Boolean wrapper and the primitive boolean type, so columns of
		// either type get check boxes.
		CellEditorManager.registerEditor(Boolean.class, factory);
		CellEditorManager.registerEditor(Boolean.TYPE, factory);

		// initialize Jide CellRendererManager
		CellRendererManager.initDefaultRenderer();

		BooleanCheckBoxCellRenderer renderer = new BooleanCheckBoxCellRenderer();
		CellRendererManager.registerRenderer(Boolean.class, renderer);
		CellRendererManager.registerRenderer(Boolean.TYPE, renderer);
		// end Jide initialize
	}

	private void initLogEngine() {

		// assume SLF4J is bound to logback in the current environment
		LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();

		try {
			JoranConfigurator configurator = new JoranConfigurator();
			configurator.setContext(lc);

			// call context.reset() to clear any previous configuration, e.g.
			// default
			// configuration. For multi-step configuration, omit calling
			// context.reset().

			lc.reset();
			// A JoranException is recorded in the context status, and the printer below reports
			// it.
			configurator.doConfigure(appPath + "/log_config.xml");

		} catch (JoranException je) {
		}

		StatusPrinter.printInCaseOfErrorsOrWarnings(lc);
	}

	protected void createMainWindow() {

		// Starts as true so that, if _openDB throws, the finally block still attempts a close.
		boolean opened = true;	// assume, that it is already opened
		
		try {
			boolean aboutDialogShown = false;
			
			// open Db again
			opened = Db.getInstance()._openDB();

			// check license
			if (!SQLicenser.getInstance().licenseVerified()) {
				AboutDialog dlg = new AboutDialog(MainApp.getFrame());
				dlg.setLocationRelativeTo(MainApp.getFrame());
				// The dialog is shown with mode 30 and blocks until it closes; the license is then
				// checked again.
				dlg.setMode(30);
				dlg.setVisible(true);
				aboutDialogShown = true;
				
				if (!SQLicenser.getInstance().licenseVerified()) {
					Log.info("No valid license found. Exit application.");
					
					if( opened ) {
						// Closed here because System.exit does not run the finally block below.
						Db.getInstance()._closeDB();
					}
					
					System.exit(0);
				}

			}


			// The free-version notice is skipped when the about dialog was just shown, so the user
			// sees at most one of the two.
			if (!aboutDialogShown && SQLicenser.getInstance().isItFreeVersion()) {
				FreeVersionDialog dlg = new FreeVersionDialog(MainApp.getFrame());
				dlg.setLocationRelativeTo(MainApp.getFrame());
				dlg.setVisible(true);
			}

			// The look and feel is installed before startFrame so the main window is built with
			// it.
			setLookAndFeel();

			// The news and update checks run on their own thread, so the frame is built while they
			// are still working.
			startBackgroundTasks();

			startFrame();

			createTempDir();

			// At most one message is shown, in priority order: a failed auto-update, then pending
			// news, then the list of freshly installed updates.
			if (SQUpdater.manualUpdateRequired) {
				SQUtils.showExceptionDialog(
						L.t("Unfortunately, automatic update failed, application has to be updated manually.)") + "\n"
								+ L.t("Please visit our website and download the latest version of Quant Analyzer."),
						L.t("Auto-update failed"));
			} else if (SQNews.getInstance().newsExists()) {
				SQNews.getInstance().displayNews();
			} else if (newUpdatesInstalled) {
				Program.get("PluginManager").call("displayUpdates", null);
			}

			// Fired after the frame exists, so listeners such as DrawdownComputer can use the
			// window.
			SQGlobalEvents.getInstance().callChangeEvent("ApplicationStart");
			SQSplashScreen.setMaxValueToDB();
			// printing title of task
			MainApp.getTaskFrame().printTitle();

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			Log.info("Db Total open: " + Db.totalOpened);
			
			if( opened ) {
				Db.getInstance()._closeDB();
			}
		}
	}

	private void verifyLicense() {
		
		try {
			SQLicenser licenser = SQLicenser.getInstance();

			// set info for licenser
			licenser.setProduct("EAANALYZER");
			// getDataPath ends with a separator, so the file sits directly in the application
			// directory.
			licenser.setLicenceFilePath(MainApp.getDataPath() + "licenceFile.lic");

			if (licenser.licenseFileExists()) {

				// license file exists
				licenser.verifyLicenseFromFile();

				// check if we need to reverify license
				boolean reverify = MainApp.getDb().getSetting("reverify", "0").equals("1");

				// When the "reverify" setting is "1", the stored code is re-checked online and the
				// setting is reset to "0". If verifyLicenseOnline throws, the catch skips the
				// reset, so the reverify runs again on the next start.
				if (reverify) {
					Log.info("License file exists - Reverifying license...");
					MainApp.drawSplashProgress("Reverifying license...");

					String license = licenser.getLicenseCode();

					// remove old file and reset license
					licenser.removeLicenseFile();
					licenser.resetLicense();

					// now try to verify online
					licenser.verifyLicenseOnline(license);
					// write down that license does not have to be reverified anymore
					MainApp.getDb().setSetting("reverify", "0");

				}

			} else {
				// Without a license file, a license code stored in the settings is verified
				// online; with neither, the licenser is left unverified.
				String online_license = MainApp.getDb().getSetting("eaa_online_license");
				if (online_license != null) {
					// verify online license from settings
					Log.info("Online license - Verifying license...");
					MainApp.drawSplashProgress("Verifying license...");
					licenser.verifyLicenseOnline(online_license);
				}

			}

		} catch (Exception e) {
			Log.error("Exc.", e);
		}
		
	}

	private void startFrame() {
		mainWindow = new MainWindow();
		mainWindow.init();
	}

	private void createTempDir() {
		// mkdirs does nothing when the directory already exists, so this is safe to repeat on
		// every start.
		new File(getDataPath() + "temp").mkdirs();
	}

	private void setLookAndFeel() throws Exception {

		UIManager.put("Synthetica.tabbedPane.keepOpacity", true);

		String licenseInfo[] = { "Licensee=Example Company", "LicenseRegistrationNumber=000000000",
				"Product=Synthetica", "LicenseType=Small Business License", "ExpireDate=--.--.----",
				"MaxVersion=2.999.999" };
		// The license entries are put before setLookAndFeel so they are in place when the look and
		// feel is installed.
		UIManager.put("Synthetica.license.info", licenseInfo);
		UIManager.put("Synthetica.license.key", "YOUR_SYNTHETICA_LICENSE_KEY");

		String licenseInfoAddons[] = { "Licensee=Example Company", "LicenseRegistrationNumber=000000000",
				"Product=SyntheticaAddons", "LicenseType=Small Business License", "ExpireDate=--.--.----",
				"MaxVersion=1.9.999" };
		UIManager.put("SyntheticaAddons.license.info", licenseInfoAddons);
		UIManager.put("SyntheticaAddons.license.key", "YOUR_SYNTHETICA_ADDONS_LICENSE_KEY");

		UIManager.put("Synthetica.textArea.disabledColor", Color.white);
		UIManager.put("Synthetica.extendedFileChooser.rememberLastDirectory", false);

		UIManager.setLookAndFeel("de.javasoft.plaf.synthetica.SyntheticaAluOxideLookAndFeel");

		// The font is set after the look and feel is installed.
		SyntheticaLookAndFeel.setFont("Arial Unicode MS", 11);

	}

	private void startBackgroundTasks() {
		// The thread runs news before updates, because checkForUpdates may end the process with
		// System.exit.
		new Thread(new Runnable() {
			public void run() {
				checkForNews();
				checkForUpdates();
			}
		}, "BackgroundTasks").start();
	}

	private void initLanguage() throws Exception {
		L.loadAvailableLangs(new File(MainApp.getDataPath() + "lang"));

		String lang = MainApp.getDb().getSetting("language");

		// Without a stored language setting, no language is loaded beyond the list of available
		// ones.
		if (lang != null) {
			L.load(lang);
		}

	}

	@Override
	public int _getAppVersion() {

		if (appVersion == -1) {

			try {
				// read app version from EAA.dat file
				File file = new File(SQStructure.INTERNAL_DIR_PATH + "EAA.dat");

				String text = SQUtils.fileToString(file);

				// For example, a file holding "40012\n" gives 40012. A missing file or non-numeric
				// content falls back to 40000; both the parsed value and the fallback are cached.
				appVersion = Integer.valueOf(text.trim());

			} catch (Exception e) {
				appVersion = 40000;
				Log.error("Exc.", e);
			}

		}

		return appVersion;

	}

	public MainWindow getWindow() {
		return mainWindow;
	}

	@Override
	public MainFrame _getFrame() {

		if (mainWindow == null) {
			return null;
		}

		return mainWindow.getFrame();
	}

	@Override
	public String _getDataPath() {

		return appPath;
	}

	@Override
	public String _getHelpFile() {

		// getDataPath already ends with a separator, so the path contains a doubled separator
		// before the file name.
		return getDataPath() + "/help.chm";
	}

	/**
	 * Check write access for this directory
	 * 
	 * @return true if a test file could be written
	 */
	public boolean checkWorkDirectoryIsWritable() {
		// Writes and then deletes a test file; only an IOException counts as not writable, and the
		// delete result is ignored.
		String filePath = getDataPath() + "temp.txt";
		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new FileWriter(filePath)));
			out.write("test");
			out.close();
			File f = new File(filePath);
			f.delete();
			return true;
		} catch (IOException e) {
			Log.error("Write test failed", e);
			return false;
		}

	}

	// ---------------------------------------------------------------------------------
	// INTERFACE
	// ---------------------------------------------------------------------------------

	@Override
	public String _getProduct() {
		return PRODUCT_CODE;
	}

	@Override
	public ImageIcon _getHelpIcon() {
		return helpIcon;
	}

	@Override
	public ImageIcon _getSmallHelpIcon() {
		return smallHelpIcon;
	}

	@Override
	public SQSplashScreen _getSplashScreen() {
		return splashScreen;
	}

	@Override
	public TaskFrame _getTaskFrame() {
		if (mainWindow == null) {
			return null;
		}

		return mainWindow.getFrame();
	}

	@Override
	public String _getMode() {
		// determine app mode which can be, development, testing or release
		if (appMode == null) {

			File t = new File("");

			// development.txt is checked first, so when both marker files exist the mode is
			// development.
			File devFile = new File(t.getAbsolutePath() + File.separator + "development.txt");

			if (devFile.exists()) {
				appMode = "mode_development";
			} else {
				File testFile = new File(t.getAbsolutePath() + File.separator + "testing.txt");
				if (testFile.exists()) {
					appMode = "mode_testing";
				} else {
					appMode = "mode_release";
				}
			}

		}

		return appMode;
	}

	@Override
	public boolean _isRelease() {

		if (appRelease == -1) {
			_getMode();
			// Only development counts as non-release, so testing mode returns true from
			// _isRelease.
			appRelease = appMode.equals("mode_development") ? 0 : 1;
		}

		return (appRelease == 1);
	}

	@Override
	public SQStatusBar _getAppStatusBar() {

		if (mainWindow == null) {
			return null;
		}

		return mainWindow.getFrame().getStatusBar();
	}

	@Override
	public Db _getDb() {

		return Db.getInstance();
	}

	@Override
	public int _getLicenseType() {
		return SQLicenser.getInstance().getLicenseType();
	}

	@Override
	public String _getLicenseOwner() {
		return SQLicenser.getInstance().getLicenseOwner();
	}

	@Override
	public String _getLicenseCode() {
		return SQLicenser.getInstance().getLicenseCode();
	}

	@Override
	public String _getHardwareID() {
		return SQLicenser.getInstance().getHardwareID();
	}

	@Override
	public void _openAboutDialog(boolean displayLicensePanel) {

		// Does nothing before the main window exists.
		if (mainWindow == null) {
			return;
		}

		mainWindow.getFrame().openAbout(displayLicensePanel);

	}

	@Override
	public String _getDiskSN() {
		return SQLicenser.getInstance().getDiskSN();
	}

	@Override
	public String _getUniqID() {
		return SQLicenser.getInstance().getUniqID();
	}

	@Override
	public long _getDateID() {
		return SQLicenser.getInstance().getDateID();
	}

	@Override
	public String _getMACaddress() {
		return SQLicenser.getInstance().getMACaddress();
	}

	@Override
	public boolean _isItFreeVersion() {

		return SQLicenser.getInstance().isItFreeVersion();
	}

	@Override
	public boolean _runInConsole() {
		return false;
	}

}
