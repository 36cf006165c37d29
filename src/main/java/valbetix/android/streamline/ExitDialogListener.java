/*
 * Dialog click handler that closes the activity by calling finish on it when its button is
 * pressed.
 */
package valbetix.android.streamline;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener
{
	final StreamlineActivity activity;
	
	ExitDialogListener(StreamlineActivity outer)
	{
		activity = outer;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
