package com.sysarex.plugin.MoneyManagement;

import javax.swing.JPanel;

/**
 * MoneyManagementTabPanel
 * 	panel of a money management tab
 */
public abstract class MoneyManagementTabPanel extends JPanel {
}
