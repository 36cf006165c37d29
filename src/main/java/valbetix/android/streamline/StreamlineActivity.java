/*
 * Main screen of a two-dimensional potential-flow viewer. The user draws or picks closed outlines;
 * buildPanels turns them into straight panels; renderFlowImage solves for a vortex strength on
 * each panel and samples the velocity on the pixel grid, filling velocityX and velocityY and a
 * colour image. computePressureField and applyPressureColors derive and colour the pressure
 * coefficient from those arrays, and the particle methods seed tracers. State lives in
 * package-visible fields that the listener classes read and change directly. Model coordinates are
 * pixels times scaleX or scaleY, with y counted upward from the bottom edge.
 */
package valbetix.android.streamline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Vector;

import linalg.Matrix;

import com.google.android.gms.ads.AdView;

public class StreamlineActivity extends Activity
{
	//Canvas: bitmap pixels, model units = pixels * scale, model y grows upward
	static int canvasWidth;
	/**
	 * The size is static, so every instance and the tests share the size set by the most recent
	 * onCreate.
	 */
	static int canvasHeight;
	/**
	 * This is 2 % of the shorter side in pixels; seedStreamlines spaces its rows two of these
	 * apart.
	 */
	static float sampleSpacing;
	Bitmap flowBitmap;
	Canvas bitmapCanvas;
	Paint drawPaint;
	/**
	 * Model units per pixel, equal to scaleY; for example, a 1080 px short side gives 2/1080,
	 * about 0.00185.
	 */
	double scaleX;
	double scaleY;

	//Views
	ImageView flowView;
	TextView angleLabel, colorText, vertexCountText, particleCountText;
	View redView, greenView, cyanView, yellowView;
	Button computeButton, streamlineButton, viewportTabButton, graphicsTabButton;
	ToggleButton pressureToggle, simulationToggle;
	SeekBar angleSeekBar;
	LinearLayout flowPanel, graphicsPanel;

	//Outlines, in model units; each ends with a copy of its first vertex
	Vector<Position> vertices = new Vector<Position>();
	/**
	 * Each entry is the vertex index where a further outline begins. Empty means a single outline,
	 * and outline k spans outlineStart(k) up to outlineStart(k + 1).
	 */
	Vector<Integer> breakIndices = new Vector<Integer>();
	int newOutlineIndex = -1;
	int dragIndex;
	Position pointA, pointB;
	float lastTouchX, lastTouchY, startX, startY;

	//Flow: velocities in pixels per time unit, indexed by pixel x and pixel y counted upward
	Vector<Panel> panels = new Vector<Panel>();
	/**
	 * Indexed [pixel x][pixel y] over the whole canvas; renderFlowImage fills every cell, and
	 * resetState swaps in zeroed velocity arrays.
	 */
	double[][] velocityX, velocityY, pressureField;
	double angleOfAttack = 0.0;
	/**
	 * pressureReady caches computePressureField's result; it is cleared whenever the velocity
	 * field or the outlines change.
	 */
	boolean flowReady, pressureReady;
	/**
	 * Index into the block sizes {8, 4, 2} in renderFlowImage; any value outside 0 to 2 throws
	 * there.
	 */
	int qualityLevel = 1;

	//Particles, in pixels with y upward
	Vector<Particle> particles = new Vector<Particle>();
	Vector<Position> seedPoints = new Vector<Position>();
	double timeStep = 0.02;
	long frameInterval = 20;
	long seedInterval = 500;
	ParticleAnimationTask animationTask;
	/**
	 * Setting rendering to false is how resetState and the test driver stop a running simulation.
	 */
	boolean rendering, drawingEnabled;

	//Display
	int backgroundColor = Color.BLACK;
	int selectedColor = Color.CYAN;
	int vertexColor = Color.rgb(0, 127, 127);
	double tintFactor = 0.5;
	/**
	 * viewportActive is true while the flow settings panel, rather than the graphics panel, is
	 * shown.
	 */
	boolean pressureView, streamlineView, boundaryVisible = true, viewportActive = true;
	/**
	 * Row last picked in the preset dialog; it persists between dialogs and serves as the dialog's
	 * initial selection.
	 */
	int presetIndex = 0;

