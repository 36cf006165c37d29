/*
 * Maps the seek bar position to an angle of attack in degrees, shows it, and marks the computed
 * flow and pressure as stale.
 */
package valbetix.android.streamline;

import android.widget.SeekBar;
import android.widget.Toast;

//Angle of attack seekbar listener
class AngleSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final StreamlineActivity activity;
	
	AngleSeekBarListener(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}
	
	@Override
	public void onProgressChanged(SeekBar angleSeekBar, int progress, boolean fromUser)
	{
		// Offsets progress by 180, so progress 0 gives -180.0, 180 gives 0.0 and 360 gives 180.0.
		activity.angleOfAttack = progress - 180.0;
		activity.angleLabel.setText("Angle of attack : " + activity.angleOfAttack + " deg");
		// Clearing these flags makes PressureClickListener refuse to show pressure until the flow
		// is computed again.
		activity.flowReady = false;
		activity.pressureReady = false;
	}
		
	@Override
	public void onStartTrackingTouch(SeekBar angleSeekBar){}

	@Override
	public void onStopTrackingTouch(SeekBar angleSeekBar)
	{
		// The reminder appears once, when the user lets go, rather than on every step of the drag.
		Toast.makeText(activity.getApplicationContext(), "Angle of attack has been changed. Please recompute the flow.", Toast.LENGTH_SHORT).show();
	} 
}
