package com.sysarex.lib.plugins;

/**
 * Builds the event strings of SQGlobalEvents. A list of events is the names joined by ";". A
 * prefixed event is "prefix:name" (a task name as prefix): it reaches only the listeners that
 * registered that prefixed name.
 */
public class SQGlobalEventMsg {

	private static final String LIST_SEPARATOR = ";";
	private static final String PREFIX_SEPARATOR = ":";

	public static String getListOfEvents(String[] events) {
		return String.join(LIST_SEPARATOR, events);
	}

	public static String addNextEvent(String event, String listOfEvents) {
		if (listOfEvents == null || listOfEvents.isEmpty()) return event;

		return listOfEvents + LIST_SEPARATOR + event;
	}

	/** A null prefix leaves the event unprefixed. */
	public static String addPrefix(String event, String prefix) {
		return prefix == null ? event : prefix + PREFIX_SEPARATOR + event;
	}

	public static boolean containsPrefix(String event, String prefix) {
		return prefix != null && event.startsWith(prefix + PREFIX_SEPARATOR);
	}

	public static String removePrefix(String event) {
		return event.substring(event.indexOf(PREFIX_SEPARATOR) + 1);
	}

	/** Whether the list names the event. */
	static boolean isInList(String event, String listOfEvents) {
		if (listOfEvents == null) return false;

		for (String e : listOfEvents.split(LIST_SEPARATOR)) {
			if (e.equals(event)) return true;
		}
		return false;
	}
}
