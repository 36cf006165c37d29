/*
 * Handles touches on the flow image in two modes, chosen by activity.rendering. While no
 * simulation runs, a drag draws a closed outline. Screen points become flow coordinates (x*scaleX,
 * (canvasHeight-y)*scaleY, flipping y), are appended to activity.vertices and are drawn on
 * bitmapCanvas. While the simulation runs, a press seeds particles around the touch point and the
 * release starts a new ParticleAnimationTask. Drag progress (dragIndex, pointA, pointB, lastTouch,
 * start) is kept on the activity between events.
 */
package valbetix.android.streamline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

@SuppressWarnings("deprecation")
class DrawTouchListener implements View.OnTouchListener
{
	final StreamlineActivity activity;
	
	private final Paint paint;
	private final Bitmap bitmap;
	private final Canvas canvas;
	private final Paint clearPaint;
	
	DrawTouchListener(StreamlineActivity activity, Paint drawPaint, Bitmap image, Canvas drawingCanvas, Paint erase)
	{
		this.activity = activity;
		
		paint	= drawPaint;
		bitmap	= image;
		canvas	= drawingCanvas;
		clearPaint = erase;
	}
	
	public boolean onTouch(View v, MotionEvent event) 
	{		
		// Outline drawing mode while no simulation is running
		if (!activity.rendering)
		{	
			// A fresh Position is made per event, so one stored as pointA, pointB or a vertex is
			// not overwritten by a later event here.
			Position position = new Position();
			
			paint.setColor(Color.CYAN);
			// Sizes scale with the shorter canvas side; on 1080x1920 the stroke is 5.4 px and the
			// vertex dot radius r is 7.56 px.
			paint.setStrokeWidth(0.005f*Math.min(StreamlineActivity.canvasWidth, StreamlineActivity.canvasHeight));	
			float r = 0.007f*Math.min(StreamlineActivity.canvasWidth, StreamlineActivity.canvasHeight);
			
			switch (event.getAction()) 
			{		
				case MotionEvent.ACTION_DOWN:
					// A new stroke wipes the image and redraws the outlines already stored, so
					// earlier shapes stay visible.
					activity.flowBitmap.eraseColor(activity.backgroundColor);
								
					if (activity.vertices.size() > 1)
						activity.bitmapCanvas = activity.drawOutlines(activity.bitmapCanvas);
					
					activity.lastTouchX = event.getX();
					activity.lastTouchY = event.getY();	
			
					// With vertices already present, the new outline starts at the current end of
					// the list; that index goes into breakIndices only once the outline gets its
					// first three vertices.
					if (activity.vertices.size() > 0)
						activity.newOutlineIndex = activity.vertices.size();

					activity.startX = activity.lastTouchX;
					activity.startY = activity.lastTouchY;
					position.xPos = activity.lastTouchX*activity.scaleX;
					position.yPos = (StreamlineActivity.canvasHeight - activity.lastTouchY)*activity.scaleY;  
					activity.pointA = position;
					// dragIndex counts sampled points: 1 means only pointA is held.
					activity.dragIndex = 1;
					activity.flowView.setImageBitmap(activity.flowBitmap);	
					
					// Keeps a scrolling parent from taking over the gesture mid-drag.
					activity.flowView.getParent().requestDisallowInterceptTouchEvent(true);
				
					break;
				case MotionEvent.ACTION_MOVE:
					// Only add a vertex once the finger has moved farther than the sample spacing
					if (Math.pow(activity.lastTouchX-event.getX(), 2) + Math.pow(activity.lastTouchY-event.getY(), 2) > Math.pow(StreamlineActivity.sampleSpacing, 2) )
					{
						float currentX = event.getX();
						float currentY = event.getY();	
						
						position.xPos = currentX*activity.scaleX;
						position.yPos = (StreamlineActivity.canvasHeight - currentY)*activity.scaleY; 
																
						// The second point is only held; vertices are first added three at a time,
						// so a stroke with fewer than three sampled points adds none.
						if (activity.dragIndex == 1)
						{
							activity.pointB = position;
							activity.dragIndex++;
						}
						else if (activity.dragIndex == 2)
						{
							activity.vertices.add(activity.pointA);
							activity.vertices.add(activity.pointB);
							activity.vertices.add(position);

							activity.dragIndex++;
							// Stored points are mapped back to screen pixels by dividing by the
							// scale and flipping y again.
							activity.bitmapCanvas.drawCircle((float)(activity.pointA.xPos/activity.scaleX), (float)(StreamlineActivity.canvasHeight-(activity.pointA.yPos/activity.scaleY)), r, paint); 
							activity.bitmapCanvas.drawCircle((float)(activity.pointB.xPos/activity.scaleX), (float)(StreamlineActivity.canvasHeight-(activity.pointB.yPos/activity.scaleY)), r, paint);
							activity.bitmapCanvas.drawCircle(currentX, currentY, r, paint);
							
							activity.bitmapCanvas.drawLine((float)(activity.pointA.xPos/activity.scaleX), (float)(StreamlineActivity.canvasHeight-(activity.pointA.yPos/activity.scaleY)), 
									(float)(activity.pointB.xPos/activity.scaleX), (float)(StreamlineActivity.canvasHeight-(activity.pointB.yPos/activity.scaleY)), paint);
							activity.bitmapCanvas.drawLine((float)(activity.pointB.xPos/activity.scaleX), (float)(StreamlineActivity.canvasHeight-(activity.pointB.yPos/activity.scaleY)), 
								currentX, currentY, paint);
							
							if (activity.newOutlineIndex > -1) 
								activity.breakIndices.add(activity.newOutlineIndex);
							
						}
						else if (activity.dragIndex > 2)
						{
							// Later samples extend the outline one vertex and one segment at a
							// time from the previous accepted point.
							activity.vertices.add(position);
							activity.bitmapCanvas.drawCircle(currentX, currentY, r, paint);	
							activity.bitmapCanvas.drawLine(activity.lastTouchX, activity.lastTouchY, currentX, currentY, paint);
						}
						// Updated only when a sample is accepted, so spacing is measured from the
						// last accepted point, not the last event.
						activity.lastTouchX = currentX;
						activity.lastTouchY = currentY;
						activity.flowView.setImageBitmap(activity.flowBitmap);		
					}
					break;
					
				case MotionEvent.ACTION_UP:
					activity.lastTouchX = event.getX();
					activity.lastTouchY = event.getY();
					// Release closes the outline by appending the stroke's start point again and
					// drawing the closing segment; this is skipped if fewer than three points were
					// sampled.
					position.xPos = activity.startX*activity.scaleX;
					position.yPos = (StreamlineActivity.canvasHeight - activity.startY)*activity.scaleY; 
					if (activity.dragIndex >= 3)
					{
						activity.vertices.add(position);
						activity.bitmapCanvas.drawLine(activity.lastTouchX, activity.lastTouchY, activity.startX, activity.startY, paint);
						activity.bitmapCanvas.drawCircle(activity.lastTouchX, activity.lastTouchY, 5f, paint);
					}	
					activity.flowView.setImageBitmap(activity.flowBitmap);			
					break;
			}
			activity.vertexCountText.setText(activity.vertices.size() + " vertices");
			// Any outline edit clears the computed velocity and pressure flags, so the simulation
			// toggle refuses to start until the flow is recomputed.
			activity.flowReady = false;
			activity.pressureReady = false;
		}
		else
		{
			// Seed particle placement while the simulation is running
			switch (event.getAction()) 
			{		
				case MotionEvent.ACTION_DOWN:
					// Pressing clears the image and collects a new seed set around the touch, with
					// y flipped to flow orientation.
					bitmap.eraseColor(activity.backgroundColor);
					activity.animationTask = new ParticleAnimationTask(activity);
					activity.drawingEnabled = true;
					
					activity.seedPoints = new Vector<Position>();
					int xEvent = (int)event.getX();
					int yEvent = (int)event.getY();				
					activity.addSeedsAround(xEvent, StreamlineActivity.canvasHeight-yEvent);
						
					// The clearing circle of radius 20 is drawn only when it fits inside the
					// canvas; a touch at x=10 skips it.
					if ((xEvent-20 > 0) && (xEvent+20 < StreamlineActivity.canvasWidth) && (yEvent+20 < StreamlineActivity.canvasHeight) && (yEvent-20 > 0))
						canvas.drawCircle(xEvent, yEvent, 20, clearPaint);
					activity.flowView.setImageBitmap(bitmap);
						
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					activity.drawingEnabled = true;

					// Release turns seeds into particles, drops the pressure view (unchecking its
					// toggle unless viewportActive), and animates with drawingEnabled true, which
					// is reset to false right after.
					activity.addSeedParticles();
		
					if (activity.pressureView)
					{
						activity.pressureView = false;
						
						if (!activity.viewportActive)
	    	        		activity.pressureToggle.setChecked(false);
					}

					activity.animationTask = new ParticleAnimationTask(activity);
					activity.animationTask.execute(activity.drawingEnabled);
					activity.drawingEnabled = false;	
					
					break;
			}	
		} 
		// Consuming every event keeps MOVE and UP arriving at this listener after DOWN.
		return true;
	}
}
