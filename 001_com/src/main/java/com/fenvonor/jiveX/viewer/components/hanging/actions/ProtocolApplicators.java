/*
 * Builds one instance of each hanging-protocol applicator and hands them out through getters, so
 * callers reuse the same objects instead of creating new ones. All applicators except the linker
 * receive the same ModelAccessor. Nothing here enforces an order of application; each getter only
 * returns a field set in the constructor.
 */
package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;

/**
 * Applies new "active settings" of a hanging protocol to the UI.
 *
 */
public class ProtocolApplicators {

  /**
   * Each field is assigned once in the constructor and never reassigned in this class, so a getter
   * returns the same instance for the life of this object.
   */
  private PlaybackApplicator playbackApplicator;
  private FunctionPanelApplicator functionPanelApplicator;
  private ProtocolApplicator protocolApplicator;
  private HangingProtocolApplier hangingProtocolApplier;
  private OverlayApplicator overlayApplicator;
  private ViewingSectionLinker viewingSectionLinker;
  private SeriesApplicator seriesApplicator;
  private SeriesSortApplicator seriesSortApplicator;
  private SeriesConfigurationApplier seriesConfigurationApplier;
  private HangingProtocolApplicator hangingProtocolApplicator;
  private ImageApplicator imageApplicator;
  private CineApplicator cineApplicator;
  private ImageRegistrationApplier imageRegistrationApplier;


  /**
   * All applicators are created eagerly here, so each one holds the same components reference
   * passed in.
   */
  public ProtocolApplicators(ModelAccessor components) {
    this.playbackApplicator = new PlaybackApplicator(components);
    this.functionPanelApplicator = new FunctionPanelApplicator(components);
    this.protocolApplicator = new ProtocolApplicator(components);
    this.hangingProtocolApplier = new HangingProtocolApplier(components);
    this.overlayApplicator = new OverlayApplicator(components);
    // The linker is the only applicator built without the model accessor.
    this.viewingSectionLinker = new ViewingSectionLinker();
    this.seriesApplicator = new SeriesApplicator(components);
    this.seriesSortApplicator = new SeriesSortApplicator(components);
    this.seriesConfigurationApplier = new SeriesConfigurationApplier(components);
    this.hangingProtocolApplicator = new HangingProtocolApplicator(components);
    this.imageApplicator = new ImageApplicator(components);
    this.cineApplicator = new CineApplicator(components);
    this.imageRegistrationApplier = new ImageRegistrationApplier(components);
  }


  public PlaybackApplicator getPlayback() {
    return playbackApplicator;
  }

  public FunctionPanelApplicator getFunctionPanel() {
    return functionPanelApplicator;
  }

  public ProtocolApplicator getProtocol() {
    return protocolApplicator;
  }

  public HangingProtocolApplier getDisplay() {
    return hangingProtocolApplier;
  }

  public OverlayApplicator getOverlay() {
    return overlayApplicator;
  }

  public ViewingSectionLinker getLayout() {
    return viewingSectionLinker;
  }

  public SeriesApplicator getSeries() {
    return seriesApplicator;
  }

  /**
   * Returns the SeriesSortApplicator; getter names here do not follow the class names, so search
   * callers by return type before renaming either.
   */
  public SeriesSortApplicator getImageProcessing() {
    return seriesSortApplicator;
  }

  public SeriesConfigurationApplier getSync() {
    return seriesConfigurationApplier;
  }

  public HangingProtocolApplicator getLut() {
    return hangingProtocolApplicator;
  }

  public ImageApplicator getImage() {
    return imageApplicator;
  }

  public CineApplicator getCine() {
    return cineApplicator;
  }

  /**
   * Returns the ImageRegistrationApplier instance created in the constructor.
   */
  public ImageRegistrationApplier getSequence() {
    return imageRegistrationApplier;
  }
}
