/*
 * Models one leg's goniometry measurement as one composite annotation that owns its
 * sub-annotations: four user-placed landmarks (femur head circle, two knee tangents, subtalar
 * joint line) with their labels, plus lines, an angle and labels derived from them. Public setters
 * create or move the landmarks. showCalculatedResult, and any later move or resize, recomputes the
 * knee joint center and the derived objects through the geometry service. Each coordinate write
 * goes both to the component and to this object's graphicData array at fixed offsets. The
 * persistence service writes that array to XML, and on restore the components are rebuilt from it
 * and the results recomputed.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.internalpstate.debug.AnnotationObjectDebugHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.xml.sax.Attributes;

/**
 * GoniometryGraphicObject is a collection of components which are used to calculate the Mikulicz line and the mechanical tibio femoral angle of an
 * individual leg. The mutable components (femur head circle, distal femur condyle tangent, tibia intercondylar eminence tangent, subtalar joint line and
 * their labels) may be changed by the user, which triggers a recalculation of the results. The immutable components represent the calculated values.
 * The coordinates of the components are kept in the graphic data array of the GraphicObject class, from which the components are regenerated when
 * the object is restored.
 */
public class GoniometryGraphicObject extends GraphicObject {
	/**
	 * One logger serves every instance. Its messages are prefixed with LOGGER_NAME_SUFFIX so that
	 * lines from this class can be told apart in the shared goniometry log.
	 */
	private static final Logger LOGGER = LoggerFactory.getInstance("jx.dicom.pstate.goniometry");

	/**
	 * Prepended to the warning, debug and error messages below, as well as to the labels handed to
	 * the debug handler. For example, the knee-center failure is logged as
	 * "GoniometryGraphicObject: Knee joint center could not be calculated...".
	 */
	private static final String LOGGER_NAME_SUFFIX = GoniometryGraphicObject.class.getSimpleName() + ": ";

	private static final String LOG_MSG_ERROR_RESTORING_ATTRIBUTES_FROM_XML = "Goniometry annotation attributes could not be restored from xml";

	private static final String LOG_MSG_RESTORING_GONIOMETRY_GRAPHIC_DATA_FAILED = "Restoring goniometry annotation failed. Annotation will not be visible.";

	/**
	 * Enumeration defines indices to access the goniometry graphic data array
	 */
	private enum GraphicDataIndicesEnum {
		/**
		 * Each constant is the start index of one component's block in graphicData. Line-shaped
		 * components take four consecutive slots (x1, y1, x2, y2), so the blocks sit four apart.
		 * The angle block at 32 takes six slots (femur arm point, vertex, tibia arm point), which
		 * means graphicData needs at least 38 entries. If a block is moved or resized, every
		 * setter below and the restore methods must change with it, and previously stored XML will
		 * no longer map to the same components.
		 */
		GRAPHIC_DATA_START_INDEX_FEMUR_HEAD(0), GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT(4), GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT(8),
		GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT(12), GRAPHIC_DATA_START_INDEX_MIKULICZ_LINE(16),
		GRAPHIC_DATA_START_INDEX_FEMUR_AXIS_LINE(20), GRAPHIC_DATA_START_INDEX_TIBIA_AXIS_LINE(24),
		GRAPHIC_DATA_START_INDEX_PLUMB_LINE(28), GRAPHIC_DATA_START_INDEX_TIBIO_FEMORAL_ANGLE(32);

		private int index;

		private GraphicDataIndicesEnum(int index) {
			this.index = index;
		}

		int getIndex() {
			return index;
		}
	}

	// offset of the label to the corresponding object
	double femurHeadCircleLabelOffset = 450;
	double distalFemurCondyleTangentLabelOffset = 360;
	double tibiaIntercondylarEminenceTangentLabelOffset = 300;
	double subtalarJointLineLabelOffset = 300;
	/**
	 * Unlike the scalar offsets, this is a two-dimensional offset applied from the knee joint
	 * center. setIPointLabelPosition uses its y value as is, and uses its x value once or twice
	 * depending on which side the label is placed.
	 */
	Point2D.Double iPointLabelOffset = new Point2D.Double(100, 100);

	// mutable component objects, i.e. objects which may be changed by the user
	private Optional<CircleCenterGraphicObject> femurHeadCenterCircleOptional = Optional.empty();
	/**
	 * Each label is a separate TextObject paired with its landmark. It stays empty until the
	 * matching show...Label method runs, and after that it is placed in both components and
	 * paintableComponents.
	 */
	private Optional<TextObject> femurHeadCircleLabelOptional = Optional.empty();

	private Optional<DistanceGraphicObject> distalFemurCondyleTangentOptional = Optional.empty();
	private Optional<TextObject> distalFemurCondyleTangentLabelOptional = Optional.empty();

	private Optional<DistanceGraphicObject> tibiaIntercondylarEminenceTangentOptional = Optional.empty();
	private Optional<TextObject> tibiaIntercondylarEminenceTangentLabelOptional = Optional.empty();

	private Optional<DistanceGraphicObject> subtalarJointLineOptional = Optional.empty();
	private Optional<TextObject> subtalarJointLineLabelOptional = Optional.empty();

	// IMMUTABLE component objects; these objects represent results of the goniometry calculation
	private Optional<DistanceGraphicObject> mikuliczLineOptional = Optional.empty();

	// "helper" objects displaying the goniometry results calculations
	private Optional<DistanceGraphicObject> mechanicalFemurAxisLineOptional = Optional.empty();
	private Optional<DistanceGraphicObject> mechanicalTibiaAxisLineOptional = Optional.empty();
	private Optional<DistanceGraphicObject> plumblineThroughTibiaInterCondylarEminceTangentCenterOptional = Optional.empty();
	/**
	 * The angle's graphic data holds three points: the femur arm point at slots 0-1, the vertex at
	 * 2-3 and the tibia arm point at 4-5. These match the six-slot TIBIO_FEMORAL_ANGLE block in
	 * graphicData.
	 */
	private Optional<AngleGraphicObject> mechanicalTibioFemoralAngleGraphicObjectOptional = Optional.empty();

	/**
	 * Anchored at the knee joint center. It is not added to immutableComponents, so unlike the
	 * calculated lines it can be moved and resized. Hiding the results removes it only from
	 * paintableComponents.
	 */
	private Optional<TextObject> iPointLabelOptional = Optional.empty();

	// IMMUTABLE result object: text object which displays the calculated results
	private Optional<TextObject> calculatedResultLabelOptional = Optional.empty();

	/**
	 * Holds the calculated objects: the Mikulicz line, both axis lines, the plumb line, the angle
	 * and the result label. Resize hit tests skip them, and move and resize ignore them even when
	 * one is the hit component. Membership is tested with contains, so it depends on each
	 * component's equals.
	 */
	private ArrayList<PsAnnotationObject> immutableComponents = new ArrayList<>();
	/**
	 * The subset of components that is currently drawn. Hiding removes an object only from this
	 * list and leaves it in components. Several checks use membership here to mean "currently
	 * valid", such as the result strings, the clipboard text and the debug logging. List order is
	 * paint order.
	 */
	private ArrayList<PsAnnotationObject> paintableComponents = new ArrayList<>();
	/**
	 * Every sub-object ever created for this goniometry, whether shown or hidden. Hit tests,
	 * selection, the changing state, creation metadata, equals, hashCode and copyFields all
	 * iterate this list. Objects are only ever appended to it and never removed.
	 */
	private ArrayList<PsAnnotationObject> components = new ArrayList<>();

	// services
	private GoniometryGeometryService goniometryGeometryService;
	/**
	 * Built once in the constructor from the inherited flags and metadata current at that moment.
	 * The overridden setters further down forward later changes to image-relativity, creation
	 * date, version and creator name, so that components created afterwards receive them.
	 */
	private GoniometryComponentCreator goniometryComponentCreator;
	private GoniometryResultLabelService goniometryResultLabelService;
	private GoniometryPersistenceService goniometryPersistenceService;

	/**
	 * Obtained as a shared instance. When it is active, each move or resize dumps the coordinates
	 * of the landmarks and of the visible calculated lines through it.
	 */
	AnnotationObjectDebugHandler annotationObjectDebugHandler;

	// index of the leg initiating creation of the object
	int legIndex;
	// indicates, that the goniometry object details the outline of the right leg in the displayed image
	boolean isRightLeg = true;

	/**
	 * Set as a side effect by pointHitsAnnotation and pointHitsResizePoint, and cleared by
	 * deselection. move, resize, setSelected, setSelectedPoint, getSelectedPoint and
	 * setCurrentlyChanging all act on whatever this holds, so a hit test must run before them for
	 * the right component to be affected.
	 */
	private Optional<PsAnnotationObject> hitComponentOptional = Optional.empty();

	/**
	 * Constructor initilaizes new GraphicObject
	 *
	 * @param legIndex the index of the goniometry object
	 * @param goniometryGeometryService
	 * @param goniometryResultLabelService
	 * @param goniometryPersistenceService
	 */
	public GoniometryGraphicObject(int legIndex, GoniometryGeometryService goniometryGeometryService,
			GoniometryResultLabelService goniometryResultLabelService,
			GoniometryPersistenceService goniometryPersistenceService) {
		// The type is set before graphicData is sized from it, because the array length comes from
		// the GONIOMETRY type's required point count times two (one x and one y per point). The
		// array starts zero-filled, and slots are written as the components come into existence.
		setGraphicType(GraphicObjectType.GONIOMETRY);
		setGraphicData(new double[GraphicObjectType.GONIOMETRY
				.getNumberOfPointsRequired() * 2]);
		this.legIndex = legIndex;
		this.goniometryGeometryService = goniometryGeometryService;
		this.goniometryResultLabelService = goniometryResultLabelService;
		this.goniometryPersistenceService = goniometryPersistenceService;

		// The creator receives the inherited flags and metadata as they are at construction time,
		// so every component it creates starts with the same coordinate mode and creation data as
		// this composite.
		goniometryComponentCreator = new GoniometryComponentCreator(isImageRelative(), canDisplayRelative, isClosed(),
				canFilled, filled, getCreationVersion(), getCreatorsName(), getCreationDate(),
				goniometryResultLabelService);

		annotationObjectDebugHandler = AnnotationObjectDebugHandler.getInstance();
	}

	/**
	 * defines the leg, which is represented by the goniometry object
	 * 
	 * @param isRightLeg true if object represents the outline of the right leg
	 */
	public void setRightLeg(boolean isRightLeg) {
		// Only affects where setResultLabelPosition places the result label: near the left edge of
		// the viewport when true, near the right edge when false. It is also persisted and
		// restored as an XML attribute. The default is true.
		this.isRightLeg = isRightLeg;
	}

	/**
	 * The new offsets are used only the next time a label is positioned, that is on creation or on
	 * a recalculation after a move or resize; labels already placed stay where they are. The
	 * Point2D argument is stored as given. All five values are written to XML by
	 * appendUniqueXMLAttributesToBuffer.
	 */
	public void setLabelOffsets(double femurHeadCircleLabelOffset, double distalFemurCondyleTangentLabelOffset,
			double tibiaIntercondylarEminenceTangentLabelOffset, double subtalarJointLineLabelOffset,
			Point2D.Double iPointLabelOffset) {
		this.femurHeadCircleLabelOffset = femurHeadCircleLabelOffset;
		this.distalFemurCondyleTangentLabelOffset = distalFemurCondyleTangentLabelOffset;
		this.tibiaIntercondylarEminenceTangentLabelOffset = tibiaIntercondylarEminenceTangentLabelOffset;
		this.subtalarJointLineLabelOffset = subtalarJointLineLabelOffset;
		this.iPointLabelOffset = iPointLabelOffset;
	}

