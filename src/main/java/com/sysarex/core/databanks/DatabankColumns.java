package com.sysarex.core.databanks;

import com.sysarex.lib.databank.DatabankColumn;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.StatsConst;

import java.util.ArrayList;

/**
 * The columns the databank tables show: the built-in stats of the portfolio result, then the
 * columns of compiled user snippets.
 */
public class DatabankColumns {

	private static DatabankColumns instance = null;

	private final ArrayList<DatabankColumn> columns = new ArrayList<DatabankColumn>();

	private DatabankColumns() {
		add(new DatabankColumn(StatsConst.NET_PROFIT, L.t("Net profit")));
		add(new DatabankColumn(StatsConst.GROSS_PROFIT, L.t("Gross profit")));
		add(new DatabankColumn(StatsConst.GROSS_LOSS, L.t("Gross loss")));
		add(new DatabankColumn(StatsConst.PROFIT_FACTOR, L.t("Profit factor")));
		add(new DatabankColumn(StatsConst.NUMBER_OF_TRADES, L.t("# of trades")));
		add(new DatabankColumn(StatsConst.WINNING_PCT, L.t("Winning %")));
		add(new DatabankColumn(StatsConst.DRAWDOWN, L.t("Drawdown")));
	}

	public static synchronized DatabankColumns getInstance() {
		if (instance == null) {
			instance = new DatabankColumns();
		}
		return instance;
	}

	/** Adds a column; one with the name of a column already there replaces it. */
	public synchronized void add(DatabankColumn column) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).getName().equals(column.getName())) {
				columns.set(i, column);
				return;
			}
		}
		columns.add(column);
	}

	/** A copy of the column list, in display order. */
	public synchronized ArrayList<DatabankColumn> getColumns() {
		return new ArrayList<DatabankColumn>(columns);
	}

	/** The column of the given stat key; throws when there is none. */
	public synchronized DatabankColumn findClassByName(String name) throws Exception {
		for (DatabankColumn column : columns) {
			if (column.getName().equals(name)) return column;
		}
		throw new Exception("Databank column '" + name + "' not found!");
	}
}
