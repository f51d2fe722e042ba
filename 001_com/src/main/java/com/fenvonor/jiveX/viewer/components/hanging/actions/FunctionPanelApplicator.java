package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.MammographyAttributes;
import com.fenvonor.dicomTk.model.MammographyConstants;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.MammoToolState;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabCache;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabVolume;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import javax.swing.JComboBox;

/**
 * Applies the hanging protocol settings of the function panel: the mammography tools, the
 * apply-to selector, the mammography image alignment, mirroring and sorting, and the tomosynthesis
 * slab.
 */
public class FunctionPanelApplicator {

  /** display alignment of an image in its viewport: 1 = to the left edge, 2 = to the right edge */
  private static final int ALIGN_LEFT = 1;
  private static final int ALIGN_RIGHT = 2;

  private ModelAccessor components;

  /**
   * @param components live access for the HP related model classes
   */
  public FunctionPanelApplicator(ModelAccessor components) {
    this.components = components;
  }

  /**
   * HP: the mammography tools of the function panel (auto shutter, alignment, shutter outline,
   * projection lines, mamilla distance and positions); values the protocol leaves unset keep the
   * panel's own.
   */
  public void applyPanel(HangingProtocol hp) {
    if (!LicenseManager.getInstance().isMammoOrTomo())
      return;
    MammoToolState tools = components.getMainAccessor().getViewerFunctions().getPanelModel().getMammoToolState();
    if (hp.getMammoAutoShutter() != null)
      tools.updateAutoShutter(hp.getMammoAutoShutter().booleanValue(), true);
    if (hp.getMammoAlign() != null)
      tools.updateMammoAlign(hp.getMammoAlign().booleanValue(), true);
    if (hp.getMammoShutterShowOutline() != null)
      tools.updateMammoShutterOutline(hp.getMammoShutterShowOutline().booleanValue(), true);
    if (hp.getMammoProjectionLines() != null)
      tools.updateMammoShowProjections(hp.getMammoProjectionLines().booleanValue());
    if (hp.getMammoMamilaDistance() != null)
      tools.updatePaintMamillaDistance(hp.getMammoMamilaDistance().booleanValue());
    if (hp.getMammoMamilaPositions() != null)
      tools.updatePaintMamillaPoints(hp.getMammoMamilaPositions().booleanValue());
  }

  /**
   * The section's own image states of mammography images take the orientation and alignment that the
   * protocol gave the images (applyMammoImageState, applyImageStateSort).
   */
  public void applyFunctionPanel(HangingProtocol hp, ViewingSectionModel section, ImageCollection collection, DicomImage image) {
    if (!LicenseManager.getInstance().isMammoOrTomo() || image == null || !image.isMammography())
      return;
    boolean mirror = Boolean.TRUE.equals(hp.getMirrorLeftMammos());
    boolean align = Boolean.TRUE.equals(hp.getAutoImageAlignment());
    if (!mirror && !align)
      return;
    for (int i = 0; i < collection.size(); i++) {
      DicomImage shown = collection.getImage(i);
      ImageState sectionState = section.getImageStateModelManager().getState(shown);
      if (shown == null || !shown.isMammography() || sectionState == null || shown.getImageState() == null)
        continue;
      if (mirror)
        sectionState.setOrientation(shown.getImageState().getOrientation());
      if (align)
        sectionState.getDisplayArea().setAlignment(shown.getImageState().getDisplayArea().getAlignment());
    }
  }

  /**
   * HP: the tomosynthesis slab thickness for the tomosynthesis image shown in the section.
   */
  public void applyPanelLinks(HangingProtocol hp, ViewingSectionModel section) {
    if (hp.getTomoSlab() == null)
      return;
    ImageViewportModel viewport = section.getFocusedViewportModel();
    if (viewport == null || !viewport.hasImageState())
      return;
    TomoSlabVolume slab = TomoSlabCache.getInstance().getSlab(viewport.getDicomInformation().getSeriesUid());
    if (slab != null) {
      slab.setThickness(hp.getTomoSlab().intValue());
      slab.refresh(viewport, true);
    }
  }

  /**
   * HP: the "apply to" selector of the function panels shows the protocol's apply-to mode (10 = this
   * series, 9 = selected images), when the images changed without a protocol change.
   */
  public void applyFunctionTargets(HangingProtocol hp, boolean protocolChanged, boolean isImagesModified) {
    if (protocolChanged || !isImagesModified || hp.getApplyFunctionsTo() == null)
      return;
    int index = hp.getApplyFunctionsTo().intValue() == ImageCollection.APPLYTO_SELECTED ? 1 : 0;
    for (FunctionHost host : components.getMainAccessor().getViewerFunctions().getFunctions()) {
      JComboBox selector = host.getApplyToComboBox();
      if (selector.getItemCount() > index && selector.getSelectedIndex() != index)
        selector.setSelectedIndex(index);
    }
  }

  /**
   * HP: automatic mammography alignment of the image's base state.
   */
  public void applyFunctionPanelSort(HangingProtocol hp, DicomImage image, ImageState baseState) {
    applyAlignment(hp, image, baseState);
  }

  /**
   * HP: automatic mammography alignment of the image's state.
   */
  public void applyImageStateSort(HangingProtocol hp, DicomImage image, ImageState imageState) {
    applyAlignment(hp, image, imageState);
  }

