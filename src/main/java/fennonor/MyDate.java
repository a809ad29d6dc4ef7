package fennonor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Manipulation des dates
 * 
 */
public final class MyDate {

	protected static long MSY = 86400*1000L; // millisecondes par jour

	private static SimpleDateFormat SDF;

	static int YEAR;
	static int MONTH;
	static int DAY;

	/** nb jours depuis 1.01.1970 */
	static long NBJOUR;

	static Calendar cal;

	static {
		SDF = new SimpleDateFormat("dd/MM/yyyy");
		SDF.setTimeZone(TimeZone.getDefault());
		cal = Calendar.getInstance(TimeZone.getDefault());
		Date d = new Date();
		YEAR = cal.get(Calendar.YEAR);
		MONTH = cal.get(Calendar.MONTH);
		DAY = cal.get(Calendar.DATE);
		// Whole days in UTC, rounded down and fixed when the class loads, so the value does not
		// advance while the program runs.
		NBJOUR = d.getTime()/MSY;
	}
	/**
	 * renvoie le numéro du jour à compter du 01.01.1970
	 */
	protected static long getToday() { return NBJOUR ; }

	/**
	 * extraction de l'année à compter du nombre de jour <code>n</code>
	 */
	protected static int getYear( long n ) {
		// Day n is taken at 00:00 UTC and read in the default zone through the shared cal.
		cal.setTime(new Date(n * MSY));
		return cal.get(Calendar.YEAR);
	}

	/**
	 * extraction du mois à compter du nombre de jour <code>n</code>
	 */
	protected static int getMonth( long n ) {
		cal.setTime(new Date(n * MSY));
		return cal.get(Calendar.MONTH);
	}

	/** retourne le n° du dernier jour du mois */
	protected static long finDuMois( long n ) {
		cal.setTime(new Date(n * MSY));
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		return cal.getTime().getTime()/MSY;
	}

	public static String date() { return date(0, (SimpleDateFormat) null); }

	public static String date( long time ) { return date(time, (SimpleDateFormat) null); }

	public static String date( String format ) { return date(0, format); }
	public static String date( long time, String format ) {
		SimpleDateFormat s = new SimpleDateFormat(format);
		s.setTimeZone(TimeZone.getDefault());
		return date(time, s);
	}

	public static String date( long time, SimpleDateFormat s ) {
		if (s == null) s = SDF;
		// A time of 0 means now, so the epoch itself cannot be formatted.
		cal.setTime(time != 0 ? new Date(time) : new Date());
		return s.format(cal.getTime());
	}

	/**
	 * convertir une date depuis le 01.01.1970 à partir d'un nombre de
	 * millisecondes, <b>en nombre de jour entier</b>
	 */
	public static long getNbjour( long n ) {
		return n/MSY;
	}
	/**
	 * <code>n</code> exprimé depuis le 01.01.1970 en nbre de jours,
	 * converti en millisecondes et décalé de 40 000 000 ms.
	 */
	public static long getDate( long n ) {
		// Moves the time 11 h 6 min 40 s past the start of the day.
		final long offset = 40000000L;
		return n * MSY + offset;
	}
	public static String getDateFromNbjour( long n ) {
		return date(n * MSY);
	}

	/**
	 * convertir une date écrite en format dd/MM/yyyy
	 * <b>en nombre de jour entier</b> depuis le 01.01.1970
	 */
	public static long getNbjour( String s ) {
		return makeDate(s)/MSY;
	}

	/**
	 * recherche et renvoie la date de la chaine <code>s</code> écrite
	 * en format dd/MM/yyyy.
	 */
	protected static long makeDate( String s ) {
		char[] chars = s.toCharArray();
		int i, j;
		j = i = 0;
		// Missing parts default to the date at class load. Each ++i below skips exactly one
		// separator character of any kind.
		int y = YEAR;
		int m = MONTH;
		int d = DAY;

		// recherche le jour
		j = i;
		while (i<chars.length && Character.isDigit(chars[i])) i++;
		if (i > j)
			d = Integer.parseInt(new String(chars, j, i-j));

		// recherche le mois
		j = ++i;
		while (i<chars.length && Character.isDigit(chars[i])) i++;
		if (i > j)
			m = Integer.parseInt(new String(chars, j, i-j))-1;

		// lecture de l'année
		j = ++i;
		while (i<chars.length && Character.isDigit(chars[i])) i++;
		if (i > j) {
			// Two-digit years from 0 to 49 go to the 2000s and 50 to 99 to the 1900s, so "5/3/24"
			// is 5 March 2024.
			y = Integer.parseInt(new String(chars, j, i-j));
			// changement de siècle automatique
			if (y < 100) {
				if (y < 50) y += 2000;
				else y += 1900;
			}
		}

		// Built in UTC so that dividing by MSY gives the exact day number. The calendar is
		// lenient, so "32/01/2024" becomes 1 February 2024.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(y, m, d);
		return cal.getTime().getTime();
	}
}
