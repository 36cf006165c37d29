package valbetix.android.streamline;

import android.view.View;

//Reset button click listener
class ResetClickListener implements View.OnClickListener 
{
	final StreamlineActivity activity;
	
	ResetClickListener(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}
 	
 	@Override
 	public void onClick(View v)
 	{
		// Asks for confirmation, through confirmReset, before anything is reset.
		activity.confirmReset();
 	}
}
