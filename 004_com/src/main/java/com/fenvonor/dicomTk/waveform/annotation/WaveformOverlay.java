package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.TraceSettings;
import com.fenvonor.dicomTk.waveform.model.WaveformBlock;
import com.fenvonor.dicomTk.waveform.render.WaveformPainter;
import com.fenvonor.dicomTk.waveform.render.WaveformRenderer4;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This Module provides the overlay of the waveform curves of an image and of
 * its child waveforms that share the same leads.
 * 
 * 
 */
public class WaveformOverlay extends GraphicObject2 implements Waveform, WaveformResourceKeys {

	private static Logger log = LoggerFactory.getInstance("jx.gui.waveform");

	private PanelPresentation model;

	// Transient data
	private int[] xCoords = null;
	private int[] yCoords = null;

	/**
	 * Constructor
	 * 
	 * @param model
	 *            Reference to the VisibleImage the waveforms are drawn on
	 */
	public WaveformOverlay(VisibleImageState model) {
		setName("unknown");
		setExportable(true);
		selectable = false;
		movable = false;
		resizable = false;
		setLocked(true);
		setPersistent(false);
		// The overlay starts with a single zero coordinate, and rendering replaces it.
		points = new double[1];
		points[0] = 0;
		bindModel(model);
	}

	/**
	 * Returns true whenever the image has a panel presentation.
	 */
	public boolean bindModel(VisibleImageState model) {
		// instance of waveform model
		this.model = model.getImageModel().getPanelPresentation();
		boolean parentImgIDChanged = false;
		if (this.model != null) {

			parentImgIDChanged = true;
		}
		return parentImgIDChanged;

	}

	@Override
	public void draw(Graphics g, Dimension dim, Point2D.Double scaleLevel, Point2D.Double offset,
			VisibleImageState vImg, boolean export) {
		// renderModel runs first as an argument, and its image feeds updateBounds. The
		// presentation comes from vImg on every draw, not from the model bound in the constructor.
		updateBounds(dim, scaleLevel, offset,
				renderModel(g,
						dim, vImg, export, vImg.getImageModel().getPanelPresentation()));
	}

