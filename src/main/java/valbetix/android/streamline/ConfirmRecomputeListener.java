/*
 * Confirms a recompute: it clears activity.rendering, pauses the calling thread for 500 ms, then
 * starts a new VelocityFieldTask for the owner's activity.
 */
package valbetix.android.streamline;

import android.content.DialogInterface;

class ConfirmRecomputeListener implements DialogInterface.OnClickListener
{
	final ComputeClickListener	owner; 
	
	ConfirmRecomputeListener(ComputeClickListener outer)
	{
		owner = outer;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.rendering = false;
		try 
		{
			Thread.sleep(500);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		new VelocityFieldTask(owner.activity).execute();
	}
}
