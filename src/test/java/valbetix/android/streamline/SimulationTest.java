/*
 * Robolectric tests of StreamlineActivity's particle simulation. Each test gets a new activity
 * from AppDriver.start, and stopSimulation stops it afterwards. runOnCircle always takes the same
 * order: choose preset 2, compute the flow, toggle the simulation on, then wait for particles to
 * appear. Particles move on the activity's AsyncTask, so checks on motion poll with waitUntil
 * instead of testing at once. Frames are compared through the bitmap that flowView shows.
 */
package valbetix.android.streamline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valbetix.android.streamline.AppDriver.*;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The particle simulation on a computed flow round the circle preset
@RunWith(RobolectricTestRunner.class)
public class SimulationTest
{
	/**
	 * JUnit makes a new instance for every test method, so each test starts from its own activity.
	 */
	StreamlineActivity activity = start();
	/**
	 * Declared after activity, so start() has already run before the static canvas size is read;
	 * the tests aim touches and position checks with these pixel sizes.
	 */
	int w = StreamlineActivity.canvasWidth, h = StreamlineActivity.canvasHeight;

	/**
	 * Runs even when a test fails, so a running animation task does not carry on past its test.
	 */
	@After
	public void stopSimulation() throws Exception
	{
		stop(activity);
	}

	void runOnCircle() throws Exception
	{
		choosePreset(activity, 2);
		// Computing comes before the toggle because the toggle refuses to start without a computed
		// flow, as simulationRefusesWithoutAComputedFlow checks.
		compute(activity);
		activity.simulationToggle.performClick();
		// A frame with particles is shown
		waitUntil(() -> !activity.particleCountText.getText().toString().startsWith("0 "));
	}

	Bitmap shown()
	{
		// Assumes flowView holds a BitmapDrawable; any other drawable makes this cast throw.
		return ((BitmapDrawable) activity.flowView.getDrawable()).getBitmap();
	}

	@Test
	public void particlesEnterUpstreamAndMoveDownstreamUntilToggledOff() throws Exception
	{
		runOnCircle();
		assertTrue(activity.simulationToggle.isChecked());
		Particle first = activity.particles.get(0);
		// At angle 0 the flow runs left to right, so particles enter at the left edge.
		assertTrue(first.xPos < 10);
		Bitmap frame = shown();
		waitUntil(() -> first.xPos > 30);
		// In plain simulation mode a later frame is a different bitmap object;
		// streamlineModeKeepsDrawingOnOneFrame expects the opposite.
		assertNotSame(frame, shown());

		activity.simulationToggle.performClick();
		assertFalse(activity.simulationToggle.isChecked());
		// Turning the toggle off ends the animation task, though not at once, so the test polls
		// for FINISHED.
		waitUntil(() -> activity.animationTask.getStatus() == AsyncTask.Status.FINISHED);
	}

	@Test
	public void streamlineModeKeepsDrawingOnOneFrame() throws Exception
	{
		// Pressed before the run starts, so streamline mode applies from the first frame.
		activity.streamlineButton.performClick();
		assertEquals(activity.getString(R.string.button_streamline_on), activity.streamlineButton.getText().toString());
		runOnCircle();
		Particle first = activity.particles.get(0);
		Bitmap frame = shown();
		waitUntil(() -> first.xPos > 30);
		// Streamline mode draws every step into the same bitmap, so the trails build up.
		assertSame(frame, shown());
		activity.streamlineButton.performClick();
		assertEquals(activity.getString(R.string.button_streamline_off), activity.streamlineButton.getText().toString());
	}

	@Test
	public void simulationRefusesWithoutAComputedFlow() throws Exception
	{
		activity.simulationToggle.performClick();
		assertEquals("Please draw an object and compute the flow to run the simulation.", ShadowToast.getTextOfLatestToast());
		choosePreset(activity, 2);
		compute(activity);
		((SeekBar) activity.findViewById(R.id.angleSeekBar)).setProgress(190);
		activity.simulationToggle.performClick();
		assertEquals("Please compute the flow first.", ShadowToast.getTextOfLatestToast());
		// Both refusals leave the toggle unchecked and rendering false.
		assertFalse(activity.simulationToggle.isChecked() || activity.rendering);
	}

