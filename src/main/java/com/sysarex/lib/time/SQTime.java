package com.sysarex.lib.time;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A point in time kept in milliseconds. The int constructor takes seconds, the long one
 * milliseconds.
 */
public class SQTime implements Serializable {

	private static final long serialVersionUID = 1L;

	private long millis;

	/** Now. */
	public SQTime() {
		millis = System.currentTimeMillis();
	}

	public SQTime(int seconds) {
		millis = seconds * 1000L;
	}

	public SQTime(long millis) {
		this.millis = millis;
	}

	public void set(long millis) {
		this.millis = millis;
	}

	public long getMilis() {
		return millis;
	}

	/** Time in seconds. */
	public int getDateTime() {
		return (int) (millis / 1000);
	}

	/** Midnight of this time's day, in milliseconds. */
	public long getDateInMs() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public void addDays(int days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.add(Calendar.DAY_OF_MONTH, days);
		millis = c.getTimeInMillis();
	}

	/** For example "2017.08.29". */
	public String toDateString() {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(millis));
	}

	/** For example "2017.08.29 11:30". */
	public static String toDateMinuteString(long millis) {
		return new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(millis));
	}

	/**
	 * Report times carry no zone: they are read and shown in UTC, which has no daylight-saving
	 * gaps that would shift or reject them.
	 */
	public static void setDefaultTimeZone() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}
}
