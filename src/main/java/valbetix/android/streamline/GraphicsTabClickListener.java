/*
 * Handles taps on the graphics tab. It mirrors ViewportTabClickListener, which uses the same two
 * colours the other way round, so only one tab at a time has the lighter shade.
 */
package valbetix.android.streamline;

import android.graphics.Color;
import android.view.View;

class GraphicsTabClickListener implements View.OnClickListener
{
	final StreamlineActivity	activity; 
	
	GraphicsTabClickListener(StreamlineActivity outer)
	{
		activity = outer;
	}
	
	/**
	 * Shows the graphics settings and marks that tab active by darkening the viewport tab.
	 */
	public void onClick(View v) 
	{
		activity.showGraphicsSettings();
		activity.viewportTabButton.setBackgroundColor(Color.BLACK);
		activity.graphicsTabButton.setBackgroundColor(Color.rgb(10, 36, 46));
	}
}
