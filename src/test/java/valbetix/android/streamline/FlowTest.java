/*
 * End-to-end checks, through AppDriver, of presets, computed velocity and pressure images, the
 * panel display and the boundary toggle. Direct calls to renderFlowImage test physical properties
 * of the solved field, and a final test covers the matrix solver's square, least-squares and
 * failure cases. JUnit creates a new instance for each test, so every test gets a fresh activity;
 * w and h come from the static size that activity sets.
 */
package valbetix.android.streamline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static valbetix.android.streamline.AppDriver.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import java.util.Collections;

import linalg.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

// Presets, the computed velocity and pressure fields, the panel display, and the solver beneath
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowTest
{
	StreamlineActivity activity = start();
	/**
	 * Read after start(), since field initialisers run in order and onCreate sets the static size.
	 */
	int w = StreamlineActivity.canvasWidth, h = StreamlineActivity.canvasHeight;

	// Colour shown at pixel x, pixel y counted upward
	int shown(int x, int y)
	{
		Bitmap bitmap = ((BitmapDrawable) activity.flowView.getDrawable()).getBitmap();
		// Flips y to match the upward row index of the velocity arrays.
		return bitmap.getPixel(x, h - 1 - y);
	}

	// Speed in free-stream units at pixel x, pixel y counted upward
	double speed(int x, int y)
	{
		// Multiplying by the scale turns pixels per time unit back into model units, where the
		// free stream is 1.
		return Math.hypot(activity.velocityX[x][y] * activity.scaleX, activity.velocityY[x][y] * activity.scaleY);
	}

	@Test
	public void eachPresetGivesOneClosedOutlineFromItsRear()
	{
		for (int i = 0; i < 5; i++)
		{
			choosePreset(activity, i);
			Position first = activity.vertices.firstElement(), last = activity.vertices.lastElement();
			assertEquals(first.xPos, last.xPos, 0.0);
			assertEquals(first.yPos, last.yPos, 0.0);
			assertTrue(activity.breakIndices.isEmpty());
			// No vertex lies right of the first, so every preset starts at its rearmost point.
			for (Position p : activity.vertices)
				assertTrue(p.xPos <= first.xPos + 1e-9);
			assertEquals(activity.vertices.size() + " vertices", activity.vertexCountText.getText().toString());
		}
	}

	@Test
	public void computeOnPresetShowsVelocityImage() throws Exception
	{
		choosePreset(activity, 2);
		compute(activity);
		assertTrue(activity.flowReady);
		// A computed image replaces flowBitmap in the view rather than being drawn into it.
		assertNotSame(activity.flowBitmap, ((BitmapDrawable) activity.flowView.getDrawable()).getBitmap());
		// Near free-stream speed is green; the body is filled grey
		int upstream = shown(4, h / 2);
		// Pixel 4 at mid-height is upstream of the circle; speed near 1 gives t near 0.5, a hue
		// near 120.
		assertTrue(Color.green(upstream) > 200 && Color.red(upstream) < 100 && Color.blue(upstream) < 100);
		// The canvas centre is the circle's centre, so the grey fill covers it.
		assertEquals(Color.GRAY, shown(w / 2, h / 2));
	}

	@Test
	public void computeWithNothingDrawnToasts() throws Exception
	{
		compute(activity);
		assertEquals("Please draw an object to compute the flow.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.flowReady);
	}

	@Test
	public void pressureToggleShowsPressureOnlyAfterAFlow() throws Exception
	{
		activity.graphicsTabButton.performClick();
		choosePreset(activity, 2);
		activity.pressureToggle.performClick();
		// Pressure is refused before any compute, and the toggle is left unchecked.
		assertEquals("Please compute the flow first.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.pressureToggle.isChecked());

		compute(activity);
		activity.pressureToggle.performClick();
		assertTrue(activity.pressureToggle.isChecked() && activity.pressureReady);
		// High pressure (red) at the front stagnation point, low (blue) beside the top
		int r = (int) (0.5 * Math.min(w, h) * 0.3);
		// Probes sit 3 px outside the circle. At the front, zero speed gives Cp = 1, red; at the
		// top, double speed gives Cp = -3, which clamps to blue.
		int front = shown(w / 2 - r - 3, h / 2), top = shown(w / 2, h / 2 + r + 3);
		assertTrue(Color.red(front) > 200 && Color.blue(front) < 100);
		assertTrue(Color.blue(top) > 200 && Color.red(top) < 100);
	}

	@Test
	public void showPanelsDrawsControlPointsAndNormalsAfterAFlow() throws Exception
	{
		activity.findViewById(R.id.showPanelsButton).performClick();
		assertEquals("Please draw an object and compute the flow first.", ShadowToast.getTextOfLatestToast());

		choosePreset(activity, 2);
		compute(activity);
		activity.findViewById(R.id.showPanelsButton).performClick();
		// Any circle panel would do; one control point is probed for both marks.
		StreamlineActivity.Panel p = activity.panels.get(5);
		// Beside the control point along the panel lies its dot, out along the normal its line
		double x = p.controlX / activity.scaleX, row = h - p.controlY / activity.scaleY;
		// 2 px along the panel stays on the white dot, off the normal line that starts at the same
		// point.
		assertTrue(near(x + 2 * Math.cos(p.angle), row - 2 * Math.sin(p.angle), Color.WHITE));
		// 8 px out along the normal lies on the yellow line. The next check, a positive dot
		// product of the normal with the offset from the canvas centre, confirms buildPanels chose
		// the outward side.
		assertTrue(near(x + 8 * p.normalX, row - 8 * p.normalY, Color.YELLOW));
		// The normal points out of the circle
		assertTrue(p.normalX * (p.controlX / activity.scaleX - w / 2) + p.normalY * (p.controlY / activity.scaleY - h / 2) > 0);
	}

	@Test
	public void boundaryToggleTakesEffectOnTheNextRender() throws Exception
	{
		choosePreset(activity, 2);
		compute(activity);
		StreamlineActivity.Panel p = activity.panels.get(0);
		double x = p.controlX / activity.scaleX, row = h - p.controlY / activity.scaleY;
		// A control point lies on the outline, so the stroke colour shows there.
		assertTrue(near(x, row, activity.vertexColor));
		activity.graphicsTabButton.performClick();
		activity.findViewById(R.id.boundaryToggle).performClick();
		assertFalse(activity.boundaryVisible);
		// Still visible, because flipping the flag does not redraw.
		assertTrue(near(x, row, activity.vertexColor));
		compute(activity);
		// After recomputing, the outline is no longer stroked, so the stroke colour is gone from
		// that spot.
		assertFalse(near(x, row, activity.vertexColor));
	}

	// Whether the pixels shown around bitmap point (x, row) include the colour, give or take
	// anti-aliasing
	boolean near(double x, double row, int colour)
	{
		Bitmap bitmap = ((BitmapDrawable) activity.flowView.getDrawable()).getBitmap();
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++)
			{
				int c = bitmap.getPixel((int) Math.round(x) + i, (int) Math.round(row) + j);
				// A Manhattan distance under 60 across red, green and blue counts as a match; the
				// 3 x 3 window absorbs rounding of the position.
				if (Math.abs(Color.red(c) - Color.red(colour)) + Math.abs(Color.green(c) - Color.green(colour)) + Math.abs(Color.blue(c) - Color.blue(colour)) < 60)
					return true;
			}
		return false;
	}

	@Test
	public void circleFieldHasDoubleSpeedBesideAndStagnationInFront()
	{
		activity.presetCircle();
		// Level 2 samples in 2 px blocks, fine enough for probes 1 px outside the body.
		activity.qualityLevel = 2;
		activity.renderFlowImage();
		int r = (int) (0.5 * Math.min(w, h) * 0.3);
		// Potential flow round a cylinder is twice the free stream at the top and zero at the
		// front stagnation point.
		assertEquals(2.0, speed(w / 2, h / 2 + r + 1), 0.15);
		assertEquals(0.0, speed(w / 2 - r - 1, h / 2), 0.15);
		// A point inside the circle keeps exactly zero velocity.
		assertEquals(0.0, speed(w / 2 + 10, h / 2 - 10), 0.0);
	}

	@Test
	public void fieldBesideABodyHasNoSpikes()
	{
		activity.presetAmoeba();
		activity.qualityLevel = 2;
		activity.renderFlowImage();
		// 4 px out along each normal, the speed must stay under 3.5 free-stream units, which a
		// sawtooth of panel strengths would exceed.
		for (StreamlineActivity.Panel p : activity.panels)
			assertTrue(speed((int) (p.controlX / activity.scaleX + 4 * p.normalX), (int) (p.controlY / activity.scaleY + 4 * p.normalY)) < 3.5);
	}

	@Test
	public void symmetricAirfoilLiftsOnlyAtAnAngle()
	{
		activity.presetSymmetric();
		activity.qualityLevel = 2;
		// Probes lie at a quarter chord behind the leading edge, 12 px above and below the chord
		// line.
		int chord = Math.min(w, h) / 2, x = w / 2 - chord / 4;
		activity.renderFlowImage();
		// At zero angle a symmetric section gives equal speeds on both sides.
		assertEquals(speed(x, h / 2 + 12), speed(x, h / 2 - 12), 0.01);
		activity.angleOfAttack = 5;
		activity.renderFlowImage();
		// At 5 degrees the upper side is faster by more than 0.2 free-stream units, the sign of
		// lift.
		assertTrue(speed(x, h / 2 + 12) > speed(x, h / 2 - 12) + 0.2);
	}

	@Test
	public void reversedOutlineGivesTheSameField()
	{
		activity.presetCambered();
		activity.angleOfAttack = 8;
		activity.renderFlowImage();
		double[] before = {speed(10, 10), speed(w / 2, h / 2 + 30), speed(w / 2, h / 2 - 30), speed(w - 20, h / 2)};
		// Reversing the vertex order flips the shoelace sign and so the normals, yet the first and
		// last panels still meet at the trailing edge; the field must agree within 2 %.
		Collections.reverse(activity.vertices);
		activity.renderFlowImage();
		double[] after = {speed(10, 10), speed(w / 2, h / 2 + 30), speed(w / 2, h / 2 - 30), speed(w - 20, h / 2)};
		for (int i = 0; i < before.length; i++)
			assertEquals(before[i], after[i], 0.02 * before[i]);
	}

	@Test
	public void matrixSolvesSquareAndLeastSquaresAndRefusesBadSystems()
	{
		Matrix b = new Matrix(new double[][] {{5}, {10}});
		Matrix x = new Matrix(new double[][] {{2, 1}, {1, 3}}).solve(b);
		// 2x + y = 5 and x + 3y = 10 give x = 1 and y = 3.
		assertEquals(1.0, x.get(0, 0), 1e-12);
		assertEquals(3.0, x.get(1, 0), 1e-12);
		// Least squares: the line through (0, 1), (1, 2), (2, 4) is 5/6 + 3/2 t
		Matrix line = new Matrix(new double[][] {{1, 0}, {1, 1}, {1, 2}}).solve(new Matrix(new double[][] {{1}, {2}, {4}}));
		// The normal equations 3a + 3b = 7 and 3a + 5b = 10 give b = 1.5 and a = 5/6.
		assertEquals(5.0 / 6.0, line.get(0, 0), 1e-12);
		assertEquals(1.5, line.get(1, 0), 1e-12);

		// A singular square matrix, a rank-deficient tall one, and two right sides whose row
		// counts don't match must all throw.
		Matrix[][] bad = {
			{new Matrix(new double[][] {{1, 2}, {2, 4}}), b},
			{new Matrix(new double[][] {{1, 0}, {2, 0}, {3, 0}}), new Matrix(3, 1)},
			{new Matrix(new double[][] {{1, 0}, {0, 1}, {1, 1}}), b},
			{new Matrix(new double[][] {{2, 1}, {1, 3}}), new Matrix(3, 1)}};
		for (Matrix[] system : bad)
		{
			// Any RuntimeException counts as refusal; its type is not checked.
			try
			{
				system[0].solve(system[1]);
				fail();
			}
			catch (RuntimeException expected)
			{
			}
		}
	}
}
