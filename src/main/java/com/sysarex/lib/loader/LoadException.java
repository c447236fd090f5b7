package com.sysarex.lib.loader;

/**
 * Thrown when a loaded report can't be finished, for example when the advanced load settings name
 * no symbol.
 */
public class LoadException extends Exception {

	public LoadException(String message) {
		super(message);
	}

	public LoadException(String message, Throwable cause) {
		super(message, cause);
	}
}
