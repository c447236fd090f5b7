package com.sysarex.lib.plugins;

import com.sysarex.lib.plugin.SQPlugin;

import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delivers named events to the listeners whose registerForChangeEvents() names them, in the order
 * the listeners were added.
 */
public class SQGlobalEvents {

	public static final Logger Log = LoggerFactory.getLogger("SQGlobalEvents");

	private static SQGlobalEvents instance = null;

	private final CopyOnWriteArrayList<SQPlugin> listeners = new CopyOnWriteArrayList<>();

	public static synchronized SQGlobalEvents getInstance() {
		if (instance == null) instance = new SQGlobalEvents();

		return instance;
	}

	public void addChangeListener(SQPlugin listener) {
		listeners.add(listener);
	}

	public void callChangeEvent(String eventName) {
		callChangeEvent(eventName, null);
	}

	public void callChangeEvent(String eventName, Object data) {
		Log.debug("Event '" + eventName + "'");

		for (SQPlugin listener : listeners) {
			// asked on every event, because a listener's prefix (its task name) may be set after it was added
			if (SQGlobalEventMsg.isInList(eventName, listener.registerForChangeEvents())) listener.changeEvent(eventName, data);
		}
	}
}
