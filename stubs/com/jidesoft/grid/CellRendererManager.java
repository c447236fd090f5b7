package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

/**
 * Stand-in for JIDE Grids' CellRendererManager (commercial, not on Maven Central): the registry of
 * cell renderers by value class.
 */
public class CellRendererManager {

	private static final Map<Class<?>, TableCellRenderer> renderers = new HashMap<>();

	/** Resets the registry to its defaults (none). */
	public static void initDefaultRenderer() {
		renderers.clear();
	}

	/** Registers the renderer for values of the class. */
	public static void registerRenderer(Class<?> clazz, TableCellRenderer renderer) {
		renderers.put(clazz, renderer);
	}
}
