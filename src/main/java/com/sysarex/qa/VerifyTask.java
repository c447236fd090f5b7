package com.sysarex.qa;

import com.sysarex.licenses.SQLicenser;

import java.awt.EventQueue;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Periodic licence re-check run by the application's timer. When the licence server no longer
 * accepts the licence, the licence panel of the About dialog is opened; the application exits
 * when no valid licence is entered there.
 */
public class VerifyTask extends TimerTask {

	public static final Logger Log = LoggerFactory.getLogger("VerifyTask");

	private final QAMainApp app;

	public VerifyTask(QAMainApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		if (SQLicenser.getInstance().verifyAgain()) {
			return;
		}

		Log.info("License is not valid anymore.");

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				app._openAboutDialog(true);

				if (!SQLicenser.getInstance().licenseVerified()) {
					Log.info("No valid license found. Exit application.");
					System.exit(0);
				}
			}
		});
	}
}
