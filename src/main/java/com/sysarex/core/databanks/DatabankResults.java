package com.sysarex.core.databanks;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.panels.ExtendedTableModel;
import com.sysarex.lib.databank.DatabankColumn;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DatabankResults
 * 
 *	A named databank of loaded results and its table: one row per result, the strategy name and the
 *	DatabankColumns of its portfolio result (both directions, full sample, money). Selecting a row
 *	clears the selection of the other databanks and fires DatabankResultSelected with the result.
 */
public class DatabankResults extends ExtendedTableModel {

	public static final Logger Log = LoggerFactory.getLogger("DatabankResults");

	public final String databankName;

	private final ArrayList<SQResultsGroup> results = new ArrayList<SQResultsGroup>();

	// Set in initColumns, which the super constructor calls, so it has no initializer that would
	// overwrite it afterwards.
	private ArrayList<DatabankColumn> columns;

	private final JTable table = new JTable();

	public DatabankResults(String databankName) {
		super();
		this.databankName = databankName;

		registerTable(table, true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		table.getTableHeader().setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int row = table.getSelectedRow();
				if (e.getValueIsAdjusting() || row < 0)
					return;

				// one row selected in all databanks, the result shown and saved
				for (DatabankResults databank : DatabanksRegistry.getAll())
					if (databank != DatabankResults.this)
						databank.table.clearSelection();

				SQResultsGroup group = results.get(table.convertRowIndexToModel(row));
				DatabanksRegistry.setSelectedResult(group);
				SQGlobalEvents.getInstance().callChangeEvent("DatabankResultSelected", group);
			}
		});
	}

	@Override
	protected void initColumns() {
		columns = DatabankColumns.getInstance().getColumns();

		columnsDef.add(new ColumnDefinition(L.t("Strategy name"), 250, defaultRendererAlignLeft, String.class));
		for (DatabankColumn column : columns)
			columnsDef.add(new ColumnDefinition(column.getLabel(), 100, new NumberRenderer("#,##0.00"), Comparable.class));
	}

	/**
	 * Adds a row for the result; runs on the event thread (and waits for it when called from a
	 * loader's worker thread).
	 */
	public void add(final SQResultsGroup group) {
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						add(group);
					}
				});
			} catch (Exception e) {
				Log.error("Exc.", e);
			}
			return;
		}

		Vector<Object> data = new Vector<Object>();
		data.add(group.getString("StrategyName", ""));
		for (DatabankColumn column : columns)
			data.add(column.getValue(group, "P", "All", "All", "$"));

		results.add(group);
		addRow(data);
	}

	/**
	 * Selects the row of the result, which fires DatabankResultSelected with it.
	 */
	public void highlightStrategy(SQResultsGroup group) {
		int index = results.indexOf(group);
		if (index < 0)
			return;

		int row = table.convertRowIndexToView(index);
		// cleared first, so that selecting the row already selected fires the event again
		table.clearSelection();
		table.setRowSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}

	public JTable getTable() {
		return table;
	}
}
