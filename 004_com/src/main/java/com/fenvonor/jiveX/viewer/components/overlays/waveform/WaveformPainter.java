/*
 * Paints a waveform model into a Graphics, either directly or through an offscreen image held in
 * the model, and can also export it to a standalone image. render is the entry point: it sizes the
 * buffer, derives the scale on first use, then clears the background and draws the grid, channels
 * and title, or a centred message when no waveform is loaded. The model holds the shared state:
 * scale, origin, grid size, channels and the buffer. The painter's own width and height, set
 * through the setters, decide the buffer size and the space used for layout. The value -1000 in
 * model.scale marks a scale still to be derived, and renderToImage swaps scale and size for an
 * export and then sets them back.
 */
package com.fenvonor.jiveX.viewer.components.overlays.waveform;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.waveform.filter.LeadGroup;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class WaveformPainter implements com.fenvonor.dicomTk.waveform.Waveform {
	
	
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");
	
	
	private WaveformModel model;
	
	
	private boolean showBorder = false;
	
	
	/**
	 * Passed to each channel's draw call in the data branch of drawChannels.
	 */
	private boolean enabled = true;
	
	private int width;
	
	private int height;
	
	/**
	 * Graphics of model.image, owned here and disposed before a new buffer replaces it.
	 */
	private Graphics offscreen;
	
	protected WaveformPainter(WaveformModel model) {
		this.model = model;
	}
	
	/**
	 * Creates an empty model if none was given. Only getImageSize goes through this accessor; the
	 * other methods read the field directly.
	 */
	private WaveformModel getModel() {
		if (model == null) {
			model = new WaveformModel();
		}
		return model;
	}
	
	public void paint(Graphics g) {
		render(g, true, true);
	} 
		
	public Dimension getImageSize() {
		// -1000 marks a scale that has not been computed yet
		if (getModel().scale == -1000.0F) {
			return new Dimension(100, 100);
		}
		// At scale 1 the height is 1680 pixels; the width also depends on model.dpi.
		return new Dimension(
				(int) (2376 * (model.dpi / 25) * getModel().scale),
				(int) (1680.0F * getModel().scale));
	}
	
	public void render(Graphics g, boolean clear, boolean label) {
		if (clear) {
			// The buffer is reused while its size matches the painter's, so repeated paints do not
			// allocate. A resize, or an export that changed width and height, forces a new image.
			if ((model.image == null) || 
					(model.image.getWidth() != getWidth()) || 
					(model.image.getHeight() != getHeight())) {
				if (offscreen != null) {
					offscreen.dispose();
				}
				model.image = new BufferedImage(getWidth(), getHeight(), 4);
				offscreen = model.image.getGraphics();
				model.graphics = offscreen;
			}
		} else {
			// Without clearing, drawing goes straight to the caller's Graphics and the buffer is
			// not touched.
			model.graphics = g;
		}
		
		// derive the scale from the available space on first use
		if (model.scale == -1000.0F) {
			// Example: with 125 columns, width 1160 and height 800, min(1000, 800) = 800, 100 /
			// 1000 × 800 / 100 = 0.8, and adding 0.04 gives 0.84. The channels and the model
			// receive the same value so their layout matches.
			float s = (float) ((100.0F / (model.columns * 8.0F)) * 
					Math.min(getWidth() - 160, getHeight()) / 100.0F + 0.04D);
			model.scale = s;
			if (model.channels != null) {
				for (int i = 0; i < model.channels.length; i++) {
					model.channels[i].setScale(s);
				}
			}
			model.setScale(s);
		}
		
		if (model.waveform != null) {
			// One particular SOP class UID is drawn without grid or title.
			if (model.waveform.getSopClassUid().equals("1.2.840.10008.5.1.4.1.1.12.1")) {
				clearBackground(model.graphics, true);
				drawChannels(-1, -1, model.graphics, true, false, null, null);
			} else {
				clearBackground(model.graphics, true);
				if (model.isGridVisible()) {
					drawGrid(model.graphics, true);
				}
				if (model.isMarkersVisible()) {
				}
				drawChannels(-1, -1, model.graphics, true, false, null, null);
				if (model.isTitleVisible()) {
					drawTitle(model.graphics, label);
				}
			}
		} else {
			clearBackground(model.graphics, true);
			model.graphics.setColor(Color.BLACK);
			Font d = model.graphics.getFont();
			model.graphics.setFont(
					model.graphics.getFont().deriveFont(Font.BOLD, 20.0F)); 
			String msg = "No waveform loaded.";
			model.graphics.drawString(msg, 
					getWidth() / 2 - model.graphics
							.getFontMetrics().stringWidth(msg) / 2, 
					getHeight() / 2);
			model.graphics.setFont(d);
		}
		if (clear) {
			// Copies the finished offscreen image to the target in one step.
			g.drawImage(model.image, 0, 0, null);
		}
	}
	
	/**
	 * Fills the whole painter area with the background colour, then a white page from the origin.
	 * The page size matches getImageSize, or the model's content size scaled for the special SOP
	 * class. With shift false, panY is reset first.
	 */
	private void clearBackground(Graphics g, boolean shift) {
		
		if (!shift) {
			model.panY = 0;
		}
		g.setColor(model.backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		int offsetX = 0;
		int offsetY = 0;
		
		int ux = offsetX;
		int uy = offsetY;
		int ux1 = (int) (2376 * (model.getDpi() / 25) * model.scale);
		int uy1 = (int) (1680.0F * model.scale);
		if (model.waveform != null) {
			if (model.waveform.getSopClassUid().equals("1.2.840.10008.5.1.4.1.1.12.1")) {
				ux1 = (int) (model.contentWidth * model.scale);
				uy1 = (int) (model.contentHeight * model.scale);
			}
		}
		
		g.setColor(Color.WHITE);
		g.fillRect(ux, uy, ux1, uy1);
		if (showBorder) {
			g.setColor(Color.BLACK);
			g.drawRect(ux, uy, ux1 - 1, uy1 - 1);
		}
	}
	
	/**
	 * With data, channels are laid out from model.originX/originY, either in one of the
	 * twelve-channel grids selected by model.height or one per row. Without data, only channel 0
	 * is drawn, at scale 1. If an exception is thrown while drawing the data, it is logged and
	 * drawing stops; channels already drawn stay on the Graphics.
	 */
	public void drawChannels(int x, int y, Graphics g, boolean shift, boolean custom, Color gridColor, Color textColor) {
		if (!shift) {
			model.originX = 0;
			model.originY = 0;
			
		}
		
		int s = model.getSampleIndex();
		if (model.waveform == null) {
			return;
		}
		if (model.waveform.hasData()) {
			try {
				// Ratio of the value to the maximum at the model's sample index. The multi-column
				// layouts divide it by their column count before using it.
				float scale = model.waveform.getValue(s) / model.waveform
						.getMaxValue(s);
				
				if (model.height == 4 || model.channels.length != 12) {
					// drawn one channel per row below
				} else {
					// twelve channels in a multi-column layout; an unknown layout draws nothing
					if (model.height == 3) {
						// Two columns of six rows, filled column by column, so channels 0–5 are in
						// the first column.
						int xf = (int) (model.scale * 200);
						int c = 0;
						scale /= 2.0F;
						int rr = (int) (scale * model.dpi * 8.0F);
						for (int i = 0; i < 2; i++) {
							for (int j = 0; j < 6; j++) {
								int x2 = model.originX + (int) (i * rr * model.scale);
								int y2 = model.originY + j * xf;
								model.channels[(c++)].draw(g, x2, y2, scale, 
										scale * i, null, null, enabled, i);
							}
						}
					} else if (model.height == 0) {
						// Four columns of three rows; channel c goes to column c / 3 and row c %
						// 3.
						int xf = (int) (model.scale * 400);
						int c = 0;
						scale /= 4.0F;
						int rr = (int) (scale * model.dpi * 8.0F);
						for (int i = 0; i < 4; i++) {
							for (int j = 0; j < 3; j++) {
								int x2 = model.originX + (int) (i * rr * model.scale);
								int y2 = model.originY + j * xf;
								model.channels[(c++)].draw(g, x2, y2, scale, 
										scale * i, null, null, enabled, i);
							}
						}
					} else if (model.height == 1) {
						int xf = (int) (model.scale * 340);
						int c = 0;
						int j = 0;
						scale /= 4.0F;
						int rr = (int) (scale * model.dpi * 8.0F);
						for (int i = 0; i < 4; i++) {
							for (j = 0; j < 3; j++) {
								int x2 = model.originX + (int) (i * rr * model.scale);
								int y2 = model.originY + j * xf;
								model.channels[(c++)].draw(g, x2, y2, scale, 
										scale * i, null, null, enabled, i);
							}
						}
						// After the loop j is 3, so channel 1 is drawn again at four times the
						// column scale, in a fourth row below the grid.
						model.channels[1].draw(g, model.originX, model.originY + j * xf, 
								scale * 4.0F, 0.0F, null, null, true, 0);
					} else if (model.height == 2) {
						int xf = (int) (model.scale * 200);
						int c = 0;
						int j = 0;
						scale /= 4.0F;
						int rr = (int) (scale * model.dpi * 8.0F);
						for (int i = 0; i < 4; i++) {
							for (j = 0; j < 3; j++) {
								int x2 = model.originX + (int) (i * rr * model.scale);
								int y2 = model.originY + j * xf;
								
								model.channels[(c++)].draw(g, x2, y2, scale, 
										scale * i, null, null, enabled, i);
							}
						}
						// Rows 3, 4 and 5 below the grid hold channels 1, 6 and 10 at four times
						// the column scale.
						model.channels[1].draw(g, model.originX, model.originY + j * xf, 
								scale * 4.0F, 0.0F, null, null, true, 0);
						model.channels[6].draw(g, model.originX, model.originY + (j + 1) * xf, 
								scale * 4.0F, 0.0F, null, null, true, 0);
						model.channels[10].draw(g, model.originX, model.originY + (j + 2) * xf, 
								scale * 4.0F, 0.0F, null, null, true, 0);
					}
					return;
				}
				// Spacing is 90 pixels times the scale, truncated after multiplying.
				int xf = (int) (model.scale * 90);
				int count = model.channels.length;
				for (int i = 0; i < count; i++) {
					int x2 = model.originX;
					int y2 = model.originY + i * xf;
					model.channels[i].draw(g, x2, y2, scale, 0.0F, null, null, enabled, 0);
				}
			} catch (Exception e) {
				logger.error(e, e);
			}
			
		} else {
			// By default the channel is placed right-aligned by the scaled content width and
			// centred vertically. A caller position is used only when both x and y are
			// non-negative.
			int posX = (int) (getWidth() - model.contentWidth * model.scale);
			int posY = getHeight() / 2;
			if ((x > -1) && (y > -1)) {
				posX = x;
				posY = y;
			}
			// When custom is false, the passed colours are replaced by black and the model's text
			// colour.
			if (!custom) {
				gridColor = Color.black;
				textColor = model.textColor;
			}
			model.channels[0].draw(g, posX, posY, 1.0F, 0.0F, gridColor, textColor, true, 0);
		}
	}
	
	/**
	 * Puts the title left and a fixed label right on one baseline, one cell below the grid rows.
	 * When nativeSize is false it adds a red localized label starting at the horizontal middle.
	 * The rendering hints and font in effect on entry are restored at the end.
	 */
	private void drawTitle(Graphics g, boolean nativeSize) {
		Graphics2D g2 = (Graphics2D) g;
		
		RenderingHints hints = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		g.setColor(Color.BLACK);
		Font f = g.getFont();
		Font fValue = f.deriveFont(Font.BOLD, 20.0F * model.scale);
		g.setFont(fValue);
		
		int baseLine = (int) (model.originY + model.rows * (8.0F * model.scale) + 
				(int) (8.0F * model.scale) + g.getFontMetrics()
				.getAscent());
		
		g2.drawString("JiveX Waveform View", (int) (model.originX + model.columns * 
				(8.0F * model.scale) - 
				g.getFontMetrics().stringWidth("JiveX Waveform View")), baseLine);
		
		g2.drawString(model.getTitle(), model.originX, baseLine);
		if (!nativeSize) {
			g.setFont(fValue.deriveFont(Font.BOLD, 28.0F * model.scale));
			g.setColor(Color.RED);
			g2.drawString(ResourceManager.getBundle(ResourceKey.JOB_MANAGER).getString("ecgTrueScaleLabel"), 
					model.originX + model.columns * (8.0F * model.scale) / 2.0F, baseLine);
		}
		
		g.setFont(fValue);
		g2.setRenderingHints(hints);
		g.setFont(f);
	}
	
	/**
	 * Draws the grid in cells of (int)(8 × scale) pixels. There is a line at every cell only when
	 * the scale is at least 1, and lines at every fifth and every tenth cell in all cases. The
	 * stroke set here stays on the Graphics afterwards.
	 */
	public void drawGrid(Graphics g, boolean shift) {
		((Graphics2D) g).setStroke(new BasicStroke(1.8F));
		
		g.setColor(majorColor);
		if (!shift) {
			model.originX = 0;
			model.originY = 0;
		}
		g.setColor(majorColor);
		g.drawRect(model.originX, model.originY, model.gridWidth, 
				model.gridHeight);
		
		if (model.scale >= 1.0F) {
			// Each pass draws lines at cell offsets i + j for j from 1 to 9, so together the
			// passes cover cell offsets 1 up to columns − 1.
			for (int i = 0; i < model.columns - 9.0F; i++) {
				g.setColor(minorColor);
				for (int j = 1; j < 10; j++) {
					g.setColor(minorColor);
					g.drawLine(model.originX + i * (int) (8.0F * model.scale) + j * (int) (8.0F * model.scale), 
							model.originY, model.originX + i * (int) (8.0F * model.scale) + j * (int) (8.0F * model.scale), 
							model.originY + model.gridHeight);
				}
			}
			for (int i = 0; i < model.rows - 9.0F; i++) {
				g.setColor(minorColor);
				for (int j = 1; j < 10; j++) {
					g.setColor(minorColor);
					g.drawLine(model.originX, model.originY + i * (int) (8.0F * model.scale) + 
	                  j * (int) (8.0F * model.scale), model.originX + model.gridWidth, 
	                  model.originY + i * (int) (8.0F * model.scale) + j * (int) (8.0F * model.scale));
				}
			}
		}
		
		for (int i = 0; i < model.columns / 5.0F; i++) {
			g.setColor(mediumColor);
			g.drawLine(model.originX + i * (int) (8.0F * model.scale) * 5, 
					model.originY, model.originX + i * (int) (8.0F * model.scale) * 5, 
					model.originY + model.gridHeight);
		}
		for (int i = 0; i < model.rows / 5.0F; i++) {
			g.setColor(mediumColor);
			g.drawLine(model.originX, model.originY + i * (int) (8.0F * model.scale) * 5, 
					model.originX + model.gridWidth, 
					model.originY + i * (int) (8.0F * model.scale) * 5);
		}
		
		for (int i = 0; i < model.columns / 10.0F; i++) {
			g.setColor(majorColor);
			// The vertical major lines step by (int)(80 × scale). The horizontal major lines step
			// by ten truncated cells, which can differ; at scale 1.3 the steps are 104 and 100.
			g.drawLine(model.originX + i * (int) (80.0F * model.scale), 
					model.originY, model.originX + i * (int) (80.0F * model.scale), 
					model.originY + model.gridHeight);
		}
		for (int i = 0; i < model.rows / 10.0F; i++) {
			g.setColor(majorColor);
			g.drawLine(model.originX, 
					model.originY + i * (int) (8.0F * model.scale) * 10, 
					model.originX + model.gridWidth, 
					model.originY + i * (int) (8.0F * model.scale) * 10);
		}
		g.drawRect(model.originX, model.originY, model.gridWidth, 
				model.gridHeight);
	}

	public void updateScale() {
		// Passes the current scale to the model again, leaving the channels unchanged.
		model.setScale(model.scale);
	}

	/**
	 * Renders at scale 1 into an RGB image of getImageSize's size and returns it. render recreates
	 * model.image at the export size, so the next normal paint builds a new buffer again.
	 */
	public BufferedImage renderToImage() {
		// The scale and painter size are restored after the export; the other settings stay in
		// the model and are not restored.
		float oldScale = model.scale;
		model.scale = 1.0F;
		model.textColor = defaultTextColor;
		model.setHighQuality(true);
		model.setShowInfo(true);
		model.setShowTitle(true);
		
		int width = getImageSize().width;
		int height = getImageSize().height;
		int oldWidth = this.width;
		int oldHeight = this.height;
		this.width = width;
		this.height = height;
		// The layout at scale 1 is made for the export size.
		applyScale(1.0F);
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.createGraphics();
		render(g, true, model.isLabelVisible());
		g.dispose();
		this.width = oldWidth;
		this.height = oldHeight;
		// A scale that had not been derived yet is put back as -1000 so the next render derives it
		// from the painter's size. Any other scale is reapplied to the channels and the model.
		if (oldScale == -1000.0F) {
			model.scale = oldScale;
		} else {
			applyScale(oldScale);
		}
		return bi;
	}

	/**
	 * Keeps the model, every channel and the model's own scale setting in step. These are the same
	 * steps render performs when it first derives the scale.
	 */
	private void applyScale(float s) {
		model.scale = s;
		if (model.channels != null) {
			for (int i = 0; i < model.channels.length; i++) {
				model.channels[i].setScale(s);
			}
		}
		model.setScale(s);
	}

	/**
	 * Returns null when the waveform has no annotation or reading it throws
	 * NoValidValueIndexException, which is logged.
	 */
	public LeadGroup getWaveformData() {
		try {
			if (!model.waveform.hasAnnotation()) {
				return null;
			}
			return model.waveform.getAnnotation();
		} catch (NoValidValueIndexException e) {
			logger.error(e, e);
		}
		return null;
	}

	/**
	 * Painter size in pixels, set from outside. It decides the buffer size and the space used to
	 * derive the scale.
	 */
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public static final boolean DEBUG = false;

}
