/*
 * Handles the preset dialog's OK button by building the preset whose index PresetSelectListener
 * stored on the activity. With no row tapped, the dialog's initial presetIndex is applied.
 */
package valbetix.android.streamline;

import android.content.DialogInterface;

class PresetConfirmListener implements DialogInterface.OnClickListener
{
	final StreamlineActivity	activity; 
	
	PresetConfirmListener(StreamlineActivity outer)
	{
		activity = outer;
	}
	
	/**
	 * The preset was stored as the list was tapped; this applies it. Indexes outside 0 to 4 apply
	 * nothing.
	 */
	public void onClick(DialogInterface dialog, int which) 
	{			
		// The which argument here is the button id, not a list position, so the stored index is
		// read instead.
		if (activity.presetIndex == 0)
			activity.presetSymmetric();
		else if (activity.presetIndex == 1)
			activity.presetCambered();
		else if (activity.presetIndex == 2)
			activity.presetCircle();
		else if (activity.presetIndex == 3)
			activity.presetAmoeba();
		else if (activity.presetIndex == 4)
			activity.presetLetterS();	
	}
}
