package valbetix.android.streamline;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the red swatch into a press-and-release button that darkens while held and, on release,
 * makes red the particle colour, updates the tinted vertex colour and updates the label.
 */
class RedColorTouchListener implements View.OnTouchListener 
{
	final StreamlineActivity activity;
	
	RedColorTouchListener(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}

 	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Each channel is multiplied by tintFactor and cast to int; with a factor of 0.5,
				// red (255, 0, 0) becomes (127, 0, 0).
				int pressedColor = Color.rgb((int)(Color.red(Color.RED)*activity.tintFactor),
											 (int)(Color.green(Color.RED)*activity.tintFactor),
											 (int)(Color.blue(Color.RED)*activity.tintFactor));
				activity.redView.setBackgroundColor(pressedColor);
				break;
				
			case MotionEvent.ACTION_UP:
				activity.redView.setBackgroundColor(Color.RED);
				activity.selectedColor = Color.RED;
				// The tinted red becomes vertexColor, using the same scaling as the pressed look.
				activity.vertexColor = Color.rgb((int)(Color.red(activity.selectedColor)*activity.tintFactor),
												 (int)(Color.green(activity.selectedColor)*activity.tintFactor),
												 (int)(Color.blue(activity.selectedColor)*activity.tintFactor));
				activity.colorText.setText("Current particle colour : Red");
				break;
		}
		// Returning true claims the touch, so ACTION_UP arrives here after ACTION_DOWN.
		return true;
	}
}
