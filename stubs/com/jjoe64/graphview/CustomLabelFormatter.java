/* Stand-in for GraphView 3.x, written for this app: Maven Central serves only 4.x, another API. */
package com.jjoe64.graphview;

/** Gives the text of an axis label, or null for the default one. */
public interface CustomLabelFormatter {
	String formatLabel(double value, boolean isValueX);
}
