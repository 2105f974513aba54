/*
 * Feeds line-based markup to MarkupParser and checks which events reach listeners registered for
 * one tag, for every tag (null), or for processing instructions. It also checks that removal stops
 * delivery and that malformed input throws.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;

public class MarkupParserTest
{
	/**
	 * The first character of each line selects its event. An A line after a start line adds an
	 * attribute, so the start event carries {id=1}. The blank line produces no event.
	 */
	private static final String DOC =
		"?pi data\n(doc\nAid 1\n-hello\n\n(item\n-x\n)item\n)doc\n";

	/**
	 * Writes every event it hears into a list.
	 */
	static class Log implements MarkupParser.Listener, Observer
	{
		/**
		 * Each entry reuses its input marker as a prefix, so one string shows the order of all
		 * events.
		 */
		List events = new ArrayList();
		public void startElement(String tag, HashMap attr) { events.add("(" + tag + attr); }
		public void endElement(String tag) { events.add(")" + tag); }
		public void text(String data) { events.add("-" + data); }
		public void update(Observable o, Object arg) { events.add("?" + arg); }
	}

	@Test
	public void firesEventsToTagAndAllTagListeners() throws Exception
	{
		MarkupParser p = new MarkupParser();
		Log doc = new Log();
		Log all = new Log();
		Log pi = new Log();
		p.addListener("doc", doc);
		p.addListener(null, all);
		p.addPIListener(pi);
		p.parse(new StringReader(DOC));
		assertEquals("[(doc{id=1}, -hello, )doc]", doc.events.toString());
		// Unlike the doc listener, the null listener also hears the nested item element and its
		// text.
		assertEquals("[(doc{id=1}, -hello, (item{}, -x, )item, )doc]", all.events.toString());
		assertEquals("[?pi data]", pi.events.toString());
	}

	@Test
	public void removedListenersHearNothing() throws Exception
	{
		MarkupParser p = new MarkupParser();
		Log log = new Log();
		p.addListener("doc", log);
		p.addListener(null, log);
		p.addPIListener(log);
		p.removeListener("doc", log);
		p.removeListener(null, log);
		p.removePIListener(log);
		p.parse(new StringReader(DOC));
		assertEquals(0, log.events.size());
	}

	@Test
	public void badMarkupThrows() throws Exception
	{
		// The first input closes a tag that is not open. The second has a line starting with x,
		// which is not a marker.
		String[] bad = {"(a\n)b\n", "(a\nx\n)a\n"};
		for (int i = 0; i < bad.length; i++)
		{
			try
			{
				new MarkupParser().parse(new StringReader(bad[i]));
				fail(bad[i]);
			}
			catch (Exception e)
			{
				assertEquals(true, e.getMessage().startsWith("Parse"));
			}
		}
	}
}
