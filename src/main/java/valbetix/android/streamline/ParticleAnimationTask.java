package valbetix.android.streamline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

//Flow simulation thread
class ParticleAnimationTask extends AsyncTask<Boolean, Bitmap, Bitmap> 
{
	final StreamlineActivity activity;
	
	ParticleAnimationTask(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}
 
 	protected Bitmap animateParticles(Boolean... drawingEnabled)
 	{
 		// Passing true skips the render loop entirely and returns one blank frame with the body
 		// check applied.
 		long lastUptime = 0;
 		//If the activity just started a particle simulation, reset all state
 		if (drawingEnabled[0] == false) 
 		{
 			activity.particles.clear();
		}
 		long seedTime = 0L;
		//Set up the paint for particles
		Paint mPaint = new Paint();
		mPaint.setColor(Color.CYAN);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		// Radius is 0.4% of the smaller side; a 480-pixel side gives 1.92 pixels.
		float particleRadius = 0.004f * Math.min(activity.canvasWidth, activity.canvasHeight);

		Bitmap mBitmap = Bitmap.createBitmap(activity.canvasWidth, activity.canvasHeight, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas();
		mCanvas.setBitmap(mBitmap);
		//Clear the view
		mBitmap.eraseColor(activity.backgroundColor);
		//If no boundary is defined, don't do anything
		if (activity.vertices.size() == 0 || activity.panels.size() == 0)
		{
			// A toast needs the UI thread's looper
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(activity.getApplicationContext(), "Please draw an object to compute the flow.", Toast.LENGTH_SHORT).show();
				}
			});
			return mBitmap;
		}
		//Render loop
		while (activity.rendering == true && drawingEnabled[0] == false)	
		{
			//Draw a new frame once the frame interval has elapsed
 			if (SystemClock.uptimeMillis() - lastUptime > activity.frameInterval)
 			{
 				//For a streamline view, reuse the same frame. Otherwise render a new one
 				if (activity.streamlineView == false)
 				{
					// frameInterval is compared with uptimeMillis, so it is the minimum gap between
					// frames in milliseconds.
					mBitmap = Bitmap.createBitmap(activity.canvasWidth, activity.canvasHeight, Bitmap.Config.ARGB_8888);
					//Clear the view
					mBitmap.eraseColor(activity.backgroundColor);
				}
				// A fresh canvas each frame because mBitmap may have been replaced above.
				mCanvas = new Canvas();
				mCanvas.setBitmap(mBitmap);
				//Occasionally, seed new particles
				if (SystemClock.uptimeMillis() - seedTime > activity.seedInterval)
				{
					// seedInterval is likewise a gap in milliseconds between seeding rounds.
					activity.seedStreamlines();
					seedTime = SystemClock.uptimeMillis();
				}
				for (int i = 0; i <= activity.particles.size() - 1; i++)
				{
					Particle p = activity.particles.get(i);
					mPaint.setColor(p.colour);
					//If particle within solution domain, update its position
					if (p.xPos > 0.0 && p.xPos < activity.canvasWidth && p.yPos > 0.0 && p.yPos < activity.canvasHeight)
					{
						// Y is flipped: flow y grows upward, bitmap rows grow downward.
						mCanvas.drawCircle((float)p.xPos, (float)(activity.canvasHeight - p.yPos), particleRadius, mPaint);
						//X- and Y-velocities of the particle
						double velX = activity.velocityX[(int)p.xPos][(int)p.yPos];
						double velY = activity.velocityY[(int)p.xPos][(int)p.yPos];
						//If stagnated, move particle to the furthest point in the solution domain
						double newX, newY;
						if (velX == 0.0 && velY == 0.0)
						{
							// Zero velocity would pin the particle in place; moving it to the far
							// corner frees that spot.
							newX = activity.canvasWidth - 1;
							newY = activity.canvasHeight - 1;
						}
						//Move the particle
 						else
 						{
	 						// Explicit Euler step: 10 px/s over a 0.5 step moves 5 units.
	 						newX = p.xPos + velX*activity.timeStep;
 							newY = p.yPos + velY*activity.timeStep;
 						}
						//Update particle position 
						p.xPos = newX;
						p.yPos = newY;
					}
 					activity.particles.set(i, p);
				}
				// The body is drawn after the particles so it covers any that lie inside it.
				activity.fillAirfoilBody(mCanvas);
 				//Publish the frame
 				publishProgress(mBitmap);
 				lastUptime = SystemClock.uptimeMillis();
			}
		} 
		return mBitmap;
 	}
 	
 	@Override
 	protected void onProgressUpdate(Bitmap... flowFrameInput)
 	{
 		activity.flowView.setImageBitmap(flowFrameInput[0]);
		activity.flowView.invalidate();
		activity.particleCountText.setText(activity.particles.size() + " particles");
 	}
 	
 	//Called after the execution thread finished its task
 	protected void showFrame(Bitmap result)
 	{
		activity.flowView.setImageBitmap(result);
		activity.flowView.invalidate();
		activity.particleCountText.setText(activity.particles.size() + " particles");
 	}

 	@Override
 	protected Bitmap doInBackground(Boolean... drawingEnabled)
 	{
 		return animateParticles(drawingEnabled);
 	}
 	
 	@Override
 	protected void onPostExecute(Bitmap result)
 	{
 		showFrame(result);
 	} 
}