	/**
	 * Method determines, that one of the several components of the goniometry object was hit by the mouse. The hit component is stored in
	 * hitComponentOptional.
	 */
	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy) {
		// Tests components, including hidden and calculated ones. A TextObject hit on its anchor
		// point or on its connecting line is discarded, so only a hit on the text itself counts
		// for a label. Whatever is found (or empty) replaces hitComponentOptional, which is why
		// move and setSelected must follow this call.
		hitComponentOptional = components.stream()
				.filter(component -> component.pointHitsAnnotation(absPointx, absPointy))
				.filter(hitcomponent -> !textObjectAnchorPointOrLineHit(hitcomponent, absPointx, absPointy))
				.findAny();
		return hitComponentOptional.isPresent();
	}

	/**
	 * Method determines, that one of the several components of the goniometry object was hit by the mouse to initiate a resize action and returns index of the hit point of the hit object
	 */
	@Override
	public int pointHitsResizePoint(double absPointx, double absPointy) {
		// Calculated components and label anchor points or lines are filtered out, so only mutable
		// landmarks and label text boxes can start a resize. The component's own point index is
		// returned, computed a second time for the found component, and -1 means nothing resizable
		// was hit. A miss leaves hitComponentOptional as it was.
		Optional<PsAnnotationObject> hitComponentForResize = components.stream()
				.filter(component -> component.pointHitsResizePoint(absPointx, absPointy) != -1)
				.filter(hitcomponent -> !isImmutableComponent(hitcomponent))
				.filter(mutableComponent -> !textObjectAnchorPointOrLineHit(mutableComponent, absPointx, absPointy))
				.findAny();
		if (hitComponentForResize.isPresent()) {
			hitComponentOptional = Optional.of(hitComponentForResize.get());
			return hitComponentForResize.get()
					.pointHitsResizePoint(absPointx, absPointy);
		} else {
			return -1;
		}
	}

	/**
	 * Uses List.contains, so the result depends on the components' equals. This matters for clones
	 * from copyFields, whose immutableComponents list holds the cloned objects.
	 */
	private boolean isImmutableComponent(PsAnnotationObject component) {
		return immutableComponents.contains(component);
	}

	/**
	 * True only for a TextObject whose anchor point or anchor connecting line is under the
	 * pointer. Any other type of component always yields false, so that component stays eligible
	 * in the hit filters above.
	 */
	private boolean textObjectAnchorPointOrLineHit(PsAnnotationObject component, double absPointx, double absPointy) {
		return (component instanceof TextObject) &&
				(textObjectAnchorPointHit((TextObject) component, absPointx, absPointy) ||
						textObjectAnchorPointLineHit((TextObject) component, absPointx, absPointy));
	}

	/**
	 * check if pointer hits anchor point of text object
	 */
	private boolean textObjectAnchorPointHit(TextObject textObject, double absPointx, double absPointy) {
		// A TextObject's resize point is its anchor point. Any index other than -1 therefore means
		// the pointer is on the anchor.
		return -1 != textObject.pointHitsResizePoint(absPointx, absPointy);
	}

	/**
	 * check if pointer hits line, which connects textbox with the anchor point
	 */
	private boolean textObjectAnchorPointLineHit(TextObject textObject, double absPointx, double absPointy) {
		return textObject.pointHitsAnchorPointLine(absPointx, absPointy);
	}

	/**
	 * Moves currently hit component when mouse is dragged
	 */
	@Override
	public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		// Without a prior hit there is nothing to move. A hit on a calculated component is also
		// ignored, so dragging the Mikulicz line or the angle does nothing. The composite itself
		// never moves as a whole.
		if (!hitComponentOptional.isPresent()) {
			// no move required if no mutuable component was hit
			return;
		}
		PsAnnotationObject hitcomponent = hitComponentOptional.get();
		// Only mutable components pass this check. After the component has moved itself, its new
		// coordinates are copied back into graphicData and the results recomputed.
		if (!isImmutableComponent(hitComponentOptional.get())) {
			// forward the move request to the hit mutable component
			hitcomponent.move(startPosition, currentPosition, zoomValues, pixelDataState);
			updateComponentsAfterMoveOrResize(hitcomponent);
		}
	}

	/**
	 * Resizes currently hit component when mouse is dragged. resizing of the whole goniometry object is not implemented at the moment.
	 */
	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		if (!hitComponentOptional.isPresent()) {
			// no resize required if no mutuable component was hit
			return;
		}
		PsAnnotationObject hitcomponent = hitComponentOptional.get();
		if (!isImmutableComponent(hitComponentOptional.get())) {
			// forward the resize request to the hit mutable component which resizes the component
			hitcomponent.resize(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState);
			updateComponentsAfterMoveOrResize(hitcomponent);
		}
	}

	/**
	 * Called after each move or resize of a mutable component, so it runs on every drag event. Its
	 * order matters: graphicData is refreshed first, then the results are recalculated from the
	 * component coordinates, then labels are realigned to the new geometry.
	 */
	private void updateComponentsAfterMoveOrResize(PsAnnotationObject hitcomponent) {
		synchronizeMutableCompoentsGraphicData();
		// mutable object modified, trigger recalculation of results
		if (creationFinished) {
			calculateResult();
			// When the user drags a label, the labels are not realigned. Otherwise
			// updateLabelPositions would move the dragged label's anchor straight back to its
			// landmark.
			if (!(hitcomponent instanceof TextObject)) {
				updateLabelPositions();
			}
		}
		if (annotationObjectDebugHandler.isActive()) {
			logComponentCoordinatesViaDebugHandler();
		}
	}

	/**
	 * Copies the four coordinates of each existing landmark from the component into its block in
	 * graphicData. This is needed because component.move and component.resize change only the
	 * component's own data, while persistence reads graphicData. Calculated objects need no
	 * copying here, because their setters already write both places.
	 */
	private void synchronizeMutableCompoentsGraphicData() {
		if (femurHeadCenterCircleOptional.isPresent()) {
			CircleCenterGraphicObject femurHeadCenterCircle = femurHeadCenterCircleOptional.get();
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getIndex()] = femurHeadCenterCircle
					.getGraphicData()[0];
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getIndex() + 1] = femurHeadCenterCircle
					.getGraphicData()[1];
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getIndex() + 2] = femurHeadCenterCircle
					.getGraphicData()[2];
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getIndex() + 3] = femurHeadCenterCircle
					.getGraphicData()[3];
		}
		if (distalFemurCondyleTangentOptional.isPresent()) {
			DistanceGraphicObject distalFemurCondyleTangent = distalFemurCondyleTangentOptional.get();
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT
					.getIndex()] = distalFemurCondyleTangent.getGraphicData()[0];
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT
					.getIndex() + 1] = distalFemurCondyleTangent.getGraphicData()[1];
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT
					.getIndex() + 2] = distalFemurCondyleTangent.getGraphicData()[2];
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT
					.getIndex() + 3] = distalFemurCondyleTangent.getGraphicData()[3];
		}
		if (tibiaIntercondylarEminenceTangentOptional.isPresent()) {
			DistanceGraphicObject tibiaIntercondylarEminenceTangent = tibiaIntercondylarEminenceTangentOptional.get();
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT
					.getIndex()] = tibiaIntercondylarEminenceTangent.getGraphicData()[0];
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT
					.getIndex() + 1] = tibiaIntercondylarEminenceTangent.getGraphicData()[1];
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT
					.getIndex() + 2] = tibiaIntercondylarEminenceTangent.getGraphicData()[2];
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT
					.getIndex() + 3] = tibiaIntercondylarEminenceTangent.getGraphicData()[3];
		}
		if (subtalarJointLineOptional.isPresent()) {
			DistanceGraphicObject subtalarJointLine = subtalarJointLineOptional.get();
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT
					.getIndex()] = subtalarJointLine.getGraphicData()[0];
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT
					.getIndex() + 1] = subtalarJointLine.getGraphicData()[1];
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT
					.getIndex() + 2] = subtalarJointLine.getGraphicData()[2];
			graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT
					.getIndex() + 3] = subtalarJointLine.getGraphicData()[3];
		}
	}

	/**
	 * Re-anchors each label that exists to the current geometry of its landmark. Labels of the two
	 * tangents also need the femur head center, which decides which end of the line the label
	 * attaches to. The text box offset chosen by the user is kept by saving the text-to-anchor
	 * distances before repositioning and reapplying them afterwards.
	 */
	private void updateLabelPositions() {
		if (femurHeadCircleLabelOptional.isPresent() && femurHeadCenterCircleOptional.isPresent()) {
			CircleCenterGraphicObject femurHeadCenterCircle = femurHeadCenterCircleOptional.get();
			TextObject femurHeadCircleLabel = femurHeadCircleLabelOptional.get();
			// The distances are saved before setFemurHeadCircleLabelPosition replaces the anchor
			// and text position, and then reapplied relative to the new anchor. The net effect is
			// that the label's text box keeps its offset from the anchor while the anchor follows
			// the circle center.
			HashMap<String, Double> storedDistanceLabelTextToAnchorPoint = storeDistanceTextToAnchorPoint(
					femurHeadCircleLabel);
			setFemurHeadCircleLabelPosition(femurHeadCircleLabel, getFemurHeadCircleCenter(femurHeadCenterCircle),
					getFemurHeadCircleLinePointPosition(femurHeadCenterCircle));
			restoreDistanceTextToAnchorPoint(storedDistanceLabelTextToAnchorPoint, femurHeadCircleLabel);
		}
		if (distalFemurCondyleTangentLabelOptional.isPresent() && distalFemurCondyleTangentOptional.isPresent()
				&& femurHeadCenterCircleOptional.isPresent()) {
			DistanceGraphicObject distalFemurCondyleTangent = distalFemurCondyleTangentOptional.get();
			TextObject distalFemurCondyleTangentLabel = distalFemurCondyleTangentLabelOptional.get();
			CircleCenterGraphicObject femurHeadCenterCircle = femurHeadCenterCircleOptional.get();
			HashMap<String, Double> storedDistanceLabelTextToAnchorPoint = storeDistanceTextToAnchorPoint(
					distalFemurCondyleTangentLabel);
			setDistalFemurCondyleTangentLabelPosition(distalFemurCondyleTangentLabel, getDistalFemurCondyleTangentStartPoint(
					distalFemurCondyleTangent), getDistalFemurCondyleTangentEndPoint(
							distalFemurCondyleTangent), getFemurHeadCircleCenter(femurHeadCenterCircle));
			restoreDistanceTextToAnchorPoint(storedDistanceLabelTextToAnchorPoint, distalFemurCondyleTangentLabel);
		}
		if (tibiaIntercondylarEminenceTangentLabelOptional.isPresent()
				&& tibiaIntercondylarEminenceTangentOptional.isPresent() && femurHeadCenterCircleOptional.isPresent()) {
			DistanceGraphicObject tibiaIntercondylarEminenceTangent = tibiaIntercondylarEminenceTangentOptional.get();
			CircleCenterGraphicObject femurHeadCenterCircle = femurHeadCenterCircleOptional.get();
			TextObject tibiaIntercondylarEminenceTangentLabel = tibiaIntercondylarEminenceTangentLabelOptional.get();
			HashMap<String, Double> storedDistanceLabelTextToAnchorPoint = storeDistanceTextToAnchorPoint(
					tibiaIntercondylarEminenceTangentLabel);
			setTibiaIntercondylarEminenceTangentLabelPosition(tibiaIntercondylarEminenceTangentLabel,
					getTibiaIntercondylarEminenceTangentStartPoint(tibiaIntercondylarEminenceTangent), getTibiaIntercondylarEminenceTangentEndPoint(
							tibiaIntercondylarEminenceTangent),
					getFemurHeadCircleCenter(femurHeadCenterCircle));
			restoreDistanceTextToAnchorPoint(storedDistanceLabelTextToAnchorPoint,
					tibiaIntercondylarEminenceTangentLabel);
		}
		if (subtalarJointLineLabelOptional.isPresent() && subtalarJointLineOptional.isPresent()) {
			DistanceGraphicObject subtalarJointLine = subtalarJointLineOptional.get();
			TextObject subtalarJointLineLabel = subtalarJointLineLabelOptional.get();
			// The subtalar label is anchored at the midpoint of its line, so the center is
			// recomputed from the current end points before repositioning.
			Point2D.Double subtalarJointLineCenter = goniometryGeometryService.calculateLineCenter(
					getSubtalarJointLineStartPoint(subtalarJointLine), getSubtalarJointLineEndPoint(
							subtalarJointLine));
			HashMap<String, Double> storedDistanceLabelTextToAnchorPoint = storeDistanceTextToAnchorPoint(
					subtalarJointLineLabel);
			setSubtalarJointLineLabelPosition(subtalarJointLineLabel, subtalarJointLine, subtalarJointLineCenter);
			restoreDistanceTextToAnchorPoint(storedDistanceLabelTextToAnchorPoint, subtalarJointLineLabel);
		}
		// The I-point label is realigned only while it is visible and only when a knee center can
		// be computed from the two tangents. If the intersection fails, the label keeps its old
		// place; calculateResult will already have hidden it in that case.
		if (iPointLabelOptional.isPresent() && paintableComponents.contains(iPointLabelOptional.get())
				&& femurHeadCenterCircleOptional.isPresent() && distalFemurCondyleTangentOptional.isPresent()
				&& tibiaIntercondylarEminenceTangentOptional.isPresent()) {
			TextObject iPointLabel = iPointLabelOptional.get();
			CircleCenterGraphicObject femurHeadCenterCircle = femurHeadCenterCircleOptional.get();
			Optional<Point2D.Double> kneeJointCenter = getKneeJointCenter(
					distalFemurCondyleTangentOptional.get(), tibiaIntercondylarEminenceTangentOptional.get());
			if (kneeJointCenter.isPresent()) {
				HashMap<String, Double> storedDistanceLabelTextToAnchorPoint = storeDistanceTextToAnchorPoint(
						iPointLabel);
				updateIPointLabel(iPointLabel, kneeJointCenter.get(), getFemurHeadCircleCenter(femurHeadCenterCircle));
				restoreDistanceTextToAnchorPoint(storedDistanceLabelTextToAnchorPoint, iPointLabel);
			}
		}
	}

	/**
	 * Reverses storeDistanceTextToAnchorPoint. Each bounding-box corner is set to the new anchor
	 * minus the stored distance. Example: stored BRHC_x = -40 and a new anchor x of 500 give a
	 * BRHC x of 540. The parameter is named femurHeadCircleLabel, but it is used for every label.
	 */
	@SuppressWarnings("boxing")
	void restoreDistanceTextToAnchorPoint(HashMap<String, Double> storedDistanceLabelTextToAnchorPoint,
			TextObject femurHeadCircleLabel) {
		Double oldBRHCX = storedDistanceLabelTextToAnchorPoint.get("BRHC_x");
		Double oldBRHCY = storedDistanceLabelTextToAnchorPoint.get("BRHC_y");
		Double oldTLHCX = storedDistanceLabelTextToAnchorPoint.get("TLHC_x");
		Double oldTLHCY = storedDistanceLabelTextToAnchorPoint.get("TLHC_y");
		// If any stored distance is NaN, the positions computed by the set...LabelPosition call
		// are kept instead of being overwritten with NaN corners.
		if (Double.isNaN(oldBRHCX) || Double.isNaN(oldBRHCY) || Double.isNaN(oldTLHCX) || Double.isNaN(oldTLHCY)) {
			LOGGER.debug("Label text position could not be restored because old bounding box values were invalid (nan)."
					+ "Default values were used instead.");
			return;
		}
		// Only the bounding box changes here. The anchor point has already been set by the caller,
		// so the text box moves rigidly with it.
		femurHeadCircleLabel.setBoundingBoxBRHCx(femurHeadCircleLabel
				.getAnchorPointX() - storedDistanceLabelTextToAnchorPoint.get("BRHC_x"));
		femurHeadCircleLabel.setBoundingBoxBRHCy(femurHeadCircleLabel
				.getAnchorPointY() - storedDistanceLabelTextToAnchorPoint.get("BRHC_y"));
		femurHeadCircleLabel.setBoundingBoxTLHCx(femurHeadCircleLabel
				.getAnchorPointX() - storedDistanceLabelTextToAnchorPoint.get("TLHC_x"));
		femurHeadCircleLabel.setBoundingBoxTLHCy(femurHeadCircleLabel
				.getAnchorPointY() - storedDistanceLabelTextToAnchorPoint.get("TLHC_y"));
	}

	/**
	 * Save position of label relative to corresponding circle/line/point to maintain the relative update position of labels at zooming & re-positioning components
	 */
	@SuppressWarnings("boxing")
	HashMap<String, Double> storeDistanceTextToAnchorPoint(TextObject femurHeadCircleLabel) {
		// Records the anchor minus each corner of the text bounding box under the keys BRHC_x/y
		// and TLHC_x/y. Example: anchor (500, 300) with TLHC (380, 260) stores TLHC_x = 120 and
		// TLHC_y = 40. The map is read back only by restoreDistanceTextToAnchorPoint, with the
		// same key names.
		HashMap<String, Double> distanceLabelTextToAnchorPoint = new HashMap<>();
		distanceLabelTextToAnchorPoint.put("BRHC_x", femurHeadCircleLabel.getAnchorPointX() - femurHeadCircleLabel
				.getBoundingBoxBRHCx());
		distanceLabelTextToAnchorPoint.put("BRHC_y", femurHeadCircleLabel.getAnchorPointY() - femurHeadCircleLabel
				.getBoundingBoxBRHCy());
		distanceLabelTextToAnchorPoint.put("TLHC_x", femurHeadCircleLabel.getAnchorPointX() - femurHeadCircleLabel
				.getBoundingBoxTLHCx());
		distanceLabelTextToAnchorPoint.put("TLHC_y", femurHeadCircleLabel.getAnchorPointY() - femurHeadCircleLabel
				.getBoundingBoxTLHCy());
		return distanceLabelTextToAnchorPoint;
	}

	// sets the selection state of the goniometry object and of its hit component
	@Override
	public void setSelected(boolean selected) {
		// The composite's own state is set first. On selection, any component still selected is
		// cleared first, so that at most the hit component ends up selected among the components.
		super.setSelected(selected);
		if (selected) {
			// any previously selected component must be deselected
			components.stream()
					.filter(PsAnnotationObject::isSelected)
					.forEach(previousSelectedComponent -> previousSelectedComponent.setSelected(false));
			// after this method "super.setSelected(selected)" already set the goniometry object into selected state
			// if now a mutuable component was hit, we must reflect this in the visual state of the goniometry object by
			// setting the hit mutable component into selected state
			hitComponentOptional.ifPresent(selectedComponent -> selectedComponent.setSelected(true));
		} else {
			// deselect all components if goniometry was deselected
			components.stream().filter(PsAnnotationObject::isSelected).forEach(
					selectedComponent -> selectedComponent.setSelected(false));
			// Forgetting the hit component after deselection ensures that a later move, resize or
			// setSelectedPoint cannot act on a stale component without a new hit test.
			hitComponentOptional = Optional.empty();
		}
	}

	@Override
	public void setSelectedPoint(int selectedPoint) {
		// Forwards only to the hit component, and only while it is selected. In every other case
		// the call has no effect; notably, the composite's inherited selected point is not set.
		if (hitComponentOptional.isPresent() && hitComponentOptional.get().isSelected()) {
			hitComponentOptional.get().setSelectedPoint(selectedPoint);
		}
	}

	@Override
	public int getSelectedPoint() {
		// Reports the hit component's point while that component is selected. Otherwise the
		// composite's inherited value is returned.
		if (hitComponentOptional.isPresent() && hitComponentOptional.get().isSelected()) {
			return hitComponentOptional.get().getSelectedPoint();
		} else {
			return super.getSelectedPoint();
		}
	}

	@Override
	public void setCreationFinished() {
		// Every GraphicObject component is finished before the composite flag is set. Components
		// that are not GraphicObjects, such as the labels, are skipped. Once the composite flag is
		// set, move and resize start triggering recalculation.
		components.forEach(component -> {
			if (component instanceof GraphicObject) {
				((GraphicObject) component).setCreationFinished();
			}
		});
		super.setCreationFinished();
	}

	@Override
	public void setCurrentlyChanging(boolean currentlyChanging) {
		// Starting a change marks only the hit component. Ending a change clears every component,
		// so that no component is left in changing state even if the hit component was replaced
		// between the two calls.
		super.setCurrentlyChanging(currentlyChanging);
		if (currentlyChanging) {
			// only currently hit mutuable object must perform some changing
			hitComponentOptional.ifPresent(selected -> selected.setCurrentlyChanging(currentlyChanging));
		} else {
			// inform all components to stop any "changing"
			components.forEach(component -> component.setCurrentlyChanging(currentlyChanging));
		}
	}

	/**
	 * Method is cascaded to all components
	 */
	@Override
	public void isModified() {
		// Despite its name, this call is used as a modification notification. It is cascaded to
		// every GraphicObject component so that the persistence side can detect changes in the
		// sub-objects too.
		super.isModified();
		components.forEach(component -> {
			if (component instanceof GraphicObject) {
				((GraphicObject) component).isModified();
			}
		});
	}

	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC,
			DicomImage dimg, boolean isPrinting) {
		// Once a result label exists, painting goes through the path that refreshes the result
		// text and position before drawing it. Before that, the visible components are simply
		// drawn in list order.
		if (calculatedResultLabelOptional.isPresent()) {
			paintComponentsAndUpdateResultLabelValues(calculatedResultLabelOptional.get(), g, panelSize, imgTLHC,
					imgBRHC, dimg, isPrinting);
		} else {
			paintableComponents.forEach(component -> {
				component.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
			});
		}
	}

	/**
	 * to handle result changes or result text length changes the result label must be paintet after the other components
	 */
	private void paintComponentsAndUpdateResultLabelValues(TextObject resultLabel, Graphics g, Dimension panelSize,
			Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting) {
		// The result label is taken out so that it is drawn last, on top of the other components,
		// and after its text and width are current. It is re-added at the end of the list, so it
		// is always painted on this path even if it was absent from the list before.
		paintableComponents.remove(resultLabel);
		paintableComponents.forEach(component -> component.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg,
				isPrinting));
		// The text is updated before setResultLabelPosition, because the position on the
		// right-hand side depends on the width of the new text.
		updateResultLabelValues();
		setResultLabelPosition(g, resultLabel, imgTLHC, imgBRHC, dimg);
		resultLabel.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		paintableComponents.add(resultLabel);
	}

	private void setResultLabelPosition(Graphics g, TextObject resultLabel, Point2D.Double imgTLHC,
			Point2D.Double imgBRHC, DicomImage dimg) {
		// A zero text width means that the label has not yet been measured by a normal render. The
		// width is then measured from the current Graphics font. Without this step, the left-leg
		// position would ignore the text width.
		if (BigDecimal
				.valueOf(resultLabel
						.getTextDimension()
						.getWidth())
				.compareTo(BigDecimal.ZERO) == 0) {
			// if result label width could not be determinded by regular rendering procedure we have to deterine and update it here
			FontMetrics fm = ((Graphics2D) g).getFontMetrics(g.getFont());
			resultLabel.updateTextWidth(fm);
		}
		// place the label near the upper left or right side of the displayed image, depending on the leg
		double viewportHeight = Math.abs(imgTLHC.getY() - imgBRHC.getY());
		// The label sits one fifth of the way down from the top edge given by imgTLHC. Example:
		// TLHC y = 0 and BRHC y = 1000 give a label y of 200.
		double resultLabelPositionY = imgTLHC.getY() + viewportHeight / 5.0;
		// For the right leg the label goes 50 in from the left edge. For the left leg it is
		// right-aligned 50 in from the right edge, with the text width scaled by the image zoom.
		// Example: BRHC x = 1000, width 120, zoom 2 gives 1000 - (240 + 50) = 710.
		double resultLabelPositionX = isRightLeg ? imgTLHC.getX() + 50.0
				: imgBRHC.getX() - (resultLabel.getTextDimension().getWidth() * dimg.getZoomValues().getZoomX() + 50.0);
		GraphicObjectUtilities.setTextAccessoryParameters(resultLabel, resultLabelPositionX, resultLabelPositionY,
				resultLabel.getText());
	}

	/**
	 * sets first or new center of the femur head
	 */
	public void setFemurHeadCenter(Point2D.Double point) {
		// The first call creates the circle with the center and line point both set to the clicked
		// point, which gives a zero-size circle until setFemurHeadCirclePointPosition supplies the
		// second point. Later calls only move the center and leave the line point untouched.
		if (!femurHeadCenterCircleOptional.isPresent()) {
			createFemurHeadCenterGraphicObject(point, point);
		} else {
			setNewFemurHeadCenter(point);
		}
	}

	/**
	 * Creates the initial femur head circle graphic object
	 */
	private void createFemurHeadCenterGraphicObject(Point2D.Double startPoint, Point2D.Double endPoint) {
		// The creator builds the component, and the setters then write both points into the
		// component and into the FEMUR_HEAD block of graphicData. The component is added to both
		// lists but not to immutableComponents, so it stays movable and resizable.
		CircleCenterGraphicObject femurHeadCenterCircleGraphicObject = goniometryComponentCreator
				.createFemurHeadCenterGraphicObject(startPoint, endPoint);
		setFemurHeadCircleCenter(femurHeadCenterCircleGraphicObject, startPoint);
		setFemurHeadCircleLinePointPosition(femurHeadCenterCircleGraphicObject, endPoint);
		femurHeadCenterCircleOptional = Optional.of(femurHeadCenterCircleGraphicObject);
		paintableComponents.add(femurHeadCenterCircleGraphicObject);
		components.add(femurHeadCenterCircleGraphicObject);
	}

	/**
	 * Sets new center of the femur head circle
	 */
	private void setNewFemurHeadCenter(Point2D.Double point) {
		// Moves only the center. The line point, and with it the drawn size, stays where it was.
		if (femurHeadCenterCircleOptional.isPresent()) {
			CircleCenterGraphicObject femurHeadCenterCircle = femurHeadCenterCircleOptional.get();
			setFemurHeadCircleCenter(femurHeadCenterCircle, point);
			// inform component about modification to allow persistence service identify and store modification
			femurHeadCenterCircle.isModified();
		}
	}

	/**
	 * sets the line point of the femur head circle in rubber band creation mode
	 */
	public void setFemurHeadCirclePointPosition(Point2D.Double point) {
		// Does nothing until setFemurHeadCenter has created the circle. This is the rubber-band
		// step that follows the pointer while the circle is being drawn.
		if (femurHeadCenterCircleOptional.isPresent()) {
			CircleCenterGraphicObject femurHeadCenterCircle = femurHeadCenterCircleOptional.get();
			setFemurHeadCircleLinePointPosition(femurHeadCenterCircle, point);
			// inform component about modification to allow persistence service identify and store modification
			femurHeadCenterCircle.isModified();
		}
	}

	/**
	 * Shows label text on the femur head circle graphic object.
	 */
	public void showFemurHeadCircleLabel() {
		// Creates the label the first time. After that, it only puts the existing label back into
		// paintableComponents and does not reposition it; realignment happens in
		// updateLabelPositions.
		if (!femurHeadCenterCircleOptional.isPresent()) {
			return;
		}
		CircleCenterGraphicObject femurHeadCenterCircle = femurHeadCenterCircleOptional.get();
		//set position of the label
		if (!femurHeadCircleLabelOptional.isPresent()) {
			createFemurHeadCircleLabel(getFemurHeadCircleCenter(femurHeadCenterCircleOptional.get()),
					getFemurHeadCircleLinePointPosition(femurHeadCenterCircle));
		} else if (!paintableComponents.contains(femurHeadCircleLabelOptional.get())) {
			paintableComponents.add(femurHeadCircleLabelOptional.get());
		}
	}

	private void createFemurHeadCircleLabel(Point2D.Double femurHeadCircleCenter,
			Point2D.Double femurHeadCircleLinePointPosition) {
		if (!femurHeadCenterCircleOptional.isPresent()) {
			return;
		}
		// The label text is the configured femur head label with legIndex appended. The anchor
		// passed to the creator is replaced right away by setFemurHeadCircleLabelPosition.
		TextObject femurHeadCircleLabel = goniometryComponentCreator
				.createComponentLabel(femurHeadCircleCenter, GoniometryConfiguration.femurHeadCircleLabel + legIndex);
		setFemurHeadCircleLabelPosition(femurHeadCircleLabel, femurHeadCircleCenter, femurHeadCircleLinePointPosition);
		femurHeadCircleLabelOptional = Optional.of(femurHeadCircleLabel);
		paintableComponents.add(femurHeadCircleLabelOptional.get());
		components.add(femurHeadCircleLabelOptional.get());
	}

	@SuppressWarnings("boxing")
	private void setFemurHeadCircleLabelPosition(TextObject femurHeadCircleLabel, Point2D.Double femurHeadCircleCenter,
			Point2D.Double femurHeadCircleLinePointPosition) {
		// The anchor is the circle center. The text is moved left of it by the horizontal
		// center-to-line-point distance plus femurHeadCircleLabelOffset. Example: center x 500,
		// line point x 600 and the default offset 450 put the text at x = 500 - 100 - 450 = -50,
		// level with the center.
		femurHeadCircleLabel.setAnchorPointX(femurHeadCircleCenter.getX());
		femurHeadCircleLabel.setAnchorPointY(femurHeadCircleCenter.getY());
		double diameter = Math.abs(femurHeadCircleCenter.getX() - femurHeadCircleLinePointPosition.getX());
		double labelTextXPosition = femurHeadCircleCenter.getX() - diameter - (femurHeadCircleLabelOffset);
		double labelTextYPosition = femurHeadCircleCenter.getY();
		GraphicObjectUtilities.setTextAccessoryParameters(femurHeadCircleLabel, labelTextXPosition, labelTextYPosition,
				GoniometryConfiguration.femurHeadCircleLabel + legIndex);
	}

	/**
	 * Sets the start point of the distal femur tangent line in single click creation mode
	 */
	public void setDistalFemurCondyleTangentStartPoint(Point2D.Double point) {
		// The first call creates a zero-length tangent at the clicked point. Later calls move only
		// its start point, and setDistalFemurCondyleTangentEndPoint drags the other end.
		if (!distalFemurCondyleTangentOptional.isPresent()) {
			createDistalFemurCondyleTangentGraphicObject(point, point);
		} else {
			setNewDistalFemurCondyleTangentStartPoint(point);
		}
	}

	/**
	 * Creates the initial distal femur condyle tangent graphic object
	 */
	private void createDistalFemurCondyleTangentGraphicObject(Point2D.Double startPoint, Point2D.Double endPoint) {
		// Both points are written through the setters so that the FEMUR_TANGENT block of
		// graphicData matches the new component from the start.
		DistanceGraphicObject distalFemurCondyleTangentGraphicObject = goniometryComponentCreator
				.createDistalFemurCondyleTangentGraphicObject(startPoint, endPoint);
		setDistalFemurCondyleTangentStartPoint(distalFemurCondyleTangentGraphicObject, startPoint);
		setDistalFemurCondyleTangentEndPoint(distalFemurCondyleTangentGraphicObject, endPoint);
		distalFemurCondyleTangentOptional = Optional.of(distalFemurCondyleTangentGraphicObject);
		paintableComponents.add(distalFemurCondyleTangentGraphicObject);
		components.add(distalFemurCondyleTangentGraphicObject);
	}

	/**
	 * sets a new start point of the existing distal femur tangent
	 */
	private void setNewDistalFemurCondyleTangentStartPoint(Point2D.Double point) {
		if (distalFemurCondyleTangentOptional.isPresent()) {
			DistanceGraphicObject distalFemurCondyleTangent = distalFemurCondyleTangentOptional.get();
			setDistalFemurCondyleTangentStartPoint(distalFemurCondyleTangent, point);
			// inform component about modification to allow persistence service identify and store modification
			distalFemurCondyleTangent.isModified();
		}
	}

	/**
	 * Sets the end point of the distal femur tangent line in rubber band creation mode
	 */
	public void setDistalFemurCondyleTangentEndPoint(Point2D.Double point) {
		// Has no effect before the start point has created the tangent.
		if (distalFemurCondyleTangentOptional.isPresent()) {
			DistanceGraphicObject distalFemurCondyleTangent = distalFemurCondyleTangentOptional.get();
			setDistalFemurCondyleTangentEndPoint(distalFemurCondyleTangent, point);
			// inform component about modification to allow persistence service identify and store modification
			distalFemurCondyleTangent.isModified();
		}
	}

	/**
	 * Sets label on the distal femur condyle tangent
	 */
	public void showDistalFemurCondyleTangentLabel() {
		// Needs the femur head circle as well as the tangent, because the label attaches to
		// whichever end of the tangent lies nearer the femur head center in x. Without the circle,
		// nothing is created or shown.
		if (!distalFemurCondyleTangentOptional.isPresent() || !femurHeadCenterCircleOptional.isPresent()) {
			return;
		}
		DistanceGraphicObject distalFemurCondyleTangent = distalFemurCondyleTangentOptional.get();
		CircleCenterGraphicObject femurHeadCenterCircle = femurHeadCenterCircleOptional.get();
		Point2D.Double femurHeadCircleCenter = getFemurHeadCircleCenter(femurHeadCenterCircle);
		if (!distalFemurCondyleTangentLabelOptional.isPresent()) {
			createDistalFemurCondyleTangentLabel(getDistalFemurCondyleTangentStartPoint(
					distalFemurCondyleTangent), getDistalFemurCondyleTangentEndPoint(
							distalFemurCondyleTangent), femurHeadCircleCenter);
		} else if (!paintableComponents.contains(distalFemurCondyleTangentLabelOptional.get())) {
			paintableComponents.add(distalFemurCondyleTangentLabelOptional.get());
		}
	}

	// creates initial distal femur condyle tangent label text object if it doesn't exists already
	private void createDistalFemurCondyleTangentLabel(Point2D.Double distalFemurCondyleTangentStartPoint,
			Point2D.Double distalFemurCondyleTangentEndPoint,
			Point2D.Double femurHeadCircleCenter) {
		if (!distalFemurCondyleTangentOptional.isPresent()) {
			return;
		}
		// The lower-x end point is only the initial anchor handed to the creator.
		// setDistalFemurCondyleTangentLabelPosition replaces it immediately with the end nearer
		// the femur head center.
		Point2D.Double endPointWithLowerXValue = goniometryGeometryService
				.getLineEndPointWithLowerXValue(distalFemurCondyleTangentStartPoint, distalFemurCondyleTangentEndPoint);
		TextObject distalFemurCondyleTangentLabel = goniometryComponentCreator
				.createComponentLabel(endPointWithLowerXValue, GoniometryConfiguration.distalFemurCondyleTangentLabel
						+ legIndex);
		setDistalFemurCondyleTangentLabelPosition(distalFemurCondyleTangentLabel, distalFemurCondyleTangentStartPoint,
				distalFemurCondyleTangentEndPoint, femurHeadCircleCenter);
		distalFemurCondyleTangentLabelOptional = Optional.of(distalFemurCondyleTangentLabel);
		paintableComponents.add(distalFemurCondyleTangentLabelOptional.get());
		components.add(distalFemurCondyleTangentLabelOptional.get());
	}

	// sets position of the distal femur condyle tangent label
	@SuppressWarnings("boxing")
	private void setDistalFemurCondyleTangentLabelPosition(TextObject distalFemurCondyleTangentLabel,
			Point2D.Double distalFemurCondyleTangentStartPoint, Point2D.Double distalFemurCondyleTangentEndPoint,
			Point2D.Double femurHeadCircleCenter) {
		// set anchor point of label to the end of the femur tangent line whose x value is closest to the x value of the femur head center
		Point2D.Double anchorPoint = ((Math.abs(
				distalFemurCondyleTangentStartPoint.getX() - femurHeadCircleCenter.getX()) < Math
				.abs(distalFemurCondyleTangentEndPoint.getX() - femurHeadCircleCenter.getX())) ? distalFemurCondyleTangentStartPoint
				: distalFemurCondyleTangentEndPoint);
		// The anchor is the tangent end whose x lies nearer the femur head center's x; on a tie
		// the end point is used. Example: start x 100, end x 300 and femur center x 150 give the
		// start (distance 50 against 150).
		distalFemurCondyleTangentLabel.setAnchorPointX(anchorPoint.getX());
		distalFemurCondyleTangentLabel.setAnchorPointY(anchorPoint.getY());
		// shift the label text if necessary to the left side of the anchor point if the anchor point has also the lower x-value of the line
		boolean alignLeft = anchorPoint.getX() <= distalFemurCondyleTangentEndPoint.getX()
				&& anchorPoint.getX() <= distalFemurCondyleTangentStartPoint.getX();
		// The text goes left of the anchor only when the anchor is also the left end of the line;
		// otherwise it goes right, at the same y. Example: anchor x 100 with the other end at 300
		// and the default offset 360 gives -260. Anchor x 300 with the other end at 100 gives 660.
		double labelTextXPosition = alignLeft ? anchorPoint.getX() - distalFemurCondyleTangentLabelOffset
				: anchorPoint.getX() + distalFemurCondyleTangentLabelOffset;
		double lineYPosition = anchorPoint.getY();
		GraphicObjectUtilities.setTextAccessoryParameters(distalFemurCondyleTangentLabel, labelTextXPosition,
				lineYPosition, GoniometryConfiguration.distalFemurCondyleTangentLabel + legIndex);
	}

	/**
	 * sets the new start point of the tibia intercondylar eminence tangent line in single click creation mode
	 */
	public void setTibiaIntercondylarEminenceTangentStartPoint(Point2D.Double point) {
		// Same two-phase creation as the femur tangent: the first click makes a zero-length line,
		// and later calls move only the start point.
		if (!tibiaIntercondylarEminenceTangentOptional.isPresent()) {
			createTibiaIntercondylarEminenceTangentGraphicObject(point, point);
		} else {
			setNewTibiaIntercondylarEminenceTangentStartPoint(point);
		}
	}

	/**
	 * Creates the initial tibia intercondylar eminence tangent graphic object
	 */
	private void createTibiaIntercondylarEminenceTangentGraphicObject(Point2D.Double startPoint,
			Point2D.Double endPoint) {
		// Adds the tangent to components and paintableComponents only. Like every landmark, it
		// stays out of immutableComponents so that it can be dragged.
		DistanceGraphicObject tibiaIntercondylarEminenceTangentGraphicObject = goniometryComponentCreator
				.createTibiaIntercondylarEminenceTangentGraphicObject(startPoint, endPoint);
		setTibiaIntercondylarEminenceTangentStartPoint(tibiaIntercondylarEminenceTangentGraphicObject, startPoint);
		setTibiaIntercondylarEminenceTangentEndPoint(tibiaIntercondylarEminenceTangentGraphicObject, endPoint);
		tibiaIntercondylarEminenceTangentOptional = Optional.of(tibiaIntercondylarEminenceTangentGraphicObject);
		paintableComponents.add(tibiaIntercondylarEminenceTangentOptional.get());
		components.add(tibiaIntercondylarEminenceTangentOptional.get());
	}

	/**
	 * Sets the start point of the tibia intercondylar eminence tangent line
	 */
	private void setNewTibiaIntercondylarEminenceTangentStartPoint(Point2D.Double point) {
		if (tibiaIntercondylarEminenceTangentOptional.isPresent()) {
			DistanceGraphicObject tibiaIntercondylarEminenceTangent = tibiaIntercondylarEminenceTangentOptional.get();
			setTibiaIntercondylarEminenceTangentStartPoint(tibiaIntercondylarEminenceTangent, point);
			// inform component about modification to allow persistence service identify and store modification
			tibiaIntercondylarEminenceTangent.isModified();
		}
	}

	/**
	 * sets the new end point of the tibia intercondylar eminence tangent line in rubber band creation mode
	 */
	public void setTibiaIntercondylarEminenceTangentEndPoint(Point2D.Double point) {
		// Rubber-band update of the far end. It does nothing until the tangent exists.
		if (tibiaIntercondylarEminenceTangentOptional.isPresent()) {
			DistanceGraphicObject tibiaIntercondylarEminenceTangent = tibiaIntercondylarEminenceTangentOptional.get();
			setTibiaIntercondylarEminenceTangentEndPoint(tibiaIntercondylarEminenceTangent, point);
			// inform component about modification to allow persistence service identify and store modification
			tibiaIntercondylarEminenceTangent.isModified();
		}
	}

	/**
	 * show label on tibial intercondylar tangent line
	 */
	public void showTibiaIntercondylarEminenceTangentLabel() {
		// Returns without effect if either the tibia tangent or the femur head circle is missing.
		// Both are needed to pick the label's anchor end.
		if (!tibiaIntercondylarEminenceTangentOptional.isPresent()
				|| !femurHeadCenterCircleOptional.isPresent()) {
			return;
		}
		DistanceGraphicObject tibiaIntercondylarEminenceTangent = tibiaIntercondylarEminenceTangentOptional.get();
		CircleCenterGraphicObject femurHeadCenterCircle = femurHeadCenterCircleOptional.get();
		Point2D.Double femurHeadCircleCenter = getFemurHeadCircleCenter(femurHeadCenterCircle);
		if (!tibiaIntercondylarEminenceTangentLabelOptional.isPresent()) {
			createTibiaIntercondylarEminenceTangentLabel(
					getTibiaIntercondylarEminenceTangentStartPoint(tibiaIntercondylarEminenceTangent),
					getTibiaIntercondylarEminenceTangentEndPoint(tibiaIntercondylarEminenceTangent),
					femurHeadCircleCenter);
		} else if (!paintableComponents.contains(tibiaIntercondylarEminenceTangentLabelOptional.get())) {
			paintableComponents.add(tibiaIntercondylarEminenceTangentLabelOptional.get());
		}
	}

	// create initial tibia intercondylar eminence tangent label
	private void createTibiaIntercondylarEminenceTangentLabel(Point2D.Double tibiaIntercondylarEminenceTangentStartPoint,
			Point2D.Double tibiaIntercondylarEminenceTangentEndPoint,
			Point2D.Double femurHeadCircleCenter) {
		if (!tibiaIntercondylarEminenceTangentOptional.isPresent()) {
			return;
		}
		// Only the initial anchor for the creator.
		// setTibiaIntercondylarEminenceTangentLabelPosition moves the anchor at once to the end
		// nearer the femur head center.
		Point2D.Double endPointWithLowerXValue = goniometryGeometryService
				.getLineEndPointWithLowerXValue(tibiaIntercondylarEminenceTangentStartPoint,
						tibiaIntercondylarEminenceTangentEndPoint);
		TextObject tibiaIntercondylarEminenceTangentLabel = goniometryComponentCreator
				.createComponentLabel(endPointWithLowerXValue,
						GoniometryConfiguration.tibiaIntercondylarEminencesTangentLabel + legIndex);
		setTibiaIntercondylarEminenceTangentLabelPosition(tibiaIntercondylarEminenceTangentLabel,
				tibiaIntercondylarEminenceTangentStartPoint, tibiaIntercondylarEminenceTangentEndPoint,
				femurHeadCircleCenter);
		tibiaIntercondylarEminenceTangentLabelOptional = Optional.of(tibiaIntercondylarEminenceTangentLabel);
		paintableComponents.add(tibiaIntercondylarEminenceTangentLabelOptional.get());
		components.add(tibiaIntercondylarEminenceTangentLabelOptional.get());
	}

	// sets position of the tibia intercondylar eminence tangent label
	@SuppressWarnings("boxing")
	private void setTibiaIntercondylarEminenceTangentLabelPosition(TextObject intercondylarEminenceTangentLabel,
			Point2D.Double tibiaIntercondylarEminenceTangentStartPoint,
			Point2D.Double tibiaIntercondylarEminenceTangentEndPoint,
			Point2D.Double femurHeadCircleCenter) {
		// place anchor point of the label at the line end point whose x value is closest to the x value of the center of the femur head
		Point2D.Double anchorPoint = ((Math.abs(tibiaIntercondylarEminenceTangentStartPoint.getX() - femurHeadCircleCenter
				.getX()) < Math.abs(tibiaIntercondylarEminenceTangentEndPoint.getX() - femurHeadCircleCenter
						.getX())) ? tibiaIntercondylarEminenceTangentStartPoint : tibiaIntercondylarEminenceTangentEndPoint);
		// Follows the same rules as the femur tangent label: the nearer end in x becomes the
		// anchor (the end point on a tie), the text goes left only if that end is also the lower-x
		// end, and tibiaIntercondylarEminenceTangentLabelOffset is used. The text passed on is the
		// label's current text.
		intercondylarEminenceTangentLabel.setAnchorPointX(anchorPoint.getX());
		intercondylarEminenceTangentLabel.setAnchorPointY(anchorPoint.getY());
		// shift text to the left of the anchor point if the x-value of the anchor point is also the lowest x-value of the line
		boolean alignLeft = anchorPoint.getX() <= tibiaIntercondylarEminenceTangentEndPoint.getX()
				&& anchorPoint.getX() <= tibiaIntercondylarEminenceTangentStartPoint.getX();
		double labelTextXPosition = alignLeft ? anchorPoint.getX() - tibiaIntercondylarEminenceTangentLabelOffset
				: anchorPoint.getX() + tibiaIntercondylarEminenceTangentLabelOffset;
		double lineYPosition = anchorPoint.getY();
		GraphicObjectUtilities.setTextAccessoryParameters(intercondylarEminenceTangentLabel, labelTextXPosition,
				lineYPosition, intercondylarEminenceTangentLabel.getText());
	}

	/**
	 * Sets the start point of the subtalar joint center line in click creation mode
	 */
	public void setSubtalarJointLineStartPoint(Point2D.Double point) {
		// The first call creates a zero-length subtalar line at the point. Later calls move only
		// its start point.
		if (!subtalarJointLineOptional.isPresent()) {
			createSubtalarJointLineGraphicObject(point, point);
		} else {
			setNewSubtalarJointLineStartPoint(point);
		}
	}

	/**
	 * Creates the initial subtalar joint line graphic object
	 */
	private void createSubtalarJointLineGraphicObject(Point2D.Double startPoint, Point2D.Double endPoint) {
		// The points are written into the SUBTALAR_TANGENT block of graphicData, which is what
		// restoreSubtalarJointLine reads back.
		DistanceGraphicObject subtalarJointLineGraphicObject = goniometryComponentCreator
				.createSubtalarJointLineGraphicObject(startPoint, endPoint);
		setSubtalarJointLineStartPoint(subtalarJointLineGraphicObject, startPoint);
		setSubtalarJointLineEndPoint(subtalarJointLineGraphicObject, endPoint);
		subtalarJointLineOptional = Optional.of(subtalarJointLineGraphicObject);
		paintableComponents.add(subtalarJointLineGraphicObject);
		components.add(subtalarJointLineGraphicObject);
	}

	/**
	 * Sets the new start point of the subtalar joint center line
	 */
	private void setNewSubtalarJointLineStartPoint(Point2D.Double point) {
		if (subtalarJointLineOptional.isPresent()) {
			DistanceGraphicObject subtalarJointLine = subtalarJointLineOptional.get();
			setSubtalarJointLineStartPoint(subtalarJointLine, point);
			// inform component about modification to allow persistence service identify and store modification
			subtalarJointLine.isModified();
		}
	}

	/**
	 * Sets the subtalar joint center line end point is rubber band creation mode
	 */
	public void setSubtalarJointLineEndPoint(Point2D.Double point) {
		// Does nothing before the line exists.
		if (subtalarJointLineOptional.isPresent()) {
			DistanceGraphicObject subtalarJointLine = subtalarJointLineOptional.get();
			setSubtalarJointLineEndPoint(subtalarJointLine, point);
			// inform component about modification to allow persistence service identify and store modification
			subtalarJointLine.isModified();
		}
	}

	/**
	 * Adds label text on the subtalar joint line if graphic object exists already
	 */
	public void showSubtalarJointLineLabel() {
		// Unlike the tangent labels, this one depends only on the subtalar line itself and not on
		// the femur head circle.
		if (!subtalarJointLineOptional.isPresent()) {
			return;
		}
		if (!subtalarJointLineLabelOptional.isPresent()) {
			createSubtalarJointLineLabel();
		} else if (!paintableComponents.contains(subtalarJointLineLabelOptional.get())) {
			paintableComponents.add(subtalarJointLineLabelOptional.get());
		}
	}

	// Creates the initial label for the subtalar joint line
	private void createSubtalarJointLineLabel() {
		if (!subtalarJointLineOptional.isPresent()) {
			return;
		}
		DistanceGraphicObject subtalarJointLine = subtalarJointLineOptional.get();
		// The midpoint of the line serves both as the initial anchor and, later in
		// calculateResult, as the lower end of the Mikulicz line and of the tibia axis line.
		Point2D.Double subtalarJointLineCenter = goniometryGeometryService
				.calculateLineCenter(getSubtalarJointLineStartPoint(subtalarJointLine), getSubtalarJointLineEndPoint(
						subtalarJointLine));
		TextObject subtalarJointLineLabel = goniometryComponentCreator
				.createComponentLabel(subtalarJointLineCenter,
						GoniometryConfiguration.subtalarJointLineLabel + legIndex);
		setSubtalarJointLineLabelPosition(subtalarJointLineLabel, subtalarJointLine, subtalarJointLineCenter);
		subtalarJointLineLabelOptional = Optional.of(subtalarJointLineLabel);
		paintableComponents.add(subtalarJointLineLabelOptional.get());
		components.add(subtalarJointLineLabelOptional.get());
	}

	// positions the label for the subtalar joint line left of the end point with the lower x value
	@SuppressWarnings("boxing")
	private void setSubtalarJointLineLabelPosition(TextObject subtalarJointLineLabel,
			DistanceGraphicObject subtalarJointLine,
			Point2D.Double subtalarJointLineCenter) {
		// The anchor stays at the line center, while the text is placed left of the lower-x end,
		// at that end's y. Example: ends (200, 900) and (400, 920) with the default offset 300
		// give anchor (300, 910) and text at (-100, 900).
		subtalarJointLineLabel.setAnchorPointX(subtalarJointLineCenter.getX());
		subtalarJointLineLabel.setAnchorPointY(subtalarJointLineCenter.getY());
		Point2D.Double endPointWithLowerXValue = goniometryGeometryService.getLineEndPointWithLowerXValue(
				getSubtalarJointLineStartPoint(subtalarJointLine), getSubtalarJointLineEndPoint(subtalarJointLine));
		double labelTextXPosition = endPointWithLowerXValue.getX() - subtalarJointLineLabelOffset;
		double lineYPosition = endPointWithLowerXValue.getY();
		GraphicObjectUtilities.setTextAccessoryParameters(subtalarJointLineLabel, labelTextXPosition, lineYPosition,
				subtalarJointLineLabel.getText());
	}

	/**
	 * calculates the mikulicz mechanical line and the tibio-femoral-mechanical-angle and shows the result label
	 */
	public void showCalculatedResult() {
		// The calculation runs before the result label is shown, so that the result label's first
		// paint finds the derived objects already present (or hidden) when it builds the result
		// strings.
		calculateResult();
		showResultLabel();
	}

	// initiates the goniometry result calculation or hides all displayed calculation components if not all required components are present
	private void calculateResult() {
		// All four landmarks are required. If any is missing, the derived objects are hidden and
		// the result strings fall back to the not-available value. The result label itself stays
		// visible.
		if (!femurHeadCenterCircleOptional.isPresent() || !tibiaIntercondylarEminenceTangentOptional.isPresent()
				|| !distalFemurCondyleTangentOptional.isPresent() || !subtalarJointLineOptional.isPresent()) {
			logWarningNotAllComponentsForCalculationArePresent();
			hideCalculatedResultComponents();
			return;
		}
		CircleCenterGraphicObject femurHeadCenterCircle = femurHeadCenterCircleOptional.get();
		DistanceGraphicObject tibiaIntercondylarEminenceTangent = tibiaIntercondylarEminenceTangentOptional.get();
		DistanceGraphicObject distalFemurCondyleTangent = distalFemurCondyleTangentOptional.get();
		DistanceGraphicObject subtalarJointLine = subtalarJointLineOptional.get();
		Point2D.Double femurHeadCircleCenter = getFemurHeadCircleCenter(femurHeadCenterCircle);
		Point2D.Double tibiaInterCondylaerEminceTangentCenter = goniometryGeometryService.calculateLineCenter(
				getTibiaIntercondylarEminenceTangentStartPoint(tibiaIntercondylarEminenceTangent),
				getTibiaIntercondylarEminenceTangentEndPoint(tibiaIntercondylarEminenceTangent));
		Point2D.Double subtalarJointCenter = goniometryGeometryService.calculateLineCenter(
				getSubtalarJointLineStartPoint(subtalarJointLine), getSubtalarJointLineEndPoint(subtalarJointLine));
		// The knee center is the intersection the geometry service computes from the two tangents.
		// When it cannot be determined, all derived objects are hidden, as they are for a missing
		// landmark.
		Optional<Point2D.Double> kneeJointCenterOptional = getKneeJointCenter(distalFemurCondyleTangent,
				tibiaIntercondylarEminenceTangent);
		if (kneeJointCenterOptional.isPresent()) {
			showCalculatedResultComponents(kneeJointCenterOptional.get(), femurHeadCircleCenter,
					tibiaInterCondylaerEminceTangentCenter, subtalarJointCenter);
		} else {
			hideCalculatedResultComponents();
		}
	}

	private void logWarningNotAllComponentsForCalculationArePresent() {
		LOGGER.warn(LOGGER_NAME_SUFFIX + "Mikulicz line, knee joint center and tibio femoral angle could not"
				+ " be calculated, because not all required components are present");
	}

	// hides potential remaining calculated result components if not all required components are present for the calcualtionof the results
	private void hideCalculatedResultComponents() {
		// Each calculated object that exists is removed only from paintableComponents. It stays in
		// components and keeps its old coordinates, so a later successful calculation can update
		// it and show it again. The result label is not hidden here.
		if (mikuliczLineOptional.isPresent()) {
			paintableComponents.remove(mikuliczLineOptional.get());
		}
		if (mechanicalFemurAxisLineOptional.isPresent()) {
			paintableComponents.remove(mechanicalFemurAxisLineOptional.get());
		}
		if (mechanicalTibiaAxisLineOptional.isPresent()) {
			paintableComponents.remove(mechanicalTibiaAxisLineOptional.get());
		}
		if (plumblineThroughTibiaInterCondylarEminceTangentCenterOptional.isPresent()) {
			paintableComponents.remove(plumblineThroughTibiaInterCondylarEminceTangentCenterOptional.get());
		}
		if (mechanicalTibioFemoralAngleGraphicObjectOptional.isPresent()) {
			paintableComponents.remove(mechanicalTibioFemoralAngleGraphicObjectOptional.get());
		}
		if (iPointLabelOptional.isPresent()) {
			paintableComponents.remove(iPointLabelOptional.get());
		}
	}

	// creates or updates and shows the calculation result components
	private void showCalculatedResultComponents(Point2D.Double kneeJointCenter,
			Point2D.Double femurHeadCircleCenter,
			Point2D.Double tibiaInterCondylaerEminceTangentCenter,
			Point2D.Double subtalarJointCenter) {
		// The Mikulicz line runs from the femur head center to the subtalar center, the femur axis
		// from the femur head center to the knee, the tibia axis from the subtalar center to the
		// knee, and the plumb line from the tibia tangent midpoint to the knee. The angle's vertex
		// is at the knee.
		showMikuliczLine(femurHeadCircleCenter, subtalarJointCenter);
		showMechanicalFemurAxisLine(kneeJointCenter, femurHeadCircleCenter);
		showMechanicalTibiaAxisLine(kneeJointCenter, subtalarJointCenter);
		showPlumblineThroughTibiaInterCondylaerEminceTangentCenter(tibiaInterCondylaerEminceTangentCenter,
				kneeJointCenter);
		showMechanicalTibioFemoralAngle(kneeJointCenter, femurHeadCircleCenter, subtalarJointCenter);
		showIPointLabel(kneeJointCenter, femurHeadCircleCenter);
	}

	private void showMikuliczLine(Point2D.Double femurHeadCircleCenter, Point2D.Double subtalarJointCenter) {
		// Each derived object uses the same create-or-update pattern: it is created on first use,
		// otherwise its coordinates are rewritten and it is re-added to paintableComponents if a
		// previous hide removed it.
		if (!mikuliczLineOptional.isPresent()) {
			createMikuliczLine(femurHeadCircleCenter, subtalarJointCenter);
		} else {
			// line exists already, update and show it
			DistanceGraphicObject mikuliczLine = mikuliczLineOptional.get();
			updateMikuliczLine(mikuliczLine, femurHeadCircleCenter, subtalarJointCenter);
			if (!paintableComponents.contains(mikuliczLine)) {
				paintableComponents.add(mikuliczLine);
			}
		}
	}

	private void createMikuliczLine(Point2D.Double femurHeadCircleCenter,
			Point2D.Double subtalarJointCenter) {
		// Start is the femur head center and end the subtalar joint center. The setters also fill
		// the MIKULICZ_LINE block of graphicData.
		DistanceGraphicObject mikuliczLineGraphicObject = goniometryComponentCreator
				.createMikuliczLine(femurHeadCircleCenter, subtalarJointCenter);
		setMikuliczLineStartPoint(mikuliczLineGraphicObject, femurHeadCircleCenter);
		setMikuliczLineEndPoint(mikuliczLineGraphicObject, subtalarJointCenter);
		mikuliczLineOptional = Optional.of(mikuliczLineGraphicObject);
		paintableComponents.add(mikuliczLineGraphicObject);
		components.add(mikuliczLineGraphicObject);
		// Marked immutable so that hit tests cannot resize it and move or resize requests ignore
		// it; it only changes through recalculation.
		immutableComponents.add(mikuliczLineGraphicObject);
	}

	private void updateMikuliczLine(DistanceGraphicObject mikuliczLine,
			Point2D.Double femurHeadCircleCenter,
			Point2D.Double subtalarJointCenter) {
		// Both ends are rewritten in place. The same component object is kept, so its membership
		// in the three lists does not change.
		setMikuliczLineStartPoint(mikuliczLine, femurHeadCircleCenter);
		setMikuliczLineEndPoint(mikuliczLine, subtalarJointCenter);
		// inform component about modification to allow persistence service identify and store modification
		mikuliczLine.isModified();
	}

	/**
	 * The femur axis line runs from the femur head center (start) to the knee joint center (end).
	 */
	private void showMechanicalFemurAxisLine(Point2D.Double kneeJointCenter, Point2D.Double femurHeadCircleCenter) {
		if (!mechanicalFemurAxisLineOptional.isPresent()) {
			createMechanicalFemurAxisLine(kneeJointCenter, femurHeadCircleCenter);
		} else {
			// line exists already, update and show it
			DistanceGraphicObject mechanicalFemurAxisLine = mechanicalFemurAxisLineOptional.get();
			updateMechanicalFemurAxisLine(mechanicalFemurAxisLine, kneeJointCenter, femurHeadCircleCenter);
			if (!paintableComponents.contains(mechanicalFemurAxisLine)) {
				paintableComponents.add(mechanicalFemurAxisLine);
			}
		}
	}

	private void createMechanicalFemurAxisLine(Point2D.Double kneeJointCenter,
			Point2D.Double femurHeadCircleCenter) {
		DistanceGraphicObject mechanicalFemurAxisLine = goniometryComponentCreator
				.createMechanicalFemurAxisLineGraphicObject(femurHeadCircleCenter, kneeJointCenter);
		// Written into the FEMUR_AXIS_LINE block of graphicData. Like the other derived objects,
		// it goes into all three lists.
		setMechanicalFemurAxisLineStartPoint(mechanicalFemurAxisLine, femurHeadCircleCenter);
		setMechanicalFemurAxisLineEndPoint(mechanicalFemurAxisLine, kneeJointCenter);
		mechanicalFemurAxisLineOptional = Optional.of(mechanicalFemurAxisLine);
		paintableComponents.add(mechanicalFemurAxisLine);
		components.add(mechanicalFemurAxisLine);
		immutableComponents.add(mechanicalFemurAxisLine);
	}

	private void updateMechanicalFemurAxisLine(DistanceGraphicObject mechanicalFemurAxisLine,
			Point2D.Double kneeJointCenter, Point2D.Double femurHeadCircleCenter) {
		// The start and end points keep the same roles as at creation.
		setMechanicalFemurAxisLineStartPoint(mechanicalFemurAxisLine, femurHeadCircleCenter);
		setMechanicalFemurAxisLineEndPoint(mechanicalFemurAxisLine, kneeJointCenter);
		// inform component about modification to allow persistence service identify and store modification
		mechanicalFemurAxisLine.isModified();
	}

	/**
	 * The tibia axis line starts at the subtalar joint center and ends at the knee joint center.
	 */
	private void showMechanicalTibiaAxisLine(Point2D.Double kneeJointCenter, Point2D.Double subtalarJointCenter) {
		if (!mechanicalTibiaAxisLineOptional.isPresent()) {
			createMechanicalTibiaAxisLine(kneeJointCenter, subtalarJointCenter);
		} else {
			// line exists already, update and show it
			DistanceGraphicObject mechanicalTibiaAxisLine = mechanicalTibiaAxisLineOptional.get();
			updateMechanicalTibiaAxisLine(mechanicalTibiaAxisLine, kneeJointCenter, subtalarJointCenter);
			if (!paintableComponents.contains(mechanicalTibiaAxisLine)) {
				paintableComponents.add(mechanicalTibiaAxisLine);
			}
		}
	}

	private void createMechanicalTibiaAxisLine(Point2D.Double kneeJointCenter, Point2D.Double subtalarJointCenter) {
		DistanceGraphicObject mechanicalTibiaAxisLine = goniometryComponentCreator
				.createMechanicalTibiaAxisLine(subtalarJointCenter, kneeJointCenter);
		// Start is the subtalar center and end the knee center, matching the argument order the
		// creator is given.
		setMechanicalTibiaAxisLineStartPoint(mechanicalTibiaAxisLine, subtalarJointCenter);
		setMechanicalTibiaAxisLineEndPoint(mechanicalTibiaAxisLine, kneeJointCenter);
		mechanicalTibiaAxisLineOptional = Optional.of(mechanicalTibiaAxisLine);
		paintableComponents.add(mechanicalTibiaAxisLineOptional.get());
		components.add(mechanicalTibiaAxisLineOptional.get());
		immutableComponents.add(mechanicalTibiaAxisLineOptional.get());
	}

	private void updateMechanicalTibiaAxisLine(DistanceGraphicObject mechanicalTibiaAxisLine,
			Point2D.Double kneeJointCenter, Point2D.Double subtalarJointCenter) {
		// Rewrites both ends in the TIBIA_AXIS_LINE block as well as in the component.
		setMechanicalTibiaAxisLineStartPoint(mechanicalTibiaAxisLine, subtalarJointCenter);
		setMechanicalTibiaAxisLineEndPoint(mechanicalTibiaAxisLine, kneeJointCenter);
		// inform component about modification to allow persistence service identify and store modification
		mechanicalTibiaAxisLine.isModified();
	}

	private void showMechanicalTibioFemoralAngle(Point2D.Double kneeJointCenter, Point2D.Double femurHeadCircleCenter,
			Point2D.Double subtalarJointCenter) {
		// The angle is created once and from then on only has its three points rewritten.
		if (!mechanicalTibioFemoralAngleGraphicObjectOptional.isPresent()) {
			createMechanicalTibioFemoralAngle(kneeJointCenter, femurHeadCircleCenter, subtalarJointCenter);
		} else {
			AngleGraphicObject mechanicalTibioFemoralAngleGraphicObject = mechanicalTibioFemoralAngleGraphicObjectOptional
					.get();
			updateMechanicalTibioFemoralAngleGraphicObject(mechanicalTibioFemoralAngleGraphicObject,
					kneeJointCenter, femurHeadCircleCenter, subtalarJointCenter);
			if (!paintableComponents.contains(mechanicalTibioFemoralAngleGraphicObject)) {
				paintableComponents.add(mechanicalTibioFemoralAngleGraphicObject);
			}
		}
	}

	private void createMechanicalTibioFemoralAngle(Point2D.Double kneeJointCenter, Point2D.Double femurHeadCircleCenter,
			Point2D.Double subtalarJointCenter) {
		// The angle arms end at the midpoints of the two axis lines and not at their far ends.
		// Example: femur head center (400, 100) and knee (420, 700) give a femur arm point of
		// (410, 400).
		Point2D.Double mechanicalFemurAxisLineCenter = goniometryGeometryService
				.calculateLineCenter(femurHeadCircleCenter, kneeJointCenter);
		Point2D.Double mechanicalTibiaAxisLineCenter = goniometryGeometryService
				.calculateLineCenter(subtalarJointCenter, kneeJointCenter);
		AngleGraphicObject mechanicalTibioFemoralAngle = goniometryComponentCreator
				.createMechanicalTibioFemoralAngleGraphicObject(kneeJointCenter, mechanicalFemurAxisLineCenter,
						mechanicalTibiaAxisLineCenter);
		// Fills the TIBIO_FEMORAL_ANGLE block at slots 0-1 (femur arm), 2-3 (vertex) and 4-5
		// (tibia arm), the same layout the get... accessors further down read.
		setMechanicalTibioFemoralAngleMechanicalFemurAxisArmPoint(mechanicalTibioFemoralAngle,
				mechanicalFemurAxisLineCenter);
		setMechanicalTibioFemoralAngleVertex(mechanicalTibioFemoralAngle, kneeJointCenter);
		setMechanicalTibioFemoralAngleMechanicalTibiaAxisArmPoint(mechanicalTibioFemoralAngle,
				mechanicalTibiaAxisLineCenter);
		mechanicalTibioFemoralAngleGraphicObjectOptional = Optional.of(mechanicalTibioFemoralAngle);
		paintableComponents.add(mechanicalTibioFemoralAngle);
		components.add(mechanicalTibioFemoralAngle);
		immutableComponents.add(mechanicalTibioFemoralAngle);
	}

	private void updateMechanicalTibioFemoralAngleGraphicObject(
			AngleGraphicObject mechanicalTibioFemoralAngleGraphicObject,
			Point2D.Double kneeJointCenter, Point2D.Double femurHeadCircleCenter, Point2D.Double subtalarJointCenter) {
		// The arm points are recomputed as midpoints each time, so the angle stays consistent with
		// the axis lines after any landmark is moved.
		Point2D.Double mechanicalFemurAxisLineCenter = goniometryGeometryService
				.calculateLineCenter(femurHeadCircleCenter, kneeJointCenter);
		Point2D.Double mechanicalTibiaAxisLineCenter = goniometryGeometryService
				.calculateLineCenter(subtalarJointCenter, kneeJointCenter);
		setMechanicalTibioFemoralAngleVertex(mechanicalTibioFemoralAngleGraphicObject, kneeJointCenter);
		setMechanicalTibioFemoralAngleMechanicalFemurAxisArmPoint(mechanicalTibioFemoralAngleGraphicObject,
				mechanicalFemurAxisLineCenter);
		setMechanicalTibioFemoralAngleMechanicalTibiaAxisArmPoint(mechanicalTibioFemoralAngleGraphicObject,
				mechanicalTibiaAxisLineCenter);
		// inform component about modification to allow persistence service identify and store modification
		mechanicalTibioFemoralAngleGraphicObject.isModified();
	}

	private void showPlumblineThroughTibiaInterCondylaerEminceTangentCenter(
			Point2D.Double tibiaInterCondylaerEminceTangentCenter,
			Point2D.Double kneeJointCenter) {
		// The plumb line starts at the midpoint of the tibia tangent and ends at the knee joint
		// center.
		if (!plumblineThroughTibiaInterCondylarEminceTangentCenterOptional.isPresent()) {
			createPlumblineThroughTibiaInterCondylaerEminceTangentCenter(tibiaInterCondylaerEminceTangentCenter,
					kneeJointCenter);
		} else {
			DistanceGraphicObject plumblineThroughTibiaInterCondylarEminceTangentCenter = plumblineThroughTibiaInterCondylarEminceTangentCenterOptional
					.get();
			updatePlumblineThroughTibiaInterCondylaerEminceTangentCenter(plumblineThroughTibiaInterCondylarEminceTangentCenter,
					tibiaInterCondylaerEminceTangentCenter, kneeJointCenter);
			if (!paintableComponents.contains(plumblineThroughTibiaInterCondylarEminceTangentCenter)) {
				paintableComponents.add(plumblineThroughTibiaInterCondylarEminceTangentCenter);
			}
		}
	}

	private void createPlumblineThroughTibiaInterCondylaerEminceTangentCenter(Point2D.Double tibiaInterCondylaerEminceTangentCenter,
			Point2D.Double kneeJointCenter) {
		DistanceGraphicObject plumblineThroughTibiaInterCondylaerEminceTangentCenter = goniometryComponentCreator
				.createPlumblineThroughTibiaInterCondylaerEminceTangentCenter(
						tibiaInterCondylaerEminceTangentCenter, kneeJointCenter);
		setPlumblineThroughTibiaInterCondylarEminceTangentCenterStartPoint(
				plumblineThroughTibiaInterCondylaerEminceTangentCenter, tibiaInterCondylaerEminceTangentCenter);
		setPlumblineThroughTibiaInterCondylarEminceTangentCenterEndPoint(
				plumblineThroughTibiaInterCondylaerEminceTangentCenter, kneeJointCenter);
		// Added to paintableComponents before the optional is set. Unlike the other create
		// methods, nothing reads the optional in between, so this order has no effect.
		paintableComponents.add(plumblineThroughTibiaInterCondylaerEminceTangentCenter);
		plumblineThroughTibiaInterCondylarEminceTangentCenterOptional = Optional
				.of(plumblineThroughTibiaInterCondylaerEminceTangentCenter);
		components.add(plumblineThroughTibiaInterCondylaerEminceTangentCenter);
		immutableComponents.add(plumblineThroughTibiaInterCondylaerEminceTangentCenter);
	}

	private void updatePlumblineThroughTibiaInterCondylaerEminceTangentCenter(
			DistanceGraphicObject plumblineThroughTibiaInterCondylarEminceTangentCenter,
			Point2D.Double tibiaInterCondylaerEminceTangentCenter, Point2D.Double kneeJointCenter) {
		setPlumblineThroughTibiaInterCondylarEminceTangentCenterStartPoint(
				plumblineThroughTibiaInterCondylarEminceTangentCenter, tibiaInterCondylaerEminceTangentCenter);
		setPlumblineThroughTibiaInterCondylarEminceTangentCenterEndPoint(
				plumblineThroughTibiaInterCondylarEminceTangentCenter, kneeJointCenter);
		// inform component about modification to allow persistence service identify and store modification
		plumblineThroughTibiaInterCondylarEminceTangentCenter.isModified();
	}

	private void showIPointLabel(Point2D.Double kneeJointCenter, Point2D.Double femurHeadCircleCenter) {
		// An existing I-point label is only re-shown here, not moved. Its anchor and text follow
		// the knee center through updateLabelPositions after a move or resize.
		if (!iPointLabelOptional.isPresent()) {
			createIPointLabel(kneeJointCenter, femurHeadCircleCenter);
		} else {
			TextObject iPointLabel = iPointLabelOptional.get();
			if (!paintableComponents.contains(iPointLabel)) {
				paintableComponents.add(iPointLabel);
			}
		}
	}

	private void createIPointLabel(Point2D.Double kneeJointCenter, Point2D.Double femurHeadCircleCenter) {
		// The text is the configured I-point label with legIndex appended. It is anchored at the
		// knee center and is not registered as immutable.
		TextObject iPointLabel = goniometryComponentCreator
				.createComponentLabel(kneeJointCenter, GoniometryConfiguration.iPointLabel + legIndex);
		setIPointLabelPosition(kneeJointCenter, iPointLabel, femurHeadCircleCenter);
		iPointLabelOptional = Optional.of(iPointLabel);
		paintableComponents.add(iPointLabel);
		components.add(iPointLabel);
	}

	private void updateIPointLabel(TextObject iPointLabel, Point2D.Double kneeJointCenter,
			Point2D.Double femurHeadCircleCenter) {
		iPointLabel.setAnchorPointX(kneeJointCenter.getX());
		iPointLabel.setAnchorPointY(kneeJointCenter.getY());
		setIPointLabelPosition(kneeJointCenter, iPointLabel, femurHeadCircleCenter);
	}

	private void setIPointLabelPosition(Point2D.Double kneeJointCenter, TextObject iPointLabel,
			Point2D.Double femurHeadCircleCenter) {
		// The text goes left of the knee center when the knee lies left of the femur head center,
		// using twice the x offset; otherwise it goes right by one x offset. Example: knee (400,
		// 600), femur center (450, 100) and offset (100, 100) give text at (200, 700).
		boolean alignLeft = kneeJointCenter.getX() < femurHeadCircleCenter.getX();
		double labelTextXPosition = alignLeft ? (kneeJointCenter.getX() - (2.0 * iPointLabelOffset.getX()))
				: kneeJointCenter.getX() + iPointLabelOffset.getX();
		double lineYPosition = kneeJointCenter.getY() + iPointLabelOffset.getY();
		GraphicObjectUtilities.setTextAccessoryParameters(iPointLabel, labelTextXPosition, lineYPosition,
				iPointLabel.getText());
	}

	private void showResultLabel() {
		// The result label is created once and is never removed from paintableComponents by this
		// class, so in practice the else branch only re-adds it if it is missing.
		if (!calculatedResultLabelOptional.isPresent()) {
			createResultLabel();
		} else if (!paintableComponents.contains(calculatedResultLabelOptional.get())) {
			paintableComponents.add(calculatedResultLabelOptional.get());
		}
	}

	private void createResultLabel() {
		// The creator builds the label for this leg. Its text is filled in later at paint time by
		// updateResultLabelText, and its position by setResultLabelPosition.
		TextObject resultLabel = goniometryComponentCreator.createResultLabel(legIndex);
		calculatedResultLabelOptional = Optional.of(resultLabel);
		paintableComponents.add(resultLabel);
		components.add(resultLabel);
		immutableComponents.add(resultLabel);
	}

	/**
	 * Result values are updated every time the result label is painted, so that the label text is current before the label is positioned
	 * (the text length must be known to position the label on the right side of the displayed image).
	 */
	private void updateResultLabelValues() {
		// Order matters: both value strings must be pushed into the result label service before
		// the service composes the text for this leg.
		updateMikuliczLineLength();
		updateMechanicalTibioFemoralAngle();
		updateResultLabelText();
	}

	private void updateMikuliczLineLength() {
		// The length is reported only while the Mikulicz line is visible. A hidden line, left over
		// from an earlier successful calculation, reports the configured not-available value
		// instead of its stale length.
		String length = mikuliczLineOptional.isPresent() && paintableComponents.contains(mikuliczLineOptional.get()) ?
				goniometryGeometryService.getMikuliczLineLengthString(mikuliczLineOptional.get()) :
				GoniometryConfiguration.resultValueNotAvailable;
		goniometryResultLabelService.setMikuliczLineLengthString(length);
	}

	private void updateMechanicalTibioFemoralAngle() {
		// As with the length, the angle string comes from the geometry service only while the
		// angle object is painted; otherwise the not-available value is stored.
		String cicAngleString = mechanicalTibioFemoralAngleGraphicObjectOptional.isPresent() &&
				paintableComponents.contains(mechanicalTibioFemoralAngleGraphicObjectOptional.get()) ?
				goniometryGeometryService.getCICAngleString(
						mechanicalTibioFemoralAngleGraphicObjectOptional.get()) :
				GoniometryConfiguration.resultValueNotAvailable;
		goniometryResultLabelService.setMechanicalTibioFemoralAngleString(cicAngleString);
	}

	private void updateResultLabelText() {
		// The service builds the text from the strings set just before, together with legIndex.
		// Without an existing result label, the strings are still stored but not shown.
		if (calculatedResultLabelOptional.isPresent()) {
			calculatedResultLabelOptional.get().
					setText(goniometryResultLabelService.getResultLabelText(legIndex));
		}
	}

	// determines the knee joint center position
	private Optional<Point2D.Double> getKneeJointCenter(DistanceGraphicObject distalFemurCondyleTangent,
			DistanceGraphicObject tibiaIntercondylarEminenceTangent) {
		// Re-checks all four landmarks, including the subtalar line, which the intersection itself
		// does not use. With the landmarks missing, it logs the same warning as calculateResult
		// and returns empty.
		if (!femurHeadCenterCircleOptional.isPresent()
				|| !tibiaIntercondylarEminenceTangentOptional.isPresent()
				|| !distalFemurCondyleTangentOptional.isPresent()
				|| !subtalarJointLineOptional.isPresent()) {
			logWarningNotAllComponentsForCalculationArePresent();
			return Optional.empty();
		}
		// The tibia tangent's points are passed first and the femur tangent's second. An empty
		// result means that no intersection could be determined.
		Optional<Point2D.Double> kneeJointCenter = goniometryGeometryService.calculateKneeJointCenter(
				getTibiaIntercondylarEminenceTangentStartPoint(tibiaIntercondylarEminenceTangent),
				getTibiaIntercondylarEminenceTangentEndPoint(tibiaIntercondylarEminenceTangent),
				getDistalFemurCondyleTangentStartPoint(distalFemurCondyleTangent),
				getDistalFemurCondyleTangentEndPoint(distalFemurCondyleTangent));
		// Logged only at debug level. The caller decides what to do with the empty result, which
		// is to hide the derived objects.
		if (!kneeJointCenter.isPresent()) {
			LOGGER.debug(LOGGER_NAME_SUFFIX
					+ "Knee joint center could not be calculated, because intersection between distal femur tangent and"
					+ " plumb line through proximal tibia line could not be determined.");
		}
		return kneeJointCenter;
	}

	/**
	 * Returns the live list, not a copy, so changes made by a caller affect what is painted.
	 */
	ArrayList<PsAnnotationObject> getPaintableComponents() {
		return paintableComponents;
	}

	ArrayList<PsAnnotationObject> getComponents() {
		return components;
	}

	public Optional<CircleCenterGraphicObject> getFemurHeadCenterCircle() {
		return femurHeadCenterCircleOptional;
	}

	// get center point of the femur head circle in image coordinates
	public Point2D.Double getFemurHeadCircleCenter(CircleCenterGraphicObject femurHeadCenterCircleGraphicObject) {
		// A new Point2D is built from slots 0-1 of the circle's data, so changing the returned
		// point does not move the circle.
		return new Point2D.Double(femurHeadCenterCircleGraphicObject.getGraphicData()[0], femurHeadCenterCircleGraphicObject
				.getGraphicData()[1]);
	}

	private void setFemurHeadCircleCenter(CircleCenterGraphicObject femurHeadCenter,
			Point2D.Double point) {
		// Writes the center both into the circle and into the first two slots of the FEMUR_HEAD
		// block of graphicData. Every private coordinate setter below follows this dual-write rule
		// so that the stored data always matches what is drawn.
		femurHeadCenter.getGraphicData()[0] = point.getX();
		femurHeadCenter.getGraphicData()[1] = point.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getIndex()] = point.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getIndex() + 1] = point.getY();
	}

	// get line point of the femur head circle in image coordinates
	public Point2D.Double getFemurHeadCircleLinePointPosition(
			CircleCenterGraphicObject femurHeadCenterCircleGraphicObject) {
		return new Point2D.Double(femurHeadCenterCircleGraphicObject.getGraphicData()[2], femurHeadCenterCircleGraphicObject
				.getGraphicData()[3]);
	}

	private void setFemurHeadCircleLinePointPosition(CircleCenterGraphicObject femurHeadCenterCircle,
			Point2D.Double point) {
		// The line point occupies slots 2-3 of both the circle data and the FEMUR_HEAD block. Its
		// x distance from the center also sets the femur label's x offset.
		femurHeadCenterCircle.getGraphicData()[2] = point.getX();
		femurHeadCenterCircle.getGraphicData()[3] = point.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getIndex() + 2] = point.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getIndex() + 3] = point.getY();
	}

	Optional<TextObject> getFemurHeadCircleLabel() {
		return femurHeadCircleLabelOptional;
	}

	public Point2D.Double getDistalFemurCondyleTangentStartPoint(
			DistanceGraphicObject distalFemurCondyleTangentGraphicObject) {
		return new Point2D.Double(distalFemurCondyleTangentGraphicObject.getGraphicData()[0],
				distalFemurCondyleTangentGraphicObject
						.getGraphicData()[1]);
	}

	private void setDistalFemurCondyleTangentStartPoint(DistanceGraphicObject distalFemurCondyleTangent,
			Point2D.Double point) {
		// The tangent start point goes into slots 0-1 of the component and of the FEMUR_TANGENT
		// block.
		distalFemurCondyleTangent.getGraphicData()[0] = point.getX();
		distalFemurCondyleTangent.getGraphicData()[1] = point.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getIndex()] = point.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getIndex() + 1] = point.getY();
	}

	public Point2D.Double getDistalFemurCondyleTangentEndPoint(
			DistanceGraphicObject distalFemurCondyleTangentGraphicObject) {
		return new Point2D.Double(distalFemurCondyleTangentGraphicObject.getGraphicData()[2],
				distalFemurCondyleTangentGraphicObject
						.getGraphicData()[3]);
	}

	private void setDistalFemurCondyleTangentEndPoint(DistanceGraphicObject distalFemurCondyleTangent,
			Point2D.Double point) {
		// The tangent end point goes into slots 2-3 of the component and of the FEMUR_TANGENT
		// block.
		distalFemurCondyleTangent.getGraphicData()[2] = point.getX();
		distalFemurCondyleTangent.getGraphicData()[3] = point.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getIndex() + 2] = point.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getIndex() + 3] = point.getY();
	}

	public Optional<DistanceGraphicObject> getDistalFemurCondyleTangent() {
		return distalFemurCondyleTangentOptional;
	}

	Optional<TextObject> getDistalFemurCondyleTangentLabel() {
		return distalFemurCondyleTangentLabelOptional;
	}

	public Point2D.Double getTibiaIntercondylarEminenceTangentStartPoint(
			DistanceGraphicObject tibiaIntercondylarEminenceTangentGraphicObject) {
		return new Point2D.Double(tibiaIntercondylarEminenceTangentGraphicObject.getGraphicData()[0],
				tibiaIntercondylarEminenceTangentGraphicObject
						.getGraphicData()[1]);
	}

	public Point2D.Double getTibiaIntercondylarEminenceTangentEndPoint(
			DistanceGraphicObject tibiaIntercondylarEminenceTangentGraphicObject) {
		return new Point2D.Double(tibiaIntercondylarEminenceTangentGraphicObject.getGraphicData()[2],
				tibiaIntercondylarEminenceTangentGraphicObject
						.getGraphicData()[3]);
	}

	private void setTibiaIntercondylarEminenceTangentStartPoint(
			DistanceGraphicObject tibiaIntercondylarEminenceTangent, Point2D.Double point) {
		// The tibia tangent start point goes into slots 0-1 of the component and of the
		// TIBIA_TANGENT block in graphicData.
		tibiaIntercondylarEminenceTangent.getGraphicData()[0] = point.getX();
		tibiaIntercondylarEminenceTangent.getGraphicData()[1] = point.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getIndex()] = point.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getIndex() + 1] = point.getY();
	}

	private void setTibiaIntercondylarEminenceTangentEndPoint(
			DistanceGraphicObject tibiaIntercondylarEminenceTangent, Point2D.Double point) {
		// The end point goes into slots 2-3 of both arrays, which keeps
		// restoreTibiaEminenceTangent in step with what was drawn.
		tibiaIntercondylarEminenceTangent.getGraphicData()[2] = point.getX();
		tibiaIntercondylarEminenceTangent.getGraphicData()[3] = point.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getIndex() + 2] = point.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getIndex() + 3] = point.getY();
	}

	public Optional<DistanceGraphicObject> getTibiaIntercondylarEminenceTangent() {
		return tibiaIntercondylarEminenceTangentOptional;
	}

	Optional<TextObject> getIntercondylarEminenceTangentLabel() {
		return tibiaIntercondylarEminenceTangentLabelOptional;
	}

	public Optional<TextObject> getSubtalarJointLineLabel() {
		return subtalarJointLineLabelOptional;
	}

	public Point2D.Double getSubtalarJointLineStartPoint(
			DistanceGraphicObject subtalarJointGraphicObject) {
		return new Point2D.Double(subtalarJointGraphicObject.getGraphicData()[0],
				subtalarJointGraphicObject
						.getGraphicData()[1]);
	}

	public Point2D.Double getSubtalarJointLineEndPoint(
			DistanceGraphicObject subtalarJointGraphicObject) {
		return new Point2D.Double(subtalarJointGraphicObject.getGraphicData()[2],
				subtalarJointGraphicObject
						.getGraphicData()[3]);
	}

	private void setSubtalarJointLineStartPoint(DistanceGraphicObject subtalarJointLine,
			Point2D.Double point) {
		// The subtalar line start point goes into slots 0-1 of the component and of the
		// SUBTALAR_TANGENT block.
		subtalarJointLine.getGraphicData()[0] = point.getX();
		subtalarJointLine.getGraphicData()[1] = point.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getIndex()] = point.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getIndex() + 1] = point.getY();
	}

	private void setSubtalarJointLineEndPoint(DistanceGraphicObject subtalarJointLine, Point2D.Double point) {
		// The subtalar line end point goes into slots 2-3 of the component and of the
		// SUBTALAR_TANGENT block.
		subtalarJointLine.getGraphicData()[2] = point.getX();
		subtalarJointLine.getGraphicData()[3] = point.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getIndex() + 2] = point.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getIndex() + 3] = point.getY();
	}

	public Optional<DistanceGraphicObject> getSubtalarJointLine() {
		return subtalarJointLineOptional;
	}

	public Optional<DistanceGraphicObject> getMikuliczLine() {
		return mikuliczLineOptional;
	}

	Point2D.Double getMikuliczLineStartPoint(DistanceGraphicObject mikuliczLine) {
		return new Point2D.Double(mikuliczLine.getGraphicData()[0], mikuliczLine.getGraphicData()[1]);
	}

	/**
	 * The derived lines are also mirrored into graphicData, so the stored array holds results as
	 * well as landmarks, even though restore recomputes them from the landmarks.
	 */
	private void setMikuliczLineStartPoint(DistanceGraphicObject mikuliczLine, Point2D.Double startPoint) {
		mikuliczLine.getGraphicData()[0] = startPoint.getX();
		mikuliczLine.getGraphicData()[1] = startPoint.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_MIKULICZ_LINE.getIndex()] = startPoint.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_MIKULICZ_LINE.getIndex() + 1] = startPoint.getY();
	}

	Point2D.Double getMikuliczLineEndPoint(DistanceGraphicObject mikuliczLine) {
		return new Point2D.Double(mikuliczLine.getGraphicData()[2], mikuliczLine.getGraphicData()[3]);
	}

	private void setMikuliczLineEndPoint(DistanceGraphicObject mikuliczLine, Point2D.Double endPoint) {
		mikuliczLine.getGraphicData()[2] = endPoint.getX();
		mikuliczLine.getGraphicData()[3] = endPoint.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_MIKULICZ_LINE.getIndex() + 2] = endPoint.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_MIKULICZ_LINE.getIndex() + 3] = endPoint.getY();
	}

	public Optional<DistanceGraphicObject> getMechanicalFemurAxisLine() {
		return mechanicalFemurAxisLineOptional;
	}

	Point2D.Double getMechanicalFemurAxisLineStartPoint(DistanceGraphicObject mechanicalFemurAxisLine) {
		return new Point2D.Double(mechanicalFemurAxisLine.getGraphicData()[0], mechanicalFemurAxisLine
				.getGraphicData()[1]);
	}

	private void setMechanicalFemurAxisLineStartPoint(DistanceGraphicObject mechanicalFemurAxisLine,
			Point2D.Double startPoint) {
		// Start and end points of the femur axis line are written into slots 0-3 of the
		// FEMUR_AXIS_LINE block.
		mechanicalFemurAxisLine.getGraphicData()[0] = startPoint.getX();
		mechanicalFemurAxisLine.getGraphicData()[1] = startPoint.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_AXIS_LINE
				.getIndex()] = startPoint.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_AXIS_LINE
				.getIndex() + 1] = startPoint.getY();
	}

	Point2D.Double getMechanicalFemurAxisLineEndPoint(DistanceGraphicObject mechanicalFemurAxisLine) {
		return new Point2D.Double(mechanicalFemurAxisLine.getGraphicData()[2], mechanicalFemurAxisLine
				.getGraphicData()[3]);
	}

	private void setMechanicalFemurAxisLineEndPoint(DistanceGraphicObject mechanicalFemurAxisLine,
			Point2D.Double endPoint) {
		mechanicalFemurAxisLine.getGraphicData()[2] = endPoint.getX();
		mechanicalFemurAxisLine.getGraphicData()[3] = endPoint.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_AXIS_LINE
				.getIndex() + 2] = endPoint.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_AXIS_LINE
				.getIndex() + 3] = endPoint.getY();
	}

	public Optional<DistanceGraphicObject> getMechanicalTibiaAxisLine() {
		return mechanicalTibiaAxisLineOptional;
	}

	Point2D.Double getMechanicalTibiaAxisLineStartPoint(DistanceGraphicObject mechanicalTibiaAxisLine) {
		return new Point2D.Double(mechanicalTibiaAxisLine.getGraphicData()[0], mechanicalTibiaAxisLine
				.getGraphicData()[1]);
	}

	private void setMechanicalTibiaAxisLineStartPoint(DistanceGraphicObject mechanicalTibiaAxisLine,
			Point2D.Double startPoint) {
		// Start and end points of the tibia axis line are written into slots 0-3 of the
		// TIBIA_AXIS_LINE block.
		mechanicalTibiaAxisLine.getGraphicData()[0] = startPoint.getX();
		mechanicalTibiaAxisLine.getGraphicData()[1] = startPoint.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIA_AXIS_LINE
				.getIndex()] = startPoint.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIA_AXIS_LINE
				.getIndex() + 1] = startPoint.getY();
	}

	Point2D.Double getMechanicalTibiaAxisLineEndPoint(DistanceGraphicObject mechanicalTibiaAxisLine) {
		return new Point2D.Double(mechanicalTibiaAxisLine.getGraphicData()[2], mechanicalTibiaAxisLine
				.getGraphicData()[3]);
	}

	private void setMechanicalTibiaAxisLineEndPoint(DistanceGraphicObject mechanicalTibiaAxisLine,
			Point2D.Double endPoint) {
		mechanicalTibiaAxisLine.getGraphicData()[2] = endPoint.getX();
		mechanicalTibiaAxisLine.getGraphicData()[3] = endPoint.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIA_AXIS_LINE
				.getIndex() + 2] = endPoint.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIA_AXIS_LINE
				.getIndex() + 3] = endPoint.getY();
	}

	public Optional<DistanceGraphicObject> getPlumblineThroughTibiaInterCondylarEminceTangentCenter() {
		return plumblineThroughTibiaInterCondylarEminceTangentCenterOptional;
	}

	Point2D.Double getPlumblineThroughTibiaInterCondylarEminceTangentCenterStartPoint(
			DistanceGraphicObject plumblineThroughTibiaInterCondylarEminceTangentCenter) {
		return new Point2D.Double(plumblineThroughTibiaInterCondylarEminceTangentCenter.getGraphicData()[0],
				plumblineThroughTibiaInterCondylarEminceTangentCenter
						.getGraphicData()[1]);
	}

	private void setPlumblineThroughTibiaInterCondylarEminceTangentCenterStartPoint(
			DistanceGraphicObject plumblineThroughTibiaInterCondylarEminceTangentCenter,
			Point2D.Double startPoint) {
		// Plumb line start and end points go into slots 0-3 of the PLUMB_LINE block.
		plumblineThroughTibiaInterCondylarEminceTangentCenter.getGraphicData()[0] = startPoint
				.getX();
		plumblineThroughTibiaInterCondylarEminceTangentCenter.getGraphicData()[1] = startPoint
				.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_PLUMB_LINE
				.getIndex()] = startPoint.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_PLUMB_LINE
				.getIndex() + 1] = startPoint.getY();
	}

	Point2D.Double getPlumblineThroughTibiaInterCondylarEminceTangentCenterEndPoint(
			DistanceGraphicObject plumblineThroughTibiaInterCondylarEminceTangentCenter) {
		return new Point2D.Double(plumblineThroughTibiaInterCondylarEminceTangentCenter.getGraphicData()[2],
				plumblineThroughTibiaInterCondylarEminceTangentCenter
						.getGraphicData()[3]);
	}

	private void setPlumblineThroughTibiaInterCondylarEminceTangentCenterEndPoint(
			DistanceGraphicObject plumblineThroughTibiaInterCondylarEminceTangentCenter,
			Point2D.Double endPoint) {
		plumblineThroughTibiaInterCondylarEminceTangentCenter.getGraphicData()[2] = endPoint.getX();
		plumblineThroughTibiaInterCondylarEminceTangentCenter.getGraphicData()[3] = endPoint.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_PLUMB_LINE
				.getIndex() + 2] = endPoint.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_PLUMB_LINE
				.getIndex() + 3] = endPoint.getY();
	}

	Optional<AngleGraphicObject> getMechanicalTibioFemoralAngleGraphicObject() {
		return mechanicalTibioFemoralAngleGraphicObjectOptional;
	}

	Point2D.Double getMechanicalTibioFemoralAngleVertex(
			AngleGraphicObject mechanicalTibioFemoralAngleGraphicObject) {
		// The vertex is read from slots 2-3, the middle of the three angle points, and not from
		// the first slots.
		return new Point2D.Double(mechanicalTibioFemoralAngleGraphicObject.getGraphicData()[2],
				mechanicalTibioFemoralAngleGraphicObject.getGraphicData()[3]);
	}

	private void setMechanicalTibioFemoralAngleVertex(
			AngleGraphicObject mechanicalTibioFemoralAngleGraphicObject,
			Point2D.Double angleVertex) {
		// The vertex goes into slots 2-3 of the angle and at offset 2 within the
		// TIBIO_FEMORAL_ANGLE block.
		mechanicalTibioFemoralAngleGraphicObject.getGraphicData()[2] = angleVertex.getX();
		mechanicalTibioFemoralAngleGraphicObject.getGraphicData()[3] = angleVertex.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIO_FEMORAL_ANGLE
				.getIndex() + 2] = angleVertex.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIO_FEMORAL_ANGLE
				.getIndex() + 3] = angleVertex.getY();
	}

	Point2D.Double getMechanicalTibioFemoralAngleMechanicalFemurAxisArmPoint(
			AngleGraphicObject mechanicalTibioFemoralAngleGraphicObject) {
		return new Point2D.Double(mechanicalTibioFemoralAngleGraphicObject.getGraphicData()[0],
				mechanicalTibioFemoralAngleGraphicObject.getGraphicData()[1]);
	}

	private void setMechanicalTibioFemoralAngleMechanicalFemurAxisArmPoint(
			AngleGraphicObject mechanicalTibioFemoralAngleGraphicObject,
			Point2D.Double femurAxisArmPoint) {
		// The femur arm point goes into slots 0-1 of the angle and of its block.
		mechanicalTibioFemoralAngleGraphicObject.getGraphicData()[0] = femurAxisArmPoint.getX();
		mechanicalTibioFemoralAngleGraphicObject.getGraphicData()[1] = femurAxisArmPoint.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIO_FEMORAL_ANGLE
				.getIndex()] = femurAxisArmPoint.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIO_FEMORAL_ANGLE
				.getIndex() + 1] = femurAxisArmPoint.getY();
	}

	Point2D.Double getMechanicalTibioFemoralAngleMechanicalTibiaAxisArmPoint(
			AngleGraphicObject mechanicalTibioFemoralAngleGraphicObject) {
		return new Point2D.Double(mechanicalTibioFemoralAngleGraphicObject.getGraphicData()[4],
				mechanicalTibioFemoralAngleGraphicObject.getGraphicData()[5]);
	}

	private void setMechanicalTibioFemoralAngleMechanicalTibiaAxisArmPoint(
			AngleGraphicObject mechanicalTibioFemoralAngleGraphicObject,
			Point2D.Double tibiaAxisArmPoint) {
		// The tibia arm point goes into slots 4-5, the last two of the six-value angle block.
		mechanicalTibioFemoralAngleGraphicObject.getGraphicData()[4] = tibiaAxisArmPoint.getX();
		mechanicalTibioFemoralAngleGraphicObject.getGraphicData()[5] = tibiaAxisArmPoint.getY();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIO_FEMORAL_ANGLE
				.getIndex() + 4] = tibiaAxisArmPoint.getX();
		graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_TIBIO_FEMORAL_ANGLE
				.getIndex() + 5] = tibiaAxisArmPoint.getY();
	}

	Optional<TextObject> getIPointLabel() {
		return iPointLabelOptional;
	}

	public Optional<TextObject> getCalculatedResultLabel() {
		return calculatedResultLabelOptional;
	}

	@Override
	public void setImageRelative(boolean imageRelative) {
		// The creator is told the new mode so that components created later use it. Existing
		// GraphicObject components receive the composite's inherited canDisplayRelative value, not
		// the imageRelative argument; labels that are not GraphicObjects are skipped.
		super.setImageRelative(imageRelative);
		// geometry creator information must be informed about changing coordinate system of the goniometry object
		goniometryComponentCreator.setImageRelative(imageRelative);
		// inform components
		components.forEach(component -> {
			if (component instanceof GraphicObject) {
				((GraphicObject) component).setCanDisplayRelative(canDisplayRelative);
			}
		});
	}

	@Override
	public void setCreationDate(String creationDate) {
		// Propagated both to the creator for future components and to every existing component,
		// including labels, so that all sub-objects carry the composite's creation date.
		super.setCreationDate(creationDate);
		// geometry creator information must be informed about a creation date for its components
		goniometryComponentCreator.setCreationDate(creationDate);
		components.forEach(component -> component.setCreationDate(creationDate));
	}

	@Override
	public void setCreationVersion(String creationVersion) {
		// Same propagation as for the creation date: the creator is updated for later components
		// and every existing one is updated now.
		super.setCreationVersion(creationVersion);
		// geometry creator information must be informed about a creation Version for its components
		goniometryComponentCreator.setCreationVersion(creationVersion);
		components.forEach(component -> component.setCreationVersion(creationVersion));
	}

	@Override
	public void setCreatorsName(String creatorsName) {
		// The creator name is handed to the creator and to each existing component alike.
		super.setCreatorsName(creatorsName);
		// geometry creator information must be informed about a creators name for its components
		goniometryComponentCreator.setCreatorsName(creatorsName);
		components.forEach(component -> component.setCreatorsName(creatorsName));
	}

	@Override
	public int hashCode() {
		// An AtomicInteger is used because a lambda cannot assign a local int. The hash is the
		// inherited hash plus the sum of the component hashes, with int overflow wrapping. A sum
		// does not depend on list order, which matches the order-insensitive component comparison
		// in equals.
		AtomicInteger result = new AtomicInteger(super.hashCode());
		components.forEach(component -> result.addAndGet(component.hashCode()));
		return result.get();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof GoniometryGraphicObject)) {
			return false;
		}
		GoniometryGraphicObject otherObject = (GoniometryGraphicObject) obj;
		// Equal objects need the same inherited state, the same legIndex and equal sets of
		// components. isRightLeg, the label offsets and the hit component play no part.
		return super.equals(obj) && legIndex == otherObject.legIndex && subComponentsEquals(
				otherObject);
	}

	private boolean subComponentsEquals(GoniometryGraphicObject otherObject) {
		// Lists of different sizes are never equal. Otherwise each component here must equal some
		// component of the other object, so two objects whose components were created in different
		// orders still compare equal.
		if (components.size() != otherObject.components.size()) {
			return false;
		}
		// every subcomponent must be contained in the subcomponent list of the other object
		// this ensures equality even for lists with differing, "random" order of subcomponents
		return components.stream()
				.allMatch(subComponent -> otherObject.components.stream()
						.anyMatch(subComponent::equals));
	}

	@Override
	protected void copyFields(GraphicObject other) {
		// Fills the target with clones of this object's components, then lets the superclass copy
		// its own fields.
		if (other instanceof GoniometryGraphicObject) {
			GoniometryGraphicObject otherGoniometryGraphicObject = (GoniometryGraphicObject) other;
			// New lists are created for the target, so the copy never shares lists with this
			// object. Each copy helper then adds its clone, which fixes the copy's paint order by
			// the sequence of the calls below.
			otherGoniometryGraphicObject.paintableComponents = new ArrayList<>();
			otherGoniometryGraphicObject.components = new ArrayList<>();
			otherGoniometryGraphicObject.immutableComponents = new ArrayList<>();
			copyFieldFemurHeadCenterCircleAndLabel(otherGoniometryGraphicObject);
			copyFieldDistalFemurTangetAndLabel(otherGoniometryGraphicObject);
			copyFieldtibiaIntercondylarEminenceTangentAndLabel(otherGoniometryGraphicObject);
			copyFieldSubtalarJointLineAndLabel(otherGoniometryGraphicObject);
			copyFieldMikuliczLine(otherGoniometryGraphicObject);
			copyFieldMechanicalFemurAxisLine(otherGoniometryGraphicObject);
			copyFieldMechanicalTibiaAxisLine(otherGoniometryGraphicObject);
			copyFieldPlumblineThroughTibiaInterCondylarEminceTangentCenter(otherGoniometryGraphicObject);
			copyFieldMechanicalTibioFemoralAngleGraphicObject(otherGoniometryGraphicObject);
			copyFieldIPointLabel(otherGoniometryGraphicObject);
			copyFieldCalculatedResultLabel(otherGoniometryGraphicObject);
			copyFieldHitComponent(otherGoniometryGraphicObject);
		}
		// Runs for any GraphicObject, whether or not it is a goniometry object.
		super.copyFields(other);
	}

	private void copyFieldCalculatedResultLabel(GoniometryGraphicObject otherGoniometryGraphicObject) {
		// Each copy helper follows the same rule: the clone always joins the target's components,
		// and joins its paintableComponents and immutableComponents only where the original is in
		// this object's list. Hidden or visible state therefore carries over. An absent component
		// leaves the target's optional empty.
		if (calculatedResultLabelOptional.isPresent()) {
			TextObject clonedCalculatedResultLabel = (TextObject) calculatedResultLabelOptional.get()
					.clone();
			otherGoniometryGraphicObject.calculatedResultLabelOptional = Optional
					.of(clonedCalculatedResultLabel);
			otherGoniometryGraphicObject.components.add(clonedCalculatedResultLabel);
			if (paintableComponents.contains(calculatedResultLabelOptional.get())) {
				otherGoniometryGraphicObject.paintableComponents.add(clonedCalculatedResultLabel);
			}
			if (immutableComponents.contains(calculatedResultLabelOptional.get())) {
				otherGoniometryGraphicObject.immutableComponents.add(clonedCalculatedResultLabel);
			}
		} else {
			otherGoniometryGraphicObject.calculatedResultLabelOptional = Optional.empty();
		}
	}

	private void copyFieldIPointLabel(GoniometryGraphicObject otherGoniometryGraphicObject) {
		// The I-point label is copied into components and, if visible, into paintableComponents.
		// It is never immutable, matching createIPointLabel.
		if (iPointLabelOptional.isPresent()) {
			TextObject clonedIPointLabel = (TextObject) iPointLabelOptional.get().clone();
			otherGoniometryGraphicObject.iPointLabelOptional = Optional.of(clonedIPointLabel);
			otherGoniometryGraphicObject.components.add(clonedIPointLabel);
			if (paintableComponents.contains(iPointLabelOptional.get())) {
				otherGoniometryGraphicObject.paintableComponents.add(clonedIPointLabel);
			}
		} else {
			otherGoniometryGraphicObject.iPointLabelOptional = Optional.empty();
		}
	}

	private void copyFieldMechanicalTibioFemoralAngleGraphicObject(
			GoniometryGraphicObject otherGoniometryGraphicObject) {
		// The clone keeps the six-point layout of the angle, so the accessor slot rules apply to
		// it unchanged.
		if (mechanicalTibioFemoralAngleGraphicObjectOptional.isPresent()) {
			AngleGraphicObject clonedMechanicalTibioFemoralAngleGraphicObject = (AngleGraphicObject) mechanicalTibioFemoralAngleGraphicObjectOptional
					.get().clone();
			otherGoniometryGraphicObject.mechanicalTibioFemoralAngleGraphicObjectOptional = Optional
					.of(clonedMechanicalTibioFemoralAngleGraphicObject);
			otherGoniometryGraphicObject.components.add(clonedMechanicalTibioFemoralAngleGraphicObject);
			if (paintableComponents.contains(mechanicalTibioFemoralAngleGraphicObjectOptional.get())) {
				otherGoniometryGraphicObject.paintableComponents
						.add(clonedMechanicalTibioFemoralAngleGraphicObject);
			}
			if (immutableComponents.contains(mechanicalTibioFemoralAngleGraphicObjectOptional.get())) {
				otherGoniometryGraphicObject.immutableComponents.add(clonedMechanicalTibioFemoralAngleGraphicObject);
			}
		} else {
			otherGoniometryGraphicObject.mechanicalTibioFemoralAngleGraphicObjectOptional = Optional.empty();
		}
	}

	private void copyFieldPlumblineThroughTibiaInterCondylarEminceTangentCenter(
			GoniometryGraphicObject otherGoniometryGraphicObject) {
		// The plumb line clone keeps its visibility and its immutable flag.
		if (plumblineThroughTibiaInterCondylarEminceTangentCenterOptional.isPresent()) {
			DistanceGraphicObject clonedPlumblineThroughTibiaInterCondylarEminceTangentCenterOptional = (DistanceGraphicObject) plumblineThroughTibiaInterCondylarEminceTangentCenterOptional
					.get().clone();
			otherGoniometryGraphicObject.plumblineThroughTibiaInterCondylarEminceTangentCenterOptional = Optional
					.of(clonedPlumblineThroughTibiaInterCondylarEminceTangentCenterOptional);
			otherGoniometryGraphicObject.components
					.add(clonedPlumblineThroughTibiaInterCondylarEminceTangentCenterOptional);
			if (paintableComponents.contains(plumblineThroughTibiaInterCondylarEminceTangentCenterOptional
					.get())) {
				otherGoniometryGraphicObject.paintableComponents
						.add(clonedPlumblineThroughTibiaInterCondylarEminceTangentCenterOptional);
			}
			if (immutableComponents.contains(plumblineThroughTibiaInterCondylarEminceTangentCenterOptional.get())) {
				otherGoniometryGraphicObject.immutableComponents
						.add(clonedPlumblineThroughTibiaInterCondylarEminceTangentCenterOptional);
			}
		} else {
			otherGoniometryGraphicObject.plumblineThroughTibiaInterCondylarEminceTangentCenterOptional = Optional
					.empty();
		}
	}

	private void copyFieldMechanicalTibiaAxisLine(GoniometryGraphicObject otherGoniometryGraphicObject) {
		// The tibia axis line is cloned with the same list-membership rules.
		if (mechanicalTibiaAxisLineOptional.isPresent()) {
			DistanceGraphicObject clonedMechanicalTibiaAxisLine = (DistanceGraphicObject) mechanicalTibiaAxisLineOptional
					.get().clone();
			otherGoniometryGraphicObject.mechanicalTibiaAxisLineOptional = Optional
					.of(clonedMechanicalTibiaAxisLine);
			otherGoniometryGraphicObject.components.add(clonedMechanicalTibiaAxisLine);
			if (paintableComponents.contains(mechanicalTibiaAxisLineOptional.get())) {
				otherGoniometryGraphicObject.paintableComponents.add(clonedMechanicalTibiaAxisLine);
			}
			if (immutableComponents.contains(mechanicalTibiaAxisLineOptional.get())) {
				otherGoniometryGraphicObject.immutableComponents.add(clonedMechanicalTibiaAxisLine);
			}
		} else {
			otherGoniometryGraphicObject.mechanicalTibiaAxisLineOptional = Optional.empty();
		}
	}

	private void copyFieldMechanicalFemurAxisLine(GoniometryGraphicObject otherGoniometryGraphicObject) {
		// The femur axis line is cloned with the same list-membership rules.
		if (mechanicalFemurAxisLineOptional.isPresent()) {
			DistanceGraphicObject clonedMechanicalFemurAxisLine = (DistanceGraphicObject) mechanicalFemurAxisLineOptional
					.get().clone();
			otherGoniometryGraphicObject.mechanicalFemurAxisLineOptional = Optional
					.of(clonedMechanicalFemurAxisLine);
			otherGoniometryGraphicObject.components.add(clonedMechanicalFemurAxisLine);
			if (paintableComponents.contains(mechanicalFemurAxisLineOptional.get())) {
				otherGoniometryGraphicObject.paintableComponents.add(clonedMechanicalFemurAxisLine);
			}
			if (immutableComponents.contains(mechanicalFemurAxisLineOptional.get())) {
				otherGoniometryGraphicObject.immutableComponents.add(clonedMechanicalFemurAxisLine);
			}
		} else {
			otherGoniometryGraphicObject.mechanicalFemurAxisLineOptional = Optional.empty();
		}
	}

	private void copyFieldMikuliczLine(GoniometryGraphicObject otherGoniometryGraphicObject) {
		// The Mikulicz line is cloned into all lists the original belongs to, which keeps the
		// copy's result strings in step with this object.
		if (mikuliczLineOptional.isPresent()) {
			DistanceGraphicObject clonedMikuliczLine = (DistanceGraphicObject) mikuliczLineOptional.get()
					.clone();
			otherGoniometryGraphicObject.mikuliczLineOptional = Optional.of(clonedMikuliczLine);
			otherGoniometryGraphicObject.components.add(clonedMikuliczLine);
			if (paintableComponents.contains(mikuliczLineOptional.get())) {
				otherGoniometryGraphicObject.paintableComponents.add(clonedMikuliczLine);
			}
			if (immutableComponents.contains(mikuliczLineOptional.get())) {
				otherGoniometryGraphicObject.immutableComponents.add(clonedMikuliczLine);
			}
		} else {
			otherGoniometryGraphicObject.mikuliczLineOptional = Optional.empty();
		}
	}

	private void copyFieldSubtalarJointLineAndLabel(GoniometryGraphicObject otherGoniometryGraphicObject) {
		// A landmark and its label are copied independently, so a label can exist without its line
		// and the reverse. Landmarks are never added to the immutable list.
		if (subtalarJointLineOptional.isPresent()) {
			DistanceGraphicObject clonedSubtalarJointLine = (DistanceGraphicObject) subtalarJointLineOptional
					.get().clone();
			otherGoniometryGraphicObject.subtalarJointLineOptional = Optional.of(clonedSubtalarJointLine);
			otherGoniometryGraphicObject.components.add(clonedSubtalarJointLine);
			if (paintableComponents.contains(subtalarJointLineOptional.get())) {
				otherGoniometryGraphicObject.paintableComponents.add(clonedSubtalarJointLine);
			}
		} else {
			otherGoniometryGraphicObject.subtalarJointLineOptional = Optional.empty();
		}
		if (subtalarJointLineLabelOptional.isPresent()) {
			TextObject clonedSubtalarJointLineLabel = (TextObject) subtalarJointLineLabelOptional.get()
					.clone();
			otherGoniometryGraphicObject.subtalarJointLineLabelOptional = Optional
					.of(clonedSubtalarJointLineLabel);
			otherGoniometryGraphicObject.components.add(clonedSubtalarJointLineLabel);
			if (paintableComponents.contains(subtalarJointLineLabelOptional.get())) {
				otherGoniometryGraphicObject.paintableComponents.add(clonedSubtalarJointLineLabel);
			}
		} else {
			otherGoniometryGraphicObject.subtalarJointLineLabelOptional = Optional.empty();
		}
	}

	private void copyFieldtibiaIntercondylarEminenceTangentAndLabel(
			GoniometryGraphicObject otherGoniometryGraphicObject) {
		if (tibiaIntercondylarEminenceTangentOptional.isPresent()) {
			// The tibia tangent and its label are cloned separately, each keeping its visibility.
			DistanceGraphicObject clonedtibiaIntercondylarEminenceTangent = (DistanceGraphicObject) tibiaIntercondylarEminenceTangentOptional
					.get().clone();
			otherGoniometryGraphicObject.tibiaIntercondylarEminenceTangentOptional = Optional
					.of(clonedtibiaIntercondylarEminenceTangent);
			otherGoniometryGraphicObject.components.add(clonedtibiaIntercondylarEminenceTangent);
			if (paintableComponents.contains(tibiaIntercondylarEminenceTangentOptional.get())) {
				otherGoniometryGraphicObject.paintableComponents.add(clonedtibiaIntercondylarEminenceTangent);
			}
		} else {
			otherGoniometryGraphicObject.tibiaIntercondylarEminenceTangentOptional = Optional.empty();
		}
		if (tibiaIntercondylarEminenceTangentLabelOptional.isPresent()) {
			TextObject clonedtibiaIntercondylarEminenceTangentLabel = (TextObject) tibiaIntercondylarEminenceTangentLabelOptional
					.get().clone();
			otherGoniometryGraphicObject.tibiaIntercondylarEminenceTangentLabelOptional = Optional
					.of(clonedtibiaIntercondylarEminenceTangentLabel);
			otherGoniometryGraphicObject.components.add(clonedtibiaIntercondylarEminenceTangentLabel);
			if (paintableComponents.contains(tibiaIntercondylarEminenceTangentLabelOptional.get())) {
				otherGoniometryGraphicObject.paintableComponents.add(clonedtibiaIntercondylarEminenceTangentLabel);
			}
		} else {
			otherGoniometryGraphicObject.tibiaIntercondylarEminenceTangentLabelOptional = Optional.empty();
		}
	}

	private void copyFieldDistalFemurTangetAndLabel(GoniometryGraphicObject otherGoniometryGraphicObject) {
		// The femur tangent and its label are cloned separately, each keeping its visibility.
		if (distalFemurCondyleTangentOptional.isPresent()) {
			DistanceGraphicObject cloneddistalFemurCondyleTangent = (DistanceGraphicObject) distalFemurCondyleTangentOptional
					.get().clone();
			otherGoniometryGraphicObject.distalFemurCondyleTangentOptional = Optional
					.of(cloneddistalFemurCondyleTangent);
			otherGoniometryGraphicObject.components.add(cloneddistalFemurCondyleTangent);
			if (paintableComponents.contains(distalFemurCondyleTangentOptional.get())) {
				otherGoniometryGraphicObject.paintableComponents.add(cloneddistalFemurCondyleTangent);
			}
		} else {
			otherGoniometryGraphicObject.distalFemurCondyleTangentOptional = Optional.empty();
		}
		if (distalFemurCondyleTangentLabelOptional.isPresent()) {
			TextObject clonedFemurCondyleTangentLabel = (TextObject) distalFemurCondyleTangentLabelOptional
					.get().clone();
			otherGoniometryGraphicObject.distalFemurCondyleTangentLabelOptional = Optional
					.of(clonedFemurCondyleTangentLabel);
			otherGoniometryGraphicObject.components.add(clonedFemurCondyleTangentLabel);
			if (paintableComponents.contains(distalFemurCondyleTangentLabelOptional.get())) {
				otherGoniometryGraphicObject.paintableComponents.add(clonedFemurCondyleTangentLabel);
			}
		} else {
			otherGoniometryGraphicObject.distalFemurCondyleTangentLabelOptional = Optional.empty();
		}
	}

	private void copyFieldFemurHeadCenterCircleAndLabel(
			GoniometryGraphicObject otherGoniometryGraphicObject) {
		// The femur head circle and its label are cloned first, which puts them at the front of
		// the copy's component and paint lists.
		if (femurHeadCenterCircleOptional.isPresent()) {
			CircleCenterGraphicObject clonedFemurHeadCenterCircle = (CircleCenterGraphicObject) femurHeadCenterCircleOptional
					.get().clone();
			otherGoniometryGraphicObject.femurHeadCenterCircleOptional = Optional
					.of(clonedFemurHeadCenterCircle);
			otherGoniometryGraphicObject.components.add(clonedFemurHeadCenterCircle);
			if (paintableComponents.contains(femurHeadCenterCircleOptional.get())) {
				otherGoniometryGraphicObject.paintableComponents.add(clonedFemurHeadCenterCircle);
			}
		} else {
			otherGoniometryGraphicObject.femurHeadCenterCircleOptional = Optional.empty();
		}
		if (femurHeadCircleLabelOptional.isPresent()) {
			TextObject clonedfemurHeadCircleLabel = (TextObject) femurHeadCircleLabelOptional.get()
					.clone();
			otherGoniometryGraphicObject.femurHeadCircleLabelOptional = Optional
					.of(clonedfemurHeadCircleLabel);
			otherGoniometryGraphicObject.components.add(clonedfemurHeadCircleLabel);
			if (paintableComponents.contains(femurHeadCircleLabelOptional.get())) {
				otherGoniometryGraphicObject.paintableComponents.add(clonedfemurHeadCircleLabel);
			}
		} else {
			otherGoniometryGraphicObject.femurHeadCircleLabelOptional = Optional.empty();
		}
	}

	private void copyFieldHitComponent(GoniometryGraphicObject otherGoniometryGraphicObject) {
		// The hit component is cloned on its own, outside the component list, so it is a distinct
		// object from the clone added to components.
		if (hitComponentOptional.isPresent()) {
			PsAnnotationObject hitComponentClone;
			if (hitComponentOptional.get() instanceof GraphicObject) {
				hitComponentClone = (GraphicObject) ((GraphicObject) hitComponentOptional
						.get()).clone();
			} else if (hitComponentOptional.get() instanceof TextObject) {
				hitComponentClone = (TextObject) ((TextObject) hitComponentOptional.get())
						.clone();

			} else {
				// A hit component that is neither a GraphicObject nor a TextObject is not copied,
				// and the target's hit component is left as it was.
				return;
			}
			otherGoniometryGraphicObject.hitComponentOptional = Optional.of(hitComponentClone);
		} else {
			otherGoniometryGraphicObject.hitComponentOptional = Optional.empty();
		}
	}

	@Override
	public void appendUniqueXMLAttributesToBuffer(StringBuilder buffer) {
		// Writes leg index, leg side, all five label offsets and the whole graphicData array.
		// Labels and derived objects are not stored individually, because restore rebuilds them
		// from these values.
		goniometryPersistenceService.storeLegIndex(buffer, legIndex);
		goniometryPersistenceService.storeIsRightLeg(buffer, isRightLeg);
		goniometryPersistenceService.storeLabelOffsets(
				buffer, femurHeadCircleLabelOffset, distalFemurCondyleTangentLabelOffset,
				tibiaIntercondylarEminenceTangentLabelOffset, subtalarJointLineLabelOffset,
				iPointLabelOffset);
		goniometryPersistenceService.storeGraphicDataPoints(buffer, graphicData);
	}

	public void restoreUniqueXMLAttributes(Attributes atts) {
		// Without attributes nothing is restored and the object keeps its current state. Only a
		// warning is logged.
		if (atts == null) {
			LOGGER.warn(LOGGER_NAME_SUFFIX + LOG_MSG_ERROR_RESTORING_ATTRIBUTES_FROM_XML);
			return;
		}
		// Offsets are restored before graphicData because restoring graphicData immediately
		// creates and positions the labels, which must use the restored offsets. legIndex must be
		// restored first too, since it is appended to every label text.
		restoreLegIndex(atts);
		restoreIsRighLeg(atts);
		restoreLabelOffsets(atts);
		restoreGraphiDataPoints(atts);
	}

	private void restoreLegIndex(Attributes atts) {
		Optional<Integer> restoredLegindex = goniometryPersistenceService.restoreLegIndex(atts);
		// A missing or unreadable value leaves the current field unchanged. The same rule applies
		// to each restore step below.
		restoredLegindex.ifPresent(restoredIndex -> legIndex = restoredIndex);
	}

	private void restoreIsRighLeg(Attributes atts) {
		Optional<Boolean> restoredIsRightLeg = goniometryPersistenceService.restoreIsRightLeg(atts);
		restoredIsRightLeg.ifPresent(restoredValue -> isRightLeg = restoredValue);
	}

	private void restoreLabelOffsets(Attributes atts) {
		Optional<Double> restoredFemurHeadLabelOffsetOptional = goniometryPersistenceService.restoreFemurHeadLabelOffset(atts);
		// Each offset is replaced only if the service returns a value, so a partial set of
		// attributes leaves the other offsets at their defaults.
		restoredFemurHeadLabelOffsetOptional.ifPresent(restoredFemurHeadLabelOffset -> femurHeadCircleLabelOffset = restoredFemurHeadLabelOffset);

		Optional<Double> restoredDistalFemurCondyleTangentLabelOffsetOptional = goniometryPersistenceService.restoreDistalFemurCondyleTangentLabelOffset(atts);
		restoredDistalFemurCondyleTangentLabelOffsetOptional.ifPresent(
				restoredDistalFemurCondyleTangentLabelOffset -> distalFemurCondyleTangentLabelOffset = restoredDistalFemurCondyleTangentLabelOffset);

		Optional<Double> restoredTibiaIntercondylarEminenceTangentLabelOffsetOptional = goniometryPersistenceService.restoreTibiaIntercondylarEminenceTangentLabelOffset(
				atts);
		restoredTibiaIntercondylarEminenceTangentLabelOffsetOptional.ifPresent(
				restoredTibiaIntercondylarEminenceTangentLabelOffset -> tibiaIntercondylarEminenceTangentLabelOffset = restoredTibiaIntercondylarEminenceTangentLabelOffset);

		Optional<Double> restoredSubtalarJointLineLabelOffsetOptional = goniometryPersistenceService.restoreSubtalarJointLineLabelOffsetOptional(
				atts);
		restoredSubtalarJointLineLabelOffsetOptional.ifPresent(
				restoredSubtalarJointLineLabelOffset -> subtalarJointLineLabelOffset = restoredSubtalarJointLineLabelOffset);

		Optional<Point2D.Double> restoredIPointLabelOffsetOptional = goniometryPersistenceService.restoreIPointLabelOffset(atts);
		restoredIPointLabelOffsetOptional.ifPresent(restoredIPointLabelOffset -> iPointLabelOffset = restoredIPointLabelOffset);
	}

	private void restoreGraphiDataPoints(Attributes atts) {
		Optional<double[]> restoredGraphicDataOptional = goniometryPersistenceService.restoreGraphicDataPoints(atts);
		if (restoredGraphicDataOptional.isPresent()) {
			// The restored array replaces graphicData by reference. If no array can be restored,
			// no components are created and the goniometry is not drawn; only an error is logged.
			graphicData = restoredGraphicDataOptional.get();
			restoreComponents();
		} else {
			LOGGER.error(LOGGER_NAME_SUFFIX + LOG_MSG_RESTORING_GONIOMETRY_GRAPHIC_DATA_FAILED);
		}
	}

	private void restoreComponents() {
		// Expects an object without components yet, because the create methods append new objects
		// unconditionally. The femur head circle must come first: the two tangent labels are only
		// shown when the circle exists. Landmarks are rebuilt before showCalculatedResult
		// recomputes the derived objects and creates the result label.
		restoreFemurHeadCenter();
		restoreDistalFemurTangent();
		restoreTibiaEminenceTangent();
		restoreSubtalarJointLine();
		showCalculatedResult();
	}

	private void restoreFemurHeadCenter() {
		// Reads the four FEMUR_HEAD slots. After an all-zero restore, every landmark is created at
		// the origin, and the derived objects come out at zero length.
		Point2D.Double restoredFemurHeadCenter = new Point2D.Double(graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getIndex()],
				graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getIndex() + 1]);
		Point2D.Double restoredFemurHeadLinePoint = new Point2D.Double(graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD
				.getIndex() + 2],
				graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getIndex() + 3]);
		// Goes straight to the create method, since the restored object has no circle yet. The
		// public setter would create a zero-size circle from a single point instead.
		createFemurHeadCenterGraphicObject(restoredFemurHeadCenter, restoredFemurHeadLinePoint);
		// Shown right after the circle exists, so the label is positioned from the restored center
		// and line point.
		showFemurHeadCircleLabel();
	}

	private void restoreDistalFemurTangent() {
		Point2D.Double restoredDistalFemurTangentStartPoint = new Point2D.Double(
				graphicData[GraphicDataIndicesEnum.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getIndex()],
				graphicData[GraphicDataIndicesEnum
						.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getIndex() + 1]);
		Point2D.Double restoredDistalFemurTangentEndPoint = new Point2D.Double(
				graphicData[GraphicDataIndicesEnum
						.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getIndex() + 2],
				graphicData[GraphicDataIndicesEnum
						.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getIndex() + 3]);
		createDistalFemurCondyleTangentGraphicObject(restoredDistalFemurTangentStartPoint,
				restoredDistalFemurTangentEndPoint);
		// The femur head circle already exists at this point, so the label can be anchored to the
		// end nearer its center.
		showDistalFemurCondyleTangentLabel();
	}

	private void restoreTibiaEminenceTangent() {
		Point2D.Double restoredTibiaEminenceTangentStartPoint = new Point2D.Double(
				graphicData[GraphicDataIndicesEnum
						.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getIndex()],
				graphicData[GraphicDataIndicesEnum
						.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getIndex() + 1]);
		Point2D.Double restoredTibiaEminenceTangentEndPoint = new Point2D.Double(
				graphicData[GraphicDataIndicesEnum
						.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getIndex() + 2],
				graphicData[GraphicDataIndicesEnum
						.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getIndex() + 3]);
		createTibiaIntercondylarEminenceTangentGraphicObject(restoredTibiaEminenceTangentStartPoint,
				restoredTibiaEminenceTangentEndPoint);
		// Like the femur tangent, this label depends on the already restored femur head circle.
		showTibiaIntercondylarEminenceTangentLabel();
	}

	private void restoreSubtalarJointLine() {
		Point2D.Double restoredSubtalarJointLineStartPoint = new Point2D.Double(
				graphicData[GraphicDataIndicesEnum
						.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getIndex()],
				graphicData[GraphicDataIndicesEnum
						.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getIndex() + 1]);
		Point2D.Double restoredSubtalarJointLineEndPoint = new Point2D.Double(
				graphicData[GraphicDataIndicesEnum
						.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getIndex() + 2],
				graphicData[GraphicDataIndicesEnum
						.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getIndex() + 3]);
		createSubtalarJointLineGraphicObject(restoredSubtalarJointLineStartPoint, restoredSubtalarJointLineEndPoint);
		// Restored last among the landmarks. The subsequent showCalculatedResult then finds all
		// four landmarks present.
		showSubtalarJointLineLabel();
	}

	private void logComponentCoordinatesViaDebugHandler() {
		// Landmarks are logged before the calculated objects. Both steps are reached only when the
		// debug handler is active.
		logUserCreatedComponentsCoordinatesViaDebugHandler();
		logCalculcatedComponentsCoordinatesViaDebugHandler();
	}

	private void logUserCreatedComponentsCoordinatesViaDebugHandler() {
		// logs the components which can be changed directly by the user
		getFemurHeadCenterCircle().ifPresent(circle -> {
			annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
					getFemurHeadCircleCenter(circle), LOGGER_NAME_SUFFIX
							+ "Femur Head Circle Center Leg # " + legIndex);
			annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
					getFemurHeadCircleLinePointPosition(circle), LOGGER_NAME_SUFFIX
							+ "Femur Head Circle Line Position Leg # " + legIndex);
		});
		// Each landmark's two defining points are logged under a readable name with the leg
		// number. Absent landmarks are skipped.
		getDistalFemurCondyleTangent().ifPresent(tangent -> {
			annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
					getDistalFemurCondyleTangentStartPoint(tangent), LOGGER_NAME_SUFFIX
							+ "Distal Femur Tangent Start Point Leg # " + legIndex);
			annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
					getDistalFemurCondyleTangentEndPoint(tangent), LOGGER_NAME_SUFFIX
							+ "Distal Femur Tangent End Point Leg # " + legIndex);
		});
		getTibiaIntercondylarEminenceTangent().ifPresent(tangent -> {
			annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
					getTibiaIntercondylarEminenceTangentStartPoint(tangent), LOGGER_NAME_SUFFIX
							+ "Tibia Intercondylar Eminence Tangent Start Point Leg # " + legIndex);
			annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
					getTibiaIntercondylarEminenceTangentEndPoint(tangent), LOGGER_NAME_SUFFIX
							+ "Tibia Intercondylar Eminence Tangent End Point Leg # " + legIndex);
		});
		getSubtalarJointLine().ifPresent(line -> {
			annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
					getSubtalarJointLineStartPoint(line), LOGGER_NAME_SUFFIX
							+ "Subtalar Joint Line Start Point Leg # " + legIndex);
			annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
					getSubtalarJointLineEndPoint(line), LOGGER_NAME_SUFFIX
							+ "Subtalar Joint Line End Point Leg # " + legIndex);
		});
	}

	private void logCalculcatedComponentsCoordinatesViaDebugHandler() {
		// logs the calculated geometry objects
		getMikuliczLine().ifPresent(mikuliczLine -> {
			// Calculated lines are logged only while visible, so stale coordinates of hidden lines
			// do not show up in the debug output. The angle object is not logged.
			if (paintableComponents.contains(mikuliczLine)) {
				annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
						new Point2D.Double(mikuliczLine.getGraphicData()[0], mikuliczLine.getGraphicData()[1]),
						LOGGER_NAME_SUFFIX
								+ "Mikulicz Line Start Point Leg # " + legIndex);
				annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
						new Point2D.Double(mikuliczLine.getGraphicData()[2], mikuliczLine.getGraphicData()[3]),
						LOGGER_NAME_SUFFIX
								+ "Mikulicz Line End Point Leg # " + legIndex);
			}
		});
		getPlumblineThroughTibiaInterCondylarEminceTangentCenter().ifPresent(plumbLine -> {
			if (paintableComponents.contains(plumbLine)) {
				annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
						new Point2D.Double(plumbLine.getGraphicData()[0], plumbLine.getGraphicData()[1]),
						LOGGER_NAME_SUFFIX
								+ "Plumb Line Start Point Leg # " + legIndex);
				annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
						new Point2D.Double(plumbLine.getGraphicData()[2], plumbLine.getGraphicData()[3]),
						LOGGER_NAME_SUFFIX
								+ "Plumb Line End Point Leg # " + legIndex);
			}
		});
		getMechanicalFemurAxisLine().ifPresent(mechanicalFemurAxisLine -> {
			if (paintableComponents.contains(mechanicalFemurAxisLine)) {
				annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
						new Point2D.Double(mechanicalFemurAxisLine.getGraphicData()[0],
								mechanicalFemurAxisLine.getGraphicData()[1]),
						LOGGER_NAME_SUFFIX
								+ "Mechanical Femur Axis Line Start Point Leg # " + legIndex);
				annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
						new Point2D.Double(mechanicalFemurAxisLine.getGraphicData()[2],
								mechanicalFemurAxisLine.getGraphicData()[3]),
						LOGGER_NAME_SUFFIX
								+ "Mechanical Femur Axis  Line End Point Leg # " + legIndex);
			}
		});
		getMechanicalTibiaAxisLine().ifPresent(mechanicalTibiaAxisLine -> {
			if (paintableComponents.contains(mechanicalTibiaAxisLine)) {
				annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
						new Point2D.Double(mechanicalTibiaAxisLine.getGraphicData()[0],
								mechanicalTibiaAxisLine.getGraphicData()[1]),
						LOGGER_NAME_SUFFIX
								+ "Mechanical Tibia Axis Line Start Point Leg # " + legIndex);
				annotationObjectDebugHandler.logAnnotationCoordinateSystemMouseClickPosition(
						new Point2D.Double(mechanicalTibiaAxisLine.getGraphicData()[2],
								mechanicalTibiaAxisLine.getGraphicData()[3]),
						LOGGER_NAME_SUFFIX
								+ "Mechanical Tibia Axis  Line End Point Leg # " + legIndex);
			}
		});
	}

	@Override
	public String getClipboardText() {
		// Uses the same visibility rule as the result label: values are given only for painted
		// objects, otherwise the configured not-available value is used.
		String length = mikuliczLineOptional.isPresent() && paintableComponents.contains(mikuliczLineOptional.get())
				? goniometryGeometryService.getMikuliczLineLengthString(mikuliczLineOptional.get())
				: GoniometryConfiguration.resultValueNotAvailable;
		String cicAngleString = mechanicalTibioFemoralAngleGraphicObjectOptional.isPresent() && paintableComponents
				.contains(mechanicalTibioFemoralAngleGraphicObjectOptional.get())
						? goniometryGeometryService.getCICAngleString(mechanicalTibioFemoralAngleGraphicObjectOptional.get()) + "\u00b0" //degree symbol

				: GoniometryConfiguration.resultValueNotAvailable;
		// The angle, followed by a degree sign when available, two spaces and then the length.
		// Example: angle string "A" and length string "L" give "A°  L".
		return cicAngleString + "  " + length;
	}
}
