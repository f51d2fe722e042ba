package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.ImagePlaneAligner;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.ViewingSectionConfiguration;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

import java.util.List;
import java.util.Map;

/**
 * Responsible for applying high-level configuration changes to the viewer,
 * including function panel state, navigation visibility, layout structure,
 * tab selection, image-processing settings, and viewport synchronization.
 *
 */
public class ProtocolApplicator {

  protected static Logger logger = LoggerFactory.getInstance("jx.vb.HPApplicator");

  private ModelAccessor components;

  public ProtocolApplicator(ModelAccessor components) {
    this.components = components;
  }


  /**
   * Apply function panel state.
   */
  public void applyFunctionPanelState(HangingProtocol hp) {
    WorkspaceModel wm = components.getWorkspaceModel();
    if (hp.getFunctionPanelState() != null) {
      // Any non-null value other than "visible" hides the panel; null leaves it as it is.
      boolean show = "visible".equals(hp.getFunctionPanelState());
      wm.setFunctionPanelVisibleFrom(show, this);
    }
    if (hp.getFunctionPanelFixed() != null) {
      // Any non-null value other than "enabled" unpins the panel.
      boolean fixed = "enabled".equals(hp.getFunctionPanelFixed());
      wm.setFunctionPanelFixed(fixed);
    }
  }


  /**
   * Apply default annotation color to the global annotation color settings.
   */
  public void applyDefaultAnnotColor(HangingProtocol hp) {
    if (hp.getDefaultAnnotColor() != null) {
      // Unboxed only after the null check, because unboxing a null value would throw.
      int color = hp.getDefaultAnnotColor();
      AnnotationEvent acEvent = new AnnotationEvent(AnnotationEvent.AnnotationEventType.ANNOTATION_COLOR_HP);
      acEvent.setColorValueInt(color);
      EventRegistry.dispatch(acEvent);
    }
  }


  /**
   * Apply whether annotation areas are displayed.
   */
  public void applyShowNavigationBars(HangingProtocol hp) {

    if (hp.getShowNavigationBars() != null)
      components.setShowAnnotations(hp.getShowNavigationBars());
  }


  /**
   * Apply viewing sections: create layout, adjust matrix dimensions,
   * optionally reset incompatible sections.
   */
  public void applyViewingSections(HangingProtocol hp, boolean protocolChanged, boolean isImagesModified, boolean considerAnnotations) {
    MainAccessor vb = components.getMainAccessor();
    // Does nothing when protocolChanged is true or the protocol defines no viewing sections.
    if (protocolChanged || hp.getViewingSections() == null)
      return;

    // Disable paint events while setting up layout.
    List<ViewingSectionConfiguration> viewingSections = hp.getViewingSections();
    // The layout is only rebuilt when the image list is empty or the images were modified.
    if (vb.getImageList().getImageMap().isEmpty() || isImagesModified) {
      ImageViewport.setPaintEnabled(false);
      try {
        Layout layout = hp.getMatrixOfViewingSections();
        ImageViewerModel viewer = components.getWorkspaceModel().getFirstImageViewer();
        EventRegistry.dispatch(new LayoutEvent(layout));

        // set matrix of viewer
        int number = viewingSections.size();
        for (int i = 0; i < number; i++) {
          MatrixDim matrix = viewingSections.get(i).getMatrixDim();
          ViewingSectionModel vsModel = viewer.getSection(i);

          // Only a section whose matrix differs is reset, and only when annotations are
          // considered; its images are dropped in that case.
          if (considerAnnotations && !matrix.equals(vsModel.getMatrixDim())) {
            boolean stateSync = vsModel.isAllowStateSync();
            List<String> annoNames = vsModel.getAnnotationNames();
            // The sync flag and annotation names are read before the reset and written back after
            // it, so they carry over into the reset section.
            vsModel.reset();
            vsModel.setAllowStateSync(stateSync);
            vsModel.setAnnotationNames(annoNames);

            // clear the image collection after the reset
            vsModel.setImageCollection(new ImageCollection());
          }
          // Set for every section, whether or not it was reset.
          vsModel.setMatrixDimension(matrix);
        }
        vb.getCurrentImageView().validate();
      } finally {
        // Re-enabled in finally, so an exception thrown during setup still turns painting back on.
        ImageViewport.setPaintEnabled(true);
      }
    }
  }


