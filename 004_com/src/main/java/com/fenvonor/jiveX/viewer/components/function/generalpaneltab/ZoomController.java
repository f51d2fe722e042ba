/*
 * Applies zoom commands and the magnifying glass to the images of the focused viewing section.
 * zoom(type) takes the numeric type sent by the zoom actions (5, 6, 7, 8) and runs a fixed chain.
 * Type 7 only ends the function mode. Otherwise, when the focused viewport has an enhanced image,
 * every image state of the command bar's function target is updated and one ZOOM viewer event is
 * sent per image. Then the workspace cache is locked, and the request stops at the volume path, at
 * a batch apply over the target, or spreads to other active sections. Flipped images and curved
 * MPR images also push a recomputed zoom into their volume or MPR renderer.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.jiveX.general.data.conference.objects.DisplayAreaToSend;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.MagniglassInteraction;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.apply.ImageBatchApplier;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.interact.ToolGlassPane;
import com.fenvonor.jiveX.viewer.components.util.ViewportUtil;
import com.fenvonor.jiveX.viewer.components.viewingsection.PrintSectionModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.mpr.view.MprView;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Container;
import java.awt.Dimension;

/**
 * Holds only the model accessor; sections, viewports and the function target are looked up fresh
 * on each call, so no zoom state is kept between commands.
 */
public class ZoomController
{
   /** logger for that category */
   private static final Logger logger = LoggerFactory.getInstance("jx.vb.functionPanel.generalPanel.zoomPanel");

   /** reference to viewer */
   private ModelAccessor viewer;

   /**
    * Creates a new <code>ZoomController</code> instance.
    *
    * @param viewer accessor
    */
   public ZoomController(final ModelAccessor viewer)
   {
      this.viewer = viewer;
   }

   /**
    * Handles magnifying glass.
    */
   public ToolGlassPane magnifyingGlass( final Container container )
   {
      if (logger.debugIsEnabled())
      {
         logger.debug("cmd_magnifyingGlass()");
      }
      // The VRT freehand clipping action is deselected before the magnifier starts. The magnifier
      // is started only when the tool's current handler is not already a MagniglassInteraction, so
      // a repeated call leaves a running magnifier alone.
      final AnnotationEditor tool = currentTool();
      ResourceManager.getRegistry(ResourceKey.VB_VRT).getAction("CMD_VRT_ENABLEFREEHANDCLIPPING").setSelected(false);
      if ( !( tool.getCurrentHandler() instanceof MagniglassInteraction ) )
      {
         tool.startMagnifier(container);
      }
      return null;
   }


   /**
    * Handles zooming.
    *
    * @param type zoom type
    */
   public void zoom(final int type)
   {
      if (logger.debugIsEnabled())
      {
         logger.debug("cmd_zoom(" + type + ')');
      }

      final FunctionHandler target = getZoomOptions();
      // Type 7 returns here before any section or viewport is read, so it works even without a
      // focused viewport.
      if (handleRoiZoom(type, target))
      {
         return;
      }

      final ViewingSectionModel section = viewer.getWorkspaceModel().getViewingSection();
      final ImageViewportModel model = section.getFocusedViewportModel();
      // With no focused viewport, or one without an enhanced image, nothing changes and no event
      // is sent.
      if (model != null && model.hasEnhancedImage())
      {
         // The target is deactivated before the images change, yet tryApply still asks it
         // afterwards whether the area is valid.
         target.deactivate();

         // For type 8, applyToAll skips each target image whose display area is not zoomed and
         // goes on with the rest.
         if (applyToAll(type, model))
         {
            viewer.getWorkspaceCache().setLocked(true);

            // The follow-up steps stop at the first that succeeds: the volume path when the
            // focused image's area is valid, then the batch apply when the target's area is valid,
            // and only then other sections, in the isMultiFrame case.
            if (applyToCurrent(type, section))
            {
               return;
            }

            if (tryApply(target, model))
            {
               return;
            }

            if (isMultiFrame(model))
            {
               applyToOtherViews(type, section);
            }
         }
      }
   }

