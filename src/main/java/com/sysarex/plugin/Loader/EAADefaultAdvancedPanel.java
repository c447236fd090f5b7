/*
 * Builds a Swing options panel for loading a results group, with general options (include
 * commission/swap, initial deposit) and grouping options (load as a portfolio recognized by
 * symbol, comment or magic number, or as a single result for one chosen symbol). The constructor's
 * order matters: widgets are created first, the symbol combo is filled from the result keys,
 * controls are enabled from a scan of the "Portfolio" orders, and only then are the last choices
 * restored from an ini file. loadSettings copies the current choices into an AdvancedLoadSettings
 * and writes them back to the same file. The settings object it saves through is created during
 * the restore step.
 */
package com.sysarex.plugin.Loader;

import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.items.ComboBoxStrItem;
import com.sysarex.lib.language.L;
import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.plugins.SQPluginSettings;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EAADefaultAdvancedPanel extends EAALoaderAdvancedPanel 
{
	public final static Logger Log = LoggerFactory.getLogger("EAADefaultAdvancedPanel");

	private JComboBox cmbxSymbol;
	private JSpinner initialDepositSpinner;
	private JCheckBox chckbxAddCommissionswapTo;
	boolean hasMultipleComments = false;
	boolean hasMultipleMN = false;
	private boolean hasCommSwap = false;
	private JRadioButton rdbtnPortfolio;
	private JCheckBox chckbxSymbol;
	private JCheckBox chckbxComment;
	private JCheckBox chckbxMagicNumber;
	private JRadioButton rdbtnSingleResult;

	/**
	 * Static path, computed once when the class loads, for the ini file used by both
	 * loadLastSettings and saveLastSettings.
	 */
	private static String SettingsFilePath = MainApp.getDataPath() + "settings/Loader/AdvancedOptions.ini"; 
	/**
	 * Stays null until loadLastSettings runs, which creates it before checking for the file, so
	 * saving works even when no file existed yet.
	 */
	private SQPluginSettings settings = null;
	
	/**
	 * Keys under which each control's state is stored in the ini file.
	 */
	private static final String IncludeCommissionSwap = "IncludeCommissionSwap";
    private static final String InitialDeposit = "InitialDeposit";
    private static final String LoadAs = "LoadAs";
    private static final String PortfolioRecognizedBySymbol = "PortfolioRecognizedBySymbol";
    private static final String PortfolioRecognizedByComment = "PortfolioRecognizedByComment";
    private static final String PortfolioRecognizedByMN = "PortfolioRecognizedByMN";
    private static final String SingleResultSymbol = "SingleResultSymbol";
		
	public EAADefaultAdvancedPanel(SQResultsGroup res) 
	{
		super(res);
		
		initComponents();
		
		loadAvailableSymbols();
		
		enableFields();
		
		loadLastSettings();
	}
	
	/**
	 * Restores only controls that enableFields left enabled, so a disabled control keeps the state
	 * set by initComponents or enableFields. Boolean.valueOf turns any stored text other than
	 * "true" (ignoring case) into false. A malformed number makes valueOf throw; the catch logs it
	 * and skips the remaining restore steps.
	 */
	private void loadLastSettings() 
	{
		settings = new SQPluginSettings();
		
		try {
    		File f = new File(SettingsFilePath);
    		if (!f.exists()) return;
    		
		    settings.loadFromFile(f);
		
	        if (chckbxAddCommissionswapTo.isEnabled()) 
	        	chckbxAddCommissionswapTo.setSelected(Boolean.valueOf(settings.getString(IncludeCommissionSwap, "true")));
	        
	        // When the file exists, this overrides the deposit seeded from the Portfolio result in
	        // initComponents; a missing key gives 10000.0.
	        initialDepositSpinner.setValue(Double.valueOf(settings.getString(InitialDeposit, "10000")));
	        
	        if (rdbtnPortfolio.isEnabled()) {
	            if (chckbxSymbol.isEnabled()) chckbxSymbol.setSelected(Boolean.valueOf(settings.getString(PortfolioRecognizedBySymbol, "true")));
	            if (chckbxComment.isEnabled()) chckbxComment.setSelected(Boolean.valueOf(settings.getString(PortfolioRecognizedByComment, "true")));
	            if (chckbxMagicNumber.isEnabled()) chckbxMagicNumber.setSelected(Boolean.valueOf(settings.getString(PortfolioRecognizedByMN, "true")));
	        }
	        
	        if (rdbtnSingleResult.isEnabled()) {
	    	
	        	// A stored 0 leaves the radio selection as it already is, which is Portfolio
	        	// unless enableFields forced Single result.
	        	int loadAs = Integer.valueOf(settings.getString(LoadAs, "1") );

	        	// 1 = single result, 0 = portfolio
	        	if (loadAs == 1) {
	        		rdbtnSingleResult.setSelected(true);

	                String symbol = settings.getString(SingleResultSymbol, null);
	                if (symbol != null) {
	                    // Items are matched by their toString against the stored text; if nothing
	                    // matches, the combo keeps its current selection.
	                    for (int i = 0; i < cmbxSymbol.getItemCount(); i++) {
	                        Object item = cmbxSymbol.getItemAt(i);
	                        if (item != null && item.toString().equals(symbol)) {
	                            cmbxSymbol.setSelectedItem(item);
	                            break;
	                        }
	                    }
	                }
	        	}
	        }
	        
	        // Copies the restored control state back into the in-memory settings only; nothing is
	        // written to disk here.
	        settings.set(LoadAs, rdbtnSingleResult.isSelected() ? 1 : 0);
	        settings.set(PortfolioRecognizedBySymbol, chckbxSymbol.isSelected());
	        settings.set(PortfolioRecognizedByComment, chckbxComment.isSelected());
	        settings.set(PortfolioRecognizedByMN, chckbxMagicNumber.isSelected());
	        settings.set(SingleResultSymbol, getSelectedSymbol());
		        
		} catch (Exception e) {
	        Log.error("Exc.", e);
	    } 
	}

	/**
	 * Scans the orders of the "Portfolio" key to decide which grouping choices make sense, and
	 * stops early once all three flags are true.
	 */
	private void enableFields() 
	{
		hasMultipleComments = false;
		hasCommSwap = false;
		hasMultipleMN = false;

		SQOrderList ordersList = result.getOrdersForResultKey("Portfolio");
		String lastComment = null;
		// Integer.MAX_VALUE marks "no magic number seen yet". For magic numbers 5, 0, 7: the 0 is
		// skipped, 5 is stored, and 7 differs from 5, so hasMultipleMN becomes true.
		int lastMN = Integer.MAX_VALUE;
		for (SQOrder order : ordersList) {
			// Null and empty comments are ignored. Comments "A", "", "B" set hasMultipleComments,
			// because "B" differs from the first comment kept.
			if (order.Comment != null && !order.Comment.equals("")) {
				if (lastComment == null) {
					lastComment = order.Comment;
				} else if (!lastComment.equals(order.Comment)) {
					hasMultipleComments = true;
				}
			}
			if (order.CommSwap != 0) {
				hasCommSwap = true;
			}
			if (order.MagicNumber != 0) {
				if (lastMN != Integer.MAX_VALUE) {
					if (lastMN != order.MagicNumber) {
						hasMultipleMN = true;
					}
				}
				lastMN = order.MagicNumber;
			}
			
			// no need to continue searching if everything is true
			if (hasMultipleComments && hasCommSwap && hasMultipleMN) break;
		}

		// if there are no multiple comments or magic numbers and only 1 symbol, then only allow single result
		if (!hasMultipleComments && !hasMultipleMN && result.getResultKeysList().size() == 1) { 
			rdbtnPortfolio.setEnabled(false);

			chckbxSymbol.setEnabled(false);
			chckbxComment.setEnabled(false);
			chckbxMagicNumber.setEnabled(false);

			rdbtnSingleResult.setEnabled(true);
			rdbtnSingleResult.setSelected(true);
			
		} else {
			rdbtnPortfolio.setEnabled(true);
			if (!hasMultipleComments) {
				chckbxComment.setEnabled(false);
			}
			else {
				chckbxComment.setEnabled(true);
			}

			// Counts every result key, including any Balance or Portfolio keys that
			// loadAvailableSymbols filters out of the combo.
			if (result.getResultKeysList().size() == 1) {
				chckbxSymbol.setEnabled(false);
			} else {
				chckbxSymbol.setEnabled(true);
			}

			if (!hasMultipleMN) {
				chckbxMagicNumber.setEnabled(false);
			}
			else {
				chckbxMagicNumber.setEnabled(true);
			}
		}

		// This changes only whether the box can be clicked. Its selected state (true by default)
		// is still read by loadSettings and saveLastSettings.
		if (hasCommSwap) {
			chckbxAddCommissionswapTo.setEnabled(true);
		} else {
			chckbxAddCommissionswapTo.setEnabled(false);
		}
	}
	
	/**
	 * Checkbox selection is read whether or not the box is enabled, so the symbol box, selected by
	 * default, can count even when it is disabled.
	 */
	@Override
	public void loadSettings(AdvancedLoadSettings advancedLoadSettings) 
	{
		advancedLoadSettings.setSymbol( getSelectedSymbol() );
		// The cast holds because the spinner model is built with Double values.
		advancedLoadSettings.setInitialDeposit((Double)initialDepositSpinner.getValue());
		advancedLoadSettings.setAddCommSwapToPL(chckbxAddCommissionswapTo.isSelected());

		if (rdbtnSingleResult.isSelected()) {
			advancedLoadSettings.setLoadType(1);
		} else {
			advancedLoadSettings.setLoadType(0);

			// pass portfolio recognition: 1 = symbol, 2 = comment, 4 = magic number
        	int portfolioRecognition = 0;
		    // Bit flags are combined. Symbol plus magic number gives 1 | 4 = 5. If no box is
		    // ticked, recognition falls back to 1 (symbol).
		    if (chckbxSymbol.isSelected()) portfolioRecognition |= 1;
			if (chckbxComment.isSelected()) portfolioRecognition |= 2;
			if (chckbxMagicNumber.isSelected()) portfolioRecognition |= 4;
			if (portfolioRecognition == 0) portfolioRecognition |= 1;
			
			advancedLoadSettings.setPortfolioRecognition(portfolioRecognition);
		}
		
	    // Persisting here makes the choices just applied become the defaults the next time the
	    // panel opens.
	    saveLastSettings();
	}

	private void saveLastSettings() 
	{
		try {
			settings.set(IncludeCommissionSwap, chckbxAddCommissionswapTo.isSelected());
			settings.set(InitialDeposit, ((Double) initialDepositSpinner.getValue()).doubleValue());
			settings.set(LoadAs,rdbtnSingleResult.isSelected() ? 1 : 0);
			settings.set(PortfolioRecognizedBySymbol, chckbxSymbol.isSelected());
			settings.set(PortfolioRecognizedByComment, chckbxComment.isSelected());
			settings.set(PortfolioRecognizedByMN, chckbxMagicNumber.isSelected());
			settings.set(SingleResultSymbol, getSelectedSymbol());
            
			File f = new File(SettingsFilePath);
            // Creates the settings directory when missing, so the first save does not fail on a
            // missing folder.
            if (!f.getParentFile().exists()) f.getParentFile().mkdirs();
            
			settings.saveToFile(f);
            
        } catch (Exception e) {
            Log.error("Exc.", e);
        }
	}

	/**
	 * For the combined entry this returns the ComboBoxStrItem's value ("AllAsOneSingleResult");
	 * for a plain symbol it returns the string itself. loadAvailableSymbols always adds at least
	 * one item, so the combo has something to select.
	 */
	private String getSelectedSymbol() 
	{
        Object value = cmbxSymbol.getSelectedItem();
        if (value instanceof ComboBoxStrItem) return ((ComboBoxStrItem) value).value;
        return value.toString();
	}

	/**
	 * With keys EURUSD, GBPUSD and Portfolio, the list size 3 adds the combined entry first, then
	 * EURUSD and GBPUSD; Portfolio is dropped by the filter.
	 */
	private void loadAvailableSymbols() 
	{
		cmbxSymbol.removeAllItems();
		
		// set all as one single result only if we have more instruments selected
	    ArrayList<String> symbolList = result.getResultKeysList();
	    if (symbolList.size() > 1) {
	    	cmbxSymbol.addItem(new ComboBoxStrItem("AllAsOneSingleResult", L.t("All - as one single result")));
	    }
	    
		for (String symbol : symbolList) {
			if (!symbol.contains("Balance") && !symbol.contains("Portfolio"))
				cmbxSymbol.addItem(symbol);
		}
		
		// With keys such as only "Portfolio", the filter leaves the combo empty, so the combined
		// entry is added as the sole choice.
		if (cmbxSymbol.getItemCount() == 0) {
			cmbxSymbol.addItem(new ComboBoxStrItem("AllAsOneSingleResult", L.t("All - as one single result")));
		}
	}

	private void initComponents() 
	{
		// The outer panel and the Grouping panel position children by absolute bounds, while the
		// General panel uses GroupLayout.
		setLayout(null);
		
		JPanel panel = new JPanel();
		panel.setBorder(JTBorderFactory.createTitleBorder(L.t("Grouping")));
		panel.setBounds(262, 11, 420, 138);
		add(panel);
		
		JLabel lblNewLabel_3 = new JLabel(L.t("Load as"));
		lblNewLabel_3.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblNewLabel_3.setBounds(17, 31, 67, 14);
		
		rdbtnPortfolio = new JRadioButton(L.t("Portfolio"));
		rdbtnPortfolio.setBounds(63, 27, 98, 23);
		rdbtnPortfolio.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		
		JLabel lblRecognizedBy = new JLabel(L.t("Recognized by:"));
		lblRecognizedBy.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblRecognizedBy.setBounds(86, 53, 86, 14);
				
		chckbxSymbol = new JCheckBox(L.t("Symbol"));
		chckbxSymbol.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		chckbxSymbol.setSelected(true);
		chckbxSymbol.setBounds(167, 49, 67, 23);
		
		chckbxComment = new JCheckBox(L.t("Comment"));
		chckbxComment.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		chckbxComment.setBounds(236, 49, 78, 23);
		
		rdbtnSingleResult = new JRadioButton(L.t("Single result"));
		rdbtnSingleResult.setBounds(63, 74, 118, 23);
		rdbtnSingleResult.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		panel.setLayout(null);
		panel.add(lblNewLabel_3);
		panel.add(rdbtnPortfolio);
		panel.add(lblRecognizedBy);
		panel.add(chckbxSymbol);
		panel.add(chckbxComment);
		panel.add(rdbtnSingleResult);
		
		JLabel lblNewLabel_1 = new JLabel(L.t("Choose symbol")+":");
		lblNewLabel_1.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblNewLabel_1.setBounds(86, 100, 89, 14);
		panel.add(lblNewLabel_1);
		
		cmbxSymbol = new JComboBox();
		cmbxSymbol.setBounds(175, 97, 184, 20);
		panel.add(cmbxSymbol);
		cmbxSymbol.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
	
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(JTBorderFactory.createTitleBorder(L.t("General")));
		panel_1.setBounds(10, 11, 242, 138);
		add(panel_1);
		
		chckbxAddCommissionswapTo = new JCheckBox(L.t("Include commission/swap in P/L"));
		chckbxAddCommissionswapTo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		chckbxAddCommissionswapTo.setSelected(true);
		
		JLabel lblNewLabel_2 = new JLabel(L.t("Initial deposit")+":");
		lblNewLabel_2.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
				
		initialDepositSpinner = new JSpinner();
		initialDepositSpinner.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		// The deposit has a minimum of 1, no maximum and a step of 1000; values are Doubles, which
		// loadSettings and saveLastSettings rely on when casting.
		initialDepositSpinner.setModel(new SpinnerNumberModel(new Double(10000), new Double(1), null, new Double(1000)));
		
		JLabel lblCommissionswap = new JLabel(L.t("Commission/Swap"));
		lblCommissionswap.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		
		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel_1.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_1.createSequentialGroup()
							.addComponent(lblNewLabel_2, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(initialDepositSpinner, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
						.addComponent(chckbxAddCommissionswapTo, GroupLayout.PREFERRED_SIZE, 218, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblCommissionswap, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(189, Short.MAX_VALUE))
		);
		gl_panel_1.setVerticalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_panel_1.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblCommissionswap)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(chckbxAddCommissionswapTo)
					.addGap(18)
					.addGroup(gl_panel_1.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblNewLabel_2)
						.addComponent(initialDepositSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap())
		);
		panel_1.setLayout(gl_panel_1);
		
		JLabel lblNewLabel = new JLabel(L.t("Please check the symbols table below, and if necesary edit the recognized symbol point value or tick size."));
		lblNewLabel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblNewLabel.setBounds(10, 160, 668, 14);
		add(lblNewLabel);
				
		// The ButtonGroup makes the two load modes exclusive; Portfolio starts selected until
		// enableFields or the restored settings change it.
		ButtonGroup rbg = new ButtonGroup();
		rbg.add(rdbtnPortfolio);
		rbg.add(rdbtnSingleResult);
		rdbtnPortfolio.setSelected(true);
		
		// This checkbox must exist before the constructor calls enableFields and loadLastSettings,
		// which both read it.
		chckbxMagicNumber = new JCheckBox(L.t("Magic number"));
		chckbxMagicNumber.setBounds(316, 49, 98, 23);
		chckbxMagicNumber.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		panel.add(chckbxMagicNumber);
		
        // Seeds the deposit from the Portfolio result's own settings, with 10000 as the fallback;
        // loadLastSettings may overwrite it later.
        SQSettings set = result.getResult("Portfolio").getSettings();
        initialDepositSpinner.setValue(set.getDouble("InitialDeposit", 10000));
	}
}
