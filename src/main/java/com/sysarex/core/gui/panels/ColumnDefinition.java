package com.sysarex.core.gui.panels;

import javax.swing.table.TableCellRenderer;

/**
 * ColumnDefinition
 * 
 *	One column of an ExtendedTableModel: header name, preferred width, renderer and value class.
 */
public class ColumnDefinition {

	public String name;
	public int width;
	public TableCellRenderer renderer;
	public Class<?> cls;

	public ColumnDefinition(String name, int width, TableCellRenderer renderer, Class<?> cls) {
		this.name = name;
		this.width = width;
		this.renderer = renderer;
		this.cls = cls;
	}
}