	/**
	 * This method will cause the given model to be drawn, if valid.
	 * 
	 * @param g
	 *            Graphics context of the viewport
	 * @param d
	 *            Dimension of the image panel
	 */
	private PixelDataState renderModel(Graphics g, Dimension d, VisibleImageState vImg, boolean exp, PanelPresentation m) {

		PixelDataState image = vImg.getImageInfo();

		// With no presentation, nothing is painted, but the image is still returned so the bounds
		// are updated.
		if (m != null) {

			WaveformPainter renderer = new WaveformPainter(vImg, m, d, exp);

			// paint traces
			// returns an HashMap that stores the destination parameter and trace
			// data
			HashMap<Integer, WaveformPainter.Trace> traces = renderer.paint(g, vImg, renderer);

			// paint Measurements
			drawMeasurements(g, d, vImg, exp);

			// The caller must pass a Graphics2D, or this cast throws.
			Graphics2D g2d = (Graphics2D) g;

			// paint trace graph
			panelWidth = (int) d.width;
			panelHeight = (int) d.height;
			int j = 0;
			for (Iterator<Integer> iterator = traces.keySet().iterator(); iterator.hasNext();) {
				Integer roi = (Integer) iterator.next();
				WaveformPainter.Trace rawTrace = traces.get(roi);
				// The points field is overwritten for each trace. After drawing, it holds the last
				// trace painted.
				points = null;
				points = rawTrace.getPoints();
				int dataLength = points.length;
				// Ten values in points give five coordinate pairs.
				xCoords = new int[dataLength / 2];
				yCoords = new int[dataLength / 2];
				Color c = rawTrace.getColor();
				// Color(int) treats the result as opaque, e.g. red (255,0,0) becomes (0,255,255).
				if (vImg.getDisplayState().isInverted())
					g2d.setColor(new Color(~c.getRGB()));
				else
					g2d.setColor(c);

				this.fillPoints(xCoords, yCoords, vImg.getLayout(), image);
				renderer.drawLabeledPolyline(g2d, xCoords, yCoords, dataLength, "");
			}

		}
		
		return image;
	}

	
	/**
	 * This method will draw the child waveforms of the image's waveform that
	 * share its leads.
	 * 
	 * @param g
	 *            Graphics context of the viewport
	 * @param d
	 *            Dimension of the image panel
	 */
	private void drawMeasurements(Graphics g, Dimension d, VisibleImageState vImg, boolean exp) {
		ArrayList<PanelPresentation> measurements = vImg.getImageModel().getPanelPresentation().getChildren();

		for (Iterator<PanelPresentation> iterator = measurements.iterator(); iterator.hasNext();) {
			PanelPresentation panelPresentation = (PanelPresentation) iterator.next();

			// Only children whose leads match the image's waveform are drawn.
			if (WaveformUtils.hasSameLeads(vImg.getImageModel().getPanelPresentation(), panelPresentation)) {
				Graphics2D g2d = (Graphics2D) g;
				// synch layer model between both waveforms
				syncModel(vImg, panelPresentation);

				// set layout of renderer
				WaveformRenderer4.layoutTraces(panelPresentation,
						panelPresentation.getInfo().getParameter(), panelPresentation.getHeight());

				WaveformPainter renderer = new WaveformPainter(vImg, panelPresentation, d, exp);

				// syncronise control points of both waveforms
				syncPoints(vImg, panelPresentation, panelPresentation.getInfo().getParameter());
				// layout traces
				renderer.layoutTraces(panelPresentation);
				// fit traces to width
				renderer.fitTracesToWidth(panelPresentation);
				
				
				 HashMap<Integer, WaveformPainter.Trace> traces = renderer.collectTraces(panelPresentation);

				panelWidth = (int) d.width;
				panelHeight = (int) d.height;
				int j = 0;
				// paint trace graph
				for (Iterator<Integer> iterator2 = traces.keySet().iterator(); iterator2.hasNext();) {
					Integer roi = (Integer) iterator2.next();
					WaveformPainter.Trace rawTrace = traces.get(roi);
					points = null;
					points = rawTrace.getPoints();
					int dataLength = points.length;

					xCoords = new int[dataLength / 2];
					yCoords = new int[dataLength / 2];

					// we pick a color from the shared palette by the index of the child waveform
					int elementIdx = measurements.indexOf(panelPresentation);
					Color c = Color.BLUE;
					// Only four palette colours exist. A fifth or later child falls back to opaque
					// Color.BLUE. indexOf returns the first match, so a child listed twice reuses
					// the first slot's colour.
					if (elementIdx < palette.size())
						c = palette.get(elementIdx);

					if (vImg.getDisplayState().isInverted()) {
						// Inverting with ~ flips the alpha byte too, and Color(int) ignores alpha
						// anyway. The translucent alpha is therefore rebuilt, e.g. palette blue
						// (0,0,255,80) becomes (255,255,0,80).
						Color invColor = new Color(~c.getRGB());
						g2d.setColor(new Color(invColor.getRed(),
								invColor.getGreen(),
								invColor.getBlue(),
								alpha));
					}
					else
						g2d.setColor(c);

					// fill xCoords yCoords
					this.fillPoints(xCoords, yCoords, vImg.getLayout(), vImg.getImageInfo());
					renderer.drawLabeledPolyline(g2d, xCoords, yCoords, dataLength, "");
				}

			}

		}

	}

	/**
	 * This method will syncronise the trace reference points of different waveforms on the same image.
	 * The trace of the child waveform at the same index as the parent trace takes over its settings.
	 * 
	 * @param vImage
	 *            VisibleImage of parent waveforms
	 * @param m
	 *            Child waveformPanelRendererModel
	 * @param template
	 *            Parameter whose waveform block is synchronised
	 */

