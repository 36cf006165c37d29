/*
 * Returns the settings area to the flow panel when the viewport tab is tapped and swaps the tab
 * colours back, the mirror of GraphicsTabClickListener.
 */
package valbetix.android.streamline;

import android.graphics.Color;
import android.view.View;

//Viewport tab button click listener
class ViewportTabClickListener implements View.OnClickListener 
{
	final StreamlineActivity activity;
	
	ViewportTabClickListener(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}
 	
 	@Override
 	public void onClick(View v)
 	{
		activity.showFlowSettings();
		// Marks the viewport tab as active and the graphics tab as inactive once the settings are
		// shown.
		activity.viewportTabButton.setBackgroundColor(Color.rgb(10, 36, 46));
		activity.graphicsTabButton.setBackgroundColor(Color.BLACK);
 	}
}
