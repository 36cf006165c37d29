package valbetix.android.streamline;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Makes the green swatch behave like a button: pressing shows a darker green, and releasing
 * selects green for particles, sets the tinted vertex colour and updates the colour label.
 */
class GreenColorTouchListener implements View.OnTouchListener 
{
	final StreamlineActivity activity;
	
	GreenColorTouchListener(final StreamlineActivity activity)
 	{  
  		this.activity = activity;
 	}
 
 	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Scales each channel by tintFactor and truncates; with a factor of 0.5, green (0,
				// 255, 0) becomes (0, 127, 0), since 127.5 truncates to 127.
				int pressedColor = Color.rgb((int)(Color.red(Color.GREEN)*activity.tintFactor),
											 (int)(Color.green(Color.GREEN)*activity.tintFactor),
											 (int)(Color.blue(Color.GREEN)*activity.tintFactor));
				activity.greenView.setBackgroundColor(pressedColor);
				break;
				
			case MotionEvent.ACTION_UP:
				activity.greenView.setBackgroundColor(Color.GREEN);
				activity.selectedColor = Color.GREEN;
				// Derives vertexColor from the selection with the same darkening used for the
				// pressed swatch.
				activity.vertexColor = Color.rgb((int)(Color.red(activity.selectedColor)*activity.tintFactor),
												 (int)(Color.green(activity.selectedColor)*activity.tintFactor),
												 (int)(Color.blue(activity.selectedColor)*activity.tintFactor));
				activity.colorText.setText("Current particle colour : Green");
				break;
		}
		// Consuming the event keeps the gesture on this view, so the release that applies the
		// selection is delivered here.
		return true;
	}
}
