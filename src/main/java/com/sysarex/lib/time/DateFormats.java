package com.sysarex.lib.time;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores list of all available date formats
 * Loads them from file /settings/DateFormats.csv.  
 */
public class DateFormats {

	public static final Logger Log = LoggerFactory.getLogger("DateFormats");

	private static DateFormats instance;
	private List<String> availableDateFormats = new ArrayList<String> ();

	public List<String> getAvailableDateFormats() {
		return availableDateFormats;
	}

	/**
	 * The file is read once, on the first call. Later edits to the file are not picked up.
	 */
	public static DateFormats getInstance() {
		if(instance == null) {
			instance = new DateFormats();
			instance.init();
		}

		return instance;
	}

	private void init() {
		// check if file exists
		String fn = MainApp.getDataPath() + "/settings/DateFormats.csv";
		File file = new File(fn);
		// A missing file or a directory at that path leaves the list empty and logs nothing.
		if(!file.exists() || file.isDirectory()) return;

		// load file content
		try {
			loadFromFile(SQUtils.fileToString(file));
		} catch (Exception e) { // if error, log it
			Log.info("Error while parsing file DateFormats.csv! Exception: " + e.getMessage());
		}
	}


	private void loadFromFile(String input) {
		availableDateFormats.clear();

		// load lines from file (each line contain one date format)
		String line = null;
		int rowNumber = 0;

		Scanner scanner = new Scanner(input);
		while (scanner.hasNextLine()) {

			try {
				++rowNumber;
				line = scanner.nextLine();

				// Every line is kept as read, including blank lines. No format is checked here.
				availableDateFormats.add(line);

			} catch (Exception e) {
				Log.info("Problem parsing line " + rowNumber + " : " + line);
			}
		}

	}

}
