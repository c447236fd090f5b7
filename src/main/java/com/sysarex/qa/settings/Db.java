package com.sysarex.qa.settings;

import com.sysarex.lib.app.MainApp;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings database: an embedded H2 database in the data folder (db/qa.mv.db) holding key/value
 * settings. The schema is created when the database is first opened.
 * 
 * Callers open it with _openDB and close it only when their call opened it. getSetting and
 * setSetting also work on a closed database: they open it for the one statement.
 */
public class Db {

	public static final Logger Log = LoggerFactory.getLogger("Db");

	/** how many times the database was opened in this run */
	public static int totalOpened = 0;

	private static Db instance = null;

	private final String url;
	private Connection conn = null;

	private Db(String url) {
		this.url = url;
	}

	/**
	 * Creates the database instance for the data folder of the application.
	 */
	public static void init() {
		instance = new Db("jdbc:h2:" + MainApp.getDataPath() + "db" + File.separator + "qa");
	}

	public static Db getInstance() {
		return instance;
	}

	/**
	 * Opens the database when it is not open yet.
	 * 
	 * @return true when this call opened it, false when it was already open
	 */
	public synchronized boolean _openDB() {
		if (conn != null) {
			return false;
		}

		try {
			conn = DriverManager.getConnection(url, "sa", "");
			try (Statement st = conn.createStatement()) {
				st.execute("CREATE TABLE IF NOT EXISTS settings (name VARCHAR(255) PRIMARY KEY, val VARCHAR)");
			}
			totalOpened++;
			return true;
		} catch (SQLException e) {
			conn = null;
			throw new RuntimeException("Cannot open the settings database " + url, e);
		}
	}

	/**
	 * Closes the database.
	 */
	public synchronized void _closeDB() {
		if (conn == null) {
			return;
		}

		try {
			conn.close();
		} catch (SQLException e) {
			Log.error("Exc.", e);
		}
		conn = null;
	}

	/**
	 * @return value of the setting or null when it is not stored
	 */
	public String getSetting(String key) {
		return getSetting(key, null);
	}

	/**
	 * @return value of the setting or defaultValue when it is not stored
	 */
	public synchronized String getSetting(String key, String defaultValue) {
		boolean opened = _openDB();
		try (PreparedStatement ps = conn.prepareStatement("SELECT val FROM settings WHERE name = ?")) {
			ps.setString(1, key);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : defaultValue;
			}
		} catch (SQLException e) {
			Log.error("Exc.", e);
			return defaultValue;
		} finally {
			if (opened) {
				_closeDB();
			}
		}
	}

	/**
	 * Stores the setting, replacing its former value.
	 */
	public synchronized void setSetting(String key, String value) {
		boolean opened = _openDB();
		try (PreparedStatement ps = conn.prepareStatement("MERGE INTO settings (name, val) KEY (name) VALUES (?, ?)")) {
			ps.setString(1, key);
			ps.setString(2, value);
			ps.executeUpdate();
		} catch (SQLException e) {
			Log.error("Exc.", e);
		} finally {
			if (opened) {
				_closeDB();
			}
		}
	}
}
