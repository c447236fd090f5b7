package com.jidesoft.utils;

/**
 * Stand-in for JIDE's licence registration class Lm (commercial, not on Maven Central). The stand-in
 * components need no registration, so the call does nothing.
 */
public class Lm {

	public static void verifyLicense(String companyName, String projectName, String licenseKey) {
	}
}
