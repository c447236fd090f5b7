package com.sysarex.plugin.Loader;

import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoadException;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.plugin.SQPlugin;
import com.sysarex.lib.results.SQResultsGroup;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * EAALoaderPlugin
 *     Plugin that loads report files of one or more formats (by file extension) for ReportLoader.
 *     load returns the results read from the file, or null when the file is not of this format;
 *     finishLoad then reshapes them by the advanced load settings and computes the stats.
 */
public interface EAALoaderPlugin extends SQPlugin {

	/** Called before each load; resets the load settings. */
	public void init();

	/** Extensions without the dot, e.g. "csv"; matched case-insensitively. */
	public String[] getFileExtensions();

	public void setProgressBar(LoaderProgress progressBar);

	/** The cache is shared by every plugin tried on the same file. */
	public SQResultsGroup load(String fileName, LoadCache cache) throws Exception;

	public AdvancedLoadSettings getAdvancedLoadSettings();

	public EAALoaderAdvancedPanel getAdvancedPanel(SQResultsGroup result);

	public SQResultsGroup finishLoad(SQResultsGroup strategyResults, AdvancedLoadSettings advancedLoadSettings) throws LoadException;

	public boolean processException(Exception e);

	/** Loaders add nothing to the menu or toolbar. */
	@Override
	public default void manageMenuToolbar(JMenuBar mainMenu, JToolBar toolBar) {
	}

	/** Loaders listen to no events. */
	@Override
	public default void changeEvent(String eventName, Object data) {
	}

	@Override
	public default String registerForChangeEvents() {
		return null;
	}
}
