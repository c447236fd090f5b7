package com.jidesoft.grid;

import javax.swing.CellEditor;

/**
 * Stand-in for JIDE Grids' CellEditorFactory (commercial, not on Maven Central): makes a new cell
 * editor for each call.
 */
public interface CellEditorFactory {

	CellEditor create();
}
