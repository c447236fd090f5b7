package com.sysarex.licenses;

import java.util.Properties;

/**
 * Stand-in for the vendor's licence server, which the real product asks over the network whether
 * a licence code (typed in or read from a licence file) is valid for a product and a computer.
 * The server's answer is a set of properties: status ("valid" or "refused"), message and, for a
 * valid licence, owner, email and type.
 * 
 * This stand-in refuses every code.
 */
public class LicenseServer {

	public static Properties verify(String product, String licenseCode, String hardwareId) {
		Properties answer = new Properties();
		answer.setProperty("status", "refused");
		answer.setProperty("message", "The license code is not valid for this product.");
		return answer;
	}
}
