package com.sysarex.lib.utils;

import com.sysarex.lib.language.L;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers: XML attributes, files, numbers, dialogs.
 */
public class SQUtils {

	public static final Logger Log = LoggerFactory.getLogger("SQUtils");

	// ---- XML attributes: a missing attribute gives the default ----

	public static int getInt(Element el, String attr, int defaultValue) {
		String v = el.getAttributeValue(attr);
		return v == null ? defaultValue : Integer.parseInt(v.trim());
	}

	public static long getLong(Element el, String attr, long defaultValue) {
		String v = el.getAttributeValue(attr);
		return v == null ? defaultValue : Long.parseLong(v.trim());
	}

	public static byte getByte(Element el, String attr, int defaultValue) {
		String v = el.getAttributeValue(attr);
		return v == null ? (byte) defaultValue : Byte.parseByte(v.trim());
	}

	/** Reads an int and narrows it to a byte. */
	public static byte getByteFromInt(Element el, String attr, int defaultValue) {
		return (byte) getInt(el, attr, defaultValue);
	}

	public static short getShort(Element el, String attr, int defaultValue) {
		String v = el.getAttributeValue(attr);
		return v == null ? (short) defaultValue : Short.parseShort(v.trim());
	}

	/** Reads an int and narrows it to a short. */
	public static short getShortFromInt(Element el, String attr, int defaultValue) {
		return (short) getInt(el, attr, defaultValue);
	}

	public static float getFloat(Element el, String attr, float defaultValue) {
		String v = el.getAttributeValue(attr);
		return v == null ? defaultValue : Float.parseFloat(v.trim());
	}

	/** "true" or "1" is true. */
	public static boolean getBool(Element el, String attr, boolean defaultValue) {
		String v = el.getAttributeValue(attr);
		return v == null ? defaultValue : v.trim().equalsIgnoreCase("true") || v.trim().equals("1");
	}

	// ---- files ----

	public static String fileToString(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public static void stringToFile(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** "report.htm" → "report" */
	public static String stripExtension(String fileName) {
		int pos = fileName.lastIndexOf('.');
		return pos > 0 ? fileName.substring(0, pos) : fileName;
	}

	/** "C:/reports/report.htm" → "htm"; "" when the file name has none. */
	public static String getExtension(String fileName) {
		String name = new File(fileName).getName();
		int pos = name.lastIndexOf('.');
		return pos >= 0 ? name.substring(pos + 1) : "";
	}

	/** Whether a file can be written in the folder; the test file temp.txt is deleted afterwards. */
	public static boolean checkWorkDirectoryIsWritable(String path) {
		File f = new File(path, "temp.txt");
		try (FileWriter w = new FileWriter(f)) {
			w.write("test");
		} catch (IOException e) {
			Log.error("Write test failed", e);
			return false;
		}
		f.delete();
		return true;
	}

	// ---- numbers ----

	/**
	 * A number as reports write it: spaces are ignored, a decimal comma is read as a point and,
	 * when both occur, commas are thousands separators. Throws NumberFormatException otherwise.
	 */
	public static double parseDoubleStr(String s) {
		String v = s.trim().replace(" ", "");
		v = v.contains(".") ? v.replace(",", "") : v.replace(',', '.');
		return Double.parseDouble(v);
	}

	/** An order size; a sell written as a negative size gives its absolute value. */
	public static double parseOrderSize(String s) {
		return Math.abs(parseDoubleStr(s));
	}

	/** Rounds half up to the given decimals. */
	public static double round(double value, int decimals) {
		if (Double.isNaN(value) || Double.isInfinite(value)) return value;
		return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/** The value with the given decimals and a decimal point, e.g. "1234.57". */
	public static String toDoubleString(double value, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", value);
	}

	/** Joins the non-empty inputs with "_". */
	public static String joinStrings(String[] inputs) {
		ArrayList<String> parts = new ArrayList<>();
		for (String s : inputs) {
			if (s != null && !s.isEmpty()) parts.add(s);
		}
		return String.join("_", parts);
	}

	// ---- GUI ----

	public static void showExceptionDialog(String message, String title) {
		Log.error(title + ": " + message);
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
	}

	/** Opens the URL in the browser; where the desktop can't browse, shows it in a message. */
	public static void openUrlInDefaultWebBrowser(String url, Component parent) {
		String address = url.contains("://") ? url : "http://" + url;
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(address));
				return;
			}
		} catch (Exception e) {
			Log.error("Cannot open browser. Exc.", e);
		}
		JOptionPane.showMessageDialog(parent, L.t("Please open this address in your web browser:") + "\n" + address);
	}

	/** The menu of the menu bar with the given text, or null. */
	public static JMenu getMenuByName(JMenuBar menuBar, String name) {
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			JMenu menu = menuBar.getMenu(i);
			if (menu != null && name.equals(menu.getText())) return menu;
		}
		return null;
	}
}
