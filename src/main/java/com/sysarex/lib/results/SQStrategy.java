package com.sysarex.lib.results;

import com.sysarex.lib.settings.SQSettings;

import java.io.Serializable;

/**
 * A strategy: its global settings and the history of its trades (all symbols). Abstract, as
 * SQFileSaver saves every strategy as an SQTreeStrategy.
 */
public abstract class SQStrategy implements Serializable {

	private SQSettings settings;
	private SQOrderList tradesHistory;

	public SQStrategy(SQSettings settings, SQOrderList tradesHistory) {
		this.settings = settings;
		this.tradesHistory = tradesHistory;
	}

	public SQSettings getSettings() {
		return settings;
	}

	public SQOrderList getTradesHistory() {
		return tradesHistory;
	}
}
