/*
 * Stand-in for the outside BPM REST client library's Utils: the two date helpers this project calls.
 */
package bpm.rest.utils;

import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Utils {

	/*
	 * Parses an ISO 8601 timestamp with its offset, such as 2026-12-20T09:00:00Z
	 */
	public static Calendar parseTimestamp ( String timestamp ) {
		return GregorianCalendar.from ( ZonedDateTime.parse ( timestamp ) );
	}

	/*
	 * A readable date string in the calendar's own time zone
	 */
	public static String convertToDateString ( Calendar calendar ) {
		SimpleDateFormat format = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss z" );
		format.setTimeZone ( calendar.getTimeZone ( ) );
		return format.format ( calendar.getTime ( ) );
	}
}
