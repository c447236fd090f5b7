package com.sysarex.futurelib.backtester;

import java.io.Serializable;

/**
 * Point value (money per 1.0 of price and 1 lot) and tick size (one pip/tick in price) of a symbol.
 */
public class SymbolInfo implements Serializable {

	public double pointValue;
	public double tickSize;
	/** true when guessed from the orders' prices, not given by the report or the user */
	public boolean recognizedFromOrders = false;
}
