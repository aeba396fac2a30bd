/*
 * Collects one data point (a date, a number and a note) in a dialog-themed screen and returns it
 * to the caller as result extras. onCreate reads the caller's extras and the system date format,
 * fills the fields, and attaches the date, cancel and OK listeners. The picked year, month and day
 * fields hold the chosen date, and the picker listener stores the month 1-based. The OK handler
 * formats those fields into the returned date string, while cancel returns RESULT_CANCELED with no
 * data.
 */
package com.dormenia.datagraph;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditDataPoint extends Activity {
	
	long dataId;
	/**
	 * "Add" selects add mode and any other value means editing an existing point; the launching
	 * intent must supply it because it is compared with equals.
	 */
	String mode;
	String date;
	int pickedYear;
	int pickedMonth;
	int pickedDay;
	/**
	 * Captured when the activity is created; gives the picker's starting date in add mode and the
	 * fallback when the shown text can't be read back.
	 */
	Calendar myCalendar = Calendar.getInstance();

	EditText dataPointView;
	EditText notesView;
	TextView dateTextView;
	String systemDateFormat;
	
	/**
	 * Chosen in onCreate from the system date format; decides both how dates are shown and which
	 * pattern reads the shown text back.
	 */
	SimpleDate.DateStyle dateStyle;

	DatePickerDialog.OnDateSetListener datePkr = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			pickedYear = year;
			// DatePicker months run 0 to 11, so the stored month is shifted to 1 to 12; the
			// picker's 2 is kept as 3.
			pickedMonth = monthOfYear + 1;
			pickedDay = dayOfMonth;
			
			// Builds an unpadded year-month-day string only so SimpleDate can reformat it for
			// display in the chosen style.
			SimpleDate sd = new SimpleDate(pickedYear + "-" + pickedMonth
					+ "-" + pickedDay);
			
			dateTextView.setText(sd.getDate(dateStyle));
			
			
		}
	};

	private View.OnClickListener dateClick = new View.OnClickListener() {
		public void onClick(View v) {

			int year = myCalendar.get(Calendar.YEAR);
			int month = myCalendar.get(Calendar.MONTH);
			int day = myCalendar.get(Calendar.DAY_OF_MONTH);

			// In add mode the picker opens on today's date, else on the text on screen if it can be
			// read back.
			if (mode.equals("Add")) {
				
				new DatePickerDialog(EditDataPoint.this, datePkr, year,
						month, day).show();
			} else {
				try {
					date = dateTextView.getText().toString();
					
					SimpleDateFormat formatter;
					
					// Parses with the same day/month order the text was displayed in, so the shown
					// text reads back to the same day and month.
					if(dateStyle == SimpleDate.DateStyle.US)
						formatter = new SimpleDateFormat("MM-dd-yyyy");
					else
						formatter = new SimpleDateFormat("dd-MM-yyyy");
					
					Date thedate = formatter.parse(date);

					SimpleDate sd = new SimpleDate(thedate);
					
					year = sd.getYear();
					// Turns the 1-based month back into the picker's 0-based month.
					month = sd.getMonth() - 1;
					day = sd.getDay();

				} catch (ParseException e) {
				}
			
				// If parsing failed, year, month and day still hold the calendar values read
				// above, so the picker opens on the activity's creation date.
				new DatePickerDialog(EditDataPoint.this, datePkr, year,
						month, day).show();
				
						
			}
			

		}
	};

	private View.OnClickListener dataCancel = new View.OnClickListener() {
		public void onClick(View v) {
			setResult(RESULT_CANCELED, null);
			finish();
		}
	};

	private View.OnClickListener eventOK = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			// The experiment id extra is fixed at 1; dataId is whatever the caller passed in, or 0
			// if it passed none.
			intent.putExtra("experimentId", 1);

			intent.putExtra("dataId", dataId);

			// Zero-pads month and day into year-month-day text, so month 3 and day 7 become 03 and
			// 07.
			String dateText = String.format("%d-%02d-%02d", pickedYear,
					pickedMonth, pickedDay);

			intent.putExtra("date", dateText);

			intent.putExtra("note", notesView.getText().toString());
			
			try{
			
			// Empty or non-numeric input makes parseDouble throw, and the point is returned as 0.0
			// instead.
			intent.putExtra("datapoint",
					Double.parseDouble(dataPointView.getText().toString()));
			}catch(Exception e)
			{
				intent.putExtra("datapoint", 0.0);
			}

			setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the dialog theme applies to
		// the inflated layout.
		this.setTheme(R.style.AppDialogTheme);
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.edit_datapoint);

		systemDateFormat = Settings.System.getString(getContentResolver(), 
				android.provider.Settings.System.DATE_FORMAT);
		
		// With no system date format, or any format other than the day-first one, the US style is
		// used.
		if(systemDateFormat == null)
		{
			dateStyle = SimpleDate.DateStyle.US;
		}
		else
		{
 
			if(systemDateFormat.equals("dd-MM-yyyy"))				
				dateStyle = SimpleDate.DateStyle.UK;
			else
				dateStyle = SimpleDate.DateStyle.US;
		}
		
		Intent intent = getIntent();
		dataId = intent.getLongExtra("dataId", 0);
		mode = intent.getStringExtra("mode");
		double data = intent.getDoubleExtra("data", 0.0);
		String note = intent.getStringExtra("note");
		date = intent.getStringExtra("date");

		Button cancelButton = (Button) findViewById(R.id.eventCancel);
		dateTextView = (TextView) findViewById(R.id.dateView);
		notesView = (EditText) findViewById(R.id.notesView);
		dataPointView = (EditText) findViewById(R.id.dataPointView);

		// Add mode starts from today's date and leaves the number and note fields as laid out.
		if (mode.equals("Add")) {
			setTitle(getString(R.string.add));
			SimpleDate sd = new SimpleDate(new Date());

			pickedMonth = sd.getMonth();
			pickedDay = sd.getDay();
			pickedYear = sd.getYear();

			dateTextView.setText(sd.getDate(dateStyle));
		} else {
			setTitle(getString(R.string.edit));
			// The incoming date is read in year-month-day style, then shown in the user's style;
			// the picked fields start from it, so OK returns the unchanged date if the picker is
			// never opened.
			SimpleDate sd = new SimpleDate(date, SimpleDate.DateStyle.YMD);
			pickedMonth = sd.getMonth();
			pickedDay = sd.getDay();
			pickedYear = sd.getYear();
			dateTextView.setText(sd.getDate(dateStyle));
			dataPointView.setText(Double
					.toString(data));
			notesView.setText(note);
		}

		cancelButton.setOnClickListener(dataCancel);
		dateTextView.setOnClickListener(dateClick);

		Button okButton = (Button) findViewById(R.id.eventOK);
		okButton.setOnClickListener(eventOK);

	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	void showToast(String s)
	{
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}

}
