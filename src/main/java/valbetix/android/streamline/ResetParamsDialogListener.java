/*
 * Dialog click handler that restores the activity's flow parameters through resetState, then shows
 * a short toast confirming the reset to the user.
 */
package valbetix.android.streamline;

import android.content.DialogInterface;
import android.widget.Toast;

class ResetParamsDialogListener implements DialogInterface.OnClickListener
{
	final StreamlineActivity	activity; 
	
	ResetParamsDialogListener(StreamlineActivity outer)
	{
		activity = outer;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		activity.resetState();				
		Toast.makeText(activity.getApplicationContext(),"All flow parameters have been reset.", Toast.LENGTH_SHORT).show();					
	}
}
