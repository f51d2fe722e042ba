/*
 * Adds a graphic object to a presentation state as an annotation set, then updates viewer state
 * and announces the addition. createAnnotation runs three steps in a fixed order. First, the
 * graphic is added on the annotation group's layer with the panel colour and marked modified and
 * non-selectable. Second, the viewer's printing flag may be set. Last, an ANNOTATION_ADDED event
 * carrying the presentation state and the image's SOP instance UID is dispatched, so listeners
 * receive a state that already contains the graphic.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementFormat;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

/**
 * Implements the creation of annotation in form of an {@code AnnotationSet} on
 * a {@code PresentationState} instance. The created annotation will be stored
 * as {@code AnnotationSet} on the layer of its {@code AnnotationGroup}.
 */
public class AnnotationCreator
{

   /**
    * Wraps the static EventRegistry.dispatch call in an instance; code in the same package can
    * replace the package-visible dispatcher field.
    */
   class EventDispatcher
   {
      void dispatch(RVEvent<?> event)
      {
         EventRegistry.dispatch(event);
      }
   }

   EventDispatcher dispatcher = new EventDispatcher();

   public AnnotationSet createAnnotation(PresentationState presentationState,
         AnnotationGroup annotationGroup, AbstractGraphicObject graphicObject,
         int referenceFrameID, DicomImage image, ImageViewport viewport)
   {
      AnnotationSet annotationSet = instantiateAnnotation(presentationState,
            graphicObject, referenceFrameID, annotationGroup);
      updateModifiedState(graphicObject, image, viewport);
      notifyAnnotationAdded(image, presentationState);
      return annotationSet;
   }

   private AnnotationSet instantiateAnnotation(
         PresentationState presentationState,
         AbstractGraphicObject graphicObject, int referenceFrameID,
         AnnotationGroup annotationGroup)
   {
      AnnotationSet result = presentationState.addGraphic(graphicObject,
            MeasurementFormat.getPanelColor(), referenceFrameID,
            annotationGroup.getLayer().getName());

      graphicObject.markModified();
      // Setting selectable to false overrides the true value set by
      // AnnotationDefaultsInitializer.apply if that ran earlier on the same object.
      graphicObject.setSelectable(false);
      return result;
   }

   private void updateModifiedState(AbstractGraphicObject graphicObject,
         DicomImage image, ImageViewport viewport)
   {
      if (isNotLocked(graphicObject))
      {
         // Printing is set only when all three conditions hold: the graphic is not locked, the
         // image's origin server is not the file-system marker, and the viewport model has no
         // orientation; otherwise the flag is left unchanged.
         if (!isFromFileSystem(image) && !hasReferenceData(viewport))
         {
            viewport.getViewer().getMainAccessor().getImageViewerAccessor()
                  .setPrinting(true);
         }
      }

   }

   private void notifyAnnotationAdded(DicomImage image,
         PresentationState presentationState)
   {
      String sopUid = image.getSopInstanceUid();

      AnnotationToSend eventObject = new AnnotationToSend(presentationState,
            sopUid);

      ViewerBeanEvent event = new ViewerBeanEvent(
            ViewerBeanEvent.EventType.ANNOTATION_ADDED);
      event.setObjectToSend(eventObject);
      dispatcher.dispatch(event);
   }

   private boolean isNotLocked(AbstractGraphicObject graphicObject)
   {
      return !graphicObject.isLocked();
   }

   private boolean isFromFileSystem(DicomImage image)
   {
      // The null check comes first so that equals is never called on a missing origin server; a
      // null origin counts as not coming from the file system.
      return image.getImageStateModel().getDicomInformation().originJiveXServer != null
            && image.getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#");
   }

   private boolean hasReferenceData(ImageViewport viewport)
   {
      return viewport.getModel().getOrientation() != null;
   }

}
