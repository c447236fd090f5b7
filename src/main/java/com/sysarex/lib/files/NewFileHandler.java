/*
 * Gives one shared instance that hands saving and loading of result groups to a saver and a
 * loader. Both are built with the same file format version string. Saving can also record the file
 * name in the recently saved list.
 */
package com.sysarex.lib.files;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.time.SQTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewFileHandler {
	public final static Logger Log = LoggerFactory.getLogger("FileHandler");

	private static NewFileHandler instance;
	
	private String fileFormatVersion = "4.9.2";
	private SQFileSaver fileSaver = new SQFileSaver(fileFormatVersion);	
	private SQFileLoader fileLoader = new SQFileLoader(fileFormatVersion);
	
	
	/**
	 * The instance is created on the first call and returned on every later one.
	 */
	public static NewFileHandler getInstance() {
		if (instance == null) {
			instance = new NewFileHandler();
		}
		return instance;
	}
	
	public void saveResultToFile(SQResultsGroup sr, String fileName) throws Exception {
		saveResultToFile(sr, fileName, true);
	}
	
	/**
	 * The file name is added to the recent list only after save returns without throwing.
	 */
	public void saveResultToFile(SQResultsGroup sr, String fileName, boolean addToRecentlySaved) throws Exception {
		fileSaver.save(sr, fileName);
		if (addToRecentlySaved) {
			RecentFilesAndPaths.addToRecentlySaved(fileName);
		}
	}
	
	public SQResultsGroup loadResultFromFile(String fileName) throws Exception {
		return fileLoader.load(fileName);
	}	
	
	
	
    public String getReportDatePrefix() {
    	SQTime dt = new SQTime();
    	// Builds the current date string with every '.' replaced by '_'.
    	return dt.toDateString().replace('.', '_');
    }	

}