  /**
   * Apply active tab in the right function panel.
   */
  public void applyActiveTab(HangingProtocol hp) {
    WorkspaceView wv = components.getMainAccessor().getImageWorkspace();
    // Pinning follows the same "enabled" value as applyFunctionPanelState and is computed even
    // when no active tab is set.
    boolean pinTab = "enabled".equals(hp.getFunctionPanelFixed());

    // With no active tab, the sidebar closes unless the function panel is fixed.
    if (hp.getActiveTab() != null) {
      String activeTab = hp.getActiveTab();
      Map<String, String> map = wv.getSidebarProperties();
      // A tab id (key) is written back into the protocol as its function id. A function id (value)
      // is used directly. Any other id except "INVALID" leaves the sidebar unchanged.
      if (map.containsKey(activeTab)) {
        // tab id to function id
        hp.setActiveTab(map.get(activeTab));
        wv.setSidebarProperty(map.get(activeTab), pinTab);
      } else if (map.containsValue(activeTab))
        // function id
        wv.setSidebarProperty(activeTab, pinTab);
      else if (activeTab.equals("INVALID"))
        // close sidebar
        wv.setSidebarProperty(null, false);
    } else {
      // close sidebar
      if (!components.getWorkspaceModel().isFunctionPanelFixed())
        wv.setSidebarProperty(null, false);
    }
  }


  /**
   * Apply image-processing settings: interpolation, filtering, sharpening, CLAHE.
   */
  public void applyImageProcessing(HangingProtocol hp) {
    // Each step applies only the values the protocol defines; null values keep the current
    // processing state.
    applyInterpolation(hp);
    applyFilter(hp);
    applySharpening(hp);
    applyClaheClipLimit(hp);
  }

  /** HP: CLAHE ClipLimit */
  private void applyClaheClipLimit(HangingProtocol hp) {
    MainAccessor vb = components.getMainAccessor();
    if (hp.getCLAHEClipLimit() != null)
      vb.getViewerFunctions().getPanelModel().getGeneralSource().setClaheClipLimit(hp.getCLAHEClipLimit());
  }

  /** HP: Sharpening filter */
  private void applySharpening(HangingProtocol hp) {
    MainAccessor vb = components.getMainAccessor();
    // Radius and amount are set independently, so a missing one keeps its previous value.
    if (hp.getSharpenRadius() != null)
      vb.getViewerFunctions().getPanelModel().getGeneralSource().setSharpenRadius(hp.getSharpenRadius());
    if (hp.getSharpenAmount() != null)
      vb.getViewerFunctions().getPanelModel().getGeneralSource().setSharpenAmount(hp.getSharpenAmount());
  }

  /** HP: Filter hint (smoothing) */
  private void applyFilter(HangingProtocol hp) {
    MainAccessor vb = components.getMainAccessor();
    if (hp.getFilter() != null) {
      // The general panel's filter mode: 0 none, 1 sharpening, 2 CLAHE (the order of the HP filter choices).
      int mode = "SHARPENING".equals(hp.getFilter()) ? 1 : "CLAHE".equals(hp.getFilter()) ? 2 : 0;
      vb.getViewerFunctions().getPanelModel().getGeneralSource().setFilterMode(mode, true);
    }
  }

  /** HP: Interpolation mode */
  private void applyInterpolation(HangingProtocol hp) {
    MainAccessor vb = components.getMainAccessor();
    if (hp.getInterpolation() != null)
      vb.getViewerFunctions().getPanelModel().getFunctionHandler().setInterpolationMode(hp.getInterpolation());
  }


  /**
   * Apply synchronization flags (scroll, pan/zoom, linked windowing, etc.).
   */
  public void applySyncOptions(HangingProtocol hp) {
    // Each option is applied only when non-null; an absent option keeps the workspace's current
    // state.
    WorkspaceModel wm = components.getWorkspaceModel();

    // HP: synchr scroll with fitting planes
    if (hp.getSynchrScrollWithFittingPlanes() != null)
      wm.setAutoSelect(hp.getSynchrScrollWithFittingPlanes());

    // HP: pan zoom
    if (hp.getSyncPanZoomWithFittingPlanes() != null) {
      wm.setToolbarEnabled(hp.getSyncPanZoomWithFittingPlanes());
      wm.setPrintable(hp.getSyncPanZoomWithFittingPlanes());
    }

    // HP: sync scroll with fittingImgPosition
    if (hp.getSyncScrollWithFittingImgPosition() != null)
      wm.setKeepZoom(hp.getSyncScrollWithFittingImgPosition());

    // HP: sync linked windowing
    if (hp.getSyncLinkedWindowing() != null)
      wm.setLocked(hp.getSyncLinkedWindowing());
  }


