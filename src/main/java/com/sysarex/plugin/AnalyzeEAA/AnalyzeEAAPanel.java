/*
 * Builds the analyze task's panel. A header shows the selected strategy's name and a $/%/pips
 * toggle group. Below it, a tabbed pane holds one tab for each AnalyzerTabPlugin that the plugin
 * manager returns. The P/L buttons only broadcast ResultTypeChange through SQGlobalEvents and
 * leave any reaction to its listeners, which include every tab. A DatabankResultSelected event
 * hands the result to each tab in turn.
 */
package com.sysarex.plugin.AnalyzeEAA;

import com.sysarex.core.gui.panels.TaskPanelEAA;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.plugin.Analyzer.AnalyzerTabPlugin;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AnalyzeEAAPanel
 * 
 *	Shows the result selected in a databank through every analyzer tab, with the P/L type switch
 *	($, %, pips) that fires ResultTypeChange.
 */
public class AnalyzeEAAPanel extends TaskPanelEAA {

	public static final Logger Log = LoggerFactory.getLogger("AnalyzeEAAPanel");

	private ArrayList<AnalyzerTabPlugin> tabs;
	private JLabel lblResult = new JLabel();

	public AnalyzeEAAPanel(String taskName) {
		setLayout(new BorderLayout());

		JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		lblResult.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
		lblResult.setBorder(new EmptyBorder(0, 0, 0, 16));
		header.add(lblResult);
		header.add(new JLabel(L.t("Show P/L in")));

		ButtonGroup group = new ButtonGroup();
		for (final String plType : new String[] { "$", "%", "pips" }) {
			// Only "$" starts selected, matching the "$" default of AnalyzerTabPanel.resultPLType;
			// the ButtonGroup then keeps at most one button selected.
			JToggleButton btn = new JToggleButton(plType, plType.equals("$"));
			btn.setFocusable(false);
			btn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The final loop variable lets each anonymous listener capture its own
					// button's P/L type.
					SQGlobalEvents.getInstance().callChangeEvent("ResultTypeChange", plType);
				}
			});
			group.add(btn);
			header.add(btn);
		}
		add(header, BorderLayout.NORTH);

		// The analyzer tabs get this task's name before they register, so their property events
		// carry its prefix.
		JTabbedPane tabbedPane = new JTabbedPane();
		tabs = SQPluginManager.getPlugins(AnalyzerTabPlugin.class);
		for (AnalyzerTabPlugin tab : tabs) {
			// The task name is set before the tab's panel is taken and before the tab is
			// registered.
			tab.setTaskName(taskName);
			tabbedPane.addTab(tab.getTabName(), tab.getPanel());
			SQGlobalEvents.getInstance().addChangeListener(tab);
		}
		add(tabbedPane, BorderLayout.CENTER);
	}

	@Override
	public void changeEvent(String e, Object obj) {
		if (e.equals("DatabankResultSelected"))
			showResult((SQResultsGroup) obj);
	}

	private void showResult(SQResultsGroup result) {
		Log.debug("Showing result " + (result == null ? null : result.getString("StrategyName", "")));
		// A null result clears the label instead of failing.
		lblResult.setText(result == null ? "" : result.getString("StrategyName", ""));

		for (AnalyzerTabPlugin tab : tabs) {
			// setResult comes first so that initForNewResult and load work on the new result;
			// AnalyzerTabPanel expects initForNewResult before load.
			tab.setResult(result);
			tab.initForNewResult();
			tab.load();
		}
	}
}
