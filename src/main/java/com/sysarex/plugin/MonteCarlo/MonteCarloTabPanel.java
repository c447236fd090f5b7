package com.sysarex.plugin.MonteCarlo;

import javax.swing.JPanel;

/**
 * MonteCarloTabPanel
 * 	panel of a Monte Carlo tab
 */
public abstract class MonteCarloTabPanel extends JPanel {
}
