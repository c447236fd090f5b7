package com.sysarex.updater;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Stand-in for the vendor's external updater program, which downloads and installs an update of
 * the application and starts it again with "-r updater". This one only appends the request
 * (application and update name) to updater.log in its working directory, the data folder.
 */
public class Updater {

	public static void main(String[] args) throws IOException {
		try (FileWriter w = new FileWriter("updater.log", true)) {
			w.write(new Date() + " update " + args[1] + " of " + args[0] + "\n");
		}
	}
}