	// One flat panel between two consecutive vertices of an outline
	static class Panel
	{
		/**
		 * outline is the index of the outline the panel came from; panels of one outline are
		 * stored contiguously, in vertex order.
		 */
		int outline;
		/**
		 * angle is the direction from (x1, y1) to (x2, y2); (normalX, normalY) is a unit vector
		 * pointing out of the body; all values are in model units.
		 */
		double x1, y1, x2, y2, controlX, controlY, length, angle, normalX, normalY;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The display size, not the view's size, fixes the canvas and every per-pixel array.
		canvasWidth = getResources().getDisplayMetrics().widthPixels;
		canvasHeight = getResources().getDisplayMetrics().heightPixels;
		int shorterSide = Math.min(canvasWidth, canvasHeight);
		sampleSpacing = 0.02f * shorterSide;
		// A preset's chord, half the shorter side, is one model unit
		scaleX = scaleY = 2.0 / shorterSide;
		// Three full-screen double arrays; a 1080 x 2400 display needs about 20.7 MB for each.
		velocityX = new double[canvasWidth][canvasHeight];
		velocityY = new double[canvasWidth][canvasHeight];
		pressureField = new double[canvasWidth][canvasHeight];

		// flowBitmap is the drawing surface; computed images are separate bitmaps swapped into
		// flowView.
		flowBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		flowBitmap.eraseColor(backgroundColor);
		bitmapCanvas = new Canvas(flowBitmap);
		drawPaint = new Paint();
		drawPaint.setAntiAlias(true);
		drawPaint.setColor(Color.CYAN);
		drawPaint.setStrokeWidth(0.005f * shorterSide);
		// A stroke-only white paint, passed only to DrawTouchListener.
		Paint ringPaint = new Paint();
		ringPaint.setColor(Color.WHITE);
		ringPaint.setStyle(Paint.Style.STROKE);

		flowView = findViewById(R.id.flowView);
		flowView.setImageBitmap(flowBitmap);
		// The listener receives references to the activity's bitmap, canvas and paint, not copies.
		flowView.setOnTouchListener(new DrawTouchListener(this, drawPaint, flowBitmap, bitmapCanvas, ringPaint));
		angleLabel = findViewById(R.id.angleLabel);
		colorText = findViewById(R.id.colorText);
		vertexCountText = findViewById(R.id.vertexCountText);
		particleCountText = findViewById(R.id.particleCountText);
		flowPanel = findViewById(R.id.flowPanel);
		graphicsPanel = findViewById(R.id.graphicsPanel);

