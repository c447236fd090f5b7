package com.sysarex.core.compilation;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Brings the compiled snippets folder in line with the snippet sources: it empties it (creating
 * both folders when missing), so CompilerBulk compiles every current source and no class of a
 * removed source survives.
 */
public class SynchronizeSources {

	public static final Logger Log = LoggerFactory.getLogger("SynchronizeSources");

	public void synchronize() {
		File compiled = new File(SQStructure.COMPILED_DIR_PATH);
		delete(compiled);
		compiled.mkdirs();
		new File(SQStructure.SNIPPETS_DIR_PATH).mkdirs();
	}

	private void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) delete(child);
		}
		if (f.exists() && !f.delete()) Log.warn("Cannot delete " + f.getPath());
	}
}
