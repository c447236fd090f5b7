/*
 * Holds the fields of a pasted report as typed values in a FlexibleSettings key-value store. Each
 * getter and setter pair reads and writes one fixed key, so a key renamed on one side only would
 * leave the other side working with an unset entry.
 */
package com.sysarex.plugin.PasteReport;

import com.sysarex.lib.utils.FlexibleSettings;

/**
 * PasteReportData
 * 
 * Encapsulates pasted report data
 */
public class PasteReportData extends FlexibleSettings {

	public String getName() {
		return getString("reportName");
	}
	
	public void setName(String reportName) {
		set("reportName", reportName);
	}
	
	public String getSymbol() {
		return getString("symbol");
	}
	
	public void setSymbol(String symbol) {
		set("symbol", symbol);
	}
	
	/**
	 * Read back as an int through getInt, so it matches the int that setTimeframe stores.
	 */
	public int getTimeframe() {
		return getInt("timeframe");
	}
	
	public void setTimeframe(int timeframe) {
		set("timeframe", timeframe);
	}
	
	public String getDescription() {
		return getString("description");
	}
	
	public void setDescription(String description) {
		set("description", description);
	}
	
	public String getPastedData() {
		return getString("pastedData");
	}
	
	public void setPastedData(String pastedData) {
		set("pastedData", pastedData);
	}
	
	/**
	 * Stored and read as a double, so fractional amounts such as 1000.50 are kept exactly as
	 * passed in.
	 */
	public double getInitialDeposit() {
		return getDouble("initialDeposit");
	}
	
	public void setInitialDeposit(double amount) {
		set("initialDeposit", amount);
	}

}
