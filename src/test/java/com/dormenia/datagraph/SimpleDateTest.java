/*
 * Checks that SimpleDate reads unpadded year-month-day text, writes each style zero-padded, and
 * that each style and a java.util.Date read back to the same day.
 */
package com.dormenia.datagraph;

import static org.junit.Assert.assertEquals;

import com.dormenia.datagraph.SimpleDate.DateStyle;

import org.junit.Test;

import java.util.GregorianCalendar;

public class SimpleDateTest {

	@Test
	public void readsAndWritesEachStyle() {
		SimpleDate unpadded = new SimpleDate("2026-3-7");
		assertEquals("2026 3 7", unpadded.getYear() + " " + unpadded.getMonth() + " " + unpadded.getDay());
		assertEquals("03-07-2026 07-03-2026 2026-03-07", unpadded.getDate(DateStyle.US) + " "
				+ unpadded.getDate(DateStyle.UK) + " " + unpadded.getDate(DateStyle.YMD));
		// GregorianCalendar months are zero-based, so 2 is March, the month 3 read above.
		assertEquals(new GregorianCalendar(2026, 2, 7).getTime(), unpadded.getDate());

		for (String[] styled : new String[][]{{"2026-03-07", "YMD"}, {"03-07-2026", "US"}, {"07-03-2026", "UK"}})
			assertEquals("2026-03-07", new SimpleDate(styled[0], DateStyle.valueOf(styled[1])).getDate(DateStyle.YMD));
		assertEquals("2026-03-07", new SimpleDate(new GregorianCalendar(2026, 2, 7).getTime()).getDate(DateStyle.YMD));
	}
}
