/*
 * Implements a perfusion ROI tool driven by mouse events in an image viewport. The first press
 * sets up the annotation, its curve and the inherited viewport fields, and puts both ROI corners
 * at the press point. Moves and drags then move the second corner, and either a second press or a
 * long enough drag release finishes. Finishing first checks that the time series has acquisition
 * times. It then records the acquisition time for the current time point, copies the ROI to the
 * same frame of each other time point with a matching frame count, and announces each copy through
 * ANNOTATION_ADDED events. The fields state2, coordinates and startTime hold one measurement's
 * progress until resetTool clears them.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imageanalysis.PointTransforms;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.SharedAnnotationData;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.imagetype.ImageTypeVerifier;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementFormat;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementTool;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.ViewMode;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.control.MeasurementNotifier;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api.ToolListener;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.goniometry.interaction.AbstractAnnotationTool;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service.PreviousAnnotationCache;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeries;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesCollection;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.features.perfusion.SeriesStatusDetector.SeriesStatus;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Collections;

public class PerfusionMeasurementState extends AbstractAnnotationTool implements ToolListener {

   private static final Logger logger = LoggerFactory.getInstance(PerfusionConstants.LOGGER_NAME);

   /**
    * isApplicable rejects a viewport when the image type verifier matches any of these modes.
    */
   private static final ViewMode[] supportedTypes =
         { ViewMode.VRT, ViewMode.CMPR, ViewMode.ROTATED, ViewMode.NON_TIME_SERIES };

   private MeasurementNotifier measurementView;

   // 1: waiting for the first click, 2: measurement in progress
   private int state2 = 1;
   private Point2D.Double startPoint;
   private Point2D.Double endPoint;
   /**
    * Two corners stored as x1, y1, x2, y2; the first press writes the start point into both pairs,
    * and later updates overwrite only indices 2 and 3.
    */
   double[] coordinates = new double[4];
   /**
    * Time of the first press, used on release to decide whether the press lasted long enough to
    * count as a drag.
    */
   private long startTime = 0;

   public PerfusionMeasurementState(ModelAccessor accessor, MeasurementFormat format, PreviousAnnotationCache cache,
         MeasurementNotifier notifier) {
      super(accessor, format, cache);
      this.measurementView = notifier;
      PerfusionWindowManager.getInstance().setViewer(accessor.getMainAccessor());
   }

   @Override
   public void onMousePressed(MouseEvent event) {
      Point point = event.getPoint();

      // First press: initAnnotation must run before initCurve, which casts the annotation to
      // PerfusionRoiGraphic and reads the image of the viewer assigned just before it; createState
      // precedes startMeasurement, which reports state.
      if (state2 == 1) {
         active = true;
         startTime = System.currentTimeMillis();
         super.initAnnotation(MeasurementTool.PERFUSION);

         viewer = (ImageViewport) event.getSource();
         series = viewer.getModel().getImageState();
         imageGeometry = series.getPixelDataState();
         builder = series.getInternalState();
         initCurve();
         createState();

         measurementView.notifyMeasurementStarted(viewer);

         startMeasurement(point);

         // Moves to state 2, so the next press or a qualifying release finishes the ROI.
         state2++;
      }
      else if (state2 == 2) {
         updateMeasurement(point);
         finish();
      }

   }

   private void initCurve() {
      // The curve is keyed by the time series UID, or by the empty string when the image is not
      // part of a loaded time series.
      PerfusionCurveInfo createCurve = PerfusionWindowManager.getInstance().getSettings().createCurve(getSeriesUid(viewer.getImage()));
      ((PerfusionRoiGraphic) annotation).setRoi(createCurve);
   }

   @Override
   public void onMouseMoved(MouseEvent event) {
      if (active) {
         updateMeasurement(event.getPoint());
      }
   }

   @Override
   public void onMouseDragged(MouseEvent event) {

      // A drag only updates the ROI while a measurement is active, via onMouseMoved; the flag is
      // what lets onMouseReleased finish.
      dragging = true;

      onMouseMoved(event);

   }

   @Override
   public void onMouseReleased(MouseEvent event) {

      // A quick click and release does not finish. The release only ends the measurement when a
      // drag happened during state 2 and the press-to-release time passes the settings threshold;
      // otherwise the tool waits for a second click.
      if (isDragDone(Long.valueOf(System.currentTimeMillis() - startTime))) {

         dragging = false;
         updateMeasurement(event.getPoint());
         finish();

      }

   }

   private boolean isDragDone(Long duration) {
      return dragging && (state2 == 2) && this.settings.isAboveThreshold(duration);
   }

   private void startMeasurement(Point point) {

      startPoint = new Point2D.Double(point.x, point.y);
      // Stored in the form returned by the inherited convertPoint rather than as raw event pixels.
      startPoint = convertPoint(startPoint);
      fillCoordinates(startPoint);

      applyCoordinates(coordinates);
      measurementView.notifyMeasurementUpdated(state);
   }
   private void updateMeasurement(Point point) {

      endPoint = new Point2D.Double(point.x, point.y);
      endPoint = convertPoint(endPoint);
      setEndCoordinates();

      applyCoordinates(coordinates);
      measurementView.notifyMeasurementUpdated(state);
   }

   private void fillCoordinates(Point2D.Double point) {
      for (int i = 0; i < coordinates.length; i = i + 2) {
         coordinates[i] = point.x;
         coordinates[i + 1] = point.y;
      }
   }

   private void setEndCoordinates() {
      coordinates[2] = endPoint.x;
      coordinates[3] = endPoint.y;
   }

   @Override
   public void finish() {
      // Without acquisition times the tool is cancelled and observers are told the measurement was
      // aborted; nothing is stored or sent.
      if (!hasValidAcquisitionTimes()) {
         cancel();
         this.measurementView.notifyMeasurementAborted();
         return;
      }
      super.finish();
      active = false;
      createResult();

      // Order matters: storing for the current time point precedes copying to other time points,
      // and resetTool, which nulls annotation and state, runs only after the steps that read the
      // annotation.
      applyImageInfo();
      storeMeasurement();
      addMeasurementIfNeeded();

      measurementView.notifyMeasurementFinished(Collections.emptyMap());

      markModified();
      sendAnnotationAdded();

      resetTool();
      PerfusionWindowManager.getInstance().refresh();
   }

   /**
    * True only if the image belongs to a loaded time series and the image at the same frame offset
    * in each time point that has that frame has an acquisition time. The first missing time is logged and ends the
    * check.
    */
   boolean hasValidAcquisitionTimes() {
      ViewingSectionModel viewingSection = viewer.getModel().getViewingSection();
      ImageCollection imageCollection = viewingSection.getImageCollection();
      DicomImage selectedImage = viewer.getImage();
      // Position of the selected image within the viewing section's collection; the same position
      // is checked in each time point.
      int frameOffset = imageCollection.getIndexOf(selectedImage.getImageStateModel().getDicomInformation());

      if (getTimeSeriesManager().isLoaded(selectedImage)) {
         TimeSeries timeSeries = getTimeSeriesManager().findTimeSeries(selectedImage);
         int timeSeriesCount = timeSeries.getCount();
         for (int i = 0; i < timeSeriesCount; i++) {
            TimeSeriesCollection timePoint = timeSeries.get(i);
            // Time points with too few images, for example 18 images for offset 20, are skipped
            // rather than failing the check.
            if (frameOffset >= timePoint.size()) {
               continue;
            }
            DicomImage image = timePoint.getImage(frameOffset);

            if (image.getDicomObject().getImageModule().getAcquisitionTime() == null) {
               logger.error("Perfusion measurement not possible: invalid acquisition time for image " + image);
               return false;
            }
         }
         logger.debug("Acquisition time check ok for time series.");
         return true;
      }
      logger.debug("Perfusion measurement not possible: no time series image in viewport.");
      return false;

   }

   private void applyImageInfo() {
      PerfusionRoiGraphic roi = (PerfusionRoiGraphic) annotation;
      roi.setImageFrame(viewer.getModel().getImageState().getPixelView());
   }

   private void storeMeasurement() {
      storeMeasurementState((PerfusionRoiGraphic) annotation, viewer.getImage());
   }

   /**
    * Stores the perfusion data of the given ROI for the time point of the given image and updates
    * the statistics of the ROI.
    */
   private synchronized void storeMeasurementState(PerfusionRoiGraphic annotation, DicomImage currentImage) {
      SharedAnnotationData sharedAnnotationData = annotation.findPixelState();
      PerfusionData perfusionData = new PerfusionData(annotation.getRoi());
      // Reuses the PerfusionData already held in the shared pixel state, so values set for earlier
      // time points are kept; a new one is built from the ROI's curve only on first use.
      if (sharedAnnotationData.hasValue()) {
         perfusionData = (PerfusionData) sharedAnnotationData.getValue();
      }
      // INVALID_INDEX (-1) when the image is not in a loaded time series.
      int timePointIndex = getTimePointIndex(currentImage);
      long millis = getAcquisitionTimeMillis(currentImage);
      // Intensity starts as NaN; only the acquisition time is set here, before updateStatistics
      // runs.
      TimeIntensity curveValue = new TimeIntensity(millis, Double.NaN);
      perfusionData.setCurveValue(timePointIndex, curveValue);
      perfusionData.setTimePointCount(getTimePointCount(currentImage));

      annotation.setRoi(new PerfusionCurveInfo(annotation.getRoi(), timePointIndex,
            millis));
      sharedAnnotationData.setValue(perfusionData, this);

      annotation.updateStatistics();
   }

   private long getAcquisitionTimeMillis(DicomImage currentImage) {
      // Assumes a non-null acquisition time, which finish checks through hasValidAcquisitionTimes
      // before storing.
      return currentImage.getDicomObject().getImageModule().getAcquisitionTime().getTime();
   }

   private int getTimePointIndex(DicomImage currentImage) {
      if (getTimeSeriesManager().isLoaded(currentImage)) {
         return getTimeSeriesManager().findTimeSeries(currentImage).indexOf(currentImage);
      }
      return PerfusionConstants.INVALID_INDEX;
   }

   /**
    * Protected so subclasses can supply another manager instead of the singleton.
    */
   protected TimeSeriesManager getTimeSeriesManager() {
      return TimeSeriesManager.getInstance();
   }

   private int getTimePointCount(DicomImage currentImage) {
      if (getTimeSeriesManager().isLoaded(currentImage)) {
         return getTimeSeriesManager().findTimeSeries(currentImage).size();
      }
      return 0;
   }

   private void addMeasurementIfNeeded() {
      // With no image or no loaded time series, only the current image keeps the ROI.
      if (!viewer.hasImage()) {
         return;
      }
      DicomImage currentImage = viewer.getImage();
      if (getTimeSeriesManager().isLoaded(currentImage)) {
         addMeasurementToOtherTimePoints(currentImage);
      }
   }

   private void addMeasurementToOtherTimePoints(DicomImage currentImage) {
      TimeSeries timeSeries = getTimeSeriesManager().findTimeSeries(currentImage);
      int timePointIndex = timeSeries.indexOf(currentImage);
      int timePointCount = timeSeries.getCount();
      ViewingSectionModel viewingSection = viewer.getModel().getViewingSection();
      ImageCollection imageCollection = viewingSection.getImageCollection();
      int frameOffset = imageCollection.getIndexOf(currentImage.getImageStateModel().getDicomInformation());

      for (int i = 0; i < timePointCount; i++) {
         // The current time point already has the original ROI.
         if (i == timePointIndex) {
            continue;
         }
         TimeSeriesCollection timePointOfCurrentImage = timeSeries.get(i);
         // Copies only go to time points with the same frame count as the viewing section's
         // collection, keeping frameOffset in range; for example 30 frames against 28 is logged
         // and skipped.
         if (imageCollection.size() != timePointOfCurrentImage.size()) {
            logger.error("Found time point " + i + ", but with different frame number: " + timePointOfCurrentImage.size() + ", expected: " + imageCollection
                  .size() + ". Skipping this time point.");
            continue;
         }

         DicomImage image = timePointOfCurrentImage.getImage(frameOffset);
         ImageState imageState = viewingSection.getImageStateModelManager().getState(image);
         // Prefers the state managed by the viewing section and falls back to the image's own
         // state.
         if (imageState == null) {
            imageState = image.getImageState();
         }

         PresentationState presentationState = imageState.getInternalState();

         // Each time point gets its own clone, shown unselected and bound to that image's pixel
         // view.
         PerfusionRoiGraphic clone = (PerfusionRoiGraphic) annotation.clone();
         clone.registerEventListener();
         clone.setImageFrame(imageState.getPixelView());
         clone.markModified();
         clone.setSelected(false);

         // Node transform first, then rescaling when the target's zoom differs from the source
         // image's.
         PointTransforms.applyNodeTransform(clone, imageState);
         adjustGeometry(currentImage.getImageState(), imageState, clone);

         // Records the target image's own acquisition time and time point index on the clone.
         storeMeasurementState(clone, image);

         AnnotationGroup annotationGroup = presentationState.createLayerGroup(clone,
               MeasurementFormat.getPanelColor());

         presentationState.addGraphic(clone, MeasurementFormat.getPanelColor(), getFrameIndex(), annotationGroup.getLayer().getName());

         // The event carries the target image's SOP instance UID, so each copy is announced for
         // its own image.
         String sop = image.getSopInstanceUid();

         logger.debug("PerfusionMeasurementState.addMeasurementToOtherTimePoints(): sop = " + sop);
         AnnotationToSend annotationToSave = new AnnotationToSend(presentationState, sop);
         ViewerBeanEvent propertyChangeEvent = new ViewerBeanEvent(ViewerBeanEvent.EventType.ANNOTATION_ADDED);
         propertyChangeEvent.setObjectToSend(annotationToSave);
         EventRegistry.dispatch(propertyChangeEvent);

         logger.debug("PerfusionMeasurementState.addMeasurementToOtherTimePoints(): created ROI for time point " + i);
      }
   }

   // Scales the ROI to the pixel geometry of the target image if it differs from the source image.
   protected void adjustGeometry(ImageState sourceImage, ImageState targetImage, PerfusionRoiGraphic graphic) {
      PixelDataState sourceGeometry = sourceImage.getPixelDataState();
      PixelDataState targetGeometry = targetImage.getPixelDataState();
      // Exact equality on both zoom factors skips all scaling.
      if ((sourceGeometry.getZoomX() == targetGeometry.getZoomX()) && (sourceGeometry.getZoomY() == targetGeometry.getZoomY())) {
         return;
      }
      logger.debug("PerfusionMeasurementState.updateMeasurementWithImageGeometry(): adjusting geometry for an image with different pixel spacing in series "
            + targetImage.getSeries().seriesInstanceUid);
      // Ratio of source to target; for example, source zoom 2.0 and target 1.0 give 2.0, so a
      // corner at x 50 becomes 100.
      double zoomX = sourceGeometry.getZoomX() / targetGeometry.getZoomX();
      double zoomY = sourceGeometry.getZoomY() / targetGeometry.getZoomY();

      // Indices follow the x1, y1, x2, y2 layout, so even entries take zoomX and odd entries take
      // zoomY.
      double[] canvasCoords = graphic.getPoints2();

      canvasCoords[0] = canvasCoords[0] * zoomX;
      canvasCoords[1] = canvasCoords[1] * zoomY;
      canvasCoords[2] = canvasCoords[2] * zoomX;
      canvasCoords[3] = canvasCoords[3] * zoomY;

      // The text label's position and size are scaled by the same factors.
      TextLabel boundObject = graphic.getBoundObject();
      boundObject.setPosX(boundObject.getPosX() * zoomX);
      boundObject.setPosY(boundObject.getPosY() * zoomY);
      boundObject.setWidth(boundObject.getWidth() * zoomX);
      boundObject.setHeight(boundObject.getHeight() * zoomY);

      graphic.resetState();
      graphic.reset();
   }

   private String getSeriesUid(DicomImage currentImage) {
      if (getTimeSeriesManager().isLoaded(currentImage)) {
         return getTimeSeriesManager().findTimeSeries(currentImage).getUid();
      }
      return "";
   }

   @Override
   protected void resetTool() {
      // Returns to waiting for the first click, with zeroed points and a new coordinates array.
      state2 = 1;
      startPoint = new Point2D.Double();
      endPoint = new Point2D.Double();
      annotation = null;
      state = null;
      coordinates = new double[4];
      startTime = 0;
   }

   @Override
   public ViewMode[] getSupportedModes() {
      return supportedTypes;
   }

   /**
    * False for a missing viewport or image, or when the verifier matches one of the listed modes.
    * Otherwise the tool is applicable unless the series classifier returns null or INVALID for the
    * viewing section's collection.
    */
   public boolean isApplicable(ImageViewport viewer) {
      if ((viewer == null) || !viewer.hasImage()) {
         return false;
      }
      if (createFilter().matchesAny(getSupportedModes(), viewer)) {
         return false;
      }
      ImageCollection images = viewer.getModel().getViewingSection().getImageCollection();
      SeriesStatusDetector detector = createSeriesClassifier();
      SeriesStatus status = detector.detectStatus(images);
      return (status != null) && (status != SeriesStatus.INVALID);
   }

   /**
    * Package-private factories that can be overridden within the package to substitute the
    * classifier and verifier.
    */
   SeriesStatusDetector createSeriesClassifier() {
      return new SeriesStatusDetector(new DynamicContrastCriteria());
   }

   ImageTypeVerifier createFilter() {
      return new ImageTypeVerifier();
   }

}
