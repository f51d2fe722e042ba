/*
 * A circle ROI on perfusion images that feeds one intensity value per time point into the shared
 * perfusion data of its curve. When statistics are computed, the calculator from createCalculator
 * gathers the pixel stats, and the curve's statistic picks the median, minimum, maximum or
 * average. That value is stored at the ROI's time point in the SharedAnnotationData found for the
 * curve. Moves and handle drags made with Alt held are broadcast as PerfusionAnnotationEvents, so
 * other graphics with the same curve id follow. Moving, dragging and resizing all reposition and
 * refresh the PerfusionWindowManager window.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.model.internalpstate.CircleStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.InputEventHandler;
import com.fenvonor.dicomTk.model.internalpstate.Marker;
import com.fenvonor.dicomTk.model.internalpstate.ROICalculationFactory;
import com.fenvonor.dicomTk.model.internalpstate.SharedAnnotationData;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.util.Optional;

public class PerfusionRoiGraphic extends CircleStatisticsRoi implements InputEventHandler, Marker {

	private static final Logger logger = LoggerFactory.getInstance("jx.viewer.features.perfusion");

	/**
	 * Created lazily by createCalculator and then reused, so computeStatistics reads the same
	 * PerfusionCalculation the base class ran. setRoi must be called before the first
	 * createCalculator, because the PerfusionRoiState constructor reads the ROI id.
	 */
	private PerfusionRoiState roiState = null;

	/**
	 * Empty until setRoi. While it is empty, event matching and the storage of intensities are
	 * skipped, and painting falls back to the current colour and the shared name prefix.
	 */
	private Optional<PerfusionCurveInfo> roi = Optional.empty();

	/**
	 * Holds the last input event given to handleInputEvent; isAltPressed reads only its Alt state.
	 */
	private Optional<InputEvent> modifierEvent = Optional.empty();

	/**
	 * Replaced on each registerEventListener call; the reset handler unregisters whichever
	 * listener this field holds at that moment.
	 */
	private RoiChangeListener eventListener;

	/**
	 * Whether the statistics are locked against recomputation; computeStatistics clears it for its
	 * own run and restores it afterwards.
	 */
	private boolean lockedState = false;

	/**
	 * This listener is taking care of perfusion specific move and resize
	 * operations of the roi, indicated by AnnotationEvents indirectly fired by
	 * other components.
	 */
	private class RoiChangeListener implements NamedPropertyListener {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event instanceof PerfusionAnnotationEvent) {
				PerfusionAnnotationEvent annotation = (PerfusionAnnotationEvent) event;
				// Reacts only to events for the same curve id that were sent by another graphic,
				// so the graphic that dispatched a move does not apply it to itself a second time.
				boolean idMatching = roi.isPresent() && roi.get().getId().equals(annotation.getLabel());
				boolean sourceFound = PerfusionRoiGraphic.this != annotation.getSource();
				if (sourceFound && idMatching) {
					// In these events start holds the delta, end holds the sender's previous point
					// and current holds its new point (see move and moveHandle), so currentX and
					// currentY here are the sender's previous position.
					double startX = annotation.getStart().getX();
					double startY = annotation.getStart().getY();
					double currentX = annotation.getEnd().getX();
					double currentY = annotation.getEnd().getY();
					PerfusionAnnotationEvent.PerfusionAnnotationEventType type = annotation.getType();
					if (type == PerfusionAnnotationEvent.PerfusionAnnotationEventType.ANNOTATION_MOVED) {
						moveRoi(startX, startY, currentX, currentY);
					} else if (type == PerfusionAnnotationEvent.PerfusionAnnotationEventType.ANNOTATION_RESIZED) {
						resizeRoi(startX, startY, currentX, currentY);
					}
				}
			} else if (event instanceof ViewerBeanEvent) {
				ViewerBeanEvent viewerEvent = (ViewerBeanEvent) event;
				// After a viewer reset this graphic stops receiving viewer events. A copy
				// (copyState) registers a new listener.
				if (ViewerBeanEvent.EventType.VB_RESET == viewerEvent.getType()) {
					EventRegistry.unregister(RVEventGroup.ViewerBean, eventListener);
				}
			}
		}

		/**
		 * Moves the second stored point by the sender's delta, measured from previousPoints after
		 * updateCache; for example previousPoints[2]=50 and a delta x of 5 give points[2]=55.
		 */
		private void resizeRoi(double startX, double startY, double currentX, double currentY) {
			updateCache(currentX, currentY);
			points[2] = previousPoints[2] + startX;
			points[3] = previousPoints[3] + startY;
			setUpdateNeeded(true);
		}

		/**
		 * Shifts the whole circle by the sender's delta after caching the sender's previous point,
		 * then flags the graphic as needing an update.
		 */
		private void moveRoi(double startX, double startY, double currentX, double currentY) {
			updateCache(currentX, currentY);
			moveToOffset(startX, startY);
			setUpdateNeeded(true);
		}

		@Override
		public String getName() {
			return "PerfusionEventListener";
		}
	}

	/**
	 * Each instance listens for perfusion annotation events and viewer resets from construction
	 * onward.
	 */
	public PerfusionRoiGraphic() {
		super();
		setMovable(true);
		registerEventListener();
	}

	/**
	 * A fresh copy gets its own listener; the original's is bound to the original graphic.
	 */
	@Override
	protected void copyState() {
		super.copyState();
		registerEventListener();
	}

	void registerEventListener() {
		eventListener = new RoiChangeListener();
		EventRegistry.register(RVEventGroup.ViewerBean, eventListener);
	}

	@Override
	public void setSelected(boolean state) {
		// Returns early when the state is unchanged, so repeated calls neither reopen nor refresh
		// the window.
		if (this.isSelected() == state) {
			return;
		}
		super.setSelected(state);
		// Only selecting shows the window at the ROI bounds and loads the curve into it;
		// deselecting just refreshes the window.
		if (this.isSelected()) {
			PerfusionWindowManager.getInstance().show(getBounds());
			if (roi.isPresent()) {
				PerfusionWindowManager.getInstance().setContent(roi.get());
			}
		}
		PerfusionWindowManager.getInstance().refresh();
	}

	public Rectangle getBounds() {
		// Worked numbers: boundsX=10, boundsY=5 and diameter=20 give Rectangle(9, 4, 32, 27),
		// because the width and height arguments add boundsX and boundsY as well.
		return new Rectangle(boundsX - 1, boundsY - 1, boundsX + diameter + 2, boundsY + diameter + 2);
	}

	@Override
	public void move(Point previousPoint, Point currentPoint, DisplayAreaState displayArea, PixelDataState pixelData) {
		super.move(previousPoint, currentPoint, displayArea, pixelData);
		// Broadcasts only when no interaction is running, Alt is held and a curve is set; the
		// event carries the delta as start, the previous point as end and the new point as
		// current.
		if (!interacting && this.isAltPressed() && roi.isPresent()) {
			String id = roi.get().getId();
			PerfusionAnnotationEvent annotationEvent = new PerfusionAnnotationEvent(PerfusionAnnotationEvent.PerfusionAnnotationEventType.ANNOTATION_MOVED, this, id);
			annotationEvent.setStart(imageDelta(previousPoint, currentPoint, displayArea, pixelData));
			annotationEvent.setEnd(toImagePoint(previousPoint, displayArea, pixelData));
			annotationEvent.setCurrent(toImagePoint(currentPoint, displayArea, pixelData));
			EventRegistry.dispatch(annotationEvent);
			// Clears the stored modifier, so a further broadcast needs a new input event with Alt
			// held.
			handleInputEvent((InputEvent) null);
		}
		// Runs on every move, with or without Alt, so the window follows the ROI.
		PerfusionWindowManager.getInstance().moveNear(getBounds());
		PerfusionWindowManager.getInstance().refresh();
	}
	
	private Point2D.Double toImagePoint(Point point, DisplayAreaState displayArea, PixelDataState pixelData) {
		// With relative display the screen point is mapped to image coordinates and back through
		// the pixel data; otherwise the screen point is used unchanged.
		if (this.relativeDisplay) {
			Point2D.Double newLoc = pixelData.imageToScreen(displayArea.screenToImagePoint(pixelData, point));
			return newLoc;
		} else {
			return new Point2D.Double(point.getX(), point.getY());
		}
	}

	/**
	 * Current minus previous point; for example previous (10,10) and current (13,8) give (3,-2)
	 * without relative display.
	 */
	private Point2D.Double imageDelta(Point previousPoint, Point currentPoint, DisplayAreaState displayArea, PixelDataState pixelData) {
		if (this.relativeDisplay) {
			Point2D.Double newSource = pixelData.imageToScreen(displayArea.screenToImagePoint(pixelData, currentPoint));
			Point2D.Double oldSource = pixelData.imageToScreen(displayArea.screenToImagePoint(pixelData, previousPoint));
			return new Point2D.Double(newSource.x - oldSource.x, newSource.y - oldSource.y);
		} else {
			return new Point2D.Double(currentPoint.x - previousPoint.x, currentPoint.y - previousPoint.y);
		}
	}

	@Override
	public void drag(Point previousPoint, Point currentPoint, DisplayAreaState displayArea, PixelDataState pixelData) {
		// Unlike move and moveHandle, a drag never broadcasts an event; it only keeps the window
		// next to the ROI.
		super.drag(previousPoint, currentPoint, displayArea, pixelData);
		PerfusionWindowManager.getInstance().moveNear(getBounds());
		PerfusionWindowManager.getInstance().refresh();
	}

	@Override
	public void moveHandle(int handleNumber, Point previousPoint, Point currentPoint, DisplayAreaState displayArea, PixelDataState pixelData) {
		super.moveHandle(handleNumber, previousPoint, currentPoint, displayArea, pixelData);
		if (!interacting && this.isAltPressed() && roi.isPresent()) {
			String id = roi.get().getId();
			// Same event layout as in move, only typed as a resize; the setter order does not
			// matter, since the event is dispatched only after all three are set.
			PerfusionAnnotationEvent annotationEvent = new PerfusionAnnotationEvent(PerfusionAnnotationEvent.PerfusionAnnotationEventType.ANNOTATION_RESIZED, this, id);
			annotationEvent.setEnd(toImagePoint(previousPoint, displayArea, pixelData));
			annotationEvent.setCurrent(toImagePoint(currentPoint, displayArea, pixelData));
			annotationEvent.setStart(imageDelta(previousPoint, currentPoint, displayArea, pixelData));
			EventRegistry.dispatch(annotationEvent);
			handleInputEvent((InputEvent) null);
		}
		PerfusionWindowManager.getInstance().moveNear(getBounds());
		PerfusionWindowManager.getInstance().refresh();
	}

	@Override
	protected ROICalculationFactory createCalculator() {
		// Every later call returns this same state, so the calculation text stays fixed to the ROI
		// id from the first creation.
		if (roiState == null) {
			roiState = new PerfusionRoiState(this);
		}
		return roiState;
	}

	/**
	 * Recalculates the ROI statistic.
	 */
	public void updateStatistics() {
		// Logs an error and skips the computation when there is no image frame or either pixel
		// data state is missing.
		if (this.getImageFrame() != null) {
			PixelDataState geometry = this.getImageGeometry();
			PixelDataState currentState = this.getPixelDataState();
			if (geometry != null && currentState != null) {
				computeStatistics(geometry, currentState);
			} else {
				logger.error("Could not update statistics: no pixel data state found!");
			}
		} else {
			logger.error("Could not update statistics: no image found!");
		}
	}

	@Override
	protected GeometricShape computeStatistics(PixelDataState stateInformation, PixelDataState pixelDataState) {
		/* Make sure the calculation recomputes the ROI stats. */
		boolean isLocked = isLockedState();
		setLockedState(false);
		GeometricShape roiObject = super.computeStatistics(stateInformation, pixelDataState);
		setLockedState(isLocked);
		// getFrameIndex returns -1 when no curve is set or the curve's time point index is -1, and
		// storing needs a valid index.
		if (-1 != getFrameIndex() && roi.isPresent()) {
			SharedAnnotationData state = findPixelState();
			/* Read recent ROI values. */
			PerfusionData perfusionData = new PerfusionData(roi.get());
			// Starts from empty data for the curve but reuses stored data when the shared state
			// already has a value; the statistic stored with that curve info then replaces the one
			// set on this ROI.
			if (state.hasValue()) {
				perfusionData = (PerfusionData) state.getValue();
				Optional<PerfusionCurveInfo> oldProfile = perfusionData.getCurveInfo();
				if (oldProfile.isPresent()) {
					roi.get().setStatistic(oldProfile.get().getStatistic());
				}
			}
			/* Update current intensity value. */
			PerfusionCalculation calculation = roiState.getCalculation();
			// Runs the calculation again so its stats are fresh for the switch below.
			calculation.calculate();
			PerfusionCurveInfo.CurveStatistic statistic = roi.get().getStatistic();
			double intensity = 0;
			// Any statistic other than MEDIAN, MINIMUM or MAXIMUM falls to the average.
			switch (statistic) {
				case MEDIAN:
					intensity = calculation.getStats().getMedian();
					break;
				case MINIMUM:
					intensity = calculation.getStats().getMin();
					break;
				case MAXIMUM:
					intensity = calculation.getStats().getMax();
					break;
				default:
					intensity = calculation.getStats().getAverage();
					break;
			}
			int timePointIndex = this.getFrameIndex();
			long time = roi.get().getTime();
			TimeIntensity timeIntensity = new TimeIntensity(time, intensity);
			// Writes one TimeIntensity at this ROI's time point index, then hands the updated data
			// back to the shared state along with this graphic.
			perfusionData.setCurveValue(timePointIndex, timeIntensity);
			state.setValue(perfusionData, this);
			logger.debug("Recalculated statistics for ROI " + roi.get().getId() + "@" + roi.get().getTimePointIndex() + " to " + intensity + " with type " + statistic);
		} else {
			logger.debug("Could not update statistics.");
			if (roi.isPresent()) {
				logger.debug("Curve info: " + roi.get());
			}
		}
		return roiObject;
	}

	boolean isLockedState() {
		return lockedState;
	}

	void setLockedState(boolean lockedState) {
		this.lockedState = lockedState;
	}

	/**
	 * Null when no curve is set; computeStatistics calls it only after checking that a curve is
	 * present.
	 */
	public SharedAnnotationData findPixelState() {
		if (roi.isPresent()) {
			return PerfusionHelper.getOrCreateState(roi.get());
		} else {
			return null;
		}
	}

	/**
	 * @return Frame index, if a context is available or -1 if no context is
	 *         available.
	 */
	private int getFrameIndex() {
		if (roi.isPresent()) {
			return roi.get().getTimePointIndex();
		} else {
			return -1;
		}
	}

	public void setRoi(PerfusionCurveInfo roi) {
		this.roi = Optional.of(roi);
		// Also joins this annotation to the curve's container id.
		this.setJoinedAnnotationId(roi.getContainer());
	}

	/**
	 * @return The ROI for this Drawable. Can be null if a client did not
	 *         initialize the Drawable properly.
	 */
	public PerfusionCurveInfo getRoi() {
		return roi.orElse(null);
	}

	@Override
	public void paint(Graphics g, Dimension canvasSize, Point2D.Double translation, Point2D.Double scale, VisibleImageState visibleImage, boolean hires) {
		Color oldColor = g.getColor();
		// Draws in the curve colour with the palette brightness applied, falling back to the
		// current colour, and restores the caller's colour afterwards.
		g.setColor(Palette.applyBrightness(roi.isPresent() ? roi.get().getColor() : g.getColor()));
		// The label is the curve id, or the shared name prefix when no curve is set.
		String text = roi.isPresent() ? roi.get().getId() : PerfusionCurveManager.namePrefix;
		boundObject.setText(text);
		super.paint(g, canvasSize, translation, scale, visibleImage, hires);
		g.setColor(oldColor);
	}

	@Override
	public void handleInputEvent(InputEvent event) {
		// A null event clears the modifier; move and moveHandle pass null after each broadcast.
		if (event != null) {
			this.modifierEvent = Optional.of(event);
		} else {
			this.modifierEvent = Optional.empty();
		}
	}

	private boolean isAltPressed() {
		return modifierEvent.isPresent() && modifierEvent.get().isAltDown();
	}

	@Override
	public int hashCode() {
		// Includes the last modifier event and the calculator state, so the hash can change when
		// handleInputEvent or createCalculator runs.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (!roi.isPresent() ? 0 : roi.get().hashCode());
		result = prime * result + (!modifierEvent.isPresent() ? 0 : modifierEvent.get().hashCode());
		result = prime * result + ((roiState == null) ? 0 : roiState.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PerfusionRoiGraphic other = (PerfusionRoiGraphic) obj;
		// Compares the same three fields as hashCode after the inherited check, treating two empty
		// or null values as equal.
		if (!roi.isPresent()) {
			if (other.roi.isPresent()) {
				return false;
			}
		} else if (!other.roi.isPresent() || !roi.get().equals(other.roi.get())) {
			return false;
		}
		if (!modifierEvent.isPresent()) {
			if (other.modifierEvent.isPresent()) {
				return false;
			}
		} else if (!other.modifierEvent.isPresent() || !modifierEvent.get().equals(other.modifierEvent.get())) {
			return false;
		}
		if (roiState == null) {
			if (other.roiState != null) {
				return false;
			}
		} else if (!roiState.equals(other.roiState)) {
			return false;
		}
		return true;
	}

}
