package gs.edt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Scanner;
import java.util.TimeZone;

import org.junit.Test;

public class EDTTest
{
	/**
	 * Runs a tool's main in this JVM and returns what it printed.
	 */
	private static String out(Runnable main)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		// Restored in finally so a main that throws leaves System.out as it was for later tests.
		try { main.run(); }
		finally { System.setOut(old); }
		return buf.toString();
	}

	/**
	 * Runs DateConv as a user does, for the paths that exit, and returns its exit code and output.
	 */
	private static String exec(String... args) throws Exception
	{
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = "target/classes";
		cmd[3] = "gs.edt.DateConv";
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		// The \A delimiter reads the whole output as one token, before waitFor, so a full pipe
		// cannot stall the child.
		String text = new Scanner(in).useDelimiter("\\A").next();
		return p.waitFor() + " " + text;
	}

	@Test
	public void dateConvConvertsBothWays()
	{
		// A tick is a thousandth of a day, so noon is 500.0 ticks; 9 June 2002 is day 160.
		assertEquals("*2002-160+500.0\n", out(() -> DateConv.main(new String[] {
			"-d", "2002-06-09 12:00", "-yyyy-MM-dd HH:mm"})));
		// half a tick is 43.2 seconds
		assertEquals("2002-06-09 12:00:43\n", out(() -> DateConv.main(new String[] {
			"-e", "*2002-160+500.5", "+yyyy-MM-dd HH:mm:ss"})));
		// a truncated EDT is completed from this year (GMT) and printed first
		int year = new GregorianCalendar(TimeZone.getTimeZone("GMT")).get(Calendar.YEAR);
		String[] lines = out(() -> DateConv.main(new String[] {"-e", "-160", "+D HH:mm"})).split("\n");
		assertEquals("*" + year + "-160+0.0", lines[0]);
		assertEquals("160 00:00", lines[1]);
	}

	@Test
	public void dateConvHelpAndUsage() throws Exception
	{
		assertTrue(exec("-h").startsWith("0 For EDT formats"));
		assertTrue(exec().startsWith("1 Not enough arguments\nDateCalc [-h"));
		assertTrue(exec("-yyyy").startsWith("1 No supplied date\nDateCalc [-h"));
	}

	@Test
	public void edtMainPrintsTheDefaultForm()
	{
		String s = out(() -> EDT.main(new String[0]));
		assertTrue(s, s.matches("\\*\\d{4}-\\d{3}\\+\\d{3}\\.\\d\n"));
	}

	@Test
	public void parsesFullTruncatedAndBareNumberDates()
	{
		EDTDate d = new EDTDate("*2002-160+500.5");
		assertEquals(2002, d.getYear());
		assertEquals(160, d.getDay());
		assertEquals(500.5, d.getTicks(), 0);
		// 11847 days from 1970 to 2002-160, times a million milliticks a day, plus 500.5 ticks as
		// 500500.
		assertEquals(11847500500L, d.getMilliticksSinceEpoch());

		d = new EDTDate("-160");
		assertEquals(-1, d.getYear());
		assertEquals(160, d.getDay());
		// Without a year the date cannot be placed, so both the year and the epoch count read -1.
		assertEquals(-1, d.getMilliticksSinceEpoch());

		d = new EDTDate("2002-160+500");
		assertEquals("*2002-160+500.0", d.toString());

		// a bare number before a later field than the year
		d = new EDTDate("99+123");
		assertEquals("-99+123.0", d.toString());
	}

	@Test
	public void formatPadsAndAddsOneDigitPerDot()
	{
		EDTDate d = new EDTDate("*2002-7+5.25");
		assertEquals("*2002-007+005.25", new EDTFormat("*-+..").format(d));
		assertEquals("+005.2", new EDTFormat("+.").format(d));
		// 0.29 ticks is 0.2899... as a double
		assertEquals("+000.290", new EDTFormat("+...").format(new EDTDate(11847000290L)));
		// absent ticks have no fraction either
		assertEquals("*2002-160", new EDTFormat().format(new EDTDate("*2002-160")));
	}

	@Test
	public void yearAndDayMatchTheCalendarFrom1901Through2099()
	{
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		long day_ms = 86400000L;
		// 1970 minus 25202 days is 1901-01-01 GMT; the loop stops on the first day of 2100.
		for (long day = -25202; ; day++) // from 1901, before 1972 too
		{
			cal.setTimeInMillis(day * day_ms);
			int year = cal.get(Calendar.YEAR);
			if (year == 2100)
				break;
			int doy = cal.get(Calendar.DAY_OF_YEAR);
			// the first and last millisecond of the day, and one between
			long[] times = {0, Math.floorMod(day * 7919, day_ms), day_ms - 1};
			for (int i = 0; i < times.length; i++)
			{
				long m = EDT.millisecondsToMilliticks(day * day_ms + times[i]);
				assertEquals(day + "/" + i, year, EDT.getYear(m));
				assertEquals(day + "/" + i, doy, EDT.getDay(m));
			}
			// and back, as DateConv -e does
			assertEquals(day * day_ms,
				EDT.milliticksToMilliseconds(EDTDate.getMilliticksSinceEpoch(year, doy, 0)));
		}
	}

	@Test
	public void fractionalTicksAreKept()
	{
		long m = 11847500623L;
		assertEquals(m, new EDTDate(m).getMilliticksSinceEpoch(), 1);
		// Fractional digits are cut, not rounded: 456.789 ticks gives 456.7 and 456.0.
		assertEquals(456.7, EDT.getTicks(456789L, 1), 1e-9);
		assertEquals(456.0, EDT.getTicks(456789L, 0), 1e-9);
	}
}
