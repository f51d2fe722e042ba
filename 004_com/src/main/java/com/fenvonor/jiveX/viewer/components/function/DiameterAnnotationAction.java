/*
 * Pushes one on/off flag into every diameter measurement, through setPaintMamillaDistance. Turning
 * the action on or off walks each image viewer, viewing section and viewport in the workspace,
 * sets the flag on matching annotations and refreshes each section. Annotation events for
 * finished, pasted or edited diameter annotations copy the current flag onto that annotation, so
 * new ones match existing ones. The enabled field is the only state shared between the two paths.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.DiameterMeasurement;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.tools.control.log.Logger;

public class DiameterAnnotationAction implements Activatable
{
   private Logger logger = null;
   private WorkspaceModel workspace;

   /**
    * Current state. setActive pushes it onto existing annotations, and setOwner copies it onto new
    * or edited ones.
    */
   private boolean enabled = false;

   public DiameterAnnotationAction(Logger _logger, WorkspaceModel _workspace)
   {
      logger = _logger;
      workspace = _workspace;
   }

   @Override
   public int getLevel()
   {
      return 1;
   }

   @Override
   public void setActive(boolean _enabled)
   {
      // Repeating the current value returns at once, so the workspace walk runs only when the
      // state really changes.
      if (enabled == _enabled)
      { return; }

      enabled = _enabled;
      applyDiameterFlag(enabled);
   }

   @Override
   public boolean isActive()
   {
      return enabled;
   }

   @Override
   public void setOwner(AnnotationEvent event)
   {
      logger.debug("AnnotationEvent [" + event + "]");
      String name = event.getEventName();

      if (name == null)
      { return; }

      GraphicGroup gg = null;

      // Event data that is not a GraphicGroup leaves gg null, and then neither branch below runs.
      if (event.getEventData() instanceof GraphicGroup)
      {
         gg = (GraphicGroup)event.getEventData();
      }

      // Only overlay 0 of the group is examined, and the "DIAMETER" type string guards the cast to
      // DiameterMeasurement.
      if (("ANNOTATION_ENDED".equals(name) || "ANNOTATION_PASTED".equals(name)) && 
            (gg != null))
      {
         logger.debug("Annotation created");
         GraphicObject2 go = gg.getOverlay(0);
         if (go != null && "DIAMETER".equals(go.getType()))
         { ((DiameterMeasurement)go).setPaintMamillaDistance(enabled); }
      }
      else if ("ANNOTATION_EDITED".equals(name) && gg != null)
      {
         logger.debug("Annotation edited");
         GraphicObject2 go = gg.getOverlay(0);
         if (go != null && "DIAMETER".equals(go.getType()))
         { ((DiameterMeasurement)go).setPaintMamillaDistance(enabled); }
      }
   }

   private void applyDiameterFlag(boolean enabled)
   {
      int ivmCount = workspace.getImageViewerCount();

      for (int i = 0; i < ivmCount; i++)
      {
         ImageViewerModel ivm = workspace.getImageViewer(i);
         int vsmCount = ivm.getSectionCount();

         if (logger.debugIsEnabled())
         {
            logger.debug(" processing ImageViewerModel #" + i + " VSMs=" + vsmCount);
         }

         // Each section goes through applyToVsm, which tolerates a null section.
         for (int j = 0; j < vsmCount; j++)
         {
            ViewingSectionModel vsm = ivm.getSection(j);
            applyToVsm(enabled, vsm);
         }
      }
   }

   private static void applyToVsm(boolean enabled, ViewingSectionModel vsm)
   {
      if (vsm == null)
      { return; }

      int ivpmCount = vsm.getViewportCount();

      for (int i = 0; i < ivpmCount; i++)
      {
         ImageViewportModel ivpm = vsm.getViewportModel(i);

         // Null viewports and viewports without an enhanced image are skipped before their image
         // state is read.
         if (ivpm == null || !ivpm.hasEnhancedImage())
         { continue; }

         ImageState ism = ivpm.getImageState();
         PresentationState ps = ism.getStateInfo();
         int aCount = ps.itemCount();

         for (int j = 0; j < aCount; j++)
         {
            GraphicGroup gg = ps.getItem(j);
            GraphicObject2 go = gg.getOverlay(0);

            // Here an instanceof test selects the annotations rather than the type string, so a
            // null overlay is simply passed over.
            if (go instanceof DiameterMeasurement)
            { ((DiameterMeasurement)go).setPaintMamillaDistance(enabled); }
         }
      }

      // The refresh runs once per section, even when no annotation in it changed.
      vsm.refreshViewports();
   }
}
