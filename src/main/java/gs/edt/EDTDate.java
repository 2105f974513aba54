package gs.edt;

import java.util.Date;
import java.util.Hashtable;

/**
 * Holds year, day and ticks, any of which may be absent (read as -1), together with the cached
 * millitick value once all three are known.
 */
public class EDTDate
{
	private Hashtable _items		= new Hashtable();

	private static final String YEAR		= "*";
	private static final String DAY			= "-";
	private static final String TICKS		= "+";

	/**
	 * Stays -1 until year, day and ticks have all been set.
	 */
	private long _milliticks	= -1;

	public EDTDate(String date)
	{
		parse(date);
	}

	public EDTDate(long milliticks)
	{
		setMilliticksSinceEpoch(milliticks);
	}

	public EDTDate()
	{
		// the current number of ticks
		setMilliticksSinceEpoch(EDT.millisecondsToMilliticks((new Date()).getTime()));
	}
	
	public static void main(String[] args)
	{
		EDTDate d = new EDTDate(args[0]);
		System.out.print(d);
		System.out.println("\t"+d.getMilliticksSinceEpoch());
	}
	
	public void setYear(int i)
	{
		set(YEAR, i);
		check();
	}

	public void setDay(int i)
	{
		set(DAY, i);
		check();
	}

	public void setTicks(double i)
	{
		_items.put(TICKS, new Double(i));
		check();
	}

	public void addTicks(double t)
	{
		setTicks(getTicks() + t);
		check();
	}

	private void check()
	{
		if ((_items.get(YEAR) != null &&
			_items.get(DAY) != null &&
			_items.get(TICKS) != null))
		{_milliticks = getMilliticksSinceEpoch(getYear(), getDay(), getTicks());}
	}
	
	private void set(String symbol, int val)
	{
		_items.put(symbol, new Integer(val));
	}
	
	public int getYear()	{
					Object o = _items.get(YEAR);
					if (o == null) return -1;
					return ((Integer)o).intValue();
				}
	public int getDay()		{
					Object o = _items.get(DAY);
					if (o == null) return -1;
					return ((Integer)o).intValue();
				}
	public double getTicks(){
					Object o = _items.get(TICKS);
					if (o == null) return -1;
					return ((Double)o).doubleValue();
				}

	public long getMilliticksSinceEpoch()
	{
		// A cached value of 0 is not returned here and is recomputed from the fields instead.
		if (_milliticks > 0)
		return _milliticks;
		
		if ((_items.get(YEAR) != null &&
			 _items.get(DAY) != null &&
			 _items.get(TICKS) != null))
		{
			return getMilliticksSinceEpoch(getYear(), getDay(), getTicks());
		}
		
		return -1;
	}
	
	public static long getMilliticksSinceEpoch(int Y, int J, double T)
	{
		// Day count since 1970 plus one day for every leap year from 1972, less one for each before
		// 1970. For example, Y=1973 gives 365*3 + 1 = 1096.
		long M = (long) ((365 * (Y - 1970)) +	// 1970 isn't a leap year
						  Math.floorDiv(Y - 1969, 4)); // 1969 is so anything divisible by
										// 4 after that point will be one extra
		M += (J - 1); // don't forget the difference between zero and one based
		
		// Ticks are thousandths of a day, so days*1000 + T is in ticks, and times 1000 is
		// milliticks.
		return (long) (((1000 * M) + T) * 1000);
	}

	public void setMilliticksSinceEpoch(long milliticks)
	{
		_milliticks = milliticks;
		setYear(EDT.getYear(milliticks));
		setDay(EDT.getDay(milliticks));
		setTicks(EDT.getTicks(milliticks));
	}
	
	public void parse(String edt)
	{
		// Symbols must appear in this order; each field can be given only after the ones before
		// it.
		char[] ch	= new char[] {'*', '-', '+', '.'}; // define the order
		int pos		= 0;
		char c = ch[pos];
		
		for (int i=0;i<edt.length();i++)
		{
			char d = edt.charAt(i);
			
			// A leading number with no symbol is given the field that comes before its following
			// separator. For example, "99-123" reads 99 as the year.
			if (Character.isDigit(d) && i == 0)
			{
				int j = 0;
				try
				{
					while (Character.isDigit(edt.charAt(j)))
						j++;
				}
				catch (IndexOutOfBoundsException e)
				{
					System.err.println(	"BAD DATE FORMAT!\n"+
										"I need at least one symbol.");
					System.exit(1);
				}
					
				switch (edt.charAt(j))
				{
					case '-': d = '*'; break;
					case '+': d = '-'; break;
					case '.': d = '+'; break;
					
					default:
						System.err.println(	"BAD DATE FORMAT!\n"+
											"I don't recognize the symbol '"+
											edt.charAt(j));
						System.exit(1);
				}
				
				// Re-examines this position with the substituted symbol.
				i--;
			}
			
			if (! Character.isDigit(d))
			{
				if (d == c)
				{
					int num = getNum(edt.substring(i+1));
					i++;
					switch (d)
					{
						case '*':
							setYear(num);
							break;
						case '-':
							setDay(num);
							break;
						case '+':
						case '.':
							// the rest of the string is the ticks
							setTicks((new Double(edt.substring(i))).doubleValue());
							i = edt.length();
							break;
					}
				}
				else
				{
					// The expected symbol was not found, so move on to the next field in the order
					// and retry this same character; at -1 the next pass puts in the symbol for a
					// leading number again.
					if (i > -1)
						i--;
					pos++;
					if (pos < ch.length)
						c = ch[pos];
					else
					{
						System.out.println("Format error!");
						System.exit(1);
					}
				}
			}
		}
	}
		
	private int getNum(String str)
	{
		int i;
		int num = 0;
		
		for (i=0;i<str.length() && Character.isDigit(str.charAt(i));i++)
			num = num * 10 +
					(Integer.valueOf((new Character(str.charAt(i))).toString())).intValue();
		
		return num;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		append(sb, YEAR, getYear());
		append(sb, DAY, getDay());
		append(sb, TICKS, getTicks());
		
		return sb.toString();
	}
	
	/**
	 * -1 marks an absent field, which is left out of the output.
	 */
	private final void append(StringBuffer s, String symbol, double data)
	{
		if (data != -1)
		{
			s.append(symbol);
			s.append(data);
		}
	}
	
	private final void append(StringBuffer s, String symbol, int data)
	{
		if (data != -1)
		{
			s.append(symbol);
			s.append(data);
		}
	}
}
