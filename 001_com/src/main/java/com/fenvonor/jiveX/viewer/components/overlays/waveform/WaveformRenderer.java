package com.fenvonor.jiveX.viewer.components.overlays.waveform;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.signal.WaveformSummary;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Implementation of the core functionalities needed to display a waveform.
 * 
 */
@Deprecated
public class WaveformRenderer implements WaveformDisplayConstants {

	/** Logger */
	private static Logger log = LoggerFactory
			.getInstance("jx.gui.waveform");

	/** The layout model holding the waveform and its display settings */
	private WaveformLayoutModel data;

	/** If true, a black border is drawn around the image */
	private boolean showBorder = false;

	/** If true, the channel labels are drawn */
	private boolean showLabels = true;

	/** The width of this view [pixel] */
	private int width;

	/** The height of this view [pixel] */
	private int height;

	/** The graphics of the offscreen image, disposed when the image is replaced */
	private Graphics offscreen;

	/**
	 * The model may be null. getData() then creates an empty one.
	 */
	protected WaveformRenderer(WaveformLayoutModel wfData) {
		this.data = wfData;
	}

	private WaveformLayoutModel getData() {
		if (data == null) {
			data = new WaveformLayoutModel();
		}
		return data;
	}

	/**
	 * Renders the waveform into the given graphics via an offscreen image.
	 */
	public void render(Graphics g) {
		renderTo(g, true, true);
	}

	/**
	 * Returns the size of this view in pixel depending on the scaling factor.
	 * <p>
	 * If the scaling factor has not been initialized yet, a default value of
	 * {100|100} is returned.
	 * </p>
	 * 
	 * @return The size of this view in pixel.
	 */
	public Dimension getPreferredSize() {
		Dimension size;
		// A scale of -1000 marks the layout as not yet initialized. renderTo replaces it on the
		// first render.
		if (getData().scale == -1000.0f) {
			size = new Dimension(100, 100);
		} else {
			// At speed 25 and scale 1 this gives 2376 x 1680. At speed 50 it gives 4752 x 1680.
			size = new Dimension(
					(int) (2376
							* (data.speed / 25f) * getData().scale),
					(int) (1680.0f * getData().scale));
		}
		return size;
	}

	/**
	 * Renders the waveform into the specified graphics context. The graphics
	 * should be adjusted to 0|0 [Left-Top].
	 * 
	 * @param g
	 * @param transferAtEnd
	 *            If true, the waveform is rendered into an offscreen image
	 *            which is copied into g at the end.
	 */
	public void renderTo(Graphics g, boolean transferAtEnd, boolean drawTitle) {
		getData();
		if (transferAtEnd) {
			// The offscreen image lives in the model and is reused while the view size is
			// unchanged. It is recreated only after a resize.
			if (data.offscreenImage == null
					|| (data.offscreenImage.getWidth() != getWidth() || data.offscreenImage
							.getHeight() != getHeight())) {
				if (offscreen != null) {
					offscreen.dispose();
				}
				data.offscreenImage = new BufferedImage(getWidth(),
						getHeight(), BufferedImage.TYPE_INT_BGR);
				offscreen = data.offscreenImage.getGraphics();
				data.offscreenGraphics = offscreen;
			}
		} else {
			// Without transfer, drawing goes straight into g, which also becomes the model's
			// offscreen graphics.
			data.offscreenGraphics = g;
		}

		// initialise the view if it has not been initialized before
		if (data.scale == -1000.0f) {
			// Scales the grid so that labelWidth units of 8 pixels fit the smaller of width minus
			// 160 and height, plus 0.04. Example: labelWidth 250 in a 1160 x 800 view gives 800 /
			// 2000 + 0.04 = 0.44. This runs only once, so later resizes keep the scale.
			float f = (float) (100.0f / (data.labelWidth * 8.0f)
					* Math.min(getWidth() - 160, getHeight())
					/ 100.0f + 0.04);
			data.scale = f;
			if (data.channels != null) {
				for (int i = 0; i < data.channels.length; i++) {
					// Channels receive the new scale before the layout is rebuilt with it.
					data.channels[i].setLabelWidth(f);
				}
			}
			data.updateLayout(f);
		}

		if (data.waveformData != null) {
			// For this SOP class only the background and traces are drawn, with no grid and no
			// labels. drawBackground sizes its page from viewWidth and viewHeight instead.
			if (data.waveformData.getSOPCommonModule().getSOPClassUID().equals("1.2.840.10008.5.1.4.1.1.12.1")) {
				drawBackground(data.offscreenGraphics, true);
				drawWaveforms(-1, -1, data.offscreenGraphics, true, false,
						null, null);
			} else {
				drawBackground(data.offscreenGraphics, true);
				if (data.isShowGrid()) {
					drawGrid(data.offscreenGraphics, true);
				}
				if (data.isShowTraces()) {
					drawWaveforms(-1, -1, data.offscreenGraphics, true, false,
							null, null);
				}
				if (data.isShowCalibration()) {
					drawLabels(data.offscreenGraphics, drawTitle);
				}
			}
		} else {
			drawBackground(data.offscreenGraphics, true);
			data.offscreenGraphics.setColor(Color.BLACK);
			Font f = data.offscreenGraphics.getFont();
			// A bold size-20 font is used here and the old font is restored below.
			data.offscreenGraphics.setFont(data.offscreenGraphics.getFont()
					.deriveFont(Font.BOLD, 20));
			String str = "No waveform loaded.";
			// Centered by subtracting half the string width. The baseline sits at half the height.
			data.offscreenGraphics.drawString(str,
					getWidth() / 2
							- data.offscreenGraphics.getFontMetrics()
									.stringWidth(str) / 2, getHeight() / 2);
			data.offscreenGraphics.setFont(f);
		}
		if (transferAtEnd) {
			g.drawImage(data.offscreenImage, 0, 0, null);
		}
	}