  /**
   * Apply image settings for the given viewports.
   */
  public void applyImageSettings(List<ViewingSectionConfiguration> viewingSectionConfigurations, int viewports) {
    // viewports must not exceed the size of the configuration list, since get(i) would throw.
    boolean obliqueAligned = false;
    ImageViewerModel viewer = components.getWorkspaceModel().getFirstImageViewer();
    for (int i = 0; i < viewports; i++) {
      ViewingSectionConfiguration viewerConfig = viewingSectionConfigurations.get(i);
      ViewingSectionModel viewingSectionModel = viewer.getSection(i);
      // apply image setting
      obliqueAligned |= applyImageSetting(viewer, viewerConfig, viewingSectionModel);
    }

    // A single refresh after the loop, done when any section returned true.
    if (obliqueAligned) {
      viewer.getEventHandler().recomputeOffsets();
    }
  }


  /**
   * Apply image setting for a single viewport.
   */
  public boolean applyImageSetting(ImageViewerModel viewer, ViewingSectionConfiguration viewerConfig, ViewingSectionModel viewingSectionModel) {
    // Returns true when a linked value is configured or the section is loading; oblique alignment
    // itself never sets this flag.
    boolean obliqueAligned = false;
    // HP: oblique alignment
    if (Boolean.TRUE.equals(viewerConfig.getAlignOblique()) && viewerConfig.getAlignObliqueIndex() != null) {
      alignObliqueOrientation(viewer, viewerConfig, viewingSectionModel);
    }
    // link state
    if (viewerConfig.getLinked() != null) {
      viewingSectionModel.setLoading(viewerConfig.getLinked());
      obliqueAligned = true;
    } else {
      if (viewingSectionModel.isLoading()) {
        obliqueAligned = true;
      }
    }
    return obliqueAligned;
  }


  /**
   * Apply the protocol's function targets to the image list.
   */
  public void applyFunctionTargets(HangingProtocol hp, boolean protocolChanged, boolean isImagesModified) {
    // Function targets are applied only when the images changed without a protocol change.
    if (!protocolChanged && isImagesModified) {
      if (hp.getApplyFunctionsTo() != null)
        components.getMainAccessor().getImageList().applyFunctions(hp.getApplyFunctionsTo());
    }
  }


  /**
   * Aligns the oblique image orientation of this viewing section
   * to the image of the viewing section at the configured index.
   * @param viewer image viewer holding the viewing sections
   * @param ir configuration giving the index of the section to align to
   * @param sectionModel viewing section to align
   */
  private void alignObliqueOrientation(ImageViewerModel viewer, ViewingSectionConfiguration ir, ViewingSectionModel sectionModel) {
    // Safe to unbox because the caller already checked the index for null; it names another
    // section of the same viewer.
    int index = ir.getAlignObliqueIndex();
    ViewingSectionModel sourceModel = viewer.getSection(index);
    ImageViewportModel viewport = sourceModel.getFirstViewportModelWithImage();
    if (viewport == null || !viewport.hasImageState())
      return; // no image at that position
    DicomImage sourceImage = viewport.getDicomInformation();
    ImageCollection imageCollection = sectionModel.getImageCollection();
    ImageViewportModel activeViewport = sectionModel.getFirstViewportModelWithImage();
    // Without an active viewport in this section, nothing is aligned and the viewports are not
    // refreshed.
    if (activeViewport == null)
      return;
    MPRUtilities.alignObliqueImageOrientation(sourceImage, activeViewport.getDicomInformation());

    // The orientation is aligned even without geometry; only the scroll position depends on it.
    if (sourceImage.getImagePlane() != null) {
      // align imagePos with source image center
      int nearest = ImagePlaneAligner.findNearestImageIndex(imageCollection, sourceImage.getImagePlane().getCenter());

      // move scrollbar to the nearest image
      sectionModel.getScrollModel().setValue(nearest);
      // The scroll model and the collection sequence get the same index, so the scrollbar and the
      // shown image stay in step.
      sectionModel.getImageCollection().setLastViewedPosition(nearest);
    }
    sectionModel.refreshViewports();
  }


}
