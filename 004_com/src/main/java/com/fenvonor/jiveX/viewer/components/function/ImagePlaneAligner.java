package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.cutline.ObliqueReferenceLine;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.components.imageviewport.ViewportSource;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.OrientedRotatable;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.mpr.view.MprView;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.info.ViewportInformationModel;
import com.fenvonor.rendering.label.BottomLabel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Point;
import java.awt.geom.Point2D;

import javax.vecmath.Matrix3d;

/**
 * class for aligning the image planes of the viewports to a selected image plane.
 */
public class ImagePlaneAligner
{

  /**
   * the class logger with component id "jx.vb.functionpanel.actions"
   */
  private static final Logger logger = LoggerFactory.getInstance("jx.vb.functionpanel.actions");


  /**
   * the model accessor
   */
  
  protected ModelAccessor viewerPanel;


  /**
   * Constructor for {@code ImagePlaneAligner}
   * 
   * @param viewerPanel
   *          the model accessor
   */
  public ImagePlaneAligner(ModelAccessor viewerPanel)
  {
    this.viewerPanel = viewerPanel;
  }

  /**
   * Composite operation for image plane alignment.
   * 
   * @param displayPosition
   *          the display position.
   * @param updateClickPositionOnViews
   *          true, if the clickposition should be updated.
   * @param onlyAlignOrientationNotPickPosition
   *          true, if only the orientation should be aligned and not the pickposition.
   * @param TXTMode
   *          true, if the TXT mode is enabled.
   * @throws OutOfMemoryError if memory is exhausted
   */
  public void alignImagePlanes(Point displayPosition, boolean updateClickPositionOnViews,
                               boolean onlyAlignOrientationNotPickPosition, boolean TXTMode) throws OutOfMemoryError
  {
    WorkspaceModel workspaceModel = viewerPanel.getWorkspaceModel();
    ViewingSectionModel focusedViewport = workspaceModel.getViewingSectionModel();
    ImageViewportModel selectedViewport = workspaceModel.getImageViewportModel();
    /*
     * check if one viewport was selected in the focused viewportsection
     */
    if (!focusedViewport.isFocusedViewportSelected()) return;
    DicomImage selectedImage = selectedViewport.getDicomInformation();
    ImagePlane selectedIp;
    double[] clickposOnSelectedImage = null;
    /*
     * special treatment for curved images
     */
    if (selectedImage.curved)
    {
      // The pick has to happen on the curved display before the image is converted to volume
      // coordinates. When updateClickPositionOnViews is false, it stays null.
      clickposOnSelectedImage = getPickPosition2(displayPosition, updateClickPositionOnViews, selectedViewport);
      selectedImage = toVolumeSeries(focusedViewport, selectedImage);
      selectedIp = selectedImage.getImagePlane();
    }
    /*
     * VRT views (3D rendering)
     */
    else if (selectedViewport.getRenderingMode().equals(RendererType.CSI_3D_RENDERER))
    {
      // In this branch no click position is computed. The crosshair update then gets null and the
      // slice search below is skipped.
      selectedImage = getFlippedImageSeries(focusedViewport, selectedImage);
      selectedIp = selectedImage.getImagePlane();
    }
    /*
     * CSI 2D views
     */
    else if (selectedViewport.getRenderingMode().equals(RendererType.CSI_2D_RENDERER))
    {
      // alignment of csi image planes are currently not supported!
      logger.debug("image plane alignment is not implemented on CSI 2D views!");
      return;
    }
    /*
     * MPRs...
     */
    else if (selectedImage instanceof CurvedMprImage)
    {
      logger.debug("Detected attempt to equalize image planes on a curved MPR, which is not supported.");
      return;
    }
    else
    {
      selectedIp = selectedImage.getImagePlane();
      // Without a plane no anchor can be computed, so nothing is aligned.
      if (selectedIp == null) return;
      clickposOnSelectedImage = getAnchorAtPoint(displayPosition, selectedViewport, selectedIp);
    }

    /*
     * handle crosshair update
     */
    if (updateClickPositionOnViews) workspaceModel.setCrosshairPosition(clickposOnSelectedImage);

    /*
     * get the image viewer instance and its viewports
     */
    ImageViewer imageViewer = focusedViewport.getImageViewer();
    int viewCount = imageViewer.getViewportCount();

    /*
     * save focus flags
     */
    boolean[] stateFocusFlags = new boolean[viewCount];
    ViewingSectionModel targetViewport;
    DicomImage targetImage;
    ImageCollection targetSeries;
    ImageViewportModel targetImageViewport;
    IconResourceManager language3 = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);

