package org.dornevia.access.remote.moby.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Turns the time segment that ends a registry LSID (e.g. 2008-03-11T10-22-05Z, in UTC) into the
 * text that Timestamp.valueOf reads. An empty or unreadable segment gives the epoch, as the
 * parsers do for a bad creation time.
 */
public class ConvertTime {

	public static String convertTime(String time) {
		SimpleDateFormat lsidFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss'Z'");
		lsidFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		lsidFormat.setLenient(false);
		try {
			return new Timestamp(lsidFormat.parse(time).getTime()).toString();
		} catch (ParseException e) {
			return new Timestamp(0).toString();
		} catch (NullPointerException e) {
			return new Timestamp(0).toString();
		}
	}
}
