package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationPanelModel;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationPanelModel.PanelState;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementTool;

import java.util.Objects;
import java.util.Optional;

/**
 * Caching service for the previously selected annotation tool of type {@code MeasurementTool}.
 */
public class PreviousAnnotationCache
{
   private AnnotationPanelModel model;
   /**
    * Never null; Optional.empty() means nothing is cached.
    */
   private Optional<MeasurementTool> cached;

   public PreviousAnnotationCache(AnnotationPanelModel annotationPanelModel)
   {
      model = Objects.requireNonNull(
            annotationPanelModel, "Constructor parameter annotationPanelModel passed to PreviousAnnotationCachingService constructor was null."
                  + System.lineSeparator() + "Parameter MUST NOT be null");

      cached = Optional.empty();
   }

   /**
    * Retrieves the cached the {@code Optional<MeasurementTool>} instance.
    * <p>
    * Depending on the current panel state the cache is first checked if it needs to be cleared.
    * 
    * @return the cached {@code MeasurementTool} value, otherwise <code>Optional.empty()</code> if no value has been
    *         cached.
    */
   public Optional<MeasurementTool> getCached()
   {
      if (!cached.isPresent())
      {
         return Optional.empty();
      }
      // Staleness is checked only on read, so a stale tool stays cached until getCached is called.
      clearIfStale();
      return cached;
   }

   /**
    * Clears the cache if the type of the current panel state differs from the type of the cached tool.
    */
   private void clearIfStale()
   {
      PanelState panelState = model.getState();

      // A null panel state or a null type keeps the cached tool.
      if (hasValidState(panelState) && cached.isPresent())
      {
         if (differsFrom(panelState, cached.get()))
         {
            cached = Optional.empty();
         }
      }
   }

   private boolean differsFrom(PanelState panelState, MeasurementTool cached)
   {
      // Types are compared with !=, which means by identity.
      return panelState.getPresentationState() != cached.getInternalType();
   }

   private boolean hasValidState(PanelState panelState)
   {
      return panelState != null && panelState.getPresentationState() != null;
   }

   /**
    * Caches the given <code>MeasurementTool</code> and writes its flags to the panel state.
    */
   public void cache(MeasurementTool measurementTool)
   {
      // A null tool empties the cache and then throws on the next line, before the panel state is
      // written.
      cached = Optional.ofNullable(measurementTool);
      applyFlags(measurementTool.isMultiPoint(), measurementTool.getInternalType());
   }

   private void applyFlags(boolean isMultipoint, AnnotationType annotationType)
   {
      // The panel type is set to the tool's own type, so a following getCached keeps the tool
      // until the panel type changes.
      writeState(true, false, isMultipoint, false, annotationType);
   }

   private void writeState(boolean isBusy, boolean isLoaded, boolean hasAnnotations, boolean isModified,
         AnnotationType annotationType)
   {
      // Unlike clearIfStale, this assumes the model's state is non-null.
      PanelState panelState = model.getState();
      panelState.setBusy(isBusy);
      panelState.setLoaded(isLoaded);
      panelState.setHasAnnotations(hasAnnotations);
      panelState.setModified(isModified);
      panelState.setPresentationState(annotationType);
   }
}
