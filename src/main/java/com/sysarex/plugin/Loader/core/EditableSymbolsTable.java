/*
 * Shows each symbol of a SymbolsTable with its point value and tick size; only the two numeric
 * columns are editable. printData rebuilds the rows whenever a symbols table is set, and
 * loadSettings writes the edited numbers back into that same table's SymbolInfo objects, so the
 * table must be set before loadSettings is called. Numeric cells use TableCellEditor, which starts
 * editing on one click and refuses to commit non-numeric or non-positive values.
 */
package com.sysarex.plugin.Loader.core;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.panels.ExtendedTableModel;
import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.language.L;

import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditableSymbolsTable extends JTable {
	
	public static final Logger Log = LoggerFactory.getLogger("EditableSymbolsTable");
	
	private TableModel tableModel;
	
	private SymbolsTable symbolsTable = null;
		
	/**
	 * Pixel width of the Symbol column, read by TableModel.initColumns; the constructors pass 150
	 * when there is no symbols table and 300 when there is one.
	 */
	private int symbolColumnWidth = 150;
	
	public EditableSymbolsTable() {
		this(null, 150);
	}

	public EditableSymbolsTable(SymbolsTable symbolsTable) {
		this(symbolsTable, 300);
	}
	
	public EditableSymbolsTable(SymbolsTable symbolsTable, int symbolColumnWidth) {
		super();

		this.symbolsTable = symbolsTable;
		// Assigned before the model is created, because the model's column definitions read this
		// width.
		this.symbolColumnWidth = symbolColumnWidth;
		
		tableModel = new TableModel();
		
		// Swing stops the cell edit when the table loses focus, so a typed value still goes
		// through stopCellEditing's check.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		
		tableModel.registerTable(this, false);
			
		// Applies to columns 1 and 2, which declare Double as their class.
		setDefaultEditor(Double.class, new TableCellEditor(this));
		
		setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		getTableHeader().setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		printData();
	}

	public void setSymbolsTable(SymbolsTable symbolsTable) {
		this.symbolsTable = symbolsTable;
		printData();
	}
	
	private void printData() {
		
		// Reset runs before the null check, so setting a null table leaves the grid empty.
		tableModel.reset();
		
		if (symbolsTable == null)
			return;
		
		for (String symbol: symbolsTable.getSymbolsSet()) {
			SymbolInfo si = symbolsTable.getSymbolInfoFor(symbol);
			if (si == null)
				continue;
			
			Vector<Object> data = new Vector<Object>();
			
			data.add(symbol);
			data.add(si.pointValue);
			data.add(si.tickSize);
			
			tableModel.addRow(data);
		}
	}
	
	public void loadSettings() {
		
		for (int row=0; row<getRowCount(); row++) {

			// Column order matches printData: symbol, point value, tick size. The casts hold
			// because stopCellEditing only commits values that parse as numbers.
			String symbol = (String) getValueAt(row, 0);
			Double pointValue = (Double) getValueAt(row, 1);
			Double tickSize = (Double) getValueAt(row, 2);

			// Writes go into the SymbolInfo objects held by symbolsTable, so any code sharing that
			// table sees the new values.
			SymbolInfo si = symbolsTable.getSymbolInfoFor(symbol);
			if (si == null)
				continue;
			
			// save locally
			si.pointValue = pointValue;
			si.tickSize = tickSize;
		}
		
	}
		
	// inner class for TableModel
	private class TableModel extends ExtendedTableModel {

		public TableModel() {
			super();
		}

		@Override
		protected void initColumns() {
			columnsDef.add(new ColumnDefinition(L.t("Symbol"), symbolColumnWidth, defaultRendererAlignLeft, String.class));
			columnsDef.add(new ColumnDefinition(L.t("Point Value"), 110, float5Renderer, Double.class));	
			columnsDef.add(new ColumnDefinition(L.t("Pip/Tick size"), 110, float5Renderer, Double.class));	
		}
		
		@Override
		public boolean isCellEditable(int row, int col) {
			// Column 0 (the symbol) stays read-only.
			if (col > 0)
				return true;				
			return false;
		}
				
	}


	/**
	 * Cell editor
	 * Editor for table cells, allowing user to input a numeric value. If input value is <= 0, it will not allow it to stop editing.	 
	 *
	 */
	public static class TableCellEditor extends DefaultCellEditor {

		private EditableSymbolsTable parentComponent = null;
		
		public TableCellEditor(EditableSymbolsTable parentComponent) {
			super(new JTextField());
			
			setClickCountToStart(1); // single click
			
			this.parentComponent = parentComponent;
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			
			try {
				JTextField c = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
							 				
				// Shows up to eight decimals without trailing zeros, so 0.00010 appears as
				// "0.0001" and 25.0 as "25". If formatting fails, the exception is logged and a
				// blank field is returned.
				DecimalFormat decimalForm = new DecimalFormat("#.########");
				c.setText(decimalForm.format(value));
				
				return c;
			} catch (Exception e) {
				Log.error("Exc.", e);
			}
			return new JTextField();
		}
		
		@Override
		public Object getCellEditorValue() {
			
			// Returns a Double when the text parses, otherwise the raw editor value.
			Object value = super.getCellEditorValue();
			
			try {
				// whole value needs to be double
				return Double.valueOf(value.toString());				
			} catch (Exception e) {
				// not a number, fall back to the raw value
			}
			return super.getCellEditorValue();
		}
		
		@Override
		public boolean stopCellEditing() {
			
			Object value = getCellEditorValue();
					
			try {
				// "0" or "-1" shows an error dialog and keeps editing open; text such as "abc"
				// throws here, is logged, and also keeps editing open, with no dialog.
				double v = Double.valueOf(value.toString());
				
				if (v <= 0) {
					JOptionPane.showMessageDialog(parentComponent, "Value must be greater than zero.", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
								
				return super.stopCellEditing();
			} catch (Exception e) {
				Log.error("Exc.", e);
			}	
			
			return false;
		}
	}
}
