package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.DicomImageUtilities;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformMeasurementModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalTypesModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Optional;

import javax.vecmath.Vector2d;

/**
 * Distance measurement Object. Width and height can be specified in 
 * micrometers. Distance is shown with one fractional digit, e.g. '2.4 mm'
 */
public class DistanceGraphicObject extends GraphicObjectTransformable implements PSAnnotationObjectProjectibleInterface {

	/**
	 * Provides the "dicomcorrected" label used in the corrected-distance text.
	 */
	ResourceInterface lang = new ResourceBundleResourceImpl("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

	public static final double VERY_SMALL_DOUBLE = 0.0001;
	// screen distances (in pixels) smaller than THRESHOLD are drawn in small style
	public static final int THRESHOLD = 0;
	public static final double SMALLDISTANCEANGLE = 80.0;  // degree
	public static final double SMALLDISTANCESIZE = 5.0;    // pixels (legs of the "praehelling cross")
	
	public static final int DEFAULT_AUXLINE_THRESHOLD = 30;

	protected int[] xpoints = null;
	protected int[] ypoints = null;
	private int brX;
	private int brY;
	
	private boolean isBigStyle = true; // false: "Praehelling cross", true: default line style
	private PolylineGraphicObject line1 = null;
	private PolylineGraphicObject line2 = null;
	private double[] linedata1;
	private double[] linedata2;
	
	private double zoom;

	/**
	 * Text offsets are in screen pixels, or in image coordinates when isDICOMCoordinatesTextOffset
	 * is set.
	 */
	protected boolean textHit = false;
	protected double oldTextOffsetX = 0;
	protected double oldTextOffsetY = 0;
	protected double textOffsetX = 0;
	protected double textOffsetY = 0;

	// value of the distance in current distance units (mm, cm...)
	protected double distance = Double.NaN;

	private boolean isEmbedded = false; // if true, no Selection Rect is drawn in paintAnnotation()

	// default display units in mm. This field is not important for distance measurement - see this.distance
	protected String measurementUnit = "mm";
	// factor for converting one unit to another, default 1
	protected double measurementFactor = 1.0;
	// if false, distance measurement shows no fractionals
	protected boolean hasFractionalDigits = true;

	// is distance annotation painted?
	protected boolean isPaintDistanceLabel = true;
	
	public DistanceGraphicObject() {
		super();
		this.setGraphicType(GraphicObjectType.DISTANCE);
		canFilled = false;
		canDisplayRelative = false;

		text = new TextObject();
		text.setAnchorPointVisible(false);
		text.setTextImageRelative(true);
		text.setTextJustification("LEFT");
		text.setText("0 mm");
		text.setFirstStateIsRotated();
		text.setMeasurementObject(this);

		// init subobjects
		linedata1 = new double[6];
		linedata2 = new double[6];
		line1 = new PolylineGraphicObject();
		line1.setFilled(false);
		line1.setImageRelative(true);
		// calculateSmallLines writes into linedata1 and linedata2 and never calls setGraphicData
		// again, so these must stay the arrays handed to the lines.
		line1.setGraphicData(linedata1);
		line2 = new PolylineGraphicObject();
		line2.setFilled(false);
		line2.setImageRelative(true);
		line2.setGraphicData(linedata2);
	}

	@Override
	protected void doSpecialCloneJobs() {
		super.doSpecialCloneJobs();
		// Cleared rather than recomputed, so the clone fills its own arrays on its next paint;
		// computing them here can loop back into the clone jobs.
		xpoints = null; // has to be recalculated on the next paint. Do not calculate - doCloneJobs() could lead to an infinite loop.
		ypoints = null;

		line1 = (PolylineGraphicObject)line1.clone();
		line2 = (PolylineGraphicObject)line2.clone();
		text = (TextObject)text.clone();
		linedata1 = linedata1.clone();
		// The clone gets its own copies of the line arrays and attaches them to its own lines.
		// calculateSmallLines writes into linedata1 and linedata2 in place, so a clone that shared
		// them would move the original's cross too.
		line1.setGraphicData(linedata1);
		linedata2 = linedata2.clone();
		line2.setGraphicData(linedata2);
	}


	/**
	 * Paints the Distance Measurement Graphic.
	 */
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double _imgTLHC, Point2D.Double _imgBRHC, DicomImage dimg, boolean isPrinting) {
		DicomInformation dicomInformation = dimg.getImageStateModel().getDicomInformation();
		
		this.perhapsDrawWarnIcon(dicomInformation);
		
		// Nothing below touches graphicData until the x1, y1, x2, y2 layout is confirmed.
		if(!isValidGraphicDataLength())
		{
			return;
		}
		
		PixelDataState pixelDataState = dimg.getPixelDataState();

		// first thing, get current dimensions.
		screenSizeX = panelSize.width;
		screenSizeY = panelSize.height;
		zoom = dimg.getZoomValues().getZoom();

		// Runs before preparePaintAnnotation, which subclasses use to fill the point arrays.
		adjustXYPointArrays();

		// derived classes may do something before, e.g. render the polyline
		preparePaintAnnotation(g, panelSize, _imgTLHC, _imgBRHC, dimg, isPrinting);

		// Corners and cross legs are recomputed only when rotation, flip, panel size or image
		// corners differ from the last paint. storeOldValues below records them, so it has to run
		// after this check.
		if (
			this.oldRotation != pixelDataState.getRotation()
			|| this.oldHFlip != pixelDataState.isFlipped()

			|| !this.oldPanelSize.equals(panelSize)
			|| !this.oldImgTLHC.equals(_imgTLHC) || !this.oldImgBRHC.equals(_imgBRHC)
		)
		{
			int[] corners = calculateEdgePoints(xpoints, ypoints, dimg.getZoomValues(), pixelDataState);
			this.upperleftX = corners[0];
			this.upperleftY = corners[1];
			this.brX        = corners[2];
			this.brY        = corners[3];

			if (!this.isBigStyle) {
				calculateSmallLines(pixelDataState);
			}
		}

		// Copies, so later changes to xpoints and ypoints do not alter the combined arrays.
		this.combinedxpoints = xpoints.clone();
		this.combinedypoints = ypoints.clone();

		paintLine(g, panelSize, _imgTLHC, _imgBRHC, dimg, isPrinting);

		this.storeOldValues(panelSize, _imgTLHC, _imgBRHC, pixelDataState);

		paintHandles(g);
		// The label comes last. It calls berechnen, which sets isBigStyle from this paint's
		// xpoints, so paintLine uses the style decided on the previous paint.
		paintDistanceLabel(g, panelSize, _imgTLHC, _imgBRHC, dimg, isPrinting);
	}


