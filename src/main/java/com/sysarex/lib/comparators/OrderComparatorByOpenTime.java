package com.sysarex.lib.comparators;

import com.sysarex.lib.results.SQOrder;

import java.util.Comparator;

/**
 * Orders SQOrders by their OpenTime field, ascending.
 */
public class OrderComparatorByOpenTime implements Comparator<SQOrder> {

	@Override
	public int compare(SQOrder o1, SQOrder o2) {
		return Long.compare(o1.OpenTime, o2.OpenTime);
	}
}
