package com.sysarex.lib.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Parses the dates of a report: recognizeDateFormat picks from the DateFormats list the first
 * format that parses every sample, and parse uses it.
 */
public class DateTimeParser {

	private SimpleDateFormat format = null;

	public void recognizeDateFormat(List<String> samples) throws Exception {
		for (String pattern : DateFormats.getInstance().getAvailableDateFormats()) {
			if (pattern.trim().isEmpty()) continue;

			SimpleDateFormat candidate = new SimpleDateFormat(pattern.trim());
			candidate.setLenient(false);

			boolean all = true;
			for (String sample : samples) {
				if (parse(candidate, sample) == null) {
					all = false;
					break;
				}
			}

			if (all) {
				format = candidate;
				return;
			}
		}

		throw new Exception("Unknown date format, no format in settings/DateFormats.csv fits the dates.");
	}

	public SQTime parse(String text) throws Exception {
		if (format == null) throw new Exception("Date format wasn't recognized.");

		Date date = parse(format, text);
		if (date == null) throw new Exception("Date '" + text + "' doesn't match the format '" + format.toPattern() + "'.");

		return new SQTime(date.getTime());
	}

	/** The date, or null when the whole text doesn't match. */
	private static Date parse(SimpleDateFormat f, String text) {
		String s = text.trim();
		ParsePosition pos = new ParsePosition(0);
		Date date = f.parse(s, pos);
		return pos.getIndex() == s.length() ? date : null;
	}
}