	/**
	 * Fills the background.
	 * 
	 * @param g
	 *            Graphics to paint into.
	 * @param preview
	 *            If false, the vertical origin is reset.
	 */
	private void drawBackground(Graphics g, boolean preview) {
		// lay the geometric measures of the background
		if (!preview) {
			data.originY = 0;
		}

		g.setColor(data.gridColor2);
		// The whole view gets gridColor2 first. The white page then covers it from the top-left
		// corner, so any area beyond the page keeps that color.
		g.fillRect(0, 0, getWidth(), getHeight());

		int lx = 0;
		int ly = 0;
		int lw = (int) (2376
				* (data.getSpeed() / 25f) * data.scale);
		int lh = (int) (1680.0f * data.scale);
		if ((data.waveformData != null)
				&& data.waveformData.getSOPCommonModule().getSOPClassUID().equals(
						"1.2.840.10008.5.1.4.1.1.12.1")) {
			lw = (int) (data.viewWidth * data.scale);
			lh = (int) (data.viewHeight * data.scale);
		}
		g.setColor(Color.WHITE);
		g.fillRect(lx, ly, lw, lh);
		// frame
		if (showBorder) {
			g.setColor(Color.BLACK);
			g.drawRect(lx, ly, lw - 1, lh - 1);
		}
	}