	/**
	 * Called before the distance annotation is painted.
	 * This is typically used to update the polyline points.
	 */
	protected void preparePaintAnnotation(Graphics g, Dimension panelSize, Point2D.Double _imgTLHC, Point2D.Double _imgBRHC, DicomImage dimg, boolean isPrinting)
	{
		// template
	}


	/**
	 * Init point arrays
	 */
	protected void adjustXYPointArrays()
	{
		if (xpoints == null || xpoints.length != 2) {
			xpoints = new int[2];
			ypoints = new int[2];
		}
	}


	/**
	 * Checks if the DistanceMeasurementGraphic data is valid since array access
	 * is done later with 4 indexes.
	 * @return true, if the graphicData array has a length of 4 (valid)
	 */
	protected boolean isValidGraphicDataLength()
	{
		return graphicData.length == 4;
	}


	/**
	 * paints rectangle and handles of a PolylineGraphicObject
	 * @param g
	 */
	private void paintHandles(Graphics g)
	{
		if (isSelected && !isCurrentlyChanging()) {
			if (!isEmbedded) {
				this.drawSelectionRect(g, this.upperleftX, this.upperleftY, this.brX, this.brY);
			}
			this.drawHandles(g, this.xpoints, this.ypoints);
		}
	}

	/**
	 * Paints the distance line according to big and small style setting.
	 * @param g
	 * @param panelSize
	 * @param _imgTLHC
	 * @param _imgBRHC
	 * @param dimg
	 */
	protected void paintLine(Graphics g, Dimension panelSize, Point2D.Double _imgTLHC, Point2D.Double _imgBRHC, DicomImage dimg, boolean isPrinting)
	{
		if (this.isBigStyle) {
			paintLineStandard(g);
		} else {
			line1.paintAnnotation(g, panelSize, _imgTLHC, _imgBRHC, dimg, isPrinting);
			line2.paintAnnotation(g, panelSize, _imgTLHC, _imgBRHC, dimg, isPrinting);
		}
	}

	/**
	 * Paints a straight line between the two end points.
	 * @param g
	 */
	protected void paintLineStandard(Graphics g)
	{
		g.drawLine(this.xpoints[0], this.ypoints[0], this.xpoints[1], this.ypoints[1]);
	}

	/**
	 * Paints the Distance Label and a guide line which identifies itself
	 * to which distance it belongs to.
	 * @param g Graphics to paint in.
	 * @param panelSize Current size of the window where the image is painted.
	 * @param _imgTLHC Top left hand corner of the image in real coordinates.
	 * @param _imgBRHC Bottom right hand corner of the image in real coordinates
	 */
	protected void paintDistanceLabel(Graphics g, Dimension panelSize, Point2D.Double _imgTLHC, Point2D.Double _imgBRHC, DicomImage dimg, boolean isPrinting)
	{
		updateDistanceLabel(dimg, (Graphics2D)g, panelSize, isPrinting);
		if (this.isPaintDistanceLabel) {
			// paint text at standard measurement textposition
			text.setSelected(isSelected && !isCurrentlyChanging());
			text.paintAnnotation(g, panelSize, _imgTLHC, _imgBRHC, dimg, isPrinting);
						
			// paint additional line, which identifies
			// itself how the text belong to the measuremant line
			if (isCreationFinished()) {
				Point2D.Double pointOnLine = getNearestPointFromTextToDistanceLine();
				GraphicObjectUtilities.transformPointToScreen(pointOnLine, dimg.getPixelDataState(), panelSize, dimg.getZoomValues(), imageRelative);
				paintAuxillaryAnchorLine(g, this.text, pointOnLine);
			}
		}
	}


	/**
	 * @return The point on the distanceLine with the shortest distance to the text anchor point
	 */
	protected Point2D.Double getNearestPointFromTextToDistanceLine()
	{
		Point2D.Double[] points = getDockableDistanceLinePoints();
		Point2D.Double nearest = points[0];
		double nearestDist = Double.MAX_VALUE;

		double tx = text.getBoundingBoxTLHCx();
		double ty = text.getBoundingBoxTLHCy();
		int numberOfPoints = points.length;

		for (int n = 0; n < numberOfPoints; ++n) {
			double dx = tx - points[n].x;
			double dy = ty - points[n].y;
			double d = Math.sqrt(dx * dx + dy * dy);
			if (d < nearestDist) {
				nearest = points[n];
				nearestDist = d;
			}
		}

		return nearest;
	}

