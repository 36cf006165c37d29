/*
 * Robolectric tests of StreamlineActivity's screen and controls. Each test starts a new activity
 * through AppDriver, then drives it with touches, clicks and dialog presses. It checks how drags
 * on flowView become vertices in model coordinates, with breaks between outlines. It also checks
 * the angle seek bar, the tabs, the colour swatches, the reset and quality dialogs, the About menu
 * and the back key.
 */
package valbetix.android.streamline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valbetix.android.streamline.AppDriver.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The screen, drawing, and the controls of the two settings panels
@RunWith(RobolectricTestRunner.class)
public class StreamlineActivityTest
{
	StreamlineActivity activity = start();

	// A drag of `samples` moves around a circle of 60 px radius centred at (cx, cy)
	void drawOutline(float cx, float cy, int samples)
	{
		touch(activity.flowView, MotionEvent.ACTION_DOWN, cx + 60, cy);
		for (int i = 1; i <= samples; i++)
			touch(activity.flowView, MotionEvent.ACTION_MOVE, cx + 60 * (float) Math.cos(2 * Math.PI * i / (samples + 1)), cy + 60 * (float) Math.sin(2 * Math.PI * i / (samples + 1)));
		touch(activity.flowView, MotionEvent.ACTION_UP, cx + 60, cy);
	}

	@Test
	public void screenOpensWithFlowPanel()
	{
		assertEquals(View.VISIBLE, activity.flowPanel.getVisibility());
		assertEquals(View.GONE, activity.graphicsPanel.getVisibility());
		// The canvas is as wide as the screen in pixels, and as high as flowBitmap.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, StreamlineActivity.canvasWidth);
		assertEquals(activity.flowBitmap.getHeight(), StreamlineActivity.canvasHeight);
		assertEquals("0 vertices", activity.vertexCountText.getText().toString());
	}

	@Test
	public void adContainerCollapsesWhenNoAdLoads()
	{
		// The stub AdView reports failure on every load, so the container is expected to collapse
		// to height 0.
		assertEquals(0, activity.findViewById(R.id.adContainer).getLayoutParams().height);
	}

	@Test
	public void dragDrawsClosedOutlinesAndRecordsBreaks()
	{
		drawOutline(160, 150, 12);
		// One down, 12 moves and one up make 14 vertices. The last one repeats the first, so the
		// outline is closed.
		assertEquals(14, activity.vertices.size());
		Position first = activity.vertices.get(0), last = activity.vertices.get(13);
		assertEquals(first.xPos, last.xPos, 1e-9);
		assertEquals(first.yPos, last.yPos, 1e-9);
		// Model y grows upward from the canvas's bottom
		assertEquals(220 * activity.scaleX, first.xPos, 1e-6);
		assertEquals((StreamlineActivity.canvasHeight - 150) * activity.scaleY, first.yPos, 1e-6);
		assertEquals("14 vertices", activity.vertexCountText.getText().toString());
		// The first outline starts at index 0, so no break is recorded.
		assertTrue(activity.breakIndices.isEmpty());

		drawOutline(160, 330, 10);
		// The second drag adds 1 + 10 + 1 = 12 vertices, making 26 in all. Its break is at index
		// 14, where it starts.
		assertEquals(26, activity.vertices.size());
		assertEquals(Integer.valueOf(14), activity.breakIndices.get(0));
	}

	@Test
	public void seekBarSetsAngleOfAttack()
	{
		((SeekBar) activity.findViewById(R.id.angleSeekBar)).setProgress(225);
		assertEquals(45.0, activity.angleOfAttack, 0.0);
		assertEquals("Angle of attack : 45.0 deg", activity.angleLabel.getText().toString());
	}

	@Test
	public void tabsSwitchPanels()
	{
		activity.graphicsTabButton.performClick();
		assertEquals(View.GONE, activity.flowPanel.getVisibility());
		assertEquals(View.VISIBLE, activity.graphicsPanel.getVisibility());
		// Leaving the viewport tab clears viewportActive, and returning to it sets it again.
		assertTrue(!activity.viewportActive);
		activity.viewportTabButton.performClick();
		assertEquals(View.VISIBLE, activity.flowPanel.getVisibility());
		assertTrue(activity.viewportActive);
	}

	@Test
	public void swatchPressAndReleaseSetsParticleColour()
	{
		touch(activity.redView, MotionEvent.ACTION_DOWN, 1, 1);
		// While pressed, the swatch shows a darker red, rgb(127, 0, 0).
		assertEquals(Color.rgb(127, 0, 0), ((ColorDrawable) activity.redView.getBackground()).getColor());
		touch(activity.redView, MotionEvent.ACTION_UP, 1, 1);
		// On release, full red becomes the particle colour and the darker shade becomes the vertex
		// colour.
		assertEquals(Color.RED, activity.selectedColor);
		assertEquals(Color.rgb(127, 0, 0), activity.vertexColor);
		assertEquals("Current particle colour : Red", activity.colorText.getText().toString());
	}

	@Test
	public void resetYesClearsEverything() throws Exception
	{
		drawOutline(160, 150, 12);
		((SeekBar) activity.findViewById(R.id.angleSeekBar)).setProgress(200);
		activity.findViewById(R.id.resetButton).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// The reset finishes later, so the test polls instead of checking at once.
		waitUntil(() -> activity.vertices.isEmpty());
		assertEquals(0.0, activity.angleOfAttack, 0.0);
		assertEquals(-1, activity.newOutlineIndex);
		assertEquals("0 vertices", activity.vertexCountText.getText().toString());
		// The next outline is the first again, with no break recorded
		drawOutline(160, 150, 12);
		assertTrue(activity.breakIndices.isEmpty());
	}

	@Test
	public void qualityDialogSetsLevel()
	{
		activity.findViewById(R.id.qualityButton).performClick();
		shadowOf(dialog()).clickOnItem(2);
		// The chosen item only takes effect when the dialog is confirmed.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, activity.qualityLevel);
	}

	@Test
	public void menuOpensAboutWithTwoLinks()
	{
		shadowOf(activity).clickMenuItem(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());
		About about = Robolectric.buildActivity(About.class, intent).setup().get();
		for (int id : new int[] {R.id.txtwebsite, R.id.txtmarket})
		{
			Spanned text = (Spanned) ((TextView) about.findViewById(id)).getText();
			// Each of the two About texts must hold exactly one link span.
			assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
		}
	}

	@Test
	public void backKeyYesFinishes()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back only opens a confirmation; the activity finishes after the positive button.
		assertTrue(!activity.isFinishing());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
