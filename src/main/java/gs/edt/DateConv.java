/*
 * Command-line converter between EDT values and ordinary dates. main reads options, then either
 * parses an EDT string with EDTDate, fills a missing year or day from the current GMT date,
 * converts milliticks to milliseconds and prints a Date through a DateFormat, or takes a date
 * parsed with a DateFormat (or the current time), converts its milliseconds to milliticks and
 * prints it through EDTFormat. USAGE and FORMATS are the help texts it prints.
 */
package gs.edt;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DateConv // to convert from date to edt, and vice versa
{
	/**
	 * A fixed zero-offset zone, so the year and day filled into a truncated EDT come from GMT
	 * rather than the local zone.
	 */
	private static final TimeZone GMT = new SimpleTimeZone(0, "GMT");

	private static final String USAGE =
	  "DateCalc [-h | [[-e <EDT> | -d <date>] [+output_format] [-input_format]]\n"
	+ "	EDT	is a EDT date\n"
	+ "	date	is a local formatted date\n"
	+ "	output_format	is the desired output format.  The default value\n"
	+ "		depends on the input data.  If EDT is supplied, the output will\n"
	+ "		be in the form of a date string formatted for your locale.\n"
	+ "		If the input is a date string, the output will be formatted\n"
	+ "		in CCYY-DDD+TTT.TTT format.\n"
	+ "	input_format	is the supplied input format of the date string.\n"
	+ "		This option is ignored if EDT is supplied.  The default value\n"
	+ "		is a full date string formatted for your locale.\n"
	+ "	-h	Show the format structures\n";
		
	private static final String FORMATS =
	  "For EDT formats, use the standard *CCYY-DDD+TTT.FFF\n"
	+ "formats; you may truncate either from left or from right, as long as\n"
	+ "there is at least one symbol in the date.\n"
	+ "NOTE THAT IF YOU TRUNCATE YOUR EDT INPUT YOU MAY NOT BE ABLE TO\n"
	+ "CONVERT TO A LOCALE DATE ACCURATELY.  Similarly,\n"
	+ "if any date information is missing, you may not receive an accurate EDT\n"
	+ "time.  If any elements are missing, DateCalc attempts to do its best by\n"
	+ "filling the missing items with the current (as in NOW) elements.\n"
	+ "In the case of EDT, do not specify the input format.  Upper case\n"
	+ "symbols mean:\n"
	+ "	CC	Century (19, in 1999)\n"
	+ "	YY	Year (99, in 1999)\n"
	+ "	DDD	Day of the year (1-365, pad with 0)\n"
	+ "	TTT	Ticks (thousandths of a day)\n"
	+ "	FFF	fractional Ticks (tenthousandths through millionths of a day)\n"
	
	+ "The punctuations mean:\n"
	+ "	*	Year\n"
	+ "	-	Day\n"
	+ "	+	at (tick)\n"
	+ "	.	point\n"
	+ "\n"

	+ "For date formats, use the following symbols:\n"
	+ "Symbol   Meaning                 Presentation        Example\n"
	+ "------   -------                 ------------        -------\n"
	+ "G        era designator          (Text)              AD\n"
	+ "y        year                    (Number)            1996\n"
	+ "M        month in year           (Text & Number)     July & 07\n"
	+ "d        day in month            (Number)            10\n"
	+ "h        hour in am/pm (1~12)    (Number)            12\n"
	+ "H        hour in day (0~23)      (Number)            0\n"
	+ "m        minute in hour          (Number)            30\n"
	+ "s        second in minute        (Number)            55\n"
	+ "S        millisecond             (Number)            978\n"
	+ "E        day in week             (Text)              Tuesday\n"
	+ "D        day in year             (Number)            189\n"
	+ "F        day of week in month    (Number)            2 (2nd Wed in July)\n"
	+ "w        week in year            (Number)            27\n"
	+ "W        week in month           (Number)            2\n"
	+ "a        am/pm marker            (Text)              PM\n"
	+ "k        hour in day (1~24)      (Number)            24\n"
	+ "K        hour in am/pm (0~11)    (Number)            0\n"
	+ "z        time zone               (Text)              Pacific Standard Time\n"
	+ "'        escape for text         (Delimiter)\n"
	+ "''       single quote            (Literal)           '\n"
	+ "\n"
	+ "As examples:\n"
	+ "Format Pattern                         Result\n"
	+ "--------------                         -------\n"
	+ "\"yyyy.MM.dd G 'at' hh:mm:ss z\"    ->>  1996.07.10 AD at 15:08:56 PDT\n"
	+ "\"EEE, MMM d, ''yy\"                ->>  Wed, July 10, '96\n"
	+ "\"h:mm a\"                          ->>  12:08 PM\n"
	+ "\"hh 'o''clock' a, zzzz\"           ->>  12 o'clock PM, Pacific Daylight Time\n"
	+ "\"K:mm a, z\"                       ->>  0:00 PM, PST\n"
	+ "\"yyyyy.MMMMM.dd GGG hh:mm aaa\"    ->>  1996.July.10 AD 12:08 PM";

	/**
	 * Exits with status 1 on missing arguments and 0 after -h; a bad date string only prints a
	 * message and returns normally.
	 */
	public static void main(String[] args)
	{
		if (args.length < 1)
		{
			System.out.println("Not enough arguments");
			System.out.println(USAGE);
			System.exit(1);
		}
		
		// -h is recognised only as the first argument; anywhere later the loop below reads it as
		// the input format "h".
		if (args[0].equals("-h"))
		{
			System.out.println(FORMATS);
			System.exit(0);
		}
		
		String edt = null;
		String inp = null;
		String out = null;

		boolean convert_to_edt = false;

		// Options that take a value consume the next argument; a trailing -e or -d has none.
		for(int i=0;i<args.length;i++)
		{
			// Checked before the branches below so args[++i] never reads past the end of the
			// array.
			if ((args[i].equals("-e") || args[i].equals("-d")) && i + 1 == args.length)
			{
				System.out.println("No supplied date");
				System.out.println(USAGE);
				System.exit(1);
			}
			// -e and -d are tested first, so any other argument starting with '-' becomes the
			// input format, one starting with '+' the output format, and anything else is ignored;
			// only -e sets convert_to_edt, selecting the EDT-to-date branch.
			if (args[i].equals("-e"))
			{
				convert_to_edt	= true;
				edt				= args[++i];
			}
			else
				if (args[i].equals("-d"))
					edt	= args[++i];
			else
				if (args[i].startsWith("+"))
					out	= args[i].substring(1);
			else
				if (args[i].startsWith("-"))
					inp	= args[i].substring(1);
		}
		
		// With neither a date nor an output format there is nothing to do; an output format alone
		// formats the current time in the else branch.
		if (edt == null && out == null)
		{
			System.out.println("No supplied date");
			System.out.println(USAGE);
			System.exit(1);
		}

		// The locale's default format; sdf shares this instance unless -e comes with an output
		// pattern, and a custom input pattern replaces only in, which is used only for -d values.
		DateFormat in	= DateFormat.getInstance();
		DateFormat sdf	= in;
		
		// set the input date format or default to locale
		if (inp != null)
			in = new SimpleDateFormat(inp);
		
		// set up the output format
		if (out != null && convert_to_edt)
			sdf = new SimpleDateFormat(out);
			
		try
		{
			if (convert_to_edt)
			{
				EDTDate d = new EDTDate(edt);
				// A negative count means the parsed EDT lacks year, day or ticks; for example, an
				// EDT given without a year takes the current GMT year, and the completed value is
				// printed before the date.
				if (d.getMilliticksSinceEpoch() < 0)
				{
					Calendar cal = new GregorianCalendar(GMT);
					if (d.getYear() < 0)
						d.setYear(cal.get(Calendar.YEAR));
					if (d.getDay() < 0)
						d.setDay(cal.get(Calendar.DAY_OF_YEAR));
					// Missing ticks become 0, the start of the day.
					if (d.getTicks() < 0)
						d.setTicks(0);
					System.out.println(d);
				}

				// A day is 1,000,000 milliticks and 86,400,000 milliseconds, so one millitick is
				// 86.4 ms; 500,000 milliticks (noon of 1 January 1970) give 43,200,000 ms.
				Date date = new Date(EDT.milliticksToMilliseconds(d.getMilliticksSinceEpoch()));

				System.out.println(sdf.format(date));
			}
			else
			{
				Date d;
				if (edt == null)
					d = new Date();
				else
					d = in.parse(edt);
				
				// The reverse conversion; with no output pattern out is null and EDTFormat falls
				// back to its default "*-+.".
				EDTDate edt_date = new EDTDate(EDT.millisecondsToMilliticks(d.getTime()));
				EDTFormat format = new EDTFormat(out);
				System.out.println(format.format(edt_date));
			}
		}
		catch(ParseException e)
		{
			// Only in.parse throws ParseException in this block, so this reports a -d value that
			// does not match the input format.
			System.out.println("Bad date format: "+e.getMessage());
		}
	}
}
