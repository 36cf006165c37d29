/*
 * A dialog button listener whose click does nothing, so pressing the button only closes the
 * dialog, as AlertDialog buttons do by default.
 */
package valbetix.android.streamline;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
	final StreamlineActivity activity;
	
	DismissDialogListener(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//Do nothing
	}
}
