package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.util.OverlayFont;
import com.fenvonor.dicomTk.model.util.PresentationStateStroke;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.TextUtils;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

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
import java.util.Objects;
import java.util.Optional;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.vecmath.Matrix4d;

/**
 * A text annotation with a bounding box and an optional line to an anchor point. Each may be in
 * image pixels or in fractions of the display, and paint caches their screen positions for hit
 * tests and moves.
 */
public class TextObject extends PsAnnotationObject
		implements Cloneable, PSAnnotationObjectTransformableInterface,
		PSAnnotationObjectProjectibleInterface, TextObjectXMLInterface {

	/**
	 * Logger for this class.
	 */
	protected static Logger logger = LoggerFactory.getInstance("jx.dicom.pstate");

	/**
	 * Defaults values for the text object.
	 */
	public static final class DefaultValues {

		private DefaultValues() {
		}

		/**
		 * Pairs a default's name with its value.
		 */
		public static record DefaultValue<T>(String name, T value) {
		}

		/** Draw anchor point */
		public static final DefaultValue<Boolean> DRAW_ANCHOR_POINT = new DefaultValue<>("DRAW_ANCHOR_POINT", false);

		/** Draw anchor point filled */
		public static final DefaultValue<Boolean> ANCHOR_POINT_FILLED = new DefaultValue<>("ANCHOR_POINT_FILLED", false);

		/** Draw anchor point width for this object */
		public static final DefaultValue<Integer> ANCHOR_POINT_WIDTH = new DefaultValue<>("ANCHOR_POINT_WIDTH", 5);

		/** Draw anchor point height for this object */
		public static final DefaultValue<Integer> ANCHOR_POINT_HEIGHT = new DefaultValue<>("ANCHOR_POINT_HEIGHT", 5);

		/** Draw dashed line **/
		public static final DefaultValue<Boolean> DRAW_DASHED_LINE = new DefaultValue<>("DRAW_DASHED_LINE", false);

		/** Draw arrow head **/
		public static final DefaultValue<Boolean> DRAW_ARROW_HEAD = new DefaultValue<>("DRAW_ARROW_HEAD", true);
	}

	/**
	 * Upper font size bound for display-relative text.
	 */
	public static final double DISPREL_FIXED_FONTSIZE = OverlayFont.getPStateFixedFontSize();

	/**
	 * Vertical distance of the text baseline from the bounding box top.
	 */
	protected static final int DISTFROMBOUNDING = 12;

	/**
	 * Margin kept between a measurement text and the screen edges.
	 */
	protected static final int MARGIN_FOR_MEASUREMENTTEXT = 10;

	private int anchorPointWidth = DefaultValues.ANCHOR_POINT_WIDTH.value();
	private int anchorPointHeigth = DefaultValues.ANCHOR_POINT_HEIGHT.value();
	private boolean anchorPointFilled = DefaultValues.ANCHOR_POINT_FILLED.value();

	/**
	 * Draw arrow orientation.
	 */
	private boolean isDrawArrowHead = DefaultValues.DRAW_ARROW_HEAD.value();

	/**
	 * Draw anchor point at annotation object.
	 */
	private boolean isDrawAnchorPoint = DefaultValues.DRAW_ANCHOR_POINT.value();

	/**
	 * Draw dahsed line connecting anchor point with annotation object.
	 */
	private boolean isDrawDashedLine = DefaultValues.DRAW_DASHED_LINE.value();

	/**
	 * The Text itself
	 */
	private String text = null;

	/**
	 * Text Bounding Box
	 */
	private double bbTlhcX, bbTlhcY, bbBrhcX, bbBrhcY;

	/**
	 * Possible values are "LEFT", "CENTER", "RIGHT"
	 */
	protected String textJustification = "LEFT";

	/**
	 * Start point for "line" to text
	 */
	private double anchorPointX, anchorPointY;

	/**
	 * Is the anchor point visible?
	 */
	private boolean anchorPointVisible = true;

	/**
	 * Bounding Box is in image (true) or display "coordinate system"?
	 */
	protected boolean textImageRelative = true;

	/**
	 * Anchor Point is in image (true) or display "coordinate system"?
	 */
	protected boolean anchorImageRelative = true;

	/**
	 * The text, seperatet by \n, \r, \r\n or \n\r
	 */
	protected String[] multilinetext = null;

	/**
	 * The width of each text in the multiLineText in pixes
	 */
	protected int[] multilinetextsize = null;

	/**
	 * textX1/Y1 - left upper corner of the text, 2 for the second
	 */
	protected double textX1, textY1, textX2, textY2;

	/**
	 * Start and end point of the anchor "line" on the screen
	 */
	protected double lineFromX, lineFromY, lineToX, lineToY;

	/**
	 * Is anchor point selected?
	 */
	private boolean apSelected = false;

	/**
	 * Is bounding box selected?
	 */
	private boolean bbSelected = false;

	/**
	 * Position on which clicks are processed and from which movements are
	 * calculated.
	 */
	private double controlX = -42;
	private double controlY = 42;

	/**
	 * Values for movement and resizing.
	 */
	private double oldBoundingBoxTlhcX;
	private double oldBoundingBoxTlhcY;
	private double oldBoundingBoxBrhcX;
	private double oldBoundingBoxBrhcY;
	private double oldAnchorPointX;
	private double oldAnchorPointY;

	private int screenSizeX;
	private int screenSizeY;

	/**
	 * The height and width of the text, can't be changed by the user, is
	 * automatically calculated
	 */
	private int textheight;
	private int textwidth;

	/**
	 * The position of the icon if it is drawn
	 */
	protected double warnIconPositionX, warnIconPositionY;

	/**
	 * Is the text size dirty, e.g. a recalc neccessary?
	 */
	private boolean textsizeIsDirty = true;

	private boolean firstStateIsRotated = false;

	private DicomImage dimg = null;

	private Point2D.Double oldImgTLHC = null;
	private Point2D.Double oldImgBRHC = null;

	private double oldZoom = 1.0;

	private boolean drawWarnIcon = false;

	private static Image warnIcon = null;

	/**
	 * Do we have to do a transformation? Then we have to pass all the feature
	 * of flipping and rotation to all the measurements.
	 */
	private boolean isTransformationRequired;
	private Matrix4d transformation;
	private Matrix4d lastTransformation;
	private double[] graphicDataCached;

	/**
	 * Is this object rotateable? Only if anchor point and bounding box points
	 * are image bound. A bounding box origin can only be image bound.
	 */
	private boolean isNonTransformable = false;

	/**
	 * If we have a measurement object and its textPos must be adjusted to its
	 * movements..
	 */
	private VisibleAnnotationReference measurementObject = null;

	/**
	 * Is anchor image relative?
	 */
	public boolean isAnchorImageRelative() {
		return anchorImageRelative;
	}

	/**
	 * Clones java fields of this.
	 */
	@Override
	protected void doSpecialCloneJobs() {
		super.doSpecialCloneJobs();

		if (oldImgBRHC != null) {
			oldImgBRHC = new Point2D.Double(oldImgBRHC.x, oldImgBRHC.y);
		}

		if (oldImgTLHC != null) {
			oldImgTLHC = new Point2D.Double(oldImgTLHC.x, oldImgTLHC.y);
		}

		// The clone holds no image until its first paint.
		dimg = null;
		if (multilinetext != null) {
			multilinetext = multilinetext.clone();
			multilinetextsize = multilinetextsize.clone();
		}

	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same fields equals compares; 1231 and 1237 match Boolean.hashCode. Keep both
		// methods in step.
		result = prime * result + (anchorImageRelative ? 1231 : 1237); // NOPMD
		result = prime * result + (anchorPointVisible ? 1231 : 1237); // NOPMD
		long temp;
		temp = Double.doubleToLongBits(anchorPointX);
		result = prime * result + (int) (temp ^ (temp >>> 32)); // NOPMD
		temp = Double.doubleToLongBits(anchorPointY);
		result = prime * result + (int) (temp ^ (temp >>> 32)); // NOPMD
		temp = Double.doubleToLongBits(bbBrhcX);
		result = prime * result + (int) (temp ^ (temp >>> 32)); // NOPMD
		temp = Double.doubleToLongBits(bbBrhcY);
		result = prime * result + (int) (temp ^ (temp >>> 32)); // NOPMD
		temp = Double.doubleToLongBits(bbTlhcX);
		result = prime * result + (int) (temp ^ (temp >>> 32)); // NOPMD
		temp = Double.doubleToLongBits(bbTlhcY);
		result = prime * result + (int) (temp ^ (temp >>> 32)); // NOPMD
		result = prime * result + ((text == null) ? 0 : text.hashCode()); // NOPMD
		result = prime * result + (textImageRelative ? 1231 : 1237); // NOPMD
		result = prime * result + ((textJustification == null) ? 0 : textJustification.hashCode()); // NOPMD
		return result;
	}

	/**
	 * Compares all main fields.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TextObject other = (TextObject) obj;
		boolean boundingBoxEqual = bbTlhcX == other.bbTlhcX && bbTlhcY == other.bbTlhcY && bbBrhcX == other.bbBrhcX
				&& bbBrhcY == other.bbBrhcY;
		boolean anchorPointEqual = anchorPointX == other.anchorPointX && anchorPointY == other.anchorPointY
				&& anchorPointVisible == other.anchorPointVisible;
		boolean imageRelativesEqual = textImageRelative == other.textImageRelative
				&& anchorImageRelative == other.anchorImageRelative;
		boolean textWithJustificationEqual = Objects.equals(text, other.text)
				&& Objects.equals(textJustification, other.textJustification);

		// Selection, drawing style, icon and transformation state do not count toward equality.
		return textWithJustificationEqual && boundingBoxEqual && anchorPointEqual && imageRelativesEqual;
	}

	/**
	 * Translates the clone by a small defined amount (10 if image relative)
	 */
	@Override
	public void translateClone() {
		// Offsets 10 image pixels, or 2% of the display, for example 16 pixels on 800.
		if (isTextImageRelative()) {
			bbTlhcX += 10;
			bbTlhcY += 10;
			bbBrhcX += 10;
			bbBrhcY += 10;
		} else {
			bbTlhcX += 0.02;
			bbTlhcY += 0.02;
			bbBrhcX += 0.02;
			bbBrhcY += 0.02;
		}
		if (isAnchorImageRelative()) {
			anchorPointX += 10;
			anchorPointY += 10;
		} else {
			anchorPointX += 0.02;
			anchorPointY += 0.02;
		}
	}

	/**
	 * Switch the anchor point to image relative or display relative
	 */
	public void setAnchorImageRelative(boolean anchorImageRelative) {
		this.anchorImageRelative = anchorImageRelative;
	}

	/**
	 * Sets the anchor point units; display relative units make the anchor
	 * display relative, all others image relative.
	 */
	public void setAnchorPointAnnotationUnits(String anchorPointAnnotationUnits) {
		if (anchorPointAnnotationUnits == null) {
			return;
		}

		// Any value other than display relative makes the anchor image relative.
		if (AnnotationPixelMode.DISPLAY_RELATIVE.equalsType(anchorPointAnnotationUnits)) {
			anchorImageRelative = false;
		} else {
			anchorImageRelative = true;
		}
	}

	/**
	 * Gets the anchor visible flag
	 */
	public boolean getAnchorPointVisible() {
		return anchorPointVisible;
	}

	/**
	 * Sets the anchor as visible - or not visible
	 */
	public void setAnchorPointVisible(boolean anchorPointVisible) {
		this.anchorPointVisible = anchorPointVisible;
	}

	/**
	 * Sets the bounding box units; display relative units make the bounding
	 * box display relative, all others image relative.
	 */
	public void setBoundingBoxAnnotationUnits(String boundingBoxAnnotationUnits) {
		if (boundingBoxAnnotationUnits == null) {
			return;
		}

		// Any value other than display relative makes the box image relative.
		if (boundingBoxAnnotationUnits.equals(AnnotationPixelMode.DISPLAY_RELATIVE.getDICOMNameRepresentation())) {
			textImageRelative = false;
		} else {
			textImageRelative = true;
		}
	}

	/**
	 * Returns true if the Bounding Box is Relative to the image size
	 */
	public boolean isTextImageRelative() {
		return textImageRelative;
	}

	/**
	 * Set the textImageRelative anchor point relative to the image (true) or
	 * display (false)
	 */
	public void setTextImageRelative(boolean textImageRelative) {
		this.textImageRelative = textImageRelative;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * Set the text.
	 */
	public void setText(String text) {
		this.text = text;
		textsizeIsDirty = true; // Don't calculate it here, we can't calc here if
								// we don't know how big our panel or how much
								// memory the font uses

		if (text == null) {
			// Null text is split as one empty line, but the text field itself stays null.
			text = "";
		}
		// Create a tolken which each parts after cutting the /n, /r, /r/n or
		// /n/r
		String delim = null;
		// Two-character pairs are checked before single ones. StringTokenizer treats the delimiter
		// as a set of characters and drops empty tokens, so blank lines vanish: "a\n\nb" gives two
		// lines.
		if (text.indexOf("\n\r") >= 0) {
			delim = "\n\r";
		} else if (text.indexOf("\r\n") >= 0) {
			delim = "\r\n";
		} else if (text.indexOf('\n') >= 0) {
			delim = "\n";
		} else if (text.indexOf('\r') >= 0) {
			delim = "\r";
		}

		if (delim != null) {
			StringTokenizer st = new StringTokenizer(text, delim);
			int n = st.countTokens();

			multilinetext = new String[n];

			// Widths stay zero until updateTextWidth fills them during the next paint.
			multilinetextsize = new int[n];
			int c = 0;
			while (st.hasMoreTokens()) {
				multilinetext[c++] = st.nextToken();
			}
		} else {
			multilinetext = new String[] { text };
			multilinetextsize = new int[1];
		}
	}

	/**
	 * @return Returns the textJustification.
	 * @uml.property name="textJustification"
	 */
	public String getTextJustification() {
		return textJustification;
	}

	/**
	 * @param textJustification The textJustification to set.
	 * @uml.property name="textJustification"
	 */
	public void setTextJustification(String textJustification) {
		// Null resets the justification to LEFT.
		if (textJustification == null) {
			this.textJustification = "LEFT";
		} else {
			this.textJustification = textJustification;
		}
	}

	/**
	 * Returns the x image coordinate of the anchor point
	 */
	public double getAnchorPointX() {
		return anchorPointX;
	}

	/**
	 * Set the anchor point x
	 */
	public void setAnchorPointX(double apx) {
		anchorPointX = apx;
	}

	/**
	 * Returns the y image coordinate of the anchor point
	 */
	public double getAnchorPointY() {
		return anchorPointY;
	}

	/**
	 * Set the anchor point y
	 */
	public void setAnchorPointY(double apY) {
		this.anchorPointY = apY;
	}

	/**
	 * Gets the x coordinate of the upper left corner of the text
	 */
	public double getBoundingBoxTLHCx() {
		return bbTlhcX;
	}

	/**
	 * Sets upper x pixel value
	 */
	public void setBoundingBoxTLHCx(double bbtlhcx) {
		this.bbTlhcX = bbtlhcx;
	}

	/**
	 * Gets the y coordinate of the upper left corner of the text
	 */
	public double getBoundingBoxTLHCy() {
		return bbTlhcY;
	}

	/**
	 * Sets upper y pixel value
	 */
	public void setBoundingBoxTLHCy(double bbtlhcy) {
		this.bbTlhcY = bbtlhcy;
	}

	/**
	 * Gets the x coordinate of the lower right corner of the text
	 */
	public double getBoundingBoxBRHCx() {
		return bbBrhcX;
	}

	/**
	 * Sets lower x pixel value
	 */
	public void setBoundingBoxBRHCx(double bbbrhcx) {
		this.bbBrhcX = bbbrhcx;
	}

	/**
	 * Gets the y coordinate of the lower right corner of the text
	 */
	public double getBoundingBoxBRHCy() {
		return bbBrhcY;
	}

	/**
	 * Sets lower y pixel value
	 */
	public void setBoundingBoxBRHCy(double bbbrhcy) {
		this.bbBrhcY = bbbrhcy;
	}

	@Override
	public Object clone() {
		try {
			// The clone starts deselected, gets its own line arrays and points, and copies the
			// transformable fields. It is null if cloning fails.
			TextObject other = (TextObject) super.clone();
			other.setSelected(false);
			other.doSpecialCloneJobs();
			this.cloneTransformableFields(other);

			return other;
		} catch (CloneNotSupportedException e) {
			logger.error("Exception occured " + e, e);
			return null;
		}
	}

	/**
	 * If anchor is not visible, there is no point from which we can project
	 * from. But there may be a line. This is not adapted.
	 */
	@Override
	public Optional<Point2D.Double> getProjectionSourcePointOnImage() {
		// A hidden anchor yields no projection point.
		if (!anchorPointVisible) {
			return Optional.empty();
		}

		Point2D.Double pointOnImage = new Point2D.Double();
		pointOnImage.x = anchorPointX;
		pointOnImage.y = anchorPointY;

		return Optional.of(pointOnImage);
	}

	@Override
	public Optional<Point> getProjectionSourcePointOnScreen(ImageStateModel imageStateModel) {

		return getProjectionSourcePointOnImage()
				.map(pointOnImage -> GraphicObjectUtilities.transformPointToScreenRounded(pointOnImage, imageStateModel,
						anchorImageRelative));
	}

	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC,
			DicomImage dimg, boolean isPrinting) {
		Graphics2D g2d = (Graphics2D) g;
		// Kept for getRotatedBoundingBox, which needs the image's pixel state after painting.
		this.dimg = dimg;

		boolean useRenderingHints = true;
		boolean useOutlineColor = true;

		boolean isWaveForm;
		ImageStateModel imageStateModel = dimg.getImageStateModel();
		isWaveForm = imageStateModel.getDicomInformation() != null && imageStateModel.getDicomInformation().isWaveform;

		// Waveforms paint without an outline unless one of the grey cases below turns it back on.
		useOutlineColor = !isWaveForm;

		// Remembered so getRotatedBoundingBox can map screen corners back to the image.
		oldImgTLHC = imgTLHC;
		oldImgBRHC = imgBRHC;

		DisplayAreaState zoomValues = dimg.getZoomValues();
		double zoomfactor = zoomValues.getZoom();
		oldZoom = zoomfactor;
		screenSizeX = panelSize.width;
		screenSizeY = panelSize.height;

		// Must run before textwidth and textheight are read below, because it remeasures them when
		// the text or font has changed.
		int fontHeight = this.getFontHeight(g2d, panelSize, zoomfactor, dimg, isPrinting);

		PixelDataState pixelDataState = dimg.getPixelDataState();

		if (textImageRelative) {
			double xoffs = -imgTLHC.x;
			double yoffs = -imgTLHC.y;

			double textMidPointX = 0;
			double textMidPointY = 0;

			// Half the text size in image pixels. For example, textwidth 100 at zoom 2 and pixel
			// ratio 1 gives 25. The corners are shifted by it, transformed and shifted back, so
			// the text's centre follows rotation or flip and stays at the same distance from the
			// anchor. When the first state is rotated it stays zero.
			if (!firstStateIsRotated) {
				// We have to calc this, because sometimes if a font geht so
				// large, you can't accuarly calculate the middleposition later,
				// so we make it simple
				textMidPointX = (double) textwidth / (2. * zoomfactor * pixelDataState.getCurrentPixelRatioX());
				textMidPointY = (double) textheight / (2. * zoomfactor * pixelDataState.getCurrentPixelRatioY());
			}

			this.paintAnnotationAdjustBounds(dimg, xoffs, yoffs);

			textX1 = bbTlhcX;
			textY1 = bbTlhcY;
			textX2 = bbBrhcX;
			textY2 = bbBrhcY;

			if (drawIcon()) {
				textX1 += (double) fontHeight / 2.;
			}

			// Swaps corners so textX1/textY1 is the top left after a flip or rotation. It compares
			// copies passed in, since the fields are overwritten during the swap.
			this.paintAnnotationAdjustStartPointsIfRotated(textX1, textY1, textX2, textY2);

			/*
			 * The anchor point is always in the middle, so it is position
			 * relative
			 */

			/*
			 * To keep the textobjects animated the same distance to the
			 * anchorpoint, we cannot use the anchorpointsize, because if this
			 * is small to the textsize, the text jumps in a strange behaviour
			 * over the image. Therefore we take the half of the textlength and
			 * add it to the startpoint and transform this. The text stays at
			 * the same distance to the anchorpoint by zooming or rotating.
			 */

			textX1 += textMidPointX;
			textY1 += textMidPointY;
			textX2 += textMidPointX;
			textY2 += textMidPointY;

			/*
			 * If I rotate/flip/anything, I have to transform the textobjkect
			 * too
			 */
			Point2D.Double con1 = pixelDataState.transformPoint(textX1, textY1);
			Point2D.Double con2 = pixelDataState.transformPoint(textX2, textY2);

			textX1 = con1.x;
			textY1 = con1.y;
			textX2 = con2.x;
			textY2 = con2.y;

			textX1 -= textMidPointX;
			textY1 -= textMidPointY;
			textX2 -= textMidPointX;
			textY2 -= textMidPointY;

			Point2D.Double ptext1 = zoomValues.convertImageToScreen(pixelDataState, textX1, textY1);
			textX1 = ptext1.x;
			textY1 = ptext1.y;

			Point2D.Double ptext2 = zoomValues.convertImageToScreen(pixelDataState, textX2, textY2);
			textX2 = ptext2.x;
			textY2 = ptext2.y;
		} else // The text bounds is display relative
		{
			double xd1 = bbTlhcX;
			double yd1 = bbTlhcY;
			// Display-relative bounds are fractions of the panel. For example, 0.25 on an 800
			// pixel panel gives 200.
			textX1 = xd1 * panelSize.width;
			textY1 = yd1 * panelSize.height;

			double xd2 = bbBrhcX;
			double yd2 = bbBrhcY;
			textX2 = xd2 * panelSize.width;
			textY2 = yd2 * panelSize.height;
		}

		this.paintAnnotationHandleAnchorPoint(panelSize, dimg, zoomValues);
		this.paintAnnotationKeepMeasurementTextVisible(panelSize);

		// Calculate the maximum width of the text box, and paint it or
		// not
		// Here we take the maximum of the textwidth and the bbWidth, so
		// we NEVER have a text width over the max
		int maxWidth = textwidth;

		// maxWidth2 is the larger of the text width and the painted box width, and RIGHT and
		// CENTER align within it. For example, text 80 in a box of 120 gives 120, so a
		// right-aligned line of width 50 is offset by 70.
		int maxWidth2 = maxWidth;
		if (textX2 - textX1 > maxWidth)
			maxWidth2 = (int) (textX2 - textX1);

		Color outlineCol = this.paintAnnotationGetPaintColor(g);

		/*
		 * In a waveform the overlay color is grey(0,255,0) in highres
		 * (0,255,255) in lowres Here we have to switch this the other
		 * way: for monochrome1=false->grey(85,85,85) for
		 * monochrome1=true->grey(170,170,170)
		 */
		if (isWaveForm) {
			// In waveforms, a bright green overlay on a non-inverted image gets a dark grey
			// outline, and a dark overlay on an inverted image gets a light grey outline.
			if (g.getColor().getGreen() >= 170 && !dimg.getDicomImagePixelStatus().isInverted()) {
				outlineCol = new Color(85, 85, 85);
				useOutlineColor = true;
			} else if (g.getColor().getGreen() <= 85 && g.getColor().getRed() <= 85
					&& dimg.getDicomImagePixelStatus().isInverted()) {
				outlineCol = new Color(170, 170, 170);
				useOutlineColor = true;
			}
		}

		this.paintMultilineText(g2d, useRenderingHints, fontHeight, maxWidth, maxWidth2, outlineCol, useOutlineColor);

		// After painting, textY2 is the baseline of the last line. For example, textY1 100, font
		// height 20 and 3 lines give 100 + 12 + 40 = 152. Hit tests use this value.
		textY2 = textY1 + DISTFROMBOUNDING + fontHeight * (multilinetext.length - 1);

		/*
		 * Paint the anchorPoint
		 */
		if (anchorPointVisible) {
			this.paintAnnotationPaintAnchorPoint(g, panelSize, imgTLHC, imgBRHC, g2d);
		}

		this.paintAnnotationDrawSelectionBoundsAndHandles(g, g2d, fontHeight);
		g2d.setFont(null);
	}

	/**
	 * Sometimes (mainly for measurements) the anchor point can be far away
	 * form the original visible annotation. Then this text is separated from
	 * its reference object. We want to keep the line forms the text object
	 * to the anchor point as short as possible. Therefore the refered
	 * measurement annotation has to be seen on the screen, and then, if the
	 * measurement text is invisible, we move it on the nearest screen edge,
	 * but only as close as possible to the measurement annotation.
	 * 
	 * @param panelSize
	 */
	protected void paintAnnotationKeepMeasurementTextVisible(Dimension panelSize) {
		if (measurementObject == null) {
			return;
		}

		if (measurementObject.isAnnotationIsVisibleOnScreen(panelSize)) {
			// Text is pulled inside a 10 pixel margin only while the measurement is visible on
			// screen. For example, on an 800 pixel panel with textwidth 100, textX1 is at most
			// 690.
			int textWidthWithMargin = textwidth + MARGIN_FOR_MEASUREMENTTEXT;
			if (textX1 + textWidthWithMargin > panelSize.width) {
				textX1 = panelSize.width - textWidthWithMargin;
			} else if (textX1 < MARGIN_FOR_MEASUREMENTTEXT) {
				textX1 = MARGIN_FOR_MEASUREMENTTEXT;
			}

			if ((textY1 + textheight + MARGIN_FOR_MEASUREMENTTEXT) > panelSize.height) {
				textY1 = panelSize.height - textheight - MARGIN_FOR_MEASUREMENTTEXT;
			} else if (textY1 - MARGIN_FOR_MEASUREMENTTEXT < 0) {
				textY1 = MARGIN_FOR_MEASUREMENTTEXT;
			}

			// The right and bottom edges are rebuilt from the measured text size, replacing the
			// box-derived values.
			textX2 = textX1 + textwidth;
			textY2 = textY1 + textheight;
		}
	}

	/**
	 * Chooses a readable outline color for the current grey paint color:
	 * light gray for dark colors, black otherwise.
	 * 
	 * @param g
	 * @return the outline color
	 */
	private Color paintAnnotationGetPaintColor(Graphics g) {
		Color outlineCol = Color.black;
		// Only pure grey paint colours get light grey when darker than 100; all others get black.
		if (g.getColor().getBlue() == g.getColor().getRed() && g.getColor().getRed() == g.getColor().getGreen()) {
			int greycolor = g.getColor().getBlue();
			outlineCol = greycolor < 100 ? Color.lightGray : Color.black;
		}
		return outlineCol;
	}

	/**
	 * As we use {@code  textX1}, etc. to paint and handle intersection while
	 * paintAnnotation, we only handle the anchor point here.
	 * 
	 * @param panelSize
	 * @param dimg
	 * @param zoomValues
	 */
	protected void paintAnnotationHandleAnchorPoint(Dimension panelSize, DicomImage dimg,
			DisplayAreaState zoomValues) {
		if (anchorImageRelative) {
			Point2D.Double con = dimg.getPixelDataState().transformPoint(anchorPointX, anchorPointY);

			con = zoomValues.convertImageToScreen(dimg.getPixelDataState(), con);
			lineToX = con.x;
			lineToY = con.y;
		} else {
			double xd = anchorPointX;
			double yd = anchorPointY;
			// Display-relative anchors are truncated to whole pixels, while image-relative ones
			// keep fractions.
			lineToX = (int) (xd * panelSize.width);
			lineToY = (int) (yd * panelSize.height);
		}
	}

	/**
	 * If the textbox has been rotated 180°, the normal start point becomes the
	 * bottomRight Corner. Therefore we have to exchange the points, unless the
	 * first state is marked as rotated.
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	private void paintAnnotationAdjustStartPointsIfRotated(double x1, double y1, double x2, double y2) {
		if (!firstStateIsRotated) {
			if (x1 > x2) {
				textX1 = x2;
				textX2 = x1;
			}

			if (y1 > y2) {
				textY1 = y2;
				textY2 = y1;
			}
		}
	}

	/**
	 * Creates a default bounding box at the anchor point if none is set.
	 * 
	 * @param dimg
	 * @param xoffs
	 * @param yoffs
	 */
	private void paintAnnotationAdjustBounds(DicomImage dimg, double xoffs, double yoffs) {
		// An all-zero box counts as unset. A 70 by 20 image-pixel box is then created with its
		// corner at the anchor, clamped to non-negative coordinates.
		if (bbTlhcX == 0 && bbTlhcY == 0 && bbBrhcX == 0 && bbBrhcY == 0) {
			if (!anchorImageRelative) {
				double xd = anchorPointX;
				double yd = anchorPointY;

				// A display-relative anchor is a fraction of the image size, shifted by the
				// negated visible top left. For example, 0.5 * 512 with top left 0 gives 256.
				xd = xd * dimg.getPixelDataState().getImageWidth() + xoffs;
				yd = yd * dimg.getPixelDataState().getImageHeight() + yoffs;

				bbTlhcX = xd;
				keepBbTlhcXPositive();
				bbTlhcY = yd;
				keepBbTlhcYPositive();
				bbBrhcX = bbTlhcX + 70;
				bbBrhcY = bbTlhcY + 20;
			} else {
				bbTlhcX = anchorPointX;
				keepBbTlhcXPositive();
				bbTlhcY = anchorPointY;
				keepBbTlhcYPositive();
				bbBrhcX = bbTlhcX + 70;
				bbBrhcY = bbTlhcY + 20;
			}
		}
	}

	/**
	 * TextObject must be inside image? Keep to image boundary.
	 */
	private void keepBbTlhcYPositive() {
		if (bbTlhcY < 0) {
			bbTlhcY = 0;
		}
	}

	/**
	 * TextObject must be inside image? Keep to image boundary.
	 */
	private void keepBbTlhcXPositive() {
		if (bbTlhcX < 0) {
			bbTlhcX = 0;
		}
	}

	/**
	 * Only if attribute selected is set, the bounds and handles get drawn.
	 * Adjusts {@code textY1}.
	 * 
	 * @param g
	 * @param g2d
	 * @param fontHeight
	 */
	private void paintAnnotationDrawSelectionBoundsAndHandles(Graphics g, Graphics2D g2d, int fontHeight) {
		// Large fonts raise the top edge by a third of the font height, for example 10 for 30.
		// This changes textY1, which the hit tests use afterwards.
		if (isSelected && !isCurrentlyChanging()) {
			if (fontHeight > 20) {
				textY1 -= ((double) fontHeight / 3.0);
			}
			Color oldCol = g.getColor();
			g2d.setColor(Color.gray);

			/* First paint the border of the text (gray) */
			int upperleftX = 0;
			int upperleftY = 0;
			int lowerrightX = 0;
			int lowerrightY = 0;
			if (bbSelected) {
				upperleftX = (int) textX1;
				upperleftY = (int) textY1;
				lowerrightX = (int) textX2;
				lowerrightY = (int) textY2;
				lowerrightX -= upperleftX;
				lowerrightY -= upperleftY;

				g2d.drawRect(upperleftX - 1, upperleftY - 1, lowerrightX + 2, lowerrightY + 2);
			}
			// paint the line to the initiating object (measurement)
			this.paintAnnotationDrawSelectedAnchorPoint(g2d);

			g2d.setColor(oldCol);
		}
	}

	/**
	 * Only if the anchor point is selected ant it is visible ({@code
	 * anchorPointVisible}), then we draw it selected.
	 * 
	 * @param g2d
	 */
	private void paintAnnotationDrawSelectedAnchorPoint(Graphics2D g2d) {
		if (apSelected && anchorPointVisible) {
			// Paint a bounding box around the line to the anchor
			int upperleftX = (lineFromX < lineToX) ? (int) lineFromX : (int) lineToX;
			int upperleftY = (lineFromY < lineToY) ? (int) lineFromY : (int) lineToY;
			int lowerrightX = (lineFromX > lineToX) ? (int) lineFromX : (int) lineToX;
			int lowerrightY = (lineFromY > lineToY) ? (int) lineFromY : (int) lineToY;

			lowerrightX -= upperleftX;
			lowerrightY -= upperleftY;

			g2d.drawRect(upperleftX - 1, upperleftY - 1, lowerrightX + 2, lowerrightY + 2);

			// .. and an small black box left and white small select box in the
			// middle to paint the anchor point
			g2d.setColor(Color.black);
			// A 7 by 7 black square with a 5 by 5 white square inset one pixel, centred on the
			// anchor.
			g2d.fillRect((int) lineToX - 3, (int) lineToY - 3, 7, 7);
			g2d.setColor(Color.white);
			g2d.fillRect((int) lineToX - 2, (int) lineToY - 2, 5, 5);
		}
	}

	/**
	 * Paints the anchor point.
	 * 
	 * @param g
	 * @param panelSize
	 * @param imgTLHC
	 * @param imgBRHC
	 * @param g2d
	 */
	private void paintAnnotationPaintAnchorPoint(Graphics g, Dimension panelSize, Point2D.Double imgTLHC,
			Point2D.Double imgBRHC, Graphics2D g2d) {
		// The midpoint is truncated to an int so that it can exactly equal a whole-pixel lineToX
		// or lineToY and select the axis case below.
		double mpX = (int) ((textX1 + textX2) / 2);
		double mpY = (int) ((textY1 + textY2) / 2);

		Point2D.Double startPoint = new Point2D.Double(0, 0);

		/*
		 * Anchor on an axis through the bounding box center: start the line
		 * at the middle of the nearest box side
		 */
		if (lineToX == mpX || lineToY == mpY) {
			this.calculateAnchorStartPointAxis(mpX, mpY, startPoint);
		} else // valid line at the corner
		{
			this.calculateAnchorStartPointCorners(mpX, mpY, startPoint);
		}
		lineFromX = startPoint.x;
		lineFromY = startPoint.y;

		if (isDrawArrowHead) {
			drawArrowHead(panelSize, imgTLHC, imgBRHC, g2d);
		}

		if (isDrawAnchorPoint) {
			Point2D.Double point = new Point2D.Double(lineToX, lineToY);
			DrawingUtilities.paintAnchorPoint(g, point, anchorPointWidth, anchorPointHeigth, anchorPointFilled);
		}

		if (!isDrawDashedLine) {
			g2d.drawLine((int) lineFromX, (int) lineFromY, (int) lineToX, (int) lineToY);
		} else {
			Point2D.Double point = new Point2D.Double(lineToX, lineToY);
			DrawingUtilities.paintAuxillaryAnchorLine(g, this, point);
		}
	}

	/**
	 * Picks the bounding box corner nearest to the anchor point as line start.
	 */
	private void calculateAnchorStartPointCorners(double mpX, double mpY, Point2D.Double startPoint) {
		if (lineToX < mpX) {
			if (lineToY < mpY) {
				startPoint.x = textX1; // left upper corner
				startPoint.y = textY1;
			} else {
				startPoint.x = textX1; // left lower corner
				startPoint.y = textY2;
			}
		} else {
			if (lineToY < mpY) {
				startPoint.x = textX2; // right upper corner
				startPoint.y = textY1;
			} else {
				startPoint.x = textX2; // right lower corner
				startPoint.y = textY2;
			}
		}
	}

	/**
	 * Picks the middle of the bounding box side facing the anchor point as
	 * line start.
	 */
	private void calculateAnchorStartPointAxis(double mpX, double mpY, Point2D.Double startPoint) {
		startPoint.x = mpX;
		startPoint.y = mpY;
		if (lineToX == mpX && lineToY < mpY) {
			startPoint.y = textY1; // center up
		} else if (lineToX == mpX && lineToY > mpY) {
			startPoint.y = textY2; // center down
		} else if (lineToX < mpX) {
			startPoint.x = textX1; // center left
		} else if (lineToX > mpX) {
			startPoint.x = textX2; // center right
		}
	}

	/**
	 * Draws the arrow head at the anchor point.
	 * 
	 * @param panelSize
	 * @param imgTLHC
	 * @param imgBRHC
	 * @param g2d
	 */
	private void drawArrowHead(Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, Graphics2D g2d) {
		// Paint an arrowhead
		double dx1 = lineFromX - lineToX;
		double dy1 = lineFromY - lineToY;
		double t1;
		// This gives the angle from the anchor toward the line start in the range -π/2 to 3π/2.
		// Coincident points give 0. The wings sit at ±π/8 around it, so they open back along the
		// line.
		if (dx1 > 0) {
			t1 = Math.atan(dy1 / dx1);
		} else if (dx1 == 0 && dy1 > 0) {
			t1 = 0.5 * Math.PI;
		} else if (dx1 < 0) {
			t1 = Math.PI + Math.atan(dy1 / dx1);
		} else if (dx1 == 0 && dy1 < 0) {
			t1 = 1.5 * Math.PI;
		} else {
			t1 = 0.;
		}
		double s1 = t1 - (Math.PI / 8.);
		double s2 = t1 + (Math.PI / 8.);
		int strokeSize = PresentationStateStroke.getStrokeSize(panelSize, imgTLHC, imgBRHC);
		// Wing length scales with the stroke. For example, stroke 2 gives 20 pixels.
		double arrowHeadLength = 10. * strokeSize;
		int sx1 = (int) (arrowHeadLength * Math.cos(s1));
		int sy1 = (int) (arrowHeadLength * Math.sin(s1));
		int sx2 = (int) (arrowHeadLength * Math.cos(s2));
		int sy2 = (int) (arrowHeadLength * Math.sin(s2));
		int px1 = sx1 + (int) lineToX;
		int py1 = sy1 + (int) lineToY;
		int px2 = sx2 + (int) lineToX;
		int py2 = sy2 + (int) lineToY;

		g2d.drawLine((int) lineToX, (int) lineToY, px1, py1);
		g2d.drawLine((int) lineToX, (int) lineToY, px2, py2);
	}

	/**
	 * Paints the icons and all lines of the text according to the text
	 * justification.
	 */
	protected void paintMultilineText(Graphics2D g2d, boolean useRenderingHints, int fontHeight, int maxWidth,
			int maxWidth2, Color outlineCol, boolean useOutlineColor) {
		this.paintIcons(g2d, fontHeight);

		// Only the exact upper-case values LEFT, RIGHT and CENTER paint any line.
		if (textJustification.equals("LEFT")) {
			for (int i = 0; i < multilinetext.length; i++) {
				TextUtils.drawOutlineString(g2d, outlineCol, g2d.getColor(), multilinetext[i], (int) textX1,
						(int) textY1 + DISTFROMBOUNDING + fontHeight * i, useRenderingHints,
						useOutlineColor);
			}
			textX2 = textX1 + maxWidth;
		} else if (textJustification.equals("RIGHT")) {
			for (int i = 0; i < multilinetext.length; i++) {
				int s = multilinetextsize[i];
				int xOffs = maxWidth2 - s;

				TextUtils.drawOutlineString(g2d, outlineCol, g2d.getColor(), multilinetext[i], (int) textX1 + xOffs,
						(int) textY1 + DISTFROMBOUNDING + fontHeight * i, useRenderingHints,
						useOutlineColor);
			}
			// RIGHT moves the left edge to where the text really starts. For example, 120 - 80
			// shifts textX1 by 40.
			textX1 = textX1 + maxWidth2 - maxWidth;
			textX2 = textX1 + maxWidth;
		} else if (textJustification.equals("CENTER")) {
			for (int i = 0; i < multilinetext.length; i++) {
				int s = multilinetextsize[i];
				int xOffs = (maxWidth2 - s) / 2;

				TextUtils.drawOutlineString(g2d, outlineCol, g2d.getColor(), multilinetext[i], (int) textX1 + xOffs,
						(int) textY1 + DISTFROMBOUNDING + fontHeight * i, useRenderingHints,
						useOutlineColor);
			}
			textX2 = textX1 + maxWidth2;
		}
	}

	protected void paintIcons(Graphics2D g2d, int fontHeight) {
		// Draw Symbol
		if (drawWarnIcon) {
			// The scaled icon is static and shared by all text objects. It is scaled once to the
			// font height of the first paint and is not rescaled afterwards.
			if (warnIcon == null) {
				updateWarnIcon(fontHeight);
			}

			// The position of the Warning Icon pointer is set to the up
			// left corner of the text - because this is near the icon
			// itself!
			warnIconPositionX = textX1 - warnIcon.getWidth(null) * 1.5;
			// The icon sits one and a half icon widths left of the text and one font height above
			// the first baseline.
			warnIconPositionY = textY1 + DISTFROMBOUNDING - fontHeight;
			drawIcon(g2d, warnIcon, fontHeight, warnIconPositionX, warnIconPositionY);
		}
	}

	private static void updateWarnIcon(int fontHeight) {
		Resources resources = getResourcesAnnotation();
		warnIcon = getScaledWarnIcon(fontHeight, resources);
	}

	/**
	 * Scales warnIcon to certain size.
	 * 
	 * @param fontHeight font height
	 * @param resources
	 * @return the scaled icon
	 */
	protected static Image getScaledWarnIcon(int fontHeight, Resources resources) {
		ImageIcon icon = (ImageIcon) resources.getIcon("warnsymbol_small");
		Image warnIcon = icon.getImage();

		// Falls back to the Swing look-and-feel warning icon when the resource image is null.
		if (warnIcon == null) {
			warnIcon = ((ImageIcon) UIManager.getIcon("OptionPane.warningIcon")).getImage();
			logger.warn("Warning icon not found!");
		}

		warnIcon = warnIcon.getScaledInstance(fontHeight, fontHeight, Image.SCALE_DEFAULT);
		return warnIcon;
	}

	/**
	 * Resources for {@code annotation} package.
	 * 
	 * @return the annotation resources
	 */
	protected static Resources getResourcesAnnotation() {
		return BasicResourceManager.getResources(ModelViewAccessGroups.VB_ANNOTATION);
	}

	/**
	 * Gets the Font height out of the size of the box
	 * 
	 * @param g2d
	 * @param usePanelSize
	 * @param zoomfactor
	 * @param dimg
	 * 
	 * @return the font height
	 */
	public int getFontHeight(Graphics2D g2d, Dimension usePanelSize, double zoomfactor, DicomImage dimg,
			boolean isPrinting) {
		// A magnifier panel size replaces the panel size for font sizing.
		if (dimg.hasMagniGlassPanelParameter()) {
			usePanelSize = dimg.getMagniGlassPanelSize();
		}

		double bestFontSize = this.getFontHeightCalculateBestFontSize(usePanelSize, isPrinting);

		Font bestFont = OverlayFont.getFont((int) bestFontSize);
		// A font change forces the text to be remeasured, even if the text itself is unchanged.
		boolean fontChanged = !g2d.getFont().equals(bestFont);

		if (fontChanged) {
			if (isPrinting) {
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			}
			g2d.setFont(bestFont);
		}

		// Painting line step is the font size plus a sixth of it, truncated. For example, size 12
		// gives 14 and size 30 gives 35.
		int fontHeight =
				(int) (bestFontSize + bestFontSize / 6.0);
		/*
		 * I want to get only an exact int value for the font to take into memory
		 * for zooming.
		 */
		if (textsizeIsDirty || fontChanged) {
			FontMetrics fm = null;
			fm = g2d.getFontMetrics(g2d.getFont());

			this.updateTextWidth(fm);

			// Measured line height is the height of "Q" plus one, minus a sixth of the font size,
			// times the line count. For example, Q height 15 at size 12 gives (16 - 2) * 3 = 42
			// for three lines. This is kept apart from the painting step returned below.
			int fontHeight2 = (int) fm.getStringBounds("Q", g2d).getHeight() + 1;
			fontHeight2 = fontHeight2 - (int) (bestFontSize / 6.0);
			textheight = multilinetext.length * fontHeight2;
			textsizeIsDirty = false;
		}

		return fontHeight;
	}

	/**
	 * Printing sizes against 80. Display-relative text is capped at DISPREL_FIXED_FONTSIZE, or 80
	 * more than it when printing, so it does not grow without bound.
	 */
	private double getFontHeightCalculateBestFontSize(Dimension usePanelSize, boolean isPrinting) {
		double bestFontSize = isPrinting
				? (double) OverlayFont.getPStateFontSize(usePanelSize, 80)
				: OverlayFont.getPStateFontSize(usePanelSize);

		// If the bounding box (the text area of the annotation) is not image
		// relativ, it has to be relativ to the display. But if we use user
		// defined font sizes for zoom the SC annotation will increase its size
		// when zooming in.
		// And there is an upper bound for that increase
		if (!textImageRelative) {
			bestFontSize = isPrinting
					? (double) OverlayFont.getPStateFontSize(usePanelSize, 80)
					: OverlayFont.getPStateFontSize(usePanelSize);
			if (isPrinting) {
				if (bestFontSize > 80 + DISPREL_FIXED_FONTSIZE) {
					bestFontSize = 80 + DISPREL_FIXED_FONTSIZE;
				}
			} else if (bestFontSize > DISPREL_FIXED_FONTSIZE) {
				bestFontSize = DISPREL_FIXED_FONTSIZE;
			}
		}
		return bestFontSize;
	}

	/**
	 * Gets the max width of the multiline texts
	 */
	public void updateTextWidth(FontMetrics fm) {
		textwidth = 0;
		// Also refreshes the per-line widths used for RIGHT and CENTER alignment.
		for (int i = 0; i < multilinetext.length; i++) {
			int s = fm.stringWidth(multilinetext[i]);
			multilinetextsize[i] = s;
			if (s > textwidth) {
				textwidth = s;
			}
		}
	}

	/**
	 * @param pointX
	 * @param pointY
	 * @return true if the point lies on the drawn icon
	 */
	public boolean pointHitsIcon(double pointX, double pointY) {
		if (!drawIcon()) {
			return false;
		}

		// The icon hit area runs from the icon's left edge to the text's left edge, and from the
		// icon top to textY2.
		return (pointX > warnIconPositionX - toleranz && pointX < textX1 + toleranz
				&& pointY > warnIconPositionY - toleranz && pointY < textY2 + toleranz);
	}

	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy) {
		// Both selection flags are reset first, so they describe only the latest hit.
		this.bbSelected = false;
		this.apSelected = false;
		if (absPointx > textX1 - toleranz && absPointx < textX2 + toleranz && absPointy > textY1 - toleranz
				&& absPointy < textY2 + toleranz) {
			this.bbSelected = true;
			return true;
		} else {
			if (anchorPointVisible) {
				double dist = getDistancePointToLine(lineFromX, lineFromY, lineToX, lineToY, absPointx, absPointy);
				// -1 means the point lies outside the line's tolerance-widened bounds.
				if (dist > toleranz || dist < 0) {
					return false;
				} else {
					// A hit on the line selects both box and anchor, so a drag moves them
					// together.
					this.bbSelected = true;
					this.apSelected = true;
					return true;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Like {@link #pointHitsAnnotation} but only look at the anchor point
	 * connecting line.
	 * 
	 * @param absPointx
	 * @param absPointy
	 * @return true if the line is hit
	 */
	public boolean pointHitsAnchorPointLine(double absPointx, double absPointy) {
		if (anchorPointVisible) {

			double dist = getDistancePointToLine(lineFromX, lineFromY, lineToX, lineToY, absPointx, absPointy);
			if (dist > toleranz || dist < 0) {
				return false;
			} else {
				this.bbSelected = true;
				this.apSelected = true;
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	public int pointHitsResizePoint(double absPointx, double absPointy) {
		if (anchorPointVisible) {
			if (absPointx > lineToX - toleranz && absPointx < lineToX + toleranz && absPointy > lineToY - toleranz
					&& absPointy < lineToY + toleranz) {
				// The anchor is the only resize point, with index 1; -1 means none.
				return 1;
			}
			return -1;
		} else {
			return -1;
		}
	}

	@Override
	public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		// The box and anchor are saved only when a new drag start is seen. Each call then applies
		// the whole start-to-current delta to those saved values, so repeated calls do not
		// accumulate.
		moveBackupOldValues(startPosition);
		if (this.bbSelected) {
			moveTextSelected(startPosition, currentPosition, zoomValues, pixelDataState);
		}

		if (this.apSelected) {
			moveAnchorPointSelected(startPosition, currentPosition, zoomValues, pixelDataState);
		}
	}

	/**
	 * Moves the bounding box.
	 * 
	 * @param startPosition
	 * @param currentPosition
	 * @param zoomValues
	 * @param pixelDataState
	 */
	private void moveTextSelected(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		if (textImageRelative) {
			// This is the position in Display Coordinates
			Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);

			// Position on the screen relative to the flipped and
			// rotated image
			// Now we transform it BACK to the unflipped, unrotated image
			// position
			current = pixelDataState.retransformPoint(current);

			// This is the position in Display Coordinates
			Point2D.Double start = zoomValues.convertScreenToImage(pixelDataState, startPosition);
			start = pixelDataState.retransformPoint(start);

			// The delta is taken in unrotated, unflipped image space, so the stored box stays in
			// untransformed image coordinates.
			double dx = current.x - start.x;
			double dy = current.y - start.y;

			bbTlhcX = oldBoundingBoxTlhcX + dx;
			bbTlhcY = oldBoundingBoxTlhcY + dy;
			bbBrhcX = oldBoundingBoxBrhcX + dx;
			bbBrhcY = oldBoundingBoxBrhcY + dy;
		} else {
			double dx = currentPosition.x - startPosition.x;
			double dy = currentPosition.y - startPosition.y;
			// Converts the pixel delta to a display fraction. For example, 40 pixels on an 800
			// pixel panel is 0.05.
			dx /= screenSizeX;
			dy /= screenSizeY;
			double toX1 = oldBoundingBoxTlhcX + dx;
			double toY1 = oldBoundingBoxTlhcY + dy;
			double toX2 = oldBoundingBoxBrhcX + dx;
			double toY2 = oldBoundingBoxBrhcY + dy;

			// The delta is reduced so the whole box stays within 0..1 while keeping its size. For
			// example, toX1 = -0.03 adds 0.03 to dx.
			if (toX1 < 0) {
				dx -= toX1;
			}
			if (toX2 > 1) {
				dx -= toX2 - 1;
			}
			if (toY1 < 0) {
				dy -= toY1;
			}
			if (toY2 > 1) {
				dy -= toY2 - 1;
			}
			bbTlhcX = oldBoundingBoxTlhcX + dx;
			bbTlhcY = oldBoundingBoxTlhcY + dy;
			bbBrhcX = oldBoundingBoxBrhcX + dx;
			bbBrhcY = oldBoundingBoxBrhcY + dy;
		}
	}

	private void moveAnchorPointSelected(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		if (anchorImageRelative) {
			Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
			// Position on the screen relative to the flipped and
			// rotated image
			// Now we transform it BACK to the unflipped, unrotated image
			// position
			current = pixelDataState.retransformPoint(current);

			Point2D.Double start = zoomValues.convertScreenToImage(pixelDataState, startPosition);
			start = pixelDataState.retransformPoint(start);

			double dx = current.x - start.x;
			double dy = current.y - start.y;
			anchorPointX = oldAnchorPointX + dx;
			anchorPointY = oldAnchorPointY + dy;
		} else {
			moveAnchorPointSelectedDisplayRelative(startPosition, currentPosition);
		}
	}

	/**
	 * Moves a display relative anchor point, keeping it inside the display.
	 * 
	 * @param startPosition
	 * @param currentPosition
	 */
	private void moveAnchorPointSelectedDisplayRelative(Point startPosition, Point currentPosition) {
		double dx = currentPosition.x - startPosition.x;
		double dy = currentPosition.y - startPosition.y;
		dx /= screenSizeX;
		dy /= screenSizeY;
		double toX = oldAnchorPointX + dx;
		double toY = oldAnchorPointY + dy;

		// Keeps a display-relative anchor within 0..1 in the same way.
		if (toX < 0 || toX > 1 || toY < 0 || toY > 1) {
			if (toX > 1) {
				dx -= toX - 1;
			}
			if (toY > 1) {
				dy -= toY - 1;
			}
			if (toX < 0) {
				dx -= toX;
			}
			if (toY < 0) {
				dy -= toY;
			}
		}
		anchorPointX = oldAnchorPointX + dx;
		anchorPointY = oldAnchorPointY + dy;
	}

	/**
	 * Very simple caching of old graphic data.
	 * 
	 * @param startPosition
	 */
	private void moveBackupOldValues(Point startPosition) {
		if (controlX == startPosition.x && controlY == startPosition.y) {
			return;
		}

		controlX = startPosition.x;
		controlY = startPosition.y;

		oldBoundingBoxTlhcX = bbTlhcX;
		oldBoundingBoxTlhcY = bbTlhcY;
		oldBoundingBoxBrhcX = bbBrhcX;
		oldBoundingBoxBrhcY = bbBrhcY;
		oldAnchorPointX = anchorPointX;
		oldAnchorPointY = anchorPointY;
	}

	@Override
	public void moveParts(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		// Selects both parts so the whole annotation moves.
		apSelected = true;
		bbSelected = true;
		move(startPosition, currentPosition, zoomValues, pixelDataState);
	}

	/**
	 * used 1) for the resizing of the anchor point, 2) if a measurement
	 * object has been resized inform the textobject about it.
	 */
	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		// pointIdx is not read. Any resize moves only the anchor point.
		apSelected = true;
		bbSelected = false;
		this.move(startPosition, currentPosition, zoomValues, pixelDataState);
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {

		String res;
		int length = 16;

		// Requires setText to have run. Text longer than 16 characters becomes its first 13 plus
		// "...", 16 in total.
		if (multilinetext[0].length() <= length)
			res = multilinetext[0];
		else
			res = multilinetext[0].substring(0, length - 3) + "...";

		return "\"" + res + "\"";
	}

	public boolean getAnchorPointSelected() {
		return apSelected;
	}

	public void setAnchorPointSelected(boolean sel) {
		this.apSelected = sel;
	}

	public boolean getBoundingBoxSelected() {
		return bbSelected;
	}

	public void setBoundingBoxSelected(boolean sel) {
		this.bbSelected = sel;
	}

	/**
	 * Converts display relative boundingBox to image relative boundingBox or
	 * does it opposite way. We have to recalculate the x and y values for the
	 * image. Although the original values were already rotated this is not
	 * obligatory. So we have to rotate out coordinates first. When we
	 * transform the image pointcoordinates to display coordinates we have to
	 * transform it BACK.
	 * 
	 * @param panelSize
	 * @param dimg
	 * @param imgRel
	 */
	public void swapBoundingBoxUnit(Dimension panelSize, DicomImage dimg, boolean imgRel) {
		// Uses the screen corners from the last paint, so a paint must have happened first.
		if (imgRel) // if textobject is now image relative
		{
			textImageRelative = true;
			PixelDataState pixelDataState = dimg.getPixelDataState();

			Point2D.Double p1 = dimg.getZoomValues().convertScreenToImage(pixelDataState, textX1, textY1);

			p1 = pixelDataState.retransformPoint(p1);

			Point2D.Double p2 = dimg.getZoomValues().convertScreenToImage(pixelDataState, textX2, textY2);

			p2 = pixelDataState.retransformPoint(p2);

			bbTlhcX = p1.x;
			bbTlhcY = p1.y;

			bbBrhcX = p2.x;
			bbBrhcY = p2.y;
		} else {
			textImageRelative = false;
			// Screen pixels become panel fractions. For example, 200 on an 800 pixel panel gives
			// 0.25.
			double xrel1 = textX1 / panelSize.width;
			double yrel1 = textY1 / panelSize.height;

			double xrel2 = textX2 / panelSize.width;
			double yrel2 = textY2 / panelSize.height;

			bbTlhcX = xrel1;
			bbTlhcY = yrel1;

			bbBrhcX = xrel2;
			bbBrhcY = yrel2;
		}
	}

	/**
	 * Converts display relative anchorPoint to image relative anchorPoint or
	 * does it opposite way. We have to recalculate the x and y values for the
	 * image. Although the original values were already rotated this is not
	 * obligatory. So we have to rotate out coordinates first. When we
	 * transform the image pointcoordinates to display coordinates we have to
	 * transform it BACK.
	 * 
	 * @param panelSize
	 * @param dimg
	 * @param imgRel
	 */
	public void swapAnchorPointUnit(Dimension panelSize, DicomImage dimg, boolean imgRel) {
		if (imgRel) // if anchor point is now image relative
		{
			anchorImageRelative = true;
			PixelDataState pixelDataState = dimg.getPixelDataState();

			// Uses the anchor's screen position from the last paint.
			Point2D.Double p = dimg.getZoomValues().convertScreenToImage(pixelDataState, lineToX, lineToY);

			p = pixelDataState.retransformPoint(p);

			anchorPointX = p.x;
			anchorPointY = p.y;
		} else {
			anchorImageRelative = false;
			double xrel = lineToX / panelSize.width;
			double yrel = lineToY / panelSize.height;

			anchorPointX = xrel;
			anchorPointY = yrel;
		}
	}

	/**
	 * Calculates the minimal distance of the point (px,py) to the line described
	 * by the points (x1,y1) and (x2,y2)
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param px
	 * @param py
	 * @return the distance, or -1 if the point lies outside the line's bounds
	 *         extended by the tolerance
	 */
	private static double getDistancePointToLine(double x1, double y1, double x2, double y2, double px, double py) {
		// A cheap bounding-rectangle test, widened by the tolerance, runs before the exact
		// distance.
		double minX = (x1 < x2) ? x1 : x2;
		double minY = (y1 < y2) ? y1 : y2;
		double maxX = (x1 > x2) ? x1 : x2;
		double maxY = (y1 > y2) ? y1 : y2;

		if (px > minX - toleranz && px < maxX + toleranz && py > minY - toleranz && py < maxY + toleranz) {
			return GeometryTool.getDistancePointToLine(x1, y1, x2, y2, px, py);
		}
		return -1;
	}

	/**
	 * Caclulates the the coordinates for the rotated {@code BoundingBox}
	 * 
	 * @param tlhc
	 * @param brhc
	 * @return true if state is image relative, false if state is display
	 *         relative
	 */
	public boolean getRotatedBoundingBox(Point2D.Double tlhc, Point2D.Double brhc) {
		if (!textImageRelative) {
			return false; // This is a Display relative state
		}

		if (oldImgTLHC == null || dimg == null) {
			return false;
		}

		// Rebuilds image coordinates from the last painted screen corners, zoom and visible top
		// left. It returns false if nothing has been painted yet.
		double x1 = textX1 / oldZoom + oldImgTLHC.x;
		double y1 = textY1 / oldZoom + oldImgTLHC.y;

		double x2 = textX2 / oldZoom + oldImgTLHC.x;
		double y2 = textY2 / oldZoom + oldImgTLHC.y;

		PixelDataState pixelDataState = dimg.getPixelDataState();

		Point2D.Double con1 = pixelDataState.transformPoint(x1, y1);
		Point2D.Double con2 = pixelDataState.transformPoint(x2, y2);

		tlhc.x = con1.x;
		tlhc.y = con1.y;

		brhc.x = con2.x;
		brhc.y = con2.y;

		return true;
	}

	/**
	 * Returns the Text Dimensions (width, height) on the screen
	 * 
	 * @return the text dimension
	 */
	public Dimension getTextDimension() {
		return new Dimension(textwidth, textheight);
	}

	/**
	 * If we are rotating/flipping in someway we have to initiate this! After
	 * rotationg the first point is the bottom right corner. So we have to know
	 * this the next time!
	 */
	public void setFirstStateIsRotated() {
		firstStateIsRotated = true;
	}

	/**
	 * These return screen coordinates from the last paint.
	 */
	Point2D.Double getPoint1() {
		return new Point2D.Double(textX1, textY1);
	}

	Point2D.Double getPoint2() {
		return new Point2D.Double(textX2, textY2);
	}

	Point2D.Double getLine1() {
		return new Point2D.Double(lineFromX, lineFromY);
	}

	Point2D.Double getLine2() {
		return new Point2D.Double(lineToX, lineToY);
	}

	@Override
	public void setSelected(boolean sel) {
		apSelected = sel;
		bbSelected = sel;
		super.setSelected(sel);
	}

	public int getMultilineCount() {
		if (multilinetext == null)
			return 0;
		else
			return multilinetext.length;
	}

	public boolean drawIcon() {
		return this.drawWarnIcon();
	}

	public boolean drawWarnIcon() {
		return drawWarnIcon;
	}

	public void setDrawWarnIcon(boolean drawWarnIcon) {
		this.drawWarnIcon = drawWarnIcon;
	}

	/**
	 * A null icon draws nothing.
	 */
	protected static void drawIcon(Graphics g, Image icon, int iconSize, double intX, double intY) {
		if (icon == null) {
			return;
		}

		g.drawImage(icon, (int) intX, (int) intY, iconSize, iconSize, null, null);
	}

	/**
	 * Returns the corner or edge pointer wich is closest to the given point
	 * 
	 * @param point
	 * @return the nearest point
	 */
	public Point2D.Double getNearestEdgePoint(Point2D.Double point) {
		Point2D.Double nearest = new Point2D.Double(textX1, textY1);
		Point2D.Double[] points = new Point2D.Double[6];

		points[0] = new Point2D.Double(textX2, textY2);
		points[1] = new Point2D.Double(textX1, textY1);
		points[2] = new Point2D.Double(textX2, textY1);
		points[3] = new Point2D.Double(textX1, textY2);
		points[4] = new Point2D.Double(textX1 + (textX2 - textX1) / 2., textY2);
		points[5] = new Point2D.Double(textX1 + (textX2 - textX1) / 2., textY1);

		// Candidates are the four corners plus the top and bottom midpoints. On ties the earlier
		// entry wins.
		double c, d = Integer.MAX_VALUE;
		for (int i = 0; i < points.length; i++) {
			c = getDistance(point, points[i]);
			if (c < d) {
				nearest = points[i];
				d = c;
			}
		}
		return nearest;
	}

	/**
	 * Returns the corner or edge pointer wich is farthest from the given point
	 * 
	 * @param point
	 * @return the farthest point
	 */
	public Point2D.Double getFarthestEdgePoint(Point2D.Double point) {
		Point2D.Double farthest = new Point2D.Double(textX1, textY1);
		Point2D.Double[] points = new Point2D.Double[6];

		points[0] = new Point2D.Double(textX2, textY2);
		points[1] = new Point2D.Double(textX1, textY1);
		points[2] = new Point2D.Double(textX2, textY1);
		points[3] = new Point2D.Double(textX1, textY2);
		points[4] = new Point2D.Double(textX1 + (textX2 - textX1) / 2., textY2);
		points[5] = new Point2D.Double(textX1 + (textX2 - textX1) / 2., textY1);

		// Distances are never negative, so the first candidate is always taken.
		double c, d = Integer.MIN_VALUE;
		for (int i = 0; i < points.length; i++) {
			c = getDistance(point, points[i]);
			if (c > d) {
				farthest = points[i];
				d = c;
			}
		}
		return farthest;
	}

	/**
	 * Both points must be non-null, otherwise an IllegalArgumentException is thrown.
	 */
	public static double getDistance(Point2D.Double p1, Point2D.Double p2) {
		if (p1 == null) {
			throw new IllegalArgumentException("Point 1 cant be null!");
		}
		if (p2 == null) {
			throw new IllegalArgumentException("Point 2 cant be null!");
		}
		double dX = p1.x - p2.x;
		double dY = p1.y - p2.y;

		return Math.sqrt(dX * dX + dY * dY);
	}

	@Override
	public Matrix4d getTransformation() {
		return transformation;
	}

	@Override
	public void setTransformation(Matrix4d transformation) {
		this.transformation = transformation;
	}

	@Override
	public double[] getGraphicDataCached() {
		return graphicDataCached;
	}

	@Override
	public void setGraphicDataCached(double[] graphicDataCached) {
		this.graphicDataCached = graphicDataCached;
	}

	@Override
	public void clearGraphicDataCached() {
		this.graphicDataCached = null;
	}

	@Override
	public boolean isTransformationRequired() {
		return isTransformationRequired;
	}

	@Override
	public void setTransformationRequired(boolean isTransformationRequired) {
		this.isTransformationRequired = isTransformationRequired;
	}

	@Override
	public Matrix4d getLastTransformation() {
		return lastTransformation;
	}

	@Override
	public void setLastTransformation(Matrix4d lastTransformation) {
		this.lastTransformation = lastTransformation;
	}

	@Override
	public void markAsModified() {
		// no implementation needed
	}

	@Override
	public double[] getTransformableGraphicData() {
		// Order is anchor x, y, then top left x, y, then bottom right x, y.
		// setTransformableGraphicData reads the same order and needs at least six values.
		double dimgMatrix[] = { anchorPointX, anchorPointY, bbTlhcX, bbTlhcY, bbBrhcX, bbBrhcY, };
		return dimgMatrix;
	}

	@Override
	public void setTransformableGraphicData(double[] graphicData) {
		anchorPointX = graphicData[0];
		anchorPointY = graphicData[1];
		bbTlhcX = graphicData[2];
		bbTlhcY = graphicData[3];
		bbBrhcX = graphicData[4];
		bbBrhcY = graphicData[5];
	}

	@Override
	public boolean isNonTransformable() {
		// Transformable only when both anchor and box are image relative and it has not been
		// explicitly disabled.
		return !anchorImageRelative || !textImageRelative || isNonTransformable;
	}

	public void setDrawArrowHead(boolean isDrawArrowHead) {
		this.isDrawArrowHead = isDrawArrowHead;
	}

	public void setDrawAnchorPoint(boolean isDrawAnchorPoint) {
		this.isDrawAnchorPoint = isDrawAnchorPoint;
	}

	/**
	 * Set width of annotation anchor point in pixels.
	 * 
	 * @param anchorPointWidth
	 */
	public void setAnchorPointWidth(int anchorPointWidth) {
		this.anchorPointWidth = anchorPointWidth;
	}

	/**
	 * Set height of annotation anchor point in pixels.
	 * 
	 * @param anchorPointHeight
	 */
	public void setAnchorPointHeight(int anchorPointHeight) {
		this.anchorPointHeigth = anchorPointHeight;
	}

	public int getAnchorPointWidth() {
		return anchorPointWidth;
	}

	public int getAnchorPointHeight() {
		return anchorPointHeigth;
	}

	public void setDrawDashedLine(boolean isDrawDashedLine) {
		this.isDrawDashedLine = isDrawDashedLine;
	}

	/**
	 * Should the anchor point be filled?
	 * 
	 * @return see {@code anchorPointFilled}
	 */
	public boolean isAnchorPointFilled() {
		return anchorPointFilled;
	}

	/**
	 * Set the anchor point filled.
	 * 
	 * @param anchorPointFilled
	 */
	public void setAnchorPointFilled(boolean anchorPointFilled) {
		this.anchorPointFilled = anchorPointFilled;
	}

	/**
	 * Returns true if anchor point should be displayed.
	 * 
	 * @return see {@code isDrawAnchorPoint}
	 */
	public boolean isDrawAnchorPoint() {
		return isDrawAnchorPoint;
	}

	/**
	 * Returns true if an arrow head should be displayed.
	 * 
	 * @return see {@code isDrawArrowHead}
	 */
	public boolean isDrawArrowHead() {
		return isDrawArrowHead;
	}

	/**
	 * Returns true if connecting anchor line should be displayed dashed.
	 * 
	 * @return see {@code isDrawDashedLine}
	 */
	public boolean isDrawDashedLine() {
		return isDrawDashedLine;
	}

	/**
	 * Returns the text to copy to the clipboard
	 * 
	 * @return the text
	 */
	@Override
	public String getClipboardText() {
		return this.getText();
	}

	/**
	 * Normally anchor point and bounding box origin are both image bound in this
	 * annotation object. Then it can be rotated. This disables the
	 * transformation explicitly.
	 */
	@Override
	public void setNonTransformable() {
		this.isNonTransformable = true;
	}

	/**
	 * If we have a measurement object and its textPos must be adjusted to its
	 * movements..
	 */
	public void setMeasurementObject(VisibleAnnotationReference parent) {
		this.measurementObject = parent;
	}
}
