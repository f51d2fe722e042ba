/*
 * Builds a lateral pelvic tilt measurement as one composite annotation made of five parts: two
 * horizontal lines that run from each femur head point to the x of the pelvic center, a vertical
 * height line joining their ends, and two angle objects. The composite's own graphic data stores
 * only the two femur head points. Every other coordinate is derived from them by calculateResult
 * after creation, move, resize and XML restore. Hit tests remember which visible part was hit, and
 * move or resize then act on that part, copy the head points back and recompute. A persisted flag
 * chooses whether the height line or the two angles are shown.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.internalpstate.debug.AnnotationObjectDebugHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.xml.sax.Attributes;

/**
 * Drawing, hit testing and clipboard text all go through the parts; the composite's graphicData
 * keeps the first head point at indices 0 and 1 and the second at 2 and 3.
 */
public class LateralPelvicTiltGraphicObject extends GraphicObject {
	
	private static final Logger LOGGER = LoggerFactory.getInstance("jx.dicom.pstate.lateralPelvicTilt");
	private static final String LOGGER_NAME_SUFFIX = "LateralPelvicTiltGraphicObject: ";
	private static final String LOG_MSG_ERROR_RESTORING_ATTRIBUTES_FROM_XML = "Lateral Pelvic Tilt annotation attributes could not be restored from xml";
	private static final String LOG_MSG_RESTORING_LATERAL_PELVIC_TILT_GRAPHIC_DATA_FAILED = "Restoring graphic data from xml failed. Annotation will not be visible";
	private static final String LOG_MSG_RESTORING_LATERAL_PELVIC_TILT_SHOW_ANGLE_INSTEAD_OF_DISTANCE_FAILED = "Restoring attribute that determines whether to show distace or angle failed from xml failed. Distance is used as default";

	/**
	 * Prefix for each debug entry written by logCoordinates; the line separator puts the point
	 * label on its own line after the source text.
	 */
	private static final String DEBUG_HANDLER_CALL_SOURCE = LOGGER_NAME_SUFFIX
			+ "Update of coordinates after manipulation." + System.lineSeparator() + " ";
	/**
	 * Set from getInstance in the constructor; move and resize call logCoordinates only while this
	 * handler reports active.
	 */
	AnnotationObjectDebugHandler annotationObjectDebugHandler;


	/**
	 * Offsets into graphicData used by the create and restore methods: the first head point starts
	 * at 0 and the second at 2.
	 */
	private static final int GRAPHIC_DATA_START_INDEX_FIRST_FEMUR_HEAD_LINE = 0;
	private static final int GRAPHIC_DATA_START_INDEX_SECOND_FEMUR_HEAD_LINE = 2;
	/**
	 * Each handle is a 7-pixel black square under a 5-pixel white square, which leaves a one-pixel
	 * black border on every side.
	 */
	private static final Color SELECTION_HANDLE_OUTER_SQUARE_COLOR = Color.BLACK;
	private static final int SELECTION_HANDLE_OUTER_SQUARE_LENGTH = 7;
	private static final Color SELECTION_HANDLE_INNER_SQUARE_COLOR = Color.WHITE;
	private static final int SELECTION_HANDLE_INNER_SQUARE_LENGTH = 5;

	/**
	 * Writes and reads the point array and the mode flag as XML attributes.
	 */
	GraphicObjectPersistenceService graphicObjectPersistenceService;
	/**
	 * Holds the five parts in creation order; painting, hit tests, the forwarding setters, equals,
	 * hashCode and copying all walk this list.
	 */
	ArrayList<GraphicObject> subComponents;
	/**
	 * The start points of the two zero-degree lines are the femur head points; their end points
	 * are always derived by calculateResult.
	 */
	private DistanceGraphicObject firstFemurHeadZeroDegreeLine;
	private DistanceGraphicObject secondFemurHeadZeroDegreeLine;
	/**
	 * Vertical line between the two zero-degree end points; its text supplies the label and the
	 * clipboard text.
	 */
	DistanceGraphicObject femurHeadHeightDifferenceLine;
	/**
	 * The two angle objects are only filled and shown in angle mode, through setAnglePoints and
	 * showAngle.
	 */
	AngleGraphicObject firstFemurHeadAngleDifferenceGrapicObject;
	AngleGraphicObject secondFemurHeadAngleDifferenceGrapicObject;
	/**
	 * Selects angle mode over height-line mode; it is saved to XML and restored as false when the
	 * attribute is absent.
	 */
	boolean showAngleInsteadOfLength = false;