	/**
	 * Draws the waveforms.
	 * 
	 * @param focusX
	 *            X position of the single channel, ignored if negative.
	 * @param focusY
	 *            Y position of the single channel, ignored if negative.
	 * @param g
	 *            The graphics object to draw to.
	 * @param preview
	 *            Flag to determine if the size displayed is the real one or a
	 *            preview (used when changing the size of the window).
	 */
	public void drawWaveforms(int focusX, int focusY, Graphics g,
			boolean preview, boolean background, Color fillColor,
			Color traceColor) {
		// lay the geometric measures of the background
		if (!preview) {
			// Outside preview mode the trace origin is reset to the top-left.
			this.data.leftMargin = 0;
			this.data.baselineY = 0;
		}

		int selectedLead = this.data.getSelectedLead();
		if (this.data.waveformData == null) {
			return;
		}
		if (this.data.waveformData.hasSamplingFrequency()) {
			try {
				// Duration of the lead: samples over sampling frequency, e.g. 5000 samples at 500
				// gives 10.
				float stripHeight = this.data.waveformData.getNumberOfSamples(selectedLead)
						/ this.data.waveformData.getSamplingFrequency(selectedLead);
				// Column layouts apply only to exactly 12 channels with traceWidth other than 4.
				// Every other case gets one channel per row.
				if (this.data.traceWidth != 4
						&& this.data.channels.length == 12) {
					if (this.data.traceWidth == 3) {
						int line4offset = (int) (200 * this.data.scale);
						int i = 0;
						// Two columns of six rows, each column holding half the duration. With
						// duration 10 and speed 25, offsetX is 5 * 25 * 8 = 1000, multiplied by
						// the scale.
						float stripWidth = stripHeight / 2;
						int offsetX = (int) (stripWidth * this.data.speed * 8);
						for (int j = 0; j < 2; j++) {
							for (int k = 0; k < 6; k++) {
								int lx = this.data.leftMargin
										+ (int) (j * offsetX * this.data.scale);
								int ly = this.data.baselineY + k * line4offset;
								this.data.channels[i++].drawWaveform(g, lx, ly,
										stripWidth, stripWidth * j, null, null,
										this.showLabels, j);
							}
						}
					} else if (this.data.traceWidth == 0) {
						// Four columns of three rows, each column holding a quarter of the
						// duration. Rows are 400 pixels apart at scale 1.
						int line4offset = (int) (400 * this.data.scale);
						int i = 0;
						int k;
						float stripWidth = stripHeight / 4;
						int offsetX = (int) (stripWidth * this.data.speed * 8);
						for (int j = 0; j < 4; j++) {
							for (k = 0; k < 3; k++) {
								int lx = this.data.leftMargin
										+ (int) (j * offsetX * this.data.scale);
								int ly = this.data.baselineY + k * line4offset;
								this.data.channels[i++].drawWaveform(g, lx, ly,
										stripWidth, stripWidth * j, null, null,
										this.showLabels, j);
							}
						}
					} else if (this.data.traceWidth == 1) {
						// The same 4 x 3 layout with rows 340 apart, followed by a full-length
						// strip of channel 1.
						int line4offset = (int) (340 * this.data.scale);
						int i = 0;
						int k = 0;
						float stripWidth = stripHeight / 4;
						int offsetX = (int) (stripWidth * this.data.speed * 8);
						for (int l = 0; l < 4; l++) {
							for (k = 0; k < 3; k++) {
								int lx = this.data.leftMargin
										+ (int) (l * offsetX * this.data.scale);
								int ly = this.data.baselineY + k * line4offset;
								this.data.channels[(i++)].drawWaveform(g, lx, ly,
										stripWidth, stripWidth * l, null, null,
										this.showLabels, l);
							}

						}

						// k is 3 after the loop, so this strip forms a fourth row beneath the
						// others.
						this.data.channels[1].drawWaveform(g, this.data.leftMargin,
								this.data.baselineY + k * line4offset, stripHeight,
								0.0F, null, null, true, 0);
					} else if (this.data.traceWidth == 2) {
						// The same 4 x 3 layout with rows 200 apart, followed by full-length
						// strips of channels 1, 6 and 10 in rows four to six.
						int line4offset = (int) (200 * this.data.scale);
						int i = 0;
						int k = 0;
						float stripWidth = stripHeight / 4;
						int offsetX = (int) (stripWidth * this.data.speed * 8);
						for (int l = 0; l < 4; l++) {
							for (k = 0; k < 3; k++) {
								int lx = this.data.leftMargin
										+ (int) (l * offsetX * this.data.scale);
								int ly = this.data.baselineY + k * line4offset;
								this.data.channels[(i++)].drawWaveform(g, lx, ly,
										stripWidth, stripWidth * l, null, null,
										this.showLabels, l);
							}

						}

						this.data.channels[1].drawWaveform(g, this.data.leftMargin,
								this.data.baselineY + k * line4offset, stripHeight,
								0.0F, null, null, true, 0);
						this.data.channels[6].drawWaveform(g, this.data.leftMargin,
								this.data.baselineY + (k + 1) * line4offset,
								stripHeight, 0.0F, null, null, true, 0);
						this.data.channels[10].drawWaveform(g, this.data.leftMargin,
								this.data.baselineY + (k + 2) * line4offset,
								stripHeight, 0.0F, null, null, true, 0);
					}
				} else {
					// One full-length row per channel, 90 pixels apart at scale 1, for any channel
					// count.
					int line4offset = (int) (90 * this.data.scale);
					int l = this.data.channels.length;
					for (int k = 0; k < l; k++) {
						int lx = this.data.leftMargin;
						int ly = this.data.baselineY + k * line4offset;
						this.data.channels[k].drawWaveform(g, lx, ly, stripHeight,
								0.0F, null, null, this.showLabels, 0);
					}
				}
			} catch (Exception e) {
				// A failure is logged and swallowed, so channels drawn before it stay in the
				// image.
				log.error(e, e);
			}
		} else {
			// a single channel, placed at the focus point if one is given
			int lx = (int) (getWidth() - this.data.viewWidth
					* this.data.scale);
			int ly = getHeight() / 2;
			if ((focusX > -1) && (focusY > -1)) {
				lx = focusX;
				ly = focusY;
			}
			if ((!background)) {
				// Caller colors are used only when background is true. Otherwise a black fill and
				// traceColor2 are forced.
				fillColor = Color.black;
				traceColor = this.data.traceColor2;
			}
			this.data.channels[0].drawWaveform(g, lx, ly, 1.0F, 0.0F,
					fillColor, traceColor, true, 0);
		}
	}

