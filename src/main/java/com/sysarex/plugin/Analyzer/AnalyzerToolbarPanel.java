/*
 * Swing toolbar that picks a data symbol and a trade direction for an analyzer tab. Each control
 * reports user changes to componentChanged through its action key. That method reads the current
 * value and broadcasts it as a task-prefixed AnalyzerTabPropertyChanged event. Values broadcast
 * from other tabs come back through toolbarPropertyChanged and are set with the NoEvent setters,
 * so they are not broadcast again. initForNewResult refills the symbol list whenever a new result
 * arrives.
 */
package com.sysarex.plugin.Analyzer;

import com.sysarex.gui.components.controls.SQComboBox;
import com.sysarex.gui.components.controls.SQComponentListener;
import com.sysarex.gui.components.controls.SQToggleGroup;
import com.sysarex.lib.comparators.SymbolsComparator;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.WrapLayout;

public abstract class AnalyzerToolbarPanel extends JToolBar implements SQComponentListener {

	/**
	 * Stored by setResult only; initForNewResult takes its result as an argument instead.
	 */
	protected SQResultsGroup strategyResult = null;

	protected SQComboBox dataCmb = null;
	protected SQToggleGroup directionSwitch = null;

	protected String tabName = null;

	protected String taskName = null;

	/**
	 * initComponents runs inside this constructor after both names are set, so overrides can read
	 * them, but a subclass's own field initializers have not run yet.
	 */
	public AnalyzerToolbarPanel(String taskName, String tabName) {
		super();

		this.tabName = tabName;
		this.taskName = taskName;

		initComponents();
	}

	protected void initComponents() {
	
		// jToolbar
		this.setRollover(true);
		this.setFloatable(false);
		this.setBorder(new EmptyBorder(0, 8, 0, 0));

		// Left alignment with zero gaps lets the controls wrap onto extra rows when the toolbar is
		// narrow.
		this.setLayout(new WrapLayout(WrapLayout.LEFT, 0, 0));
		this.putClientProperty("Synthetica.opaque", Boolean.FALSE);

		// data type
		JLabel lblData = new JLabel(L.t("Data"));
		lblData.setBorder(new EmptyBorder(2, 0, 2, 6));
		lblData.setForeground(Color.BLACK);
		lblData.setHorizontalAlignment(SwingConstants.RIGHT);
		lblData.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		this.add(lblData);

		// The action key passed here is the one componentChanged later receives, so it must match
		// a key handled by getValueByActionKey.
		this.dataCmb = new SQComboBox(AnalyzerTabProperty.KEY_DATA, this);
		this.add(this.dataCmb);

		this.addSeparator();

		this.directionSwitch = new SQToggleGroup(AnalyzerTabProperty.KEY_DIRECTION, L.t("Direction"), this);
		this.directionSwitch.add("All", L.t("Both sides"), new ImageIcon(this.getClass().getResource("/com/sysarex/plugin/Analyzer/direction_both.png")));
		this.directionSwitch.add("Long", L.t("Long"), new ImageIcon(this.getClass().getResource("/com/sysarex/plugin/Analyzer/direction_long.png")));
		this.directionSwitch.add("Short", L.t("Short"), new ImageIcon(this.getClass().getResource("/com/sysarex/plugin/Analyzer/direction_short.png")));
		this.directionSwitch.render(this);
	}

	public void setResult(SQResultsGroup strategyResult) {
		this.strategyResult = strategyResult;
	}

	public String getSymbol() {
		return this.dataCmb.getSelectedValue();
	}

	public String getDirection() {
		return this.directionSwitch.getSelected();
	}

	
	
	
	/**
	 * Returns null for an unknown key or for a control that has not been built; that null becomes
	 * the broadcast property's value.
	 */
	public Object getValueByActionKey(String actionKey) {
		
		if (actionKey.equals(AnalyzerTabProperty.KEY_DATA) && dataCmb != null) {
			return getSymbol();
		}
		else if (actionKey.equals(AnalyzerTabProperty.KEY_DIRECTION) && directionSwitch != null) {
			return this.directionSwitch.getSelected();
		}
		
		return null;
	}
	
	/**
	 * The NoEvent setters update the control without calling componentChanged, which prevents a
	 * broadcast loop between tabs.
	 */
	public void toolbarPropertyChanged(AnalyzerTabProperty property) {
		
		if (property.key.equals(AnalyzerTabProperty.KEY_DATA) && dataCmb != null) {
			this.dataCmb.setSelectedNoEvent(property.value.toString());
		}
		else if (property.key.equals(AnalyzerTabProperty.KEY_DIRECTION) && directionSwitch != null) {
			this.directionSwitch.setSelectedNoEvent(property.value.toString());
		}
	}

	
	/**
	 * A null result only empties the combo, and the previous selection is not kept.
	 */
	public void initForNewResult(SQResultsGroup strategyResult) {
		
		if (strategyResult == null) {
			this.dataCmb.removeAllItemsNoEvent();
			return;
		}

		// Sorting a copy leaves the result group's own key list in its original order.
		ArrayList<String> symbolList = new ArrayList<String>(strategyResult.getResultKeysList());

		Collections.sort(symbolList, new SymbolsComparator());

		// The selection is read before the combo is cleared so it can be restored. For example, if
		// EURUSD was selected and the new keys still include EURUSD, it is selected again without
		// firing an event.
		String previousSymbol = this.dataCmb.getSelectedValue();
		this.dataCmb.removeAllItemsNoEvent();
		
		for (String symbol : symbolList) {
			this.dataCmb.addItemNoEvent(symbol);
		}
		
		if (previousSymbol != null) {
			this.dataCmb.setSelectedNoEvent(previousSymbol);
		}
	}
	
	
	@Override
	public void componentChanged(String action) {	
		Object value = getValueByActionKey(action);
		// tabName lets receivers tell their own change from another tab's change.
		AnalyzerTabProperty property = new AnalyzerTabProperty(tabName, action, value);
		
		SQGlobalEvents.getInstance().callChangeEvent(SQGlobalEventMsg.addPrefix("AnalyzerTabPropertyChanged", taskName), property);
	}

}