	@Test
	public void touchSeedsParticlesOfTheChosenColourAndStillOnesJumpToTheCorner() throws Exception
	{
		// Press and release on the swatch; the colour is only chosen on release.
		touch(activity.yellowView, MotionEvent.ACTION_DOWN, 1, 1);
		touch(activity.yellowView, MotionEvent.ACTION_UP, 1, 1);
		runOnCircle();
		// The circle's centre: the seeds lie inside the body, where the velocity is zero
		touch(activity.flowView, MotionEvent.ACTION_DOWN, w / 2, h / 2);
		touch(activity.flowView, MotionEvent.ACTION_UP, w / 2, h / 2);
		List<Particle> seeds = new ArrayList<Particle>();
		// Particle y grows upward from the bottom, so the touch at pixel row h / 2 is model y h -
		// h / 2. For h = 641 that is 320 against 321.
		for (Particle p : activity.particles)
			if (Math.hypot(p.xPos - w / 2, p.yPos - (h - h / 2)) <= 20)
				seeds.add(p);
		assertTrue(seeds.size() > 30);
		for (Particle p : seeds)
			assertEquals(Color.YELLOW, p.colour);
		// Seeds inside the body have zero velocity, so they are moved to the top right corner, at
		// (w - 1, h - 1).
		waitUntil(() -> seeds.stream().allMatch(p -> p.xPos >= w - 1));
		for (Particle p : seeds)
			assertEquals(h - 1, p.yPos, 1.0);
	}

	@Test
	public void liftingTheFingerInSimulationModeWithNoBodyAsksForOne() throws Exception
	{
		// A reset leaves this when the simulation is toggled on again before the outlines are cleared
		activity.rendering = true;
		touch(activity.flowView, MotionEvent.ACTION_DOWN, w / 2, h / 2);
		touch(activity.flowView, MotionEvent.ACTION_UP, w / 2, h / 2);
		waitUntil(() -> "Please draw an object to compute the flow.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void computeWhileRunningAsksThenRecomputes() throws Exception
	{
		runOnCircle();
		activity.computeButton.performClick();
		assertEquals("Do you want to end the current simulation and compute a new flow?", shadowOf(dialog()).getMessage().toString());
		// Confirming ends the simulation and opens a progress dialog while the flow is computed
		// again.
		press(DialogInterface.BUTTON_POSITIVE);
		AlertDialog progress = dialog();
		assertTrue(progress instanceof ProgressDialog);
		// The progress dialog closes when computing ends; after that the simulation is off and
		// flowReady is set.
		waitUntil(() -> !progress.isShowing());
		assertFalse(activity.rendering || activity.simulationToggle.isChecked());
		assertTrue(activity.flowReady);
	}

	@Test
	public void seedingDropsParticlesOffTheCanvasAndFollowsTheFreeStream()
	{
		// The particle at x = -5 lies off the canvas and is dropped, so the one at (100, 100) is
		// index 0.
		activity.addParticle(-5, 100);
		activity.addParticle(100, 100);
		int[] angles = {0, 180, 90};
		// Expected seed edges: x = 1 at 0 degrees, x = w - 1 at 180, and y = 1 at 90, because y
		// grows upward. The -1 entries match no particle, since off-canvas ones are dropped, so
		// each row checks only one edge.
		double[][] expected = {{1.0, -1}, {w - 1.0, -1}, {-1, 1.0}};
		for (int i = 0; i < angles.length; i++)
		{
			activity.angleOfAttack = angles[i];
			activity.seedStreamlines();
			assertEquals(100.0, activity.particles.get(0).xPos, 0.0);
			assertTrue(activity.particles.size() > 10);
			for (Particle p : activity.particles.subList(1, activity.particles.size()))
				assertTrue(p.xPos == expected[i][0] || p.yPos == expected[i][1]);
			// Cuts the list back to the hand-placed particle before the next angle seeds again.
			activity.particles.setSize(1);
		}
	}
}
