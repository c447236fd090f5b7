package com.sysarex.core.gui.windows.common;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * JCommonPanel
 * 
 *	A panel shown in a modal dialog with OK and Cancel buttons: OK calls okPressed, which closes
 *	the dialog when it is done; Cancel closes it.
 */
public abstract class JCommonPanel extends JPanel {

	private JDialog dialog = null;

	public abstract void okPressed();

	/**
	 * The dialog holding this panel, created by the first call.
	 */
	public JDialog getDialog() {
		if (dialog != null)
			return dialog;

		dialog = new JDialog(MainApp.getFrame(), true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JButton btnOk = new JButton(L.t("OK"));
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okPressed();
			}
		});

		JButton btnCancel = new JButton(L.t("Cancel"));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOk);
		buttons.add(btnCancel);

		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(this, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();

		return dialog;
	}
}
