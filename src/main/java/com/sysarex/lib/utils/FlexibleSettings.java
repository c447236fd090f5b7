package com.sysarex.lib.utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Key → value store with typed getters. Numbers may be stored as any Number or as their text.
 * Base of SQResultsGroup, SQSettings, PasteReportData and SQOrder.extend.
 */
public class FlexibleSettings implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	protected HashMap<String, Object> values = new HashMap<>();

	public void set(String key, Object value) {
		values.put(key, value);
	}

	/** Returns the stored value, or null when the key is missing. */
	public Object get(String key) {
		return values.get(key);
	}

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public void remove(String key) {
		values.remove(key);
	}

	/** The value's text, or null when the key is missing. */
	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public String getString(String key, String defaultValue) {
		return contains(key) ? getString(key) : defaultValue;
	}

	/** Throws when the key is missing or its value is not a number. */
	public int getInt(String key) {
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
	}

	public int getInt(String key, int defaultValue) {
		return contains(key) ? getInt(key) : defaultValue;
	}

	/** Throws when the key is missing or its value is not a number. */
	public double getDouble(String key) {
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
	}

	public double getDouble(String key, double defaultValue) {
		return contains(key) ? getDouble(key) : defaultValue;
	}

	/** A copy of the same class with its own map; the values themselves are shared. */
	@SuppressWarnings("unchecked")
	@Override
	public FlexibleSettings clone() {
		try {
			FlexibleSettings copy = (FlexibleSettings) super.clone();
			copy.values = (HashMap<String, Object>) values.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
