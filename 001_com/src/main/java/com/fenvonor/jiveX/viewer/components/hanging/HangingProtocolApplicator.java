/*
 * Chooses the primary and secondary hanging protocol for an incoming image and keeps both as state
 * that callers read afterwards through the getters. apply takes the protocol list's current
 * primary, then either selects a protocol against the main study or finds an exact match by
 * modality, study description and DICOM object. applyFallback and then, for modalities
 * ModalityType accepts, applyPrimary settle the primary choice and write it back to the list. The
 * fields persist across apply calls until reset clears them, and resolveProtocol and
 * getSeriesConfiguration answer per-image lookups from them or from a given protocol.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class HangingProtocolApplicator  {

  /**
   * logger
   */
  protected static Logger applicatorLogger = LoggerFactory.getInstance("jx.vb.HPApplicator");

  /**
   * a reference to the viewer panel where this application lies.
   */
  private ModelAccessor viewerPanel;

  private HangingProtocol primaryProtocol;

  private HangingProtocol secondaryProtocol;

  /**
   * Set by applyFallback: true when the image map was empty or the primary protocol had to be
   * taken from the secondary one; false otherwise.
   */
  private boolean fallbackApplied;
  /**
   * Creates a new instance of HangingProtocolApplicator.
   */
  public HangingProtocolApplicator(ModelAccessor viewerPanel) {
    primaryProtocol = null;
    secondaryProtocol = null;
    this.viewerPanel = viewerPanel;
    fallbackApplied = false;
  }
  
  /**
   * Clears both protocols and the fallback flag but keeps the viewer reference, so the instance
   * can be reused for a new apply.
   */
  public void reset(){
    primaryProtocol = null;
    secondaryProtocol = null;
    fallbackApplied = false;
  }

  /**
   * Selects the primary and secondary protocol for the given image. With selection enabled the secondary protocol is
   * selected for the image and the main study; otherwise the exact match becomes both primary and secondary protocol.
   *
   * @param image
   */
  public void apply(final DicomImage image) {
    // Computed before the protocols change; it decides at the end whether applyPrimary runs and
    // pushes the choice back into the protocol list.
    boolean usePrimary = ModalityType.isHPApplicable(image.modality);
    HangingProtocolList hpEditor = viewerPanel.getMainAccessor().getHangingProtocol();

    // get the primary protocol
    primaryProtocol = hpEditor.getPrimaryProtocol();

    if (isSelectionEnabled()) {
      secondaryProtocol = hpEditor.selectProtocol(image, HangingProtocolUtils.getMainStudy(viewerPanel));
      if (applicatorLogger.debugIsEnabled()) {
        if (getPrimaryProtocol() != null && getSecondaryProtocol() != null && !getPrimaryProtocol().getAlias().equals(getSecondaryProtocol().getAlias())) {
          applicatorLogger.debug("Using primary HP: " + getPrimaryProtocol().getAlias() + " and as matching hp for modality: " + image.modality + " and series description: " + image.seriesDescription + "secondary HP: " + getSecondaryProtocol().getAlias());
        }
      }
    } else {
      secondaryProtocol = hpEditor.findProtocolFor(image.modality, image.getImageStateModel().getDicomInformation().studyDescription, image.dicomObject);
      if (applicatorLogger.debugIsEnabled()) {
        if (getPrimaryProtocol() != null && getSecondaryProtocol() != null && !getPrimaryProtocol().getAlias().equals(getSecondaryProtocol().getAlias())) {
          applicatorLogger.debug("Using primary HP: " + getPrimaryProtocol().getAlias() + " and as matching hp for modality: " + image.modality + " and series description: " + image.seriesDescription + "secondary HP: " + getSecondaryProtocol().getAlias());
        }
      }
      // In exact-match mode the match replaces the list's primary, so both fields hold the same
      // protocol, possibly null.
      primaryProtocol = secondaryProtocol;
    }

    // For images with vector image frames a non-null primary also becomes the secondary,
    // discarding the match just found.
    if (image.hasVectorImageFrames() && primaryProtocol != null) {
      secondaryProtocol = primaryProtocol;
    }

    this.applyFallback(hpEditor);

    if (usePrimary) {
      this.applyPrimary(hpEditor);
    }

  }

  /**
   * With images loaded, the primary only changes when it is null and the list has one; with an
   * empty image map the primary becomes the secondary. Either result, even null, is written back
   * as the list's primary protocol.
   */
  protected void applyPrimary(HangingProtocolList hpEditor) {
    ImageList imageList = viewerPanel.getMainAccessor().getImageList();
    if (imageList.getImageMap().size() != 0) {
      if ( (hpEditor.getPrimaryProtocol() != null) && (primaryProtocol == null)) {
        primaryProtocol = hpEditor.getPrimaryProtocol();
      }
    } else {
      primaryProtocol = secondaryProtocol;
    }
    hpEditor.setPrimaryProtocol(getPrimaryProtocol());
  }

  /**
   * The flag is cleared first so it reflects only this call. Example: images loaded, list primary
   * null, primaryProtocol null, so the primary takes the secondary and the flag becomes true; an
   * empty image map sets the flag without touching the protocols.
   */
  protected void applyFallback(HangingProtocolList hpEditor) {
    ImageList imageList = viewerPanel.getMainAccessor().getImageList();
    fallbackApplied = false;
    if (imageList.getImageMap().size() != 0) {
      if ( (hpEditor.getPrimaryProtocol() != null) && (primaryProtocol == null)) {
        primaryProtocol = hpEditor.getPrimaryProtocol();
      } else if (primaryProtocol == null) {
        primaryProtocol = secondaryProtocol;
        fallbackApplied = true;
      }
    } else {
      fallbackApplied = true;
    }

  }

  /**
   * checks, if user configured to select additional protocols for modalities not contained in the first protocol
   *
   * @return selected
   */
  public boolean isSelectionEnabled() {
    boolean hpSelected = false;
    // The workspace's viewer bean must be an ExtendedViewerBean, or the cast throws
    // ClassCastException.
    ExtendedViewerBean viewerBean = (ExtendedViewerBean)this.viewerPanel.getMainAccessor().getImageWorkspace().getViewerBean();
    hpSelected = viewerBean.isHpSelectionEnabled();
    return hpSelected;
  }

  public HangingProtocol getPrimaryProtocol() {
    return this.primaryProtocol;
  }

  public HangingProtocol getSecondaryProtocol() {
    return this.secondaryProtocol;
  }

  /**
   * Resolves the possibly necessary additional HP of some modality for which no image was given in current HP
   *
   * @param image the new image
   * @return hangingProtocol resolved protocol, if image has different modality than the given (falls back to given)
   */
  public HangingProtocol resolveProtocol(final DicomImage image, HangingProtocol hangingProtocol) {
    HangingProtocol aHangingProtocol = hangingProtocol;
    if (image != null) {
      // A new lookup happens only for a non-null image whose modality differs from the protocol's
      // main study modality, unless that modality is the wildcard "*". Example: given protocol
      // "CT", image "MR", so findProtocolFor runs; a null result falls back to the given CT
      // protocol below.
      if (aHangingProtocol == null || (!aHangingProtocol.getStudyDefinition().getMainStudyModality().equals(image.modality) && !"*".equals(aHangingProtocol.getStudyDefinition().getMainStudyModality()))) {
        aHangingProtocol = viewerPanel.getMainAccessor().getHangingProtocol().findProtocolFor(image.modality, image.getImageStateModel().getDicomInformation().studyDescription, image.dicomObject);
      }
    }
    if (aHangingProtocol == null) {
      aHangingProtocol = hangingProtocol;
    }
    return aHangingProtocol;
  }

  public boolean isFallbackApplied() {
    return fallbackApplied;
  }

  /**
   * The argument wins; only when it is null is the stored primary used, and null comes back when
   * both are null.
   */
  public SeriesConfiguration getSeriesConfiguration(DicomImage image, HangingProtocol protocol) {
    SeriesConfiguration seriesConfiguration = null;
    if (protocol != null) {
      seriesConfiguration = protocol.getSeriesConfiguration(image.seriesDescription);
    }
    else if (primaryProtocol != null) {
      seriesConfiguration = primaryProtocol.getSeriesConfiguration(image.seriesDescription);
    }
    return seriesConfiguration;
  }
}
