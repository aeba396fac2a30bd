/*
 * Stand-in for the ColorPickerView library's preference, written for this app: no registry here
 * serves that library. The user chooses one of a few colours, stored as an int under the key.
 */
package afzkl.development.colorpickerview.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;

public class ColorPickerPreference extends Preference {

	static final String[] NAMES = {"Red", "Green", "Blue", "Orange", "Purple", "Black"};
	static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, 0xFFFF8800, 0xFF8800CC, Color.BLACK};

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick() {
		new AlertDialog.Builder(getContext()).setTitle(getTitle())
				.setItems(NAMES, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (callChangeListener(COLORS[which]))
							persistInt(COLORS[which]);
					}
				}).show();
	}
}