	/**
	 * Draws the wave form's header (title and description).
	 * 
	 * @param g
	 *            A graphics object to draw to.
	 * @param showTitle
	 *            If false, the true scale label is drawn as well.
	 */
	private void drawLabels(Graphics g, boolean showTitle) {
 		Graphics2D g2d = (Graphics2D) g;
        RenderingHints oldHints = g2d.getRenderingHints();
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);    		
		g.setColor(Color.BLACK);
		Font f = g.getFont();
		Font f2 = f.deriveFont(Font.BOLD, 20 * data.scale);
		g.setFont(f2);
		// The text baseline lies below the grid: stripWidth units of 8 scaled pixels, one more
		// unit, plus the font ascent.
		int by = (int) (data.baselineY + data.stripWidth
				* (8.0f * data.scale)
				+ (int) (8.0f * data.scale) + g
				.getFontMetrics().getAscent());

		// Right-aligned, so the title ends at the grid's right edge.
		g2d.drawString("JiveX Waveform View", (int) (data.leftMargin + data.labelWidth
				* (8.0f * data.scale) - g
						.getFontMetrics().stringWidth("JiveX Waveform View")), by);

		g2d.drawString(data.getDescription(), data.leftMargin, by);
		if (!showTitle) {
 			g.setFont(f2.deriveFont(Font.BOLD, 28f * data.scale));
			g.setColor(Color.RED);
			// Red, 28 scaled points, starting at the grid's horizontal middle.
			g2d.drawString(ResourceCache.getBundle(ResourcePath.JOB_MANAGER).getResourceString("ecgTrueScaleLabel"), 
					data.leftMargin + data.labelWidth * (8.0f * data.scale) / 2.0f, by);
		}

