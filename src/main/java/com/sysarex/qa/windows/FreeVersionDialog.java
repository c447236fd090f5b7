/*
 * Modal notice with a two-line message and a Close button that disposes it; nothing else happens
 * when it closes.
 */
package com.sysarex.qa.windows;

import com.sysarex.lib.language.L;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Notice shown at start when the licence is one of the free version.
 */
public class FreeVersionDialog extends JDialog {

	public FreeVersionDialog(Frame owner) {
		// Modal: the caller waits until Close or the window's close box disposes it.
		super(owner, L.t("Free version"), true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// An HTML label so the two localized sentences sit on separate lines.
		JLabel lbl = new JLabel("<html>" + L.t("You are using the free version of QA.") + "<br>"
				+ L.t("The Pro version can be bought on our website.") + "</html>");
		lbl.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		add(lbl, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnClose = new JButton(L.t("Close"));
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(btnClose);
		add(buttons, BorderLayout.SOUTH);
		// Sizes the dialog to the label and the button row.
		pack();
	}
}
