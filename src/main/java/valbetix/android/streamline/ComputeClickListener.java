/*
 * Starts a velocity field computation from the compute button, asking for confirmation first if a
 * simulation is currently rendering.
 */
package valbetix.android.streamline;

import android.app.AlertDialog;
import android.view.View;

class ComputeClickListener implements View.OnClickListener
{
	final StreamlineActivity activity;
	
	ComputeClickListener(StreamlineActivity outer)
	{
		activity = outer;
	}
	
	public void onClick(View v) 
	{
		if (activity.rendering)
		{
			new AlertDialog.Builder(activity) 
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.app_name)		
			.setMessage("Do you want to end the current simulation and compute a new flow?")
			.setPositiveButton("Yes", new ConfirmRecomputeListener(this))
			.setNegativeButton("No", null)						
			.show();
		}
		else
			new VelocityFieldTask(activity).execute();		    											
	}
}