   /**
    * Runs the function target over the model's images through ImageBatchApplier; it is protected,
    * so subclasses can replace the batch work.
    */
   protected void runTask( final FunctionHandler target, final ImageViewportModel model )
   {
      new ImageBatchApplier(target, model).apply();
   }

   /**
    * Returns true only when the target reports the model's image state area as valid, and in that
    * case the batch task has already run.
    */
   private boolean tryApply( final FunctionHandler target, final ImageViewportModel model )
   {
      if (target.isAreaValid(model.getImageState()))
      {
         runTask(target, model);
         return true;
      }
      return false;
   }

   private boolean handleRoiZoom( final int type, final FunctionHandler target )
   {
      if (type == 7)
      {
         finishZoom(target);
         return true;
      }
      return false;
   }

   private boolean applyToCurrent( final int type, final ViewingSectionModel section )
   {
      // Acts only when volume rendering is enabled. It reapplies the type to the focused
      // viewport's own image state, without the scale and pan reset that applyToAll does first,
      // and sends another ZOOM event, so that image may get two events per command.
      if (isVolumeEnabled())
      {
         final ImageViewportModel model = section.getFocusedViewportModel();
         final ImageState state = section.getImageStateModelManager().getImageState(model.getDicomInformation());
         if (type == 6)
         {
            dispatchZoom(model, state);
         }
         else if (type == 5)
         {
            applyStackZoom(model, state);
         }
         else if (type == 8)
         {
            applyMagnify(model, state);
         }
         sendZoomEvent(state);

         // Returning true ends zoom() here, so neither tryApply nor other sections are reached.
         if (isAreaValid(state))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Updates each target image's display area and sends one ZOOM event per image. For type 8, an
    * image that is not zoomed is skipped and gets no event.
    */
   private boolean applyToAll( final int type, final ImageViewportModel model )
   {
      // The viewport size is read once and copied into each display area before zooming, so later
      // scale computations see the current size; a null size leaves each area's stored size
      // unchanged.
      final Dimension dimension = getViewportSize();
      for (final ImageState state : getZoomOptions().getImageStates())
      {
         if (dimension != null)
         {
            state.getDisplayArea().setViewportSize(dimension);
         }

         // A type other than 5, 6 or 8 falls through every branch and still sends a ZOOM event
         // carrying the unchanged display area.
         if (type == 6)
         {
            applyZoom(model, state);
         }
         else if (type == 5)
         {
            applyLupe(model, state);
         }
         else if (type == 8)
         {
            if (!isInverted(state))
            {
               continue;
            }
            applyReset(model, state);
         }
         sendZoomEvent(state);
      }
      // The result is always true, so zoom() always goes on to lock the cache and run the
      // follow-up steps.
      return true;
   }

   private void applyToOtherViews( final int type, final ViewingSectionModel section )
   {
      final ImageViewerModel imageViewer = section.getImageViewer();
      for (int a = 0; a < imageViewer.getViewportCount(); a++)
      {
         final ViewingSectionModel otherSection = imageViewer.getViewport(a);
         // Visits each other active section of the image viewer, taking image states from its
         // first unblocked viewport. It applies the type without a scale reset, and viewing
         // section model 0 decides the flipped and curved MPR handling.
         if (otherSection != section && otherSection.isActive())
         {
            for (final ImageState state : getZoomOptions().getImageStates(otherSection.getFirstUnblockedViewport()))
            {
               if (type == 6)
               {
                  dispatchZoom(otherSection.getViewingSectionModel(0), state);
               }
               else if (type == 5)
               {
                  applyStackZoom(otherSection.getViewingSectionModel(0), state);
               }
               else if (type == 8)
               {
                  applyMagnify(otherSection.getViewingSectionModel(0), state);
               }
               sendZoomEvent(state);
            }
         }
      }
   }

   protected boolean isAreaValid( final ImageState state )
   {
      return ViewportUtil.isValidArea(state, viewer.getWorkspaceModel());
   }

   protected void applyZoom( final ImageViewportModel model, final ImageState state )
   {
      resetZoom(state);
      dispatchZoom(model, state);
   }

   protected void dispatchZoom( final ImageViewportModel model, final ImageState state )
   {
      // Marks the area dirty, then takes one branch in order: inverted images get their waveform
      // display bounds recomputed, flipped images a volume zoom, and curved MPR images a
      // projection zoom. Other images are only marked dirty.
      state.getDisplayArea().markDirty();

      if (isInverted(model))
      {
         resetDisplay(state);
      }
      else if (isFlipped(model))
      {
         applyVolumeZoom(model, state);
      }
      else if (isProjection(model))
      {
         applyProjectionZoom(model, state);
      }
   }

   protected void applyVolumeZoom( final ImageViewportModel model, final ImageState state )
   {
      // Sends the viewport fit scale to the volume model, then copies the model's camera distance
      // back into the display area as its zoom.
      final VolumeRenderingModel volume = getVolumeModel(model);
      volume.fireZoomChanged(computeProjectionScale(getViewportSize(), volume));
      state.getDisplayArea().setZoom(volume.getCameraDistance());
   }

   protected void resetDisplay( final ImageState state )
   {
      resetWaveform(state);
      state.getDisplayArea().markDirty();
   }

   protected void applyProjectionZoom( final ImageViewportModel model, final ImageState state )
   {
      // Same as applyVolumeZoom but for curved MPR: the MprView gets the fit scale, and its
      // resulting zoom is stored in the display area.
      final MprView view = getProjection(model);
      view.fireZoomChanged(computeProjectionScale(getViewportSize(), view));
      state.getDisplayArea().setZoom(view.getZoom());
   }

   protected void applyReset( final ImageViewportModel model, final ImageState state )
   {
      resetZoom(state);
      applyMagnify(model, state);
   }

   protected void applyMagnify( final ImageViewportModel model, final ImageState state )
   {
      // True size mode is set before the renderer update, which then reads the area's scale factor
      // in computeProjectionZoom.
      state.getDisplayArea().setTrueSizeMode();

      if (isFlipped(model))
      {
         applyVolumeRender(model, state);
      }
      else if (isProjection(model))
      {
         applyProjection(model, state);
      }
   }

   protected void applyLupe( final ImageViewportModel model, final ImageState state )
   {
      resetZoom(state);
      applyStackZoom(model, state);
   }

   protected void applyStackZoom( final ImageViewportModel model, final ImageState state )
   {
      // Original size mode is set before the renderer update, for the same reason as in
      // applyMagnify.
      state.getDisplayArea().setOriginalSizeMode();

      if (isFlipped(model))
      {
         applyVolumeRender(model, state);
      }
      else if (isProjection(model))
      {
         applyProjection(model, state);
      }
   }

   protected void applyVolumeRender( final ImageViewportModel model, final ImageState state )
   {
      final VolumeRenderingModel volume = getVolumeModel(model);
      volume.fireZoomChanged(computeProjectionZoom(getViewportSize(), state, volume));
   }

   protected void applyProjection( final ImageViewportModel model, final ImageState state )
   {
      final MprView view = getProjection(model);
      view.fireZoomChanged(computeProjectionZoom(getViewportSize(), state, view));
   }

   protected void resetZoom( final ImageState state )
   {
      // Writes a scale factor of -1 and null pan values; applyZoom, applyReset and applyLupe call
      // this before applying their mode.
      state.getDisplayArea().setScaleFactor(-1D);
      state.getDisplayArea().setPan(null, null);
   }

   protected void resetWaveform( final ImageState state )
   {
      WaveformUtils.updateDisplayBounds(state);
   }

   protected boolean isVolumeEnabled()
   {
      return viewer.getWorkspaceModel().isVolumeEnabled();
   }

   protected Dimension getViewportSize()
   {
      return viewer.getWorkspaceModel().getViewingSection().getViewportSize();
   }

   protected double computeProjectionScale( final Dimension dimension, final VolumeRenderingModel volume )
   {
      return VolumeRenderingUtils.computeViewportScale(dimension, volume);
   }

   protected double computeProjectionScale( final Dimension dimension, final MprView view )
   {
      return CurvedMprHandler.computeViewportScale(dimension, view);
   }

   protected double computeProjectionZoom( final Dimension dimension, final ImageState state, final VolumeRenderingModel volume )
   {
      return VolumeRenderingUtils.computeScaleForViewport(state.getDisplayArea().getScaleFactor(), dimension, volume);
   }

   protected double computeProjectionZoom( final Dimension dimension, final ImageState state, final MprView view )
   {
      return CurvedMprHandler.computeScaleForViewport(state.getDisplayArea().getScaleFactor(), dimension, view);
   }

   protected boolean isProjection( final ImageViewportModel model )
   {
      return model.getDicomInformation() instanceof CurvedMprImage;
   }

   protected boolean isFlipped( final ImageViewportModel model )
   {
      return model.getDicomInformation().flipped;
   }

   protected boolean isInverted( final ImageViewportModel model )
   {
      return model.getDicomInformation().inverted;
   }

   /**
    * This overload reads the display area's isZoomed flag, which is the check applyToAll uses to
    * skip images for type 8.
    */
   protected boolean isInverted( final ImageState state )
   {
      return state.getDisplayArea().isZoomed();
   }

   protected void sendZoomEvent( final ImageState state )
   {
      // Pairs the display area with the image identifier and dispatches the pair in a ZOOM
      // ViewerEvent through the EventRegistry, once per updated image state.
      final DisplayAreaToSend foo = new DisplayAreaToSend(state.getDisplayArea(), state.getImage().getImageIdentifier(), null);
      final ViewerEvent event = new ViewerEvent(ViewerEvent.ViewerEventType.ZOOM);

      event.setObjectToSend(foo);

      // send it
      EventRegistry.dispatch(event);
   }

   protected FunctionHandler getZoomOptions()
   {
      return viewer.getMainAccessor().getViewerFunctions().getCommandBar().getFunctionCommandTarget();
   }

   protected boolean isMultiFrame( final ImageViewportModel model )
   {
      final ViewingSectionModel current = model.getViewingSection();
      final int zoom = getZoomLevel(model);
      // True only when getZoomLevel returns 10 and the model's viewing section is active; only
      // then does zoom() reach other sections.
      if (zoom == 10 &&
          current.isActive())
      {
         return true;
      }
      return false;
   }

   private int getZoomLevel( final ImageViewportModel model )
   {
      // Starts from the active viewer's screen pixel size, then replaces it with the collection
      // revision for print sections, or else with the image's zoom state level for an enhanced
      // image. In zoom() the model always has an enhanced image, so a non-print section always
      // uses the zoom state level.
      int zoom = viewer.getMainAccessor().getActiveViewer().getScreenPixelSize();
      final ViewingSectionModel current = model.getViewingSection();
      final ImageCollection collection = current.getImageCollection();

      if (current instanceof PrintSectionModel)
      {
         zoom = collection.getRevision();
      }
      else if (model.hasEnhancedImage())
      {
         zoom = model.getDicomInformation().zoomState.getLevel();
      }

      return zoom;
   }

   protected AnnotationEditor currentTool()
   {
      return viewer.getMainAccessor().getViewport();
   }

   protected void finishZoom( final FunctionHandler target )
   {
      // Used for type 7: deactivates the target and returns the viewport tool to its default mode.
      target.deactivate();
      currentTool().startDefaultMode();
   }

   protected MprView getProjection( final ImageViewportModel model )
   {
      return model.getPlaneRenderer().getMprView();
   }

   protected VolumeRenderingModel getVolumeModel( final ImageViewportModel model )
   {
      return model.getVolumeRenderer().getModel();
   }
}