		g.setFont(f2);
        // Hints and font are restored, leaving the caller's graphics as it was.
        g2d.setRenderingHints(oldHints);
		g.setFont(f);
	}

	/**
	 * Sets the grid.
	 * 
	 * @param g
	 *            A graphics context.
	 * @param preview
	 *            Flag to determine if the size displayed is the real one or a
	 *            preview (used when changing the size of the window).
	 */
	public void drawGrid(Graphics g, boolean preview) {

		Graphics2D g2d = (Graphics2D) g;
		// This stroke is not reset here, so later drawing on the same graphics keeps it.
		g2d.setStroke(new BasicStroke(1.8f));

		g.setColor(markerColor);

		// lay the geometric measures of the background
		if (!preview) {
			data.leftMargin = 0;
			data.baselineY = 0;
		}

		g.setColor(markerColor);

		// border
		g.drawRect(data.leftMargin, data.baselineY, data.labelPixelWidth,
				data.stripPixelWidth);
		// the fine grid is only drawn from a scale of 1 on
		if (data.scale >= 1.0f) {
			// Fine lines fall on multiples of 8 scaled pixels.
			for (int i = 0; i < (data.labelWidth - 9); i++) {
				g.setColor(backgroundTint);
				for (int j = 1; j < 10; j++) {
					g.setColor(backgroundTint);
					g.drawLine(data.leftMargin
							+ i
							* (int) (8.0f * data.scale)
							+ j
							* (int) (8.0f * data.scale),
							data.baselineY,
							data.leftMargin
									+ i
									* (int) (8.0f * data.scale)
									+ j
									* (int) (8.0f * data.scale),
							data.baselineY + data.stripPixelWidth);
				}
			}

			for (int i = 0; i < (data.stripWidth - 9); i++) {
				g.setColor(backgroundTint);
				for (int j = 1; j < 10; j++) {
					g.setColor(backgroundTint);
					g.drawLine(
							data.leftMargin,
							data.baselineY
									+ i
									* (int) (8.0f * data.scale)
									+ j
									* (int) (8.0f * data.scale),
							data.leftMargin + data.labelPixelWidth, data.baselineY
									+ i
									* (int) (8.0f * data.scale)
									+ j
									* (int) (8.0f * data.scale));
				}
			}
		}
		// Every fifth line uses annotationColor, 40 pixels apart at scale 1.
		for (int i = 0; i < (data.labelWidth) / 5f; i++) {
			g.setColor(annotationColor);
			g.drawLine(
					data.leftMargin + i
							* (int) (8.0f * data.scale)
							* 5, data.baselineY, data.leftMargin + i
							* (int) (8.0f * data.scale)
							* 5, data.baselineY + data.stripPixelWidth);
		}
		for (int i = 0; i < (data.stripWidth) / 5f; i++) {
			g.setColor(annotationColor);
			g.drawLine(data.leftMargin, data.baselineY + i
					* (int) (8.0f * data.scale)
					* 5, data.leftMargin + data.labelPixelWidth, data.baselineY
					+ i
					* (int) (8.0f * data.scale)
					* 5);
		}

		// Every tenth line uses markerColor, 80 pixels apart at scale 1.
		for (int i = 0; i < (data.labelWidth) / 10f; i++) {
			g.setColor(markerColor);
			g.drawLine(
					data.leftMargin
							+ i
							* (int) (80.0f * data.scale),
					data.baselineY, data.leftMargin
							+ i
							* (int) (80.0f * data.scale),
					data.baselineY + data.stripPixelWidth);
		}
		for (int i = 0; i < (data.stripWidth) / 10f; i++) {
			g.setColor(markerColor);
			g.drawLine(data.leftMargin, data.baselineY
					+ i
					* (int) (8.0f * data.scale)
					* 10, data.leftMargin + data.labelPixelWidth, data.baselineY
					+ i
					* (int) (8.0f * data.scale)
					* 10);
		}

		// border
		g.drawRect(data.leftMargin, data.baselineY, data.labelPixelWidth,
				data.stripPixelWidth);
	}

	/**
	 * Recomputes the layout for the current scale.
	 */
	public void refresh() {
		// Keeps the current scale, so a changed view size does not rescale here.
		data.updateLayout(data.scale);
	}

	public BufferedImage createImage() {
		// Forces scale 1 and all layers on in the shared model. The scale and the view size are
		// restored afterwards; the other settings stay for later renders. At speed 25 the image
		// is 2376 x 1680.
		float oldScale = data.scale;
		data.scale = 1;
		data.traceColor2 = traceColor;
		data.setShowGrid(true);
		data.setShowTraces(true);
		data.setShowCalibration(true);
		int width = getPreferredSize().width;
		int height = getPreferredSize().height;
		int oldWidth = this.width;
		int oldHeight = this.height;
		this.width = width;
		this.height = height;
		// The layout at scale 1 is made for the image size.
		applyScale(1);

		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = image.createGraphics();
		renderTo(g, true, data.isShowTitle());
		g.dispose();
		this.width = oldWidth;
		this.height = oldHeight;
		if (oldScale == -1000.0f) {
			data.scale = oldScale;
		} else {
			applyScale(oldScale);
		}
		return image;
	}

	private void applyScale(float f) {
		data.scale = f;
		if (data.channels != null) {
			for (int i = 0; i < data.channels.length; i++) {
				data.channels[i].setLabelWidth(f);
			}
		}
		data.updateLayout(f);
	}

	/**
	 * Returns the waveform summary.
	 * 
	 * @return the waveform summary.
	 */
	public WaveformSummary getWaveformData() {
		// Null when there is no summary or reading it fails.
		WaveformSummary data = null;

		try {
			if (this.data.waveformData.hasSummary()) {
				data = this.data.waveformData.getSummary();
			}
		} catch (NoValidValueIndexException e) {
			log.error(e, e);
		}

		return data;
	}

	/**
	 * Set from outside. Scale initialization, centering and the offscreen image size all depend on
	 * it.
	 */
	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public static final boolean ENABLE_DEBUG = false;

}
