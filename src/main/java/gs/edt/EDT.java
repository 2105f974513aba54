package gs.edt;

/**
 * Static helpers that split a millitick count since 1970 into year, day of year and ticks,
 * counting from 1972, the first leap year after 1970.
 */
public class EDT
{
	public static void main(String[] args)
	{
		EDTFormat f = new EDTFormat(null);
		System.out.println(f.format(new EDTDate()));
	}

	// returns the number of days since 1972
	private final static int getDaysSince72(long milliticks)
	{
		// 1,000,000 milliticks per day, floored so that instants before 1970 count back. The 730
		// days of 1970 and 1971 are subtracted so the count starts at 1972.
		int num_days =	(int) Math.floor((double) milliticks / (double) 1000000) -
								(365 * 2);
		return num_days;
	}
	
	private final static boolean isBefore72(long milliticks)
	{
		// True for instants before the start of 1972.
		return milliticks < (long)(365.0 * 2.0 * 1000000.0);
	}
	
	private final static int getYearsSince72(long milliticks)
	{
		// Each four years from 1972 hold 1461 days, the first of them a leap year of 366 days.
		int days = getDaysSince72(milliticks);
		int cycles = (int) Math.floor((double) days / (double) 1461);
		days -= cycles * 1461;

		// Day 0 gives -1 / 365, which the int division makes 0.
		return cycles * 4 + (days - 1) / 365;
	}

	private final static int getLeapDaysSince72(long milliticks)
	{
		// the leap days from 1972 to the start of the year, counted back before 1972
		int l_years = (int) Math.floor((getYearsSince72(milliticks) + 3) / (double) 4);

		// getDay adds one for the one-based day only from 1972 on, so before 1972 the one is
		// added here.
		if (isBefore72(milliticks))
			l_years -= 1;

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
		if (isBefore72(milliticks))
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
		return Math.floor(getTicks(milliticks) * sig) / sig;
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
		// In whole numbers, as a double division falls just short of many day boundaries.
		return Math.floorDiv(milliseconds * 10, 864);
	}

	public final static long milliticksToMilliseconds(long milliticks)
	{
		return (long) ((double) milliticks * 86.4);
	}
}
