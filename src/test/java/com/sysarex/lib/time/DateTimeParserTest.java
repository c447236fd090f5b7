/*
 * Checks that DateTimeParser picks, from the formats in the data folder's list, one that parses
 * every sample. It also checks that it fails with "Unknown date format" when no format fits all
 * samples.
 */
package com.sysarex.lib.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.lib.app.MainApp;
import com.sysarex.qa.QAMainApp;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Date formats recognized from settings/DateFormats.csv of the data folder.
 */
class DateTimeParserTest {

	@BeforeAll
	static void app() {
		MainApp.add(new QAMainApp());
		SQTime.setDefaultTimeZone();
	}

	@Test
	void picksTheFormatThatParsesEverySample() throws Exception {
		DateTimeParser parser = new DateTimeParser();
		// 01/02 fits month/day first, 13/02 doesn't
		parser.recognizeDateFormat(List.of("01/02/2007 17:00:00", "13/02/2007 09:30:00"));

		// The chosen format reads day first, so 01/02/2007 is the 1st of February.
		assertEquals("2007.02.01 17:00", SQTime.toDateMinuteString(parser.parse("01/02/2007 17:00:00").getMilis()));
	}

	@Test
	void sampleNoFormatFitsFails() {
		// One sample that fits no format fails the whole recognition, whatever the other sample
		// fits.
		Exception e = assertThrows(Exception.class, () -> new DateTimeParser().recognizeDateFormat(List.of("2007.02.01 17:00:00", "1st of May")));
		assertTrue(e.getMessage().contains("Unknown date format"), e.getMessage());
	}
}
