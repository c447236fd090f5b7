package com.sysarex.plugin.Loader;

import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.results.SQResultsGroup;

import javax.swing.JPanel;

/**
 * Panel of a loader's advanced options for one loaded result, shown by ReportLoaderDialog before
 * the load is finished; loadSettings writes the user's choices into the load settings.
 */
public abstract class EAALoaderAdvancedPanel extends JPanel {

	protected SQResultsGroup result;

	public EAALoaderAdvancedPanel(SQResultsGroup result) {
		this.result = result;
	}

	public abstract void loadSettings(AdvancedLoadSettings advancedLoadSettings);
}
