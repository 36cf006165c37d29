/*
 * Test helpers that build the activity under Robolectric and act on it through its real views and
 * dialogs. The dialog helpers always take the most recently shown AlertDialog, so each must follow
 * the action that opens that dialog. Background tasks run on real threads, so the helpers advance
 * the paused main looper by hand until their results arrive.
 */
package valbetix.android.streamline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

// Drives the app as a user would: touches, clicks, dialogs, and waiting for its tasks
class AppDriver
{
	static StreamlineActivity start()
	{
		return Robolectric.buildActivity(StreamlineActivity.class).setup().get();
	}

	static void touch(View view, int action, float x, float y)
	{
		// Down time, event time and meta state are all 0; each call sends one event, so callers
		// send down, move and up themselves.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	// Runs the main looper, 20 ms of clock at a time, while the tasks' threads work
	static void waitUntil(BooleanSupplier condition) throws InterruptedException
	{
		// Fails after 30 s of wall-clock time; the short sleep yields to the worker threads
		// between looper steps.
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
	}

	// Stops a running simulation and lets every queued task finish
	static void stop(StreamlineActivity activity) throws Exception
	{
		activity.rendering = false;
		// An empty task queued behind any earlier ones on the serial executor; once it completes,
		// all earlier tasks have finished.
		FutureTask<Void> drained = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(drained);
		drained.get(30, TimeUnit.SECONDS);
		// Then runs whatever those tasks posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog()
	{
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button)
	{
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void choosePreset(StreamlineActivity activity, int index)
	{
		activity.findViewById(R.id.presetsButton).performClick();
		// clickOnItem fires PresetSelectListener before OK applies the preset.
		shadowOf(dialog()).clickOnItem(index);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	static void compute(StreamlineActivity activity) throws InterruptedException
	{
		activity.computeButton.performClick();
		// Taken straight after the click, so this is the dialog the compute button opened.
		AlertDialog progress = dialog();
		waitUntil(() -> !progress.isShowing());
	}
}
