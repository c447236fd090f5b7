/*
 * Modal dialog with two tabs, About and License, built once in the constructor from the current
 * state of SQLicenser. setMode picks the tab shown, and verifyCode is the License tab's Verify
 * action. The About tab's labels are filled only at construction, so a code verified later does
 * not change them while the dialog stays open.
 */
package com.sysarex.qa.windows;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.licenses.SQLicenser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * About dialog: the program, its version, the licence owner and type and the hardware id. Its
 * licence panel (mode 30) takes a licence code and sends it to the licence server.
 */
public class AboutDialog extends JDialog {

	/**
	 * setMode compares against this value; any other mode shows the About tab.
	 */
	private static final int MODE_LICENSE = 30;

	private final JTabbedPane tabs = new JTabbedPane();
	/**
	 * Five rows and forty columns; line wrap is turned on below so a long code stays readable.
	 */
	private final JTextArea txtCode = new JTextArea(5, 40);
	/**
	 * A single space rather than no text keeps the label's height before any message is set.
	 */
	private final JLabel lblResult = new JLabel(" ");

	public AboutDialog(Frame owner) {
		// Modal: the caller's setVisible(true) returns only once the dialog is closed.
		super(owner, L.t("About QA"), true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		SQLicenser licenser = SQLicenser.getInstance();

		JPanel about = new JPanel(new GridLayout(0, 1, 0, 6));
		about.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		about.add(new JLabel("QA"));
		about.add(new JLabel(L.t("Version") + ": " + MainApp.printAppVersion()));
		// The owner is shown only for a verified licence, otherwise a dash.
		about.add(new JLabel(L.t("Licensed to") + ": " + (licenser.licenseVerified() ? licenser.getLicenseOwner() : "-")));
		// No license when unverified, otherwise Free or Pro by isItFreeVersion.
		about.add(new JLabel(L.t("License type") + ": " + (!licenser.licenseVerified() ? L.t("No license") : licenser.isItFreeVersion() ? L.t("Free") : L.t("Pro"))));
		about.add(new JLabel(L.t("Hardware ID") + ": " + licenser.getHardwareID()));
		tabs.addTab(L.t("About"), about);

		JPanel license = new JPanel(new BorderLayout(0, 8));
		license.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		// The hardware id is repeated here so it is in view while the code is entered.
		license.add(new JLabel("<html>" + L.t("Enter your license code and press Verify.") + "<br>" + L.t("Hardware ID") + ": " + licenser.getHardwareID() + "</html>"), BorderLayout.NORTH);
		txtCode.setLineWrap(true);
		license.add(new JScrollPane(txtCode), BorderLayout.CENTER);

		JPanel bottom = new JPanel(new BorderLayout());
		lblResult.setForeground(Color.red);
		bottom.add(lblResult, BorderLayout.CENTER);
		JButton btnVerify = new JButton(L.t("Verify"));
		btnVerify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				verifyCode();
			}
		});
		bottom.add(btnVerify, BorderLayout.EAST);
		license.add(bottom, BorderLayout.SOUTH);
		tabs.addTab(L.t("License"), license);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnClose = new JButton(L.t("Close"));
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(btnClose);

		// The tabs are added in this order, About at index 0 and License at index 1, which setMode
		// relies on.
		add(tabs, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		// Sizes the dialog to its contents; verifyCode packs again when the message grows.
		pack();
	}

	/**
	 * Selects the panel shown; 30 is the licence panel.
	 */
	public void setMode(int mode) {
		// e.g. 30 selects index 1 (License); 0 or any other value selects index 0 (About).
		tabs.setSelectedIndex(mode == MODE_LICENSE ? 1 : 0);
	}

	/**
	 * Sends the entered code to the licence server; an accepted code closes the dialog, a refused
	 * one shows the server's message.
	 */
	private void verifyCode() {
		SQLicenser licenser = SQLicenser.getInstance();
		// The outcome is read back through licenseVerified, not from this call.
		licenser.verifyLicenseOnline(txtCode.getText());

		if (licenser.licenseVerified()) {
			// On success the dialog closes; the Close button also closes it, but without any
			// check.
			dispose();
		} else {
			// HTML puts the server's message on its own line, and pack again lets the longer label
			// fit.
			lblResult.setText("<html>" + L.t("License was refused") + ":<br>" + licenser.getMessage() + "</html>");
			pack();
		}
	}
}
