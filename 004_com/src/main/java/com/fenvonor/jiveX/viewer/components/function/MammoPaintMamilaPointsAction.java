/*
 * Draws a fixed, non-movable point at the mamilla position stored in each displayed image's
 * MammoShutterModule, in a layer named "MamillaPosition", and removes that layer again. Turning it
 * on or off paints or removes across all displayed images, writing to each image's own state, its
 * base state and the per-section states, and then refreshes every viewing section. As a property
 * listener it repeats the paint or removal when the image list reports NO_MORE_IMAGES. As an
 * annotation receiver it repaints on IMAGE_RESET, and when the finished mamilla point is edited it
 * writes the new coordinates back to the shutter module and rebuilds the layer.
 * paintMamillaPosition skips any state that already has the layer, so every update must remove
 * that layer first.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.DisplayLayer;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PointAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PolylineAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

public class MammoPaintMamilaPointsAction implements Activatable, NamedPropertyListener
{
   private ModelAccessor viewer;

   /**
    * Read by the event handlers to choose between painting and removal. setActive changes it only
    * after the paint or removal has run.
    */
   private boolean enabled = false;

   private Logger logger;

   /**
    * Base colour for the mamilla point, passed through Palette.applyBrightness each time a point
    * is drawn.
    */
   private static final Color paintColor = new Color(98,162,183);
   
   public MammoPaintMamilaPointsAction(Logger _logger, ModelAccessor _viewer)
   {
      logger = _logger;
      viewer = _viewer;
   }

   /**
    * @see com.fenvonor.jiveX.tools.events.NamedPropertyListener#getName()
    */
   @Override
   public String getName()
   {
      return "MammoPaintMamilaPointsAction";
   }

   /**
    * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
    */
   @Override
   public void propertyChange(PropertyChangeEvent evt)
   {
      // Other property changes are ignored. Once the image list has no more images, the current
      // state is re-applied to everything loaded.
      if (evt instanceof ImageListEvent)
      {
         ImageListEvent.ImageListEventType type = ((ImageListEvent)evt).getType();
         if (ImageListEvent.ImageListEventType.NO_MORE_IMAGES.equals(type))
         {
            if (enabled)
               paintMamillaPoints();
            else
               removeMamillaPoints();
         }
      }
   }

   @Override
   public void setOwner(AnnotationEvent ev)
   {
      if (ev == null || ev.getEventName() == null)
         return;

      if(logger.debugIsEnabled())
      {
         logger.debug("MammoPaintMamilaPoints: Got AnnotationEvent:" + ev);
      }
      
      String eventName = ev.getEventName();
      GraphicGroup gg = null;
      if (ev.getEventData() instanceof GraphicGroup)
      {
         gg = (GraphicGroup)ev.getEventData();
      }

      // Edits are handled only while active, and only when overlay 0 is a finished
      // PointAnnotation. When inactive, an edit event matches neither branch.
      if (enabled && "ANNOTATION_EDITED".equals(eventName))
      {
         if (gg != null)
         {
            GraphicObject2 go = gg.getOverlay(0);
            if (go instanceof PointAnnotation && ((PointAnnotation)go).isFinished())
               updateMamillaPosition(gg);
         }
      }
      else if ("IMAGE_RESET".equals(eventName))
      {
         // Painting after a reset leaves alone any state that still has the layer, because
         // paintMamillaPosition returns early for it.
         if (enabled)
            paintMamillaPoints();
      }
   }

   @Override
   public boolean isActive()
   {
      return enabled;
   }

   @Override
   public void setActive(boolean _enabled)
   {
      if (enabled == _enabled)
         return;

      // The paint or removal runs while enabled still holds the old value, and neither method
      // reads the field.
      if (_enabled)
         paintMamillaPoints();
      else
         removeMamillaPoints();

      enabled = _enabled;
   }

   private void updateMamillaPosition(GraphicGroup graphicGroup)
   {
      if( graphicGroup != null && graphicGroup.getOverlay(0) instanceof PointAnnotation )
      {
         // The edit is applied to the image in the focused viewport, not to one looked up from the
         // graphic group.
         ImageViewportModel vpm = getWorkspace().getFocusedViewport();
         if (vpm != null && vpm.hasEnhancedImage())
         {          
            if(logger.debugIsEnabled())
            {
               logger.debug("MammoPaintMamilaPoints: update MamillaPosition for: " + vpm.getDicomInformation().getSeriesUid());
            }
            PointAnnotation pointAnnotation = (PointAnnotation)graphicGroup.getOverlay(0);
            ImageState ism = vpm.getImageState();
            MammoShutterModule mammoShutterModule = ism.getImage().getMammoShutter();
            if(mammoShutterModule == null)
               return;
            Point2D.Double oldMamillaPoint = mammoShutterModule.getMamillaPosition();
            if(oldMamillaPoint == null)
               return;

            double[] xy = pointAnnotation.getPoints();
            // Double.compare gives an exact match. If the stored position is (120.0, 340.0) and
            // the points are {120.0, 340.0}, it returns here. With {121.5, 340.0} it goes on and
            // writes the new point.
            if( 0 == Double.compare( xy[0], oldMamillaPoint.x ) && 0 == Double.compare( xy[1], oldMamillaPoint.y ) )
               return;

            // OK, PointAnnotation has changed!
            Point2D.Double newMamillaPoint = new Point2D.Double(xy[0],xy[1]);
            mammoShutterModule.setMamillaPosition(newMamillaPoint);

            DicomImage di = ism.getImage();
            ImageState originalState = di.getImageState();
            // The image's own state is rebuilt only when it is a different object from the
            // viewport's state. The base state below is always rebuilt.
            if(!ism.equals(originalState))
            {
               PresentationState originalPresentationState = originalState.getStateInfo();
               // The layer must be removed before painting, because paintMamillaPosition returns
               // early when the "MamillaPosition" layer already exists.
               removeAnnotation(originalPresentationState, originalPresentationState.findLayer("MamillaPosition"));
               paintMamillaPosition(originalState, newMamillaPoint);
            }

            ImageState actImageState = di.getBaseState();
            PresentationState actPresentationState = actImageState.getStateInfo();
            removeAnnotation(actPresentationState, actPresentationState.findLayer("MamillaPosition"));
            paintMamillaPosition(actImageState, newMamillaPoint);

            // Marks the workspace cache as refreshing, then fires the viewport's orientation
            // property change.
            viewer.getWorkspaceCache().setRefreshing(true);
            vpm.firePropertyOrientation();

         }
      }
   }

   private void removeMamillaPoints()
   {
      // The raw Vector holds DicomImage elements and is cast per item.
      Vector imgs = viewer.getMainAccessor().getDataModel().getFrames().getImages();

      String M = "MammoPaintMamilaPoints: "; 
      if(logger.debugIsEnabled())
      {
         logger.debug(M + "removeMamilaPoints()");
      }
      for (int j = 0; j < imgs.size(); ++j)
      {
         DicomImage image = (DicomImage)imgs.get(j);

         // Undisplayed images are skipped here as in painting, so any layer on their states stays
         // in place.
         if(!image.isDisplayed())
            continue;

         ImageState ism = image.getImageState();
         PresentationState presentationState = ism.getStateInfo();
         if(presentationState != null)
         { 
            if(logger.debugIsEnabled())
            {
               logger.debug(M + "Mamilla Position exists on Current ISM !! Try to remove...");
            }
            removeAnnotation(presentationState, presentationState.findLayer("MamillaPosition"));
         }

         PresentationState originalPS = image.getBaseState().getStateInfo();
         if(originalPS != null)
         {
            if(logger.debugIsEnabled())
            {
               logger.debug(M + "Mamilla Position exists on Original ISM !! Try to remove...");
            }
            removeAnnotation(originalPS, originalPS.findLayer("MamillaPosition"));
         }

         // The viewport is found by series UID. Its state is cleared only when it differs from the
         // image's own state, which was handled just above.
         ImageViewportModel vp = getWorkspace().findViewport(image.getSeriesUid());
         if(vp != null)
         {
            ImageState visiblesState = vp.getImageState();
            if(visiblesState != null && !ism.equals(visiblesState))
            {
               PresentationState visiblePS = visiblesState.getStateInfo();
               if(visiblePS != null)
               {
                  if(logger.debugIsEnabled())
                  {
                     logger.debug(M + "Mamilla Position exists on Visible ISM !! Try to remove...");
                  }
                  removeAnnotation(visiblePS, visiblePS.findLayer("MamillaPosition"));
               }
            }
         }
      }
      repaintAll();
   }

   /**
    * Removes every graphic group filed under the layer's name, then the layer itself, then prunes
    * layers. A null state or a null layer makes it a no-op.
    */
   private static void removeAnnotation(PresentationState pr, DisplayLayer layer)
   {
      if (pr == null || layer == null)
         return;

      Vector annotations = pr.getItemsForLayer(layer.getName());
      for (int k = 0; k < annotations.size(); ++k)
      {
         GraphicGroup gg = (GraphicGroup)annotations.get(k);
         pr.removeItem(gg);
      }
      pr.removeLayer(layer);
      pr.pruneLayers();
   }

   /**
    * @see com.fenvonor.jiveX.viewer.components.function.Activatable#getLevel()
    */
   @Override
   public int getLevel()
   {
      // Fixed level reported through the Activatable contract.
      return 9;
   }

   public void paintMamillaPoints()
   {
      Vector imgs = viewer.getMainAccessor().getDataModel().getFrames().getImages();
      String M = "MammoPaintMamilaPoints: ";
      if(logger.debugIsEnabled())
      {
         logger.debug(M + "paintMamilaPoints()");
      }
      for (int j = 0; j < imgs.size(); ++j)
      {
         DicomImage di = (DicomImage)imgs.get(j);
         if(!di.isDisplayed())
            continue;
         
         ImageState ism = di.getImageState();
         MammoShutterModule mssm = di.getMammoShutter();
         // Images with no shutter module or no stored mamilla position get no point.
         if (mssm == null || mssm.getMamillaPosition() == null )
         {
            continue;
         }
         // Boolean.getBoolean reads the system property jx.mammo.debug, true only when it equals
         // "true" ignoring case. Centroid markers and the base-state orientation are added only
         // then.
         if (Boolean.getBoolean("jx.mammo.debug"))
         {
            paintCentroid(mssm.getMammoCentroid(), di);
            MammographyTools.applyOrientation(di, di.getBaseState(), mssm);
         }
         // The point goes onto the current state, the base state and each section's state for this
         // image. If one of these is the same state, the layer check stops a second point.
         paintMamillaPosition(ism, mssm.getMamillaPosition());

         ImageState originalState = di.getBaseState();
         paintMamillaPosition(originalState, mssm.getMamillaPosition());
         for (ViewingSectionModel vsm : getWorkspace().getLayoutModel().getViewingSections())
         {
            // Each viewing section keeps its own image state for the image, and section states
            // equal to the current one are skipped.
            ImageState otherIsm = vsm.getImageStateModelManager().getImageStateFor(di);
            if (otherIsm != null && !ism.equals(otherIsm))
            {
               paintMamillaPosition(otherIsm, mssm.getMamillaPosition());
            }
         }
      }

      repaintAll();
   }

   /** repaint all VSMs */
   private void repaintAll()
   {
      for( int imv = 0; imv < getWorkspace().getImageViewerCount(); ++imv )
      {
         ImageViewerModel viewer = getWorkspace().getImageViewer(imv);
         for( int i = 0; i < viewer.getSectionCount(); ++i )
         {
            viewer.getSection(i).refreshViewports();
         }
      }
   }

   private WorkspaceModel getWorkspace()
   {
      return viewer.getWorkspaceModel();
   }

   private void paintMamillaPosition(ImageState ism, Point2D.Double pos)
   {
      // A null state or position does nothing. This is how images lacking a shutter position end
      // up unchanged.
      if (ism == null || pos == null)
         return;

      if(logger.debugIsEnabled())
      {
         logger.debug("MammoPaintMamilla: Paint MamillaPosition on ISM " + ism + " for Point " + pos);
      } 

      PresentationState presentationState = ism.getStateInfo();
      DisplayLayer layer = presentationState.findLayer("MamillaPosition");

      // AUSNAHME:
      // wenn die Mamilla Position schon da ist, dann muss nicht nochmal gemacht werden
      if ( layer != null)
      {
         if(logger.debugIsEnabled())
         {
            logger.debug("Mamilla Position exists !!");
         }
         return;
      }

      // The point is finished, anchored and fixed: not movable, selectable or resizable, but its
      // handles stay visible. refresh runs before it is added.
      PointAnnotation pointAnnotation = new PointAnnotation();
      pointAnnotation.setFinished(true);
      pointAnnotation.setAnchored(true);
      pointAnnotation.setPoints(new double[]{pos.x, pos.y});
      pointAnnotation.setMovable(false);
      pointAnnotation.setSelectable(false);
      pointAnnotation.setResizable(false);
      pointAnnotation.setHandlesVisible(true);
      pointAnnotation.refresh();
      // addGraphic creates or reuses the layer named "MamillaPosition". The returned group's layer
      // supplies the name registered just below.
      layer = presentationState.addGraphic(pointAnnotation, Palette.applyBrightness(paintColor), -1, "MamillaPosition").getLayer();
      // The layer name is recorded as a key image on the state.
      ism.addKeyImage(layer.getName());
   }

   /**
    * Draws a point at the centroid and a horizontal line across the full image width at its y. For
    * centroid (200, 450) and width 2000, the line points are {0, 450, 2000, 450}.
    */
   private void paintCentroid(Point2D.Double c, DicomImage di)
   {
      if (c == null || di == null)
      {
         return;
      }

      ImageState ismState = di.getImageState();
      ImageState originalState = di.getBaseState();
      if (ismState != null)
      {
         addAnnotation(new PointAnnotation(), Color.BLUE, ismState, new double[]
            {c.x, c.y});
         // Line width comes from the image's current pixel data. The base and section branches use
         // their own state's pixel data instead.
         addAnnotation(new PolylineAnnotation(), Color.BLUE, ismState, new double[]
            {0, c.y, di.getImageState().getPixelData().getWidth(), c.y});
         ismState.addKeyImage("MammoCentroid");
      }

      if (originalState != null)
      {
         addAnnotation(new PointAnnotation(), Color.BLUE, originalState, new double[]
            {c.x, c.y});
         addAnnotation(new PolylineAnnotation(), Color.BLUE, originalState, new double[]
            {0, c.y, di.getBaseState().getPixelData().getWidth(), c.y});
         originalState.addKeyImage("MammoCentroid");
      }

      for (ViewingSectionModel vsm : getWorkspace().getLayoutModel().getViewingSections())
      {
         ImageState vsmState = vsm.getImageStateModelManager().getImageStateFor(di);
         // Section states equal to the current state are skipped because the block above already
         // drew on it. A section state with no presentation state is skipped as well.
         if (vsmState != null && !vsmState.equals(ismState))
         {
            PresentationState ps = vsmState.getStateInfo();
            if (ps != null)
            {
               addAnnotation(new PointAnnotation(), Color.BLUE, vsmState, new double[]
                  {c.x, c.y});
               addAnnotation(new PolylineAnnotation(), Color.BLUE, vsmState, new double[]
                  {0, c.y, vsmState.getPixelData().getWidth(), c.y});
               vsmState.addKeyImage("MammoCentroid");
            }
         }
      }

   }

   /**
    * Configures the graphic and adds it to the state's "MammoCentroid" layer. Unlike
    * paintMamillaPosition, it does not check whether that layer already exists.
    */
   private static void addAnnotation(GraphicObject2 go, Color color, ImageState ism, double[] xy)
   {
      go.setHandlesVisible(true);
      go.setAnchored(true);
      go.setSelectable(false);
      go.setResizable(false);
      go.setPoints(xy);
      ism.getStateInfo().addGraphic(go, color, -1, "MammoCentroid");
   }

}
