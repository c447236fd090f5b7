package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JIDE Grids' CellEditorManager (commercial, not on Maven Central): the registry of
 * cell editor factories by value class.
 */
public class CellEditorManager {

	private static final Map<Class<?>, CellEditorFactory> factories = new HashMap<>();

	/** Resets the registry to its defaults (none). */
	public static void initDefaultEditor() {
		factories.clear();
	}

	/** Registers the factory that makes editors for values of the class. */
	public static void registerEditor(Class<?> clazz, CellEditorFactory factory) {
		factories.put(clazz, factory);
	}
}
