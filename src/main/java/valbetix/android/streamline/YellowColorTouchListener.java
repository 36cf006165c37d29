/*
 * Gives the yellow swatch pressed and released states; on release it selects yellow for particles,
 * recomputes the tinted vertex colour and updates the colour label.
 */
package valbetix.android.streamline;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class YellowColorTouchListener implements View.OnTouchListener 
{
	final StreamlineActivity activity;
	
	YellowColorTouchListener(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}
 
 	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// With tintFactor 0.5, yellow (255, 255, 0) becomes (127, 127, 0), because each
				// scaled channel is truncated to an int.
				int pressedColor = Color.rgb((int)(Color.red(Color.YELLOW)*activity.tintFactor),
											 (int)(Color.green(Color.YELLOW)*activity.tintFactor),
											 (int)(Color.blue(Color.YELLOW)*activity.tintFactor));
				activity.yellowView.setBackgroundColor(pressedColor);
				break;
				
			case MotionEvent.ACTION_UP:
				activity.yellowView.setBackgroundColor(Color.YELLOW);
				activity.selectedColor = Color.YELLOW;
				// vertexColor takes the same darkened form of the newly selected yellow.
				activity.vertexColor = Color.rgb((int)(Color.red(activity.selectedColor)*activity.tintFactor),
												 (int)(Color.green(activity.selectedColor)*activity.tintFactor),
												 (int)(Color.blue(activity.selectedColor)*activity.tintFactor));
				activity.colorText.setText("Current particle colour : Yellow");
				break;
		}
		// The touch is always consumed, which keeps ACTION_UP coming to this view after the press.
		return true;
	}
}
