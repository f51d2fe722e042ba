package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.dicomTk.model.imageanalysis.StepCalculator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.JavaRuntimeInfo;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Objects;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 *
 * Graphics object class for text annotations consisting of a text box
 * and an optional leader line pointing to an anchor.
 * 
 */
public class TextAnnotation extends AbstractTransformableObject implements Cloneable {
	private static Logger logger = LoggerFactory.getInstance("jx.dicom.pstate");
	/**
	 * Read once at class load, so later changes in FontSizer are not seen here.
	 */
	public static final double maxFontSize = FontSizer.getMaxFontSize();
	/**
	 * Baseline offset of the first line below the box top.
	 */
	protected static final int lineHeight = 12;
	
	/**
	 * Evaluated once at class load. When true, text antialiasing stays on for gray images.
	 */
	private static boolean isNativeRender = JavaRuntimeInfo.isJava14OrLater();

	private String text = null;   // The annotation text to be displayed

	// Corners of the text box: (relX1,relY1) top-left and (relX2,relY2)
	// bottom-right, either in image coordinates or as fractions of the
	// canvas size, depending on imageSpace.
	private double relX1, relY1, relX2, relY2;

	protected String alignment = "LEFT"; // LEFT, RIGHT or CENTER
	private double relX, relY;		// Anchor location, image or display relative depending on displayRelative
	private boolean leaderVisible = true;

	/**
	 * Whether the text is shown as several lines, and whether it is drawn in a box.
	 */
	private boolean multiLine = false;
	private boolean boxed = false;

	/**
	 * Whether the text box coordinates are stored in image space (true) or
	 * relative to the display (false).
	 */
	protected boolean imageSpace = true;

	/**
	 * Whether the anchor coordinates are stored in image space (true) or
	 * relative to the display (false).
	 */
	protected boolean displayRelative = true;

	/*
	 * Derived values and state
	 */
	protected String[] lines = null;
	protected int[] lineWidths = null;
	protected double screenX1, screenY1, screenX2, screenY2;  // On-screen text box corners
	protected double anchorX, anchorY;    // On-screen anchor, where the leader's arrowhead points
	protected double targetX, targetY;    // On-screen point where the leader meets the text box
	private boolean selected = false; // Is this item currently selected
	private boolean hovered = false;  // Is the mouse hovering over this item
	/**
	 * The drag start for which the savedRel values below were taken.
	 */
	private double lastPointX = -42;  // Last drag start position reviewed
	private double lastPointY = 42;   // Last drag start position reviewed
	private double savedRelX1;        // The values of relX1 ... relY2
	private double savedRelY1;        // the current drag started from,
	private double savedRelX2;        // needed for continuous motion across
	private double savedRelY2;        // multiple drag deltas
	private double savedRelX;         // Also used if the anchor is dragged
	/** the UID of the graphic whose anchor this annotation marks (SR graphics), null for none */
	private String note = null;
	/** the value the annotation stands for, e.g. the UID of the graphic's source */
	private String value = null;
	/** the frame of the source the annotation refers to */
	private String referencedFrame = null;
	private double savedRelY;
	private int viewWidth, viewHeight; // Size of the last drawing area
	private int textHeight, textWidth; // Measured size of the text
	private double iconX, iconY;        /* Position of the warning icon */

	/**
	 * Set by setText and cleared once prepareFont has measured the lines.
	 */
	private boolean metricsDirty = true;
	private boolean frozen = false;
	/**
	 * Kept from the last draw for getDisplayEndpoints.
	 */
	private VisibleImageState view = null;
	private Point2D.Double startPoint = null;
	private Point2D.Double endPoint = null;
	/**
	 * Zoom of the last draw, used by getDisplayEndpoints to undo the screen scaling.
	 */
	private double scale = 1.0;
	
	/** Draw the warning icon. */
	private boolean iconVisible = false;

	/* Warning icon image (scaled). */
	private static Image warningIcon = null;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setReferencedFrame(String referencedFrame) {
		this.referencedFrame = referencedFrame;
	}

	/**
	 * Returns the anchor mode.
	 * 
	 * @return true if the anchor is stored in image space, false if relative
	 *         to the display.
	 */
	public boolean isDisplayRelative() {
		return displayRelative;
	}

	/**
	 * Deep copies the mutable state after a shallow copy made by
	 * {@link #clone}.
	 */
	@Override
	protected void deepCopy() {
		super.deepCopy();
		if (endPoint != null) {
			endPoint = new Point2D.Double(endPoint.x, endPoint.y);
		}
		if (startPoint != null) {
			startPoint = new Point2D.Double(startPoint.x, startPoint.y);
		}
		// The copy has no view until it is drawn.
		this.view = null;
		if (this.lines != null) {
			this.lines = this.lines.clone();
			this.lineWidths = this.lineWidths.clone();
		}
	}
	
