package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.calibration.ChromaParameters;
import com.fenvonor.dicomTk.imaging.calibration.PixelSpacing;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.model.imagestate.ImageFilter;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.SeriesConfiguration;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * Applies the per-image settings of a hanging protocol: the apply-to mode, the image filters
 * (interpolation, sharpening, CLAHE, filter type) on both states of each image, the image's index in
 * its series, the settings of the series configuration (state, window, zoom, colour flags), and the
 * ruler adjustment of the viewer.
 */
public class PlaybackApplicator {

  private ModelAccessor components;

  /**
   * @param components live access for the HP related model classes
   */
  public PlaybackApplicator(ModelAccessor components) {
    this.components = components;
  }

  /**
   * HP: apply functions to (9 = selected images, 10 = whole series), set on the image's series. Applied
   * on the first application of a protocol only.
   */
  public void applyImageState(DicomImage image, boolean protocolChanged, HangingProtocol hp) {
    if (protocolChanged || hp == null || hp.getApplyFunctionsTo() == null || image.getSeries() == null)
      return;
    image.getSeries().setApplyFunctionsTo(hp.getApplyFunctionsTo().intValue());
  }

  /**
   * HP: the image filters of the (resolved) protocol on the image's state.
   */
  public void applyImageStateOf(HangingProtocol hp, ImageState state) {
    applyFilters(hp, state);
  }

  /**
   * HP: the image filters of the (resolved) protocol on the image's base state, the second state the
   * image is shown with.
   */
  public void applyPresentation(HangingProtocol hp, ImageState baseState) {
    applyFilters(hp, baseState);
  }

  /**
   * The image's index in its series as the protocol's ordering leaves it.
   */
  public void applyImageIndex(HangingProtocol hp, DicomImage image, int index) {
    if (hp != null && image != null)
      image.imageIndex = index;
  }

  /**
   * Series configuration: inversion and image alignment of the image's state in its section.
   */
  public void applySeriesState(DicomImage dicomImage, ImageState imageState, SeriesConfiguration sc) {
    if (imageState == null || sc == null)
      return;
    if (sc.getInverted() != null && imageState.getDicomImage() != null)
      imageState.getDicomImage().setInverted(sc.getInverted().booleanValue());
    if (sc.getCustomImageAlignment() != null)
      imageState.getDisplayArea().setAlignment(sc.getCustomImageAlignment().intValue());
  }

  /**
   * Series configuration: window, window shape and window method of the image's state.
   */
  public void applyWindow(SeriesConfiguration sc, ImageState imageState) {
    if (imageState == null || sc == null || imageState.getDicomImage() == null)
      return;
    ImageFrame frame = imageState.getDicomImage();
    if (sc.getDicomWindow() != null)
      frame.setWindow(sc.getDicomWindow());
    if (sc.getWindowShape() != null)
      frame.setWindowShape(sc.getWindowShape().intValue());
    if (sc.getWindowMethod() != null)
      frame.setWindowMode(sc.getWindowMethod().intValue());
  }

  /**
   * Series configuration: the zoom of the image's display area.
   */
  public void applyScale(ImageState imageState, SeriesConfiguration sc) {
    if (imageState == null || sc == null || sc.getZoom() == null)
      return;
    imageState.getDisplayArea().zoomTo(sc.getZoom().doubleValue());
  }

  /**
   * Series configuration: the pseudo colour palette of the image's state (0 = grey, none).
   */
  public void applyFlags(SeriesConfiguration sc, ImageState imageState) {
    if (imageState == null || sc == null || sc.getPseudoColorLUT() == null || imageState.getDicomImage() == null)
      return;
    int type = sc.getPseudoColorLUT().intValue();
    imageState.getDicomImage().setColorLookup(type > 0 ? new PseudoColorLUT(type) : null);
  }

  /**
   * HP: ruler adjustment. The adjustment the viewer had before the protocol was applied (its
   * synchronizing state, which CMD_ADJUSTRULER switches) comes back unless the protocol sets one.
   */
  public void applyPlayback(HangingProtocol hp, boolean wasAdjusted) {
    if (!wasAdjusted && hp.getRulerAdjustment() == null)
      return;
    boolean adjust = hp.getRulerAdjustment() == null ? wasAdjusted : hp.getRulerAdjustment().booleanValue();
    ResourceActionRegistry zoomActions = ResourceManager.getRegistry(ResourcePath.VB_ZOOM);
    if (zoomActions.getAction("CMD_ADJUSTRULER") != null)
      zoomActions.getAction("CMD_ADJUSTRULER").setSelected3(adjust);
    components.getWorkspaceModel().setSynchronizing(adjust);
  }

  /**
   * The interpolation, sharpening, CLAHE and filter type of the protocol on one image state; values the
   * protocol leaves unset keep the state's own.
   */
  private void applyFilters(HangingProtocol hp, ImageState state) {
    if (hp == null || state == null || state.getFilterState() == null)
      return;
    ImageFilter filter = state.getFilterState();
    if (hp.getInterpolation() != null)
      filter.setAllProcessing(FunctionHandler.interpolationOf(hp.getInterpolation()));
    if (hp.getSharpenRadius() != null || hp.getSharpenAmount() != null) {
      // the filter holds the radius as deltaX and the amount as deltaY (0.5 and 0.8 when unset)
      PixelSpacing sharpen = filter.getLinearProcessor();
      double radius = hp.getSharpenRadius() != null ? hp.getSharpenRadius().doubleValue() : sharpen != null ? sharpen.getDeltaX() : 0.5;
      double amount = hp.getSharpenAmount() != null ? hp.getSharpenAmount().doubleValue() : sharpen != null ? sharpen.getDeltaY() : 0.8;
      filter.setLinearProcessor(new PixelSpacing(radius, amount));
    }
    if (hp.getCLAHEClipLimit() != null)
      filter.setCubicProcessor(new ChromaParameters(hp.getCLAHEClipLimit().floatValue()));
    if (hp.getFilter() != null) {
      // filter type: 0 none, 1 sharpening, 2 CLAHE
      int mode = "SHARPENING".equals(hp.getFilter()) ? 1 : "CLAHE".equals(hp.getFilter()) ? 2 : 0;
      filter.setInterpolationMode(mode);
    }
  }
}
