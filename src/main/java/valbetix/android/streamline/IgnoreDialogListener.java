/*
 * Dialog click handler whose onClick does nothing, so pressing its button changes no activity
 * state.
 */
package valbetix.android.streamline;

import android.content.DialogInterface;

class IgnoreDialogListener implements DialogInterface.OnClickListener
{
	final StreamlineActivity	activity; 
	
	IgnoreDialogListener(StreamlineActivity outer)
	{
		activity = outer;
	}
	
	public void onClick(DialogInterface dialog, int which) 
	{
	}
}
