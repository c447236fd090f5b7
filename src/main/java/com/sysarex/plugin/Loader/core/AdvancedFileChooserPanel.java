/*
 * Shows a multi-select file chooser whose filter accepts the combined file extensions of the given
 * loader plugins, with an "Advanced options" check box whose state is kept in an application
 * setting. The chooser's own buttons are hidden, so its approve action (such as Enter or a double
 * click) routes to okPressed, and its cancel action only closes the dialog. okPressed remembers
 * the current directory, closes the dialog and then passes the chosen files and the check box
 * state to the listener.
 */
package com.sysarex.plugin.Loader.core;

import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.RecentFilesAndPaths;
import com.sysarex.plugin.Loader.EAALoaderPlugin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser panel.
 * It contains chooser, and advanced options check box.
 */
public class AdvancedFileChooserPanel extends JCommonPanel {
	
	/**
	 * Setting key for the check box state, stored as "1" (checked) or "0".
	 */
	private static final String SQL_LOAD_ADVANCED_OPTIONS = "loadAdvancedOptions";
		
	private JFileChooser chooser;
	
	private FileSelectedListener listener;
	private JCheckBox advancedCbx;
	
	public AdvancedFileChooserPanel(FileSelectedListener listener, ArrayList<EAALoaderPlugin> eaaLoaders) {
		
		this.listener = listener;	
		
		chooser = new JFileChooser();
		
		FileNameExtensionFilter filter = initializeFileExtensionsFilter(eaaLoaders);
		if (filter != null)
			chooser.setFileFilter(filter);
		
		chooser.setMultiSelectionEnabled (true);
		
		// filechooser cannot trigger ok button, so we have to do this ourselves; its cancel
		// (Escape) closes the dialog as the Cancel button does
		chooser.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Any action command other than cancel is treated as approval.
				if (JFileChooser.CANCEL_SELECTION.equals(e.getActionCommand()))
					getDialog().dispose();
				else
					okPressed();
			}

		});
		
		// Opens in the directory remembered by the last okPressed.
		File dir = new File(RecentFilesAndPaths.getPath("dirReportsLoad"));
		chooser.setCurrentDirectory(dir);
		
		// remove default bottom part
		chooser.setControlButtonsAreShown(false);
		
		advancedCbx = new JCheckBox("Advanced options");
		advancedCbx.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				advancedCbxChanged();			
			}
		});
		
		setLayout(new BorderLayout());
		add(chooser, BorderLayout.CENTER);
		add(advancedCbx, BorderLayout.SOUTH);
		
		// With no stored setting the default "0" leaves the box unchecked; setSelected fires no
		// ActionEvent, so restoring the state does not write the setting back.
		advancedCbx.setSelected(MainApp.getDb().getSetting(SQL_LOAD_ADVANCED_OPTIONS, "0").equals("1"));
	}
	
	private void advancedCbxChanged() {
		MainApp.getDb().setSetting(SQL_LOAD_ADVANCED_OPTIONS, advancedCbx.isSelected() ? "1" : "0");
	}
		

	@Override
	public void okPressed() {
		File[] files = chooser.getSelectedFiles();
	
		if (files != null) 
			RecentFilesAndPaths.savePath("dirReportsLoad", chooser.getCurrentDirectory().getAbsolutePath());
		
		// The dialog is closed before the listener runs, so the listener's work happens after the
		// window is gone.
		getDialog().dispose();
		
		listener.fileSelected(files, advancedCbx.isSelected());
	}
	
	/**
	 * A HashSet drops extensions offered by more than one plugin, and plugins returning null are
	 * skipped; when no extension is found it returns null and the chooser keeps its default
	 * filter.
	 */
	private FileNameExtensionFilter initializeFileExtensionsFilter(ArrayList<EAALoaderPlugin> eaaLoaders) {
		HashSet<String> allAvailableExtensions = new HashSet<String>();
		for (EAALoaderPlugin eaaLoaderPlugin : eaaLoaders) {
			String[] availablePluginExtensions = eaaLoaderPlugin.getFileExtensions();
			if (availablePluginExtensions != null)
				for (int i=0; i<availablePluginExtensions.length; i++)
					allAvailableExtensions.add(availablePluginExtensions[i]);
		}
				
		if (allAvailableExtensions.size() == 0) 
			return null;
		
		String[] extensions = new String[allAvailableExtensions.size()];
		int i=0;
		for (String s: allAvailableExtensions)
			extensions[i++] = s;

		return new FileNameExtensionFilter("Supported file types", extensions);
	}
	
}
