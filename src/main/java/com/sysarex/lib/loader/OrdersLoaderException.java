package com.sysarex.lib.loader;

/**
 * A line of an orders file that doesn't fit its format; the detail says how, e.g. "3 < 5".
 */
public class OrdersLoaderException extends Exception {

	public OrdersLoaderException(String message, String detail) {
		super(message + " (" + detail + ")");
	}
}
