/* Stand-in for GraphView 3.x, written for this app: Maven Central serves only 4.x, another API. */
package com.jjoe64.graphview;

import android.graphics.Color;

import com.jjoe64.graphview.GraphView.GraphViewData;

/** The points of one line and the colour it is drawn in. */
public class GraphViewSeries {

	public static class GraphViewSeriesStyle {
		public int color = Color.BLUE;
	}

	final GraphViewData[] values;
	final GraphViewSeriesStyle style = new GraphViewSeriesStyle();

	public GraphViewSeries(GraphViewData[] values) {
		this.values = values;
	}

	public GraphViewSeriesStyle getStyle() {
		return style;
	}
}
