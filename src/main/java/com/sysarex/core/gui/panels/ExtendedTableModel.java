package com.sysarex.core.gui.panels;

import java.awt.Component;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * ExtendedTableModel
 * 
 *	Table model whose columns are described by the ColumnDefinitions a subclass puts in columnsDef
 *	(initColumns, called from the constructor); rows are vectors of cell values.
 */
public abstract class ExtendedTableModel extends AbstractTableModel {

	protected ArrayList<ColumnDefinition> columnsDef = new ArrayList<ColumnDefinition>();
	protected ArrayList<Vector<Object>> rows = new ArrayList<Vector<Object>>();

	protected DefaultTableCellRenderer defaultRendererAlignLeft = new DefaultTableCellRenderer();
	protected DefaultTableCellRenderer float5Renderer = new NumberRenderer("#,##0.00###");

	public ExtendedTableModel() {
		defaultRendererAlignLeft.setHorizontalAlignment(SwingConstants.LEFT);
		initColumns();
	}

	/**
	 * Fills columnsDef.
	 */
	protected abstract void initColumns();

	/**
	 * Sets this model to the table with the widths and renderers of its columns.
	 * @param sortable - rows can be sorted by clicking a column header
	 */
	public void registerTable(JTable table, boolean sortable) {
		table.setModel(this);
		table.setAutoCreateRowSorter(sortable);

		for (int i = 0; i < columnsDef.size(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(columnsDef.get(i).width);
			column.setCellRenderer(columnsDef.get(i).renderer);
		}
	}

	public void reset() {
		rows.clear();
		fireTableDataChanged();
	}

	public void addRow(Vector<Object> data) {
		rows.add(data);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnsDef.size();
	}

	@Override
	public String getColumnName(int col) {
		return columnsDef.get(col).name;
	}

	@Override
	public Class<?> getColumnClass(int col) {
		return columnsDef.get(col).cls;
	}

	@Override
	public Object getValueAt(int row, int col) {
		return rows.get(row).get(col);
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		rows.get(row).set(col, value);
		fireTableCellUpdated(row, col);
	}

	/**
	 * Right-aligned renderer of decimal numbers in the given DecimalFormat pattern; whole numbers
	 * (Integer, Long) are shown as they are.
	 */
	public static class NumberRenderer extends DefaultTableCellRenderer {

		private DecimalFormat format;

		public NumberRenderer(String pattern) {
			format = new DecimalFormat(pattern);
			setHorizontalAlignment(SwingConstants.RIGHT);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (value instanceof Double || value instanceof Float)
				value = format.format(value);
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}
}