	/**
	 * @return The points of the distance line the label's guide line may dock to
	 */
	protected Point2D.Double[] getDockableDistanceLinePoints()
	{
		Point2D.Double[] distanceLinePoints = {
			new Point2D.Double(graphicData[0], graphicData[1]),
			new Point2D.Double(graphicData[2], graphicData[3])
		};
		return distanceLinePoints;
	}


	/**
	 * @return The center point of the distance line
	 */
	protected Point2D.Double calculateCenterOfDistanceLine()
	{
		return new Point2D.Double((graphicData[0] + graphicData[2])/2, (graphicData[1] + graphicData[3])/2);
	}


	/**
	 * Update the TLHC point for the text annotation.
	 * @param dimg The DicomImage of the image.
	 * @param g2d Graphics2D for font height calculation
	 * @param panelSize the screen size
	 * @param isPrinting is the image printed or painted on the screen
	 */
	protected void updateDistanceLabel(DicomImage dimg, Graphics2D g2d, Dimension panelSize, boolean isPrinting)
	{
		String textcontent = berechnen(dimg);

		if (this.isDICOMCoordinatesTextOffset) {		
			// get last point in image coordinates.
			double midX = this.graphicData[2] - 7;
			double midY = this.graphicData[3] - 4;
			if (!this.isBigStyle) {
				midX += 5;
				if (this.graphicData[3] - this.graphicData[1] > 2) {
					midY += 5;
				} else if (this.graphicData[1] - this.graphicData[3] > 2) {
					midY -= 5;
				}
			}
			midX += this.textOffsetX;
			midY += this.textOffsetY;

			// set text parameter
			GraphicObjectUtilities.setTextAccessoryParameters(this.text, midX + 7, midY + 15, textcontent);
		} else {
			text.setText(textcontent);
			text.getFontHeight(g2d, panelSize, dimg.getZoomValues().getZoom(), dimg, isPrinting);
			Dimension textDimension = text.getTextDimension();
				
			Point2D.Double mid = getStandardTextposition(textDimension);

			// adopt and restore pos of measurement and check out of image
			PixelDataState pixelDataState = dimg.getPixelDataState();
			Point2D.Double p = transformScreenToImage(dimg, mid, pixelDataState);
			// If the screen placement lands outside the image and the object is unchangeable, it
			// switches to image-coordinate placement for good and runs once more. The second call
			// takes the other branch, which does not recurse.
			if (!pixelDataState.isInImage((int)p.x, (int)p.y) && this.isUnchangeable()) {
				this.isDICOMCoordinatesTextOffset = true;
				updateDistanceLabel(dimg, g2d, panelSize, isPrinting);
				return;
			}

			// set text parameter
			GraphicObjectUtilities.setTextAccessoryParameters(this.text, p.x, p.y, textcontent);
		}
	}

	/**
	 * Gets the standard Textposition for the Polyline annotation
	 * @param textDimension The dimension of the text for which the position is wanted.
	 * @return the TLHC of the annotation.
	 */
	protected Point2D.Double getStandardTextposition(Dimension textDimension)
	{
		Point2D.Double rightEnd;
		// Screen coordinates. The label goes right of the end point with the larger x, and on a
		// tie xpoints[1] is used. Example: ends (40, 80) and (120, 60), text height 12: (135, 33)
		// before the user offset.
		if (xpoints[0] > xpoints[1]) {
			rightEnd = new Point2D.Double(xpoints[0], ypoints[0]);
		} else {
			rightEnd = new Point2D.Double(xpoints[1], ypoints[1]);
		}
		rightEnd.x += 15;
		rightEnd.y -= (15 + textDimension.height);
		
		rightEnd.x += this.textOffsetX;
		rightEnd.y += this.textOffsetY;

		return rightEnd;
	}

