package com.sysarex.lib.files;

import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Reads the XML block of a binary result file, the reverse of SQFileSaver.createStrategyDoc: the
 * note and, for every result key, its result and settings. The group's name comes from the file
 * name (SQFileLoaderBinary), its orders from the binary part.
 */
public class SQ4XmlParser {

	public void createStrategyFromXml(Document document, SQResultsGroup sr) throws Exception {
		Element elStrategyFile = document.getRootElement();

		if (elStrategyFile.getAttribute("Note") != null)
			sr.set("Note", elStrategyFile.getAttributeValue("Note"));

		for (Element elResult : elStrategyFile.getChild("Results").getChildren("Result")) {
			SQResult result = null;

			if ("1".equals(elResult.getAttributeValue("NotNull"))) {
				result = new SQResult();

				if ("1".equals(elResult.getAttributeValue("SettingsNotNull"))) {
					SQSettings settings = new SQSettings();
					settings.readXml(elResult.getChild("Settings"));
					result.setSettings(settings);
				}
			}

			// the keys come from the file header, so every Result names a known key
			sr.setResult(elResult.getAttributeValue("Symbol"), result);
		}
	}
}
