package com.jidesoft.grid;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Stand-in for JIDE Grids' BooleanCheckBoxCellEditor (commercial, not on Maven Central): edits a
 * boolean cell with a centred check box.
 */
public class BooleanCheckBoxCellEditor extends DefaultCellEditor {

	public BooleanCheckBoxCellEditor() {
		super(new JCheckBox());
		((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
	}
}
