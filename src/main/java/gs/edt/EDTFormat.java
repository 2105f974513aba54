package gs.edt;

import java.math.BigDecimal;

public class EDTFormat
{
	private String _format;

	public EDTFormat(String format)
	{
		_format = format;
		if (_format == null)
			_format = "*-+.";
	}
	
	public EDTFormat()
	{
		this(null);
	}
	
	/**
	 * The format string is interpreted one symbol at a time; unknown symbols are reported and
	 * skipped.
	 */
	public String format(EDTDate d)
	{
		StringBuffer s	= new StringBuffer();
		int dot_count	= 0;
		
		for (int i=0;i<_format.length();i++)
		{
			char symbol = _format.charAt(i);
			switch (symbol)
			{
				case '*' :
					append(s, symbol, d.getYear());
					break;
					
				case '-' :
					{
						int day = d.getDay();
						if (day > -1)
						{
							s.append(symbol);
							// Day and whole ticks are zero-padded to three digits. For example, 7
							// becomes "007".
							if (day < 100) s.append("0");
							if (day < 10) s.append("0");
							s.append(day);
						}
					}
					break;

				case '+' :
					{
						int ticks = (int) d.getTicks();
						if (ticks > -1)
						{
							s.append(symbol);
							if (ticks < 100) s.append("0");
							if (ticks < 10) s.append("0");
							s.append(ticks);
						}
					}					
					break;
					
				case '.' :
					// Each '.' appends one more fractional tick digit. For ticks 123.456, the
					// first dot adds 4 (1234-1230) and the second adds 5. Absent ticks add none.
					if (d.getTicks() == -1) break;
					dot_count++;
					if (dot_count == 1) s.append(symbol);
					
					// each dot adds the next decimal digit of the ticks
					int n = (int) Math.pow(10.0, (double) (dot_count - 1));
					int m = n * 10;
					
					// in the shortest decimal form of the ticks, as 0.29 times 100 is 28.999...
					BigDecimal ticks = BigDecimal.valueOf(d.getTicks());
					int higher = ticks.multiply(BigDecimal.valueOf(m)).intValue();
					int same = ticks.multiply(BigDecimal.valueOf(n)).intValue() * 10;
					
					s.append(higher - same);
					break;
									
				default:
					System.err.println("Bad formatting!");
			}
		}
		
		return s.toString();
	}
	
	private final void append(StringBuffer s, char symbol, int data)
	{
		if (data != -1)
		{
			s.append(symbol);
			s.append(data);
		}
	}
}
