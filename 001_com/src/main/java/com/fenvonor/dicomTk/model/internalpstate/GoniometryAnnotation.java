package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.internalpstate.annotation.AnnotationTracker;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;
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
 * <p>
 * GoniometryAnnotation is a composite graphic object that shows the tibiofemoral angle of one leg.
 * </p>
 * <p>
 * The following sub-annotations are placed by the user:
 * </p>
 * <ol>
 * <li>femurHeadCircle: circle around the femur head</li>
 * <li>distalFemurTangent: line tangent across the distal femur</li>
 * <li>tibiaTangent: line across the tibia intercondylar eminence</li>
 * <li>subtalarTangent: subtalar joint line</li>
 * </ol>
 * <p>
 * The following sub-annotations are derived from them, using the knee joint center calculated from the tibia tangent and the distal femur
 * tangent:
 * </p>
 * <ol>
 * <li>mikuliczLine: line from the femur head center to the subtalar line midpoint</li>
 * <li>femurAxisLine: line from the femur head center to the knee joint center</li>
 * <li>tibiaAxisLine: line from the subtalar line midpoint to the knee joint center</li>
 * <li>plumbLine: line from the tibia tangent midpoint to the knee joint center</li>
 * <li>tibiofemoralAngle: angle with its vertex at the knee joint center</li>
 * <li>plumbLabel: label at the knee joint center</li>
 * <li>kneeLabel: label showing the measurement results</li>
 * </ol>
 * <p>
 * All geometric points are stored in one point array; each range of the array belongs to a specific sub-annotation:
 * </p>
 * <ol>
 * <li><b>femurHeadCircle</b>: 0 - 3</li>
 * <li><b>distalFemurTangent</b>: 4 - 7</li>
 * <li><b>tibiaTangent</b>: 8 - 11</li>
 * <li><b>subtalarTangent</b>: 12 - 15</li>
 * <li><b>mikuliczLine</b>: 16 - 19</li>
 * <li><b>femurAxisLine</b>: 20 - 23</li>
 * <li><b>tibiaAxisLine</b>: 24 - 27</li>
 * <li><b>plumbLine</b>: 28 - 31</li>
 * <li><b>tibiofemoralAngle</b>: 32 - 37 (start point, vertex, end point)</li>
 * </ol>
 */
public class GoniometryAnnotation extends AbstractGraphicObject {

	/**
	 * Start indices of each sub-annotation inside the point array.
	 */
	private enum GraphicDataIndex {
		/**
		 * Each two-point sub-annotation takes four values (start x, start y, end x, end y). The
		 * angle takes six values. Changing a start index shifts what the stored and restored
		 * arrays mean.
		 */
		GRAPHIC_DATA_START_INDEX_FEMUR_HEAD(0),
		GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT(4),
		GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT(8),
		GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT(12),
		GRAPHIC_DATA_START_INDEX_MIKULICZ_LINE(16),
		GRAPHIC_DATA_START_INDEX_FEMUR_AXIS_LINE(20),
		GRAPHIC_DATA_START_INDEX_TIBIA_AXIS_LINE(24),
		GRAPHIC_DATA_START_INDEX_PLUMB_LINE(28),
		GRAPHIC_DATA_START_INDEX_TIBIO_FEMORAL_ANGLE(32);

		private int startIndex;

		private GraphicDataIndex(int startIndex) {
			this.startIndex = startIndex;
		}

		int getStartIndex() {
			return startIndex;
		}

	}

	private static final Logger logger = LoggerFactory.getInstance("jx.dicom.pstate.goniometry");
	private static final String logPrefix = GoniometryAnnotation.class.getSimpleName() + ": ";
	private static final String xmlErrorMessage = "Goniometry annotation attributes could not be restored from xml";
	private static final String restoreErrorMessage = "Restoring goniometry annotation failed. Annotation will not be visible.";

	// Initial screen placement and label offset from reference location
	double labelGap = 450;
	/**
	 * femurOffset places the distal femur label, tibiaOffset the tibia label, plumbOffset the
	 * subtalar label, labelGap the femur head label and labelOffset the plumb label. All are
	 * overwritten by setOffsets or an XML restore.
	 */
	double femurOffset = 360;
	double tibiaOffset = 300;
	double plumbOffset = 300;
	Point2D.Double labelOffset = new Point2D.Double(100.0, 100.0);

	private Optional<CircleCenterAnnotation> femurHeadCircle = Optional.empty();
	private Optional<TextLabel> femurHeadLabel = Optional.empty();
	private Optional<LineAnnotation> distalFemurTangent = Optional.empty();
	private Optional<TextLabel> distalFemurLabel = Optional.empty();
	private Optional<LineAnnotation> tibiaTangent = Optional.empty();
	private Optional<TextLabel> tibiaLabel = Optional.empty();
	private Optional<LineAnnotation> subtalarTangent = Optional.empty();
	private Optional<TextLabel> subtalarLabel = Optional.empty();
	private Optional<LineAnnotation> mikuliczLine = Optional.empty();
	private Optional<LineAnnotation> femurAxisLine = Optional.empty();
	private Optional<LineAnnotation> tibiaAxisLine = Optional.empty();
	private Optional<LineAnnotation> plumbLine = Optional.empty();
	private Optional<AngleAnnotation2> tibiofemoralAngle = Optional.empty();
	private Optional<TextLabel> plumbLabel = Optional.empty();
	private Optional<TextLabel> kneeLabel = Optional.empty();

	/**
	 * allAnnotations holds every sub-annotation ever created. visibleAnnotations is the subset
	 * that is painted; hiding means removing from this list only. derivedAnnotations lists the
	 * computed ones the user may not manipulate. The plumb label is in neither derived list, so it
	 * stays draggable.
	 */
	private ArrayList<Annotation> derivedAnnotations = new ArrayList<>();
	private ArrayList<Annotation> visibleAnnotations = new ArrayList<>();
	private ArrayList<Annotation> allAnnotations = new ArrayList<>();

	private GoniometryCalculator calculator;
	private GoniometryAnnotationFactory annotationFactory;
	private GoniometryResultFormatter textSink;
	private GoniometryPersistenceService xmlSerializer;
	AnnotationTracker debugPoints;

	boolean labelOnRight = true;
	/**
	 * The leg index is appended to every label text, passed to the result formatter and stored in
	 * the XML.
	 */
	int legIndex;
	private Optional<Annotation> selectedAnnotation = Optional.empty();

	public GoniometryAnnotation(int legIdx, GoniometryCalculator calculator, GoniometryResultFormatter textSink, GoniometryPersistenceService xmlSerializer) {
		super();
		setNameFrom(AnnotationType.GONIOMETRY);
		// The point array must hold at least 38 values, because the last range, the tibiofemoral
		// angle, ends at index 37. Every setter below writes into it at a fixed offset.
		setPoints2(new double[AnnotationType.GONIOMETRY.getDimensions() * 2]);
		this.legIndex = legIdx;
		this.calculator = calculator;
		this.textSink = textSink;
		this.xmlSerializer = xmlSerializer;
		// The factory takes these flags at construction time. setResizable and setLayerName keep
		// it in step afterwards.
		annotationFactory = new GoniometryAnnotationFactory(isRelativeDisplay(), resizable, isHidden(), editable,
				locked, getVersion(), getCreator(), getCreationDate(), textSink);
		// Debug point tracking
		debugPoints = AnnotationTracker.getInstance();
	}

	public void setLabelOnRight(boolean labelOnRight) {
		this.labelOnRight = labelOnRight;
	}

	public void setOffsets(double labelGap, double femurOffset, double tibiaOffset, double plumbOffset, Point2D.Double labelOffset) {
		this.labelGap = labelGap;
		this.femurOffset = femurOffset;
		this.tibiaOffset = tibiaOffset;
		this.plumbOffset = plumbOffset;
		this.labelOffset = labelOffset;
	}

	// ************************************* ANNOTATION GENERAL METHOD OVERRIDES ************************************* \\

	@Override
	public boolean hitTest(double x, double y) {
		// Derived sub-annotations can be selected here but are never moved, because drag
		// and dragHandle skip them. A text label counts as a hit only through this
		// filter's opposite, so a click on a label never selects it. Among several hits, findAny
		// fixes no particular winner.
		selectedAnnotation = allAnnotations
				.stream()
				.filter(anyAnnotation -> anyAnnotation.hitTest(x, y))
				.filter(ann -> !isLabelHit(ann, x, y)) // Discard any text annotation that hit tested
				.findAny();
		return selectedAnnotation.isPresent();
	}

	@Override
	public int hitHandle(double x, double y) {
		// The local variable shadows the field. The field changes only when a handle is actually
		// found, so a miss keeps the previous selection.
		Optional<Annotation> selectedAnnotation = allAnnotations
				.stream()
				.filter(ann -> ann.getHandleAt(x, y) != -1)
				// Derived annotations cannot be manipulated by the user
				.filter(anyAnnotation -> !isDerived(anyAnnotation))
				// Discard any text annotation that hit tested
				.filter(anyAnnotation -> !isLabelHit(anyAnnotation, x, y))
				.findAny();
		if (selectedAnnotation.isPresent()) {
			// Set selected object
			this.selectedAnnotation = Optional.of(selectedAnnotation.get());
			return selectedAnnotation.get().getHandleAt(x, y);
		} else {
			return -1;
		}
	}

	private boolean isDerived(Annotation annotation) {
		return derivedAnnotations.contains(annotation);
	}

	private boolean isLabelHit(Annotation annotation, double x, double y) {
		return ((annotation instanceof TextLabel) && (labelHitAt((TextLabel) annotation, x, y) || labelBoundsContain((TextLabel) annotation, x, y)));
	}

	private boolean labelHitAt(TextLabel labelAnn, double x, double y) {
		return -1 != labelAnn.getHandleAt(x, y);
	}

	private boolean labelBoundsContain(TextLabel labelAnn, double x, double y) {
		return labelAnn.hitTest(x, y);
	}

	@Override
	public void drag(Point start, Point end, DisplayAreaState areaState, PixelDataState dataState) {
		if (!selectedAnnotation.isPresent()) {
			return;
		}
		Annotation selectedAnn = selectedAnnotation.get();
		// The guard is needed because hitTest may leave a derived sub-annotation selected.
		if (!isDerived(selectedAnnotation.get())) {
			selectedAnn.move(start, end, areaState, dataState);
			updateAfterEdit(selectedAnn);
		}
	}

	@Override
	public void dragHandle(int selectedHandle, Point start, Point end, DisplayAreaState areaState, PixelDataState dataState) {
		if (!selectedAnnotation.isPresent()) {
			return;
		}
		Annotation selectedAnn = selectedAnnotation.get();
		if (!isDerived(selectedAnnotation.get())) {
			selectedAnn.moveHandle(selectedHandle, start, end, areaState, dataState);
			updateAfterEdit(selectedAnn);
		}
	}

	private void updateAfterEdit(Annotation selectedAnn) {
		// Handles are copied into the point array first, so the knee center is recalculated from
		// the positions the user just set.
		writeHandlesToData();
		if (modified) {
			updateKneeJointCenter();
			// Editing a label skips updateLabels, so only the edited label changes and the others
			// keep their places.
			if (!(selectedAnn instanceof TextLabel)) {
				updateLabels();
			}
		}
		if (debugPoints.isEnabled()) {
			logDebugPoints();
		}
	}

