package com.sysarex.lib.results;

import com.sysarex.lib.snippets.GrossLoss;
import com.sysarex.lib.snippets.GrossProfit;
import com.sysarex.lib.snippets.NetProfit;
import com.sysarex.lib.snippets.NumberOfTrades;
import com.sysarex.lib.snippets.ProfitFactor;
import com.sysarex.lib.snippets.WinningPct;

import java.util.ArrayList;

/**
 * Registry of the available stat value classes: the built-in ones, the compiled user snippets
 * (CompilerBulk) and DrawdownComputer (on ApplicationStart). Each StatsComputer gets fresh
 * instances of them.
 */
public class StatValues {

	private static StatValues instance = null;

	private final ArrayList<Class<? extends StatValue>> classes = new ArrayList<Class<? extends StatValue>>();

	private StatValues() {
		add(NetProfit.class);
		add(GrossProfit.class);
		add(GrossLoss.class);
		add(ProfitFactor.class);
		add(NumberOfTrades.class);
		add(WinningPct.class);
	}

	public static synchronized StatValues getInstance() {
		if (instance == null) {
			instance = new StatValues();
		}
		return instance;
	}

	/** Registers a stat value class once; a class already there is not added again. */
	public synchronized void add(Class<? extends StatValue> statValueClass) {
		if (!classes.contains(statValueClass)) {
			classes.add(statValueClass);
		}
	}

	/** A new instance of every registered class, in registration order. */
	public synchronized ArrayList<StatValue> cloneAvailableClasses() {
		ArrayList<StatValue> values = new ArrayList<StatValue>();
		for (Class<? extends StatValue> c : classes) {
			try {
				values.add(c.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create stat value " + c.getName(), e);
			}
		}
		return values;
	}
}
