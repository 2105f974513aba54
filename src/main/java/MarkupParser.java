/*
 * Turns line-oriented markup into callbacks: each line's first character marks a start tag '(',
 * end tag ')', attribute 'A', text '-' or processing instruction '?', and the rest of the line is
 * its data. parse keeps the open element in cur_tag and enclosing ones on a stack, and sends
 * events to listeners registered under that element's name and under the " " key, which a null tag
 * selects. Processing instructions go to Observers from addPIListener.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observer;
import java.util.Stack;

public class MarkupParser
{
	/**
	 * Maps a tag name to its list of Listener objects; the key " " holds listeners for every
	 * element.
	 */
	private HashMap _listeners		= new HashMap();
	private ArrayList _pi_listeners	= new ArrayList();

	public void parse(Reader f) throws IOException, Exception
	{
		BufferedReader in;
		
		if (f instanceof BufferedReader)
			in = (BufferedReader)f;
		else
			in = new BufferedReader(f);
		
		// for start tag
		HashMap attr	= null;
		// for keeping the enclosing tags
		String cur_tag	= null;
		Stack tag_stack	= new Stack();

		// for holding the current listeners
		ArrayList cur_listeners	= null;
		// Looked up once per call, so only a list that existed under " " when parsing began
		// receives events.
		ArrayList all_listeners	= (ArrayList)_listeners.get(" ");
		
		// the tag or text data
		String data	= "";
		String line	= null;
		int n		= 0;
		
		while((line = in.readLine()) != null)
		{
			n++;

			// An empty line leaves data unchanged; such lines are skipped just below.
			if (line.length() > 0)
				data = line.substring(1);

			// don't bother with empty lines
			if (line.trim().length() == 0)
				continue;
			
			// fire the start tag
			if (line.charAt(0) != 'A' && attr != null)
			{
				// fire cur element start events
				if (cur_tag != null)
				{
					// Start events wait for the first non-attribute line so listeners get the
					// complete map; "(p", "Aid 7", "-hi" fires startElement("p", {id=7}) just
					// before the text.
					if (all_listeners != null)
						for (Iterator i = all_listeners.iterator(); i.hasNext();)
							((Listener)i.next()).startElement(cur_tag, attr);

					if (cur_listeners != null)
						for (Iterator i = cur_listeners.iterator(); i.hasNext();)
							((Listener)i.next()).startElement(cur_tag, attr);
				}
					
				// Cleared so the same start event does not fire again on the next line.
				attr = null;
			}
			
			switch (line.charAt(0))
			{
				case '(': // start tag
					attr = new HashMap();

					// Pushed so the matching end tag can restore the enclosing element and its
					// listeners.
					if (cur_tag != null)
						tag_stack.push(cur_tag);
					
					cur_tag = data;
					// the listeners of this tag, if any
					cur_listeners = (ArrayList)_listeners.get(cur_tag);
					
					break;
					
				case ')': // end tag
					// An end tag must name the innermost open element; any other name stops
					// parsing with the line number.
					if (data.equals(cur_tag))
					{
						// fire cur element end events
						if (all_listeners != null)
							for (Iterator i = all_listeners.iterator(); i.hasNext();)
								((Listener)i.next()).endElement(cur_tag);
						if (cur_listeners != null)
							for (Iterator i = cur_listeners.iterator(); i.hasNext();)
								((Listener)i.next()).endElement(cur_tag);
					
						cur_listeners = null;
						cur_tag = null;

						// look for listeners on this element
						if (tag_stack.size() > 0)
						{
							cur_tag			= (String)tag_stack.pop();
							cur_listeners	= (ArrayList)_listeners.get(cur_tag);
						}
					}
					else
						throw new Exception(	"Parse error at line ["+n+"]\n"+
												"Expected end tag '"+cur_tag+"' but got end tag '"+data+"'\n"+
												"Line: '"+line+"'");
					break;

				case '-': // text data
					// fire text data for the element
					if (all_listeners != null)
						for (Iterator i = all_listeners.iterator(); i.hasNext();)
							((Listener)i.next()).text(data);

					// Text reaches only listeners of the innermost open element, not of enclosing
					// ones.
					if (cur_listeners != null)
						for (Iterator i = cur_listeners.iterator(); i.hasNext();)
							((Listener)i.next()).text(data);
					
					break;

				case 'A': // attr
					{
						// The name runs to the first space and the value is the rest, so values
						// may contain spaces.
						int i = data.indexOf(" ");
						String key = data.substring(0,i);
						String val = data.substring(i+1);
						
						attr.put(key, val);
					}
					break;

				case '?': // pi
					for (Iterator i = _pi_listeners.iterator(); i.hasNext();)
						((Observer)i.next()).update(null, data);
					break;
					
				default:
					// Any other first character, including leading whitespace, stops parsing.
					throw new Exception(	"Parse exception at line ["+n+"]\n"+
											"Bad markup\n"+
											"Line: '"+line+"'");
			}
		}
	}

	public void addListener(String tag, Listener listener)
	{
		if (tag == null) tag = " ";
		
		ArrayList listeners = (ArrayList)_listeners.get(tag);
		
		if (listeners == null)
		{
			listeners = new ArrayList();
			_listeners.put(tag, listeners);
		}
		
		// Registering the same listener twice for one tag keeps one entry.
		if (! listeners.contains(listener))
			listeners.add(listener);
	}

	public void addPIListener(Observer listener)
	{
		if (! _pi_listeners.contains(listener))
			_pi_listeners.add(listener);
	}

	public void removePIListener(Object listener)
	{
		_pi_listeners.remove(listener);
	}

	public void removeListener(String tag, Object listener)
	{
		// A null tag removes a listener for all elements, filed under " " by addListener.
		if (tag == null) tag = " ";

		ArrayList listeners = (ArrayList)_listeners.get(tag);
		if (listeners != null)
			listeners.remove(listener);
	}
	
	public interface Listener
	{
		public void startElement(String tag, HashMap attr);
		public void endElement(String tag);
		public void text(String data);
	}
}
