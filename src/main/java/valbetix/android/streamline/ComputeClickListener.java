package valbetix.android.streamline;

import android.view.View;

//Compute button click listener
class ComputeClickListener implements View.OnClickListener 
{
	final StreamlineActivity activity;
	
	ComputeClickListener(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}
 	
 	@Override
 	public void onClick(View v)
 	{
		// Defers to confirmReset instead of starting the computation here.
		activity.confirmReset();
 	}
}
