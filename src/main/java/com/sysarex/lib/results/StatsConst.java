/*
 * Holds the string keys under which statistics are stored in and read back from stats objects, as
 * SQResultsGroup does for FITNESS through set and through getDouble with a 0.0 default. The join
 * helper builds one string from several parts by handing them to SQUtils.joinStrings. Changing a
 * constant's value changes the key itself, so stats stored under the old text are no longer found,
 * and reads like getDouble quietly return their default instead.
 */
package com.sysarex.lib.results;

import com.sysarex.lib.utils.SQUtils;

/**
 * Static constants for stats.
 */
public class StatsConst {

	// Basic statistics
	public static final String FITNESS = "Fitness";
	/**
	 * Each value must stay distinct from every other constant here, because two constants with the
	 * same text would read and write one and the same stat entry.
	 */
	public static final String NET_PROFIT = "NetProfit";
	public static final String GROSS_PROFIT = "GrossProfit";
	public static final String GROSS_LOSS = "GrossLoss";
	public static final String PROFIT_FACTOR = "ProfitFactor";
	public static final String NUMBER_OF_TRADES = "NumberOfTrades";
	public static final String NUMBER_OF_LOSSES = "NumberOfLosses";
	public static final String NUMBER_OF_PROFITS = "NumberOfProfits";
	public static final String NUMBER_OF_CANCELED = "NumberOfCanceled";
	public static final String WIN_LOSS_RATIO = "WinLossRatio";
	public static final String AVG_BARS_TRADE = "AvgBarsTrade";
	public static final String AVG_BARS_WIN = "AvgBarsWin";
	public static final String AVG_BARS_LOSS = "AvgBarsLoss";
	public static final String AVG_TRADE = "AvgTrade";
	public static final String AVG_WIN = "AvgWin";
	public static final String AVG_LOSS = "AvgLoss";
	public static final String PAYOUT_RATIO = "PayoutRatio";
	public static final String AVG_PROFIT_BY_DAY = "AvgProfitByDay";
	public static final String AVG_PROFIT_BY_MONTH = "AvgProfitByMonth";
	public static final String AVG_PROFIT_BY_YEAR = "AvgProfitByYear";

	public static final String AVG_TRADES_PER_DAY = "AvgTradesPerDay";
	public static final String AVG_TRADES_PER_MONTH = "AvgTradesPerMonth";
	public static final String AVG_TRADES_PER_YEAR = "AvgTradesPerYear";

	public static final String MAX_CONSEC_WINS = "MaxConsecWins";
	public static final String MAX_CONSEC_LOSS = "MaxConsecLoss";
	public static final String AVG_CONSEC_WIN = "AvgConsecWin";
	public static final String AVG_CONSEC_LOSS = "AvgConsecLoss";
	public static final String MAX_PROFIT = "MaxProfit";
	public static final String MAX_LOSS = "MaxLoss";

	public static final String STANDARD_DEV = "StandardDev";
	public static final String Z_SCORE= "ZScore";
	public static final String Z_PROBABILITY = "ZProbability";

	public static final String EXPECTANCY = "Expectancy";

	public static final String R_EXPECTANCY = "RExpectancy";
	/**
	 * The spelling and case of this value, and of SQN and SQN_SCORE below, break the pattern of
	 * the other values; keep them exactly as written, because the stored key is this literal text.
	 */
	public static final String R_EXPECTANCY_SCORE = "RExpectancyscore";

	public static final String SYMMETRY = "Symmetry";

	public static final String STAGNATION_FROM = "StagnationFrom";
	public static final String STAGNATION_TO = "StagnationTo";
	public static final String STAGNATION_PERIOD = "StagnationPeriod";
	public static final String STAGNATION_PERIOD_PCT = "StagnationPeriodPct";

	public static final String EXPOSURE = "Exposure";
	public static final String DRAWDOWN = "Drawdown";
	public static final String PCT_DRAWDOWN = "PctDrawdown";
	public static final String PIPS_DRAWDOWN = "PipsDrawdown";

	public static final String RETURN_DD_RATIO = "ReturnDDRatio";
	public static final String STABILITY = "Stability";

	public static final String DEGREES_OF_FREEDOM = "DegreesOfFreedom";
	public static final String AHPR = "Ahpr";
	public static final String SHARPE_RATIO = "SharpeRatio";
	/**
	 * Two keys, SQN and SQN_SCORE, each name their own entry; reading one never yields the other's
	 * value.
	 */
	public static final String SQN = "sqn";
	public static final String SQN_SCORE = "Sqn_score";
	public static final String AAR_DD_RATIO = "AarDDRatio";
	public static final String TOTAL_TRADING_DAYS = "TotalTradingDays";
	public static final String TOTAL_TRADING_MONTHS = "TotalTradingMonths";
	public static final String TOTAL_TRADING_YEARS = "TotalTradingYears";
	public static final String CAGR = "CAGR";
	public static final String WINNING_PCT = "WinningPct";
	public static final String COMMISSION = "Commission";

	public static final String MAX_OPEN_DD = "MaxOpenDD";
	public static final String PCT_MAX_OPEN_DD = "PctMaxOpenDD";
	public static final String PIPS_MAX_OPEN_DD = "PipsMaxOpenDD";
	public static final String ACTUAL_DD = "ActualDD";

	public static final String MAX_POS_EXPOSURE = "MaxPosExposure";
	public static final String MAX_LOTS_EXPOSURE = "MaxLotsExposure";
	public static final String MAX_POS_EXPOSURE_DATE = "MaxPosExposureDate";
	public static final String MAX_LOTS_EXPOSURE_DATE = "MaxLotsExposureDate";


	/**
	 * Joins given inputs into one string.
	 */
	public static String join(String ... inputs) {
		// Varargs let a caller pass any number of parts, including none, which reaches joinStrings
		// as an empty array. Any separator placed between the parts, and how null parts are
		// handled, are decided inside joinStrings, not here.
		return SQUtils.joinStrings(inputs);
	}

}
