package com.dormenia.datagraph;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A calendar day: year, month (1-12) and day, read from and written as text in one of three
 * styles, MM-dd-yyyy (US), dd-MM-yyyy (UK) or yyyy-MM-dd (YMD).
 */
public class SimpleDate {

	public enum DateStyle {US, UK, YMD}

	int year;
	int month;
	int day;

	/** Reads year-month-day, zero-padded or not. */
	public SimpleDate(String date)
	{ this(date, DateStyle.YMD); }

	public SimpleDate(String date, DateStyle style)
	{
		String[] parts = date.split("-");
		int first = Integer.parseInt(parts[0]);
		int second = Integer.parseInt(parts[1]);
		int third = Integer.parseInt(parts[2]);
		year = style == DateStyle.YMD ? first : third;
		month = style == DateStyle.US ? first : second;
		day = style == DateStyle.YMD ? third : style == DateStyle.US ? second : first;
	}

	public SimpleDate(Date date)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getYear()
	{ return year; }

	public int getMonth()
	{ return month; }

	public int getDay()
	{ return day; }

	/** Midnight of this day in the local time zone. */
	public Date getDate()
	{ return new GregorianCalendar(year, month - 1, day).getTime(); }

	public String getDate(DateStyle style)
	{
		if(style == DateStyle.US)
			return String.format("%02d-%02d-%d", month, day, year);
		if(style == DateStyle.UK)
			return String.format("%02d-%02d-%d", day, month, year);
		return String.format("%d-%02d-%02d", year, month, day);
	}
}
