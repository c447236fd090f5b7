/*
 * Fills settings with a String, an int, an SQTime, a double, a boolean and a long, and saves a
 * group holding them through createStrategyDoc. It then parses that XML back into a new group with
 * SQ4XmlParser and checks each value and its boxed type.
 */
package com.sysarex.lib.files;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.qa.QAMainApp;

import java.io.StringReader;

import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;

/**
 * A result's settings written by SQFileSaver.createStrategyDoc (SQSettings.getXml) read back by
 * SQ4XmlParser with the same values and types.
 */
class SettingsXmlTest {

	@Test
	void settingsReadBackWithSameValues() throws Exception {
		MainApp.add(new QAMainApp());

		SQSettings settings = new SQSettings();
		settings.set("Symbol", "EURUSD");
		settings.set("Timeframe", 60);
		settings.set("DateFrom", new SQTime(1500000000000L));
		settings.set("InitialDeposit", 10000.5);
		settings.set("AddCommSwapToPL", true);
		// 12345678901 is above the int range, so it must come back as a Long, not as an int.
		settings.set("Ticket", 12345678901L);

		SQResult result = new SQResult();
		result.setSettings(settings);
		SQResultsGroup group = new SQResultsGroup();
		group.set("StrategyName", "Test");
		group.getSymbolsTable();
		group.addResult("EURUSD", result);

		String xml = new XMLOutputter().outputString(new SQFileSaver("4").createStrategyDoc(group));

		SQResultsGroup back = new SQResultsGroup();
		// The target group gets the EURUSD key before parsing, and the settings are read back
		// under that key.
		back.addResultKey("EURUSD");
		new SQ4XmlParser().createStrategyFromXml(new SAXBuilder().build(new StringReader(xml)), back);
		SQSettings read = back.getResult("EURUSD").getSettings();

		assertEquals("EURUSD", read.get("Symbol"));
		// assertEquals(Object, Object) compares by equals, so each check here also fails if the
		// type changes, for example a Long 60 instead of the Integer 60.
		assertEquals(60, read.get("Timeframe"));
		assertEquals(1500000000000L, ((SQTime) read.get("DateFrom")).getMilis());
		assertEquals(10000.5, read.get("InitialDeposit"));
		assertEquals(true, read.get("AddCommSwapToPL"));
		assertEquals(12345678901L, read.get("Ticket"));
	}
}