  /**
   * HP: mirroring of the image's base state.
   */
  public void applyMammoPresentation(HangingProtocol hp, DicomImage image, ImageState baseState) {
    applyMirror(hp, image, baseState);
  }

  /**
   * HP: mirroring of the image's state.
   */
  public void applyMammoImageState(HangingProtocol hp, DicomImage image, ImageState imageState) {
    applyMirror(hp, image, imageState);
  }

  /**
   * Whether the mammography sort treats ML views as MLO views.
   */
  public boolean hasMammoSorting(HangingProtocol hp) {
    return Boolean.TRUE.equals(hp.getMammoMLEqualsMLO());
  }

  /**
   * Sorts the series' mammography images by side ("RLRL" alternating, "RRLL" right first) and view
   * ("CCMLO", "MLOCC", "CCMLOML", ...); with mlAsMlo an ML view is placed next to the MLO views.
   */
  public void applyMammoSort(Series series, String acquisitionSorting, String imageSorting, boolean mlAsMlo) {
    if (series == null)
      return;
    if ("RLRL".equals(imageSorting))
      series.setMammoImageOrder(MammographyConstants.MAMMO_RL_RL);
    else if ("RRLL".equals(imageSorting))
      series.setMammoImageOrder(MammographyConstants.MAMMO_RR_LL);
    int acquisitionOrder = acquisitionOrderOf(acquisitionSorting, mlAsMlo);
    if (acquisitionOrder > 0)
      series.setMammoAcquisitionOrder(acquisitionOrder);
  }

  /**
   * The view order of a protocol's acquisition sorting; 0 for none or an unknown value.
   */
  protected int acquisitionOrderOf(String sorting, boolean mlAsMlo) {
    if (sorting == null)
      return 0;
    switch (sorting) {
    case "CCMLO":
    case "CCMLOML":
      return MammographyConstants.MAMMO_CC_MLO_ML;
    case "MLOCC":
      return mlAsMlo ? MammographyConstants.MAMMO_MLO_ML_CC : MammographyConstants.MAMMO_MLO_CC_ML;
    case "MLOCCML":
      return MammographyConstants.MAMMO_MLO_CC_ML;
    case "CCMLMLO":
      return MammographyConstants.MAMMO_CC_ML_MLO;
    case "MLCCMLO":
      return mlAsMlo ? MammographyConstants.MAMMO_ML_MLO_CC : MammographyConstants.MAMMO_ML_CC_MLO;
    case "MLOMLCC":
      return MammographyConstants.MAMMO_MLO_ML_CC;
    case "MLMLOCC":
      return MammographyConstants.MAMMO_ML_MLO_CC;
    default:
      return 0;
    }
  }

  /**
   * Aligns a mammography image to the chest wall: a left breast to the left edge and a right breast
   * to the right edge, or the other way round where the protocol flips that side for the main or the
   * prior studies.
   */
  private void applyAlignment(HangingProtocol hp, DicomImage image, ImageState state) {
    if (state == null || !Boolean.TRUE.equals(hp.getAutoImageAlignment()))
      return;
    String side = lateralityOf(image);
    if (side == null)
      return;
    boolean flipped = isFlipped(hp, image, side);
    boolean left = MammographyConstants.LEFT.equals(side) || MammographyConstants.BOTH.equals(side);
    state.getDisplayArea().setAlignment(left != flipped ? ALIGN_LEFT : ALIGN_RIGHT);
  }

  /**
   * Mirrors a mammography image where the protocol flips its side for the main or the prior studies;
   * the state's flip is set, not toggled, so a protocol applied again leaves it as it is.
   */
  private void applyMirror(HangingProtocol hp, DicomImage image, ImageState state) {
    if (state == null || !Boolean.TRUE.equals(hp.getMirrorLeftMammos()))
      return;
    String side = lateralityOf(image);
    if (side == null || MammographyConstants.BOTH.equals(side))
      return;
    Orientation orientation = state.getOrientation();
    state.setOrientation(Orientation.of(isFlipped(hp, image, side), orientation.getRotation()));
  }

  /**
   * Whether the protocol flips the given side of this image: the main study (ordered index 0) and the
   * prior studies have their own flags, tomosynthesis images the tomosynthesis flags.
   */
  private boolean isFlipped(HangingProtocol hp, DicomImage image, String side) {
    boolean left = !MammographyConstants.RIGHT.equals(side);
    if (image.getImageStateModel().getDicomInformation().isTomosynthesis())
      return left ? hp.isFlipTomoStudyLeft() : hp.isFlipTomoStudyRight();
    int studyIndex = components.getMainAccessor().getImageList().getDicomDataModel().getOrderedStudyIndex(image.studyInstanceUid);
    if (studyIndex <= 0)
      return left ? hp.isFlipMainStudyLeft() : hp.isFlipMainStudyRight();
    return left ? hp.isFlipPriorStudyLeft() : hp.isFlipPriorStudyRight();
  }

  /** the image's laterality ("LEFT", "RIGHT", "BOTH"); null for no mammography image */
  private String lateralityOf(DicomImage image) {
    if (image == null || !image.isMammography())
      return null;
    MammographyAttributes attributes = image.getMammographyAttributes();
    return attributes == null ? null : attributes.getLaterality();
  }
}
