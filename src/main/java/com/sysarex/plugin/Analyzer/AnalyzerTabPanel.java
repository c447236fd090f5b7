package com.sysarex.plugin.Analyzer;

import com.sysarex.lib.results.SQResultsGroup;

import javax.swing.JPanel;

/**
 * AnalyzerTabPanel
 * 	panel of an analyzer tab; holds the shown result and its P/L type ("$", "%", "pips")
 */
public abstract class AnalyzerTabPanel extends JPanel {

	protected SQResultsGroup strategyResult = null;
	protected String resultPLType = "$";

	public void setResult(SQResultsGroup strategyResult) {
		this.strategyResult = strategyResult;
	}

	public void setResultPLType(String plType) {
		this.resultPLType = plType;
	}

	/** (Re)computes and shows the data of the current result. */
	public abstract void load();

	/** Called when another result is selected, before load(). */
	public abstract void initForNewResult();

	/** Mirrors a toolbar change made in another tab of the same task. */
	public abstract void toolbarPropertyChanged(AnalyzerTabProperty property);
}
