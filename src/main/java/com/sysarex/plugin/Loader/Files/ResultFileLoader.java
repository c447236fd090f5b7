package com.sysarex.plugin.Loader.Files;

import com.sysarex.lib.files.NewFileHandler;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.plugin.Loader.EAALoaderClass;

/**
 * Loads the program's own result files (.sqr, saved by NewFileHandler) and XML exports holding
 * ResultsData (.xml).
 */
public class ResultFileLoader extends EAALoaderClass {

	@Override
	public String getProduct() {
		return "EAA";
	}

	@Override
	public String[] getFileExtensions() {
		return new String[] { "sqr", "xml" };
	}

	/** The file is read in one go, so there is no progress to show. */
	@Override
	public void setProgressBar(LoaderProgress progressBar) {
	}

	@Override
	public SQResultsGroup load(String fileName, LoadCache cache) throws Exception {
		return NewFileHandler.getInstance().loadResultFromFile(fileName);
	}
}