	/**
	 * Holds the part found by the last successful hit test; move and resize act on it, so a hit
	 * test has to come before them.
	 */
	Optional<GraphicObject> hitComponentOptional = Optional.empty();
	

	/**
	 * Sizes graphicData as two doubles per required point, all zero, then builds the parts with
	 * zeroed coordinates.
	 */
	public LateralPelvicTiltGraphicObject(GraphicObjectPersistenceService graphicObjectPersistenceService) {
		super();
		this.graphicObjectPersistenceService = graphicObjectPersistenceService;
		annotationObjectDebugHandler = AnnotationObjectDebugHandler.getInstance();
		this.setGraphicType(GraphicObjectType.LATERAL_PELVIC_TILT);
		this.setGraphicData(new double[GraphicObjectType.LATERAL_PELVIC_TILT.getNumberOfPointsRequired() * 2]);
		createSubComponents();
	}

	/**
	 * Each part gets its own zeroed array sized for its own type; which mode's parts are visible
	 * is settled later by calculateResult.
	 */
	private void createSubComponents() {
		subComponents = new ArrayList<GraphicObject>();
		
		firstFemurHeadZeroDegreeLine = new DistanceGraphicObject();
		firstFemurHeadZeroDegreeLine
				.setGraphicData(new double[GraphicObjectType.DISTANCE.getNumberOfPointsRequired() * 2]);
		// The zero-degree lines are drawn without a distance label.
		firstFemurHeadZeroDegreeLine.setPaintDistanceLabel(false);
		firstFemurHeadZeroDegreeLine.isModified();
		subComponents.add(firstFemurHeadZeroDegreeLine);
		
		secondFemurHeadZeroDegreeLine = new DistanceGraphicObject();
		secondFemurHeadZeroDegreeLine
				.setGraphicData(new double[GraphicObjectType.DISTANCE.getNumberOfPointsRequired() * 2]);
		secondFemurHeadZeroDegreeLine.setPaintDistanceLabel(false);
		secondFemurHeadZeroDegreeLine.isModified();
		subComponents.add(secondFemurHeadZeroDegreeLine);
		
		femurHeadHeightDifferenceLine = new DistanceGraphicObject();
		// Registers this composite as the measurement object of the height line's text.
		femurHeadHeightDifferenceLine.getCompositeTextObject().setMeasurementObject(this);
		femurHeadHeightDifferenceLine
				.setGraphicData(new double[GraphicObjectType.DISTANCE.getNumberOfPointsRequired() * 2]);
		femurHeadHeightDifferenceLine.isModified();
		subComponents.add(femurHeadHeightDifferenceLine);

		
		firstFemurHeadAngleDifferenceGrapicObject = new AngleGraphicObject();
		firstFemurHeadAngleDifferenceGrapicObject
				.setGraphicData(new double[GraphicObjectType.ANGLE.getNumberOfPointsRequired() * 2]);
		firstFemurHeadAngleDifferenceGrapicObject.isModified();
		// The angle objects start hidden, so they cannot be hit or painted until angle mode shows
		// them.
		firstFemurHeadAngleDifferenceGrapicObject.setVisiblePerDefault(false);
		subComponents.add(firstFemurHeadAngleDifferenceGrapicObject);
		
		secondFemurHeadAngleDifferenceGrapicObject = new AngleGraphicObject();
		secondFemurHeadAngleDifferenceGrapicObject
				.setGraphicData(new double[GraphicObjectType.ANGLE.getNumberOfPointsRequired() * 2]);
		secondFemurHeadAngleDifferenceGrapicObject.isModified();
		secondFemurHeadAngleDifferenceGrapicObject.setVisiblePerDefault(false);
		subComponents.add(secondFemurHeadAngleDifferenceGrapicObject);
	}
	
	@Override
	public void handleDoubleClick(MouseEvent mouseEvent) {
	}

	/**
	 * Flips the mode and recomputes at once, so the height line's and the angles' visibility
	 * follow the new flag.
	 */
	private void toggleDisplayModeOfFemurHeadHeightDifference() {
		showAngleInsteadOfLength = !showAngleInsteadOfLength;
		calculateResult();
	}
	
	/**
	 * This setter and the ones below forward the value to every part before the composite's own
	 * setter, so the parts carry the same settings as the composite.
	 */
	@Override
	public void setImageRelative(boolean imageRelative) {
		subComponents.forEach(component -> component.setImageRelative(imageRelative));
		super.setImageRelative(imageRelative);
	}

	@Override
	public void setCanDisplayRelative(boolean canDisplayRelative) {
		subComponents.forEach(component -> component.setCanDisplayRelative(canDisplayRelative));
		super.setCanDisplayRelative(canDisplayRelative);
	}

