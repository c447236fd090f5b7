package com.sysarex.licenses;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Properties;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Licence of the application. A licence code, read from the licence file or entered by the user
 * (an online licence), is valid only when the licence server accepts it for the product and this
 * computer's hardware id.
 */
public class SQLicenser {

	public static final Logger Log = LoggerFactory.getLogger("SQLicenser");

	/** licence type of the free version */
	private static final int LICENSE_FREE = 1;

	private static SQLicenser instance = null;

	private String product;
	private String licenceFilePath;

	private boolean verified = false;
	private String licenseCode = null;
	private String owner = null;
	private String email = null;
	private int licenseType = 0;
	private String message = null;

	public static synchronized SQLicenser getInstance() {
		if (instance == null) {
			instance = new SQLicenser();
		}
		return instance;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setLicenceFilePath(String licenceFilePath) {
		this.licenceFilePath = licenceFilePath;
	}

	public boolean licenseFileExists() {
		return new File(licenceFilePath).exists();
	}

	/**
	 * Verifies the licence code held in the licence file.
	 */
	public void verifyLicenseFromFile() throws Exception {
		verify(SQUtils.fileToString(new File(licenceFilePath)).trim());
	}

	/**
	 * Verifies a licence code with the licence server; an accepted code is stored in the settings
	 * as the online licence, read at the next start.
	 */
	public void verifyLicenseOnline(String code) {
		verify(code.trim());

		if (verified) {
			MainApp.getDb().setSetting("eaa_online_license", licenseCode);
		}
	}

	/**
	 * Asks the licence server again about the licence verified before.
	 * 
	 * @return true when the licence is still valid
	 */
	public boolean verifyAgain() {
		if (verified) {
			verify(licenseCode);
		}
		return verified;
	}

	private synchronized void verify(String code) {
		resetLicense();
		licenseCode = code;

		try {
			Properties answer = LicenseServer.verify(product, code, getHardwareID());
			message = answer.getProperty("message");
			verified = "valid".equals(answer.getProperty("status"));

			if (verified) {
				owner = answer.getProperty("owner");
				email = answer.getProperty("email");
				licenseType = Integer.parseInt(answer.getProperty("type"));
			}
		} catch (Exception e) {
			Log.error("Exc.", e);
			message = e.getMessage();
		}

		Log.info("License " + (verified ? "verified." : "refused: " + message));
	}

	public void removeLicenseFile() {
		new File(licenceFilePath).delete();
	}

	/**
	 * Forgets the licence verified before.
	 */
	public synchronized void resetLicense() {
		verified = false;
		licenseCode = null;
		owner = null;
		email = null;
		licenseType = 0;
		message = null;
	}

	public boolean licenseVerified() {
		return verified;
	}

	public boolean isItFreeVersion() {
		return verified && licenseType == LICENSE_FREE;
	}

	public boolean isPersonalized() {
		return verified && owner != null && !owner.isEmpty();
	}

	public String getLicenseCode() {
		return licenseCode;
	}

	public String getLicenseOwner() {
		return owner;
	}

	public String getEmail() {
		return email;
	}

	public int getLicenseType() {
		return licenseType;
	}

	/**
	 * @return the licence server's message about the last verified code
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return id of this computer sent to the licence server: a hash of its MAC address and disk
	 *         serial number, as XXXX-XXXX-XXXX-XXXX
	 */
	public String getHardwareID() {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((getMACaddress() + "|" + getDiskSN()).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				if (i > 0 && i % 2 == 0) {
					sb.append('-');
				}
				sb.append(String.format("%02X", hash[i]));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return serial number of the volume holding the data folder, "" where the system does not
	 *         tell it
	 */
	public String getDiskSN() {
		try {
			return String.valueOf(Files.getFileStore(Paths.get(MainApp.getDataPath())).getAttribute("volume:vsn"));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * @return MAC address of the first network interface that has one, "" when none has
	 */
	public String getMACaddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (!ni.isLoopback() && mac != null && mac.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						sb.append(sb.length() > 0 ? "-" : "").append(String.format("%02X", b));
					}
					return sb.toString();
				}
			}
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
		return "";
	}

	/**
	 * @return id of this installation, made on first use and kept in the settings
	 */
	public String getUniqID() {
		String id = MainApp.getDb().getSetting("uniq_id");
		if (id == null) {
			id = UUID.randomUUID().toString();
			MainApp.getDb().setSetting("uniq_id", id);
		}
		return id;
	}

	/**
	 * @return time (ms) of the first use of this installation, kept in the settings
	 */
	public long getDateID() {
		String date = MainApp.getDb().getSetting("date_id");
		if (date == null) {
			date = String.valueOf(System.currentTimeMillis());
			MainApp.getDb().setSetting("date_id", date);
		}
		return Long.parseLong(date);
	}
}
