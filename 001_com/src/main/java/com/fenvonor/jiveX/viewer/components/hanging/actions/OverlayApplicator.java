package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.volumeinit.ViewFunction;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.ViewingSectionConfiguration;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.util.List;

/**
 * Applies the 3D display of a hanging protocol to the viewing sections that show a volume: the
 * volume rendering preset configured for the section.
 */
public class OverlayApplicator {

  private ModelAccessor components;

  /**
   * @param components live access for the HP related model classes
   */
  public OverlayApplicator(ModelAccessor components) {
    this.components = components;
  }

  /**
   * The first sections (up to the given count) that show a volume take the rendering preset their
   * configuration names.
   */
  public void applyOverlay(HangingProtocol hp, int sectionCount) {
    List<ViewingSectionConfiguration> configurations = hp.getViewingSections();
    if (configurations == null || !LicenseManager.getInstance().isVolumeRenderingAllowed())
      return;
    ImageViewerModel viewer = components.getWorkspaceModel().getFirstImageViewer();
    ViewFunction volumes = components.getMainAccessor().getViewerFunctions().getPanelModel().getRotationHandler().getViewState();
    int count = Math.min(sectionCount, Math.min(configurations.size(), viewer.getSectionCount()));
    for (int i = 0; i < count; i++) {
      String preset = configurations.get(i).getVrPreset();
      ViewingSectionModel section = viewer.getSection(i);
      ImageCollection images = section.getImageCollection();
      if (preset == null || images == null || images.size() == 0 || !MPRUtilities.isVolumeRenderState(images))
        continue;
      ImageViewportModel viewport = section.getViewportModel(0);
      if (viewport != null)
        volumes.setPreset(viewport, preset);
    }
  }
}
