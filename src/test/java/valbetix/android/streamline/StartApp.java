/*
 * Builds StreamlineActivity under Robolectric with native graphics, so drawing gives real pixels.
 * It then draws the whole window into an ARGB_8888 bitmap the size of the decor view and saves it
 * as a PNG under target.
 */
package valbetix.android.streamline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: builds the app's screen under Robolectric and writes its window to
 * target/streamline.png. Run with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// setup() takes the activity through create, start and resume, so the decor view is laid
		// out with a nonzero size.
		StreamlineActivity activity = Robolectric.buildActivity(StreamlineActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so this depends on the layout above
		// having run.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/streamline.png"))
		{
			// PNG is lossless, so Android ignores the quality value here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/streamline.png");
	}
}
