/* Stand-in for GraphView 3.x, written for this app: Maven Central serves only 4.x, another API. */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Joins each series' points with a line, and draws a dot on each point when asked to. */
public class LineGraphView extends GraphView {

	boolean drawDataPoints;
	float dataPointsRadius = 10;

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	public void setDrawDataPoints(boolean drawDataPoints) {
		this.drawDataPoints = drawDataPoints;
	}

	public void setDataPointsRadius(float dataPointsRadius) {
		this.dataPointsRadius = dataPointsRadius;
	}

	@Override
	void drawSeries(Canvas canvas, float[] points, Paint paint) {
		for (int i = 2; i < points.length; i += 2)
			canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
		for (int i = 0; drawDataPoints && i < points.length; i += 2)
			canvas.drawCircle(points[i], points[i + 1], dataPointsRadius, paint);
	}
}
