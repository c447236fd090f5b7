package com.sysarex.core.compilation;

import java.io.File;

/**
 * The program's folders and files, relative to its data folder (the working directory).
 */
public class SQStructure {

	/** internal files: EAA.dat (the program version), the last-update file, compiled snippets */
	public static final String INTERNAL_DIR_PATH = "internal" + File.separator;

	/** name of the last installed update */
	public static final String LAST_UPDATE_PATH = INTERNAL_DIR_PATH + "lastUpdate.txt";

	/** user snippet sources (.java, any package), compiled at every start */
	public static String SNIPPETS_DIR_PATH = "snippets" + File.separator;

	/** classes compiled from the snippets; SynchronizeSources empties it */
	public static String COMPILED_DIR_PATH = INTERNAL_DIR_PATH + "compiled" + File.separator;
}
