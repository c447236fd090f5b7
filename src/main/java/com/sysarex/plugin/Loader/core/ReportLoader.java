/*
 * Loads a report file by asking each registered loader plugin that claims the file's extension to
 * parse it, keeping the first result that comes back. The result, the plugin that produced it and
 * that plugin's advanced settings are held in fields, so preloadFile must run before finishLoad,
 * which hands the result back to the same plugin to complete. loadFile chains the two and, when an
 * advanced panel applies and a dialog is set, shows the panel and symbols table and blocks its
 * thread until another thread clears the pause. The call method exposes the same steps by name.
 */
package com.sysarex.plugin.Loader.core;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.files.RecentFilesAndPaths;
import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.scripter.ProgramInterface;
import com.sysarex.lib.scripter.ProgramMethodDoesntExistException;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.EAALoaderAdvancedPanel;
import com.sysarex.plugin.Loader.EAALoaderPlugin;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportLoader implements ProgramInterface {
	public static final Logger Log = LoggerFactory.getLogger("ReportLoader");
	
	/**
	 * Fetched once in the constructor; the list order decides which plugin gets the first try when
	 * several accept the same extension.
	 */
	private ArrayList<EAALoaderPlugin> loaderPlugins;
	
	private boolean showAdvancedPanel = false;
	private ReportLoaderDialog loadDialog = null;
	
	/**
	 * Volatile because these flags are read by the loading thread while another thread may change
	 * them, for example the dialog resuming or cancelling.
	 */
	private volatile boolean pauseTask = false;
	private volatile boolean taskCancelled = false;
	
	private EAALoaderPlugin pluginLoaderUsed = null;
	private SQResultsGroup loadedStrategyResult;
	private String loadingErrorMessages = null;
	private EditableSymbolsTable editableSymbolsTable;
	private String loadedFilePath;
	private AdvancedLoadSettings advancedLoadSettings;
	
	private LoaderProgress progressBar = null;
	
	/**
	 * Survives across loads so the next load can copy point value and tick size from it when the
	 * user chooses to reuse settings.
	 */
	private SQResultsGroup lastLoadedResult = null;

	public ReportLoader() {
		loaderPlugins = SQPluginManager.getPlugins( EAALoaderPlugin.class );
	}

	public SQResultsGroup loadFile(String fileName) throws Exception {
		if( loadDialog != null )
			loadDialog.displayContinueButton( false );
		
		preloadFile( fileName );
		
		// A null result means no plugin accepted the extension or every attempt failed; collected
		// exception messages are reported in preference to the generic text.
		if( loadedStrategyResult == null ) {
			if( loadingErrorMessages != null )
				throw new Exception( loadingErrorMessages );
			else
				throw new Exception("No plugin loader was able to recognize file '"+ fileName +"'"); 
		}
		
		EAALoaderAdvancedPanel advancedPanel = null;
		editableSymbolsTable = null;
		
		// This local shadows the field; it only decides the argument passed to pauseTask, which
		// writes the field itself.
		boolean pauseTask = false;
		
		// The panel is needed when it was requested or when the symbols table holds values
		// inferred from orders rather than from the report.
		if( showAdvancedPanel || loadedStrategyResult.getSymbolsTable().containsInfoRecognizedFromOrders() ) {
			advancedPanel = pluginLoaderUsed.getAdvancedPanel( loadedStrategyResult );
			
			if( advancedPanel != null && loadDialog != null ) {
				SwingUtilities.invokeLater(() -> loadDialog.chckbxUseSameSettings.setVisible(true));
				
				// Reuse happens only if the checkbox is ticked and every symbol of this report
				// also appears in the last one; then nothing is shown and the thread does not
				// pause.
				if( loadDialog.chckbxUseSameSettings.isSelected() && compareWithLastLoadedReportSymbolTable()  ) {
					loadSymbolTableFromLastLoadedReport();
				}
				else {
					loadDialog.displayAdvancedPanel( advancedPanel );
				
					editableSymbolsTable = new EditableSymbolsTable(loadedStrategyResult.getSymbolsTable());
					loadDialog.displaySymbolsTable( editableSymbolsTable );
					
					pauseTask = true;
				}
			}
		}
		
		// With true this blocks until another thread calls pauseTask(false); with false it returns
		// at once.
		pauseTask( pauseTask );

		// Cancellation during preloading or during the pause discards the preloaded result and
		// returns null.
		if( taskCancelled ) {
			loadedStrategyResult = null;
			return null;
		}
		
		// The panel writes its values into the plugin's settings object before finishLoad passes
		// that object back to the plugin.
		if( advancedPanel != null )
			advancedPanel.loadSettings(advancedLoadSettings);
		
		
		lastLoadedResult = finishLoad();
		
		return lastLoadedResult;
	}
	
	/**
	 * Relies on compareWithLastLoadedReportSymbolTable having returned true, so each non-Portfolio
	 * symbol here has an entry in the last table.
	 */
	private void loadSymbolTableFromLastLoadedReport() {
		SymbolsTable loaded = loadedStrategyResult.getSymbolsTable();
		SymbolsTable last = lastLoadedResult.getSymbolsTable();
		
		for( String symbol : loaded.getSymbolsHash().keySet() ) {
			if( symbol.equals("Portfolio") ) continue;

			SymbolInfo siLoaded = loaded.getSymbolInfoFor(symbol);
			SymbolInfo siLast = last.getSymbolInfoFor(symbol);

			siLoaded.pointValue = siLast.pointValue;
			siLoaded.tickSize = siLast.tickSize;
		}
	}

	/**
	 * Checks only that the current symbols are a subset of the last ones: current {ES, NQ,
	 * Portfolio} against last {ES, NQ, CL} gives true, since Portfolio is skipped and CL is
	 * ignored.
	 */
	private boolean compareWithLastLoadedReportSymbolTable() {
		if( lastLoadedResult == null ) 
			return false;
		
		SymbolsTable loaded = loadedStrategyResult.getSymbolsTable();
		SymbolsTable last = lastLoadedResult.getSymbolsTable();
		
		for( String symbol : loaded.getSymbolsHash().keySet() ) {
			if( symbol.equals("Portfolio") ) continue;
			
			if( !last.getSymbolsHash().containsKey(symbol) )
				return false;
		}
		
		return true;
	}

	/**
	 * Reachable directly through call("finishLoad") after preloadFile, so it repeats the
	 * null-result check instead of relying on loadFile.
	 */
	public SQResultsGroup finishLoad() throws Exception {
		if( loadedStrategyResult == null ) {
			if( loadingErrorMessages != null )
				throw new Exception( loadingErrorMessages );
			else
				throw new Exception("No plugin loader was able to recognize file '"+ loadedFilePath +"'"); 
		}
		
		// Edits made in the symbols table are applied before the plugin completes the load.
		if( editableSymbolsTable != null ) {
			editableSymbolsTable.loadSettings();
		}
		
		loadedStrategyResult = pluginLoaderUsed.finishLoad(loadedStrategyResult, advancedLoadSettings);

		RecentFilesAndPaths.addToRecentlyLoaded( loadedFilePath );
		
		return loadedStrategyResult;
	}

	public void preloadFile(String fileName) {
		// Cleared first so a failed attempt cannot leave a previous file's result or plugin
		// behind.
		loadedStrategyResult = null;
		loadingErrorMessages = null;
		pluginLoaderUsed = null;
		loadedFilePath = fileName;
		
		String fileExtension = SQUtils.getExtension( fileName );
		
		int countLoadsTried = 0;
		// One cache is shared by every plugin tried for this file.
		LoadCache cache = new LoadCache();
		
		// The label lets a cancellation leave both the plugin loop and the extension loop at once.
		mainloop:
		for( EAALoaderPlugin eaaLoaderPlugin : loaderPlugins ) {
			Log.debug("Checking extensions for plugin: '" + SQPluginManager.getPluginName( eaaLoaderPlugin ) + "'");
			
			String[] availablePluginExtensions = eaaLoaderPlugin.getFileExtensions();
			
			if( availablePluginExtensions == null || availablePluginExtensions.length <= 0 ) 
				continue;
			
			for( int i = 0; i < availablePluginExtensions.length; i++ ) {
				if( taskCancelled ) break mainloop;
				
				if( availablePluginExtensions[i].equalsIgnoreCase( fileExtension ) ) {
					String pluginName = SQPluginManager.getPluginName( eaaLoaderPlugin );
					
					try {
						Log.debug("Trying to load report with: '" + pluginName + "'");
					
						countLoadsTried++;
						
						eaaLoaderPlugin.init();
						
						if( progressBar != null ) {
							progressBar.reset();
							progressBar.printLoader("Trying to load using " + pluginName);
						}
						
						eaaLoaderPlugin.setProgressBar( progressBar );
						
						SQResultsGroup result = eaaLoaderPlugin.load(fileName, cache);
						
						// A null result counts as not recognized and adds no error message; the
						// search moves on.
						if( result == null ) {
							Log.debug(" - Load using '"+ pluginName +"' failed."); 
							continue;
						}
						
						Log.debug(" - Load using '"+ pluginName +"' was successful.");						
						
						if( progressBar != null ) 
							progressBar.setValue(100);
						
						loadedStrategyResult = result;
						loadingErrorMessages = null;
						pluginLoaderUsed = eaaLoaderPlugin;
						
						result.set("PluginLoaderName", pluginName);
						
						advancedLoadSettings = pluginLoaderUsed.getAdvancedLoadSettings();

						// if initial deposit was set to zero or unknown, we'll set it to 10000 for now
						double initialDeposit = loadedStrategyResult.getResult("Portfolio").getSettings().getDouble("InitialDeposit", 0.0);
						if( initialDeposit <= 0.0 ) {
							initialDeposit = 10000.0;
							loadedStrategyResult.getResult("Portfolio").getSettings().set("InitialDeposit", 10000);
						}
						// The advanced settings always receive a positive deposit: the report's
						// value, or 10000 when it was missing, zero or negative.
						advancedLoadSettings.set("InitialDeposit", initialDeposit);
						
						// The first successful plugin ends the search; later plugins are not
						// tried.
						return;
					} catch (Exception e) {
						Log.debug(" - Load using '"+ pluginName +"' failed with exception: "+ e.getMessage(), e );
						
						// One line is appended per failing plugin; a later success clears the text
						// again.
						if( loadingErrorMessages == null )
							loadingErrorMessages = "- error loading using "+ pluginName + " - "+ e.getMessage() + "\n"; 
						else 
							loadingErrorMessages += "- error loading using "+ pluginName + " - "+ e.getMessage() + "\n"; 
					}
				}
			}
		}
	}

	public void setShowAdvancedPanel(boolean showAdvancedPanel) {
		this.showAdvancedPanel = showAdvancedPanel;
	}
	
	public void setLoadDialog(ReportLoaderDialog dialog) {
		this.loadDialog = dialog;	
	}

	public ArrayList<EAALoaderPlugin> getRegisteredLoaderPlugins() {
		return loaderPlugins;
	}

	public void setTaskCancelled(boolean cancelTask) {
		this.taskCancelled = cancelTask;
	}
	public boolean isTaskCanceled() {
		return taskCancelled;
	}
	
	/**
	 * Polls every 50 ms; an interrupt is ignored and the loop keeps waiting.
	 */
	public void pauseTask(boolean pause) {
		pauseTask = pause;
		
		while( pauseTask ) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {}
		}
	}

	public SymbolsTable getSymbolsTable() {
		if( loadedStrategyResult == null ) return null;
		
		return loadedStrategyResult.getSymbolsTable();
	}
	


	public AdvancedLoadSettings getAdvancedLoadSettings() {
		// Null until a preload has succeeded.
		if( pluginLoaderUsed == null ) return null;
		
		return pluginLoaderUsed.getAdvancedLoadSettings();
	}

	@Override
	public Object call(String methodName, Object param) throws Exception {
		// File-based methods cast param to String, so a non-String argument raises
		// ClassCastException; unknown names raise ProgramMethodDoesntExistException.
		switch( methodName ) {
			case "loadFile": {
				return loadFile((String)param);
			}
			case "preloadFile": {
				preloadFile((String)param);
				return null;
			}
			case "getAdvancedLoadSettings": {
				return getAdvancedLoadSettings();
			}
			case "getSymbolsTable": {
				return getSymbolsTable();
			} 
			case "finishLoad": {
				return finishLoad();
			}
			default:
				throw new ProgramMethodDoesntExistException( methodName );
			
		}
	}

	/**
	 * Passed to each plugin before its load attempt; null means no progress is shown.
	 */
	public void setProgressBar(LoaderProgress progressBar) {
		this.progressBar = progressBar;
		
	}
}
