/*
 * Switches streamline mode on and off and relabels the button to match. In streamline mode,
 * ParticleAnimationTask keeps drawing onto the same bitmap instead of clearing it, so particle
 * trails build up.
 */
package valbetix.android.streamline;

import android.view.View;

//Streamline button click listener
class StreamlineToggleListener implements View.OnClickListener 
{
	final StreamlineActivity activity;
	
	StreamlineToggleListener(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}
 
 	@Override
 	public void onClick(View v)
 	{
 		// A running animation reads this flag on every frame, so the change takes effect on its
 		// next frame.
 		activity.streamlineView = !activity.streamlineView;
 		//Update button text to indicate a setting change
 		if (activity.streamlineView == true)
 		{
			activity.streamlineButton.setText(R.string.button_streamline_on);
		}
		else
		{
			activity.streamlineButton.setText(R.string.button_streamline_off);
 		}
 	} 
}
