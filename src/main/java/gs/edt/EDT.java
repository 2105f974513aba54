package gs.edt;

/**
 * Static helpers that split a millitick count since 1970 into year, day of year and ticks,
 * counting from 1972, the first leap year after 1970.
 */
public class EDT
{
	public static void main(String[] args)
	{
		long milliseconds = System.currentTimeMillis();
		long milliticks = millisecondsToMilliticks(milliseconds);

		EDTFormat f = new EDTFormat(null);
		System.out.println(f.format(new EDTDate()));
	}

	// returns the number of days since 1972
	private final static int getDaysSince72(long milliticks)
	{
		// 1,000,000 milliticks per day. The 730 days of 1970 and 1971 are subtracted so the count
		// starts at 1972.
		int num_days =	(int) ((double) milliticks / (double) 1000000 -
								(double) (365 * 2));
		return num_days;
	}
	
	private final static boolean neg(long milliticks)
	{
		// True for instants before the start of 1972.
		return milliticks < (long)(365.0 * 2.0 * 1000000.0);
	}
	
	private final static int getYearsSince72(long milliticks)
	{
		int days = getDaysSince72(milliticks);
		int l_days = getLeapDaysSince72(milliticks);
		days -= l_days;

		// if the days are negative, we have to compensate
		// the int cast that was used to truncate, resulting
		// in an extra year difference
		int y = 0;

		// The cast truncates toward zero, so negative day counts are moved one more year back.
		if (days < 0)
			y = (int) ((double) days / (double) 365) - 1;
		else
			y = (int) ((double) days / (double) 365);
		
		return y;
	}

	private final static int getLeapDaysSince72(long milliticks)
	{
		// get the number of years since 1972
		double years = (double) getDaysSince72(milliticks) / (double) 365;

		// get the number of leap years since 1972
		int l_years = 0;

		// Every fourth year from 1972 is counted as a leap year; this count includes 1972 itself
		// once the instant is on or after 1972.
		if (neg(milliticks))
			l_years = (int) ((years - 1) / (double) 4);
		else
			l_years = (int) (((years - 1) / (double) 4) + 1);

		return l_years;
	}

	public static final int getYear(long milliticks)
	{
		return getYearsSince72(milliticks) + 1972;
	}

	public final static int getDay(long milliticks)
	{
		// number of days in the date is the number
		// of years * 365 plus the number of leap years
		int days = (getYearsSince72(milliticks) * 365) +
									getLeapDaysSince72(milliticks);
		int d = 0;
		if (neg(milliticks))
			d = getDaysSince72(milliticks) - days;
		else
			d = getDaysSince72(milliticks) - days + 1;

		return d;
	}

	public final static double getTicks(long milliticks, int sigdig)
	{
		if (sigdig > 16) // 16 are precision of a double
			sigdig = 16;
		double sig = Math.pow(10, sigdig);
		return getTicks(milliticks) * sig / sig;
	}
	
	/**
	 * The remainder within one day, in ticks from 0 up to 1000. Negative remainders are wrapped
	 * into that range.
	 */
	public final static double getTicks(long milliticks)
	{
		double ticks = (milliticks % 1000000) / (double) 1000;
		if (ticks < 0)
			ticks += 1000;
		return ticks;
	}

	public final static long millisecondsToMilliticks(long milliseconds)
	{
		return (long) ((double) milliseconds / 86.4);
	}

	public final static long milliticksToMilliseconds(long milliticks)
	{
		return (long) ((double) milliticks * 86.4);
	}
}