    /*
     * align image planes
     */
    for (int i = 0; i < viewCount; i++)
    {
      targetViewport = imageViewer.getViewport(i);
      // Records every viewport's focus flag before any continue, because the restore loop below
      // reads all viewCount entries.
      stateFocusFlags[i] = targetViewport.isFocused();
      // Focus suspension stays off while slices change. It is switched back on after the loop only
      // for viewports that were focused.
      targetViewport.setFocusSuspended(false);
      /*
       * do not align planes in not focused viewport section
       */
      if (!targetViewport.isFocusedViewportSelected()) continue;
      /*
       * the selected viewport itself is only refreshed
       */
      if (focusedViewport == targetViewport)
      {
        // The section that holds the selection is only refreshed and never navigated.
        targetViewport.refreshViewports();
        continue;
      }

      targetImageViewport = targetViewport.getSelectedViewport();
      /*
       * if an viewport is selected only, align its planes
       */
      if (targetImageViewport == null) continue;
      targetImage = targetImageViewport.getDicomInformation();
      targetSeries = targetViewport.getImageCollection();


      /*
       * align the orientations of source and target depending on the modality
       */
      if (updateClickPositionOnViews)
      {
        if (targetImage.curved)
        {
          if (targetImage.isParallelTo(selectedImage))
          {
            // apply to VolumeRenderer
            VolumeRenderer vr = targetImageViewport.getVolumeRenderer();
            vr.setClickPointActionActive(true);
            vr.set3DCrosshairsMarker(clickposOnSelectedImage, targetImage.getCrosshairPosition(selectedImage));
          }
        }
        else if (targetImage.isOblique())
        {
          CutlineViewportManager sliceManager = getSliceManager();
          ObliqueReferenceLine cutlineModel = sliceManager.getCutlineModel(targetImageViewport, 0);
          if (cutlineModel != null)
          {
            cutlineModel.syncObliqueOrientation(false);
            sliceManager.setAllHighlighted(true);
            sliceManager.refreshCutlines();
          }
        }
      }

      else
      {
        if (onlyAlignOrientationNotPickPosition)
        {
          alignObliqueOrientation(selectedImage, targetSeries);
          if (targetImage.isAligned())
          {
            // An aligned target is re-checked against the middle image of its series, for example
            // index 3 of 7. It is skipped only if that image is aligned too; otherwise the middle
            // image is used from here on.
            targetImage = targetSeries.getImage(targetSeries.size() / 2);
            if (targetImage.isAligned()) continue;
          }
          /**
           * special treatment for curved target images in TXT mode -> align the images.
           */
          if (targetImage.curved && TXTMode)
          {
            applyOrientation(selectedImage, targetImageViewport);
          }
          /**
           * special treatment for VRT images - flip rotation matrix
           */
          else if (targetImageViewport.getRenderingMode().equals(RendererType.CSI_3D_RENDERER))
          {
            ViewportSource curvilinearRenderer = targetImageViewport.getCurvilinearRenderer();
            if (curvilinearRenderer instanceof OrientedRotatable)
            {
              Matrix3d orientationMatrix = selectedImage.getImagePlane().getOrientationMatrix();
              // vecmath mulTransposeRight sets this matrix to diag(1, -1, -1) times the transpose
              // of the orientation matrix. That is the transposed matrix with its second and third
              // rows negated.
              orientationMatrix.mulTransposeRight(new Matrix3d(1.0, 0, 0, 0, -1.0, 0, 0, 0, -1.0), orientationMatrix);
              ((OrientedRotatable) curvilinearRenderer).setRotationMatrix(orientationMatrix);
            }
          }
        }
  
        /*
         * Target image is curved -> convert it to the volume coordinate system
         */
        if (targetImage.curved)
        {
          targetImage = toVolumeSeries(targetViewport, targetImage);
        }
        /*
         * special handling for VRT if target image not curved - flip orientation vector
         */
        else if (targetImageViewport.getRenderingMode().equals(RendererType.CSI_3D_RENDERER))
        {
          targetImage = getFlippedImageSeries(targetViewport, targetImage);
        }
  
        /*
         * skip the target if its image plane is not aligned to the selected active plane
         */
        double normalVectorAngle = selectedIp.getNormalVectorAngle(targetImage.getImagePlane());
  
        // Targets whose normal deviates by the orthogonality threshold or more are left untouched.
        if (normalVectorAngle >= ViewerConstants.DEFAULT_ORTHOGONALITY_THRESHOLD) continue;

        /*
         * make aligned
         */
        if (!onlyAlignOrientationNotPickPosition)
        {
          // When the pick position is aligned, the orientation is changed only after the angle
          // check passed. In orientation-only mode it already happened above.
          alignObliqueOrientation(selectedImage, targetSeries);
          if (targetImage.curved) applyOrientation(selectedImage, targetImageViewport);
        }
      }

      /*
       * only if target image and selected image are parallel -> align layer or slice
       */
      if (!targetImage.isParallelTo(selectedImage)) continue;

      if (clickposOnSelectedImage != null)
      {
        int slice = -1;
        /*
         * search nearest slice
         */
        if (targetImage.curved)
        {
          slice = findNearestSlice(targetImageViewport.getVolumeRenderer().getOriginalImageCollection(),
                                   clickposOnSelectedImage);
        }
        else if (targetImage instanceof CurvedMprImage)
        {
          MprView view = targetImageViewport.getPlaneRenderer().getMprView();
          slice = findNearestSlice(view.getCollection(), clickposOnSelectedImage);
          // The navigation event receives the search result directly, including -1.
          view.fireNavigationChanged(slice, true);
        }
        else
        {
          slice = findNearestSlice(targetSeries, clickposOnSelectedImage);
        }
        if (slice != -1)
        {
          /**
           * restore the render context snapshots
           */
          for (int j = 0; j < targetViewport.getImageViewportModelCount(); j++)
          {
            // Restoring the snapshots removes a "no slice found" label that an earlier call left
            // through takeSnapshot and restoreState.
            targetViewport.getViewportModel(j).getRenderContext().restoreSnapshot();
          }
          // setValue is called only when the slice differs from the current value.
          if (targetViewport.getRangeModel().getValue() != slice)
          {
            targetViewport.getRangeModel().setValue(slice);
          }
        }
        /*
         * no slice found
         */
        else if (targetImageViewport.getRenderingMode() == RendererType.DICOM_RENDERER || targetImage.curved)
        {
          ViewportInformationModel renderContext;
          for (int j = 0; j < targetViewport.getImageViewportModelCount(); j++)
          {
            renderContext = targetViewport.getViewportModel(j).getRenderContext();
            // The snapshot is taken before the label is applied, so that a later successful
            // alignment can restore the prior state.
            renderContext.takeSnapshot();
            renderContext.restoreState(new BottomLabel(language3.getResourceString("INFO_TEXT_NO_SLICE_FOUND")));
          }
        }
      }
      targetViewport.refreshViewports();
    }