	@Override
	public void setCurrentlyChanging(boolean currentlyChanging) {
		subComponents.forEach(component -> component.setCurrentlyChanging(currentlyChanging));
		super.setCurrentlyChanging(currentlyChanging);
	}

	@Override
	public void setCreationVersion(String creationVersion) {
		subComponents.forEach(component -> component.setCreationVersion(creationVersion));
		super.setCreationVersion(creationVersion);
	}

	@Override
	public void setCreationDate(String creationDate) {
		subComponents.forEach(component -> component.setCreationDate(creationDate));
		super.setCreationDate(creationDate);
	}

	@Override
	public void setCreatorsName(String creatorsName) {
		subComponents.forEach(component -> component.setCreatorsName(creatorsName));
		super.setCreatorsName(creatorsName);
	}

	/**
	 * Creation is marked finished on every part as well as on the composite.
	 */
	@Override
	public void setCreationFinished() {
		subComponents.forEach(GraphicObject::setCreationFinished);
		super.setCreationFinished();
	}

	/**
	 * Only parts that are visible by default are tested, so in angle mode the height line cannot
	 * be hit and in length mode the angles cannot. The matching part is kept for a following move.
	 */
	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy) {
		hitComponentOptional = subComponents.stream().filter(PsAnnotationObject::getVisiblePerDefault)
				.filter(visibleComponent -> visibleComponent.pointHitsAnnotation(absPointx, absPointy)).findAny();
		return hitComponentOptional.isPresent();
	}

	/**
	 * Returns the hit part's resize point index, or -1 when no visible part has one under the
	 * point; on a hit the part is kept for the following resize.
	 */
	@Override
	public int pointHitsResizePoint(double absPointx, double absPointy) {

		// Only the resize points of the visible sub components are hit-tested
		Optional<GraphicObject> hitComponentForResize = subComponents.stream()
				.filter(PsAnnotationObject::getVisiblePerDefault)
				.filter(visibleComponent -> visibleComponent.pointHitsResizePoint(absPointx, absPointy) != -1)
				.findAny();

		if (hitComponentForResize.isPresent()) {
			hitComponentOptional = Optional.of(hitComponentForResize.get());
			// The hit part is asked a second time for its index, because the stream filter only
			// kept the part, not the value.
			return hitComponentForResize.get().pointHitsResizePoint(absPointx, absPointy);
		}
		return -1;
	}
	
	/**
	 * Delegates to the hit part, copies the head points back into graphicData, then rederives the
	 * dependent lines. When a center is found, whatever a move of the height line or an angle
	 * wrote into its points is overwritten by calculateResult, so only a zero-degree line can
	 * change a head point.
	 */
	@Override
	public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		hitComponentOptional.ifPresent(hitComponent -> hitComponent.move(startPosition, currentPosition, zoomValues, pixelDataState));
		synchronizeGraphicDataWithUpdatedSubComponentGraphicData();
		calculateResult();
		if (annotationObjectDebugHandler.isActive()) {
			logCoordinates();
		}
	}
	
	/**
	 * Same sequence as move; pointIdx is the index that pointHitsResizePoint returned for the hit
	 * part.
	 */
	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		hitComponentOptional.ifPresent(hitComponent -> hitComponent.resize(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState));
		synchronizeGraphicDataWithUpdatedSubComponentGraphicData();
		calculateResult();
		if (annotationObjectDebugHandler.isActive()) {
			logCoordinates();
		}
	}

	/**
	 * Keeps graphicData, the array that is persisted, equal to the start points of the two
	 * zero-degree lines; it must run before calculateResult so the saved points match what was
	 * recomputed.
	 */
	private void synchronizeGraphicDataWithUpdatedSubComponentGraphicData() {
		graphicData[0] = getFirstFemurHeadPoint().getX();
		graphicData[1] = getFirstFemurHeadPoint().getY();
		graphicData[2] = getSecondFemurHeadPoint().getX();
		graphicData[3] = getSecondFemurHeadPoint().getY();
	}
	
	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC,
			DicomImage dimg, boolean isPrinting) {
		
		// Reset on every paint so the combined arrays hold only the points of the distance lines
		// drawn in this pass.
		combinedxpoints=null;
		combinedypoints=null;
		
		subComponents.stream().filter(PsAnnotationObject::getVisiblePerDefault).forEach(visibleComponent -> {
			visibleComponent.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
			// Only distance lines add to the combined points; angle objects are painted but not
			// collected. Each line's xpoints and ypoints are read after its own paint call.
			if (visibleComponent instanceof DistanceGraphicObject dgo) {
				combinedxpoints=ArrayUtils.addAll(combinedxpoints, dgo.xpoints);
				combinedypoints=ArrayUtils.addAll(combinedypoints, dgo.ypoints);
			}
		});
		
		// If measurement is selected, then draw a small handle square at the
		// femur head points.
		if (isSelected && !isCurrentlyChanging()) {
			// Handles are not drawn while a change is in progress.
			paintHandles(g, dimg.getPixelDataState(), dimg.getZoomValues());
		}
	}
	
	/**
	 * Centres both squares on each handle with integer halves, 7 / 2 = 3 and 5 / 2 = 2. For a
	 * handle at (50,40) the black square spans x 47 to 53 and the white one x 48 to 52.
	 */
	private void paintHandles(Graphics g, PixelDataState pixelDataState, DisplayAreaState zoomValues) {
		ArrayList<Point> handlePoints = prepareHandlePoints(pixelDataState, zoomValues);	
		// The caller's color is saved and put back after both handles are drawn.
		Color oldCol = g.getColor();
		handlePoints.forEach(point -> {
			g.setColor(SELECTION_HANDLE_OUTER_SQUARE_COLOR);
			g.fillRect(point.x - SELECTION_HANDLE_OUTER_SQUARE_LENGTH / 2,
					point.y - SELECTION_HANDLE_OUTER_SQUARE_LENGTH / 2, SELECTION_HANDLE_OUTER_SQUARE_LENGTH,
					SELECTION_HANDLE_OUTER_SQUARE_LENGTH);
			g.setColor(SELECTION_HANDLE_INNER_SQUARE_COLOR);
			g.fillRect(point.x - SELECTION_HANDLE_INNER_SQUARE_LENGTH / 2,
					point.y - SELECTION_HANDLE_INNER_SQUARE_LENGTH / 2, SELECTION_HANDLE_INNER_SQUARE_LENGTH,
					SELECTION_HANDLE_INNER_SQUARE_LENGTH);
		});
		g.setColor(oldCol);
	}
	
	/**
	 * Converts the two head points to screen pixels. Each coordinate is rounded with Math.rint,
	 * which sends halves to the even integer: 10.5 gives 10, 11.5 gives 12.
	 */
	private ArrayList<Point> prepareHandlePoints(PixelDataState pixelDataState, DisplayAreaState zoomValues) {
		ArrayList<Point> handlePoints = new ArrayList<>();
		Arrays.asList(getFirstFemurHeadPoint(), getSecondFemurHeadPoint())
				.forEach(handlePoint -> {
					Point2D.Double point = new Point2D.Double(handlePoint.getX(), handlePoint.getY());
					GraphicObjectUtilities.transformPointToScreen(point, pixelDataState, null, zoomValues, true);
					handlePoints.add(new Point((int) Math.rint(point.getX()), (int) Math.rint(point.getY())));
				});
		return handlePoints;
	}
	
	
	/**
	 * Writes the point into graphicData and into both ends of the first zero-degree line, which is
	 * zero length until calculateResult sets its end. Unlike the second-point method it does not
	 * recompute, so the first point has to be set before the second.
	 */
	public void createFirstFemurHeadPoint(Point2D.Double currentPosition) {
		graphicData[GRAPHIC_DATA_START_INDEX_FIRST_FEMUR_HEAD_LINE] = currentPosition.getX();
		graphicData[GRAPHIC_DATA_START_INDEX_FIRST_FEMUR_HEAD_LINE + 1] = currentPosition.getY();
		firstFemurHeadZeroDegreeLine.getGraphicData()[0] = currentPosition.getX();
		firstFemurHeadZeroDegreeLine.getGraphicData()[1] = currentPosition.getY();
		firstFemurHeadZeroDegreeLine.getGraphicData()[2] = currentPosition.getX();
		firstFemurHeadZeroDegreeLine.getGraphicData()[3] = currentPosition.getY();
		firstFemurHeadZeroDegreeLine.isModified();
	}

	/**
	 * Reads the zero-degree line rather than graphicData; the two agree after creation, restore
	 * and synchronization.
	 */
	public Point2D.Double getFirstFemurHeadPoint() {
		return new Point2D.Double(firstFemurHeadZeroDegreeLine.getGraphicData()[0],
				firstFemurHeadZeroDegreeLine.getGraphicData()[1]);
	}
	Point2D.Double getFirstFemurHeadZeroDegreeLineEndPoint() {
		return new Point2D.Double(firstFemurHeadZeroDegreeLine.getGraphicData()[2],
				firstFemurHeadZeroDegreeLine.getGraphicData()[3]);
	}
	
	/**
	 * Same writes as for the first point, then calls calculateResult, which needs both head points
	 * in place.
	 */
	public void createSecondFemurHeadPoint(Point2D.Double currentPosition) {
		graphicData[GRAPHIC_DATA_START_INDEX_SECOND_FEMUR_HEAD_LINE] = currentPosition.getX();
		graphicData[GRAPHIC_DATA_START_INDEX_SECOND_FEMUR_HEAD_LINE + 1] = currentPosition.getY();
		secondFemurHeadZeroDegreeLine.getGraphicData()[0] = currentPosition.getX();
		secondFemurHeadZeroDegreeLine.getGraphicData()[1] = currentPosition.getY();
		secondFemurHeadZeroDegreeLine.getGraphicData()[2] = currentPosition.getX();
		secondFemurHeadZeroDegreeLine.getGraphicData()[3] = currentPosition.getY();
		secondFemurHeadZeroDegreeLine.isModified();
		calculateResult();		
	}
	
	/**
	 * Derives every dependent coordinate from the two head points and the center from
	 * GeometryTool.calculateLineCenter; an empty Optional leaves all parts unchanged. Example:
	 * heads (100,200) and (300,220) with center (200,210) give zero-degree ends (200,200) and
	 * (200,220), and a height line between them.
	 */
	private void calculateResult() {
		Optional<Point2D.Double> pelvicCenterOptional = GeometryTool.calculateLineCenter(getFirstFemurHeadPoint(), getSecondFemurHeadPoint());
		pelvicCenterOptional.ifPresent(pelvicCenter -> {
			Point2D.Double firstFemurHeadZeroDegreeLineEndpoint = new Point2D.Double();
			firstFemurHeadZeroDegreeLineEndpoint.x = pelvicCenter.getX();
			firstFemurHeadZeroDegreeLineEndpoint.y = getFirstFemurHeadPoint().getY();
			createFirstFemurHeadZeroDegreeLineEndpoint(firstFemurHeadZeroDegreeLineEndpoint);
			
			Point2D.Double secondFemurHeadZeroDegreeLineEndpoint = new Point2D.Double();
			secondFemurHeadZeroDegreeLineEndpoint.x = pelvicCenter.getX();
			secondFemurHeadZeroDegreeLineEndpoint.y = getSecondFemurHeadPoint().getY();
			createSecondFemurHeadZeroDegreeLineEndpoint(secondFemurHeadZeroDegreeLineEndpoint);
			
			// Start has to be written before end: the start step sets both ends of the height
			// line, so the reverse order would leave it with zero length.
			createFemurHeadHeightDifferenceLineStartPoint(firstFemurHeadZeroDegreeLineEndpoint);
			createFemurHeadHeightDifferenceLineEndePoint(secondFemurHeadZeroDegreeLineEndpoint);
			
			// Angle mode hides the height line and shows both angles; length mode does the
			// reverse.
			if (showAngleInsteadOfLength) {
				femurHeadHeightDifferenceLine.setVisiblePerDefault(false);
				calculateAndShowAngle(pelvicCenter);
			} else {
				femurHeadHeightDifferenceLine.setVisiblePerDefault(true);
				showAngle(false);
			}
		});
	}

	
	/**
	 * Each angle gets its zero-degree end point, its head point and the center before both angles
	 * are made visible.
	 */
	private void calculateAndShowAngle(Point2D.Double pelvicCenter) {
		
		setAnglePoints(firstFemurHeadAngleDifferenceGrapicObject, getFirstFemurHeadZeroDegreeLineEndPoint(),
				getFirstFemurHeadPoint(), pelvicCenter);
		firstFemurHeadAngleDifferenceGrapicObject.isModified();
		
		setAnglePoints(secondFemurHeadAngleDifferenceGrapicObject, getSecondFemurHeadZeroDegreeLineEndPoint(),
				getSecondFemurHeadPoint(), pelvicCenter);
		secondFemurHeadAngleDifferenceGrapicObject.isModified();

		showAngle(true);
	}

	/**
	 * Points go in the order end point, head point, center; with the calculateResult example, the
	 * first angle gets (200,200), (100,200) and (200,210).
	 */
	private void setAnglePoints(AngleGraphicObject angleDifferenceGrapicObject,
			Point2D.Double femurHeadZeroDegreeLineEndPoint, Point2D.Double femurHeadPoint, Point2D.Double pelvicCenter) {
		angleDifferenceGrapicObject.getGraphicData()[0] = femurHeadZeroDegreeLineEndPoint.getX();
		angleDifferenceGrapicObject.getGraphicData()[1] = femurHeadZeroDegreeLineEndPoint.getY();
		angleDifferenceGrapicObject.getGraphicData()[2] = femurHeadPoint.getX();
		angleDifferenceGrapicObject.getGraphicData()[3] = femurHeadPoint.getY();
		angleDifferenceGrapicObject.getGraphicData()[4] = pelvicCenter.getX();
		angleDifferenceGrapicObject.getGraphicData()[5] = pelvicCenter.getY();
	}

	private void showAngle(boolean showAngle) {
		firstFemurHeadAngleDifferenceGrapicObject.setVisiblePerDefault(showAngle);
		secondFemurHeadAngleDifferenceGrapicObject.setVisiblePerDefault(showAngle);
	}
	
	/**
	 * Only the end, indices 2 and 3, changes; the start stays the femur head point.
	 */
	private void createFirstFemurHeadZeroDegreeLineEndpoint(Point2D.Double firstFemurHeadZeroDegreeLineEndpoint) {
		firstFemurHeadZeroDegreeLine.getGraphicData()[2] = firstFemurHeadZeroDegreeLineEndpoint.getX();
		firstFemurHeadZeroDegreeLine.getGraphicData()[3] = firstFemurHeadZeroDegreeLineEndpoint.getY();
		firstFemurHeadZeroDegreeLine.isModified();
	}
	private void createSecondFemurHeadZeroDegreeLineEndpoint(Point2D.Double secondFemurHeadZeroDegreeLineEndpoint) {
		secondFemurHeadZeroDegreeLine.getGraphicData()[2] = secondFemurHeadZeroDegreeLineEndpoint.getX();
		secondFemurHeadZeroDegreeLine.getGraphicData()[3] = secondFemurHeadZeroDegreeLineEndpoint.getY();
		secondFemurHeadZeroDegreeLine.isModified();
	}
	
	/**
	 * Both ends are set to the start point here; the end method then moves indices 2 and 3.
	 */
	private void createFemurHeadHeightDifferenceLineStartPoint(Point2D.Double firstFemurHeadZeroDegreeLineEndpoint) {
		femurHeadHeightDifferenceLine.getGraphicData()[0] = firstFemurHeadZeroDegreeLineEndpoint.getX();
		femurHeadHeightDifferenceLine.getGraphicData()[1] = firstFemurHeadZeroDegreeLineEndpoint.getY();
		femurHeadHeightDifferenceLine.getGraphicData()[2] = firstFemurHeadZeroDegreeLineEndpoint.getX();
		femurHeadHeightDifferenceLine.getGraphicData()[3] = firstFemurHeadZeroDegreeLineEndpoint.getY();
		femurHeadHeightDifferenceLine.isModified();
	}
	
	public Point2D.Double getFemurHeadHeightDifferenceLineStartPoint() {
		return new Point2D.Double(femurHeadHeightDifferenceLine.getGraphicData()[0],
				femurHeadHeightDifferenceLine.getGraphicData()[1]);
	}
	
	private void createFemurHeadHeightDifferenceLineEndePoint(Point2D.Double secondFemurHeadZeroDegreeLineEndpoint) {
		femurHeadHeightDifferenceLine.getGraphicData()[2] = secondFemurHeadZeroDegreeLineEndpoint.getX();
		femurHeadHeightDifferenceLine.getGraphicData()[3] = secondFemurHeadZeroDegreeLineEndpoint.getY();
		femurHeadHeightDifferenceLine.isModified();		
	}

	public Point2D.Double getFemurHeadHeightDifferenceLineEndPoint() {
		return new Point2D.Double(femurHeadHeightDifferenceLine.getGraphicData()[2],
				femurHeadHeightDifferenceLine.getGraphicData()[3]);
	}

	/** Start of the height difference line, as getFemurHeadHeightDifferenceLineStartPoint. */
	public Point2D.Double getHeightLineStart() {
		return getFemurHeadHeightDifferenceLineStartPoint();
	}

	/** End of the height difference line, as getFemurHeadHeightDifferenceLineEndPoint. */
	public Point2D.Double getHeightLineEnd() {
		return getFemurHeadHeightDifferenceLineEndPoint();
	}

	/**
	 * Like the first head point, read from the start of its zero-degree line.
	 */
	public Point2D.Double getSecondFemurHeadPoint() {
		return new Point2D.Double(secondFemurHeadZeroDegreeLine.getGraphicData()[0],
				secondFemurHeadZeroDegreeLine.getGraphicData()[1]);
	}
	Point2D.Double getSecondFemurHeadZeroDegreeLineEndPoint() {
		return new Point2D.Double(secondFemurHeadZeroDegreeLine.getGraphicData()[2],
				secondFemurHeadZeroDegreeLine.getGraphicData()[3]);
	}

	
	/**
	 * Equal when the superclass fields match and the two part lists match regardless of order.
	 */
	@Override
	public boolean equals (Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof LateralPelvicTiltGraphicObject otherObject)) {
			return false;
		}
		return super.equals(obj) && subComponentsEquals(otherObject);	
	}

	/**
	 * Sizes must match, then each part here must equal some part in the other list. Parts are not
	 * paired one to one, so two equal parts here may both match the same part there.
	 */
	private boolean subComponentsEquals(LateralPelvicTiltGraphicObject otherObject) {
		if (subComponents.size() != otherObject.subComponents.size())
			return false;
		return subComponents.stream().allMatch(subComponent -> otherObject.subComponents.stream().anyMatch(subComponent::equals));
	}
		
	/**
	 * Adds each part's hash to the superclass hash, so the result does not depend on part order,
	 * in line with equals; int overflow wraps. AtomicInteger serves as a mutable total that the
	 * lambda can add to.
	 */
	@Override
	public int hashCode() {
		AtomicInteger result = new AtomicInteger(super.hashCode());
		subComponents.forEach(component -> result.addAndGet(component.hashCode()));		
		return result.get();
	}
	

	/**
	 * When the target is of this type, its parts are replaced by clones of this object's parts and
	 * its typed fields point into the new list. After that the superclass copies its own fields.
	 */
	@Override
	protected void copyFields(GraphicObject other) {
		if (other instanceof LateralPelvicTiltGraphicObject otherGraphicObject) {
			copySubComponents(otherGraphicObject);
		}
		super.copyFields(other);
	}

	private void copySubComponents(LateralPelvicTiltGraphicObject otherGraphicObject) {
		// The new list is filled in the same order as createSubComponents.
		otherGraphicObject.subComponents = new ArrayList<GraphicObject>();
		otherGraphicObject.firstFemurHeadZeroDegreeLine = (DistanceGraphicObject) firstFemurHeadZeroDegreeLine.clone();
		otherGraphicObject.subComponents.add(otherGraphicObject.firstFemurHeadZeroDegreeLine);
		otherGraphicObject.secondFemurHeadZeroDegreeLine = (DistanceGraphicObject) secondFemurHeadZeroDegreeLine.clone();
		otherGraphicObject.subComponents.add(otherGraphicObject.secondFemurHeadZeroDegreeLine);
		otherGraphicObject.femurHeadHeightDifferenceLine = (DistanceGraphicObject) femurHeadHeightDifferenceLine.clone();
		otherGraphicObject.subComponents.add(otherGraphicObject.femurHeadHeightDifferenceLine);
		otherGraphicObject.firstFemurHeadAngleDifferenceGrapicObject = (AngleGraphicObject) firstFemurHeadAngleDifferenceGrapicObject.clone();
		otherGraphicObject.subComponents.add(otherGraphicObject.firstFemurHeadAngleDifferenceGrapicObject);
		otherGraphicObject.secondFemurHeadAngleDifferenceGrapicObject = (AngleGraphicObject) secondFemurHeadAngleDifferenceGrapicObject.clone();
		otherGraphicObject.subComponents.add(otherGraphicObject.secondFemurHeadAngleDifferenceGrapicObject);
	}

	
	/**
	 * Writes the head points and the mode flag; the attribute names must match the ones read back
	 * in restoreUniqueXMLAttributes.
	 */
	@Override
	public void appendUniqueXMLAttributesToBuffer(StringBuilder buffer) {
		storeGraphicDataPoints(buffer);
		storeShowAngleInsteadOfLength(buffer);
	}

	private void storeGraphicDataPoints(StringBuilder buffer) {
		graphicObjectPersistenceService.storeGraphicDataPoints(buffer, graphicData,
				"LateralPelvicTiltGraphicDataPoints");
	}

	private void storeShowAngleInsteadOfLength(StringBuilder buffer) {
		graphicObjectPersistenceService.apppendXMLAttritbute(buffer, "LateralPelvicTiltShowAngleInsteadOfDistance",
				Boolean.toString(showAngleInsteadOfLength));
	}

	/** Same as restoreUniqueXMLAttributes. */
	public void readXml(Attributes atts) {
		restoreUniqueXMLAttributes(atts);
	}

	/**
	 * A null attribute set only logs a warning and leaves the object as it was. The flag is read
	 * before the parts are rebuilt because createSecondFemurHeadPoint runs calculateResult, which
	 * uses the flag to choose the visible parts.
	 */
	public void restoreUniqueXMLAttributes(Attributes atts) {
		if (atts == null) {
			LOGGER.warn(LOGGER_NAME_SUFFIX + LOG_MSG_ERROR_RESTORING_ATTRIBUTES_FROM_XML);
		} else {
			restoreGraphicDataPoints(atts);
			restoreShowAngleInsteadOfLength(atts);
			restoreComponents();
		}
	}

	/**
	 * If reading fails, the error is logged and the current graphicData is kept, which is all
	 * zeros for a new object. The parts are still rebuilt from that array.
	 */
	private void restoreGraphicDataPoints(Attributes atts) {
		Optional<double[]> restoredGraphicDataOptional = graphicObjectPersistenceService.restoreGraphicDataPoints(atts,
				"LateralPelvicTiltGraphicDataPoints",
				GraphicObjectType.LATERAL_PELVIC_TILT.getNumberOfPointsRequired() * 2);
		if (restoredGraphicDataOptional.isPresent()) {
			graphicData = restoredGraphicDataOptional.get();
		} else {
			LOGGER.error(LOGGER_NAME_SUFFIX + LOG_MSG_RESTORING_LATERAL_PELVIC_TILT_GRAPHIC_DATA_FAILED);
		}
	}
	
	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case; any other value gives
	 * false.
	 */
	private void restoreShowAngleInsteadOfLength(Attributes atts) {
		if (atts.getValue("LateralPelvicTiltShowAngleInsteadOfDistance") == null) {
			LOGGER.warn(LOGGER_NAME_SUFFIX + LOG_MSG_RESTORING_LATERAL_PELVIC_TILT_SHOW_ANGLE_INSTEAD_OF_DISTANCE_FAILED);
			showAngleInsteadOfLength = false;
		} else {
			String showAngleInsteadOfLengthString = atts.getValue("LateralPelvicTiltShowAngleInsteadOfDistance");
			showAngleInsteadOfLength = Boolean.parseBoolean(showAngleInsteadOfLengthString);
		}
	}
	
	/**
	 * First point before second: only the second call recomputes the derived lines.
	 */
	private void restoreComponents() {
		restoreFirstFemurHeadPoint();
		restoreSecondFemurHeadPoint();		
	}

	private void restoreSecondFemurHeadPoint() {
		Point2D.Double restoredSecondFemurHeadZeroDegreeLineStartPoint = new Point2D.Double(
				graphicData[GRAPHIC_DATA_START_INDEX_SECOND_FEMUR_HEAD_LINE],
				graphicData[GRAPHIC_DATA_START_INDEX_SECOND_FEMUR_HEAD_LINE + 1]);
		createSecondFemurHeadPoint(restoredSecondFemurHeadZeroDegreeLineStartPoint);
	}

	private void restoreFirstFemurHeadPoint() {
		Point2D.Double restoredFirstFemurHeadZeroDegreeLineStartPoint = new Point2D.Double(
				graphicData[GRAPHIC_DATA_START_INDEX_FIRST_FEMUR_HEAD_LINE],
				graphicData[GRAPHIC_DATA_START_INDEX_FIRST_FEMUR_HEAD_LINE + 1]);
		createFirstFemurHeadPoint(restoredFirstFemurHeadZeroDegreeLineStartPoint);
	}
	
	/**
	 * The height line points are logged only in length mode, the only mode in which that line is
	 * shown.
	 */
	private void logCoordinates() {
		annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(getFirstFemurHeadPoint(),
				DEBUG_HANDLER_CALL_SOURCE + "First Femur Head Point");
		annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(getSecondFemurHeadPoint(),
				DEBUG_HANDLER_CALL_SOURCE + "Second Femur Head Point");
		
		if (!showAngleInsteadOfLength) {
			annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(getFemurHeadHeightDifferenceLineStartPoint(),
				DEBUG_HANDLER_CALL_SOURCE + "Height difference line start point");
			annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(getFemurHeadHeightDifferenceLineEndPoint(),
					DEBUG_HANDLER_CALL_SOURCE + "Height difference line end point");
		}
	}
	
	/**
	 * Returns the height line's text in both modes, including when the angles are shown instead.
	 */
	@Override
	public String getClipboardText() {
		return femurHeadHeightDifferenceLine.getClipboardText();
	}
}
