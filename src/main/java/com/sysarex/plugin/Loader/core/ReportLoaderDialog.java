/*
 * Shows a modal dialog that loads one or more backtest report files on a background SwingWorker
 * and reports progress in two bars: one for the file count and one for the file being loaded. The
 * worker hands its ReportLoader to the dialog, and the loader gets the dialog back. The loader can
 * then pause, show an advanced panel or symbols table, and wait for Continue or Cancel. Each
 * loaded result goes into the Portfolios or SimpleStrategies databank. When the worker reaches
 * DONE, the dialog closes, highlights the last loaded result and shows any per-file errors it has
 * collected.
 */
package com.sysarex.plugin.Loader.core;

import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.language.L;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.EAALoaderAdvancedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportLoaderDialog extends JDialog implements PropertyChangeListener {

	/**
	 * One shared logger, looked up by a fixed name rather than by class.
	 */
	public final static Logger Log = LoggerFactory.getLogger("StrategyReportsLoader");
	private JButton btnCancel;
	private JButton btnContinue;
	private JPanel mainPanel;
	private JLabel lblTaskInfo;
	private JLabel lblTaskDetails;
	private JProgressBar progressBarMain;
	/**
	 * Set by the worker through setLoader. It stays null until loading starts, so Cancel and
	 * Continue do nothing before then.
	 */
	private ReportLoader reportLoader = null;
	private JDialog dlg = null;
	/**
	 * Collects failures as "fileName\nmessage\n" for each failed file. It is shown in a single
	 * dialog once the worker finishes.
	 */
	private String errorMessage = "";
	/**
	 * Only the last successful file is kept, so after a multi-file load only that result is
	 * highlighted.
	 */
	private SQResultsGroup lastLoadedResult = null;
	private Importer task;
	private LoaderProgress loaderProgressBar;
	/**
	 * Starts hidden. It is public so that code outside this class can reach it.
	 */
	public JCheckBox chckbxUseSameSettings;

	public ReportLoaderDialog(File[] files, boolean showAdvancedPanel) {
		// Must run before the worker starts, because doInBackground passes loaderProgressBar to
		// the loader and updates labels built here.
		initComponents();
		
		// set translations
		lblTaskInfo.setText( L.t("Loading EA backtest report file(s)") );
		this.setTitle(L.t("Loading report file"));
		
		// default size
		Dimension sizeWindow = new Dimension(710, 533);

		// set minimum size
		this.setPreferredSize(sizeWindow);
		this.setMinimumSize(sizeWindow);
		this.setLocationRelativeTo(MainApp.getFrame());
		this.setModal(true);
		
		// start loading process
		task = new Importer(files, showAdvancedPanel);
		task.addPropertyChangeListener(this);
		// Loading starts from the constructor, so the worker runs while the modal dialog is being
		// prepared and shown.
		task.execute();

	}
	
	/**
	 * Runs the file loop off the event thread. The Boolean result is always false and
	 * propertyChange never reads it.
	 */
	private class Importer extends SwingWorker<Boolean, Void> {
		
		private File[] files = null;
		private boolean showAdvancedPanel;
		/**
		 * One loader per import, reused for every file in the list.
		 */
		private ReportLoader loader;

		public Importer(File[] files, boolean showAdvancedPanel) {
			this.files = files;
			this.showAdvancedPanel = showAdvancedPanel;

			loader = new ReportLoader();
		}
		
		@Override
		protected Boolean doInBackground() throws Exception {

			lastLoadedResult = null;
			resetErrorStats();

			// The maximum is the file count. Progress is bumped as each file starts, so with 3
			// files the bar reads 1/3 while the first file loads.
			setProgressBarMax(files.length);
			
			// Registers the loader so the Cancel and Continue buttons can pause, resume or cancel
			// it.
			setLoader(loader);
			loader.setTaskCancelled(false);
			loader.setShowAdvancedPanel(showAdvancedPanel);
			// Gives the loader a reference to this dialog so it can call displayAdvancedPanel,
			// displaySymbolsTable and the other dialog methods.
			loader.setLoadDialog(ReportLoaderDialog.this);
			loader.setProgressBar(loaderProgressBar);
			
			// Stops early either when the SwingWorker is cancelled or when the Cancel button has
			// set the loader's cancel flag.
			for (int i = 0; i < files.length && !isCancelled() && !loader.isTaskCanceled(); i++) {
				
				File file = files[i];
				Log.debug("Loading file: " + file.getAbsolutePath());
				
				SQResultsGroup result = null;
				try {
					// For example, the second of five files shows "2/5 report.htm".
					setDetail((i + 1) + "/" + files.length + " " + file.getName());
					increaseProgress();


					// Clears the previous file's centre and south panels before the next file can
					// show its own.
					resetAdvancedPanel();

					result = loader.loadFile(file.getAbsolutePath());
					// A null result means either a user cancel, which ends the loop quietly, or a
					// file no loader recognises, which is recorded as an error.
					if (result == null) {
						//If result is null, check if the task was cancelled
						if(loader.isTaskCanceled()) {
							break;
						} else {
							throw new Exception("Failed to load file " + file.getName() + " - Incorrect file type or file unrecognized by all loaders.");
						}
					}

					lastLoadedResult = result;
					
					setStrategyNameOnOrders( result );
					
					// A group with more than one result counts as a portfolio. For example, 3
					// results go to Portfolios and 1 goes to SimpleStrategies.
					DatabanksRegistry.get(result.getResultsCount() > 1 ? "Portfolios" : "SimpleStrategies").add(result);

					
				} catch (Exception e) {
					errorMessage += file.getName() + "\n" + e.getMessage() + "\n";
					Log.error("Failed to load report " + file.getAbsolutePath(), e);
				}
				
				// Requests a garbage collection after every file, whether it loaded or failed.
				System.gc();
			}

			// Progress is never set anywhere else, so this event fires once per run. The dialog
			// closes on the worker's DONE state, which comes after this method has returned.
			setProgress(1);
			
			return false;
		}

		/**
		 * Copies the group's StrategyName, which may be null, onto every order under the
		 * "Portfolio" key.
		 */
		private void setStrategyNameOnOrders(SQResultsGroup result) {
			String strategyName = result.getString("StrategyName", null);
			
			SQOrderList orderList = result.getOrdersForResultKey("Portfolio");
			
			for (SQOrder order : orderList) {
				order.StrategyName = strategyName;
			}
		}
		
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		try {
			// SwingWorker also fires "progress" events; only "state" (DONE) is handled here.
			if (evt.getPropertyName().equals("state")) {
				if (task.isDone()) {
					
					// The dialog closes before the load events and the error dialog, so those do
					// not appear behind a modal window.
					dispose();
					if(dlg != null) {
						dlg.dispose();
					}

					if( this.lastLoadedResult != null ) {
						// callback load finished
						SQGlobalEvents.getInstance().callChangeEvent("LoadFinished", this.lastLoadedResult);

						// go to EA analytics
						MainApp.getTaskFrame().selectTaskTab("AnalyzeEAA");

						// Uses the same more-than-one-result rule as doInBackground, so the
						// databank selected is the one the result was added to.
						if( lastLoadedResult.getResultsCount() > 1 ) {
							SQGlobalEvents.getInstance().callChangeEvent("SelectDatabank", "Portfolios");
							
							// select it in DB
							DatabanksRegistry.get("Portfolios").highlightStrategy(
									lastLoadedResult);
						} else {
							SQGlobalEvents.getInstance().callChangeEvent("SelectDatabank", "SimpleStrategies");
		
							// select it in DB
							DatabanksRegistry.get("SimpleStrategies").highlightStrategy(
									lastLoadedResult);
						}
					}

					// show error message if occured
					if( errorMessage.length() != 0 ) {
						// show exception
						SQUtils.showExceptionDialog(errorMessage, "Error importing backtest file(s)");
					}

				}
			}
		} catch (Exception e) {
			// Any failure during completion handling is only logged, so the dialog still closes.
			Log.error("Exc.", e);
		}
	}
	
	private void resetErrorStats() {
		// reset stats
		errorMessage = "";		
	}

	// The loading thread calls these methods, so they change the components on the event thread.
	public void setDetail(String detail) {
		SwingUtilities.invokeLater(() -> this.lblTaskDetails.setText(detail));
	}
	
	public void showAdvancedPanel(EAALoaderAdvancedPanel panel) {
		// Adds straight to the centre on the calling thread without removing what is already
		// there. displayAdvancedPanel is the method that replaces the centre panel.
		mainPanel.add(panel, BorderLayout.CENTER);
	}
	
	public void setProgressBarMax(int max) {
		// Resets the value to 0 before setting the new maximum, so a rerun starts from an empty
		// bar.
		SwingUtilities.invokeLater(() -> {
			this.progressBarMain.setMinimum(0);
			this.progressBarMain.setValue(0);
			this.progressBarMain.setMaximum(max);
		});
	}

	public void increaseProgress() {
		SwingUtilities.invokeLater(() -> {
			// Reads the value on the event thread, so queued increments add up in order rather
			// than overwriting each other.
			this.progressBarMain.setValue(this.progressBarMain.getValue() + 1);
		});
	}

	
	/**
	 * Reset advanced panel
	 */
	public void resetAdvancedPanel() {
		SwingUtilities.invokeLater(() -> {
			// Removes both slots that displayAdvancedPanel and displaySymbolsTable fill.
			Component component = ((BorderLayout)mainPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
			if(component != null) {
				mainPanel.remove(component);
			}
		
			component = ((BorderLayout)mainPanel.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
			if(component != null) {
				mainPanel.remove(component);
			}
		});
	}

	/**
	 * Display advanced panel
	 */
	public void displayAdvancedPanel(EAALoaderAdvancedPanel loaderAdvancedPanel) {
		// A null panel just empties the centre. The Continue button is shown in every case so the
		// paused loader can be resumed.
		SwingUtilities.invokeLater(() -> {
			mainPanel.invalidate();

			// add to center
			Component component = ((BorderLayout)mainPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
			if(component != null) {
				mainPanel.remove(component);
			}
		
			//Allow null values, so that no panel is loaded
			if(loaderAdvancedPanel != null) {
				mainPanel.add(loaderAdvancedPanel, BorderLayout.CENTER);
			}
		
			// This queues a second task, so the button appears slightly after the panel change.
			displayContinueButton( true );
		
			mainPanel.revalidate();		
		});
	}
	
	public void displaySymbolsTable( EditableSymbolsTable symbolsTable ) {
		SwingUtilities.invokeLater(() -> {
			// reset south
			mainPanel.invalidate();

			Component component = ((BorderLayout)mainPanel.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
			if(component != null) {
				mainPanel.remove(component);
			}
		
			if( symbolsTable != null ) {
			
				// Only the south slot is replaced. The table goes into the centre if that slot is
				// empty, and otherwise into the south below the advanced panel.
				JScrollPane scrollPane = new JScrollPane();
				scrollPane.setBorder(new CompoundBorder(new EmptyBorder(8, 8, 8, 8), JTBorderFactory.createTitleBorder(L.t("Symbols table"))));
				scrollPane.setViewportView( symbolsTable );
			
				// In the south slot BorderLayout keeps the 150-pixel height and stretches the
				// width, so the width of 10 has no effect.
				scrollPane.setPreferredSize(new Dimension(10, 150));
			
				// add scroll pane to center if it is empty, otherwise to south
				component = ((BorderLayout)mainPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
				if( component == null ) {
					mainPanel.add(scrollPane, BorderLayout.CENTER);
				} else {
					mainPanel.add(scrollPane, BorderLayout.SOUTH);
				}
			}

			mainPanel.revalidate();
		});
	}
	
	
	public void setLoader(ReportLoader reportLoader) {
		this.reportLoader = reportLoader;
	}
	
	/**
	 * Releases any pause and raises the cancel flag. loadFile then returns null and the worker
	 * loop ends.
	 */
	private void btnCancelAction() {
		if(reportLoader != null) {
			reportLoader.pauseTask(false);
			reportLoader.setTaskCancelled(true);
		}
	}
	
	/**
	 * Only releases the pause, which lets the loader go on with its current file.
	 */
	private void btnContinueAction() {
		if(reportLoader != null) {
			reportLoader.pauseTask(false);
		}
	}

	/**
	 * Builds the layout. panel_1 holds the labels and both progress bars, and mainPanel hosts the
	 * panels the loader swaps in during loading.
	 */
	private void initComponents() {

		getContentPane().setBackground(Color.WHITE);

		mainPanel = new JPanel();
		mainPanel.setBorder(new LineBorder(Color.GRAY));

		btnCancel = new JButton( L.t("Cancel") );
		btnCancel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnCancel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				btnCancelAction();
			}
		});
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new LineBorder(Color.GRAY));

		btnContinue = new JButton( L.t("Continue") );
		// Hidden until displayAdvancedPanel or displayContinueButton shows it.
		btnContinue.setVisible( false );
		btnContinue.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnContinue.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnContinueAction();
			}
		});

		
		chckbxUseSameSettings = new JCheckBox(L.t("Use the same settings for all loaded strategies"));
		chckbxUseSameSettings.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		chckbxUseSameSettings.setVisible(false);
		
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
						.addComponent(panel_1, GroupLayout.DEFAULT_SIZE, 772, Short.MAX_VALUE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(chckbxUseSameSettings)
							.addPreferredGap(ComponentPlacement.RELATED, 528, Short.MAX_VALUE)
							.addComponent(btnContinue)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnCancel)
							.addGap(1))
						.addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 772, Short.MAX_VALUE))
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(panel_1, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
					.addGap(16)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnCancel)
						.addComponent(btnContinue)
						.addComponent(chckbxUseSameSettings))
					.addContainerGap())
		);

		// Other methods cast this layout to BorderLayout to look up the CENTER and SOUTH slots, so
		// it must stay a BorderLayout.
		mainPanel.setLayout(new BorderLayout(0, 0));
		
		// =============================================================
		// TASK PANEL
		// =============================================================
		
		lblTaskInfo = new JLabel( L.t("Task") );
		lblTaskInfo.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		
		lblTaskDetails = new JLabel( L.t("File") );
		lblTaskDetails.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));


		progressBarMain = new JProgressBar();
		// loading of multiple files
		
		// progress of the single file being loaded
		loaderProgressBar = new LoaderProgress();
		JLabel lblNewLabel = new JLabel( L.t("Task") );
		lblNewLabel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		// The LoaderProgress writes its task text to this label through its public field.
		loaderProgressBar.lblTask = lblNewLabel;
		
		// =============================================================

		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel_1.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_panel_1.createSequentialGroup()
							.addGroup(gl_panel_1.createParallelGroup(Alignment.TRAILING)
								.addComponent(lblTaskDetails, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE)
								.addComponent(lblTaskInfo, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE))
							.addContainerGap())
						.addGroup(gl_panel_1.createSequentialGroup()
							.addComponent(progressBarMain, GroupLayout.DEFAULT_SIZE, 653, Short.MAX_VALUE)
							.addGap(9))
						.addGroup(gl_panel_1.createSequentialGroup()
							.addGroup(gl_panel_1.createParallelGroup(Alignment.TRAILING)
								.addComponent(lblNewLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE)
								.addComponent(loaderProgressBar, GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE))
							.addContainerGap())))
		);
		gl_panel_1.setVerticalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup()
					.addGap(6)
					.addComponent(lblTaskInfo)
					.addGap(4)
					.addComponent(lblTaskDetails)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(progressBarMain, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
					.addGap(8)
					.addComponent(lblNewLabel)
					.addGap(2)
					.addComponent(loaderProgressBar, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(18, Short.MAX_VALUE))
		);
		panel_1.setLayout(gl_panel_1);
		getContentPane().setLayout(groupLayout);
	}

	/**
	 * Can be called from any thread, because the visibility change is queued onto the event
	 * thread.
	 */
	public void displayContinueButton(boolean b) {
		SwingUtilities.invokeLater(() -> this.btnContinue.setVisible( b ));
	}
}
