package com.sysarex.core.update;

import com.sysarex.lib.app.MainApp;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client of the vendor's update server. The list of updates (Update elements with name and version
 * attributes) is read from the address held in the setting "update_url"; an update whose version is
 * above the application's is new. A special update (special="true") is a file the application
 * installs itself, for instance a new updater program, which cannot replace itself: its file
 * (attribute file, relative to the list's address) is saved into the data folder.
 */
public class SQUpdater {

	public static final Logger Log = LoggerFactory.getLogger("SQUpdater");

	/** set when the last update failed to install automatically */
	public static boolean manualUpdateRequired = false;

	private static final String DEFAULT_URL = "https://vendor.example/qa/updates.xml";

	private URL listUrl;
	private Element update = null;
	private Element specialUpdate = null;

	/**
	 * Reads the list of updates and finds the newest update and special update above the
	 * application's version.
	 */
	public void checkForUpdates() throws Exception {
		listUrl = new URL(MainApp.getDb().getSetting("update_url", DEFAULT_URL));
		Document doc = new SAXBuilder().build(listUrl);

		int version = MainApp.getAppVersion();
		for (Element el : doc.getRootElement().getChildren("Update")) {
			int v = Integer.parseInt(el.getAttributeValue("version"));
			if (v <= version) {
				continue;
			}

			if ("true".equals(el.getAttributeValue("special"))) {
				specialUpdate = newer(specialUpdate, el);
			} else {
				update = newer(update, el);
			}
		}
	}

	private Element newer(Element a, Element b) {
		if (a == null || Integer.parseInt(b.getAttributeValue("version")) > Integer.parseInt(a.getAttributeValue("version"))) {
			return b;
		}
		return a;
	}

	public boolean newUpdateExists() {
		return update != null;
	}

	public boolean specialUpdateExists() {
		return specialUpdate != null;
	}

	public String getUpdateName() {
		return update.getAttributeValue("name");
	}

	/**
	 * Saves the file of the special update into the data folder.
	 */
	public void installSpecialUpdate() throws Exception {
		String file = specialUpdate.getAttributeValue("file");
		Log.info("Installing special update " + specialUpdate.getAttributeValue("name") + ": " + file);

		try (InputStream in = new URL(listUrl, file).openStream()) {
			Files.copy(in, Paths.get(MainApp.getDataPath(), Paths.get(file).getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
