package com.sysarex.lib.scripter;

/**
 * A program registered by name with Program; its methods are called by name.
 */
public interface ProgramInterface {

	/** Calls the named method; an unknown name throws ProgramMethodDoesntExistException. */
	public Object call(String methodName, Object param) throws Exception;
}
