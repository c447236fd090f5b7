package com.sysarex.lib.loader;

import com.sysarex.lib.utils.FlexibleSettings;

/**
 * How a loaded report is finished: load type (0 = as loaded or portfolio recognition, 1 = a
 * single result), the symbol of a single result, the initial deposit, whether commission/swap is
 * added to P/L and the portfolio recognition bit flags (1 = symbol, 2 = comment, 4 = magic number).
 * The defaults are those the advanced panel starts with.
 */
public class AdvancedLoadSettings extends FlexibleSettings {

	public int getLoadType() {
		return getInt("LoadType", 0);
	}

	public void setLoadType(int loadType) {
		set("LoadType", loadType);
	}

	public String getSymbol() {
		return getString("Symbol", null);
	}

	public void setSymbol(String symbol) {
		set("Symbol", symbol);
	}

	public double getInitialDeposit() {
		return getDouble("InitialDeposit", 10000);
	}

	public void setInitialDeposit(double initialDeposit) {
		set("InitialDeposit", initialDeposit);
	}

	public boolean getAddCommSwapToPL() {
		return !Boolean.FALSE.equals(get("AddCommSwapToPL"));
	}

	public void setAddCommSwapToPL(boolean addCommSwapToPL) {
		set("AddCommSwapToPL", addCommSwapToPL);
	}

	public int getPortfolioRecognition() {
		return getInt("PortfolioRecognition", 1);
	}

	public void setPortfolioRecognition(int portfolioRecognition) {
		set("PortfolioRecognition", portfolioRecognition);
	}
}
