/*
 * Static helpers for perfusion ROI state. Per-curve SharedAnnotationData entries live in the
 * global SharedDataRegistry under the curve's container key, and PerfusionRoiGraphic objects are
 * found by scanning the annotation sets of image presentation states. Query methods report whether
 * a viewport or a thumbnail viewer holds perfusion graphics. Cleanup methods drop registry entries
 * per curve, per study or all at once, and unregister perfusion event listeners from two event
 * groups. When a time point is deleted, handleFunctionDeleted removes the curve value at the
 * deleted index, renumbers the remaining ROIs to their new series position, then strips perfusion
 * graphics from the deleted image.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.SharedAnnotationData;
import com.fenvonor.dicomTk.model.internalpstate.SharedDataRegistry;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeNavigationEvent;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeries;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesCollection;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Cannot be instantiated; every member is static.
 */
public class PerfusionHelper {
   private static final Logger LOGGER = LoggerFactory.getInstance("jx.viewer.features.perfusion");

   private PerfusionHelper() {
   }

   /**
    * Looks up by getContainer(), the same key getOrCreateState registers under; a null curve info
    * gives false without touching the registry.
    */
   public static boolean hasState(PerfusionCurveInfo curveInfo) {
      if (curveInfo != null) {
         String curveId = curveInfo.getContainer();
         return SharedDataRegistry.getInstance().getData(curveId) != null;
      } else {
         return false;
      }
   }

   /**
    * Does nothing when curveInfo is null or nothing is registered under its container key.
    */
   public static void removeState(PerfusionCurveInfo curveInfo) {
      if (hasState(curveInfo)) {
         String curveId = curveInfo.getContainer();
         SharedDataRegistry.getInstance().removeData(curveId);
      }

   }

   /**
    * Returns the entry registered for the container key, creating and registering an empty
    * SharedAnnotationData on first use, so repeated calls for one key yield the same instance;
    * null input gives null.
    */
   public static SharedAnnotationData getOrCreateState(PerfusionCurveInfo curveInfo) {
      if (curveInfo == null) {
         return null;
      } else {
         String curveId = curveInfo.getContainer();
         SharedAnnotationData sd = null;
         if (SharedDataRegistry.getInstance().getData(curveId) != null) {
            sd = SharedDataRegistry.getInstance().getData(curveId);
         } else {
            sd = new SharedAnnotationData();
            SharedDataRegistry.getInstance().putData(curveId, sd);
         }

         return sd;
      }
   }

   /**
    * Removes each key the registry's findKeys reports for the study UID; how keys are matched is
    * up to the registry.
    */
   public static void removeStatesOfStudy(String studyUid) {
      Iterator keyIterator = SharedDataRegistry.getInstance().findKeys(studyUid).iterator();

      while(keyIterator.hasNext()) {
         String key = (String)keyIterator.next();
         SharedDataRegistry.getInstance().removeData(key);
      }

   }

   /**
    * Gathers registry entries for the keys findKeys returns for getContainerId() (not
    * getContainer()), optionally skipping the key equal to the curve's own container key. Example:
    * with keys X (own) and Y, includeCurrent true gives [X, Y] and false gives [Y]. curveInfo must
    * not be null.
    */
   private static List<SharedAnnotationData> collectStates(PerfusionCurveInfo curveInfo, boolean includeCurrent) {
      List<SharedAnnotationData> states = new ArrayList();
      Iterator keyIterator = SharedDataRegistry.getInstance().findKeys(curveInfo.getContainerId()).iterator();

      while(true) {
         String key;
         boolean isOwn;
         // The inner loop keeps advancing past the own key while it is excluded, and returns the
         // list once the keys run out.
         do {
            if (!keyIterator.hasNext()) {
               return states;
            }

            key = (String)keyIterator.next();
            isOwn = key.equals(curveInfo.getContainer());
         } while(!includeCurrent && isOwn);

         states.add(SharedDataRegistry.getInstance().getData(key));
      }
   }

   public static List<SharedAnnotationData> getAllSeriesStates(PerfusionCurveInfo curveInfo) {
      return collectStates(curveInfo, true);
   }

   public static List<SharedAnnotationData> getOtherSeriesStates(PerfusionCurveInfo curveInfo) {
      return collectStates(curveInfo, false);
   }

   public static boolean hasPerfusionState(ImageViewportModel viewportModel) {
      // Gives false without an image state, so getImageState is only called when one exists.
      return viewportModel.hasImageState() ? containsPerfusionObject(viewportModel.getImageState()) : false;
   }

   /**
    * True if any annotation set holds at least one PerfusionRoiGraphic, whatever its visibility.
    */
   static boolean containsPerfusionObject(ImageState imageState) {
      return imageState.getInternalState().getAnnotations().stream().flatMap((as) -> {
         return as.getGraphics().stream();
      }).anyMatch((graphic) -> {
         return graphic instanceof PerfusionRoiGraphic;
      });
   }

