/*
 * Robolectric tests that drive MainActivity through its buttons, list row clicks, pager and
 * useSettings. run takes the activity main last started for a result, builds it from that intent,
 * lets the test act on it, then hands its result code and intent back to main, the same way saves
 * reach the database in the app. insert writes rows straight into main.db. text and listed flatten
 * cursors into "a|b;" strings for comparison, and toast texts show what the graph counted.
 */
package com.dormenia.datagraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CursorAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity main;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Running the main looper lets the pager's pending fragment transactions finish before any
		// test starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the activity that MainActivity started, lets the test act on it, hands its result back. */
	<T extends Activity> T run(Class<T> type, Consumer<T> action) {
		// Each call takes the next started intent, so each run handles one started activity, in
		// start order.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		action.accept(activity);
		// receiveResult calls main.onActivityResult with the request code the intent was started
		// with.
		shadowOf(main).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		return activity;
	}

	EditDataPoint enter(String value, int button) {
		main.findViewById(R.id.add).performClick();
		return run(EditDataPoint.class, edit -> {
			((EditText) edit.findViewById(R.id.dataPointView)).setText(value);
			((EditText) edit.findViewById(R.id.notesView)).setText("note " + value);
			edit.findViewById(button).performClick();
		});
	}

	static String text(Cursor rows) {
		String text = "";
		// moveToPosition returns false past the last row, which ends the loop, so an empty cursor
		// gives "". With columns a and b, each row adds "a|b;".
		for (int row = 0; rows.moveToPosition(row); row++)
			for (int i = 0; i < rows.getColumnCount(); i++)
				text += rows.getString(i) + (i + 1 < rows.getColumnCount() ? "|" : ";");
		return text;
	}

	String listed() {
		return text(((CursorAdapter) main.list.getListAdapter()).getCursor());
	}

	void insert(String date, double value) {
		// Rows inserted here get _id 1, 2, … in insert order, experiment 1 and note "n".
		main.db.execSQL("insert into data (experimentId, date, data, note) values (1, ?, ?, 'n')", new Object[]{date, value});
		main.showData();
	}

	static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks 2026-04-09 in the date picker that is showing; gives the date it opened on. */
	static String pick() {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker opened = picker.getDatePicker();
		// DatePicker months are zero-based, hence the +1. The result is unpadded, as in
		// "2026-3-7".
		String date = opened.getYear() + "-" + (opened.getMonth() + 1) + "-" + opened.getDayOfMonth();
		// Month 3 is April in this zero-based call.
		picker.updateDate(2026, 3, 9);
		// The positive button sends the date to the dialog's OnDateSetListener.
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		return date;
	}

	/** Opens the first row, sees its date shown as given, picks 2026-04-09 and shows it, enters the value. */
	void editFirstRow(String date, String picked, String value) {
		ListView list = main.list.getListView();
		// Clicking position 0 with its row id goes through DataList.onListItemClick.
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		run(EditDataPoint.class, edit -> {
			assertEquals("Edit " + date + " 2.5 n", edit.getTitle() + " " + shown(edit, R.id.dateView) + " "
					+ shown(edit, R.id.dataPointView) + " " + shown(edit, R.id.notesView));
			edit.findViewById(R.id.dateView).performClick();
			// The picker opens on the row's stored date, 2026-03-07.
			assertEquals("2026-3-7", pick());
			assertEquals(picked, shown(edit, R.id.dateView));
			((EditText) edit.findViewById(R.id.dataPointView)).setText(value);
			edit.findViewById(R.id.eventOK).performClick();
		});
	}

	void showGraph() {
		main.pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addedPointIsStoredAndListed() {
		assertEquals("Add", enter("4.5", R.id.eventOK).getTitle());
		enter("", R.id.eventOK);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// An empty value still saves and is read as 0. Its note is "note " with a trailing space.
		assertEquals("1|" + today + "|4.5|note 4.5;2|" + today + "|0|note ;", listed());
	}

	@Test
	public void clickedRowOpensEditorAndUpdatesThatRowWithPickedDate() {
		insert("2026-03-09", 8);
		insert("2026-03-07", 2.5);
		// The first row is the 2026-03-07 point, _id 2, because the list sorts by date. The editor
		// shows it as MM-dd-yyyy under the default date format.
		editFirstRow("03-07-2026", "04-09-2026", "3");
		assertEquals("1|2026-03-09|8|n;2|2026-04-09|3|n;", listed());

		// Only the displayed order changes to dd-MM-yyyy. The stored text stays yyyy-MM-dd, as the
		// next assertion checks.
		Settings.System.putString(main.getContentResolver(), Settings.System.DATE_FORMAT, "dd-MM-yyyy");
		// Puts row 2 back on 2026-03-07 and 2.5, so it sorts first and matches editFirstRow's
		// expected title.
		main.db.execSQL("update data set date = '2026-03-07', data = 2.5 where _id = 2");
		main.showData();
		editFirstRow("07-03-2026", "09-04-2026", "4");
		assertEquals("1|2026-03-09|8|n;2|2026-04-09|4|n;", listed());
	}

	@Test
	public void cancelSavesNothing() {
		// Cancel returns RESULT_CANCELED, which onActivityResult ignores.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(enter("5", R.id.eventCancel)).getResultCode());
		assertEquals("", listed());
	}

	@Test
	public void graphTabDrawsThePoints() {
		insert("2026-03-07", 2.5);
		insert("2026-03-09", 8);
		showGraph();
		assertTrue(main.graph.layout.getChildAt(0) instanceof GraphView);
		assertEquals("There are total 2 data points.", ShadowToast.getTextOfLatestToast());
		// The graph tab is current, so saveDataPoint rebuilds the graph and the count goes from 2
		// to 3.
		enter("4", R.id.eventOK);
		assertEquals("There are total 3 data points.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsReachTablesAndGraph() {
		insert("2026-03-07", 2.5);
		insert("2026-04-09", 8);
		main.findViewById(R.id.settings).performClick();
		run(EditExperiment.class, settings -> {
			assertEquals("Untitled", settings.getTitle());
			settings.namePref.setText("Weight");
			settings.unitPref.setText("kg");
			settings.maxPref.setText("90");
			settings.minPref.setText("60");
			// Writes the colour int straight into the preferences, without going through the
			// colour dialog.
			settings.colorPref.getEditor().putInt("colorpick", Color.BLUE).commit();
			settings.showDotPref.setChecked(false);
			settings.rangePref.setChecked(true);
			// Opens the start date picker, and pick sets it to 2026-04-09.
			settings.startDatePref.onClick();
			pick();
			assertEquals("Weight kg 2026-04-09", settings.namePref.getSummary() + " " + settings.unitPref.getSummary()
					+ " " + settings.startDatePref.getSummary());
		});
		// Joins the one experiment row with the one options row. The empty endDate ends the row as
		// "|;", and the bounds come back as the integers 90 and 60.
		assertEquals("Weight|kg|90|60|" + Color.BLUE + "|0|1|2026-04-09|;", text(main.db.rawQuery(
				"select name, unit, graphMax, graphMin, color, showDot, useDates, beginDate, endDate from experiment, options", null)));
		GraphFragment graph = main.graph;
		assertEquals("Weight(kg) 60.0 90.0 " + Color.BLUE + " false",
				graph.title + " " + graph.min + " " + graph.max + " " + graph.graphColor + " " + graph.drawPoints);
		// With the range on and only a start date, the 2026-03-07 point falls out and the
		// 2026-04-09 point remains.
		assertTrue(ShadowToast.showedToast("There is only 1 data point from 2026-04-09"));

		main.findViewById(R.id.settings).performClick();
		// Reopening settings shows the stored values; the unset end date's summary is "".
		run(EditExperiment.class, settings -> assertEquals("Weight 90 60 2026-04-09 ", settings.getTitle() + " "
				+ settings.maxPref.getSummary() + " " + settings.minPref.getSummary() + " " + settings.startDatePref.getSummary()
				+ " " + settings.endDatePref.getSummary()));
	}

	/**
	 * Sets the preferences directly and calls useSettings, as a return from EditExperiment would.
	 */
	String rangeToast(boolean range, String begin, String end) {
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("range", range)
				.putString("beginDate", begin).putString("endDate", end).commit();
		main.useSettings();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void dateRangeFiltersOnlyWhenSwitchedOn() {
		insert("2026-03-01", 1);
		insert("2026-03-10", 2);
		insert("2026-03-20", 3);
		// With the range off, the dates are ignored and all three points count.
		assertEquals("There are total 3 data points.", rangeToast(false, "2026-03-05", "2026-03-15"));
		// With only a begin date, 2026-03-10 and 2026-03-20 count.
		assertEquals("There are 2 data points from 2026-03-05", rangeToast(true, "2026-03-05", ""));
		// With only an end date, only 2026-03-01 counts.
		assertEquals("There is only 1 data point before 2026-03-05", rangeToast(true, "", "2026-03-05"));
		// Both ends are inclusive: 2026-03-01 and 2026-03-10 are both counted.
		assertEquals("There are 2 data points from 2026-03-01 to 2026-03-10", rangeToast(true, "2026-03-01", "2026-03-10"));
	}

	@Test
	public void allDataOutsideTheBoundsWarns() {
		insert("2026-03-07", 12);
		insert("2026-03-08", 15);
		showGraph();
		// Both values are above 10, so no point falls inside the default bounds of 0 and 10.
		assertEquals("Graph is not visible because the range is 0.0 and 10.0", ShadowToast.getTextOfLatestToast());
	}
}
