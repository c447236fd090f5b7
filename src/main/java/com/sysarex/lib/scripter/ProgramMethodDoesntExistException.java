package com.sysarex.lib.scripter;

/**
 * Thrown by ProgramInterface.call for a method name the program doesn't know.
 */
public class ProgramMethodDoesntExistException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProgramMethodDoesntExistException(String methodName) {
		super("Program method '" + methodName + "' doesn't exist.");
	}
}
