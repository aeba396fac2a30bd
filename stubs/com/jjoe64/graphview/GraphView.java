/* Stand-in for GraphView 3.x, written for this app: Maven Central serves only 4.x, another API. */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A graph: the title above, Y labels on the left, X labels below, and the series scaled so that
 * X spans the data and Y spans the manual bounds; what lies outside them is cut off.
 */
public abstract class GraphView extends View {

	public static class GraphViewData {
		final double x;
		final double y;

		public GraphViewData(double x, double y) {
			this.x = x;
			this.y = y;
		}

		public double getX() {
			return x;
		}
	}

	final String title;
	final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * With no setManualYAxisBounds call, this stub's Y axis spans 0 to 10, unlike GraphView 3.x,
	 * which fits Y to the data.
	 */
	double maxY = 10;
	double minY = 0;
	CustomLabelFormatter labelFormatter;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void addSeries(GraphViewSeries series) {
		this.series.add(series);
		invalidate();
	}

	public void setManualYAxisBounds(double max, double min) {
		maxY = max;
		minY = min;
		invalidate();
	}

	public void setCustomLabelFormatter(CustomLabelFormatter labelFormatter) {
		this.labelFormatter = labelFormatter;
	}

	abstract void drawSeries(Canvas canvas, float[] points, Paint paint);

	String label(double value, boolean isValueX) {
		String s = labelFormatter == null ? null : labelFormatter.formatLabel(value, isValueX);
		return s != null ? s : new DecimalFormat("#.##").format(value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = paint.getTextSize();
		float left = size * 4, top = size * 2, right = getWidth() - size, bottom = getHeight() - size * 2;
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		for (GraphViewSeries s : series)
			for (GraphViewData d : s.values) {
				minX = Math.min(minX, d.x);
				maxX = Math.max(maxX, d.x);
			}
		if (minX >= maxX) {
			// No points or one date: that date stands in the middle.
			minX = minX > maxX ? 0 : minX - 1;
			maxX = minX + 2;
		}

		canvas.drawColor(Color.WHITE);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, getWidth() / 2f, size * 1.5f, paint);
		for (int i = 0; i <= 4; i++) {
			float y = bottom - (bottom - top) * i / 4;
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(left, y, right, y, paint);
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(label(minY + (maxY - minY) * i / 4, false), left - size / 2, y, paint);
			if (i % 2 == 0) {
				paint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == 4 ? Paint.Align.RIGHT : Paint.Align.CENTER);
				canvas.drawText(label(minX + (maxX - minX) * i / 4, true), left + (right - left) * i / 4,
						getHeight() - size / 2, paint);
			}
		}

		canvas.clipRect(left, top, right, bottom);
		for (GraphViewSeries s : series) {
			float[] points = new float[s.values.length * 2];
			for (int i = 0; i < s.values.length; i++) {
				points[2 * i] = (float) (left + (right - left) * (s.values[i].x - minX) / (maxX - minX));
				points[2 * i + 1] = (float) (bottom - (bottom - top) * (s.values[i].y - minY) / (maxY - minY));
			}
			paint.setColor(s.getStyle().color);
			drawSeries(canvas, points, paint);
		}
	}
}
