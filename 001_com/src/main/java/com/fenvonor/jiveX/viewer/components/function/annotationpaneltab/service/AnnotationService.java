package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imageanalysis.PointTransforms;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementTool;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.Objects;

/**
 * Facade over four collaborators. Each must be non-null, otherwise construction throws a
 * NullPointerException.
 */
public class AnnotationService
{

   /**
    * Wraps the static PointTransforms call. The field is package-visible and not final, so code in
    * this package can replace it.
    */
   class PointCalculator
   {
      public Point2D.Double calculate(Point2D.Double originalPoint,
            boolean isRelative, ImageState imageState, Dimension bounds)
      {
         return PointTransforms.toNormalizedRaw(originalPoint, isRelative,
               imageState, bounds);
      }
   }

   PointCalculator pointCalculator = new PointCalculator();

   private AnnotationDefaultsInitializer defaultsInitializer;
   private PreviousAnnotationCache previousCache;
   private OffsetCalculator offsetCalculator;
   private AnnotationCreator annotationCreator;

   public AnnotationService(AnnotationDefaultsInitializer defaultsInitializer,
         PreviousAnnotationCache previousCache,
         OffsetCalculator offsetCalculator, AnnotationCreator annotationCreator)
   {
      this.defaultsInitializer = Objects.requireNonNull(defaultsInitializer);
      this.previousCache = Objects.requireNonNull(previousCache);
      this.offsetCalculator = Objects.requireNonNull(offsetCalculator);
      this.annotationCreator = Objects.requireNonNull(annotationCreator);
   }

   /**
    * Configures an AbstractGraphicObject with the default annotation settings
    * before it is added to the PresentationState instance.<br>
    * <br>
    * (1) {@link AbstractGraphicObject#setRelativeDisplay(boolean)} true<br>
    * (2) {@link AbstractGraphicObject#setResizable(boolean)} true<br>
    * (3)
    * {@link AbstractGraphicObject#setHidden(boolean)} depending on
    * {@link MeasurementTool#isMultiPoint()}<br>
    * (4) {@link AbstractGraphicObject#setEditable(boolean)} false<br>
    * (5) {@link AbstractGraphicObject#setSelectable(boolean)} true<br>
    * (6) product version, cursor, author and current date
    * 
    * @param measurementTool
    *           the active {@code MeasurementTool} instance to read the
    *           multipoint flag from.
    * 
    * @param graphicObject
    *           the graphic object to configure
    */
   public void initializeDefaults(MeasurementTool measurementTool,
         AbstractGraphicObject graphicObject)
   {
      // measurementTool must be non-null. A multipoint tool leaves the graphic hidden.
      defaultsInitializer.apply(graphicObject,
            measurementTool.isMultiPoint());
   }

   /**
    * Receives a new MeasurementTool-instance which will be cached as the previous
    * annotation for subsequent reuse.
    */
   public void cacheAnnotation(MeasurementTool measurementTool)
   {
      // Besides storing the tool, this writes the panel state: busy true, loaded false,
      // hasAnnotations set to the multipoint flag, modified false, and the tool's annotation type.
      previousCache.cache(measurementTool);
   }

   /**
    * @param originalPointInPixelSpacing
    *           the original spatial position of the label (in pixels).
    * 
    * @param imageState
    *           the current {@code  ImageState} instance
    * 
    * @param isRelative
    *           indicates the position relation. If <tt>true</tt> type is relative
    *           otherwise absolute.
    * 
    * @param bounds
    *           the image area as -{@code Dimension}- instance (in pixels).
    * 
    */
   public Point2D.Double calculateLabelPoint(
         Point2D.Double originalPointInPixelSpacing, boolean isRelative,
         ImageState imageState, Dimension bounds)
   {
      // The result comes straight from PointTransforms.toNormalizedRaw with the same arguments.
      return pointCalculator.calculate(originalPointInPixelSpacing, isRelative,
            imageState, bounds);
   }

   /**
    * Use it to create an instance of {@code AnnotationSet} on the
    * -{@code PresentationState}- instance passed as parameter.<br>
    * Note<br>
    * <p>
    * The graphic object is marked as modified and made non-selectable. If it is
    * not locked, the image does not come from the file system and the viewport
    * has no orientation, the viewer's printing flag is set to <tt>true</tt>.
    * <p>
    * Afterwards an {@code ANNOTATION_ADDED} event is dispatched.
    * 
    * @param presentationState
    *           -{@code PresentationState}- instance that will store the new
    *           instance of -{@code AnnotationSet}-
    * 
    * @param annotationGroup
    *           group of annotations this new {@code AnnotationSet} instance will
    *           be added to
    * 
    * @param graphicObject
    *           the -{@code AbstractGraphicObject}- instance to be wrapped into an
    *           AnnotationSet
    * 
    * @param referenceFrameID
    *           index of the referenced frame
    * 
    * @param image
    *           the referencing {@code DicomImage} instance. Its SOP UID is sent
    *           with the {@code ANNOTATION_ADDED} event
    * 
    * @param viewport
    *           {@code ImageViewport} instance that the annotation is created on
    * 
    * @return created <Tt>AnnotationSet</Tt> instance
    *
    */
   public AnnotationSet createAnnotation(PresentationState presentationState,
         AnnotationGroup annotationGroup, AbstractGraphicObject graphicObject,
         int referenceFrameID, DicomImage image, ImageViewport viewport)
   {
      // After this call the graphic is no longer selectable, even though initializeDefaults made
      // it selectable.
      return annotationCreator.createAnnotation(presentationState,
            annotationGroup, graphicObject, referenceFrameID, image, viewport);
   }

   /**
    * The branch depends on pixelDataState.hasZoom(). With zoom the result is deltaX / zoomX and
    * imageOffsetX is ignored, so deltaX 30 at zoom 2 gives 15. With no zoom, or a null state,
    * imageOffsetX is returned.
    */
   public double calibrateOffsetX(double imageOffsetX, final double deltaX,
         PixelDataState pixelDataState)
   {
      return offsetCalculator.calibrateLabelOffsetX(imageOffsetX, deltaX,
            pixelDataState);
   }

   /**
    * Retrieve the updated offset position point for the
    * {@code MeasurementLabel} calibrated in respect to the
    * {@code PixelDataState} passed as input parameter
    * 
    * deltaX and deltaY will be changed with new calibrated values if the
    * pixelSpacing is available, otherwise, the original values for imageOffsetX
    * and imageOffsetY will be returned
    * 
    * @param imageOffsetX
    * @param imageOffsetY
    * @param deltaX
    * @param deltaY
    * @param pixelDataState
    *           pixel data state to get the calibration from
    * @return a {@code Point} instance containing all calibrated coordinates of a
    *         annotation label
    */
   public Point2D.Double calibrateOffset(double imageOffsetX,
         double imageOffsetY, double deltaX, double deltaY,
         PixelDataState pixelDataState)
   {
      // Despite the wording about pixel spacing, hasZoom() picks the branch. For example, deltas
      // (30, 12) at zoom (2, 3) give (15, 4).
      return offsetCalculator.calibrateLabelOffset(imageOffsetX, imageOffsetY,
            deltaX, deltaY, pixelDataState);
   }
}
