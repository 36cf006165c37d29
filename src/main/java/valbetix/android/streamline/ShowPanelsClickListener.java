/*
 * Renders a diagnostic view of the panel geometry into a fresh bitmap: the filled body, a dot at
 * each control point and a short line along each outward normal. The result replaces the image in
 * the flow view, but the activity's flowBitmap is left untouched. When there are no outlines or no
 * built panels, a toast is shown instead.
 */
package valbetix.android.streamline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

//Show panels button click listener
class ShowPanelsClickListener implements View.OnClickListener 
{
	final StreamlineActivity activity;
	
	ShowPanelsClickListener(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}

 	@Override
 	public void onClick(View v)
 	{
 		// Checking panels as well as vertices means outlines that were drawn but never built into
 		// panels still get the toast.
 		if (activity.vertices.size() != 0 && activity.panels.size() != 0)
 		{
			// Panels are rebuilt first so the overlay matches the current outline.
			activity.buildPanels();
			// Full canvas size, so the overlay lines up pixel for pixel with the computed images.
			Bitmap panelBitmap = Bitmap.createBitmap(activity.canvasWidth, activity.canvasHeight, Bitmap.Config.ARGB_8888);
			//Clear the view
			panelBitmap.eraseColor(activity.backgroundColor);
			//Canvas object
			Canvas panelCanvas = new Canvas();
			panelCanvas.setBitmap(panelBitmap);
			//Render the flow domain
			panelCanvas = activity.fillAirfoilBody(panelCanvas);
			//Mark control points with small dots
			panelCanvas = activity.drawPanelCenters(panelCanvas);
			//Draw the normals
			activity.drawPanelNormals(panelCanvas);
			//Show flow visualization
			activity.flowView.setImageBitmap(panelBitmap);
		}
		else
		{
			Toast.makeText(activity.getApplicationContext(), "Please draw an object and compute the flow first.", Toast.LENGTH_SHORT).show();
		}
    }
}