	/**
	 * Updates the textual distance as string.
	 *
     * @param dimg
	 * @return        the formatted distance
	 */
	public String berechnen(DicomImage dimg)
	{
		PixelDataState pixelDataState = dimg.getPixelDataState();
		// Pixel mode and micrometer mode must be set before applyMeasurementAndUnitFactor, which
		// reads isMicrometerUnit.
		this.setPixelDistance(pixelDataState);
		this.setMicrometerUnit(pixelDataState);
		this.estimateBigStyleOrNot();

		String textcontent;

		// In calculating the distance, if type of storing equals soft copy presentation state
		// then calculate the distance by using the currently active 
		// image's state.
		PixelDataState alternatePDS = createAlternativePixelDataState(dimg);

		double dx = graphicData[2] - graphicData[0];
		double dy = graphicData[3] - graphicData[1];
		double altdx = alternatePDS.getUnrotatedDistanceX(dx);
		double altdy = alternatePDS.getUnrotatedDistanceY(dy);
		double altdist = this.applyMeasurementAndUnitFactor(java.lang.Math.sqrt(altdx * altdx + altdy * altdy));
		double dxScaled = pixelDataState.getUnrotatedDistanceX(dx);
		double dyScaled = pixelDataState.getUnrotatedDistanceY(dy);
		double dist = applyMeasurementAndUnitFactor(java.lang.Math.sqrt(dxScaled * dxScaled + dyScaled * dyScaled));

		// if current image is not a SCPState using the correctedPixelSpacing reproduces 
		// the distance of using regular pixelSpacing
		if (!this.shouldAddCorrectedPixelSpacing(dimg))
		{
			// With equal values the corrected prefix stays empty and no closing ")" is appended
			// later. The check is exact double equality.
			altdist = dist; // this should ensure altDist == dist
		}

		// Determine Locale and Distance text with this standard text format.
		DecimalFormat mydf = getMatchingDecimalFormat();
		// Always called before the text is built, because it resets clipboardText. Example:
		// altdist 12.3, dist 12.1 mm gives "12.3 mm\n(<dicomcorrected>: 12.1 mm)" once the normal
		// text and ")" are appended.
		textcontent = this.berechnenGetCorrectedTextContent(altdist, dist, mydf);

		String modality = dimg.getImageStateModel().getDicomInformation().modality;
		
		// For ultrasound the text is replaced outright. It uses the raw graphicData differences,
		// not the pixel-spacing-scaled ones.
		if ("US".equals(modality)) {
			try {
				textcontent = handleUltraSoundRegionSelection(dimg, dx, dy, LOGGER);
			} catch (InvalidDataException e) {
				LOGGER.error("Could not derive proper distance measurement textLabel:"+ e.getMessage());
			}
		} else {
			// Gets the scaled differences and appends to the corrected prefix.
			textcontent = handleEKGUnitSpacings(dimg, dxScaled, dyScaled, altdist, dist, mydf, textcontent);
		}
		
		return textcontent;
	}

	private String handleUltraSoundRegionSelection(DicomImage dimg, double dx, double dy, Logger log) throws InvalidDataException 
	{
		// if we have a dicom element -> show it, if not -> show just pixel diff
		DecimalFormat mydf = getMatchingDecimalFormat();
		// here, we have to take the total x and y pixel diff of the measurement line
		String fallback = mydf.format(Math.sqrt(dx*dx+dy*dy)) + " pixel";
		
		// to look up the region
		DicomInformation dicomInfo = dimg.getImageStateModel().getDicomInformation();
		
		// Coordinates are cast to int, so they are truncated toward zero for the region lookup.
		Point startPoint = new Point((int)graphicData[0], (int)graphicData[1]);
		Point endPoint = new Point((int)graphicData[2], (int)graphicData[3]);
		
		ValueRepSQ sequenceOfUltrasoundRegions = getUltrasoundRegions(dicomInfo);
		if (sequenceOfUltrasoundRegions == null) {
			text.setDrawWarnIcon(true);
			return fallback;
		}
		
		ArrayList<DicomElementList> encasingRegion = (ArrayList) DrawingUtilities.getEncasingRegions(sequenceOfUltrasoundRegions, startPoint, endPoint, log);
		int encasingRegions = encasingRegion.size();
		boolean allRegionsSameUnits = DicomImageUtilities.allUltraSoundRegionsSameUnits(sequenceOfUltrasoundRegions, sequenceOfUltrasoundRegions.getNumberOfDicomElementLists());
		// A region is used only when at least one region encloses both points, and either exactly
		// one does or all regions share units. The first enclosing region is taken.
		if (
				encasingRegions != 0
				&& (encasingRegions == 1 || allRegionsSameUnits)
		) 
		{
			try {
				DicomElementList usRegion = encasingRegion.get(0);
				DicomElement phUnitXDir = usRegion.getDicomElement(DicomTagNames.TAG_physicalUnitsXDirection);
				DicomElement phUnitYDir = usRegion.getDicomElement(DicomTagNames.TAG_physicalUnitsYDirection);

				String xUnit = DicomImageUtilities.ultrasoundPhysicalUnitLookup(phUnitXDir.getValueAsInt(0));
				String yUnit = DicomImageUtilities.ultrasoundPhysicalUnitLookup(phUnitYDir.getValueAsInt(0));

				if (xUnit != null && yUnit != null) {
					return buildAnnotationString(dx, dy, mydf, usRegion, xUnit, yUnit);
				}
				
			} catch (InvalidDataException e) {
				// we are unable to stringify a ultrasound region or sequence -> DicomElement not present or invalid value index idc...
				LOGGER.debug("Error in distance measurement region selection : " + e.getMessage());
			}
		}

		// Any path that cannot build a physical value shows the pixel fallback with the warn icon.
		// buildAnnotationString is the only place that clears the icon.
		text.setDrawWarnIcon(true);
		return fallback;
		
	}

	private String buildAnnotationString(double dx, double dy, DecimalFormat mydf, DicomElementList usRegion, String xUnit, String yUnit) throws NoValidValueIndexException
	{
		boolean sameUnitsXY = xUnit.equals(yUnit);

		DicomElement phdX = usRegion.getDicomElement(DicomTagNames.TAG_physicalDeltaX);
		DicomElement phdY = usRegion.getDicomElement(DicomTagNames.TAG_physicalDeltaY);
		// A NaN physical delta counts as 1.0, so the value is the pixel count given in the
		// region's unit.
		double deltaX = Double.isNaN(phdX.getValueAsDouble()) ? 1.0 : phdX.getValueAsDouble();
		double deltaY = Double.isNaN(phdY.getValueAsDouble()) ? 1.0 : phdY.getValueAsDouble();
				
		text.setDrawWarnIcon(false);
		if (sameUnitsXY) {
			return buildAnnotationStringOneUnit(dx, dy, mydf, xUnit, deltaX, deltaY);
		}

		return buildAnnotationStringTwoUnits(dx, dy, mydf, xUnit, yUnit, deltaX, deltaY);
	}

