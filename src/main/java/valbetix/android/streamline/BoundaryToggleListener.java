/*
 * Flips whether body outlines are stroked; fillAirfoilBody reads the flag each time it draws, so
 * the change appears only on the next render.
 */
package valbetix.android.streamline;

import android.view.View;

//Display boundary toggle button click listener
class BoundaryToggleListener implements View.OnClickListener 
{
	final StreamlineActivity activity;
	
	BoundaryToggleListener(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}
 
 	@Override
 	public void onClick(View v)
 	{
		// Only flips the flag; nothing here redraws, so the change shows on the next render.
		activity.boundaryVisible = !activity.boundaryVisible;
 	} 
}
