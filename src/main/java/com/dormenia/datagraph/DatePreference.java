package com.dormenia.datagraph;

import android.app.DatePickerDialog;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Date;

/**
 * A preference that picks a date in a DatePickerDialog and stores it as a yyyy-MM-dd String.
 */
public class DatePreference extends Preference implements DatePickerDialog.OnDateSetListener {

	public DatePreference(Context context, AttributeSet attrs)
	{ super(context, attrs); }

	/** The stored yyyy-MM-dd date, "" when none is set. */
	public String getText()
	{ return getPersistedString(""); }

	/** The picker opens on the stored date, or on today when none is set. */
	@Override
	protected void onClick()
	{
		SimpleDate sd = getText().equals("") ? new SimpleDate(new Date()) : new SimpleDate(getText());
		new DatePickerDialog(getContext(), this, sd.getYear(), sd.getMonth() - 1, sd.getDay()).show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		String date = new SimpleDate(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)
				.getDate(SimpleDate.DateStyle.YMD);
		if(callChangeListener(date))
			persistString(date);
	}
}
