package valbetix.android.streamline;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

//Primary computation & field drawing thread
class VelocityFieldTask extends AsyncTask<Void, Void, Bitmap> 
{
	final StreamlineActivity activity;

	ProgressDialog progressDialog;
	
	VelocityFieldTask(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}
 
 	/**
 	 * Runs on the background thread. Returns null when nothing is drawn, and showFieldResult turns
 	 * that into a toast.
 	 */
 	protected Bitmap computeField(Void... params)
 	{
		Bitmap fieldBitmap;
		if (activity.vertices.size() > 0)
		{
			//Compute the velocity field and draw a bitmap to display subsequently
			fieldBitmap = activity.renderFlowImage();
		}
		else
		{
			fieldBitmap = null;
		}
		return fieldBitmap;
 	}
 	
 	//Called after the execution thread finished its task
 	protected void showFieldResult(Bitmap result)
 	{
		if (result == null)
		{
			Toast.makeText(activity.getApplicationContext(), "Please draw an object to compute the flow.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			activity.flowView.setImageBitmap(result);
		}
		// Cancelled in both outcomes so the blocking dialog is always closed.
		progressDialog.cancel();
		//Re-enable the simulation toggle if not running a simulation
		if (activity.rendering == false)
		{
			activity.simulationToggle.setChecked(false);
			activity.simulationToggle.setClickable(true);
		}
 	}

 	@Override
 	protected Bitmap doInBackground(Void... params)
 	{
 		return computeField(params);
 	}
 	
 	@Override
 	protected void onPostExecute(Bitmap result)
 	{
 		showFieldResult(result);
 	} 
 	
 	//Prior to field computation, show a progress bar
 	@Override
 	protected void onPreExecute()
 	{
		// Created on the UI thread before the work starts; not cancellable, so the user cannot act
		// until the result arrives.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Computing velocity field.\nPlease wait...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
 	}
}
