/*
 * Adds two items to the File menu of the main menu. The first opens a file chooser that is given
 * every registered EAALoaderPlugin, and the chosen files go to ReportLoaderDialog. The second
 * writes the result selected in a databank to a result file through NewFileHandler. The two
 * actions share no state: each reads what it needs, the loader plugins or the selected result, at
 * the moment the user clicks it.
 */
package com.sysarex.plugin.Function;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.files.NewFileHandler;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.EAALoaderPlugin;
import com.sysarex.plugin.Loader.core.AdvancedFileChooserPanel;
import com.sysarex.plugin.Loader.core.FileSelectedListener;
import com.sysarex.plugin.Loader.core.ReportLoaderDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FileFunctions
 * 
 *	File menu items: load report(s) and save the selected result to a file.
 */
public class FileFunctions implements ProgramFunctionPlugin {

	public static final Logger Log = LoggerFactory.getLogger("FileFunctions");

	/** Extension of the program's own result files, which its loader reads back. */
	private static final String RESULT_FILE_EXTENSION = "sqr";

	@Override
	public void init() {}

	@Override
	public String getProduct() {
		// Same product code as the loaders in this document return.
		return "EAA";
	}

	@Override
	public void manageMenuToolbar(JMenuBar mainMenu, JToolBar toolBar) {
		// Finds the File menu by its localized title; both items are appended at its end, Load
		// before Save.
		JMenu mnFile = SQUtils.getMenuByName(mainMenu, L.t("File"));

		JMenuItem mntmLoad = new JMenuItem(L.t("Load report(s)..."));
		mntmLoad.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadReports();
			}
		});
		mnFile.add(mntmLoad);

		JMenuItem mntmSave = new JMenuItem(L.t("Save result..."));
		mntmSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveResult();
			}
		});
		mnFile.add(mntmSave);
	}

	@Override
	public void changeEvent(String eventName, Object data) {}

	@Override
	public String registerForChangeEvents() {
		// null: this plugin asks for no change events, which is why changeEvent is empty.
		return null;
	}

	/**
	 * Lets the user choose report files, then loads them in ReportLoaderDialog.
	 */
	public void loadReports() {
		// The listener runs when the chooser reports a selection; every registered EAALoaderPlugin
		// is handed to the panel along with it.
		AdvancedFileChooserPanel chooserPanel = new AdvancedFileChooserPanel(new FileSelectedListener() {
			public void fileSelected(File[] files, boolean showAdvancedPanel) {
				// the chooser may hand over no selection
				if (files == null || files.length == 0)
					return;
				// showAdvancedPanel is passed through so ReportLoaderDialog can show each loader's
				// advanced panel before the load is finished.
				new ReportLoaderDialog(files, showAdvancedPanel).setVisible(true);
			}
		}, SQPluginManager.getPlugins(EAALoaderPlugin.class));

		JDialog dlg = chooserPanel.getDialog();
		dlg.setTitle(L.t("Load report(s)"));
		// Fixed 700 by 480 size, centred on the main frame; setVisible comes last so the dialog
		// opens already sized and placed.
		dlg.setSize(new Dimension(700, 480));
		dlg.setLocationRelativeTo(MainApp.getFrame());
		dlg.setVisible(true);
	}

	/**
	 * Saves the result selected in a databank to a result file the user names.
	 */
	public void saveResult() {
		// With no result selected the user is warned and no file chooser opens.
		SQResultsGroup result = DatabanksRegistry.getSelectedResult();
		if (result == null) {
			JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("Select a result in the databank first."), L.t("Save result"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(L.t("Result files"), RESULT_FILE_EXTENSION));
		// Suggests StrategyName plus the extension, e.g. a result named Trend gives Trend.sqr,
		// falling back to result.sqr.
		chooser.setSelectedFile(new File(result.getString("StrategyName", "result") + "." + RESULT_FILE_EXTENSION));
		// Cancelling or closing the chooser ends the save without writing anything.
		if (chooser.showSaveDialog(MainApp.getFrame()) != JFileChooser.APPROVE_OPTION)
			return;

		String fileName = chooser.getSelectedFile().getAbsolutePath();
		// Appends the extension when the name lacks it, compared case-insensitively: 'trend'
		// becomes 'trend.sqr', 'trend.SQR' is kept, 'trend.txt' becomes 'trend.txt.sqr', so the
		// file keeps the extension ResultFileLoader reads.
		if (!SQUtils.getExtension(fileName).equalsIgnoreCase(RESULT_FILE_EXTENSION))
			fileName += "." + RESULT_FILE_EXTENSION;

		// Any failure while writing is logged with the file name and shown in a dialog; the method
		// then returns normally.
		try {
			NewFileHandler.getInstance().saveResultToFile(result, fileName);
			Log.info("Result saved to " + fileName);
		} catch (Exception e) {
			Log.error("Failed to save result to " + fileName, e);
			SQUtils.showExceptionDialog(fileName + "\n" + e.getMessage(), L.t("Error saving result"));
		}
	}
}
