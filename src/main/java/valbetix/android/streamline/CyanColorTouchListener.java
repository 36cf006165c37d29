/*
 * Makes the cyan swatch act as a button: it darkens while pressed, and on release it selects cyan
 * for new particles, updates the tinted vertex colour and updates the label.
 */
package valbetix.android.streamline;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class CyanColorTouchListener implements View.OnTouchListener 
{
	final StreamlineActivity activity;
	
	CyanColorTouchListener(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}
 
 	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Each channel is scaled by tintFactor and truncated to an int; with a factor of
				// 0.5, cyan (0, 255, 255) becomes (0, 127, 127).
				int pressedColor = Color.rgb((int)(Color.red(Color.CYAN)*activity.tintFactor),
											 (int)(Color.green(Color.CYAN)*activity.tintFactor),
											 (int)(Color.blue(Color.CYAN)*activity.tintFactor));
				activity.cyanView.setBackgroundColor(pressedColor);
				break;
				
			case MotionEvent.ACTION_UP:
				activity.cyanView.setBackgroundColor(Color.CYAN);
				activity.selectedColor = Color.CYAN;
				// vertexColor is the selected colour darkened by the same factor as the pressed
				// swatch.
				activity.vertexColor = Color.rgb((int)(Color.red(activity.selectedColor)*activity.tintFactor),
												 (int)(Color.green(activity.selectedColor)*activity.tintFactor),
												 (int)(Color.blue(activity.selectedColor)*activity.tintFactor));
				activity.colorText.setText("Current particle colour : Cyan");
				break;
		}
		// Returning true consumes the touch, so this view keeps receiving events and gets the
		// ACTION_UP that completes the selection.
		return true;
	}
}
