package com.dormenia.datagraph;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

/**
 * The app's tables: experiment (its settings), data (its dated points) and options (its date
 * range). Experiment 1 starts with GraphFragment's own defaults.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context)
	{ super(context, "datagraph.db", null, 1); }

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("create table experiment (_id integer primary key autoincrement, name text, "
				+ "unit text, graphMax integer, graphMin integer, color integer, showDot integer)");
		db.execSQL("create table data (_id integer primary key autoincrement, experimentId integer, "
				+ "date text, data real, note text)");
		// Unset dates are "", never NULL: GraphFragment calls equals on them.
		db.execSQL("create table options (experimentId integer, useDates integer, "
				+ "beginDate text not null default '', endDate text not null default '')");
		db.execSQL("insert into experiment values (?, ?, ?, ?, ?, ?, ?)",
				new Object[]{1, "Untitled", "", 10, 0, Color.RED, 1});
		db.execSQL("insert into options (experimentId, useDates) values (?, ?)", new Object[]{1, 0});
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
