package com.sysarex.lib.snippets;

import com.sysarex.lib.plugin.SQPlugin;
import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.results.StatValue;
import com.sysarex.lib.results.StatValues;
import com.sysarex.lib.results.StatsConst;
import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.settings.SQSettings;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * The drawdown stat value. QAMainApp registers an instance for global events, and on
 * ApplicationStart it adds its class to the available stat values.
 */
public class DrawdownComputer extends StatValue implements SQPlugin {

	/**
	 * Drawdown: the largest fall of the running P/L sum (in the combination's P/L type) below its
	 * highest value so far, which starts at 0. Reported as a positive number.
	 */
	@Override
	public void computeAll(SQStats stats, StatsTypeCombination combination, SQOrderList orders, SQSettings settings,
			SQStats statsLong, SQStats statsShort) {
		double equity = 0, peak = 0, drawdown = 0;
		for (SQOrder order : orders) {
			if (!isTrade(order)) continue;
			equity += order.getPL(combination.getPLType());
			peak = Math.max(peak, equity);
			drawdown = Math.max(drawdown, peak - equity);
		}
		stats.set(StatsConst.DRAWDOWN, drawdown);
	}

	@Override
	public void changeEvent(String eventName, Object data) {
		if ("ApplicationStart".equals(eventName)) {
			StatValues.getInstance().add(DrawdownComputer.class);
		}
	}

	@Override
	public String registerForChangeEvents() {
		return SQGlobalEventMsg.getListOfEvents(new String[] { "ApplicationStart" });
	}

	@Override
	public void init() {
	}

	@Override
	public String getProduct() {
		return "any";
	}

	@Override
	public void manageMenuToolbar(JMenuBar mainMenu, JToolBar toolBar) {
	}
}
