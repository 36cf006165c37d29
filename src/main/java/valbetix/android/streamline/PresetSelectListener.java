/*
 * Records the row tapped in the preset dialog on the shared activity, where PresetConfirmListener
 * reads it on OK.
 */
package valbetix.android.streamline;

import android.content.DialogInterface;

class PresetSelectListener implements DialogInterface.OnClickListener
{
	final StreamlineActivity	activity; 
	
	PresetSelectListener(StreamlineActivity outer)
	{
		activity = outer;
	}
	
	/**
	 * Only records the choice; the preset is applied when the dialog is confirmed.
	 */
	public void onClick(DialogInterface dialog, int which) 
	{
		activity.presetIndex = which;
	}
}
