package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolUtils;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import javax.swing.SwingUtilities;

/**
 * Responsible for applying hanging protocol settings related to cine playback.
 *
 */
public class CineApplicator {

  private ModelAccessor components;


  /**
   * @param components live access for the HP related model classes
   */
  public CineApplicator(ModelAccessor components) {
    this.components = components;
  }


  /**
   * Applies all cine-related settings from the given protocol.
   * @param protocol hanging protocol
   */
  public void apply(HangingProtocol protocol) {
    //apply multiframe
    applyMultiframeAutoplay(protocol);
    applyMultiframeCycling(protocol);
    applySameSpeed(protocol);
    applyCineImageSelection(protocol);
    applyCineFrameRate(protocol);
  }

  /** CINE: Frame rate */
  private void applyCineFrameRate(HangingProtocol hp) {
    // The function host is looked up again on each call, not kept in a field.
    FunctionHost2 fh = components.getMainAccessor().getViewerFunctions().getPanelModel();
    // Unlike the other cine settings, a missing frame rate is not skipped: the player is reset to
    // 0.0 instead of keeping its previous rate.
    if (hp.getCineFrameRate() != null)
      fh.getCineContext().applyFrameRate(components.getWorkspaceModel().getActiveElement(), hp.getCineFrameRate().intValue());
    else
      fh.getCineContext().applyFrameRate(components.getWorkspaceModel().getActiveElement(), 0);
  }

  /** CINE: Image selection */
  private void applyCineImageSelection(HangingProtocol hp) {
    FunctionHost2 fh = components.getMainAccessor().getViewerFunctions().getPanelModel();
    // A null selection leaves the player's current selection untouched.
    if (hp.getCineImageSelection() != null)
      fh.getCineContext().setPlayMode(hp.getCineImageSelection());
  }

  /** CINE: Same speed */
  private void applySameSpeed(HangingProtocol hp) {
    FunctionHost2 fh = components.getMainAccessor().getViewerFunctions().getPanelModel();
    if (hp.getSameSpeed() != null)
      fh.getCineContext().setSameSpeed(hp.getSameSpeed());
  }

  /** CINE: Multiframe Cycling */
  private void applyMultiframeCycling(HangingProtocol hp) {
    FunctionHost2 fh = components.getMainAccessor().getViewerFunctions().getPanelModel();
    if (hp.getMultiframeCycling() != null)
      fh.getCineContext().setCycling(hp.getMultiframeCycling());
  }

  /** CINE: Multiframe Autoplay */
  private void applyMultiframeAutoplay(HangingProtocol hp) {
    FunctionHost2 fh = components.getMainAccessor().getViewerFunctions().getPanelModel();
    if (hp.getMultiframeAutoplay() != null)
      fh.getCineContext().setAutoPlay(hp.getMultiframeAutoplay());
  }


  /** CINE: cine autoplay */
  public void applyCineAutoPlay(boolean protocolChanged, HangingProtocol hp) {
    // Skipped whenever protocolChanged is true, or when the cine autoplay flag does not make the
    // protocol applicable.
    if (protocolChanged || !HangingProtocolUtils.isProtocolApplicable(hp, HangingProtocol::getCineAutoPlay))
      return; // nothing to do
    ImageViewportModel activeViewport = components.getWorkspaceModel().getActiveElement();
    // Playback starts only if the active viewport holds an image whose DICOM information is
    // enabled.
    if (!activeViewport.hasImageState() || !activeViewport.getDicomInformation().isEnabled())
      return;
    // start cine playback of the active element on the EDT
    SwingUtilities.invokeLater(() -> components.getMainAccessor().getViewerFunctions().getPanelModel().getCineContext().play());
  }


}
