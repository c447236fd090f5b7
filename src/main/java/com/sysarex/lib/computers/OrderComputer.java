package com.sysarex.lib.computers;

import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.settings.SQSettings;

import java.io.Serializable;

/**
 * Computes values of each order of a result before its stats are computed. StatsComputer runs
 * every computer's initCompute, then every compute, then every endCompute.
 */
public interface OrderComputer extends Serializable {

	public void initCompute(SQOrderList orders, SQSettings settings, SymbolsTable symbolsTable) throws Exception;

	public void compute(SQOrderList orders, SQSettings settings, SymbolsTable symbolsTable) throws Exception;

	public void endCompute(SQOrderList orders, SQSettings settings, SymbolsTable symbolsTable) throws Exception;
}