   /**
    * Empty unless the perfusion window is showing and its capture returns a non-null image.
    */
   public static Optional<BufferedImage> getPerfusionImage() {
      if (PerfusionWindowManager.getInstance().isShowing()) {
         BufferedImage image = PerfusionWindowManager.getInstance().captureImage();
         if (image != null) {
            return Optional.of(image);
         }
      }

      return Optional.empty();
   }

   /**
    * Delegates to the registry's clear, unlike removeStatesOfStudy, which removes only the keys
    * found for one study.
    */
   public static void clearStates() {
      SharedDataRegistry.getInstance().clear();
   }

   /**
    * Scans the ViewerBean listeners, then the VB_FunctionPanel listeners, and unregisters only
    * PerfusionEventListener instances from the group they were found in; other listeners stay
    * registered.
    */
   public static void removePerfusionListeners() {
      Iterator listenerIterator = Arrays.asList(EventRegistry.getListeners(RVEventGroup.ViewerBean)).iterator();

      Object listener;
      while(listenerIterator.hasNext()) {
         listener = listenerIterator.next();
         if (listener instanceof PerfusionEventListener) {
            EventRegistry.unregister(RVEventGroup.ViewerBean, (NamedPropertyListener)listener);
         }
      }

      listenerIterator = Arrays.asList(EventRegistry.getListeners(RVEventGroup.VB_FunctionPanel)).iterator();

      while(listenerIterator.hasNext()) {
         listener = listenerIterator.next();
         if (listener instanceof PerfusionEventListener) {
            EventRegistry.unregister(RVEventGroup.VB_FunctionPanel, (NamedPropertyListener)listener);
         }
      }

   }

   /**
    * True only if some viewport of the viewer's sections has an image state holding a visible
    * PerfusionRoiGraphic. A null viewer or an empty section list gives false, and null sections
    * are skipped.
    */
   public static boolean hasPerfusionCurves(ImageViewerPanel thumbnailIV) {
      return thumbnailIV != null && !thumbnailIV.getSeriesModel().getSections().isEmpty() ? thumbnailIV.getSeriesModel().getSections().stream().filter(Objects::nonNull).flatMap((vs) -> {
         return vs.getViewportModels().stream();
      }).filter(ImageViewportModel::hasImageState).map((model) -> {
         return model.getImageState().getInternalState();
      }).flatMap((ps) -> {
         return ps.getAnnotations().stream();
      }).flatMap((as) -> {
         return as.getGraphics().stream();
      }).filter((graphic) -> {
         return graphic instanceof PerfusionRoiGraphic;
      }).filter(Annotation::isVisible).count() > 0L : false;
   }

   /**
    * Order matters: removeCurveData runs first because it only acts while the source image still
    * contains perfusion graphics, and removeTimePointPerfusion removes those graphics last.
    * evt.getIndex() is used as the removed index, and the return value as the series after
    * deletion.
    */
   public static void handleFunctionDeleted(TimeNavigationEvent evt, Optional<MainAccessor> modelAccess) {
      removeCurveData((DicomImage)evt.getSource(), evt.getIndex());
      TimeSeries newSeries = (TimeSeries)evt.getReturnValue();
      updateSeriesIndexes(newSeries);
      removeTimePointPerfusion((DicomImage)evt.getSource(), modelAccess);
   }

   /**
    * Does nothing unless source is non-null and holds perfusion graphics. With a MainAccessor, it
    * also clears the ImageState that each thumbnail section's state manager returns for source,
    * skipping sections that return none.
    */
   static void removeTimePointPerfusion(DicomImage source, Optional<MainAccessor> modelAccess) {
      LOGGER.debug("Removing perfusion information from deleted time point...");
      if (source != null && containsPerfusionObject(source.getImageState())) {
         removePerfusionGraphics(source.getImageState().getInternalState());
         if (modelAccess.isPresent()) {
            Iterator sectionIterator = modelAccess.get().getCurrentImageView().getThumbnails().stream().map(ViewerGridPanel::getLayoutModel).filter(ViewingSectionModel::hasViewportWithImage).iterator();

            while(sectionIterator.hasNext()) {
               ViewingSectionModel vsm = (ViewingSectionModel)sectionIterator.next();
               ImageState sourcePerfusionState = vsm.getImageStateModelManager().getState(source);
               if (sourcePerfusionState != null) {
                  removePerfusionGraphics(sourcePerfusionState.getInternalState());
               }
            }
         }
      }

   }