	/**
	 * Copies the current points of the user-placed annotations (femur head circle, distal femur tangent, tibia tangent and subtalar line) into the
	 * goniometry point array.
	 */
	private void writeHandlesToData() {
		if (femurHeadCircle.isPresent()) {
			CircleCenterAnnotation femurHeadCircleAnn = femurHeadCircle.get();
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getStartIndex()] = femurHeadCircleAnn.getPoints2()[0];
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getStartIndex() + 1] = femurHeadCircleAnn.getPoints2()[1];
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getStartIndex() + 2] = femurHeadCircleAnn.getPoints2()[2];
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getStartIndex() + 3] = femurHeadCircleAnn.getPoints2()[3];
		}
		if (distalFemurTangent.isPresent()) {
			LineAnnotation distalFemurTangentAnn = distalFemurTangent.get();
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getStartIndex()] = distalFemurTangentAnn.getPoints2()[0];
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getStartIndex() + 1] = distalFemurTangentAnn.getPoints2()[1];
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getStartIndex() + 2] = distalFemurTangentAnn.getPoints2()[2];
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getStartIndex() + 3] = distalFemurTangentAnn.getPoints2()[3];
		}
		if (tibiaTangent.isPresent()) {
			LineAnnotation tibiaTangentAnn = tibiaTangent.get();
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getStartIndex()] = tibiaTangentAnn.getPoints2()[0];
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getStartIndex() + 1] = tibiaTangentAnn.getPoints2()[1];
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getStartIndex() + 2] = tibiaTangentAnn.getPoints2()[2];
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getStartIndex() + 3] = tibiaTangentAnn.getPoints2()[3];
		}
		if (subtalarTangent.isPresent()) {
			LineAnnotation subtalarTangentAnn = subtalarTangent.get();
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getStartIndex()] = subtalarTangentAnn.getPoints2()[0];
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getStartIndex() + 1] = subtalarTangentAnn.getPoints2()[1];
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getStartIndex() + 2] = subtalarTangentAnn.getPoints2()[2];
			points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getStartIndex() + 3] = subtalarTangentAnn.getPoints2()[3];
		}
	}

	/**
	 * Re-positions the labels of the sub-annotations, keeping each label's bounding box offsets.
	 */
	private void updateLabels() {
		if (femurHeadLabel.isPresent() && femurHeadCircle.isPresent()) {
			CircleCenterAnnotation circleAnn = femurHeadCircle.get();
			TextLabel textLabel = femurHeadLabel.get();
			// Labels are re-anchored in three steps. First the absolute corners of the text box
			// are captured. Then the anchor is moved to the new geometry. Last, the captured
			// corners are turned back into offsets from the new anchor. As a result the anchor
			// follows the edited bones while the text box stays where it was on screen.
			HashMap<String, Double> oldOffsets = captureLabelOffsets(textLabel);
			setHeadLabelPosition(textLabel, getFemurHeadCenter(circleAnn), getFemurHeadEdge(circleAnn));
			restoreLabelPosition(oldOffsets, textLabel);
		}
		if (distalFemurLabel.isPresent() && distalFemurTangent.isPresent() && femurHeadCircle.isPresent()) {
			LineAnnotation tangentAnn = distalFemurTangent.get();
			TextLabel textLabel = distalFemurLabel.get();
			CircleCenterAnnotation circleAnn = femurHeadCircle.get();
			HashMap<String, Double> oldOffsets = captureLabelOffsets(textLabel);
			placeDistalFemurLabel(textLabel, getDistalFemurStart(tangentAnn), getDistalFemurEnd(tangentAnn), getFemurHeadCenter(circleAnn));
			restoreLabelPosition(oldOffsets, textLabel);
		}
		if (tibiaLabel.isPresent() && tibiaTangent.isPresent() && femurHeadCircle.isPresent()) {
			LineAnnotation tangentAnn = tibiaTangent.get();
			CircleCenterAnnotation circleAnn = femurHeadCircle.get();
			TextLabel textLabel = tibiaLabel.get();
			HashMap<String, Double> oldOffsets = captureLabelOffsets(textLabel);
			placeTibiaLabel(textLabel, getTibiaStart(tangentAnn), getTibiaEnd(tangentAnn), getFemurHeadCenter(circleAnn));
			restoreLabelPosition(oldOffsets, textLabel);
		}
		if (subtalarLabel.isPresent() && subtalarTangent.isPresent()) {
			LineAnnotation tangentAnn = subtalarTangent.get();
			TextLabel textLabel = subtalarLabel.get();
			Point2D.Double midpoint = calculator.midpoint(getSubtalarStart(tangentAnn), getSubtalarEnd(tangentAnn));
			HashMap<String, Double> oldOffsets = captureLabelOffsets(textLabel);
			placeSubtalarLabel(textLabel, tangentAnn, midpoint);
			restoreLabelPosition(oldOffsets, textLabel);
		}
		// The plumb label is repositioned only while it is visible and the knee center can be
		// computed; otherwise it keeps its last position.
		if (plumbLabel.isPresent() && visibleAnnotations.contains(plumbLabel.get()) && femurHeadCircle.isPresent() && distalFemurTangent.isPresent()
				&& tibiaTangent.isPresent()) {
			TextLabel textLabel = plumbLabel.get();
			CircleCenterAnnotation circleAnn = femurHeadCircle.get();
			Optional<Point2D.Double> centerPoint = intersectKneeCenter(distalFemurTangent.get(), tibiaTangent.get());
			if (centerPoint.isPresent()) {
				HashMap<String, Double> oldOffsets = captureLabelOffsets(textLabel);
				movePlumbLabel(textLabel, centerPoint.get(), getFemurHeadCenter(circleAnn));
				restoreLabelPosition(oldOffsets, textLabel);
			}
		}
	}

	/**
	 * Sets the updated label coordinates in accordance with the absolute change in pixel values of the bottom right and top left of the label.
	 * 
	 * @param oldBoundingBoxValues
	 *            the previous bounding box coordinate positions prior to label movement
	 * @param textLabel
	 *            the label for the graphic object to manipulate
	 */
	void restoreLabelPosition(HashMap<String, Double> oldBoundingBoxValues, TextLabel textLabel) {
		Double oldBrhcXPos = oldBoundingBoxValues.get("BRHC_x");
		Double oldBrhcYPos = oldBoundingBoxValues.get("BRHC_y");
		Double oldTlhcXPos = oldBoundingBoxValues.get("TLHC_x");
		Double oldTlhcYPos = oldBoundingBoxValues.get("TLHC_y");
		// Only NaN is checked. If any corner is NaN, the offsets stay as the placement call just
		// left them, so the label keeps its freshly computed default position.
		if (Double.isNaN(oldBrhcXPos) || Double.isNaN(oldBrhcYPos) || Double.isNaN(oldTlhcXPos) || Double.isNaN(oldTlhcYPos)) {
			logger.debug("Label text position could not be restored because old bounding box values were invalid (nan)."
					+ "Default values were used instead.");
		} else {
			// Each new offset is the new anchor minus the old corner, so the corner does not move.
			// Example: anchor x 100 with a bottom-right offset of -40 puts the corner at 140.
			// After the anchor moves to 120 the offset becomes -20, and the corner is still at
			// 140.
			textLabel.setBottomRightOffsetX(textLabel.getPosX() - oldBoundingBoxValues.get("BRHC_x"));
			textLabel.setBottomRightOffsetY(textLabel.getPosY() - oldBoundingBoxValues.get("BRHC_y"));
			textLabel.setTopLeftOffsetX(textLabel.getPosX() - oldBoundingBoxValues.get("TLHC_x"));
			textLabel.setTopLeftOffsetY(textLabel.getPosY() - oldBoundingBoxValues.get("TLHC_y"));
		}
	}

	/**
	 * Returns a map containing the differences between x, y and the bottom right and top left offsets
	 * 
	 * @param textLabel
	 *            the current label from which to obtain the previous bounding box
	 */
	HashMap<String, Double> captureLabelOffsets(TextLabel textLabel) {
		HashMap<String, Double> offsets = new HashMap<>();
		// The map holds absolute corner coordinates (anchor minus offset), not the offsets
		// themselves. restoreLabelPosition reads exactly these four keys.
		offsets.put("BRHC_x", textLabel.getPosX() - textLabel.getBottomRightOffsetX());
		offsets.put("BRHC_y", textLabel.getPosY() - textLabel.getBottomRightOffsetY());
		offsets.put("TLHC_x", textLabel.getPosX() - textLabel.getTopLeftOffsetX());
		offsets.put("TLHC_y", textLabel.getPosY() - textLabel.getTopLeftOffsetY());
		return offsets;
	}

	@Override
	public void setSelected(boolean checked) {
		// Every sub-selection is cleared first, so at most the remembered sub-annotation stays
		// selected. Deselecting also forgets it.
		super.setSelected(checked);
		if (checked) {
			allAnnotations.stream().filter(Annotation::isSelected).forEach(ann -> ann.setSelected(false));
			selectedAnnotation.ifPresent(ann -> ann.setSelected(true));
		} else {
			allAnnotations.stream().filter(Annotation::isSelected).forEach(ann -> ann.setSelected(false));
			selectedAnnotation = Optional.empty();
		}
	}

	public void nudgeSelected(int direction) {
		// Nudging only acts while the remembered sub-annotation is still selected itself, since
		// setSelected(false) may have cleared it.
		if (selectedAnnotation.isPresent() && selectedAnnotation.get().isSelected()) {
			selectedAnnotation.get().nudge();
		}
	}

	@Override
	public int getSelectedIndex() {
		if (selectedAnnotation.isPresent() && selectedAnnotation.get().isSelected()) {
			return selectedAnnotation.get().getSelectedIndex();
		} else {
			return super.getSelectedIndex();
		}
	}

	@Override
	public void markModified() {
		// Sub-annotations are marked before this object.
		allAnnotations.forEach(ann -> {
			if (ann instanceof AbstractGraphicObject) {
				AbstractGraphicObject graphicObject = (AbstractGraphicObject) ann;
				graphicObject.markModified();
			}
		});
		super.markModified();
	}

	@Override
	public void setHighlighted(boolean checked) {
		// Highlighting only reaches the remembered sub-annotation. Clearing reaches all of them,
		// so no stale highlight survives.
		super.setHighlighted(checked);
		// Use the recently set selected annotation
		if (checked) {
			selectedAnnotation.ifPresent(ann -> ann.setHighlighted(checked));
		} else {
			allAnnotations.forEach(ann -> ann.setHighlighted(checked));
		}
	}

	@Override
	public void clearSize() {
		super.clearSize();
		allAnnotations.forEach(ann -> {
			if (ann instanceof AbstractGraphicObject) {
				AbstractGraphicObject graphicObject = (AbstractGraphicObject) ann;
				graphicObject.clearSize();
			}
		});
	}

	/**
	 * Paints this graphic object on the annotation layer.
	 *
	 * @param g
	 *            the Graphics context
	 * @param componentSize
	 *            the component size (panel size)
	 * @param referencePoint1
	 *            reference point 1 relative to the screen size
	 * @param referencePoint2
	 *            reference point 2 relative to the screen size
	 * @param currentState
	 *            The current state of the visible image
	 * @param relativeDisplay
	 *            indicates whether or not the graphic object is painted as relative or as absolute
	 */
	@Override
	public void paint(Graphics g, Dimension componentSize, Point2D.Double referencePoint1, Point2D.Double referencePoint2,
			VisibleImageState currentState, boolean relativeDisplay) {
		// Once a knee label exists, painting always goes through paintLabelOnTop, which also
		// refreshes the measurement texts. Before that, the visible sub-annotations are painted in
		// list order.
		if (kneeLabel.isPresent()) {
			paintLabelOnTop(kneeLabel.get(), g, componentSize, referencePoint1, referencePoint2, currentState, relativeDisplay);
		} else {
			visibleAnnotations.forEach(ann -> ann.draw(g, componentSize, referencePoint1, referencePoint2, currentState, relativeDisplay));
		}
	}

	/**
	 * Paint the visible annotations such that the knee label is painted on top of all other graphic objects.
	 * 
	 * @param kneelabel
	 * @param g
	 * @param componentSize
	 * @param referencePoint1
	 * @param referencePoint2
	 * @param currentState
	 * @param relativeDisplay
	 */
	private void paintLabelOnTop(TextLabel kneelabel, Graphics g, Dimension componentSize, Point2D.Double referencePoint1,
			Point2D.Double referencePoint2, VisibleImageState currentState, boolean relativeDisplay) {
		// The knee label is taken out so the loop paints every other sub-annotation first; it is
		// then painted last and so ends up on top. It is appended again afterwards, so after every
		// paint it sits at the end of visibleAnnotations, even if it was not in the list before.
		visibleAnnotations.remove(kneelabel);
		visibleAnnotations.forEach(ann -> ann.draw(g, componentSize, referencePoint1, referencePoint2, currentState, relativeDisplay));
		// Texts are refreshed before positioning because placing the label on the left uses its
		// width. The measurement texts are read from the sub-annotations as they stand at paint
		// time.
		refreshMeasurementTexts();
		positionLabel(g, kneelabel, referencePoint1, referencePoint2, currentState);
		kneelabel.draw(g, componentSize, referencePoint1, referencePoint2, currentState, relativeDisplay);
		visibleAnnotations.add(kneelabel);
	}

	/**
	 * Initializes the knee label font metrics if needed and positions the label relative to the reference points.
	 * 
	 * @param kneelabel
	 * @param g
	 * @param referencePoint1
	 * @param referencePoint2
	 * @param currentState
	 */
	private void positionLabel(Graphics g, TextLabel kneelabel, Point2D.Double referencePoint1, Point2D.Double referencePoint2,
			VisibleImageState currentState) {
		// A width of zero means the label has no font metrics yet. Metrics can only be taken from
		// a live Graphics, so they are set lazily here on the first paint. The BigDecimal
		// comparison also treats -0.0 as zero.
		if (BigDecimal.valueOf(kneelabel.getTextSize().getWidth()).compareTo(BigDecimal.ZERO) == 0) {
			kneelabel.measureLines(((Graphics2D) g).getFontMetrics(g.getFont()));
		}
		// The label sits one fifth of the vertical span between the reference points below
		// referencePoint1. Example: reference y values 0 and 800 give y = 160.
		double diffHeight = Math.abs(referencePoint1.getY() - referencePoint2.getY());
		double y = referencePoint1.getY() + diffHeight / 5;
		// On the right, the label starts 50 past referencePoint1.x. On the left, it ends 50 before
		// referencePoint2.x, with the label width scaled by the pixel size. Example: width 200,
		// pixel size 0.5 and reference x 1000 give x = 1000 - (100 + 50) = 850.
		double x = labelOnRight ? referencePoint1.getX() + 50
				: referencePoint2.getX() - (kneelabel.getTextSize().getWidth() * currentState.getLayout().getPixelSizeX() + 50);
		GeometryUtil.setTextAt(kneelabel, x, y, kneelabel.getText());
	}

	// ************************************* FEMUR HEAD CIRCLE METHODS ************************************* \\

	/**
	 * Place the femur head circle at the desired location with no label: meant primarily for place and drag
	 * 
	 * @param point
	 *            primary femur head center point
	 */
	public void placeFemurHead(Point2D.Double point) {
		// The first call creates the circle with center and edge at the same point, which gives a
		// zero radius. Later calls move only the center; the edge is set through dragFemurHeadEnd.
		if (!femurHeadCircle.isPresent()) {
			createFemurHead(point, point);
		} else {
			moveFemurHead(point);
		}
	}

	/**
	 * Creates the femur head circle and registers it as visible.
	 */
	private void createFemurHead(Point2D.Double center, Point2D.Double edge) {
		CircleCenterAnnotation newHead = annotationFactory.createCircleAnnotation(center, edge);
		setFemurHeadCenter(newHead, center);
		setFemurHeadEdge(newHead, edge);
		femurHeadCircle = Optional.of(newHead);
		visibleAnnotations.add(newHead);
		allAnnotations.add(newHead);
	}

	/**
	 * Move the femur head circle center
	 * 
	 * @param center
	 *            the femur head center
	 */
	private void moveFemurHead(Point2D.Double center) {
		if (femurHeadCircle.isPresent()) {
			CircleCenterAnnotation head = femurHeadCircle.get();
			setFemurHeadCenter(head, center);
			// Every change to a sub-annotation's points is followed by clearSize on that
			// sub-annotation.
			head.clearSize();
		}
	}

	/**
	 * Move or place the femur head circle edge
	 * 
	 * @param edge
	 *            the edge placement of the femur head circle
	 */
	public void dragFemurHeadEnd(Point2D.Double edge) {
		if (femurHeadCircle.isPresent()) {
			CircleCenterAnnotation head = femurHeadCircle.get();
			setFemurHeadEdge(head, edge);
			head.clearSize();
		}
	}

	/**
	 * Creates the femur head label, or makes an existing one visible again.
	 */
	public void addFemurHeadLabel() {
		// Without the circle no label is made. A label is created only once; later calls only make
		// it visible again.
		if (!femurHeadCircle.isPresent()) {
			return;
		}
		CircleCenterAnnotation head = femurHeadCircle.get();
		if (!femurHeadLabel.isPresent()) {
			createFemurHeadLabel(getFemurHeadCenter(head), getFemurHeadEdge(head));
		} else if (!visibleAnnotations.contains(femurHeadLabel.get())) {
			visibleAnnotations.add(femurHeadLabel.get());
		}
	}

	/**
	 * Constructs a new femur head label to the left of the circle, vertically centered
	 * 
	 * @param femurHeadCenter
	 *            the center of the femur head circle
	 * @param femurHeadEdge
	 *            the edge of the femur head circle
	 */
	private void createFemurHeadLabel(Point2D.Double femurHeadCenter, Point2D.Double femurHeadEdge) {
		if (femurHeadCircle.isPresent()) {
			// The label text is the constant followed by the leg index, for example the constant
			// then 0 for leg index 0.
			TextLabel newFemurHead = annotationFactory.createTextAnnotation(femurHeadCenter, GoniometryConstants.femurHeadLabel + legIndex);
			setHeadLabelPosition(newFemurHead, femurHeadCenter, femurHeadEdge);
			femurHeadLabel = Optional.of(newFemurHead);
			visibleAnnotations.add(femurHeadLabel.get());
			allAnnotations.add(femurHeadLabel.get());
		}
	}

	private void setHeadLabelPosition(TextLabel femurHeadLabel2, Point2D.Double femurHeadCenter, Point2D.Double femurHeadEdge) {
		// Always initialize x and y before text caches and calculates graphic space
		femurHeadLabel2.setPosX(femurHeadCenter.getX());
		femurHeadLabel2.setPosY(femurHeadCenter.getY());
		// Place to the left of the femur head
		double diffWidth = Math.abs(femurHeadCenter.getX() - femurHeadEdge.getX());
		GeometryUtil.setTextAt(femurHeadLabel2, femurHeadCenter.getX() - diffWidth - labelGap, femurHeadCenter.getY(),
				GoniometryConstants.femurHeadLabel + legIndex);
	}

	/**
	 * Convenience method will make handling point array simpler.
	 * 
	 * @return femur head circle center point
	 */
	public Point2D.Double getFemurHeadCenter(CircleCenterAnnotation circleAnn) {
		// For the circle, indices 0-1 hold the center and 2-3 the edge point.
		return new Point2D.Double(circleAnn.getPoints2()[0], circleAnn.getPoints2()[1]);
	}

	private void setFemurHeadCenter(CircleCenterAnnotation head, Point2D.Double center) {
		head.getPoints2()[0] = center.getX();
		head.getPoints2()[1] = center.getY();
		// Every setter writes the coordinate both into the sub-annotation and into this object's
		// point array, so the two stay in step. writeHandlesToData relies on the same index
		// mapping when copying back after an edit.
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getStartIndex()] = center.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getStartIndex() + 1] = center.getY();
	}

	/**
	 * Convenience method will make handling point array simpler.
	 * 
	 * @return femur head circle edge point
	 */
	public Point2D.Double getFemurHeadEdge(CircleCenterAnnotation heady) {
		return new Point2D.Double(heady.getPoints2()[2], heady.getPoints2()[3]);
	}

	private void setFemurHeadEdge(CircleCenterAnnotation head, Point2D.Double edge) {
		head.getPoints2()[2] = edge.getX();
		head.getPoints2()[3] = edge.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getStartIndex() + 2] = edge.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getStartIndex() + 3] = edge.getY();
	}

	public Optional<CircleCenterAnnotation> getFemurHeadCircle() {
		return femurHeadCircle;
	}

	Optional<TextLabel> getFemurHeadLabel() {
		return femurHeadLabel;
	}

	// ************************************* DISTAL TANGENT LINE METHODS ************************************* \\

	/**
	 * Place the distal femur tangent line at the desired location with no label: meant primarily for place and drag
	 * 
	 * @param startPoint
	 *            primary distal femur tangent line point
	 */
	public void placeDistalFemur(Point2D.Double startPoint) {
		if (!distalFemurTangent.isPresent()) {
			createDistalFemur(startPoint, startPoint);
		} else {
			moveDistalFemurStart(startPoint);
		}
	}

	/**
	 * Creates the distal femur tangent line and registers it as visible.
	 * 
	 * @param startPoint
	 *            the start point of the distal femur tangent
	 * @param endPoint
	 *            the end point of the distal femur tangent
	 */
	private void createDistalFemur(Point2D.Double startPoint, Point2D.Double endPoint) {
		LineAnnotation distalFemur = annotationFactory.createSegment(startPoint, endPoint);
		setDistalFemurStart(distalFemur, startPoint);
		setDistalFemurEnd(distalFemur, endPoint);
		distalFemurTangent = Optional.of(distalFemur);
		visibleAnnotations.add(distalFemur);
		allAnnotations.add(distalFemur);
	}

	/**
	 * Moves the start point of the distal femur tangent and stores it in the point array.
	 * 
	 * @param startPoint
	 *            start point of the distal femur tangent
	 */
	private void moveDistalFemurStart(Point2D.Double startPoint) {
		if (distalFemurTangent.isPresent()) {
			LineAnnotation dFT = distalFemurTangent.get();
			setDistalFemurStart(dFT, startPoint);
			dFT.clearSize();
		}
	}

	/**
	 * Moves the end point of the distal femur tangent and stores it in the point array.
	 * 
	 * @param endPoint
	 *            the end point of the distal femur tangent line.
	 */
	public void moveDistalFemurEnd(Point2D.Double endPoint) {
		if (distalFemurTangent.isPresent()) {
			LineAnnotation distalFemur = distalFemurTangent.get();
			setDistalFemurEnd(distalFemur, endPoint);
			distalFemur.clearSize();
		}
	}

	/**
	 * Creates the distal femur label, or makes an existing one visible again.
	 */
	public void addDistalFemurLabel() {
		// The femur head is required because the label side is chosen relative to its center.
		if (!distalFemurTangent.isPresent() || !femurHeadCircle.isPresent()) {
			return;
		}
		LineAnnotation distalFemur = distalFemurTangent.get();
		Point2D.Double femurHeadCenter = getFemurHeadCenter(femurHeadCircle.get());
		if (!distalFemurLabel.isPresent()) {
			createDistalFemurLabel(getDistalFemurStart(distalFemur), getDistalFemurEnd(distalFemur), femurHeadCenter);
		} else if (!visibleAnnotations.contains(distalFemurLabel.get())) {
			visibleAnnotations.add(distalFemurLabel.get());
		}
	}

	/**
	 * Constructs a new distal femur label to either the left or right of the distal femur tangent, depending on the position of its end points.
	 * 
	 * @param startPoint
	 *            the start point of the selected distal femur tangent
	 * @param endPoint
	 *            the end point of the selected distal femur tangent
	 * @param femurHeadCenter
	 *            the center point of the created femur head circle
	 */
	private void createDistalFemurLabel(Point2D.Double startPoint, Point2D.Double endPoint, Point2D.Double femurHeadCenter) {
		if (distalFemurTangent.isPresent()) {
			// The leftmost point is only the initial anchor; placeDistalFemurLabel overrides it
			// straight away. createTibiaLabel does the same.
			Point2D.Double leftPoint = calculator.leftmostPoint(startPoint, endPoint);
			TextLabel targetDistalFemurLabel = annotationFactory.createTextAnnotation(leftPoint, GoniometryConstants.distalFemurLabel + legIndex);
			placeDistalFemurLabel(targetDistalFemurLabel, startPoint, endPoint, femurHeadCenter);
			distalFemurLabel = Optional.of(targetDistalFemurLabel);
			visibleAnnotations.add(distalFemurLabel.get());
			allAnnotations.add(distalFemurLabel.get());
		}
	}

	private void placeDistalFemurLabel(TextLabel targetDistalFemurLabel, Point2D.Double startPoint, Point2D.Double endPoint,
			Point2D.Double femurHeadCenter) {
		// Always initialize x and y before text caches and calculates graphic space
		// Use the end point that is horizontally closer to the femur head center
		Point2D.Double targetPoint = Math.abs(startPoint.getX() - femurHeadCenter.getX()) < Math.abs(endPoint.getX() - femurHeadCenter.getX())
				? startPoint : endPoint;
		targetDistalFemurLabel.setPosX(targetPoint.getX());
		targetDistalFemurLabel.setPosY(targetPoint.getY());
		// Place the label left of the target point if it is the leftmost point, otherwise to the right
		boolean isOnLeft = targetPoint.getX() <= endPoint.getX() && targetPoint.getX() <= startPoint.getX();
		double labelXLocation = isOnLeft ? targetPoint.getX() - femurOffset : targetPoint.getX() + femurOffset;
		GeometryUtil.setTextAt(targetDistalFemurLabel, labelXLocation, targetPoint.getY(), GoniometryConstants.distalFemurLabel + legIndex);
	}

	/**
	 * Convenience method will make handling point array simpler.
	 * 
	 * @return the start point of the distal femur tangent
	 */
	public Point2D.Double getDistalFemurStart(LineAnnotation tangentLine) {
		return new Point2D.Double(tangentLine.getPoints2()[0], tangentLine.getPoints2()[1]);
	}

	private void setDistalFemurStart(LineAnnotation distalFemur, Point2D.Double startPoint) {
		distalFemur.getPoints2()[0] = startPoint.getX();
		distalFemur.getPoints2()[1] = startPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getStartIndex()] = startPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getStartIndex() + 1] = startPoint.getY();
	}

	/**
	 * Convenience method will make handling point array simpler.
	 * 
	 * @return the end point of the distal femur tangent
	 */
	public Point2D.Double getDistalFemurEnd(LineAnnotation tangentLine) {
		return new Point2D.Double(tangentLine.getPoints2()[2], tangentLine.getPoints2()[3]);
	}

	private void setDistalFemurEnd(LineAnnotation distalFemurLine, Point2D.Double endPoint) {
		distalFemurLine.getPoints2()[2] = endPoint.getX();
		distalFemurLine.getPoints2()[3] = endPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getStartIndex() + 2] = endPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getStartIndex() + 3] = endPoint.getY();
	}

	public Optional<LineAnnotation> getDistalFemurTangent() {
		return distalFemurTangent;
	}

	Optional<TextLabel> getDistalFemurLabel() {
		return distalFemurLabel;
	}

	// ************************************* TIBIA TANGENT LINE METHODS ************************************* \\

	/**
	 * Place the tibia tangent line at the desired location with no label: meant primarily for place and drag
	 * 
	 * @param startPoint
	 *            primary tibia tangent line point
	 */
	public void placeTibia(Point2D.Double startPoint) {
		if (!tibiaTangent.isPresent()) {
			createTibia(startPoint, startPoint);
		} else {
			moveTibiaStart(startPoint);
		}
	}

	/**
	 * Creates the tibia tangent line and registers it as visible.
	 * 
	 * @param startPoint
	 *            the start point of the tibia tangent
	 * @param endPoint
	 *            the end point of the tibia tangent
	 */
	private void createTibia(Point2D.Double startPoint, Point2D.Double endPoint) {
		LineAnnotation tibiaLine = annotationFactory.createMeasureLine(startPoint, endPoint);
		setTibiaStart(tibiaLine, startPoint);
		setTibiaEnd(tibiaLine, endPoint);
		tibiaTangent = Optional.of(tibiaLine);
		visibleAnnotations.add(tibiaLine);
		allAnnotations.add(tibiaLine);
	}

	/**
	 * Moves the start point of the tibia tangent and stores it in the point array.
	 * 
	 * @param startPoint
	 *            start point of the tibia tangent
	 */
	private void moveTibiaStart(Point2D.Double startPoint) {
		if (tibiaTangent.isPresent()) {
			LineAnnotation tibiaLine = tibiaTangent.get();
			setTibiaStart(tibiaLine, startPoint);
			tibiaLine.clearSize();
		}
	}

	/**
	 * Moves the end point of the tibia tangent and stores it in the point array.
	 * 
	 * @param endPoint
	 *            the end point of the tibia tangent line.
	 */
	public void moveTibiaEnd(Point2D.Double endPoint) {
		if (tibiaTangent.isPresent()) {
			LineAnnotation tibiaLine = tibiaTangent.get();
			setTibiaEnd(tibiaLine, endPoint);
			tibiaLine.clearSize();
		}
	}

	/**
	 * Creates the tibia label, or makes an existing one visible again.
	 */
	public void addTibiaLabel() {
		if (!tibiaTangent.isPresent() || !femurHeadCircle.isPresent()) {
			return;
		}
		LineAnnotation tibiaLine = tibiaTangent.get();
		Point2D.Double femurHeadCenter = getFemurHeadCenter(femurHeadCircle.get());
		if (!tibiaLabel.isPresent()) {
			createTibiaLabel(getTibiaStart(tibiaLine), getTibiaEnd(tibiaLine), femurHeadCenter);
		} else if (!visibleAnnotations.contains(tibiaLabel.get())) {
			visibleAnnotations.add(tibiaLabel.get());
		}
	}

	/**
	 * Constructs a new tibia label to either the left or right of the tibia tangent, depending on the position of its end points.
	 * 
	 * @param startPoint
	 *            the start point of the selected tibia tangent
	 * @param endPoint
	 *            the end point of the selected tibia tangent
	 * @param femurHeadCenter
	 *            the center point of the created femur head circle
	 */
	private void createTibiaLabel(Point2D.Double startPoint, Point2D.Double endPoint, Point2D.Double femurHeadCenter) {
		if (tibiaTangent.isPresent()) {
			Point2D.Double leftPoint = calculator.leftmostPoint(startPoint, endPoint);
			TextLabel targetTibiaLabel = annotationFactory.createTextAnnotation(leftPoint, GoniometryConstants.tibiaLabel + legIndex);
			placeTibiaLabel(targetTibiaLabel, startPoint, endPoint, femurHeadCenter);
			tibiaLabel = Optional.of(targetTibiaLabel);
			visibleAnnotations.add(tibiaLabel.get());
			allAnnotations.add(tibiaLabel.get());
		}
	}

	private void placeTibiaLabel(TextLabel targetTibiaLabel, Point2D.Double startPoint, Point2D.Double endPoint, Point2D.Double femurHeadCenter2) {
		// Always initialize x and y before text caches and calculates graphic space
		// Use the end point that is horizontally closer to the femur head center
		Point2D.Double targetPoint = Math.abs(startPoint.getX() - femurHeadCenter2.getX()) < Math.abs(endPoint.getX() - femurHeadCenter2.getX())
				? startPoint : endPoint;
		targetTibiaLabel.setPosX(targetPoint.getX());
		targetTibiaLabel.setPosY(targetPoint.getY());
		// Place the label left of the target point if it is the leftmost point, otherwise to the right
		boolean isOnLeft = targetPoint.getX() <= endPoint.getX() && targetPoint.getX() <= startPoint.getX();
		double labelXLocation = isOnLeft ? targetPoint.getX() - tibiaOffset : targetPoint.getX() + tibiaOffset;
		GeometryUtil.setTextAt(targetTibiaLabel, labelXLocation, targetPoint.getY(), targetTibiaLabel.getText());
	}

	/**
	 * Convenience method will make handling point array simpler.
	 * 
	 * @return the start point for the tibial tangent
	 */
	public Point2D.Double getTibiaStart(LineAnnotation travelLine) {
		return new Point2D.Double(travelLine.getPoints2()[0], travelLine.getPoints2()[1]);
	}

	private void setTibiaStart(LineAnnotation tibiaLine, Point2D.Double startPoint) {
		tibiaLine.getPoints2()[0] = startPoint.getX();
		tibiaLine.getPoints2()[1] = startPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getStartIndex()] = startPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getStartIndex() + 1] = startPoint.getY();
	}

	/**
	 * Convenience method will make handling point array simpler.
	 * 
	 * @return the end point for the tibial tangent
	 */
	public Point2D.Double getTibiaEnd(LineAnnotation tibiaLine) {
		return new Point2D.Double(tibiaLine.getPoints2()[2], tibiaLine.getPoints2()[3]);
	}

	private void setTibiaEnd(LineAnnotation tibiaLine, Point2D.Double endPoint) {
		tibiaLine.getPoints2()[2] = endPoint.getX();
		tibiaLine.getPoints2()[3] = endPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getStartIndex() + 2] = endPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getStartIndex() + 3] = endPoint.getY();
	}

	public Optional<LineAnnotation> getTibiaTangent() {
		return tibiaTangent;
	}

	Optional<TextLabel> getTibiaLabel() {
		return tibiaLabel;
	}

	// ************************************* SUBTALAR LINE METHODS ************************************* \\

	/**
	 * Place the subtalar line at the desired location with no label: meant primarily for place and drag
	 * 
	 * @param startPoint
	 *            primary subtalar line point
	 */
	public void placeSubtalar(Point2D.Double startPoint) {
		if (!subtalarTangent.isPresent()) {
			createSubtalar(startPoint, startPoint);
		} else {
			moveSubtalarStart(startPoint);
		}
	}

	/**
	 * Creates the subtalar line and registers it as visible.
	 * 
	 * @param startPoint
	 *            the start point of the subtalar line
	 * @param endPoint
	 *            the end point of the subtalar line
	 */
	private void createSubtalar(Point2D.Double startPoint, Point2D.Double endPoint) {
		LineAnnotation subLine = annotationFactory.createDistanceLine(startPoint, endPoint);
		setSubtalarStart(subLine, startPoint);
		setSubtalarEnd(subLine, endPoint);
		subtalarTangent = Optional.of(subLine);
		visibleAnnotations.add(subLine);
		allAnnotations.add(subLine);
	}

	/**
	 * Moves the start point of the subtalar line and stores it in the point array.
	 * 
	 * @param startPoint
	 *            start point of the subtalar joint line
	 */
	private void moveSubtalarStart(Point2D.Double startPoint) {
		if (subtalarTangent.isPresent()) {
			LineAnnotation subLine = subtalarTangent.get();
			setSubtalarStart(subLine, startPoint);
			subLine.clearSize();
		}
	}

	/**
	 * Moves the end point of the subtalar line and stores it in the point array.
	 * 
	 * @param endPoint
	 *            the end point of the subtalar line.
	 */
	public void moveSubtalarEnd(Point2D.Double endPoint) {
		if (subtalarTangent.isPresent()) {
			LineAnnotation subLine = subtalarTangent.get();
			setSubtalarEnd(subLine, endPoint);
			subLine.clearSize();
		}
	}

	/**
	 * Creates the subtalar label, or makes an existing one visible again.
	 */
	public void addSubtalarLabel() {
		if (!subtalarTangent.isPresent()) {
			return;
		}
		if (!subtalarLabel.isPresent()) {
			createSubtalarLabel();
		} else if (!visibleAnnotations.contains(subtalarLabel.get())) {
			visibleAnnotations.add(subtalarLabel.get());
		}
	}

	/**
	 * Constructs a new subtalar label at the midpoint of the subtalar line and places it to the left of the line.
	 */
	private void createSubtalarLabel() {
		if (subtalarTangent.isPresent()) {
			LineAnnotation subtalarLine = subtalarTangent.get();
			Point2D.Double midpoint = calculator.midpoint(getSubtalarStart(subtalarLine), getSubtalarEnd(subtalarLine));
			TextLabel targetSubtalarLabel = annotationFactory.createTextAnnotation(midpoint, GoniometryConstants.subtalarLabel + legIndex);
			placeSubtalarLabel(targetSubtalarLabel, subtalarLine, midpoint);
			subtalarLabel = Optional.of(targetSubtalarLabel);
			visibleAnnotations.add(subtalarLabel.get());
			allAnnotations.add(subtalarLabel.get());
		}
	}

	private void placeSubtalarLabel(TextLabel targetSubtalarLabel, LineAnnotation subtalarLine, Point2D.Double midpoint) {
		// Always initialize x and y before text caches and calculates graphic space
		targetSubtalarLabel.setPosX(midpoint.getX());
		targetSubtalarLabel.setPosY(midpoint.getY());
		// Place label on the left of the leftmost point of the line
		Point2D.Double labelPoint = calculator.leftmostPoint(getSubtalarStart(subtalarLine), getSubtalarEnd(subtalarLine));
		// The subtalar label is offset by plumbOffset, not tibiaOffset, to the left of the
		// leftmost end point.
		GeometryUtil.setTextAt(targetSubtalarLabel, labelPoint.getX() - plumbOffset, labelPoint.getY(), targetSubtalarLabel.getText());
	}

	/**
	 * Convenience method will make handling point array simpler.
	 * 
	 * @return start point for the subtalar line
	 */
	public Point2D.Double getSubtalarStart(LineAnnotation subtalarLine) {
		return new Point2D.Double(subtalarLine.getPoints2()[0], subtalarLine.getPoints2()[1]);
	}

	private void setSubtalarStart(LineAnnotation subtalarLine, Point2D.Double startPoint) {
		subtalarLine.getPoints2()[0] = startPoint.getX();
		subtalarLine.getPoints2()[1] = startPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getStartIndex()] = startPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getStartIndex() + 1] = startPoint.getY();
	}

	/**
	 * Convenience method will make handling point array simpler.
	 * 
	 * @return end point for the subtalar line
	 */
	public Point2D.Double getSubtalarEnd(LineAnnotation subtalarLine) {
		return new Point2D.Double(subtalarLine.getPoints2()[2], subtalarLine.getPoints2()[3]);
	}

	private void setSubtalarEnd(LineAnnotation subLine, Point2D.Double endPoint) {
		subLine.getPoints2()[2] = endPoint.getX();
		subLine.getPoints2()[3] = endPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getStartIndex() + 2] = endPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getStartIndex() + 3] = endPoint.getY();
	}

	public Optional<LineAnnotation> getSubtalarTangent() {
		return subtalarTangent;
	}

	public Optional<TextLabel> getSubtalarLabel() {
		return subtalarLabel;
	}

	// ************************************* DERIVED GEOMETRY METHODS ************************************* \\

	/**
	 * Recalculates the derived geometry from the user-placed annotations and creates or shows the knee label.
	 */
	public void updateAngles() {
		updateKneeJointCenter();
		// The knee label is only created here. Painting it on top therefore starts after the first
		// call of this method.
		updateKneeLabel();
	}

	/**
	 * Calculates the knee joint center and updates the derived annotations, or hides them if it cannot be calculated.
	 */
	private void updateKneeJointCenter() {
		// All four user-placed parts are required. With any one missing, the derived
		// sub-annotations are hidden rather than left showing stale positions.
		if (!femurHeadCircle.isPresent() || !tibiaTangent.isPresent() || !distalFemurTangent.isPresent() || !subtalarTangent.isPresent()) {
			logger.warn(logPrefix
					+ "Mikulicz line, knee joint center and tibio femoral angle could not be calculated, because not all required components are present");
			removeDerivedLines();
			return;
		}
		CircleCenterAnnotation headCircle = femurHeadCircle.get();
		LineAnnotation tibia = tibiaTangent.get();
		LineAnnotation distalFemur = distalFemurTangent.get();
		LineAnnotation subLine = subtalarTangent.get();

		Point2D.Double femurHeadCenterPoint = getFemurHeadCenter(headCircle);
		// The plumb line starts at the midpoint of the tibia tangent, not at the knee center.
		Point2D.Double tibiaPoint = calculator.midpoint(getTibiaStart(tibia), getTibiaEnd(tibia));
		Point2D.Double subtalarMidpoint = calculator.midpoint(getSubtalarStart(subLine), getSubtalarEnd(subLine));

		Optional<Point2D.Double> centerPoint = intersectKneeCenter(distalFemur, tibia);
		if (centerPoint.isPresent()) {
			updateDerivedGeometry(centerPoint.get(), femurHeadCenterPoint, tibiaPoint, subtalarMidpoint);
		} else {
			removeDerivedLines();
		}
	}

	/**
	 * Derived sub-annotations are hidden, not discarded. They stay in allAnnotations and
	 * derivedAnnotations, and the update methods put them back into visibleAnnotations. The knee
	 * label is not touched here; while the lines are hidden it shows notAvailableText for the
	 * measurements.
	 */
	private void removeDerivedLines() {
		if (mikuliczLine.isPresent()) {
			visibleAnnotations.remove(mikuliczLine.get());
		}
		if (femurAxisLine.isPresent()) {
			visibleAnnotations.remove(femurAxisLine.get());
		}
		if (tibiaAxisLine.isPresent()) {
			visibleAnnotations.remove(tibiaAxisLine.get());
		}
		if (plumbLine.isPresent()) {
			visibleAnnotations.remove(plumbLine.get());
		}
		if (tibiofemoralAngle.isPresent()) {
			visibleAnnotations.remove(tibiofemoralAngle.get());
		}
		if (plumbLabel.isPresent()) {
			visibleAnnotations.remove(plumbLabel.get());
		}
	}

	private void updateDerivedGeometry(Point2D.Double centerPoint, Point2D.Double femurHeadCenterPoint, Point2D.Double tibiaPoint,
			Point2D.Double subtalarMidpoint) {
		// All derived parts share the one knee center. The Mikulicz line runs from the femur head
		// center to the subtalar midpoint. Both axis lines end at the knee center. The plumb line
		// runs from the tibia midpoint to the knee center. The angle has its vertex at the knee
		// center.
		updateMikuliczLine(femurHeadCenterPoint, subtalarMidpoint);
		updateFemurAxisLine(centerPoint, femurHeadCenterPoint);
		updateTibiaAxisLine(centerPoint, subtalarMidpoint);
		updatePlumbLine(tibiaPoint, centerPoint);
		updateTibiofemoralAngle(centerPoint, femurHeadCenterPoint, subtalarMidpoint);
		// updatePlumbLabel only creates the label or shows it again. An existing plumb label is
		// moved by updateLabels after an edit, not here.
		updatePlumbLabel(centerPoint, femurHeadCenterPoint);
	}

	// ************************************* MIKULICZ LINE METHODS ************************************* \\

	private void updateMikuliczLine(Point2D.Double kjcPoint, Point2D.Double ajcPoint) {
		if (!mikuliczLine.isPresent()) {
			createMikuliczLine(kjcPoint, ajcPoint);
		} else {
			LineAnnotation mikuliczML = mikuliczLine.get();
			moveMikuliczLine(mikuliczML, kjcPoint, ajcPoint);
			// Make sure the mikulicz line is visible
			if (!visibleAnnotations.contains(mikuliczML)) {
				visibleAnnotations.add(mikuliczML);
			}
		}
	}

	private void createMikuliczLine(Point2D.Double kjcPoint, Point2D.Double ajcPoint) {
		LineAnnotation mikuliczML = annotationFactory.createSpanLine(kjcPoint, ajcPoint);
		setMikuliczStart(mikuliczML, kjcPoint);
		setMikuliczEnd(mikuliczML, ajcPoint);
		mikuliczLine = Optional.of(mikuliczML);
		visibleAnnotations.add(mikuliczML);
		allAnnotations.add(mikuliczML);
		derivedAnnotations.add(mikuliczML);
	}

	private void moveMikuliczLine(LineAnnotation mikuliczML, Point2D.Double kjcPoint, Point2D.Double ajcPoint) {
		setMikuliczStart(mikuliczML, kjcPoint);
		setMikuliczEnd(mikuliczML, ajcPoint);
		mikuliczML.clearSize();
	}

	/**
	 * Convenience method will make handling point array simpler.
	 * 
	 * @return start point for the mikulicz line
	 */
	Point2D.Double getMikuliczStart(LineAnnotation mikuliczML) {
		return new Point2D.Double(mikuliczML.getPoints2()[0], mikuliczML.getPoints2()[1]);
	}

	private void setMikuliczStart(LineAnnotation mikuliczML, Point2D.Double startPoint) {
		mikuliczML.getPoints2()[0] = startPoint.getX();
		mikuliczML.getPoints2()[1] = startPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_MIKULICZ_LINE.getStartIndex()] = startPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_MIKULICZ_LINE.getStartIndex() + 1] = startPoint.getY();
	}

	Point2D.Double getMikuliczEnd(LineAnnotation mikuliczMLine) {
		return new Point2D.Double(mikuliczMLine.getPoints2()[2], mikuliczMLine.getPoints2()[3]);
	}

	private void setMikuliczEnd(LineAnnotation mikuliczML, Point2D.Double endPoint) {
		mikuliczML.getPoints2()[2] = endPoint.getX();
		mikuliczML.getPoints2()[3] = endPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_MIKULICZ_LINE.getStartIndex() + 2] = endPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_MIKULICZ_LINE.getStartIndex() + 3] = endPoint.getY();
	}

	public Optional<LineAnnotation> getMikuliczLine() {
		return mikuliczLine;
	}

	// ************************************* MECHANICAL FEMUR AXIS LINE METHODS ************************************* \\

	private void updateFemurAxisLine(Point2D.Double kneeJointPoint, Point2D.Double centerMassPoint) {
		if (!femurAxisLine.isPresent()) {
			createFemurAxisLine(kneeJointPoint, centerMassPoint);
		} else {
			LineAnnotation femurAxisLine = this.femurAxisLine.get();
			moveFemurAxisLine(femurAxisLine, kneeJointPoint, centerMassPoint);
			// Make sure the femur axis line is visible
			if (!visibleAnnotations.contains(femurAxisLine)) {
				visibleAnnotations.add(femurAxisLine);
			}
		}
	}

	private void createFemurAxisLine(Point2D.Double kneeJointPoint, Point2D.Double centerMassPoint) {
		LineAnnotation femurAxisLine = annotationFactory.createAxisLine(centerMassPoint, kneeJointPoint);
		// The line starts at the second parameter and ends at the first
		setFemurAxisStart(femurAxisLine, centerMassPoint);
		setFemurAxisEnd(femurAxisLine, kneeJointPoint);
		this.femurAxisLine = Optional.of(femurAxisLine);
		visibleAnnotations.add(femurAxisLine);
		allAnnotations.add(femurAxisLine);
		derivedAnnotations.add(femurAxisLine);
	}

	private void moveFemurAxisLine(LineAnnotation femurAxisLine, Point2D.Double kneeJointPoint, Point2D.Double centerMassPoint) {
		setFemurAxisStart(femurAxisLine, centerMassPoint);
		setFemurAxisEnd(femurAxisLine, kneeJointPoint);
		femurAxisLine.clearSize();
	}

	/**
	 * Convenience method will make handling point array simpler.
	 * 
	 * @return start point for the femur axis line
	 */
	Point2D.Double getFemurAxisStart(LineAnnotation femurAxisLine) {
		return new Point2D.Double(femurAxisLine.getPoints2()[0], femurAxisLine.getPoints2()[1]);
	}

	private void setFemurAxisStart(LineAnnotation femurAxisLine2, Point2D.Double startPoint) {
		femurAxisLine2.getPoints2()[0] = startPoint.getX();
		femurAxisLine2.getPoints2()[1] = startPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_AXIS_LINE.getStartIndex()] = startPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_AXIS_LINE.getStartIndex() + 1] = startPoint.getY();
	}

	Point2D.Double getFemurAxisEnd(LineAnnotation femurAxisLine2) {
		return new Point2D.Double(femurAxisLine2.getPoints2()[2], femurAxisLine2.getPoints2()[3]);
	}

	private void setFemurAxisEnd(LineAnnotation femurAxisLine2, Point2D.Double endPoint) {
		femurAxisLine2.getPoints2()[2] = endPoint.getX();
		femurAxisLine2.getPoints2()[3] = endPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_AXIS_LINE.getStartIndex() + 2] = endPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_AXIS_LINE.getStartIndex() + 3] = endPoint.getY();
	}

	public Optional<LineAnnotation> getFemurAxisLine() {
		return femurAxisLine;
	}

	// ************************************* PROXIMAL TIBIA AXIS LINE METHODS ************************************* \\

	private void updateTibiaAxisLine(Point2D.Double kneeJointPoint, Point2D.Double ankleCenterXPoint) {
		if (!tibiaAxisLine.isPresent()) {
			createTibiaAxisLine(kneeJointPoint, ankleCenterXPoint);
		} else {
			LineAnnotation tibiaAxisLine = this.tibiaAxisLine.get();
			moveTibiaAxisLine(tibiaAxisLine, kneeJointPoint, ankleCenterXPoint);
			// Make sure the tibia axis line is visible
			if (!visibleAnnotations.contains(tibiaAxisLine)) {
				visibleAnnotations.add(tibiaAxisLine);
			}
		}
	}

	private void createTibiaAxisLine(Point2D.Double kneeJointPoint, Point2D.Double ankleCenterXPoint) {
		LineAnnotation tibiaAxisLine = annotationFactory.createBaseLine(ankleCenterXPoint, kneeJointPoint);
		// The line starts at the second parameter and ends at the first
		setTibiaAxisStart(tibiaAxisLine, ankleCenterXPoint);
		setTibiaAxisEnd(tibiaAxisLine, kneeJointPoint);
		this.tibiaAxisLine = Optional.of(tibiaAxisLine);
		visibleAnnotations.add(tibiaAxisLine);
		allAnnotations.add(tibiaAxisLine);
		derivedAnnotations.add(tibiaAxisLine);
	}

	private void moveTibiaAxisLine(LineAnnotation tibiaAxisLine, Point2D.Double kneeJointPoint, Point2D.Double ankleCenterXPoint) {
		setTibiaAxisStart(tibiaAxisLine, ankleCenterXPoint);
		setTibiaAxisEnd(tibiaAxisLine, kneeJointPoint);
		tibiaAxisLine.clearSize();
	}

	/**
	 * Convenience method will make handling point array simpler.
	 * 
	 * @return start point for the tibia axis line
	 */
	Point2D.Double getTibiaAxisStart(LineAnnotation tibiaAxisLine2) {
		return new Point2D.Double(tibiaAxisLine2.getPoints2()[0], tibiaAxisLine2.getPoints2()[1]);
	}

	private void setTibiaAxisStart(LineAnnotation tibiaAxisLine2, Point2D.Double startPoint) {
		tibiaAxisLine2.getPoints2()[0] = startPoint.getX();
		tibiaAxisLine2.getPoints2()[1] = startPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_AXIS_LINE.getStartIndex()] = startPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_AXIS_LINE.getStartIndex() + 1] = startPoint.getY();
	}

	Point2D.Double getTibiaAxisEnd(LineAnnotation tibiaAxisLine2) {
		return new Point2D.Double(tibiaAxisLine2.getPoints2()[2], tibiaAxisLine2.getPoints2()[3]);
	}

	private void setTibiaAxisEnd(LineAnnotation tibiaAxisLine2, Point2D.Double endPoint) {
		tibiaAxisLine2.getPoints2()[2] = endPoint.getX();
		tibiaAxisLine2.getPoints2()[3] = endPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_AXIS_LINE.getStartIndex() + 2] = endPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_AXIS_LINE.getStartIndex() + 3] = endPoint.getY();
	}

	public Optional<LineAnnotation> getTibiaAxisLine() {
		return tibiaAxisLine;
	}

	// ************************************* PLUMB LINE METHODS ************************************* \\

	/**
	 * Creates the plumb line, or moves an existing one and makes it visible.
	 * 
	 * @param distMedPoint
	 *            the start point of the plumb line
	 * @param distLatPoint
	 *            the end point of the plumb line
	 */
	private void updatePlumbLine(Point2D.Double distMedPoint, Point2D.Double distLatPoint) {
		if (!plumbLine.isPresent()) {
			createPlumbLine(distMedPoint, distLatPoint);
		} else {
			LineAnnotation plumbLine = this.plumbLine.get();
			movePlumbLine(plumbLine, distMedPoint, distLatPoint);
			if (!visibleAnnotations.contains(plumbLine)) {
				visibleAnnotations.add(plumbLine);
			}
		}
	}

	private void createPlumbLine(Point2D.Double distMedPoint, Point2D.Double distLatPoint) {
		LineAnnotation plumbLine = annotationFactory.createReferenceLine(distMedPoint, distLatPoint);
		setPlumbStart(plumbLine, distMedPoint);
		setPlumbEnd(plumbLine, distLatPoint);
		visibleAnnotations.add(plumbLine);
		this.plumbLine = Optional.of(plumbLine);
		allAnnotations.add(plumbLine);
		derivedAnnotations.add(plumbLine);
	}

	private void movePlumbLine(LineAnnotation plumbLine, Point2D.Double distMedPoint, Point2D.Double distLatPoint) {
		setPlumbStart(plumbLine, distMedPoint);
		setPlumbEnd(plumbLine, distLatPoint);
		plumbLine.clearSize();
	}

	/**
	 * Convenience method will make handling point array simpler.
	 * 
	 * @return start point for the plumb line
	 */
	Point2D.Double getPlumbStart(LineAnnotation plumbLine2) {
		return new Point2D.Double(plumbLine2.getPoints2()[0], plumbLine2.getPoints2()[1]);
	}

	private void setPlumbStart(LineAnnotation plumbLine2, Point2D.Double startPoint) {
		plumbLine2.getPoints2()[0] = startPoint.getX();
		plumbLine2.getPoints2()[1] = startPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_PLUMB_LINE.getStartIndex()] = startPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_PLUMB_LINE.getStartIndex() + 1] = startPoint.getY();
	}

	Point2D.Double getPlumbEnd(LineAnnotation plumbLine2) {
		return new Point2D.Double(plumbLine2.getPoints2()[2], plumbLine2.getPoints2()[3]);
	}

	private void setPlumbEnd(LineAnnotation plumbLine2, Point2D.Double endPoint) {
		plumbLine2.getPoints2()[2] = endPoint.getX();
		plumbLine2.getPoints2()[3] = endPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_PLUMB_LINE.getStartIndex() + 2] = endPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_PLUMB_LINE.getStartIndex() + 3] = endPoint.getY();
	}

	public Optional<LineAnnotation> getPlumbLine() {
		return plumbLine;
	}

	// ************************************* TIBIOFEMORAL ANGLE METHODS ************************************* \\

	private void updateTibiofemoralAngle(Point2D.Double centerAxisPoint, Point2D.Double kneeJointPoint, Point2D.Double axisCenterPoint) {
		if (!tibiofemoralAngle.isPresent()) {
			createTibiofemoralAngle(centerAxisPoint, kneeJointPoint, axisCenterPoint);
		} else {
			AngleAnnotation2 tibiofemoralAngle = this.tibiofemoralAngle.get();
			moveTibiofemoralAngle(tibiofemoralAngle, centerAxisPoint, kneeJointPoint, axisCenterPoint);
			if (!visibleAnnotations.contains(tibiofemoralAngle)) {
				visibleAnnotations.add(tibiofemoralAngle);
			}
		}
	}

	/**
	 * The second argument receives the femur head center and the third the subtalar midpoint. Each
	 * arm ends halfway between the vertex and that point. Example: vertex (0, 0) and femur head
	 * center (0, -800) give an arm end at (0, -400).
	 */
	private void createTibiofemoralAngle(Point2D.Double centerAxisPoint, Point2D.Double kneeJointPoint, Point2D.Double axisCenterPoint) {
		Point2D.Double axisKneeMidpoint = calculator.midpoint(kneeJointPoint, centerAxisPoint);
		Point2D.Double massAxisMidpoint = calculator.midpoint(axisCenterPoint, centerAxisPoint);
		AngleAnnotation2 tibiofemoralAngle = annotationFactory.createAngleAnnotation(centerAxisPoint, axisKneeMidpoint, massAxisMidpoint);
		setAngleStart(tibiofemoralAngle, axisKneeMidpoint);
		setAngleVertex(tibiofemoralAngle, centerAxisPoint);
		setAngleEnd(tibiofemoralAngle, massAxisMidpoint);
		this.tibiofemoralAngle = Optional.of(tibiofemoralAngle);
		visibleAnnotations.add(tibiofemoralAngle);
		allAnnotations.add(tibiofemoralAngle);
		derivedAnnotations.add(tibiofemoralAngle);
	}

	private void moveTibiofemoralAngle(AngleAnnotation2 tibiofemoralAngle, Point2D.Double centerAxisPoint, Point2D.Double kneeJointPoint,
			Point2D.Double axisCenterPoint) {
		Point2D.Double axisKneeMidpoint = calculator.midpoint(kneeJointPoint, centerAxisPoint);
		Point2D.Double massAxisMidpoint = calculator.midpoint(axisCenterPoint, centerAxisPoint);
		setAngleVertex(tibiofemoralAngle, centerAxisPoint);
		setAngleStart(tibiofemoralAngle, axisKneeMidpoint);
		setAngleEnd(tibiofemoralAngle, massAxisMidpoint);
		tibiofemoralAngle.clearSize();
	}

	Point2D.Double getAngleVertex(AngleAnnotation2 tibiofemoralAngle2) {
		// Angle layout inside the sub-annotation: 0-1 start, 2-3 vertex, 4-5 end. This matches
		// offsets 32 to 37 of the goniometry point array.
		return new Point2D.Double(tibiofemoralAngle2.getPoints2()[2], tibiofemoralAngle2.getPoints2()[3]);
	}

	private void setAngleVertex(AngleAnnotation2 tibiofemoralAngle, Point2D.Double vertex) {
		tibiofemoralAngle.getPoints2()[2] = vertex.getX();
		tibiofemoralAngle.getPoints2()[3] = vertex.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIO_FEMORAL_ANGLE.getStartIndex() + 2] = vertex.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIO_FEMORAL_ANGLE.getStartIndex() + 3] = vertex.getY();
	}

	Point2D.Double getAngleStart(AngleAnnotation2 tibiofemoralAngle2) {
		return new Point2D.Double(tibiofemoralAngle2.getPoints2()[0], tibiofemoralAngle2.getPoints2()[1]);
	}

	private void setAngleStart(AngleAnnotation2 tibiofemoralAngle, Point2D.Double startPoint) {
		tibiofemoralAngle.getPoints2()[0] = startPoint.getX();
		tibiofemoralAngle.getPoints2()[1] = startPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIO_FEMORAL_ANGLE.getStartIndex()] = startPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIO_FEMORAL_ANGLE.getStartIndex() + 1] = startPoint.getY();
	}

	Point2D.Double getAngleEnd(AngleAnnotation2 tibiofemoralAngle2) {
		return new Point2D.Double(tibiofemoralAngle2.getPoints2()[4], tibiofemoralAngle2.getPoints2()[5]);
	}

	private void setAngleEnd(AngleAnnotation2 tibiofemoralAngle, Point2D.Double endPoint) {
		tibiofemoralAngle.getPoints2()[4] = endPoint.getX();
		tibiofemoralAngle.getPoints2()[5] = endPoint.getY();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIO_FEMORAL_ANGLE.getStartIndex() + 4] = endPoint.getX();
		this.points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIO_FEMORAL_ANGLE.getStartIndex() + 5] = endPoint.getY();
	}

	Optional<AngleAnnotation2> getTibiofemoralAngle() {
		return tibiofemoralAngle;
	}

	// ************************************* PLUMB LINE LABEL ************************************* \\

	private void updatePlumbLabel(Point2D.Double centerAxisPoint, Point2D.Double kneeJointPoint) {
		if (!plumbLabel.isPresent()) {
			createPlumbLabel(centerAxisPoint, kneeJointPoint);
		} else if (!visibleAnnotations.contains(plumbLabel.get())) {
			visibleAnnotations.add(plumbLabel.get());
		}
	}

	private void createPlumbLabel(Point2D.Double centerAxisPoint, Point2D.Double kneeJointPoint) {
		TextLabel plumbLabel = annotationFactory.createTextAnnotation(centerAxisPoint, GoniometryConstants.iPointLabel + legIndex);
		positionPlumbLabel(centerAxisPoint, plumbLabel, kneeJointPoint);
		this.plumbLabel = Optional.of(plumbLabel);
		visibleAnnotations.add(plumbLabel);
		allAnnotations.add(plumbLabel);
	}

	private void movePlumbLabel(TextLabel plumbLabel, Point2D.Double centerAxisPoint, Point2D.Double kneeJointPoint) {
		plumbLabel.setPosX(centerAxisPoint.getX());
		plumbLabel.setPosY(centerAxisPoint.getY());
		positionPlumbLabel(centerAxisPoint, plumbLabel, kneeJointPoint);
	}

	private void positionPlumbLabel(Point2D.Double centerAxisPoint, TextLabel plumbLabel, Point2D.Double kneeJointPoint) {
		// The second point passed in is the femur head center. When the knee center lies left of
		// it, the label goes twice labelOffset.x to the left; otherwise it goes labelOffset.x to
		// the right. It always sits labelOffset.y lower. Example with the default 100: knee center
		// x 500 and femur head x 600 give x 300.
		boolean centerAxisAbsoluteLeftmostPoint = centerAxisPoint.getX() < kneeJointPoint.getX();
		double targetXPoint = centerAxisAbsoluteLeftmostPoint ? centerAxisPoint.getX() - 2.0 * labelOffset.getX()
				: centerAxisPoint.getX() + labelOffset.getX();
		double targetYPoint = centerAxisPoint.getY() + labelOffset.getY();
		GeometryUtil.setTextAt(plumbLabel, targetXPoint, targetYPoint, plumbLabel.getText());
	}

	Optional<TextLabel> getPlumbLabel() {
		return plumbLabel;
	}

	// ************************************* KNEE ANNOTATION LABEL ************************************* \\

	/**
	 * Creates the knee result label, or makes an existing one visible again. It is painted on top of all other sub-annotations.
	 */
	private void updateKneeLabel() {
		if (!kneeLabel.isPresent()) {
			createKneeLabel();
		} else if (!visibleAnnotations.contains(kneeLabel.get())) {
			visibleAnnotations.add(kneeLabel.get());
		}
	}

	private void createKneeLabel() {
		// The knee label is registered as derived, so hitHandle never offers its handles.
		TextLabel newKneeLabel = annotationFactory.createResultLabel(legIndex);
		kneeLabel = Optional.of(newKneeLabel);
		visibleAnnotations.add(newKneeLabel);
		allAnnotations.add(newKneeLabel);
		derivedAnnotations.add(newKneeLabel);
	}

	public Optional<TextLabel> getKneeLabel() {
		return kneeLabel;
	}

	/**
	 * Updates the measurement values and the knee label text.
	 */
	private void refreshMeasurementTexts() {
		updateMikuliczText();
		updateTibiofemoralText();
		updateKneeText();
	}

	private void updateMikuliczText() {
		String mikuliczLineText =
				(mikuliczLine.isPresent() && visibleAnnotations.contains(mikuliczLine.get())) ? calculator.formatLineLength(mikuliczLine.get())
						: GoniometryConstants.notAvailableText;
		textSink.setLengthValue(mikuliczLineText);
	}

	private void updateTibiofemoralText() {
		String tibiofemoralAngleText = (tibiofemoralAngle.isPresent() && visibleAnnotations.contains(tibiofemoralAngle.get()))
				? calculator.formatAngle(tibiofemoralAngle.get()) : GoniometryConstants.notAvailableText;
		textSink.setAngleValue(tibiofemoralAngleText);
	}

	private void updateKneeText() {
		if (kneeLabel.isPresent()) {
			kneeLabel.get().setText(textSink.formatResult(legIndex));
		}
	}

	// ************************************* INITIAL CALCULATION OF KNEE JOINT CENTER POINT METHOD *********************************** \\

	/**
	 * Calculates the knee joint center from the tibia tangent and the distal femur tangent.
	 * 
	 * @return the knee joint center if it could be calculated, an empty optional otherwise
	 */
	private Optional<Point2D.Double> intersectKneeCenter(LineAnnotation distMedPoint, LineAnnotation distLatPoint) {
		// This repeats the presence check of updateKneeJointCenter because updateLabels calls this
		// method directly. With any of the four user-placed parts missing, the result is empty.
		if (!femurHeadCircle.isPresent() || !tibiaTangent.isPresent() || !distalFemurTangent.isPresent() || !subtalarTangent.isPresent()) {
			logger.warn(logPrefix
					+ "Mikulicz line, knee joint center and tibio femoral angle could not be calculated, because not all required components are present");
			return Optional.ofNullable(null);
		}
		// Tibial line points
		Point2D.Double lp1 = getTibiaStart(distLatPoint);
		Point2D.Double lp2 = getTibiaEnd(distLatPoint);
		// Distal femur line points
		Point2D.Double lp3 = getDistalFemurStart(distMedPoint);
		Point2D.Double lp4 = getDistalFemurEnd(distMedPoint);
		// An empty result means the knee center could not be determined from these four points.
		// Callers then hide the derived geometry or leave the plumb label where it is.
		Optional<Point2D.Double> kneeCenter = calculator.calculateKneeCenter(lp1, lp2, lp3, lp4);
		if (!kneeCenter.isPresent()) {
			logger.debug(logPrefix
					+ "Knee joint center could not be calculated, because intersection between distal femur tangent and plumb line"
					+ " through proximal tibia line could not be determined.");
		}
		return kneeCenter;
	}

	/**
	 * These return the live lists, so changes made by callers affect painting and hit testing.
	 */
	ArrayList<Annotation> getVisibleAnnotations() {
		return visibleAnnotations;
	}

	ArrayList<Annotation> getAllAnnotations() {
		return allAnnotations;
	}

	// ************************************* PROPERTY PROPAGATION METHODS ************************************* \\

	@Override
	public void setResizable(boolean newResizable) {
		super.setResizable(newResizable);
		// The factory is updated so that sub-annotations created later get the new value, while
		// existing ones are updated in the loop.
		annotationFactory.setShowLabel(newResizable);
		allAnnotations.forEach(ann -> {
			if (ann instanceof AbstractGraphicObject) {
				((AbstractGraphicObject) ann).setResizable(resizable);
			}
		});
	}

	@Override
	public void setLayerName(String value) {
		super.setLayerName(value);
		annotationFactory.setValue(value);
		allAnnotations.forEach(ann -> ann.setLayerName(value));
	}

	@Override
	public void setVersion(String value) {
		super.setVersion(value);
		annotationFactory.setLabel(value);
		allAnnotations.forEach(ann -> {
			if (ann instanceof AbstractGraphicObject) {
				((AbstractGraphicObject) ann).setVersion(value);
			}
		});
	}

	@Override
	public void setCreator(String value) {
		super.setCreator(value);
		annotationFactory.setUnit(value);
		allAnnotations.forEach(ann -> {
			if (ann instanceof AbstractGraphicObject) {
				((AbstractGraphicObject) ann).setCreator(value);
			}
		});
	}

	// ************************************* EQUALITY AND COPY METHODS ************************************* \\

	@Override
	public int hashCode() {
		// The hash is the super hash plus the sum of the sub-annotation hashes. The sum does not
		// depend on order, like sameAnnotationsAs, and overflow simply wraps. AtomicInteger only
		// serves as a mutable accumulator inside the lambda.
		AtomicInteger hash = new AtomicInteger(super.hashCode());
		// Augment hash code with numeric sum of internal memory hash codes
		this.allAnnotations.forEach(annotation -> {
			hash.addAndGet(annotation.hashCode());
		});
		return hash.get();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || !(obj instanceof GoniometryAnnotation)) {
			return false;
		}
		GoniometryAnnotation that = (GoniometryAnnotation) obj;
		// Two goniometries are equal only with the same leg index and matching sub-annotations, in
		// any order.
		return super.equals(obj) && this.legIndex == that.legIndex && this.sameAnnotationsAs(that);
	}

	private boolean sameAnnotationsAs(GoniometryAnnotation that) {
		// Approximation of annotation equality: must have same number of annotations
		if (this.allAnnotations.size() != that.allAnnotations.size()) {
			return false;
		}
		// Each sub-annotation here must equal at least one over there. Order is ignored, and
		// duplicates are not counted separately.
		return this.allAnnotations.stream().allMatch(thisAnn -> that.allAnnotations.stream().anyMatch(thisAnn::equals));
	}

	/**
	 * Copy this GoniometryAnnotation's complete internal state onto another GoniometryAnnotation
	 */
	@Override
	protected void copyStateTo(AbstractGraphicObject copy) {
		if (copy instanceof GoniometryAnnotation) {
			GoniometryAnnotation other = (GoniometryAnnotation) copy;
			// Fresh lists are made so the copy shares no list with this object. The copy calls
			// below fill them in a fixed order, so its allAnnotations order can differ from this
			// object's.
			other.visibleAnnotations = new ArrayList<Annotation>();
			other.allAnnotations = new ArrayList<Annotation>();
			other.derivedAnnotations = new ArrayList<Annotation>();
			copyFemurHeadTo(other);
			copyDistalFemurTo(other);
			copyTibiaTo(other);
			copySubtalarTo(other);
			copyMikuliczTo(other);
			copyFemurAxisTo(other);
			copyTibiaAxisTo(other);
			copyPlumbLineTo(other);
			copyTibiofemoralAngleTo(other);
			copyPlumbLabelTo(other);
			copyKneeLabelTo(other);
			copySelectedTo(other);
		}
		// Parent state is copied after the sub-annotations.
		super.copyStateTo(copy);
	}

	/**
	 * Clone this objects knee label into given target GoniometryAnnotation
	 * 
	 * @param target
	 */
	private void copyKneeLabelTo(GoniometryAnnotation target) {
		if (kneeLabel.isPresent()) {
			TextLabel copiedKneeLabel = (TextLabel) kneeLabel.get().clone();
			target.kneeLabel = Optional.of(copiedKneeLabel);
			target.allAnnotations.add(copiedKneeLabel);
			if (visibleAnnotations.contains(kneeLabel.get())) {
				target.visibleAnnotations.add(copiedKneeLabel);
			}
			if (derivedAnnotations.contains(kneeLabel.get())) {
				target.derivedAnnotations.add(copiedKneeLabel);
			}
		} else {
			target.kneeLabel = Optional.empty();
		}
	}

	/**
	 * Clone this objects tibiofemoral angle into given target GoniometryAnnotation
	 * 
	 * @param target
	 */
	private void copyTibiofemoralAngleTo(GoniometryAnnotation target) {
		if (tibiofemoralAngle.isPresent()) {
			AngleAnnotation2 copiedTibiofemoralAngle = (AngleAnnotation2) tibiofemoralAngle.get().clone();
			target.tibiofemoralAngle = Optional.of(copiedTibiofemoralAngle);
			target.allAnnotations.add(copiedTibiofemoralAngle);
			if (visibleAnnotations.contains(tibiofemoralAngle.get())) {
				target.visibleAnnotations.add(copiedTibiofemoralAngle);
			}
			if (derivedAnnotations.contains(tibiofemoralAngle.get())) {
				target.derivedAnnotations.add(copiedTibiofemoralAngle);
			}
		} else {
			target.tibiofemoralAngle = Optional.empty();
		}
	}

	/**
	 * Clone this objects plumb label into given target GoniometryAnnotation
	 * 
	 * @param target
	 */
	private void copyPlumbLabelTo(GoniometryAnnotation target) {
		if (plumbLabel.isPresent()) {
			TextLabel copiedPlumbLabel = (TextLabel) plumbLabel.get().clone();
			// The plumb label is never in derivedAnnotations, so only its visibility is carried
			// over.
			target.plumbLabel = Optional.of(copiedPlumbLabel);
			target.allAnnotations.add(copiedPlumbLabel);
			if (visibleAnnotations.contains(plumbLabel.get())) {
				target.visibleAnnotations.add(copiedPlumbLabel);
			}
		} else {
			target.plumbLabel = Optional.empty();
		}
	}

	/**
	 * Clone this objects plumb line into given target GoniometryAnnotation
	 * 
	 * @param target
	 */
	private void copyPlumbLineTo(GoniometryAnnotation target) {
		if (plumbLine.isPresent()) {
			LineAnnotation copiedPlumbLine = (LineAnnotation) plumbLine.get().clone();
			target.plumbLine = Optional.of(copiedPlumbLine);
			target.allAnnotations.add(copiedPlumbLine);
			if (visibleAnnotations.contains(plumbLine.get())) {
				target.visibleAnnotations.add(copiedPlumbLine);
			}
			if (derivedAnnotations.contains(plumbLine.get())) {
				target.derivedAnnotations.add(copiedPlumbLine);
			}
		} else {
			target.plumbLine = Optional.empty();
		}
	}

	/**
	 * Clone this objects proximal tibial axis line into given target GoniometryAnnotation
	 * 
	 * @param target
	 */
	private void copyTibiaAxisTo(GoniometryAnnotation target) {
		if (tibiaAxisLine.isPresent()) {
			LineAnnotation copiedTibiaAxisLine = (LineAnnotation) tibiaAxisLine.get().clone();
			target.tibiaAxisLine = Optional.of(copiedTibiaAxisLine);
			target.allAnnotations.add(copiedTibiaAxisLine);
			if (visibleAnnotations.contains(tibiaAxisLine.get())) {
				target.visibleAnnotations.add(copiedTibiaAxisLine);
			}
			if (derivedAnnotations.contains(tibiaAxisLine.get())) {
				target.derivedAnnotations.add((copiedTibiaAxisLine));
			}
		} else {
			target.tibiaAxisLine = Optional.empty();
		}
	}

	/**
	 * Clone this objects femur axis line into given target GoniometryAnnotation
	 * 
	 * @param target
	 */
	private void copyFemurAxisTo(GoniometryAnnotation target) {
		if (femurAxisLine.isPresent()) {
			LineAnnotation copiedFemurAxisLine = (LineAnnotation) femurAxisLine.get().clone();
			target.femurAxisLine = Optional.of(copiedFemurAxisLine);
			target.allAnnotations.add(copiedFemurAxisLine);
			if (visibleAnnotations.contains(femurAxisLine.get())) {
				target.visibleAnnotations.add(copiedFemurAxisLine);
			}
			if (derivedAnnotations.contains(femurAxisLine.get())) {
				target.derivedAnnotations.add((copiedFemurAxisLine));
			}
		} else {
			target.femurAxisLine = Optional.empty();
		}
	}

	/**
	 * Clone this objects mikulicz line into given target GoniometryAnnotation
	 * 
	 * @param target
	 */
	private void copyMikuliczTo(GoniometryAnnotation target) {
		if (mikuliczLine.isPresent()) {
			LineAnnotation copiedMikuliczLine = (LineAnnotation) mikuliczLine.get().clone();
			target.mikuliczLine = Optional.of(copiedMikuliczLine);
			target.allAnnotations.add(copiedMikuliczLine);
			if (visibleAnnotations.contains(mikuliczLine.get())) {
				target.visibleAnnotations.add(copiedMikuliczLine);
			}
			if (derivedAnnotations.contains(mikuliczLine.get())) {
				target.derivedAnnotations.add((copiedMikuliczLine));
			}
		} else {
			target.mikuliczLine = Optional.empty();
		}
	}

	/**
	 * Clone this objects subtalar line into given target GoniometryAnnotation
	 * 
	 * @param target
	 */
	private void copySubtalarTo(GoniometryAnnotation target) {
		if (subtalarTangent.isPresent()) {
			LineAnnotation copiedSubtalarTangent = (LineAnnotation) subtalarTangent.get().clone();
			target.subtalarTangent = Optional.of(copiedSubtalarTangent);
			target.allAnnotations.add(copiedSubtalarTangent);
			if (visibleAnnotations.contains(subtalarTangent.get())) {
				target.visibleAnnotations.add(copiedSubtalarTangent);
			}
		} else {
			target.subtalarTangent = Optional.empty();
		}
		if (subtalarLabel.isPresent()) {
			TextLabel copiedSubtalarLabel = (TextLabel) subtalarLabel.get().clone();
			target.subtalarLabel = Optional.of(copiedSubtalarLabel);
			target.allAnnotations.add(copiedSubtalarLabel);
			if (visibleAnnotations.contains(subtalarLabel.get())) {
				target.visibleAnnotations.add(copiedSubtalarLabel);
			}
		} else {
			target.subtalarLabel = Optional.empty();
		}
	}

	/**
	 * Clone this objects tibia line into given target GoniometryAnnotation
	 * 
	 * @param target
	 */
	private void copyTibiaTo(GoniometryAnnotation target) {
		if (tibiaTangent.isPresent()) {
			LineAnnotation copiedTibiaTangent = (LineAnnotation) tibiaTangent.get().clone();
			target.tibiaTangent = Optional.of(copiedTibiaTangent);
			target.allAnnotations.add(copiedTibiaTangent);
			if (visibleAnnotations.contains(tibiaTangent.get())) {
				target.visibleAnnotations.add(copiedTibiaTangent);
			}
		} else {
			target.tibiaTangent = Optional.empty();
		}
		if (tibiaLabel.isPresent()) {
			TextLabel copiedTibiaLabel = (TextLabel) tibiaLabel.get().clone();
			target.tibiaLabel = Optional.of(copiedTibiaLabel);
			target.allAnnotations.add(copiedTibiaLabel);
			if (visibleAnnotations.contains(tibiaLabel.get())) {
				target.visibleAnnotations.add(copiedTibiaLabel);
			}
		} else {
			target.tibiaLabel = Optional.empty();
		}
	}

	/**
	 * Clone this objects distal femur line into target GoniometryAnnotation
	 * 
	 * @param target
	 */
	private void copyDistalFemurTo(GoniometryAnnotation target) {
		if (distalFemurTangent.isPresent()) {
			LineAnnotation copiedDistalTangent = (LineAnnotation) distalFemurTangent.get().clone();
			target.distalFemurTangent = Optional.of(copiedDistalTangent);
			target.allAnnotations.add(copiedDistalTangent);
			if (visibleAnnotations.contains(distalFemurTangent.get())) {
				target.visibleAnnotations.add(copiedDistalTangent);
			}
		} else {
			target.distalFemurTangent = Optional.empty();
		}
		if (distalFemurLabel.isPresent()) {
			TextLabel copiedDistalLabel = (TextLabel) distalFemurLabel.get().clone();
			target.distalFemurLabel = Optional.of(copiedDistalLabel);
			target.allAnnotations.add(copiedDistalLabel);
			if (visibleAnnotations.contains(distalFemurLabel.get())) {
				target.visibleAnnotations.add(copiedDistalLabel);
			}
		} else {
			target.distalFemurLabel = Optional.empty();
		}
	}

	/**
	 * Clone this objects femur head into target GoniometryAnnotation
	 * 
	 * @param target
	 */
	private void copyFemurHeadTo(GoniometryAnnotation target) {
		if (femurHeadCircle.isPresent()) {
			CircleCenterAnnotation copiedFemurHead = (CircleCenterAnnotation) femurHeadCircle.get().clone();
			target.femurHeadCircle = Optional.of(copiedFemurHead);
			target.allAnnotations.add(copiedFemurHead);
			if (visibleAnnotations.contains(femurHeadCircle.get())) {
				target.visibleAnnotations.add(copiedFemurHead);
			}
		} else {
			target.femurHeadCircle = Optional.empty();
		}
		if (femurHeadLabel.isPresent()) {
			TextLabel copiedFemurHeadLabel = (TextLabel) femurHeadLabel.get().clone();
			target.femurHeadLabel = Optional.of(copiedFemurHeadLabel);
			target.allAnnotations.add(copiedFemurHeadLabel);
			if (visibleAnnotations.contains(femurHeadLabel.get())) {
				target.visibleAnnotations.add(copiedFemurHeadLabel);
			}
		} else {
			target.femurHeadLabel = Optional.empty();
		}
	}

	/**
	 * Copies a clone of the currently selected annotation into the target goniometry.<br/>
	 * Only graphic objects and text labels are copied.
	 * 
	 * @param target
	 */
	private void copySelectedTo(GoniometryAnnotation target) {
		if (selectedAnnotation.isPresent()) {
			Annotation copiedSelected = null;
			// Graphic objects are checked first. A selection that is neither a graphic object nor
			// a text label leaves the target's selection unchanged.
			if (this.selectedAnnotation.get() instanceof AbstractGraphicObject) {
				copiedSelected = (AbstractGraphicObject) ((AbstractGraphicObject) this.selectedAnnotation.get()).clone();
			} else if (this.selectedAnnotation.get() instanceof TextLabel) {
				copiedSelected = (TextLabel) ((TextLabel) this.selectedAnnotation.get()).clone();
			} else {
				return;
			}
			target.selectedAnnotation = Optional.of(copiedSelected);
		} else {
			target.selectedAnnotation = Optional.empty();
		}
	}

	// ************************************* XML SIDECAR METHODS ************************************* \\

	@Override
	public void appendTo(StringBuilder xml) {
		// Only the leg index, label side, offsets and point array are written. The sub-annotations
		// are rebuilt from the points on restore.
		xmlSerializer.storeLegIndex(xml, legIndex);
		xmlSerializer.storeIsRightLeg(xml, labelOnRight);
		xmlSerializer.storeLabelOffsets(xml, labelGap, femurOffset, tibiaOffset, plumbOffset, labelOffset);
		// Append parent data for points last
		xmlSerializer.storeGraphicDataPoints(xml, this.points);
	}

	public void restoreFromXml(Attributes sidecarAttrs) {
		// Without attributes nothing is restored and the object keeps its current state.
		if (sidecarAttrs == null) {
			logger.warn(logPrefix + xmlErrorMessage);
		} else {
			restoreLegIndex(sidecarAttrs);
			restoreLabelSide(sidecarAttrs);
			restoreOffsets(sidecarAttrs);
			restoreData(sidecarAttrs);
		}
	}

	private void restoreLegIndex(Attributes sidecarAttrs) {
		// Each value replaces the current one only when it could be read; otherwise the
		// constructor defaults or values from setOffsets remain. The offsets below follow the same
		// rule.
		xmlSerializer.restoreLegIndex(sidecarAttrs).ifPresent(index -> {
			legIndex = index;
		});
	}

	private void restoreLabelSide(Attributes sidecarAttrs) {
		xmlSerializer.restoreIsRightLeg(sidecarAttrs).ifPresent(labelSide -> {
			labelOnRight = labelSide;
		});
	}

	private void restoreOffsets(Attributes sidecarAttrs) {
		xmlSerializer.restoreFemurHeadLabelOffset(sidecarAttrs).ifPresent(labelGapValue -> {
			labelGap = labelGapValue;
		});
		xmlSerializer.restoreDistalFemurCondyleTangentLabelOffset(sidecarAttrs).ifPresent(femurOffsetValue -> {
			femurOffset = femurOffsetValue;
		});
		xmlSerializer.restoreTibiaIntercondylarEminenceTangentLabelOffset(sidecarAttrs).ifPresent(tibiaOffsetValue -> {
			tibiaOffset = tibiaOffsetValue;
		});
		xmlSerializer.restoreSubtalarJointLineLabelOffsetOptional(sidecarAttrs).ifPresent(plumbOffsetValue -> {
			plumbOffset = plumbOffsetValue;
		});
		xmlSerializer.restoreIPointLabelOffset(sidecarAttrs).ifPresent(offsetLabelValue -> {
			labelOffset = offsetLabelValue;
		});
	}

	private void restoreData(Attributes sidecarAttrs) {
		Optional<double[]> restoredPoints = xmlSerializer.restoreGraphicDataPoints(sidecarAttrs);
		if (restoredPoints.isPresent()) {
			// The restored array replaces the current one completely. It must hold at least 16
			// values for the user-placed parts, and at least 38 once the derived geometry is
			// written back.
			points = restoredPoints.get();
			restoreAnnotations();
		} else {
			logger.error(logPrefix + restoreErrorMessage);
		}
	}

	/**
	 * Recreates the user-placed sub-annotations from the point array<br/>
	 * The <b>derived</b> sub-annotations are calculated afterwards.
	 */
	private void restoreAnnotations() {
		// The femur head must be restored first, because the distal femur and tibia labels return
		// early without it.
		restoreFemurHeadLine();
		restoreDistalFemurLine();
		restoreTibiaLine();
		restoreSubtalarLine();
		// The derived parts are not read from the stored points; they are recomputed here from the
		// four restored user-placed parts.
		updateAngles();
	}

	private void restoreFemurHeadLine() {
		createFemurHead(new Point2D.Double(points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getStartIndex()],
				points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getStartIndex() + 1]), new Point2D.Double(
				points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD.getStartIndex() + 2], points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_HEAD
						.getStartIndex() + 3]));
		addFemurHeadLabel();
	}

	private void restoreDistalFemurLine() {
		createDistalFemur(new Point2D.Double(points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getStartIndex()],
				points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getStartIndex() + 1]),
				new Point2D.Double(points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getStartIndex() + 2],
						points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_FEMUR_TANGENT.getStartIndex() + 3]));
		addDistalFemurLabel();
	}

	private void restoreTibiaLine() {
		createTibia(new Point2D.Double(points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getStartIndex()],
				points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getStartIndex() + 1]),
				new Point2D.Double(points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getStartIndex() + 2],
						points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_TIBIA_TANGENT.getStartIndex() + 3]));
		addTibiaLabel();
	}

	private void restoreSubtalarLine() {
		createSubtalar(new Point2D.Double(points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getStartIndex()],
				points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getStartIndex() + 1]),
				new Point2D.Double(points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getStartIndex() + 2],
						points[GraphicDataIndex.GRAPHIC_DATA_START_INDEX_SUBTALAR_TANGENT.getStartIndex() + 3]));
		addSubtalarLabel();
	}

	// ************************************* DEBUG POINT LOGGING ************************************* \\

	/**
	 * Log all logical geometry points represented by this objects sub-annotations.
	 */
	private void logDebugPoints() {
		logJointPoints();
		logLinePoints();
	}

	private void logJointPoints() {
		getFemurHeadCircle().ifPresent(circleAnnotation -> {
			debugPoints.logClickCoordinate(getFemurHeadCenter(circleAnnotation), logPrefix + "Femur Head Circle Center Leg # " + legIndex);
			debugPoints.logClickCoordinate(getFemurHeadEdge(circleAnnotation), logPrefix + "Femur Head Circle Line Position Leg # " + legIndex);
		});
		getDistalFemurTangent().ifPresent(lineAnnotation -> {
			debugPoints.logClickCoordinate(getDistalFemurStart(lineAnnotation), logPrefix + "Distal Femur Tangent Start Point Leg # " + legIndex);
			debugPoints.logClickCoordinate(getDistalFemurEnd(lineAnnotation), logPrefix + "Distal Femur Tangent End Point Leg # " + legIndex);
		});
		getTibiaTangent().ifPresent(lineAnnotation -> {
			debugPoints.logClickCoordinate(getTibiaStart(lineAnnotation), logPrefix + "Tibia Intercondylar Eminence Tangent Start Point Leg # "
					+ legIndex);
			debugPoints.logClickCoordinate(getTibiaEnd(lineAnnotation), logPrefix + "Tibia Intercondylar Eminence Tangent End Point Leg # " + legIndex);
		});
		getSubtalarTangent().ifPresent(lineAnnotation -> {
			debugPoints.logClickCoordinate(getSubtalarStart(lineAnnotation), logPrefix + "Subtalar Joint Line Start Point Leg # " + legIndex);
			debugPoints.logClickCoordinate(getSubtalarEnd(lineAnnotation), logPrefix + "Subtalar Joint Line End Point Leg # " + legIndex);
		});
	}

	private void logLinePoints() {
		getMikuliczLine().ifPresent(lineAnnotation -> {
			// Derived lines are logged only while visible, so hidden lines do not report stale
			// positions.
			if (visibleAnnotations.contains(lineAnnotation)) {
				debugPoints.logClickCoordinate(new Point2D.Double(lineAnnotation.getPoints2()[0], lineAnnotation.getPoints2()[1]), logPrefix
						+ "Mikulicz Line Start Point Leg # " + legIndex);
				debugPoints.logClickCoordinate(new Point2D.Double(lineAnnotation.getPoints2()[2], lineAnnotation.getPoints2()[3]), logPrefix
						+ "Mikulicz Line End Point Leg # " + legIndex);
			}
		});
		getPlumbLine().ifPresent(lineAnnotation -> {
			if (visibleAnnotations.contains(lineAnnotation)) {
				debugPoints
						.logClickCoordinate(new Point2D.Double(lineAnnotation.getPoints2()[0], lineAnnotation.getPoints2()[1]), logPrefix
								+ "Plumb Line Start Point Leg # " + legIndex);
				debugPoints.logClickCoordinate(new Point2D.Double(lineAnnotation.getPoints2()[2], lineAnnotation.getPoints2()[3]), logPrefix
						+ "Plumb Line End Point Leg # " + legIndex);
			}
		});
		getFemurAxisLine().ifPresent(lineAnnotation -> {
			if (visibleAnnotations.contains(lineAnnotation)) {
				debugPoints.logClickCoordinate(new Point2D.Double(lineAnnotation.getPoints2()[0], lineAnnotation.getPoints2()[1]), logPrefix
						+ "Mechanical Femur Axis Line Start Point Leg # " + legIndex);
				debugPoints.logClickCoordinate(new Point2D.Double(lineAnnotation.getPoints2()[2], lineAnnotation.getPoints2()[3]), logPrefix
						+ "Mechanical Femur Axis  Line End Point Leg # " + legIndex);
			}
		});
		getTibiaAxisLine().ifPresent(lineAnnotation -> {
			if (visibleAnnotations.contains(lineAnnotation)) {
				debugPoints.logClickCoordinate(new Point2D.Double(lineAnnotation.getPoints2()[0], lineAnnotation.getPoints2()[1]), logPrefix
						+ "Mechanical Tibia Axis Line Start Point Leg # " + legIndex);
				debugPoints.logClickCoordinate(new Point2D.Double(lineAnnotation.getPoints2()[2], lineAnnotation.getPoints2()[3]), logPrefix
						+ "Mechanical Tibia Axis  Line End Point Leg # " + legIndex);
			}
		});
	}

}