    /* 
     * restore focus flags
     */
    for (int k = 0; k < viewCount; k++)
    {
      targetViewport = imageViewer.getViewport(k);
      // The sync manager fires once for each viewport that was focused before the alignment.
      if (stateFocusFlags[k])
      {
        targetViewport.setFocusSuspended(true);
        viewerPanel.getMainAccessor().getViewer().getWorkspaceModel().getCommands().getSyncManager()
            .fireUpdate();
      }
    }

  }

  /**
   * Composite operation to drag the padding top and left border by one delta and adjust all other viewports to that padding.
   * 
   * @param targetImageViewport
   *          the viewport where the drag operation was initiated.
   * @param targetViewport
   *          the target viewport (assumed to be located in the same frame (viewport cell) like targetImageViewport)
   * @param delta
   *          the cursor movement delta between last mouseDragged event
   */
  public void dragSliceToPoint(ImageViewportModel targetImageViewport, ViewingSectionModel targetViewport, Point2D.Double delta)
  {
    /*
     * get the focused viewport and check if any selections is given
     */
    ViewingSectionModel focusedViewport = targetImageViewport.getViewingSectionModel();

    /*
     * do not align planes in not focused viewport section
     */
    if (targetViewport == null || !targetViewport.isFocusedViewportSelected()) return;

    if (!focusedViewport.isFocusedViewportSelected()) return;

    DicomImage selectedImage = targetImageViewport.getDicomInformation();
    ImagePlane selectedIp = selectedImage.getImagePlane();
    if (selectedIp == null) return;

    /**
     * add shift to padding.
     */
    PixelDataState ps = targetImageViewport.getImageStateModel().getPixelData();
    if (ps.hasWindowScale())
    {
      // Scales the caller's delta object in place. The caller sees the window-scaled values after
      // this call.
      delta.x *= ps.getWindowScaleX();
      delta.y *= ps.getWindowScaleY();
    }
    // compute new restitched image_position
    double[] clickposOnSelectedImage = selectedIp.getCorrectedAnchor().clone();
    double[] arx = selectedIp.getRowOrient();
    double[] ary = selectedIp.getColOrient();
    clickposOnSelectedImage[0] += (delta.x * arx[0] + delta.y * ary[0]);
    clickposOnSelectedImage[1] += (delta.x * arx[1] + delta.y * ary[1]);
    clickposOnSelectedImage[2] += (delta.x * arx[2] + delta.y * ary[2]);
    /*
     * the current focus state of the target viewport
     */
    boolean stateFocusFlags;

    ImageCollection targetSeries;

    /*
     * save focus flag
     */
    stateFocusFlags = targetViewport.isFocused();
    // Suspension is lifted during the slice change and restored below only if the viewport was
    // focused.
    targetViewport.setFocusSuspended(false);

    /*
     * skip the selected viewport
     */
    if (focusedViewport != targetViewport)
    {
      // Parallelism is judged on the first image of the target collection.
      DicomImage targetImage = targetViewport.getImageCollection().getFirst();
      targetSeries = targetViewport.getImageCollection();
      // now check orientation. planes should be parallel...
      if (targetImage.isParallelTo(selectedImage))
      {
        int slice = -1;
        /*
         * search nearest slice
         */
        slice = findNearestSlice(targetSeries, clickposOnSelectedImage);
        // When no slice lies within tolerance, the slice stays as it is and the viewport is only
        // refreshed.
        if (slice != -1)
        {
          /* just change slice */
          targetViewport.getRangeModel().setValue(slice);
        }
        // update the viewport
        targetViewport.refreshViewports();
      }
    }

    /*
     * restore focus flag
     */
    if (stateFocusFlags)
    {
      targetViewport.setFocusSuspended(true);
      viewerPanel.getMainAccessor().getViewer().getWorkspaceModel().getCommands().getSyncManager()
          .fireUpdate();
    }

    return;
  }

  /**
   * this method tries to find a slice which is nearest to the "anchor"-position pos. Which means, that the distance
   * between the pos and ipp of the slice must be less then the sort tolerance of the first image (10.0 if it has
   * none). Among the nearest candidates the slice index is chosen by comparing the plane orientations; if nothing was
   * found -1 will be returned
   * 
   * @param imageCollection
   *          the image collection to search.
   * @param pos
   *          the position on the viewed image.
   * @return the found slice id
   */
  public static int findNearestSlice(ImageCollection imageCollection, double pos[])
  {
    int sliceID = -1;
    int nearestSliceID = -1;
    int nearerSliceID = -1;
    int nearSliceID = -1;

    double threshold = 10.0;

    // The threshold comes from the first image's sort tolerance, or 10.0 when that is NaN.
    if (!Double.isNaN(imageCollection.getFirst().geometry.getSortTolerance()))
    {
      threshold = imageCollection.getFirst().geometry.getSortTolerance();
    }

    double distNearestSlice = Double.MAX_VALUE;
    double distNearSlice = Double.MAX_VALUE;
    double distNearerSlice = Double.MAX_VALUE;

    for (int i = 0; i < imageCollection.size(); i++)
    {
      ImagePlane ip = imageCollection.getImage(i).getImagePlane();
      // Images without an image plane are never candidates.
      if (ip != null)
      {
        double dist = Math.abs(ip.getDistance(pos));
        // Keeps the three smallest distances below the threshold, ordered nearest, near, nearer,
        // and shifts the lower entries down on insertion. A distance equal to a stored one does
        // not displace it, so the lower index wins ties.
        if ((dist < distNearerSlice) && (dist < threshold))
        {
          if ((dist < distNearSlice) && (dist < threshold))
          {
            if ((dist < distNearestSlice) && (dist < threshold))
            {
              distNearerSlice = distNearSlice;
              distNearSlice = distNearestSlice;
              distNearestSlice = dist;
              nearerSliceID = nearSliceID;
              nearSliceID = nearestSliceID;
              nearestSliceID = i;
            }
            else
            {
              distNearerSlice = distNearSlice;
              distNearSlice = dist;
              nearerSliceID = nearSliceID;
              nearSliceID = i;
            }
          }
          else
          {
            distNearerSlice = dist;
            nearerSliceID = i;
          }
        }
      }
    }

    // The method returns -1 only when no plane lies within the threshold.
    if (nearestSliceID != -1)
    {
      // A third candidate implies a second one too, so all three planes can be looked up here.
      if (nearerSliceID != -1)
      {
        ImagePlane nearestIp = imageCollection.getImage(nearestSliceID).getImagePlane();
        ImagePlane nearIp = imageCollection.getImage(nearSliceID).getImagePlane();
        ImagePlane nearerIp = imageCollection.getImage(nearerSliceID).getImagePlane();
        // the second candidate competes only if it lies within twice the slice spacing
        if (distNearSlice < distNearestSlice + 2.0 * Math.abs(nearerIp.getDistance(nearIp)))
        {
          double angleNearestNear = nearestIp.getNormalVectorAngle(nearIp);
          double angleNearestNearer = nearestIp.getNormalVectorAngle(nearerIp);
          double angleNearNearer = nearIp.getNormalVectorAngle(nearerIp);
          // The second candidate wins only when the angle between the second and third planes is
          // strictly the smallest of the three; every other outcome, ties included, keeps the
          // nearest slice.
          if (angleNearestNear <= angleNearestNearer)
          {
            if (angleNearestNear <= angleNearNearer)
            {
              sliceID = nearestSliceID;
            }
            else
            {
              sliceID = nearSliceID;
            }
          }
          else if (angleNearestNearer <= angleNearNearer)
          {
            sliceID = nearestSliceID;
          }
          else
          {
            sliceID = nearSliceID;
          }
        }
        else
        {
          sliceID = nearestSliceID;
        }
      }
      else
      {
        sliceID = nearestSliceID;
      }
    }

    return sliceID;
  }

  /**
   * Returns the three-dimensional pick position.
   * 
   * @param p
   *          the 2D pick position.
   * @param nativePick
   *          true, if a native pick should be done.
   * @param vp
   *          the image viewport where the pick operation occurs.
   * @return the pick position
   */
  private double[] getPickPosition2(Point p, boolean nativePick, ImageViewportModel vp)
  {
    double[] pos = null;
    if (nativePick) pos = vp.getVolumeRenderer().getPickPosition(p);
    return pos;
  }

  /**
   * Returns the lower left anchor corner.
   * 
   * @param displayPos
   *          the 2D pick position.
   * @param imageViewport
   *          the image viewport where the pick operation occurs.
   * @param ip
   *          the current image plane.
   * @return the 3D coordinate of the current anchor point of the image plane.
   * @throws OutOfMemoryError if memory is exhausted
   */
  protected double[] getAnchorAtPoint(Point displayPos, ImageViewportModel imageViewport, ImagePlane ip) throws OutOfMemoryError
  {
    ImageState state = imageViewport.getImageStateModel();
    PixelDataState ps = state.getPixelData();
    // The orientation must be set on the pixel data before the display and pixel conversions use
    // it.
    ps.setOrientation(state.getOrientation());
    ps.getPixelData();
    Point2D.Double p2 = state.getDisplayArea().toPixelPoint(ps, displayPos);
    // The click position is converted from display coordinates to pixel coordinates and back into
    // the image's unrotated display space before scaling.
    Point2D.Double posFixImage = state.getPixelData().toDisplayPoint(p2.x, p2.y);
    try
    {
      if (ps.hasWindowScale())
      {
        posFixImage.x *= ps.getWindowScaleX();
        posFixImage.y *= ps.getWindowScaleY();
      }
    }
    catch (OutOfMemoryError e)
    {
      throw e;
    }

    // Same offset as in dragSliceToPoint: the anchor is moved along the row and column directions
    // by the scaled x and y offsets.
    double[] clickposOnSelectedImage = ip.getCorrectedAnchor().clone();
    // compute new restitched image_position
    double[] arx = ip.getRowOrient();
    double[] ary = ip.getColOrient();
    clickposOnSelectedImage[0] += (posFixImage.x * arx[0] + posFixImage.y * ary[0]);
    clickposOnSelectedImage[1] += (posFixImage.x * arx[1] + posFixImage.y * ary[1]);
    clickposOnSelectedImage[2] += (posFixImage.x * arx[2] + posFixImage.y * ary[2]);

    return clickposOnSelectedImage;
  }


  /**
   * applies the orientation of the dicom image to the rotation matrix of the volumerenderer.
   * 
   * @param image
   *          the selected dicom image.
   * @param imageViewport
   *          the target image viewport.
   */
  private void applyOrientation(DicomImage image, ImageViewportModel imageViewport)
  {
    VolumeRenderer vr = imageViewport.getVolumeRenderer();
    // apply to VolumeRenderer
    vr.getModel().applyAbsoluteRotation(image.getImagePlane().getOrientationMatrix());
    // update all viewports
    ToolBox2.refreshViewports(viewerPanel);
  }


  /**
   * Method to compute the DicomImage representation in the RenderPoolManager coordinate system for the selected image by
   * fliping the orientation components.
   * 
   * @param focusedViewport
   *          the focused viewport model.
   * @param selectedImage
   *          the selected image.
   * @return the flipped image model of the selected image.
   */
  protected DicomImage getFlippedImageSeries(ViewingSectionModel focusedViewport, DicomImage selectedImage)
  {
    // Works on a copy, so the caller's image keeps its plane. Non-oblique sections, a null
    // renderer, or a renderer that is not OrientedRotatable all return this unflipped copy.
    DicomImage result = selectedImage.copy();

    // for non-oblique projections we do not need to perform the transformation
    if (!focusedViewport.isOblique())
    {
      return result;
    }

    ViewportSource curvilinearRenderer = focusedViewport.getSelectedViewport().getCurvilinearRenderer();
    if (curvilinearRenderer == null) return result;
    if (curvilinearRenderer instanceof OrientedRotatable)
    {
      // Negating rows 1 and 2 equals left-multiplying by diag(1, -1, -1), the same flip that
      // alignImagePlanes applies before setting a VRT rotation matrix.
      Matrix3d flip = ((OrientedRotatable) curvilinearRenderer).getRotationMatrix();
      // just flip to get the right orientation.
      flip.m10 = -flip.m10;
      flip.m11 = -flip.m11;
      flip.m12 = -flip.m12;
      flip.m20 = -flip.m20;
      flip.m21 = -flip.m21;
      flip.m22 = -flip.m22;

      // create a pseudo plane data in a standard transformed format. Real location information are not set.
      // we use it only to get a correct point in 3d space.
      result.setImagePlane(new ImagePlane(1.0, 1.0, new double[] { 0.0, 0.0, 0.0 }, new double[] { flip.m00, flip.m01, flip.m02 },
                                          new double[] { flip.m10, flip.m11, flip.m12 }, 1.0, 1.0, selectedImage.getSliceLocation()));
    }
    return result;
  }

  /**
   * Method to convert the selected DICOMImage to a {@link DicomImage} in the viewing coordinate system of a
   * {@link VolumeRenderer}.
   * 
   * @param focusedViewport
   *          the focused viewport.
   * @param selectedImage
   *          the selected image.
   * @return the orientation applied volume image.
   */
  protected DicomImage toVolumeSeries(ViewingSectionModel focusedViewport, DicomImage selectedImage)
  {
    Matrix3d rotMatrix = getVolumeModel(focusedViewport).getCameraRotation();
    return VolumeRenderingUtils.applyMatrix3dPlane(selectedImage, rotMatrix, focusedViewport.getViewportSize());
  }

  /**
   * Method to get the VolumeRenderer model of the specified {@link ViewingSectionModel}.
   * 
   * @param focusedViewport
   *          the focused viewport.
   * @return the volume rendering model.
   */
  protected VolumeRenderingModel getVolumeModel(ViewingSectionModel focusedViewport)
  {
    // Always uses the volume renderer of viewport model 0 in the section.
    return focusedViewport.getViewportModel(0).getVolumeRenderer().getModel();
  }

  /**
   * method to align a dicom image to a image series. Logic is encapsulated within the {@link MPRUtilities}'s static
   * operation MPRUtilities.alignObliqueImageOrientation(DicomImage image, ImageCollection series).
   * 
   * @param selectedImage
   *          the selected source image.
   * @param targetSeries
   *          the target image series.
   */
  protected void alignObliqueOrientation(DicomImage selectedImage, ImageCollection targetSeries)
  {
    MPRUtilities.alignObliqueImageOrientation(selectedImage, targetSeries);
  }

  /**
   * Method to access the {@link CutlineViewportManager} singleton.
   * 
   * @return the slice manager singleton.
   */
  protected CutlineViewportManager getSliceManager()
  {
    return CutlineViewportManager.getInstance();
  }

}
