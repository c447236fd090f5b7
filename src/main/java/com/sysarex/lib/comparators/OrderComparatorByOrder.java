package com.sysarex.lib.comparators;

import com.sysarex.lib.results.SQOrder;

import java.util.Comparator;

/**
 * Orders SQOrders by their Order field, ascending.
 */
public class OrderComparatorByOrder implements Comparator<SQOrder> {

	@Override
	public int compare(SQOrder o1, SQOrder o2) {
		return Long.compare(o1.Order, o2.Order);
	}
}