	String buildAnnotationStringTwoUnits(double dx, double dy, DecimalFormat mydf, String xUnit, String yUnit, double deltaX, double deltaY)
	{
		// cm is shown as mm (x10) on each axis on its own. Example: dx 30, deltaX 0.05 cm gives
		// "x: 15.0mm". This form has no space before the unit.
		double  xUnitScaleFactor = (xUnit.equalsIgnoreCase("cm") ? 10.0 : 1.0);
		xUnit = (xUnit.equalsIgnoreCase("cm") ? "mm" : xUnit);
		
		double  yUnitScaleFactor = (yUnit.equalsIgnoreCase("cm") ? 10.0 : 1.0);
		yUnit = (yUnit.equalsIgnoreCase("cm") ? "mm" : yUnit);
		
		return "x: "+mydf.format(Math.abs(dx * deltaX) * xUnitScaleFactor)+xUnit
		+ " , y: "+mydf.format(Math.abs(dy * deltaY) * yUnitScaleFactor)+yUnit;
	}


	String buildAnnotationStringOneUnit(double dx, double dy, DecimalFormat mydf, String xUnit, double deltaX, double deltaY)
	{

		// Both axes use the x unit here. Example: dx 30, dy 40, both deltas 0.01 cm: 0.5 cm
		// becomes 5.0 mm, or 15.0 CH for the charriere type (mm x 3).
		if(xUnit.equalsIgnoreCase("cm") && graphicType.equals(GraphicObjectType.DISTANCECHARRIERE.getDicomType()))
		{
			return mydf.format(Math.sqrt(dx * deltaX * (dx * deltaX) + dy * deltaY * (dy * deltaY)) * 10.0 * 3.0)+" CH";
		}
		
		if(xUnit.equalsIgnoreCase("cm"))
		{
			return mydf.format(Math.sqrt(dx * deltaX * (dx * deltaX) + dy * deltaY * (dy * deltaY)) * 10.0)+" mm";
		}
		
		return mydf.format(Math.sqrt(dx * deltaX * (dx * deltaX) + dy * deltaY * (dy * deltaY)))+" "+xUnit;
	}

	private ValueRepSQ getUltrasoundRegions(DicomInformation dicomInfo) 
	{
		try {
			// Any exception, including a failed cast to ValueRepSQ, yields null, and the caller
			// shows the pixel fallback.
			ValueRepSQ sequenceOfUltrasoundRegions = (ValueRepSQ)dicomInfo.getDicomObject().getDicomElement(BaseDicomTagNames.TAG_sequenceOfUltrasoundRegions);
			return sequenceOfUltrasoundRegions;
		} catch(Exception e) {
			LOGGER.debug("Exception while retrieving defined Regions of ultrasound image for measurement: "+ e.getMessage());
			return null;
		}
	}
	
	private String handleEKGUnitSpacings(DicomImage dimg, double dx, double dy, double altdist, double dist, DecimalFormat mydf, String textcontent) 
	{
		// special for Ekgs:
		ImageStateModel imageStateModel = dimg.getImageStateModel();
		IWaveformPanelPresentationModel wppModel = imageStateModel.getWaveformPanelPresentationModel();

		if (wppModel != null) {
			IWaveformMeasurementModel wmModel = wppModel.getWaveformMeasurementData();
			IWaveformSignalTypesModel wstModel = wmModel.getCurrentSignalType();
			IWaveformSignalPresentationModel wrspModel = wppModel.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap().get(wstModel);

			// Example: 50 mm at 25 mm/s is 2.000 sec. The three-decimal format below applies
			// whatever hasFractionalDigits says.
			double mmPerSec = wrspModel.getCurrentLeadXScaling().getValue();
			double mmPerMV = wrspModel.getCurrentGlobalGain().getValue();

			double sec = Math.abs(dx) / mmPerSec;
			double mV = Math.abs(dy) / mmPerMV;
			
			mydf = new DecimalFormat("###0.000");
			mydf.setMinimumIntegerDigits(1);

			textcontent += mydf.format(sec) + " sec. / " + mydf.format(mV) + " mV";
		} else {
			textcontent = this.berechnenGetNormalTextContent(mydf, dist, textcontent);
			
			if (dist != altdist) {
				textcontent += ")";
				this.clipboardText += ")";
			}
		}
		return textcontent;
	}


	/**
	 * Called by berechnen(). Creates and returns the standard text content.
	 * @param mydf the decimal format
	 * @param dist the current distance value (corrected)
	 * @param textcontent the original textcontent
	 * @return the constructed text content 
	 */
	protected String berechnenGetNormalTextContent(DecimalFormat mydf, double dist, String textcontent)
	{
		if (this.isPixelDist) {
			// In pixel mode distance becomes NaN, and getDistanceMM then returns NaN as well.
			this.distance = Double.NaN; // show pixel values, no measurement distance
			textcontent += mydf.format(dist) + " pixel";
		} else {
			if (this.isMicrometerUnit) {
				textcontent += mydf.format(dist) + " \u00B5m";
			} else {
				textcontent += mydf.format(dist) + " " + this.measurementUnit;
				// The clipboard text is filled only for the named unit, not for pixel or
				// micrometer output.
				this.clipboardText += this.getFormattedMillimeterDistance(dist);
			}


			this.distance = dist; // the value of the distance in mm, not corrected
		}

		return textcontent;
	}