		angleSeekBar = findViewById(R.id.angleSeekBar);
		angleSeekBar.setOnSeekBarChangeListener(new AngleSeekBarListener(this));
		computeButton = findViewById(R.id.computeButton);
		computeButton.setOnClickListener(new ComputeClickListener(this));
		findViewById(R.id.resetButton).setOnClickListener(new ResetClickListener(this));
		findViewById(R.id.presetsButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showPresetDialog();
			}
		});
		findViewById(R.id.showPanelsButton).setOnClickListener(new ShowPanelsClickListener(this));
		simulationToggle = findViewById(R.id.simulationToggle);
		simulationToggle.setOnClickListener(new SimulationToggleListener(this));

		redView = findViewById(R.id.redView);
		redView.setOnTouchListener(new RedColorTouchListener(this));
		greenView = findViewById(R.id.greenView);
		greenView.setOnTouchListener(new GreenColorTouchListener(this));
		cyanView = findViewById(R.id.cyanView);
		cyanView.setOnTouchListener(new CyanColorTouchListener(this));
		yellowView = findViewById(R.id.yellowView);
		yellowView.setOnTouchListener(new YellowColorTouchListener(this));
		streamlineButton = findViewById(R.id.streamlineButton);
		streamlineButton.setOnClickListener(new StreamlineToggleListener(this));
		findViewById(R.id.boundaryToggle).setOnClickListener(new BoundaryToggleListener(this));
		pressureToggle = findViewById(R.id.pressureToggle);
		pressureToggle.setOnClickListener(new PressureClickListener(this));
		findViewById(R.id.qualityButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showQualityDialog();
			}
		});

		viewportTabButton = findViewById(R.id.viewportTabButton);
		viewportTabButton.setOnClickListener(new ViewportTabClickListener(this));
		graphicsTabButton = findViewById(R.id.graphicsTabButton);
		graphicsTabButton.setOnClickListener(new GraphicsTabClickListener(this));

		LinearLayout adContainer = findViewById(R.id.adContainer);
		AdView adView = new AdView(this);
		adContainer.addView(adView);
		adView.setAdListener(new AdBannerListener(this, adContainer, adView));
		adView.loadAd();
	}

	/**
	 * Shows the flow panel, hides the graphics panel and records which one is active;
	 * showGraphicsSettings does the reverse.
	 */
	void showFlowSettings()
	{
		flowPanel.setVisibility(View.VISIBLE);
		graphicsPanel.setVisibility(View.GONE);
		viewportActive = true;
	}

	void showGraphicsSettings()
	{
		flowPanel.setVisibility(View.GONE);
		graphicsPanel.setVisibility(View.VISIBLE);
		viewportActive = false;
	}

	/**
	 * Tapping a list row only updates presetIndex through PresetSelectListener; the outline is
	 * replaced when OK runs PresetConfirmListener.
	 */
	void showPresetDialog()
	{
		new AlertDialog.Builder(this)
		.setTitle(R.string.presets)
		.setSingleChoiceItems(new String[] {"Symmetric airfoil", "Cambered airfoil", "Circle", "Amoeba", "Letter S"}, presetIndex, new PresetSelectListener(this))
		.setPositiveButton("OK", new PresetConfirmListener(this))
		.setNegativeButton("Cancel", new IgnoreDialogListener(this))
		.show();
	}

	/**
	 * qualityLevel changes as soon as a row is tapped, before OK is pressed, and takes effect on
	 * the next renderFlowImage.
	 */
	void showQualityDialog()
	{
		new AlertDialog.Builder(this)
		.setTitle(R.string.quality)
		.setSingleChoiceItems(new String[] {"Low", "Medium", "High"}, qualityLevel, new QualitySelectListener(this))
		.setPositiveButton("OK", new NoOpDialogListener(this))
		.show();
	}

	void confirmReset()
	{
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.app_name)
		.setMessage("Do you want to reset all flow parameters?")
		.setPositiveButton("Yes", new ResetParamsDialogListener(this))
		.setNegativeButton("No", new DismissDialogListener(this))
		.show();
	}

	/**
	 * Returns to an empty canvas. The simulation and pressure flags go off at once, while the
	 * outlines, flow data and particles are cleared by a queued runnable that posts the work back
	 * to the UI thread, where the views can be touched.
	 */
	void resetState()
	{
		rendering = false;
		simulationToggle.setChecked(false);
		pressureView = false;
		pressureToggle.setChecked(false);
		// Tasks run one at a time on the serial executor, so this clears the state once a running
		// simulation has stopped and shown its last frame.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable()
		{
			public void run()
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						vertices.clear();
						breakIndices.clear();
						newOutlineIndex = -1;
						panels.clear();
						particles.clear();
						seedPoints.clear();
						// These are new zeroed arrays; pressureField keeps its old values, but
						// clearing pressureReady forces it to be recomputed.
						velocityX = new double[canvasWidth][canvasHeight];
						velocityY = new double[canvasWidth][canvasHeight];
						flowReady = false;
						pressureReady = false;
						angleSeekBar.setProgress(180);
						flowBitmap.eraseColor(backgroundColor);
						flowView.setImageBitmap(flowBitmap);
						vertexCountText.setText(R.string.vertex_count);
						particleCountText.setText(R.string.particle_count);
					}
				});
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// There is a single menu item, so onOptionsItemSelected treats any selection as About.
		menu.add(R.string.about);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		startActivity(new Intent(this, About.class));
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only Back is intercepted; returning true after the dialog is shown stops the default
		// Back handling from closing the activity.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.app_name)
		.setMessage("Do you want to exit?")
		.setPositiveButton("Yes", new ExitDialogListener(this))
		.setNegativeButton("No", new NoOpDialogListener(this))
		.show();
		return true;
	}

	// Index of the first vertex of outline k; the outline count gives the end of the last one
	int outlineStart(int k)
	{
		if (k == 0)
			return 0;
		// With breakIndices {10, 25}, k = 2 returns 25, and k = 3, the outline count, returns
		// vertices.size().
		return k > breakIndices.size() ? vertices.size() : breakIndices.get(k - 1);
	}

	/**
	 * Makes one panel for each pair of consecutive vertices within an outline, never across an
	 * outline break, and stores panels outline by outline in vertex order.
	 */
	void buildPanels()
	{
		Vector<Panel> built = new Vector<Panel>();
		// There are breakIndices.size() + 1 outlines, so k reaches the last outline after the
		// final break.
		for (int k = 0; k <= breakIndices.size(); k++)
		{
			int start = outlineStart(k), end = outlineStart(k + 1);
			// The sign of the shoelace area tells which way the outline was drawn
			double area = 0.0;
			// Gives twice the signed area; the closing edge is included because each outline
			// repeats its first vertex at the end. A positive value means counter-clockwise in the
			// y-up model frame.
			for (int i = start; i < end - 1; i++)
				area += vertices.get(i).xPos * vertices.get(i + 1).yPos - vertices.get(i + 1).xPos * vertices.get(i).yPos;
			// A zero-area outline is treated as clockwise.
			double side = area > 0.0 ? 1.0 : -1.0;
			for (int i = start; i < end - 1; i++)
			{
				Panel panel = new Panel();
				panel.outline = k;
				panel.x1 = vertices.get(i).xPos;
				panel.y1 = vertices.get(i).yPos;
				panel.x2 = vertices.get(i + 1).xPos;
				panel.y2 = vertices.get(i + 1).yPos;
				panel.controlX = 0.5 * (panel.x1 + panel.x2);
				panel.controlY = 0.5 * (panel.y1 + panel.y2);
				panel.length = Math.hypot(panel.x2 - panel.x1, panel.y2 - panel.y1);
				panel.angle = Math.atan2(panel.y2 - panel.y1, panel.x2 - panel.x1);
				// A counter-clockwise outline has its body on the left, so outward is to the right
				panel.normalX = side * Math.sin(panel.angle);
				// For a rightward panel (angle 0) on a counter-clockwise outline, side = 1 gives
				// the normal (0, -1), pointing down, away from the body above the panel.
				panel.normalY = -side * Math.cos(panel.angle);
				built.add(panel);
			}
		}
		// panels is replaced in a single assignment once the list is complete, not filled in
		// place.
		panels = built;
	}

	// Adds to out the velocity that panel p, a vortex sheet of constant strength gamma
	// (counter-clockwise positive), induces at (x, y)
	static void addPanelVelocity(Panel p, double gamma, double x, double y, double[] out)
	{
		// a runs from the panel's start to the point, b from its end.
		double ax = x - p.x1, ay = y - p.y1, bx = x - p.x2, by = y - p.y2;
		// This is the signed angle the panel subtends at the point, from atan2 of the cross and
		// dot products of a and b; it drives the velocity component along the panel. At a panel's
		// own midpoint it is plus or minus pi, but that component is perpendicular to the normal,
		// so the ambiguity never reaches the matrix.
		double subtended = Math.atan2(ax * by - ay * bx, ax * bx + ay * by);
		double along = -gamma * subtended / (2 * Math.PI);
		// The log of the squared-distance ratio, with 4 pi in place of 2 pi to undo the squaring,
		// gives the component across the panel; at the midpoint the ratio is 1, so this term
		// vanishes.
		double across = gamma * Math.log((ax * ax + ay * ay) / (bx * bx + by * by)) / (4 * Math.PI);
		// Rotates the panel-frame components (along, across) into model x and y using the panel's
		// unit direction (c, s).
		double c = (p.x2 - p.x1) / p.length, s = (p.y2 - p.y1) / p.length;
		out[0] += along * c - across * s;
		out[1] += along * s + across * c;
	}

	// Even-odd test, outline by outline
	static boolean insideBody(Panel[] p, double x, double y)
	{
		boolean inside = false;
		for (int j = 0; j < p.length; j++)
		{
			// True when the edge crosses the horizontal line through y to the right of x. Strict >
			// on both endpoints counts a vertex on the line once, and a horizontal edge fails the
			// first test, so the division never sees zero.
			if ((p[j].y1 > y) != (p[j].y2 > y) && x < p[j].x1 + (y - p[j].y1) * (p[j].x2 - p[j].x1) / (p[j].y2 - p[j].y1))
				inside = !inside;
			// Parity is checked at the end of each outline without being reset: an odd count has
			// already returned, and an even count leaves inside false for the next outline. An
			// empty array returns false.
			if (inside && (j == p.length - 1 || p[j + 1].outline != p[j].outline))
				return true;
		}
		return false;
	}

	// Blue for t = 0 through green to red for t = 1
	static int rampColour(double t)
	{
		// Clamps t to [0, 1] and maps it to a hue from 240 down to 0 at full saturation and value;
		// for example, t = 0.5 gives hue 120.
		return Color.HSVToColor(new float[] {(float) (240.0 * (1.0 - Math.max(0.0, Math.min(1.0, t)))), 1f, 1f});
	}

	/**
	 * Needs at least one panel, because p[n - 1] is read directly. Solves for the panel strengths,
	 * samples the velocity in blocks into velocityX and velocityY, and returns a new
	 * speed-coloured bitmap with the bodies drawn on top.
	 */
	Bitmap renderFlowImage()
	{
		buildPanels();
		Panel[] p = panels.toArray(new Panel[0]);
		int n = p.length;
		// The angle is in degrees, and the free stream is a unit vector; for example, 5 degrees
		// gives (0.9962, 0.0872).
		double alpha = Math.toRadians(angleOfAttack);
		double freeX = Math.cos(alpha), freeY = Math.sin(alpha);
		// Zero normal velocity at each control point, then one Kutta row per outline: its first
		// and last panels, which meet at its trailing edge, have opposite strengths. A sawtooth of
		// strengths gives almost no normal velocity at the midpoints, so small damping rows, one
		// a panel, keep it out of the least-squares solution.
		int outlines = p[n - 1].outline + 1;
		// Rows 0 to n - 1 hold the boundary conditions, the next outlines rows the Kutta
		// conditions, and the last n rows the damping. One outline of 60 panels gives a 121 x 60
		// system, and b stays zero outside the first n rows.
		double[][] a = new double[2 * n + outlines][n];
		double[][] b = new double[a.length][1];
		double[] v = new double[2];
		for (int i = 0; i < n; i++)
		{
			for (int j = 0; j < n; j++)
			{
				v[0] = v[1] = 0.0;
				addPanelVelocity(p[j], 1.0, p[i].controlX, p[i].controlY, v);
				// Influence coefficient: the normal velocity at control point i from unit strength
				// on panel j.
				a[i][j] = v[0] * p[i].normalX + v[1] * p[i].normalY;
			}
			// The right side cancels the free stream's normal component, so the total normal flow
			// is zero at each control point.
			b[i][0] = -(freeX * p[i].normalX + freeY * p[i].normalY);
			// Holds only for the first and last panel of each outline. Testing i == n - 1 before
			// p[i + 1] keeps the last panel from reading past the array.
			if (i == 0 || p[i - 1].outline != p[i].outline || i == n - 1 || p[i + 1].outline != p[i].outline)
				a[n + p[i].outline][i] = 1.0;
			a[n + outlines + i][i] = 0.01;
		}
		// The system is overdetermined, so solve returns the least-squares fit; gamma is an n x 1
		// column.
		double[][] gamma = new Matrix(a).solve(new Matrix(b)).getArray();

		// Each block of step x step pixels takes the value at its centre
		int step = new int[] {8, 4, 2}[qualityLevel];
		int[] pixels = new int[canvasWidth * canvasHeight];
		for (int x0 = 0; x0 < canvasWidth; x0 += step)
		{
			for (int y0 = 0; y0 < canvasHeight; y0 += step)
			{
				// Samples at the block centre in model units; y0 counts pixel rows upward, like
				// the arrays.
				double x = (x0 + 0.5 * step) * scaleX, y = (y0 + 0.5 * step) * scaleY;
				v[0] = v[1] = 0.0;
				// Points inside a body keep zero velocity.
				if (!insideBody(p, x, y))
				{
					v[0] = freeX;
					v[1] = freeY;
					for (int j = 0; j < n; j++)
						addPanelVelocity(p[j], gamma[j][0], x, y, v);
				}
				// Speed 0 maps to blue, the free stream's 1 to green, and 2 or more to red.
				int colour = rampColour(0.5 * Math.hypot(v[0], v[1]));
				// Bounded by the canvas edge because the last block in a row or column can be
				// partial.
				for (int i = x0; i < Math.min(x0 + step, canvasWidth); i++)
				{
					for (int j = y0; j < Math.min(y0 + step, canvasHeight); j++)
					{
						// Dividing by the scale turns model speed into pixels per time unit.
						velocityX[i][j] = v[0] / scaleX;
						velocityY[i][j] = v[1] / scaleY;
						// The row is flipped because bitmap rows count downward while j counts
						// upward.
						pixels[(canvasHeight - 1 - j) * canvasWidth + i] = colour;
					}
				}
			}
		}
		flowReady = true;
		// A new flow makes any cached pressure out of date.
		pressureReady = false;
		Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
		// Draws the bodies over the colour ramp; the canvas wraps the same bitmap, so the return
		// value is not needed.
		fillAirfoilBody(new Canvas(bitmap));
		return bitmap;
	}

	// Pressure coefficient Cp = 1 - (V / Vfree)^2, the free stream being one model unit fast
	void computePressureField()
	{
		// Repeat calls do nothing until renderFlowImage, resetState or applyPreset clears
		// pressureReady.
		if (pressureReady)
			return;
		for (int i = 0; i < canvasWidth; i++)
			for (int j = 0; j < canvasHeight; j++)
				pressureField[i][j] = 1.0 - Math.pow(velocityX[i][j] * scaleX, 2) - Math.pow(velocityY[i][j] * scaleY, 2);
		pressureReady = true;
	}

	// Red for high pressure (Cp = 1), green for the free stream's, blue for Cp = -1 and below
	Bitmap applyPressureColors(Bitmap bitmap)
	{
		int[] pixels = new int[canvasWidth * canvasHeight];
		for (int i = 0; i < canvasWidth; i++)
			for (int j = 0; j < canvasHeight; j++)
				pixels[(canvasHeight - 1 - j) * canvasWidth + i] = rampColour(0.5 * (pressureField[i][j] + 1.0));
		// Overwrites every pixel of the bitmap passed in and returns that same object.
		bitmap.setPixels(pixels, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
		return bitmap;
	}

	// Fills the bodies of the last built panels, the ones the computed flow goes round
	Canvas fillAirfoilBody(Canvas canvas)
	{
		Panel[] p = panels.toArray(new Panel[0]);
		Path path = new Path();
		for (int j = 0; j < p.length; j++)
		{
			// Each outline starts a new subpath, so several outlines fill separately; the repeated
			// closing vertex ends each subpath where it began.
			if (j == 0 || p[j - 1].outline != p[j].outline)
				path.moveTo((float) (p[j].x1 / scaleX), (float) (canvasHeight - p[j].y1 / scaleY));
			path.lineTo((float) (p[j].x2 / scaleX), (float) (canvasHeight - p[j].y2 / scaleY));
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		canvas.drawPath(path, paint);
		if (boundaryVisible)
		{
			paint.setColor(vertexColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(0.005f * Math.min(canvasWidth, canvasHeight));
			canvas.drawPath(path, paint);
		}
		return canvas;
	}

	/**
	 * Dot radius is 1 % of the shorter side, 10.8 px on a 1080 px side, centred on each control
	 * point.
	 */
	Canvas drawPanelCenters(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		for (Panel p : panels)
			canvas.drawCircle((float) (p.controlX / scaleX), (float) (canvasHeight - p.controlY / scaleY), 0.01f * Math.min(canvasWidth, canvasHeight), paint);
		return canvas;
	}

	/**
	 * Lines are 4 % of the shorter side long; the y term is subtracted because bitmap rows grow
	 * downward while normalY points up.
	 */
	Canvas drawPanelNormals(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setColor(Color.YELLOW);
		float length = 0.04f * Math.min(canvasWidth, canvasHeight);
		for (Panel p : panels)
		{
			float x = (float) (p.controlX / scaleX), y = (float) (canvasHeight - p.controlY / scaleY);
			canvas.drawLine(x, y, x + length * (float) p.normalX, y - length * (float) p.normalY, paint);
		}
		return canvas;
	}

	// Redraws the outlines drawn so far as dots joined by lines
	Canvas drawOutlines(Canvas canvas)
	{
		float r = 0.007f * Math.min(canvasWidth, canvasHeight);
		for (int k = 0; k <= breakIndices.size(); k++)
		{
			// Uses drawPaint's current colour and stroke. Lines join consecutive vertices only
			// within an outline, and the repeated closing vertex draws the closing edge.
			for (int i = outlineStart(k); i < outlineStart(k + 1); i++)
			{
				float x = (float) (vertices.get(i).xPos / scaleX), y = (float) (canvasHeight - vertices.get(i).yPos / scaleY);
				canvas.drawCircle(x, y, r, drawPaint);
				if (i > outlineStart(k))
					canvas.drawLine((float) (vertices.get(i - 1).xPos / scaleX), (float) (canvasHeight - vertices.get(i - 1).yPos / scaleY), x, y, drawPaint);
			}
		}
		return canvas;
	}

	/**
	 * Each particle takes the colour selected at the moment it is added.
	 */
	void addParticle(double x, double y)
	{
		Particle particle = new Particle();
		particle.xPos = x;
		particle.yPos = y;
		particle.colour = selectedColor;
		particles.add(particle);
	}

	void seedStreamlines()
	{
		// Removes particles that have left the open canvas, iterating backward so removals don't
		// shift the indices still to be visited.
		for (int i = particles.size() - 1; i >= 0; i--)
		{
			Particle p = particles.get(i);
			// The strict bounds also remove particles lying exactly on an edge; new rows start 1
			// px inside.
			if (!(p.xPos > 0.0 && p.xPos < canvasWidth && p.yPos > 0.0 && p.yPos < canvasHeight))
				particles.remove(i);
		}
		// A row along each edge the free stream comes in through
		double alpha = Math.toRadians(angleOfAttack), gap = 2.0 * sampleSpacing;
		// The 1e-6 threshold skips an edge whose component is zero apart from rounding. At 0
		// degrees only the left edge, x = 1, is seeded; at 180 degrees only the right edge is
		// seeded. Rows are 43.2 px apart on a 1080 px short side.
		if (Math.abs(Math.cos(alpha)) > 1e-6)
			for (double y = 0.5 * gap; y < canvasHeight; y += gap)
				addParticle(Math.cos(alpha) > 0.0 ? 1.0 : canvasWidth - 1.0, y);
		if (Math.abs(Math.sin(alpha)) > 1e-6)
			for (double x = 0.5 * gap; x < canvasWidth; x += gap)
				addParticle(x, Math.sin(alpha) > 0.0 ? 1.0 : canvasHeight - 1.0);
	}

	// Points 5 px apart within the 20 px ring around (x, y)
	void addSeedsAround(int x, int y)
	{
		// Includes boundary points such as (20, 0), 49 points in all. Each call appends, so
		// repeated calls at one spot stack duplicates.
		for (int dx = -20; dx <= 20; dx += 5)
		{
			for (int dy = -20; dy <= 20; dy += 5)
			{
				if (dx * dx + dy * dy <= 400)
				{
					Position point = new Position();
					point.xPos = x + dx;
					point.yPos = y + dy;
					seedPoints.add(point);
				}
			}
		}
	}

	/**
	 * Adds one particle per stored seed on every call; seeds stay until resetState clears them.
	 */
	void addSeedParticles()
	{
		for (Position point : seedPoints)
			addParticle(point.xPos, point.yPos);
	}

	// Replaces all outlines by one through the given points, in chords from the canvas centre,
	// starting at its trailing point
	void applyPreset(double[] xs, double[] ys)
	{
		vertices.clear();
		breakIndices.clear();
		newOutlineIndex = -1;
		// Half the shorter side times the scale from onCreate is exactly 1.0, so the preset
		// coordinates are already in model units.
		double chord = 0.5 * Math.min(canvasWidth, canvasHeight) * scaleX;
		// Runs to xs.length inclusive, so the last index wraps to 0 and closes the outline with a
		// copy of the first point.
		for (int i = 0; i <= xs.length; i++)
		{
			Position point = new Position();
			// Canvas centre plus the offset; for example, xs = 0.5 lands half a chord right of
			// centre.
			point.xPos = 0.5 * canvasWidth * scaleX + chord * xs[i % xs.length];
			point.yPos = 0.5 * canvasHeight * scaleY + chord * ys[i % xs.length];
			vertices.add(point);
		}
		flowBitmap.eraseColor(backgroundColor);
		// Clears the surface so only the new outline is shown.
		bitmapCanvas = drawOutlines(bitmapCanvas);
		flowView.setImageBitmap(flowBitmap);
		vertexCountText.setText(vertices.size() + " vertices");
		// The old field no longer matches the outline, though panels and the velocity arrays keep
		// their values until the next build.
		flowReady = false;
		pressureReady = false;
	}

	// NACA four-digit section, 12 % thick, with its camber line highest at 40 % of the chord
	void airfoilPreset(double camber)
	{
		int n = 60;
		double[] xs = new double[n], ys = new double[n];
		for (int i = 0; i < n; i++)
		{
			// x = 0.5(1 + cos theta) runs from the trailing edge (x = 1) at theta = 0 to the
			// leading edge at pi and back, which clusters points near both ends.
			double theta = 2 * Math.PI * i / n;
			double x = 0.5 * (1 + Math.cos(theta));
			// 0.6 is five times the thickness ratio 0.12. The coefficients sum to zero at x = 1,
			// so the trailing edge closes.
			double thickness = 0.6 * (0.2969 * Math.sqrt(x) - 0.126 * x - 0.3516 * x * x + 0.2843 * x * x * x - 0.1036 * x * x * x * x);
			// Both branches equal camber at x = 0.4 (0.32 - 0.16 = 0.16 and 0.2 + 0.32 - 0.16 =
			// 0.36) and zero at x = 0 and x = 1.
			double line = x < 0.4 ? camber / 0.16 * (0.8 * x - x * x) : camber / 0.36 * (0.2 + 0.8 * x - x * x);
			// The chord runs from -0.5 to 0.5 about the canvas centre.
			xs[i] = x - 0.5;
			// For theta below pi the point lies on the upper surface, so the points go from the
			// trailing edge over the top to the leading edge and back underneath,
			// counter-clockwise.
			ys[i] = line + (theta < Math.PI ? thickness : -thickness);
		}
		applyPreset(xs, ys);
	}

	void presetSymmetric()
	{
		airfoilPreset(0.0);
	}

	void presetCambered()
	{
		// 0.04 gives 4 % camber, which with the 12 % thickness is the NACA 4412 section.
		airfoilPreset(0.04);
	}

	void presetCircle()
	{
		// Radius 0.3 chords, or 0.15 of the shorter side in pixels, traced counter-clockwise from
		// the rear point at theta = 0.
		int n = 48;
		double[] xs = new double[n], ys = new double[n];
		for (int i = 0; i < n; i++)
		{
			xs[i] = 0.3 * Math.cos(2 * Math.PI * i / n);
			ys[i] = 0.3 * Math.sin(2 * Math.PI * i / n);
		}
		applyPreset(xs, ys);
	}

	void presetAmoeba()
	{
		int n = 72;
		double[] xs = new double[n], ys = new double[n];
		for (int i = 0; i < n; i++)
		{
			double theta = 2 * Math.PI * i / n;
			// Lobes whose radius peaks at theta = 0, the rear point
			double r = 0.3 * (1 + 0.15 * Math.cos(3 * theta) + 0.12 * Math.sin(2 * theta) * Math.sin(3 * theta) + 0.25 * Math.pow(Math.sin(theta), 2) * Math.sin(2 * theta));
			xs[i] = r * Math.cos(theta);
			ys[i] = r * Math.sin(theta);
		}
		applyPreset(xs, ys);
	}

	// Two arcs, the upper one turning counter-clockwise and the lower one clockwise, widened to
	// either side: one side out from the upper tail, the other back to it
	void presetLetterS()
	{
		int m = 48;
		double radius = 0.2, width = 0.06;
		// 98 points, to which applyPreset adds the closing copy for 99 vertices.
		double[] xs = new double[2 * (m + 1)], ys = new double[2 * (m + 1)];
		for (int side = 0; side < 2; side++)
		{
			for (int i = 0; i <= m; i++)
			{
				// s runs 0 to 2 along side 0 and back from 2 to 0 along side 1, so the second side
				// retraces the centre line in reverse.
				double s = 2.0 * (side == 0 ? i : m - i) / m;
				double offset = side == 0 ? width : -width;
				// For s up to 1 the upper arc sweeps 0 to 270 degrees around (0, radius); beyond
				// that, the lower arc goes from 90 down to -180 degrees around (0, -radius).
				double angle = s <= 1.0 ? 1.5 * Math.PI * s : 0.5 * Math.PI - 1.5 * Math.PI * (s - 1.0);
				// Radius plus or minus offset swaps between the arcs because the turning direction
				// flips, which keeps each side on one side of the centre line; at s = 1 side 0
				// passes (0, -width) and side 1 passes (0, width).
				double r = s <= 1.0 ? radius + offset : radius - offset;
				xs[side * (m + 1) + i] = r * Math.cos(angle);
				ys[side * (m + 1) + i] = (s <= 1.0 ? radius : -radius) + r * Math.sin(angle);
			}
		}
		applyPreset(xs, ys);
	}
}
