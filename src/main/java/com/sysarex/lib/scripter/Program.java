package com.sysarex.lib.scripter;

import java.util.HashMap;

/**
 * Registry of the programs (for example "Loader") that other parts call by name.
 */
public class Program {

	private static final HashMap<String, ProgramInterface> programs = new HashMap<>();

	public static void register(String name, ProgramInterface program) {
		programs.put(name, program);
	}

	/** The registered program, or null. */
	public static ProgramInterface get(String name) {
		return programs.get(name);
	}
}