	/**
	 * Called by berechnen(). Creates and returns the standard text content if "altdist" is corrected.
	 * @param altdist the uncorrected distance value
	 * @param dist the current distance value (corrected)
	 * @param mydf the decimal format
	 * @return the constructed text content 
	 */
	protected String berechnenGetCorrectedTextContent(double altdist, double dist, DecimalFormat mydf)
	{
		String textcontent = "";
		// Reset on every berechnen call, so clipboard text never carries over from an earlier
		// measurement.
		this.clipboardText = "";

		if (dist != altdist) {
			if (this.isMicrometerUnit) {
				textcontent = mydf.format(altdist) + " \u00B5m \n";
			} else {
				textcontent = mydf.format(altdist) + " " + this.measurementUnit;
				this.clipboardText = this.getFormattedMillimeterDistance(altdist);
			}

			String corrected = "\n(" + this.lang.getResourceString("dicomcorrected") + ": ";

			textcontent += corrected;
			this.clipboardText += corrected;
		}
		return textcontent;
	}
	
	/**
	 * applies measurement and unit factor and returns the distance
	 * @param distance
	 * @return
	 */
	protected double applyMeasurementAndUnitFactor(double distance)
	{
		// The factor is applied first, then the x1000 to micrometers. Example: 2.4 mm with factor
		// 1 gives 2400 µm.
		distance *= this.measurementFactor;

		// convert to micrometer?
		if (isMicrometerUnit) {
			distance *= 1000;
		}
		
		return distance;
	}


	/**
	 * Decides whether small or big style line is used for the distance measurement.<p>
	 * For distance measurements less then THRESHOLD, the line shape is like schweizer Kreuz.<p>
	 * Otherwise the distance measurement is line shaped.
	 */
	protected void estimateBigStyleOrNot() {
		if (xpoints == null || xpoints.length != 2) {
			return;
		}

		double dxp = xpoints[1] - xpoints[0];
		double dyp = ypoints[1] - ypoints[0];

		double distp = java.lang.Math.sqrt(dxp * dxp + dyp * dyp);

		// measurement mode only
		if (((distp >= THRESHOLD) || (isPixelDist))) {
			isBigStyle = true;
		} else {
			isBigStyle = false;
		}
	}

	/**
	 * Returns a DecimalFormat with one DecimalDigit ("###0.0"), or without
	 * fractional digits ("###0") if hasFractionalDigits is false.
	 * @return
	 */
	DecimalFormat getMatchingDecimalFormat() {
		DecimalFormat mydf;

		if (hasFractionalDigits) {
			// DecimalFormat uses the default locale, so the decimal separator follows it. With at
			// least one integer digit, 0.04 shows as "0.0".
			mydf = new DecimalFormat("###0.0");
		} else {
			mydf = new DecimalFormat("###0");
		}

		mydf.setMinimumIntegerDigits(1);
		return mydf;
	}

	public double getDistanceMM() {
		// Absolute value. A NaN distance stays NaN.
		return (this.distance > 0) ? this.distance : -this.distance;
	}


	/**
	 * Calculates the position and alignment of the "Praehelling cross" edges
	 * for small measurement distances.
	 * @param pixelDataState
	 */
	private void calculateSmallLines(PixelDataState pixelDataState)
	{
		// Each polyline has three points: leg end, line end point, leg end. Indices 2 and 3 hold
		// the end point.
		linedata1[2] = graphicData[0];
		linedata1[3] = graphicData[1];
		linedata2[2] = graphicData[2];
		linedata2[3] = graphicData[3];

		double dx = graphicData[2] - graphicData[0];
		double dy = graphicData[3] - graphicData[1];
		// erstmal immer gleichformatig fuellen
		double prX = pixelDataState.getPixelRatioX();
		double prY = pixelDataState.getPixelRatioY();
		// Scaling by the pixel ratios makes the angle match the displayed proportions. Dividing
		// the leg length by the same ratios below turns it back into image units, so both ratios
		// must be nonzero.
		dx *= prX;
		dy *= prY;
	
		double winkel = GraphicObjectUtilities.calculateAngle(dx, dy);
		double halfangle = SMALLDISTANCEANGLE / 2.0;
		double anglesize = SMALLDISTANCESIZE;
		if (this.zoom < 1.0) {
			// Example: at zoom 0.5 the legs are 10 instead of 5, so they keep their on-screen
			// size.
			anglesize = SMALLDISTANCESIZE / this.zoom;   //de-zoom cross at small zooms
		}

		// set line2 - first the ending points ("praehelling")
		double line21 = winkel - halfangle / 180.0 * Math.PI;
		double line22 = winkel + halfangle / 180.0 * Math.PI;
		linedata2[0] = linedata2[2] + anglesize / prX * Math.cos(line21);
		linedata2[1] = linedata2[3] + anglesize / prY * Math.sin(line21);
		linedata2[4] = linedata2[2] + anglesize / prX * Math.cos(line22);
		linedata2[5] = linedata2[3] + anglesize / prY * Math.sin(line22);

		// set line1 equally
		double line11 = winkel - halfangle / 180.0 * Math.PI - Math.PI;
		double line12 = winkel + halfangle / 180.0 * Math.PI - Math.PI;
		linedata1[0] = linedata1[2] + anglesize / prX * Math.cos(line11);
		linedata1[1] = linedata1[3] + anglesize / prY * Math.sin(line11);
		linedata1[4] = linedata1[2] + anglesize / prX * Math.cos(line12);
		linedata1[5] = linedata1[3] + anglesize / prY * Math.sin(line12);
	}

