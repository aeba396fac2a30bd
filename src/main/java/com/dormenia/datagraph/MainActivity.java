/*
 * Lists and graphs the data points of the graph's current experiment, in two pager tabs, and
 * stores what the EditDataPoint and EditExperiment activities send back. onCreate opens the
 * database, gives the list an empty cursor adapter that showData fills, and pages the two
 * fragments. showData and useSettings both key their queries on graph.experimentId.
 * onActivityResult sends experiment returns to useSettings and data returns to saveDataPoint,
 * which writes the row, refreshes the list and redraws the graph if its tab is current. The
 * database stays open until onDestroy, which first drops the list's cursor.
 */
package com.dormenia.datagraph;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/** The start: Add and Settings buttons over two tabs, the data points' list and their graph. */
public class MainActivity extends FragmentActivity {

	/**
	 * These are request codes. onActivityResult treats any return carrying EDIT_EXPERIMENT as
	 * settings to apply, whatever its result code.
	 */
	static final int EDIT_DATA = 0;
	static final int EDIT_EXPERIMENT = 1;

	SQLiteDatabase db;
	/**
	 * After a restart, onAttachFragment may swap this instance for the restored one.
	 */
	ListFragment list = new DataList();
	// The graph has to stay the second tab: the first one shown gets setUserVisibleHint(true)
	// before its view exists.
	GraphFragment graph = new GraphFragment();
	ViewPager pager;

	/** Tab 1: the data points in date order. A click opens the row in EditDataPoint. */
	public static class DataList extends ListFragment {
		@Override
		public void onListItemClick(ListView l, View v, int position, long id)
		{
			// A cursor adapter's item is its cursor moved to this row, with columns in showData's
			// order: 0 _id, 1 date, 2 data, 3 note.
			Cursor row = (Cursor) l.getItemAtPosition(position);
			Intent intent = new Intent(getActivity(), EditDataPoint.class);
			intent.putExtra("mode", "Edit");
			// The row's _id. saveDataPoint updates that row when it comes back, instead of
			// inserting a new one.
			intent.putExtra("dataId", id);
			intent.putExtra("date", row.getString(1));
			intent.putExtra("data", row.getDouble(2));
			intent.putExtra("note", row.getString(3));
			// Started from the activity, so the result reaches MainActivity.onActivityResult
			// rather than the fragment.
			getActivity().startActivityForResult(intent, EDIT_DATA);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		db = new DatabaseHelper(this).getWritableDatabase();
		// The adapter starts with no cursor, which showData supplies. The date and data columns
		// fill the two lines of each row.
		list.setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
				new String[]{"date", "data"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
		showData();

		pager = (ViewPager) findViewById(R.id.pager);
		// getItem hands out the same two fields each time: position 0 is the list and 1 is the
		// graph.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount()
			{ return 2; }

			@Override
			public Fragment getItem(int position)
			{ return position == 0 ? list : graph; }
		});
	}

	/** Fragments restored after a restart take the place of the new ones. */
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Any fragment that is not a GraphFragment is cast to ListFragment.
		if(fragment instanceof GraphFragment)
			graph = (GraphFragment) fragment;
		else
			list = (ListFragment) fragment;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((SimpleCursorAdapter) list.getListAdapter()).changeCursor(null);
		db.close();
	}

	/**
	 * Replaces and closes the list's old cursor. The date column sorts as text, which is date
	 * order for zero-padded yyyy-MM-dd values.
	 */
	void showData()
	{
		((SimpleCursorAdapter) list.getListAdapter()).changeCursor(db.rawQuery(
				"select _id, date, data, note from data where experimentId = ? order by date",
				new String[]{"" + graph.experimentId}));
	}

	public void add(View view)
	{
		Intent intent = new Intent(this, EditDataPoint.class);
		intent.putExtra("mode", "Add");
		startActivityForResult(intent, EDIT_DATA);
	}

	public void settings(View view)
	{ startActivityForResult(new Intent(this, EditExperiment.class), EDIT_EXPERIMENT); }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Settings are reapplied on any return from EditExperiment. A data point is saved only on
		// RESULT_OK, so Cancel stores nothing.
		if(requestCode == EDIT_EXPERIMENT)
			useSettings();
		else if(resultCode == RESULT_OK)
			saveDataPoint(data);
	}

	/** A dataId of 0 is a new point, any other updates that row. */
	void saveDataPoint(Intent data)
	{
		ContentValues values = new ContentValues();
		values.put("experimentId", data.getIntExtra("experimentId", 1));
		values.put("date", data.getStringExtra("date"));
		values.put("data", data.getDoubleExtra("datapoint", 0.0));
		values.put("note", data.getStringExtra("note"));
		// An Add result has no dataId, so it reads as 0 and inserts. An Edit result carries the
		// row's _id and updates it.
		long dataId = data.getLongExtra("dataId", 0);
		if(dataId == 0)
			db.insert("data", null, values);
		else
			db.update("data", values, "_id = ?", new String[]{"" + dataId});
		showData();
		// The graph is rebuilt here only when its tab is the current page.
		if(pager.getCurrentItem() == 1)
			graph.initGraph();
	}

	/** Copies EditExperiment's settings into the tables that GraphFragment reads, then into it. */
	void useSettings()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Settings always go to the experiment the graph currently shows.
		String id = "" + graph.experimentId;
		String name = preferences.getString("name", "Untitled");
		String unit = preferences.getString("unit", "");
		int color = preferences.getInt("colorpick", Color.RED);
		boolean showDot = preferences.getBoolean("dot", true);

		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("unit", unit);
		// The bounds arrive as preference strings in integer columns. SQLite's integer affinity
		// stores numeric text such as "90" as the number 90.
		values.put("graphMax", preferences.getString("graphMax", "10"));
		values.put("graphMin", preferences.getString("graphMin", "0"));
		values.put("color", color);
		values.put("showDot", showDot ? 1 : 0);
		db.update("experiment", values, "_id = ?", new String[]{id});

		values = new ContentValues();
		values.put("useDates", preferences.getBoolean("range", false) ? 1 : 0);
		values.put("beginDate", preferences.getString("beginDate", ""));
		values.put("endDate", preferences.getString("endDate", ""));
		// Only the options row for this experiment changes; no row is inserted here.
		db.update("options", values, "experimentId = ?", new String[]{id});

		graph.setUnit(unit);
		graph.setColor(color);
		graph.setShowDot(showDot);
		// The bounds are read back as GraphFragment.onCreateView reads them, as whole numbers.
		Cursor cursor = db.rawQuery("select graphMin, graphMax from experiment where _id = ?",
				new String[]{id});
		cursor.moveToFirst();
		// Builds the title from the name, or from the name followed by the unit in brackets:
		// "Weight" and "kg" give "Weight(kg)".
		graph.initGraphMinMax(cursor.getInt(0), cursor.getInt(1),
				unit.length() == 0 ? name : name + "(" + unit + ")");
		cursor.close();
	}
}
