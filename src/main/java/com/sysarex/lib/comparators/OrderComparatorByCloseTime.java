package com.sysarex.lib.comparators;

import com.sysarex.lib.results.SQOrder;

import java.util.Comparator;

/**
 * Orders SQOrders by their CloseTime field, ascending.
 */
public class OrderComparatorByCloseTime implements Comparator<SQOrder> {

	@Override
	public int compare(SQOrder o1, SQOrder o2) {
		return Long.compare(o1.CloseTime, o2.CloseTime);
	}
}
