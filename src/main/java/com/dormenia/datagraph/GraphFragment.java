/*
 * Draws a line graph of one experiment's data points, read from the app's SQLite database, inside
 * a fragment. onCreateView opens the database and loads the experiment's title, unit, y-axis
 * bounds, color and dot setting, and the setters let the owner override these. initGraph runs when
 * the fragment becomes visible or when initGraphMinMax is called. It reads the date-range options,
 * queries matching points ordered by date, reports the count in a toast, and replaces the layout's
 * contents with a new graph. The experiment id must be set before onCreateView, since the
 * experiment query uses it.
 */
package com.dormenia.datagraph;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jjoe64.graphview.CustomLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class GraphFragment extends Fragment {

	/**
	 * Opened in onCreateView and closed in onDestroyView; initGraph needs it open.
	 */
	SQLiteDatabase db;
	/**
	 * Shared by every query in this class, and each query closes it when done.
	 */
	Cursor cursor;

	String title = "Untitled";
	String unit = "";

	/**
	 * Y-axis bounds, replaced from the experiment row in onCreateView or by initGraphMinMax.
	 */
	double max = 10;
	double min = 0;
	int graphColor = Color.RED;
	boolean drawPoints = true;
	long experimentId = 1;
	
	LinearLayout layout;
	Context context;
	SharedPreferences preferences;
	
	/**
	 * Filled by optionsUsed from the options table before each data query.
	 */
	boolean bHasRange = false;
	String sBeginDate = "";
	String sEndDate = "";
	
	  void showToast(String s)
		{
			Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
		}
	 
 	public void setExperimentId(long id)
	{ experimentId = id;}
	
	public void setColor(int color)
	{ graphColor = color;}
	
	public void setShowDot(boolean bShowDot)
	{drawPoints = bShowDot;}
	
	/**
	 * Converts a stored date string through SimpleDate into epoch milliseconds, which become the
	 * point's x value.
	 */
	GraphViewData setDateAndData(String date, double value)
	{
		SimpleDate sd = new SimpleDate(date);
		Date d = sd.getDate();
		return new GraphViewData(d.getTime(), value);
	}
	
	public void setTitle(String title)
	{this.title = title; }
	
	public void setUnit(String unit)
	{this.unit = unit; }
	
	/**
	 * Sorts arr in place and compares its extremes with the axis bounds. It returns false only
	 * when every value lies above max or every value lies below min: with min 0, max 10 and values
	 * 12 and 15, minData 12 is above 10, so the result is false. Callers must pass at least one
	 * value, since arr[0] is read.
	 */
	private boolean checkRange(double[] arr)
	{
		Arrays.sort(arr);
		double minData = arr[0];
		double maxData = arr[arr.length - 1];
		if(minData > max || maxData < min)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Sets the bounds and title, then redraws at once with them.
	 */
	public void initGraphMinMax(double min, double max, String title)
	{
		this.min = min;
		this.max = max;
		this.title = title;
		initGraph();
	}
	private void optionsUsed()
	{
		String sql = "select useDates, beginDate, endDate from options " ;
		String whereClause = "where experimentId = " + experimentId; 
		
		sql = sql + whereClause;
		cursor = db.rawQuery(sql, null); 
		
		cursor.getCount();

		// If several options rows match, the last one read wins; with none, the range flag and
		// both dates keep their earlier values.
		while (cursor.moveToNext()) {
			int iUseDates = cursor.getInt(0);
			// useDates 0 switches the range off; any other value switches it on.
			if(iUseDates == 0)
			{
				bHasRange = false;
			}
			else
			{
				bHasRange = true;
			}
			
			sBeginDate = cursor.getString(1);
			sEndDate  = cursor.getString(2);
		}
		cursor.close();
	}

	public void initGraph() {

		String sql = "select date, data, note from data ";

		String whereClause = "where experimentId = " + experimentId;
		String[] args = null;
		
		optionsUsed();
		boolean bHasBeginEnd = false;
		boolean bHasBeginOnly = false;
		boolean bHasEndOnly = false;
		
		// Picks the clause from which dates are non-empty: end only gives date <= end, begin only
		// gives date >= begin, and both give a closed range. The dates are bound as arguments and
		// compared as stored.
		if(!sBeginDate.equals("") || !sEndDate.equals(""))
		{
			if(sBeginDate.equals("") && !sEndDate.equals(""))
			{
				bHasEndOnly = true;
				whereClause += " and (date <= ?)";
				args = new String[]{sEndDate};
			}
			else if(!sBeginDate.equals("") && sEndDate.equals(""))
			{
				bHasBeginOnly = true;
				whereClause += " and (date >= ?)";
				args = new String[]{sBeginDate};
			}
			else
			{
				bHasBeginEnd = true;
				whereClause += " and (date >= ? and date <= ?)";
				args = new String[]{sBeginDate, sEndDate};
			}
		}
		
		// date range is ignored unless it is switched on in the options
		if(!bHasRange)
		{
			// Clause and arguments are reset together so no arguments remain without placeholders.
			whereClause = "where experimentId = " + experimentId;
			args = null;
		}
	
		sql = sql + whereClause;
		// Rows come back ordered by their stored date text, which is the order the points are
		// added to the series.
		sql = sql + " order by date"; 
		cursor = db.rawQuery(sql, args); 
		
		// One point uses singular wording and each active bound appends its date; with the range
		// off the whole message is replaced. Five points with only a begin date read "There are 5
		// data points from" followed by that date.
		int count = cursor.getCount();
		String msg = "There are " + count + " data points";
        if(count == 1)
        	msg = "There is only 1 data point";
        if(bHasBeginEnd)
        {
        	msg = msg + " from " + sBeginDate + " to " + sEndDate;
        }
        if(bHasBeginOnly)
        {
        	msg = msg + " from " + sBeginDate;
        }
        if(bHasEndOnly)
        {
        	msg = msg + " before " + sEndDate;
        }
        if(!bHasRange)
        {
        	msg = "There are total " + count + " data points.";
        }
        showToast(msg);


		// Both arrays are sized from the cursor count; graphData holds only the y values, so
		// checkRange can sort it while data stays in date order.
		GraphViewData[] data = new GraphViewData[count];
		double[] graphData = new double[count];
		int i = 0;

		while (cursor.moveToNext()) {
			String date = cursor.getString(0);
			double datapoint = cursor.getDouble(1);

			data[i] = setDateAndData(date, datapoint);
			graphData[i] = datapoint;
			i++;
		}
		cursor.close();
		
		// Skipped when there are no points, because checkRange reads the first element.
		if(graphData.length > 0 && !checkRange(graphData))
		{
			String minMax = "Graph is not visible because the range is " + min + " and " + max; 
			showToast(minMax);
		}

		try {
		GraphViewSeries exampleSeries = new GraphViewSeries(data);

		GraphView graphView = new LineGraphView(context, title);	

		graphView.addSeries(exampleSeries);
	
		// The y axis is fixed to the stored bounds, so points outside them aren't visible, which
		// the toast above reports.
		graphView.setManualYAxisBounds(max, min);

		exampleSeries.getStyle().color = graphColor;

		((LineGraphView) graphView).setDrawDataPoints(drawPoints);
		((LineGraphView) graphView).setDataPointsRadius(12);

		// Only x values are formatted here, turning their epoch milliseconds back into a
		// month-and-day label; y values get null.
		graphView.setCustomLabelFormatter(new CustomLabelFormatter() {
			@Override
			public String formatLabel(double value, boolean isValueX) {
				String s = null;
				if (isValueX) {
					Date d = new Date((long) value);
					SimpleDateFormat date = new SimpleDateFormat("MMM d");
					s = date.format(d);
				}
				return s;
			}
		});

		// Clearing first makes each redraw replace the previous graph instead of adding a second
		// one.
		layout.removeAllViews();
		layout.addView(graphView);
		} catch (Exception e) {
			// On failure the user sees the exception text, and each point's x value is written to
			// the log.
			showToast("Graph could not be drawn: " + e);
			StringBuffer sb = new StringBuffer();
			for (int k = 0; k < count; k++)
			{
				sb.append(k + " " + data[k].getX());
				
				Log.wtf("graph", k + " " + data[k].getX());
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.tab2, container, false);
		
		context = rootView.getContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		db = new DatabaseHelper(context).getWritableDatabase();

		layout = (LinearLayout) rootView.findViewById(R.id.graph1);

		cursor = db.query("experiment", 
				new String[]{"name", "unit", "graphMax", "graphMin", "color", "showDot"}, 
				"_id = " + experimentId, null, null, 
				null, null);
		
		while (cursor.moveToNext()) {
			
			// The title becomes name(unit) when a unit is set, else the bare name.
			unit = cursor.getString(1);
			
			if(unit == null || unit.length() == 0)
				title = cursor.getString(0);
			else
				title = cursor.getString(0) + "(" + unit + ")";
			
			max = cursor.getInt(2);
			
			min = cursor.getInt(3);
			
			graphColor = cursor.getInt(4);
			
			// Only a stored 1 turns the data dots on.
			if(cursor.getInt(5) == 1)
				drawPoints = true;
			else
				drawPoints = false;
			

		}
		cursor.close();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the database opened in onCreateView.
		db.close();
	}
	
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible the graph is rebuilt, picking up new data and
        // options.
        if (isVisibleToUser) {
        	
            	initGraph();
        	
        }
    }
	
}
