package com.sysarex.plugin.Analyzer;

import com.sysarex.lib.plugin.SQPlugin;
import com.sysarex.lib.results.SQResultsGroup;

/**
 * AnalyzerTabPlugin
 * 	a tab of an analyze task, showing the selected result in its own way (equity chart, ...)
 */
public interface AnalyzerTabPlugin extends SQPlugin {

	/** Name of the tab, also the tabName of the AnalyzerTabProperty its toolbar broadcasts. */
	public String getTabName();

	/** Sets the task the tab belongs to; its property events carry this task's prefix. */
	public void setTaskName(String taskName);

	public AnalyzerTabPanel getPanel();

	public void load();

	public void initForNewResult();

	public void setResult(SQResultsGroup strategyResult);

	public void setResultPLType(String plType);
}
