package com.sysarex.lib.files;

/**
 * The file is not the program's binary result format; SQFileLoader then reads it as XML.
 */
public class NotBinaryFormatException extends Exception {

	public NotBinaryFormatException() {
		super("Not a binary result file");
	}
}