	/**
	 * Returns true if point lies on the annotation graphic.
	 * @param absPointx x coordinate of the point.
	 * @param absPointy y coordinate of the point.
	 * @return true if point lies on the annotation graphic, otherwise false.
	 */
	public boolean pointHitsAnnotation(double absPointx, double absPointy) {
		this.clearArrayClone();
		
		// No hit until the object has been painted once.
		if (this.xpoints == null)
		{
			return false;
		}

		// Recorded before any other hit test, so a drag that follows moves the label relative to
		// the offsets at press time.
		this.textHit = text.pointHitsAnnotation(absPointx, absPointy);
		this.oldTextOffsetX = this.textOffsetX;
		this.oldTextOffsetY = this.textOffsetY;

		// Edgepoint getroffen?
		if (this.edgePointHit(absPointx, absPointy, xpoints, ypoints) >= 0) {
			return true;
		}

		if (GraphicObjectUtilities.lineHit(absPointx, absPointy, this.xpoints, this.ypoints, this.toleranz)) {
			return true;
		}

		if (
			!this.isBigStyle
			&& (
					this.line1.pointHitsAnnotation(absPointx, absPointy)
					||
					this.line2.pointHitsAnnotation(absPointx, absPointy)
			)
		) {
			return true;
		}

		return this.textHit;
	}



	/**
	 * Returns idx >= 0 if point lies on the resizeable, resizable graphic handle.
	 * @param absPointx x coordinate of the point.
	 * @param absPointy y coordinate of the point.
	 * @return Index of point hit if point lies on the annotation graphic,
	 * otherwise -1.
	 */
	public int pointHitsResizePoint(double absPointx, double absPointy) {
		this.clearArrayClone();
		
		if (this.xpoints == null)
		{
			return -1;
		}

		return this.edgePointHit(absPointx, absPointy, xpoints, ypoints);
	}



	/**
	 * Moves the whole annotation graphic, or only the label if the label is hit.
	 * @param src starting point of selection in screencoordinates.
	 * @param dest end point of selection in screencoordinates.
	 * @param zoomValues display area state
	 * @param pixelDataState
	 */
	public void move(Point src, Point dest, DisplayAreaState zoomValues, PixelDataState pixelDataState)
	{
		possiblyCreateNewArrayClone(src.x, src.y);
		
		if (this.isUnchangeable() || !this.isMoveable())
			return;

		// A label hit moves only the label. moveParts does not come back here, because textHit is
		// true.
		if (this.textHit) {
			this.moveParts(src, dest, zoomValues, pixelDataState);
			return;
		}
		if (this.isMoveable()) {
			Point2D.Double offset = this.getMouseOffset(src, dest, zoomValues, pixelDataState);
			translate(offset.x, offset.y);
			text.move(src, dest, zoomValues, pixelDataState);
		}
	}


	/**
	 * Moves the respective part of the annotation graphic.
	 * @param src starting point of selection in screencoordinates
	 * @param dest end point of selection in screencoordinates
	 * @param zoomValues display area state
	 * @param pixelDataState 
	 */
	public void moveParts(Point src, Point dest, DisplayAreaState zoomValues, PixelDataState pixelDataState) 
	{
		// translate only annotation label with axis delta
		if (this.textHit) {
			if (this.isDICOMCoordinatesTextOffset) {
				Point2D.Double offset = this.getMouseOffset(src, dest, zoomValues, pixelDataState);
				this.textOffsetX = this.oldTextOffsetX + offset.x;
				this.textOffsetY = this.oldTextOffsetY + offset.y;
			} else {
				// The offset is computed from the value at press time, so src must be the drag
				// start point, not the previous event. Screen pixels here; image coordinates in
				// the branch above.
				this.textOffsetX = this.oldTextOffsetX + dest.x - src.x;
				this.textOffsetY = this.oldTextOffsetY + dest.y - src.y;
			}
		} else if (this.isMoveable()) {
			// Reached only with textHit false, so move does not call back into moveParts.
			this.move(src, dest, zoomValues, pixelDataState);
		}
		
		this.isModified();
	}


