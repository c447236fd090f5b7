package com.sysarex.lib.computers;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.utils.SQUtils;

/**
 * The P/L of each order in money, % and pips, and the running balances, in list order:
 * <ul>
 * <li>money: the report's PL; with settings' AddCommSwapToPL, CommSwap added once (CommSwapApplied
 * tells it is in; without the setting it is taken out again). An order without PL
 * (PL_NOT_DEFINED) gets price move × size × point value.</li>
 * <li>pips: price move / tick size (the loader's PipsPL where the order has no prices).</li>
 * <li>%: PL in % of the account balance before the order, which starts at InitialDeposit and
 * moves with every order's PL, deposits and withdrawals included.</li>
 * </ul>
 * Balance orders change only AccountBalance. The symbol info comes from the symbols table, else it
 * is guessed from the order (SQOrder.recognizeTickSizePointValue).
 */
public class OrderPLComputer implements OrderComputer {

	@Override
	public void initCompute(SQOrderList orders, SQSettings settings, SymbolsTable symbolsTable) {
	}

	@Override
	public void compute(SQOrderList orders, SQSettings settings, SymbolsTable symbolsTable) {
		boolean addCommSwap = Boolean.TRUE.equals(settings.get("AddCommSwapToPL"));
		double balance = settings.getDouble("InitialDeposit", 0);
		double pctBalance = 0, pipsBalance = 0;

		for (SQOrder order : orders) {
			if (order.isBalanceOrder()) {
				order.PctPL = 0;
				order.PipsPL = 0;
			}
			else {
				SymbolInfo si = symbolsTable == null ? null : symbolsTable.getSymbolInfoFor(order.Symbol);
				double[] tsPv = si != null ? new double[] { si.tickSize, si.pointValue } : order.recognizeTickSizePointValue();
				double priceMove = (order.ClosePrice - order.OpenPrice) * (order.isLong() ? 1 : -1);

				if (order.PL == SQOrder.PL_NOT_DEFINED) {
					order.PL = SQUtils.round(priceMove * order.Size * tsPv[1], 2);
				}
				if (addCommSwap != order.CommSwapApplied) {
					order.PL += addCommSwap ? order.CommSwap : -order.CommSwap;
					order.CommSwapApplied = addCommSwap;
				}
				if ((order.OpenPrice != 0 || order.ClosePrice != 0) && tsPv[0] > 0) {
					order.PipsPL = SQUtils.round(priceMove / tsPv[0], 2);
				}
				order.PctPL = balance != 0 ? order.PL / balance * 100 : 0;
			}

			balance += order.PL;
			pctBalance += order.PctPL;
			pipsBalance += order.PipsPL;
			order.AccountBalance = balance;
			order.PctAccountBalance = pctBalance;
			order.PipsAccountBalance = pipsBalance;
		}
	}

	@Override
	public void endCompute(SQOrderList orders, SQSettings settings, SymbolsTable symbolsTable) {
	}
}
