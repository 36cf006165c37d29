package valbetix.android.streamline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

//Pressure click listener
class PressureClickListener implements View.OnClickListener 
{
	final StreamlineActivity activity;
	
	PressureClickListener(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}
 
 	@Override
 	public void onClick(View v)
	{
		// The flag flips first; each refusal path below reverts both the flag and the toggle so
		// they stay in step.
		activity.pressureView = !activity.pressureView;
		if (activity.pressureView == true)
		{
			activity.pressureToggle.setChecked(true);
			//Check whether a valid flow state already exists
			if (activity.flowReady == true)
			{
				//Prevent from changing while rendering a simulation
				if (activity.rendering == false)
				{
					//Compute the pressure field and draw it
					activity.computePressureField();
					// Pressure is computed and drawn synchronously on the UI thread, not in a
					// task.
					Bitmap pressureBitmap = Bitmap.createBitmap(activity.canvasWidth, activity.canvasHeight, Bitmap.Config.ARGB_8888);
					//Clear the view
					pressureBitmap.eraseColor(activity.backgroundColor);
					//Apply pressure colors
					pressureBitmap = activity.applyPressureColors(pressureBitmap);	
					//Canvas object
					Canvas pressureCanvas = new Canvas();
					pressureCanvas.setBitmap(pressureBitmap);
					// The body is drawn last so it covers the pressure colours inside it.
					pressureCanvas = activity.fillAirfoilBody(pressureCanvas);
					//Show flow visualization
					activity.flowView.setImageBitmap(pressureBitmap);
				}
				else
				{
					Toast.makeText(activity.getApplicationContext(), "Can't display the pressure field while the simulation is running.", Toast.LENGTH_SHORT).show();
					activity.pressureView = false;
					activity.pressureToggle.setChecked(false);
				}
			}
			else
			{
				Toast.makeText(activity.getApplicationContext(), "Please compute the flow first.", Toast.LENGTH_SHORT).show();
				activity.pressureView = false;
				activity.pressureToggle.setChecked(false);
			}
		}
		else
		{
			activity.pressureToggle.setChecked(false);
			// Turning pressure off goes back through the compute button's own click path,
			// including its confirmation.
			activity.computeButton.performClick();
		}
    }
}