	/**
	 * Resizes the annotation graphic so that the position distance distY
	 * and distX in screen coordinates with regard to the annotation dimensions is met.
	 * @param pointIdx Index for the point. 0 &lt;= idx &lt; graphicData.length/2.
	 * @param src starting point of selection in screencoordinates
	 * @param dest end point of selection in screencoordinates
	 * @param zoomValues display area state
	 * @param pixelDataState
	 */
	public void resize(int pointIdx, Point src, Point dest, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		if (this.isUnchangeable() || !this.isResizable()) {
			return;
		}

		if (isFixedPoint(pointIdx)) {
			return;
		}

		this.possiblyCreateNewArrayClone(src.x, src.y);
		
		if (this.isDICOMCoordinatesTextOffset) {
			Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, dest);
			current = pixelDataState.retransformPoint(current);
			// pointIdx is used as the index of the x value in graphicData, with y at pointIdx + 1.
			graphicData[pointIdx]   = current.x;
			graphicData[pointIdx+1] = current.y;
		} else {
			// calculate projection of offset on line and orthogonal line
			Vector2d diff = new Vector2d(graphicData[2] - graphicData[0], graphicData[3] - graphicData[1]); 
			double length = diff.length();
			diff.normalize();
			Vector2d orth = new Vector2d(diff.y, -diff.x);

			Vector2d offset = new Vector2d(this.textOffsetX, this.textOffsetY);
			// Keeps the label in place relative to the line. The part along the line scales with
			// the length, and the part across it stays as it is. Example: old length 100,
			// along-offset 20, new length 150 gives along-offset 30.
			double compX = diff.dot(offset) / length;
			double compY = orth.dot(offset);

			Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, dest);
			current = pixelDataState.retransformPoint(current);
			graphicData[pointIdx]   = current.x;
			graphicData[pointIdx+1] = current.y;

			// ok, the old offset vector is projected. Now we set new x and y coordinate to the graphic data
			// and then calculate the new offset vector (translation and scale take place).
			if (length > VERY_SMALL_DOUBLE) {
				diff = new Vector2d(graphicData[2] - graphicData[0], graphicData[3] - graphicData[1]); 
				length = diff.length();
				if (length > VERY_SMALL_DOUBLE) {
					diff.normalize();
					orth = new Vector2d(diff.y, -diff.x);
					compX *= length;
					this.textOffsetX = diff.x * compX + orth.x * compY;
					this.textOffsetY = diff.y * compX + orth.y * compY;
				}
			}
		}
	}
	
	@Override
	public int getNumberOfTextOffsets()
	{
		return 1;
	}

	@Override
	public Point2D.Double getTextOffset(int index)
	{
		// There is a single offset, so index is ignored.
		return new Point2D.Double(textOffsetX, textOffsetY);
	}

	@Override
	public void setTextOffset(int index, Point2D.Double p)
	{
		textOffsetX = p.x;
		textOffsetY = p.y;
	}


	/**
	 * dull routine that is called by the imageStateModel if any other psElement has
	 * been modified - even if this element has also been modified.
	 * Calculations that depend on the annotation position are updated.
	 */
	public void isModified()
	{
		super.isModified();
		// Passed on so the cross legs refresh along with the line.
		this.line1.isModified();
		this.line2.isModified();
	}


	/**
	 * Getter method
	 * @return true if big style line (line shaped) or false if "Praehelling cross"
	 */
	public boolean isBigStyle() {
		return isBigStyle;
	}

	/**
	 * Getter method for internal use
	 * @return The line object on one side of the distance line
	 */
	public PolylineGraphicObject getLineObject1()
	{
		return this.line1;
	}

	/**
	 * Getter method for internal use
	 * @return The line object on one side of the distance line
	 */
	public PolylineGraphicObject getLineObject2()
	{
		return this.line2;
	}


	/**
	 * Getter method
	 * @return return true if the annotation text is hit.
	 */
	public boolean isTextHit() {
		return textHit;
	}

	/**
	 * Getter method
	 * @return return  the x coordinates of the points
	 */
	int[] getXPoints() {
		return xpoints;
	}

	/**
	 * Getter method
	 * @return return the y coordinates of the points
	 */
	int[] getYPoints() {
		return ypoints;
	}


	/**
	 * Set the distance ruler resizable/nonresizable
	 * @param isResizable true: resizable, false: nonresizable
	 */
	public void setResizable(boolean isResizable) {
		// Passed on to both cross legs before the line itself.
		this.line1.setResizable(isResizable);
		this.line2.setResizable(isResizable);
		super.setResizable(isResizable);
	}

	/**
	 * Returns true if a distance line is an embedded one. Distance lines which are part of another
	 * graphic shape (angle measurement, ellipse diameter/area...) have a true return value.
	 */
	public boolean isEmbedded()
	{
		return this.isEmbedded;
	}

	/**
	 * Set the embedded state. Set to false (default) if the graphic shape is a free
	 * distance line, else set to true.
	 */
	public void setEmbedded(boolean isEmbedded)
	{
		this.isEmbedded = isEmbedded;
	}


	/**
	 * This routine sets the state if the measurement distance label is shown or not.
	 * This is true by default.
	 */
	protected void setPaintDistanceLabel(boolean isPaintDistanceLabel)
	{
		this.isPaintDistanceLabel = isPaintDistanceLabel;
	}


	/**
	 * Returns this.clipboardText as a textual representation of this graphic object
	 * @return this.clipboardText
	 */
	public String getClipboardText()
	{
		return this.clipboardText;
	}

	// ------- programm code for PSAnnotationObjectProjectibleInterface:
	@Override
	public Optional<Point2D.Double> getProjectionSourcePointOnImage() {
		// Never empty. The source point is derived from graphicData.
		return Optional.of(GraphicObjectUtilities.getMeanPoint(graphicData));
	}

    @Override
    public Optional<Point> getProjectionSourcePointOnScreen(ImageStateModel imageStateModel) {
        return getProjectionSourcePointOnImage().map(pointOnImage -> GraphicObjectUtilities.transformPointToScreenRounded(
                pointOnImage,
                imageStateModel,
                imageRelative));
    }
}
