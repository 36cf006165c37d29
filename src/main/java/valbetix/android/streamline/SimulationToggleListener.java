/*
 * Starts or stops the particle simulation when its toggle is clicked, flipping activity.rendering
 * and keeping simulationToggle's checked state in step. Starting needs at least one vertex, at
 * least one panel and a computed flow (flowReady); otherwise a toast names what is missing and
 * rendering is flipped back off.
 */
package valbetix.android.streamline;

import android.view.View;
import android.widget.Toast;

class SimulationToggleListener implements View.OnClickListener
{
	final StreamlineActivity activity;
	
	SimulationToggleListener(StreamlineActivity outer)
	{
		activity = outer;
	}
	
	public void onClick(View v) 
	{
		activity.rendering = !activity.rendering;
		
        if (activity.rendering)
        {
        	activity.simulationToggle.setChecked(true);
        	    	
        	// Checked before flowReady, so an empty outline or panel list gets the drawing hint
        	// even when that flag is set.
        	if ((activity.vertices.size() == 0) || (activity.panels.size() == 0))
        	{
        		Toast.makeText(activity.getApplicationContext(),"Please draw an object and compute the flow to run the simulation.", Toast.LENGTH_SHORT).show();
        		activity.rendering = false;
        		activity.simulationToggle.setChecked(false);
        	}	
        	else if (activity.flowReady)
        	{
        		// Starting the simulation turns the pressure view off; its toggle is unchecked
        		// only when viewportActive is false.
        		if (activity.pressureView)
            	{
            		activity.pressureView = false;
            		
            		if (!activity.viewportActive)
            			activity.pressureToggle.setChecked(false);
            		
            		Toast.makeText(activity.getApplicationContext(),"The pressure field visualization was turned off for the flow simulation.", Toast.LENGTH_SHORT).show();
            	}
            		
        		activity.animationTask = new ParticleAnimationTask(activity);
        		activity.animationTask.execute(activity.drawingEnabled);
        	}   
        	else
        	{
        		Toast.makeText(activity.getApplicationContext(),"Please compute the flow first.", Toast.LENGTH_SHORT).show();
        		activity.rendering = false;
        		activity.simulationToggle.setChecked(false);
        	}
        }
        else
        {
        	activity.simulationToggle.setChecked(false);
        }
	}
}