   /**
    * A null series is ignored. For each image in each collection whose presentation state has
    * annotations, its perfusion ROIs get the index newSeries.indexOf returns for it. Example: if
    * indexOf gives 2 for an image whose ROIs store 3, they are set to 2.
    */
   static void updateSeriesIndexes(TimeSeries newSeries) {
      if (newSeries != null) {
         LOGGER.debug("Updating time series indexes of of perfusion graphic objects...");
         int collectionCount = newSeries.getCount();

         for(int collectionIndex = 0; collectionIndex < collectionCount; ++collectionIndex) {
            TimeSeriesCollection currentCollection = newSeries.get(collectionIndex);
            int imageCount = currentCollection.size();

            for(int imageIndex = 0; imageIndex < imageCount; ++imageIndex) {
               DicomImage dicomImage = currentCollection.getImage(imageIndex);
               if (dicomImage.getImageState().getInternalState().hasAnnotations()) {
                  int newIndex = newSeries.indexOf(dicomImage);
                  updateGraphicIndex(dicomImage, newIndex);
                  LOGGER.debug("Updated graphic objects to index " + newIndex + " for image " + dicomImage.seriesDescription);
               }
            }
         }
      }

   }

   /**
    * Only ROIs whose stored index differs are written; ROIs already at newIndex are left
    * untouched.
    */
   static void updateGraphicIndex(DicomImage dicomImage, int newIndex) {
      dicomImage.getImageState().getInternalState().getAnnotations().stream().flatMap((as) -> {
         return as.getGraphics().stream();
      }).filter((graphic) -> {
         return graphic instanceof PerfusionRoiGraphic;
      }).map((g) -> {
         return (PerfusionRoiGraphic)g;
      }).filter((graphic) -> {
         return graphic.getRoi().getTimePointIndex() != newIndex;
      }).forEach((graphic) -> {
         graphic.getRoi().setTimePointIndex(newIndex);
      });
   }

   /**
    * Null-tolerant wrapper that removes perfusion graphics from an image state's presentation
    * state.
    */
   static void clearPerfusionGraphics(ImageState imageState) {
      if (imageState != null) {
         removePerfusionGraphics(imageState.getInternalState());
      }

   }

   /**
    * Removes every PerfusionRoiGraphic from each annotation set, keeping the other graphics and
    * the sets themselves; a null state does nothing.
    */
   static void removePerfusionGraphics(PresentationState internalState) {
      if (internalState != null) {
         Iterator annotationSetIterator = internalState.getAnnotations().iterator();

         while(true) {
            while(annotationSetIterator.hasNext()) {
               AnnotationSet annotationSet = (AnnotationSet)annotationSetIterator.next();
               List<AbstractGraphicObject> graphics = annotationSet.getGraphics();
               List<AbstractGraphicObject> perfusionGraphics = new ArrayList();
               Iterator graphicIterator = graphics.iterator();

               while(graphicIterator.hasNext()) {
                  AbstractGraphicObject graphic = (AbstractGraphicObject)graphicIterator.next();
                  if (graphic instanceof PerfusionRoiGraphic) {
                     perfusionGraphics.add(graphic);
                  }
               }

               // removed in a second pass so the graphics list is not modified while iterating it
               graphicIterator = perfusionGraphics.iterator();

               while(graphicIterator.hasNext()) {
                  AbstractGraphicObject perfusionGraphic = (AbstractGraphicObject)graphicIterator.next();
                  annotationSet.removeAnnotation(perfusionGraphic);
               }

               // Logged once per annotation set, so sets without perfusion graphics log a count of
               // zero.
               LOGGER.debug("Removed " + perfusionGraphics.size() + " perfusion graphic objects.");
            }

            return;
         }
      }
   }

   /**
    * Removes the value at removedIndex from the curve of each perfusion ROI on the image; images
    * without an image state or without perfusion graphics are skipped.
    */
   static void removeCurveData(DicomImage dicomImage, int removedIndex) {
      if (dicomImage != null) {
         LOGGER.debug("Removing curve data for image " + dicomImage.seriesDescription);
         ImageState imageState = dicomImage.getImageState();
         if (imageState != null && containsPerfusionObject(imageState)) {
            imageState.getInternalState().getAnnotations().stream().flatMap((as) -> {
               return as.getGraphics().stream();
            }).filter((abstractGraphicObject) -> {
               return abstractGraphicObject instanceof PerfusionRoiGraphic;
            }).map((g) -> {
               return (PerfusionRoiGraphic)g;
            }).forEach((roi) -> {
               removeCurvePoint(roi, removedIndex);
            });
         }
      }

   }

   /**
    * getOrCreateState registers an empty state when the curve has none, so this call can add a
    * registry entry; a value is removed only when the state holds PerfusionData.
    */
   static void removeCurvePoint(PerfusionRoiGraphic roi, int removedIndex) {
      PerfusionCurveInfo info = roi.getRoi();
      if (info != null) {
         LOGGER.debug("Curve info: " + info);
         SharedAnnotationData sd = getOrCreateState(info);
         if (sd.hasValue() && sd.getValue() instanceof PerfusionData) {
            PerfusionData pd = (PerfusionData)sd.getValue();
            pd.removeCurveValue(Integer.valueOf(removedIndex));
            LOGGER.debug("Removed curve point at index " + removedIndex);
         }
      }

   }
}