	private void syncPoints(VisibleImageState vImage, PanelPresentation m, ParameterEntry template) {

		// iterate throug the parent traces and copy their curve settings to the child trace at the same index

		TraceSettings[] f = vImage.getImageModel().getPanelPresentation().getInfo().getBlock(template).getEntries();
		WaveformBlock newParming = m.getInfo().getBlock(template);

		// Settings are copied by index only. Extra parent traces are skipped, and extra or null
		// child traces keep their own settings.
		for (int j = 0; j < f.length; j++) {

			float lo = f[j].getCurve().getLowerOffset();// get parent lowerOffset
			float sc = f[j].getCurve().getScale();
			// points to copy
			Point r = f[j].getCurve().getStartPoint();
			Point t = f[j].getCurve().getEndPoint();

			if (newParming.getEntries().length > j) {
				TraceSettings workingParm = newParming.getEntry(j);
				if (workingParm != null) {
					workingParm.getCurve().setLowerOffset(lo);
					workingParm.getCurve().setScale(sc);
					// Points are cloned so that child and parent never share a mutable Point. A
					// null parent point leaves the child's point as it was.
					if (r != null)
						workingParm.getCurve().setStartPoint((Point) r.clone());
					if (t != null)
						workingParm.getCurve().setEndPoint((Point) t.clone());

				}
			}

		}
	}

	
	/**
	 * This method will apply the measurement layers and the parameter of the image's waveform to the given child
	 * @param vImage
	 * @param m
	 */
	private void syncModel(VisibleImageState vImage, PanelPresentation m) {

		try {

			m.setLayers(vImage.getImageModel().getPanelPresentation().getLayers().clone());

		} catch (CloneNotSupportedException e) {
			// On failure the child keeps its own layers, but the parameter below is still copied.
			log.warn("Could not apply the measurementModel to the linked Waveforms, " + e.getMessage());
		}

		m.getInfo().setParameter(vImage.getImageModel().getPanelPresentation().getInfo().getParameter());

	}

	/**
	 * Paint a highlight for this object.
	 */
	protected final void drawHighlight(Graphics g, int x1, int y1, int x2, int y2) {
		Color oldColor = g.getColor();
		int width = x2 - x1;
		int height = y2 - y1;
		g.setColor(new Color(0.0f, 0.0f, 0.1f, 0.2f));
		// The highlight extends one pixel beyond the box on every side.
		g.fillRect(x1 - 1, y1 - 1, width + 2, height + 2);
		g.setColor(oldColor);
	}

	@Override
	protected void reset() {
	}

	@Override
	public boolean contains(double x, double y) {
		// The overlay is never hit, which matches its non-selectable, locked setup.
		return false;
	}

	@Override
	public void onMove(Point delta, Point absolute, DisplayAreaState ctx, PixelDataState image) {

	}

	@Override
	public int hitHandle(double x, double y) {

		return -1;
	}

	@Override
	public void onMoveHandle(int hdl, Point fixed, Point current, DisplayAreaState ctx, PixelDataState image) {

	}

	/**
	 * fill the x-y - arrays from the points list;
	 * 
	 * @param xPoints
	 * @param yPoints
	 * @param ctx
	 * @param image
	 */
	private void fillPoints(int[] xPoints, int[] yPoints, DisplayAreaState ctx, PixelDataState image) {
		int vCounter = 0;
		// This reads the points field, not an argument, so the field must be set first. Points are
		// interleaved x,y pairs and must have even length, or points[j + 1] overruns. Coordinates
		// are truncated toward zero by the int cast.
		for (int j = 0; j < points.length; j += 2) {
			double xVal = points[j];
			double yVal = points[j + 1];;

			Point2D.Double p = new Point2D.Double(xVal, yVal);

			transformPoint(p, image, null, ctx, true);

			xPoints[vCounter] = (int) p.x;
			yPoints[vCounter] = (int) p.y;

			vCounter++;
		}
	}

	/**
	 * Static initializers run in textual order, so alpha must stay declared above the palette
	 * block. Moved below it, alpha would still be 0 while the palette is built, and every palette
	 * colour would be fully transparent.
	 */
	private static int alpha = 80;

	/**
	 * Fixed palette to visually differentiate between different child
	 * waveforms
	 */
	private static List<Color> palette = new ArrayList<Color>();
	
	/**
	 * Initialize the fixed list of palette colors
	 */
	static {

		palette.add(new Color(Color.BLUE.getRed(), Color.BLUE.getGreen(), Color.BLUE.getBlue(), alpha));
		palette.add(new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), alpha));
		palette.add(new Color(Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), alpha));
		palette.add(new Color(Color.BLACK.getRed(), Color.BLACK.getGreen(), Color.BLACK.getBlue(), alpha));

	}
}