	/**
	 * Returns a hash code value for the object.
	 * 
	 * @return  a hash code value for this object.
	 */
	@Override
	public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Uses exactly the fields that equals compares, so equal objects hash alike. 1231/1237
			// are the Boolean.hashCode values.
			result = prime * result + (displayRelative ? 1231 : 1237);
			result = prime * result + (leaderVisible ? 1231 : 1237);
			long temp;
			temp = Double.doubleToLongBits(relX);
			result = prime * result + (int) (temp ^ (temp >>> 32));
			temp = Double.doubleToLongBits(relY);
			result = prime * result + (int) (temp ^ (temp >>> 32));
			temp = Double.doubleToLongBits(relX2);
			result = prime * result + (int) (temp ^ (temp >>> 32));
			temp = Double.doubleToLongBits(relY2);
			result = prime * result + (int) (temp ^ (temp >>> 32));
			temp = Double.doubleToLongBits(relX1);
			result = prime * result + (int) (temp ^ (temp >>> 32));
			temp = Double.doubleToLongBits(relY1);
			result = prime * result + (int) (temp ^ (temp >>> 32));
			result = prime * result + ((text == null) ? 0 : text.hashCode());
			result = prime * result + (imageSpace ? 1231 : 1237);
			result = prime * result + ((alignment == null) ? 0 : alignment.hashCode());
			return result;
	}

	/**
	 * Checks if the two TextAnnotation instances are equal.
	 * 
	 * The result is <code>true</code> if and only if the argument is not
	 * <code>null</code> and is a <code>TextAnnotation</code>
	 * instance with the same stored coordinates, flags, text and alignment.
	 */
	@Override
  public boolean equals(Object other) {
  	if (this == other) {
			return true;
		}
  	if (other == null) {
			return false;
		}
		if (getClass() != other.getClass()) {
			return false;
		}
		
		TextAnnotation otherText = (TextAnnotation) other;
		boolean sameCoords =
				relX1 == otherText.relX1 
         &&	relY1 == otherText.relY1
         &&	relX2 == otherText.relX2
         &&	relY2 == otherText.relY2;

		boolean annotationSame =
				relX == otherText.relX 
         && relY == otherText.relY
         && leaderVisible == otherText.leaderVisible;

		boolean sameFlags =
		    imageSpace == otherText.imageSpace
 		 && displayRelative == otherText.displayRelative;

		boolean sameTextAlign =
			Objects.equals(text, otherText.text)
		 && Objects.equals(alignment, otherText.alignment);

		return sameTextAlign
				&& sameCoords
				&& sameFlags
				&& annotationSame
		    ;
	}

  /**
   * Shifts the object slightly: by 10 in image space, by 0.02 in display
   * relative coordinates.
   */
	@Override
	public void nudge() {
		// The box and the anchor each move in their own units: 10 image units, or 0.02 of the
		// canvas.
		if (isImageSpace()) {
			this.relX1 += 10.0;
			this.relY1 += 10.0;
			this.relX2 += 10.0;
			this.relY2 += 10.0;
		} else {
			this.relX1 += 0.02;
			this.relY1 += 0.02;
			this.relX2 += 0.02;
			this.relY2 += 0.02;
		}
		// displayRelative true means the anchor is in image space, so it gets the image-space
		// step.
		if (isDisplayRelative()) {
			this.relX += 10.0;
			this.relY += 10.0;
		} else {
			this.relX += 0.02;
			this.relY += 0.02;
		}
	}
	
	/**
	 * Sets the anchor mode.
	 * 
	 * @param newValue
	 *            true if the anchor is stored in image space, false
	 *            if it is relative to the display.
	 */
	public void setDisplayRelative(boolean newValue) {
		displayRelative = newValue;
	}

	/**
	 * Sets the anchor mode from a units string: 'DISPLAY' means display
	 * relative, anything else image space. A null value is ignored.
	 */
	public void setDisplayRelative(String newValue) {
		if (newValue == null) return;
		// Only the exact string "DISPLAY" selects display-relative storage, and the comparison is
		// case sensitive.
		displayRelative = newValue.equals("DISPLAY") ? false : true ;
	}
	

	/**
	 * Returns whether the leader line running from the text box to the anchor
	 * should be drawn.
	 * 
	 * @return true if the leader line is to be drawn.
	 */
	public boolean isLeaderVisible() {
		return leaderVisible;
	}

	public void setLeaderVisible(boolean newValue) {
		leaderVisible = newValue;
	}

	public void setMultiLine(boolean newValue) {
		multiLine = newValue;
	}

	public void setBoxed(boolean newValue) {
		boxed = newValue;
	}
	
	/**
	 * Sets the value of the attribute imageSpace from a units string:
	 * 'DISPLAY' means display relative, anything else image space.
	 * A null value is ignored.
	 * 
	 * @param newValue
	 *            value of the attribute imageSpace.
	 */
	public void setImageSpace(String newValue) {
		if (newValue == null) return;
		imageSpace = newValue.equals("DISPLAY") ? false : true ;
	}
	

	/**
	 * Returns the value of the imageSpace attribute
	 * 
	 * @return the value of the imageSpace attribute
	 */
	public boolean isImageSpace() {
		return imageSpace;
	}

	/**
	 * Sets the value of the imageSpace attribute.
	 * 
	 * @param newValue
	 *            value of the imageSpace attribute.
	 */
	public void setImageSpace(boolean newValue) {
		imageSpace = newValue;
	}

	/**
	 * Gets the text attribute value.
	 * 
	 * @return the text attribute value.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the text attribute value and splits it into lines.
	 * 
	 * @param newValue
	 *            the text attribute value.
	 */
	public void setText(String newValue) {
		text = newValue;
		metricsDirty = true;
		String delimiter = null;
		// Null text yields one empty line, while text itself stays null.
		if (newValue == null)
			newValue = new String();
		// "\n\r" is tested before "\r\n". StringTokenizer splits on each delimiter character and
		// collapses runs, so empty lines are dropped. For example, "a\n\nb" gives two lines.
		if (newValue.indexOf("\n\r") >= 0)
			delimiter = "\n\r";
		else if (newValue.indexOf("\r\n") >= 0)
			delimiter = "\r\n";
		else if (newValue.indexOf("\n") >= 0)
			delimiter = "\n";
		else if (newValue.indexOf("\r") >= 0)
			delimiter = "\r";
			
		if (delimiter != null) {
			StringTokenizer tokens = new StringTokenizer(newValue, delimiter);
			int tokenCount = tokens.countTokens();
			lines = new String[tokenCount];
			// lineWidths always gets the same length as lines, which measureLines and drawLines
			// index in step.
			lineWidths = new int[tokenCount];
			int i = 0;
			while (tokens.hasMoreTokens()) {
				lines[i++] = tokens.nextToken();
			}
		} else {
			lines = new String[1];
			lines[0] = newValue;
			lineWidths = new int[1];
		}
	}

	/**
	 * Gets the alignment attribute value.
	 * 
	 * Values handled when drawing:
	 * <ul>
	 * <li>LEFT = left justified</li>
	 * <li>RIGHT = right justified</li>
	 * <li>CENTER = centered</li>
	 * </ul>
	 * 
	 * 
	 * @return the alignment attribute value.
	 */
	public String getAlignment() {
		return alignment;
	}

	/**
	 * Sets the alignment attribute value; null resets it to LEFT.
	 * 
	 * @param newAlignment
	 *            the alignment attribute value.
	 */
	public void setAlignment(String newAlignment) {
		if (newAlignment == null)
			this.alignment = "LEFT";
		else
			this.alignment = newAlignment;
	}

	/**
	 * Returns the 'relX' anchor coordinate. Depending how displayRelative
	 * is set, this is either a fraction of the canvas width or the
	 * position in image coordinates.
	 * 
	 * @return the 'relX' anchor coordinate.
	 */
	public double getRelX() {
		return relX;
	}

	/**
	 * Sets the 'relX' anchor coordinate. Depending how displayRelative
	 * is set, this is either a fraction of the canvas width or the
	 * position in image coordinates.
	 * 
	 * @param newValue
	 *            the new 'relX' anchor coordinate.
	 */
	public void setRelX(double newValue) {
		relX = newValue;
	}

	/**
	 * Returns the 'relY' anchor coordinate. Depending how displayRelative
	 * is set, this is either a fraction of the canvas height or the
	 * position in image coordinates.
	 * 
	 * @return the 'relY' anchor coordinate.
	 */
	public double getRelY() {
		return relY;
	}

	/**
	 * Sets the 'relY' anchor coordinate. Depending how displayRelative
	 * is set, this is either a fraction of the canvas height or the
	 * position in image coordinates.
	 * 
	 * @param newValue
	 *            the new 'relY' anchor coordinate.
	 */
	public void setRelY(double newValue) {
		relY = newValue;
	}

	/**
	 * Returns the 'relX1' boundary coordinate. Depending how imageSpace
	 * is set, this is either a fraction of the canvas width or the
	 * position in image coordinates.
	 * 
	 * @return the 'relX1' boundary coordinate.
	 */
	public double getRelX1() {
		return relX1;
	}

	/**
	 * Sets the 'relX1' boundary coordinate. Depending how imageSpace
	 * is set, this is either a fraction of the canvas width or the
	 * position in image coordinates.
	 * 
	 * @param newValue
	 *            the new 'relX1' boundary coordinate.
	 */
	public void setRelX1(double newValue) {
		relX1 = newValue;
	}

	/**
	 * Returns the 'relY1' boundary coordinate. Depending how imageSpace
	 * is set, this is either a fraction of the canvas height or the
	 * position in image coordinates.
	 * 
	 * @return the 'relY1' boundary coordinate.
	 */
	public double getRelY1() {
		return relY1;
	}

	/**
	 * Sets the 'relY1' boundary coordinate. Depending how imageSpace
	 * is set, this is either a fraction of the canvas height or the
	 * position in image coordinates.
	 * 
	 * @param newValue
	 *            the new 'relY1' boundary coordinate.
	 */
	public void setRelY1(double newValue) {
		relY1 = newValue;
	}

	/**
	 * Returns the 'relX2' boundary coordinate. Depending how imageSpace
	 * is set, this is either a fraction of the canvas width or the
	 * position in image coordinates.
	 * 
	 * @return the 'relX2' boundary coordinate.
	 */
	public double getRelX2() {
		return relX2;
	}

	/**
	 * Sets the 'relX2' boundary coordinate. Depending how imageSpace
	 * is set, this is either a fraction of the canvas width or the
	 * position in image coordinates.
	 * 
	 * @param newValue
	 *            the new 'relX2' boundary coordinate.
	 */
	public void setRelX2(double newValue) {
		relX2 = newValue;
	}

	/**
	 * Returns the 'relY2' boundary coordinate. Depending how imageSpace
	 * is set, this is either a fraction of the canvas height or the
	 * position in image coordinates.
	 * 
	 * @return the 'relY2' boundary coordinate.
	 */
	public double getRelY2() {
		return relY2;
	}

	/**
	 * Sets the 'relY2' boundary coordinate. Depending how imageSpace
	 * is set, this is either a fraction of the canvas height or the
	 * position in image coordinates.
	 * 
	 * @param newValue
	 *            the new 'relY2' boundary coordinate.
	 */
	public void setRelY2(double newValue) {
		relY2 = newValue;
	}

	/**
	 * Creates and returns an independent copy of this object in an
	 * inactive state.
	 *  
	 * @return the copy, or null if cloning failed.
	 */
	@Override
	public Object clone() {
		// the base clone has already run deepCopy on the copy
		TextAnnotation copy = (TextAnnotation) super.clone();

		// finish the clone
		copy.setActive(false);

		return copy;
	}

	/**
	 * Draws this text annotation object: the text, the leader with its
	 * arrowhead and, when active, the selection frames.
	 * If all box corners are zero, a default box is derived from the anchor.
	 * 
	 * @param graph
	 *            the surface to draw on.
	 * @param dimension
	 *            the dimension of the drawing area of the canvas.
	 * @param startPoint
	 *            the pan coordinates of the graphics image.
	 * @param view
	 *            drawn image state.
	 * 
	 */
	@Override
	public void draw(Graphics graph, Dimension dimension,
			Point2D.Double startPoint, Point2D.Double endPoint, VisibleImageState view,
			boolean antialias) {
		
		Graphics2D graph2D = (Graphics2D) graph;
		this.view = view;
		boolean antialiasText = true;
		BufferedImage bufImg = view.getRenderer().getImage();
		// Text antialiasing is turned off only on TYPE_BYTE_GRAY images when isNativeRender is
		// false.
		if (!TextAnnotation.isNativeRender && bufImg != null) {
			int type = bufImg.getType();
			if (type == 10) {  // TYPE_BYTE_GRAY
				antialiasText = false; // no text antialiasing on byte gray images
			}
		}
    ImageState imageState = view.getModel();
    boolean invertedImage = (view.getConfig() !=null) 
      && view.getConfig().isInverted();
    int lineSpacing;
    boolean outlineText = (invertedImage == false);
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		
		DisplayAreaState layout = view.getLayout(); 
		double scale = layout.getZoom();
		this.scale = scale;
		
		viewWidth = dimension.width;
		viewHeight = dimension.height;

		// Prepare the pen and measure the (possibly multi-line) text.
		lineSpacing = prepareFont(graph2D, dimension, scale, view, antialias);
		
		Point2D.Double finalStart = null;

		PixelDataState pixelData = view.getViewport();

		// Image space: convert the stored image coordinates to screen coordinates.
	 	if (this.imageSpace) {

			double offsetX = -startPoint.x;
			double offsetY = -startPoint.y;
			double bboxOffsetX = 0.0;
			double bboxOffsetY = 0.0;
			if (!this.frozen) {
				// Half the text size divided by zoom and scaled pixel size. For example, width
				// 100, scale 2 and pixel size 1 give 25.
				bboxOffsetX = this.textWidth / (2.0 * scale * pixelData.getViewSpacingX());
				bboxOffsetY = this.textHeight / (2.0 * scale * pixelData.getViewSpacingY());
			}

			// No box stored yet: derive a default box from the anchor
			if (this.relX1 == 0.0 && this.relY1 == 0.0 && this.relX2==0.0 && this.relY2==0.0) {
			 	if (this.displayRelative) {
					this.relX1 = this.relX;
					if (this.relX1 < 0.0) {
						this.relX1 = 0.0;
					}
					this.relY1 = this.relY;
					if (this.relY1 < 0.0) {
						this.relY1 = 0.0;
					}
					this.relX2 = this.relX1 + 70.0;
					this.relY2 = this.relY1 + 20.0;
			 	} else {
					double relToImageX = this.relX * view.getViewport().getHeight();
					double relToImageY = this.relY * view.getViewport().getWidth();
					double absX = relToImageX + offsetX;
					double absY = relToImageY + offsetY;
					this.relX1 = absX;
					if (this.relX1 < 0.0) {
						this.relX1 = 0.0;
					}
					this.relY1 = absY;
					if (this.relY1 < 0.0) {
						this.relY1 = 0.0;
					}
					this.relX2 = this.relX1 + 70.0;
					this.relY2 = this.relY1 + 20.0;
			 	}
			}
			this.screenX1 = this.relX1;
			this.screenY1 = this.relY1;
			this.screenX2 = this.relX2;
			this.screenY2 = this.relY2;

			if (iconVisible) {
				this.screenX1 += (lineSpacing / 2);
			}

			double origX1 = this.screenX1;
			double origY1 = this.screenY1;
			double origX2 = this.screenX2;
			double origY2 = this.screenY2;
            // Normalize the corners unless the box is frozen
			if (!this.frozen) {
				// Corners are swapped so that (screenX1, screenY1) is top-left even when the
				// stored box was dragged inverted. A frozen box keeps its order.
				if (origX1 > origX2) {
					this.screenX1 = origX2;
					this.screenX2 = origX1;
				}
				if (origY1 > origY2) {
					this.screenY1 = origY2;
					this.screenY2 = origY1;
				}
			}
			
			// Half the measured text size, shifted by bboxOffset, is added before screenToImage and
			// removed afterwards, so the conversion is applied around the text centre rather than
			// the corner.
			this.screenX1 += bboxOffsetX;
			this.screenY1 += bboxOffsetY;
			this.screenX2 += bboxOffsetX;
			this.screenY2 += bboxOffsetY;

			Point2D.Double imageStart = pixelData.screenToImage(this.screenX1, this.screenY1);
			Point2D.Double imageEnd = pixelData.screenToImage(this.screenX2, this.screenY2);
			this.screenX1 = imageStart.x;
			this.screenY1 = imageStart.y;
			this.screenX2 = imageEnd.x;
			this.screenY2 = imageEnd.y;

			this.screenX1 -= bboxOffsetX;
			this.screenY1 -= bboxOffsetY;
			this.screenX2 -= bboxOffsetX;
			this.screenY2 -= bboxOffsetY;

			finalStart = layout.imageToScreenXY(pixelData, this.screenX1, this.screenY1);
			this.screenX1 = finalStart.x;
			this.screenY1 = finalStart.y;

			finalStart = layout.imageToScreenXY(pixelData, this.screenX2, this.screenY2);
			this.screenX2 = finalStart.x;
			this.screenY2 = finalStart.y;
		} else {
		 	// Display relative: fractions of the canvas size.
			double proportionX = relX1;
		 	double proportionY = relY1;
		 	this.screenX1 = (proportionX * dimension.width);
		 	this.screenY1 = (proportionY * dimension.height);

			proportionX = relX2;
		 	proportionY = relY2;
		 	this.screenX2 = (proportionX * dimension.width);
		 	this.screenY2 = (proportionY * dimension.height);
		}

		// Anchor position on screen
		if (this.displayRelative) {
			// With displayRelative the anchor is in image coordinates and goes through the same
			// pixel-data and layout mapping as the box.
			Point2D.Double imagePoint = view.getViewport().screenToImage(this.relX, this.relY);
			finalStart = layout.imageToScreen(view.getViewport(), imagePoint);
			this.anchorX = finalStart.x;
			this.anchorY = finalStart.y;
		} else {
		 	double proportionX = relX;
		 	double proportionY = relY;
		 	// Display-relative anchors are truncated to whole pixels.
		 	anchorX = (int) (proportionX * dimension.width);
		 	anchorY = (int) (proportionY * dimension.height);
		}

		int xPixelAdjust = textWidth;
		if (screenX2-screenX1 > textWidth) {
			xPixelAdjust = (int) (screenX2-screenX1);
		}
		
		Color textColor = Color.black;
		
		// A gray pen (R = G = B) gets light gray text when dark (below 100) and black otherwise.
		// Any coloured pen keeps black text.
		if (graph.getColor().getBlue() == graph.getColor().getRed() && 
			graph.getColor().getRed() == graph.getColor().getGreen()) {
				if (graph.getColor().getBlue() < 100)
					textColor = Color.lightGray;
				else
					textColor = Color.black;
		}
		// On an inverted grayscale, a bright or a dark pen gets mid-gray outlined text, depending
		// on whether the display is negative.
		if (invertedImage) {
			if (graph.getColor().getGreen() >= 170 && !view.getConfig().getPhotometric()) {
				textColor = new Color(85, 85, 85); //dark grey
				outlineText = true;
			} else if (graph.getColor().getGreen() <= 85 && graph.getColor().getRed() <= 85 && 
						view.getConfig().getPhotometric()) {
				textColor = new Color(170, 170, 170); //light grey
				outlineText = true;
			}
		}
		
		/* Draw Text */
		drawLines(graph2D, antialiasText, lineSpacing, textWidth, xPixelAdjust, textColor, outlineText);

		// The box bottom follows the text, not the stored corner. For example, 3 lines with
		// spacing 14 give screenY1 + 12 + 28.
		this.screenY2 = (screenY1 + lineHeight + ((lines.length - 1) * lineSpacing));
		/* Draw Leader */
		if (leaderVisible) {
			// The centre is truncated to int so that the equality tests below can match an integer
			// anchor.
			double centerX = (int) ((screenX1 + screenX2) / 2.0);
			double centerY = (int) ((screenY1 + screenY2) / 2.0);
			// The leader ends at the box corner or side facing the anchor
			if ((anchorX != centerX) && (anchorY != centerY)) {
				if (anchorX < centerX) {
					if (anchorY < centerY) {
						targetX = screenX1;
						targetY = screenY1;
					} else {
						targetX = screenX1;
						targetY = screenY2;
					}
				} else if (anchorY < centerY) {
					targetX = screenX2;
					targetY = screenY1;
				} else {
					targetX = screenX2;
					targetY = screenY2;
				}
			} else {
				targetX = centerX;
				targetY = centerY;
				if ((anchorX == centerX) && (anchorY < centerY)) {
					targetY = screenY1;
				} else if ((anchorX == centerX) && (anchorY > centerY)) {
					targetY = screenY2;
				} else if ((anchorX < centerX) && (anchorY == centerY)) {
					targetX = screenX1;
				} else if ((anchorX > centerX) && (anchorY == centerY)) {
					targetX = screenX2;
				}
			}

			// Line to end point
			graph2D.drawLine((int) targetX, (int) targetY, (int) anchorX, (int) anchorY);

			// The vector points from the anchor back towards the box, so the barbs open along the
			// line away from the tip.
			double dx = targetX - anchorX;
			double dy = targetY - anchorY;
			
			// Full-circle angle from atan, with the quadrant chosen by the sign of dx. dx = dy = 0
			// leaves the angle at 0.
			double angle = 0.0;
			if (dx > 0.0) {
				angle = Math.atan(dy / dx);
			} else if (dx == 0.0 && dy > 0.0) {
				angle = Math.PI / 2.0;
			} else if (dx < 0.0) {
				angle = Math.PI + Math.atan(dy / dx);
			} else if (dx == 0.0 && dy < 0.0) {
				angle = (3 * Math.PI) / 2;
			}

			// Barbs at plus and minus pi/8 (22.5 degrees) around the line. Their length is 10
			// scaled by the display scale.
			double angle1 = angle - (Math.PI / (2 * 4));
			double angle2 = angle + (Math.PI / (2 * 4));
			double endPointSize = 10 * StepCalculator.getStepCountValue(dimension, startPoint, endPoint);

			int xComp1 = (int) (endPointSize * Math.cos(angle1));
			int yComp1 = (int) (endPointSize * Math.sin(angle1));
			int xComp2 = (int) (endPointSize * Math.cos(angle2));
			int yComp2 = (int) (endPointSize * Math.sin(angle2));

			int x1 = xComp1 + (int) anchorX;
			int y1 = yComp1 + (int) anchorY;
			int x2 = xComp2 + (int) anchorX;
			int y2 = yComp2 + (int) anchorY;

			graph2D.drawLine((int) anchorX, (int) anchorY, x1, y1);
			graph2D.drawLine((int) anchorX, (int) anchorY, x2, y2);
		}
	
		if (active && !this.isLocked()) {
			// With large spacing the frame top is raised by a third of a line. This changes the
			// stored screenY1 that hitTest uses afterwards.
			if (lineSpacing > 20) {
				screenY1 -= (lineSpacing / 3);  //to keep the text in the box
			}
			
			Color myColor = graph.getColor();
			graph2D.setColor(java.awt.Color.gray);

			// Frames showing the draggable parts
			int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
			
			if (hovered) {
				x1 = (int) this.screenX1;
				y1 = (int) this.screenY1;
				graph2D.drawRect(x1-1, y1-1, ((int) this.screenX2 - x1 + 2), ((int) this.screenY2 - y1 + 2));
			}
			
			if (selected && leaderVisible) {
				
				if (targetX < anchorX) x1 = (int) targetX;
				else x1 = (int) anchorX;
				if (targetY < anchorY) y1 = (int) targetY;
				else y1 = (int) anchorY;
				if (targetX > anchorX)  x2 = (int) targetX;
				else x2 = (int) anchorX;
				if (targetY > anchorY) y2 = (int) targetY;
				else y2 = (int) anchorY;
				
				graph2D.drawRect(x1 - 1, y1 - 1, x2-x1 + 2, y2-y1 + 2);
					
				graph2D.setColor(Color.black);
				graph2D.fillRect((int) anchorX-3, (int) anchorY-3, 7, 7);
				graph2D.setColor(Color.white);
				graph2D.fillRect((int) anchorX-2, (int) anchorY-2, 5, 5);
				
			} 
			graph2D.setColor(myColor);
		}
		graph2D.setFont(null);
	}

	/**
	 * Draws the lines of the text, preceded by the warning icon if it is
	 * visible.
	 */
	protected void drawLines(Graphics2D graph2D, boolean antialiasText,
			int lineSpacing, int textWidth, int boxWidth, Color textColor, boolean outlineText) {
		int i;

		if (iconVisible) {
			// The icon is static and shared by all instances, and it is loaded once at the first
			// spacing seen. drawIcon still draws it at the current spacing.
			if (warningIcon == null) {
				loadWarningIcon(lineSpacing);
			}
			// The icon sits one and a half icon widths left of the box. isOverIcon uses iconX and
			// iconY from here.
			iconX = screenX1 - (1.5 * warningIcon.getWidth(null));
			iconY = screenY1 + lineHeight - lineSpacing;
			drawIcon(graph2D, warningIcon, lineSpacing, iconX, iconY);
		}

		// Alignments other than LEFT, RIGHT and CENTER draw no text and leave the corners
		// unchanged.
		if (alignment.equals("LEFT")) {
			for (i = 0; i < lines.length; i++) {
				TextRenderer.drawTextWithOptions(
					graph2D,
					textColor,
					graph2D.getColor(),
					lines[i],
					(int) screenX1,
					(int) screenY1 + lineHeight + i * lineSpacing,
					antialiasText, 
					outlineText);				
			}
			screenX2 = screenX1 + textWidth;
		} else if (alignment.equals("RIGHT")) {
			for (i = 0; i < lines.length; i++) {
				// Right alignment offsets each line by the box width minus its own width.
				// Afterwards screenX1 is moved to where the widest line starts.
				int offset = boxWidth - lineWidths[i];
				TextRenderer.drawTextWithOptions(
					graph2D,
					textColor,
					graph2D.getColor(),
					lines[i],
					(int) screenX1 + offset,
					(int) screenY1 + lineHeight + i * lineSpacing,
					antialiasText, 
					outlineText);
			}
			screenX1 = (screenX1 + boxWidth) - textWidth;
			screenX2 = screenX1 + textWidth;
		} else if (alignment.equals("CENTER")) {
			for (i = 0; i < lines.length; i++) {
				int offset = (boxWidth - lineWidths[i]) / 2;
				TextRenderer.drawTextWithOptions(
					graph2D,
					textColor,
					graph2D.getColor(),
					lines[i],
					(int) screenX1 + offset,
					(int) screenY1 + lineHeight + i * lineSpacing,
					antialiasText, 
					outlineText);
			}
			screenX2 = screenX1 + boxWidth;
		}
	}

	//------------------------------------------------------------------
	// Section: Utility methods
	//------------------------------------------------------------------
	/**
	 * Loads the warning icon, scaled to the given size.
	 * 
	 * @param lineSpacing size of the icon
	 */
	private static void loadWarningIcon(int lineSpacing) {
		warningIcon = scaleIcon(lineSpacing, getAnnotationResources());
	}

	/**
	 * Scales the warning symbol icon to <code>size</code> x <code>size</code>,
	 * regardless of its original dimension.
	 * 
	 * The icon is fetched from the resource bundle, falling back to the
	 * look and feel's warning icon.
	 * 
	 * @param size size of the icon
	 * @param res resource bundle containing the icon
	 * 
	 */
	protected static Image scaleIcon(int size, IconResourceManager res) {
		Image image = ((ImageIcon) res.getIcon("warnsymbol_small")).getImage();
		// Falls back to the look and feel's warning icon when the bundle image is null.
		if (image==null) {
			image = ((ImageIcon) UIManager.getIcon("OptionPane.warningIcon")).getImage();
			logger.warn("Warning icon not found!");
		}
		
		// Always square, size x size, whatever the source proportions.
		image = image.getScaledInstance(size, size, Image.SCALE_DEFAULT);
		return image;
	}
	
	/**
	 * Returns the GUI resource bundle for annotation.
	 * 
	 * @return the annotation GUI resource bundle.
	 */
	protected static IconResourceManager getAnnotationResources() { 
		ResourceKey resource = ResourceKey.VB_ANNOTATION;
		IconResourceManager labels = ResourceRegistry.getBundle(resource);
		return labels;
	}

	/**
	 * Prepares the graphics object: selects the font, limiting its size
	 * for display relative text.
	 * 
	 * When the font or the text changed, the text is measured again.
	 * 
	 * @param graph2D
	 *            reference to the Graphics class.
	 * @param  dimension
	 *            the dimension of the drawing area of the canvas.
	 * @param scale
	 *            zoom level of the graphics image.
	 * @param view instance of the visible image in use
	 * 
	 * @return the derived line spacing.
	 * 
	 */
	public int prepareFont(Graphics2D graph2D, Dimension dimension, double scale, VisibleImageState view, boolean antialias) {
		Font font;
		int width;
  	// A known viewport size replaces the given drawing area for font sizing.
  	if (view.hasGeometry()) {
  		dimension = view.getViewSize();
  	}

		double unzoomedFontSize;
		if (antialias)
			unzoomedFontSize = FontSizer.getAltFontSizeWithMaximum(dimension, 80);
		else
			unzoomedFontSize = FontSizer.getFontSize(dimension);
		double fontSize = unzoomedFontSize;
		int pointSizeVar = 1;

	    boolean dimensionsChanged = false;
		// Text with display-relative corners is capped at maxFontSize, or at 80 more than that
		// with antialiasing.
		if (!this.imageSpace) {
			if (antialias)
				unzoomedFontSize = FontSizer.getAltFontSizeWithMaximum(dimension, 80);
			else
				unzoomedFontSize = FontSizer.getFontSize(dimension);
			fontSize = unzoomedFontSize;
			if (antialias) {
				if (fontSize > (80.0 + maxFontSize))
					fontSize = 80.0 + maxFontSize;
			} else if (fontSize > maxFontSize)
				fontSize = maxFontSize;
		}
		
		width = (int) (fontSize);

		font = FontSizer.getFont(width);
		if (!graph2D.getFont().equals(font)) {
			if (antialias)
				graph2D.setRenderingHint(
						RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			graph2D.setFont(font);
		    dimensionsChanged = true;
		}

		// Line spacing is 7/6 of the font size. For example, size 12 gives 14.
		int lineSpacing = (int) (fontSize + fontSize / 6.0);

		// Measuring is skipped unless the text changed since the last measure or a different font
		// was just set on the graphics.
		if (metricsDirty || dimensionsChanged) { // calculate font metrics
			FontMetrics metrics = graph2D.getFontMetrics(graph2D.getFont());
			measureLines(metrics);

			// Local height per line: the height of "Q" plus 1, minus a sixth of the font size.
			// textHeight is this times the line count.
			int lineHeight = pointSizeVar + (int) metrics.getStringBounds("Q", graph2D).getHeight()
				- (int) (fontSize / 6.0);

			this.textHeight = lines.length * lineHeight;
			metricsDirty = false;

		} // does font metrics
		return lineSpacing;
	}
	
	public void measureLines(FontMetrics metrics) {
		// Records each line's width for alignment, and keeps the widest as textWidth.
		textWidth = 0;
		for (int i = 0; i < lines.length; i++) {
			int width = metrics.stringWidth(lines[i]);
			lineWidths[i] = width;
			if (width > textWidth) {
				textWidth = width;
			}
		} // find max width
	}
	
  
	/**
	 * Returns whether the mouse position is over the warning icon, if it
	 * is visible.
	 */
	public boolean isOverIcon(double x, double y) {
		if (!isIconVisible()) {
			return false;
		}

		// The icon hit area runs from the icon's left edge to the box's left edge, and from the
		// icon top to the box bottom, widened by hitTolerance.
		if (x > (iconX - hitTolerance)
		 && x < (screenX1 + hitTolerance)) {
			if (y > (iconY - hitTolerance)
		        && y < (screenY2 + hitTolerance)) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------
	// Implementation of methods interfacing with the canvas.
	// On-screen coordinates are stored so that mouse positions can be
	// tested against the drawn item.
	// ------------------------------------------------------------------
	
	/**
	 * Returns whether the mouse position is over the text box or the leader
	 * line, and updates the hover and selection state accordingly.
	 */
	@Override
	public boolean hitTest(double x, double y) {
		// Both states are reset on every test. A box hit sets only hovered, so a later drag moves
		// the box alone. A leader hit sets both, so box and anchor move together.
		hovered = false;
		selected = false;
		
		if (x > screenX1 - hitTolerance
		 && x < screenX2 + hitTolerance) {
			if (y > screenY1 - hitTolerance
		        && y < screenY2 + hitTolerance) {
				hovered = true;
				return true;
			}
		}

		if (leaderVisible) {
			double distance = segmentDistance(targetX, targetY, anchorX, anchorY, x, y);
			// segmentDistance returns -1 when the point is outside the widened bounding box, and
			// that counts as a miss.
			if (!(distance > hitTolerance || distance < 0)) {
				hovered = true;
				selected = true;
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Returns whether the mouse position is over the anchor handle of the
	 * leader line.
	 * 
	 * @return 1 if over the anchor handle, -1 otherwise
	 */
	public int hitTestTarget(double x, double y) {
		// Returns 1 when within hitTolerance of the anchor on both axes. A hidden leader never
		// matches.
		if (leaderVisible) {
			if (x > (anchorX - hitTolerance)
			 && x < (anchorX + hitTolerance)) {
				if (y > (anchorY - hitTolerance)
					&& y < (anchorY + hitTolerance)) { 
			 		
					return 1;
				}
			}
		}
		return -1;
	}

	/**
	 * Moves the hovered text box and/or the selected anchor according to the
	 * mouse position.
	 * 
	 * @param s
	 *            screen coordinates of the position the drag started from.
	 * @param colEnd
	 *            screen coordinates of the current mouse position.
	 * @param layout
	 *            the graphics layout of the canvas to be dragged on.
	 * @param pixelData
	 *            the pixel data of the image, needed to transform
	 *            coordinates to image space.
	 */
	public void dragTo(
		Point s,
		Point colEnd,
		DisplayAreaState layout, 
		PixelDataState pixelData) {

		// A new snapshot is taken only when the drag start differs from the
		// last one seen. Every later call of the same drag adds the whole offset to the snapshot
		// instead of accumulating increments, so repeated deltas never drift.
		if (lastPointX != s.x || lastPointY != s.y) {
			lastPointX = s.x;
			lastPointY = s.y;

			savedRelX1 = relX1;
			savedRelY1 = relY1;
			savedRelX2 = relX2;
			savedRelY2 = relY2;
			savedRelX = relX;
			savedRelY = relY;
		}

		Point2D.Double start = null;
		Point2D.Double end = null;
		Point2D.Double zoom1 = null;
		Point2D.Double zoom2 = null;
		Point2D.Double diffPoint = null;
		
		if (hovered && imageSpace) {

			// Image space: both screen points are mapped back through the layout and the pixel
			// data, and their difference is added to the stored image coordinates.
			start = layout.screenToImagePoint(pixelData, colEnd);
			end = layout.screenToImagePoint(pixelData, s);

			zoom1 = pixelData.imageToScreen(start);
			zoom2 = pixelData.imageToScreen(end);
			diffPoint = new Point2D.Double(zoom1.x - zoom2.x, zoom1.y - zoom2.y);

			relX1 = savedRelX1 + diffPoint.x;
			relY1 = savedRelY1 + diffPoint.y;
			relX2 = savedRelX2 + diffPoint.x;
			relY2 = savedRelY2 + diffPoint.y;
		
		} else if (hovered) {

			double diffX = colEnd.x - s.x;
			double diffY = colEnd.y - s.y;

			// Display-relative move: the pixel offset as a fraction of the last drawn area. For
			// example, 50 px in a 500 px wide view gives 0.1.
			double propX = diffX / (double) viewWidth;
			double propY = diffY / (double) viewHeight;

			double savedSelX1 = savedRelX1 + propX;
			double savedSelY1 = savedRelY1 + propY;
			double savedSelX2 = savedRelX2 + propX;
			double savedSelY2 = savedRelY2 + propY;

			// Keep the box inside the canvas. A move past an edge is shortened so that edge lands
			// exactly on 0 or 1. For example, savedRelX2 0.95 with propX 0.1 would reach 1.05, so
			// propX becomes 0.05.
			if (savedSelX1 < 0.0) {
				propX = propX - savedSelX1;
			}
			if (savedSelX2 > 1.0) {
				propX = propX - (savedSelX2 - 1.0);
			}
			
			if (savedSelY1 < 0.0) {
				propY = propY - savedSelY1;
			}
			if (savedSelY2 > 1.0) {
				propY = propY - (savedSelY2 - 1.0);
			}

			relX1 = savedRelX1 + propX;
			relY1 = savedRelY1 + propY;
			relX2 = savedRelX2 + propX;
			relY2 = savedRelY2 + propY;
		}
		
		// The anchor moves only when selected. A leader hit or beginDrag sets both flags and moves
		// box and anchor together. dragMove moves the anchor alone.
		if (selected) {
			
			if (displayRelative) {
				start = layout.screenToImagePoint(pixelData, colEnd);
				end = layout.screenToImagePoint(pixelData, s);
	
				zoom1 = pixelData.imageToScreen(start);
				zoom2 = pixelData.imageToScreen(end);
	
				diffPoint = new Point2D.Double(zoom1.x - zoom2.x, zoom1.y - zoom2.y);
	
				relX = savedRelX + diffPoint.x;
				relY = savedRelY + diffPoint.y;
			} else {
				double diffX = colEnd.x - s.x;
				double diffY = colEnd.y - s.y;
	
				double propX = diffX / (double) viewWidth;
				double propY = diffY / (double) viewHeight;
	
				double savedAnchX = savedRelX + propX;
				double savedAnchY = savedRelY + propY;
	
				// The anchor is clamped to the [0, 1] range on each axis in the same way as the
				// box.
				if ((savedAnchX < 0.0) || (savedAnchX > 1.0) 
			     || (savedAnchY < 0.0) || (savedAnchY > 1.0))
				{
					if (savedAnchX > 1.0) 
						propX = propX - (savedAnchX - 1.0);
					
					if (savedAnchY > 1.0)
						propY = propY - (savedAnchY - 1.0);
					
					if (savedAnchX < 0.0) 
						propX = propX - savedAnchX;
					
					if (savedAnchY < 0.0)
						propY = propY - savedAnchY;
				}
	
				relX = savedRelX + propX;
				relY = savedRelY + propY;
			}
		}
	}

	/**
	 * Starts moving the whole object, text box and anchor, to the mouse
	 * position.
	 * 
	 * @param s
	 *            screen coordinates of the position the drag started from.
	 * @param save
	 *            screen coordinates of the current mouse position.
	 * @param layout
	 *            of the image being manipulated.
	 * @param pixelData
	 *            of the image being manipulated.
	 */
	public void beginDrag(
    	Point s, 
    	Point save, 
    	DisplayAreaState layout,
    	PixelDataState pixelData) {
    	
    // Both flags set make dragTo move the text box and the anchor together.
    hovered = true;
    selected = true;
		dragTo(s, save, layout, pixelData);
	}

	/**
	 * Moves only the anchor to the mouse position.
	 * 
	 * @param dragType
	 *            the dragging type; not used here.
	 * @param s
	 *            screen coordinates of the position the drag started from.
	 * @param current
	 *            screen coordinates of the current mouse position.
	 * @param layout
	 * @param pixelData
	 */
	public void dragMove(
		int dragType,
		Point s,
		Point current, 
		DisplayAreaState layout,
		PixelDataState pixelData) {
		
		// Only selected is set, so dragTo moves the anchor and leaves the box.
		hovered = false;
		selected = true;
		dragTo(s, current, layout, pixelData);
	}

	/**
	 * Returns a textual representation of this object: the first line,
	 * shortened to 16 characters.
	 * 
	 * @return a textual representation of this object.
	 */
	@Override
	public String toString() {
		String justifiedNumber;
		if (lines[0].length() <= 16) {
			justifiedNumber = lines[0];
		} else {
			// Longer first lines keep 13 characters plus "...", so the result is 16 characters
			// without the quotes.
			justifiedNumber = lines[0].substring(0, 16 - 3) + "...";
		}
		return "\"" + justifiedNumber + "\"";
	}

	
	/**
	 * Returns the selected state, set by {@link #hitTest} when the leader
	 * line is hit.
	 * 
	 * @return true if selected.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets the selected state.
	 * 
	 * @param selected 
	 *            true if selected.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Returns the hover state, set by {@link #hitTest}.
	 * 
	 * @return true if the mouse was over the annotation.
	 */
	public boolean isHovered() {
		return hovered;
	}

	/**
	 * Sets the hover state.
	 * 
	 * @param hover
	 *            true if mouse is over the annotation.
	 */
	public void setHovered(boolean hover) {
		this.hovered = hover;
	}
	
	/**
	 * Stores the current on-screen text box corners as relative values,
	 * either in image space or as fractions of the display dimensions.
	 * 
	 * @param d the display dimension
	 * @param state of the visible image
	 * @param toImageSpace true to store in image space, false to store
	 *                     relative to the display.
	 * 
	 */
	public void syncRelativeRect(Dimension d, VisibleImageState state, boolean toImageSpace) {
		// This sets imageSpace to match the stored form, so the next draw reads the corners the
		// same way.
		if (toImageSpace) {
			imageSpace = true;
			PixelDataState pixelData = state.getViewport();
			Point2D.Double screenStart = state.getLayout().screenToImageXY(pixelData, screenX1, screenY1);
			Point2D.Double imageStart = pixelData.imageToScreen(screenStart);
			Point2D.Double screenEnd = state.getLayout().screenToImageXY(pixelData, screenX2, screenY2);
			Point2D.Double imageEnd = pixelData.imageToScreen(screenEnd);
			this.relX1 = imageStart.x;
			this.relY1 = imageStart.y;
			this.relX2 = imageEnd.x;
			this.relY2 = imageEnd.y;
		} else {
			imageSpace = false;
			// Display-relative storage divides the screen corner by the area size. For example, x
			// = 100 in a 400 wide area gives 0.25.
			double factorX1 = screenX1 / d.width;
			double factorY1 = screenY1 / d.height;
			double factorX2 = screenX2 / d.width;
			double factorY2 = screenY2 / d.height;
			this.relX1 = factorX1;
			this.relY1 = factorY1;
			this.relX2 = factorX2;
			this.relY2 = factorY2;
		}
	}	


	/**
	 * Stores the current on-screen anchor as relative values, either in
	 * image space or as fractions of the display dimensions.
	 *
	 * @param d the display dimension
	 * @param state of the visible image
	 * @param toImageSpace true to store in image space, false to store
	 *                     relative to the display.
	 * 
	 */
	public void syncRelativeAnchor(Dimension d, VisibleImageState state, boolean toImageSpace) {
		if (toImageSpace) {
			// For the anchor, displayRelative true means image space, the reverse of what the name
			// suggests.
			displayRelative = true;
			PixelDataState pixelData = state.getViewport();
			Point2D.Double screenAnchor = state.getLayout().screenToImageXY(pixelData, anchorX, anchorY);
			Point2D.Double imageAnchor = pixelData.imageToScreen(screenAnchor);
			this.relX = imageAnchor.x;
			this.relY = imageAnchor.y;
		} else {
			displayRelative = false;
			double factorX = anchorX / d.width;
			double factorY = anchorY / d.height;
			this.relX = factorX;
			this.relY = factorY;
		}
	}

	/**
	 * Distance of (x, y) from the segment (x1, y1)-(x2, y2), or -1 if the
	 * point lies outside the segment's bounding box widened by the tolerance.
	 */
	private final double segmentDistance(double x1, double y1,
		double x2, double y2, double x, double y) {
			
		// The bounding-box test comes first, so points near the line's extension beyond either end
		// are rejected before GeometryUtil.distanceToLine is called.
		double minX = x1 < x2 ? x1 : x2;
		double minY = y1 < y2 ? y1 : y2;
		double maxX = x1 > x2 ? x1 : x2;
		double maxY = y1 > y2 ? y1 : y2;

		if (!(x > minX - hitTolerance))
			return -1;
		if (!(x < maxX + hitTolerance))
			return -1;
		if (!(y > minY - hitTolerance))
			return -1;
		if (!(y < maxY + hitTolerance))
			return -1;
		return GeometryUtils.distanceToLine(x1, y1, x2, y2, x, y);
	}

		
 	/**
	 * Called when the view changes; this object needs no update.
	 */
	public void onChange(
			Point2D.Double globalPan,
			Point2D.Double startPoint,
			Point2D.Double endPoint,
			double dataZoom,
			int selectedFrame,
			boolean imageSpace, 
			Dimension viewport) {
		
		/* Intentionally do nothing. */
		return;
	}
	
	/**
	 * Gets the corners of the text box in image coordinates.
	 * Only available in image space after the object was drawn.
	 * 
	 * @return true if the corners were stored into <code>start</code> and
	 *         <code>end</code>, false if they were left unmodified.
	 */
	public boolean getDisplayEndpoints(Point2D.Double start, Point2D.Double end) {

		if (!this.imageSpace) {
			return false;
		}
		
		// startPoint is set only by draw, so endpoints are available only after a draw in image
		// space.
		if (startPoint == null) {
			return false;
		}
		
		// Screen corners are divided by the zoom of the last draw and shifted by its pan start
		// before conversion.
		double unscaledX1 = this.screenX1 / scale;
		double unscaledY1 = this.screenY1 / scale;
		
		double unscaledX2 = this.screenX2 / scale;
		double unscaledY2 = this.screenY2 / scale;

		double anchX1 = unscaledX1 + startPoint.x;		
		double anchY1 = unscaledY1 + startPoint.y;		
	
		double anchX2 = unscaledX2 + startPoint.x;		
		double anchY2 = unscaledY2 + startPoint.y;		
		
		Point2D.Double imageStart = this.view.getViewport().screenToImage(anchX1, anchY1);
		Point2D.Double imageEnd = this.view.getViewport().screenToImage(anchX2, anchY2);
		
		start.x = imageStart.x;
		start.y = imageStart.y;
		
		end.x = imageEnd.x;
		end.y = imageEnd.y;
	
		return true;
	}
	
	/**
	 * Gets the measured size of the text.
	 * 
	 * @return Dimension containing width and height.
	 */
	public Dimension getTextSize() {
		
		return new Dimension(this.textWidth,
							 this.textHeight);
	}

	/**
	 * Freezes the text box: its corners are no longer normalized or
	 * offset by the text size when drawn.
	 */
	public void freeze() {

			// Once frozen, draw stops swapping corners and stops applying the text-size offset.
			// Nothing here unfreezes the box.
			this.frozen = true;

	}

	/**
	 * Returns the on-screen top-left corner of the text box.
	 * 
	 * @return the on-screen top-left corner of the text box.
	 */
	Point2D.Double getScreenStart() {

		return new Point2D.Double(this.screenX1, this.screenY1);
	}

	/**
	 * Returns the on-screen bottom-right corner of the text box.
	 * 
	 * @return the on-screen bottom-right corner of the text box.
	 */
	Point2D.Double getScreenEnd() {

		return new Point2D.Double(this.screenX2, this.screenY2);
	}

	/**
	 * Returns the on-screen point where the leader meets the text box.
	 * 
	 * @return the on-screen point where the leader meets the text box.
	 */
	Point2D.Double getTargetPoint() {

		return new Point2D.Double(this.targetX, this.targetY);
	}

	/**
	 * Returns the on-screen anchor, the tip of the arrowhead.
	 * 
	 * @return the on-screen anchor.
	 */
	Point2D.Double getAnchorPoint() {

		return new Point2D.Double(anchorX, anchorY);
	}

	/**
	 * Sets the active state, and with it the selected and hover states.
	 * 
	 * @param newValue
	 */
	@Override
	public void setActive(boolean newValue) {
		// Activation and deactivation also set or clear the hover and selection states.
		selected = newValue;
		hovered = newValue;
		super.setActive(newValue);
	}

	/**
	 * Returns the number of lines in the text.
	 * 
	 * @return the number of lines in the text.
	 */
	public int getLineCount() {
		// lines is null until setText has been called.
		if (lines == null) {
			return 0;
		}

		return lines.length;
	}

	/**
	 * Returns whether the warning sign is visible.
	 * 
	 * @return true if it is.
	 */
	public boolean isIconVisible() {
		return iconVisible;
	}

	/**
	 * Sets whether the warning sign is visible.
	 * 
	 * @param	newValue	true if it is.
	 */
	public void setIconVisible(boolean newValue) {
		iconVisible = newValue;
	}

	/**
	 * Draws a scaled icon.
	 * 
	 * @param	graph
	 * @param	icon
	 * @param	iconSize
	 * @param	x	position (left side).
	 * @param	y	position (top side).
	 */
	protected static void drawIcon(Graphics graph, Image icon, int iconSize,
		double x, double y) {
			
		// A missing icon is skipped rather than drawn.
		if (icon == null) {
			return;
		}

		graph.drawImage(icon, (int) x, (int) y, iconSize, iconSize, null, null);
	}

	public Point2D.Double nearestHandle(Point2D.Double point) {
		// Six handles: the four corners and the middles of the top and bottom sides. On equal
		// distances the earlier handle wins.
		Point2D.Double nearest = new Point2D.Double(screenX1, screenY1);
		
		int CORNER1 = 0;
		int CORNER2 = 1;
		int CORNER3 = 2;
		int CORNER4 = 3;
		int SIDE1 = 4;
		int SIDE2 = 5;
		
		Point2D.Double cornerCoordinate[] = new Point2D.Double[6];
		
		cornerCoordinate[CORNER1] = new Point2D.Double(screenX2, screenY2);
		cornerCoordinate[CORNER2] = new Point2D.Double(screenX1, screenY1);
		cornerCoordinate[CORNER3] = new Point2D.Double(screenX2, screenY1);
		cornerCoordinate[CORNER4] = new Point2D.Double(screenX1, screenY2);
		cornerCoordinate[SIDE1] = new Point2D.Double(screenX1+((screenX2-screenX1)/2.0), screenY2);
		cornerCoordinate[SIDE2] = new Point2D.Double(screenX1+((screenX2-screenX1)/2.0), screenY1);
		
		double tempDistance;
		double nearestDistance = Integer.MAX_VALUE;
		
		for (int i=0; i < cornerCoordinate.length; i++)
		{
			tempDistance = distance(point, cornerCoordinate[i]);

			if (tempDistance < nearestDistance)
			{
				nearest = cornerCoordinate[i];
				nearestDistance = tempDistance;
			}
		}

		return nearest;
	}
	
	public Point2D.Double farthestHandle(Point2D.Double point) {
		// The same six handles as nearestHandle. On equal distances the earlier handle wins.
		Point2D.Double farthest = new Point2D.Double(screenX1, screenY1);
		
		int CORNER1 = 0;
		int CORNER2 = 1;
		int CORNER3 = 2;
		int CORNER4 = 3;
		int SIDE1 = 4;
		int SIDE2 = 5;
		
		Point2D.Double cornerCoordinate[] = new Point2D.Double[6];
		
		cornerCoordinate[CORNER1] = new Point2D.Double(screenX2, screenY2);
		cornerCoordinate[CORNER2] = new Point2D.Double(screenX1, screenY1);
		cornerCoordinate[CORNER3] = new Point2D.Double(screenX2, screenY1);
		cornerCoordinate[CORNER4] = new Point2D.Double(screenX1, screenY2);
		cornerCoordinate[SIDE1] = new Point2D.Double(screenX1+((screenX2-screenX1)/2.0), screenY2);
		cornerCoordinate[SIDE2] = new Point2D.Double(screenX1+((screenX2-screenX1)/2.0), screenY1);
		
		double tempDistance;
		double farthestDistance = Integer.MIN_VALUE;
		
		for (int i=0; i < cornerCoordinate.length; i++)
		{
			tempDistance = distance(point, cornerCoordinate[i]);

			if (tempDistance > farthestDistance)
			{
				farthest = cornerCoordinate[i];
				farthestDistance = tempDistance;
			}
		}

		return farthest;
	}


	public static double distance(Point2D.Double one, Point2D.Double two) {
		// Null points are rejected with IllegalArgumentException.
		if (one == null) {
			throw new IllegalArgumentException("Point 1 cant be null!");
		}
		
		if (two == null) {
			throw new IllegalArgumentException("Point 2 cant be null!");
		}

	double x = one.x - two.x;
	double y = one.y - two.y;
	return Math.sqrt(x*x + y*y);
	}
	


}
