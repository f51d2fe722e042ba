package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.RotationHandler;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.ViewingSectionConfiguration;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.util.List;

/**
 * Prepares the images of a configured viewing section: the MPR reconstruction or volume rendering
 * the section's configuration asks for.
 */
public class ImageApplicator {

  private ModelAccessor components;

  /**
   * @param components live access for the HP related model classes
   */
  public ImageApplicator(ModelAccessor components) {
    this.components = components;
  }

  /**
   * The configuration at the index reconstructs its section's series as MPR in the configured
   * orientation, or starts the volume rendering of it; an index beyond the viewer's sections, or a
   * section without images, is left alone.
   */
  public void applyImageAt(HangingProtocol hp, int index) {
    List<ViewingSectionConfiguration> configurations = hp.getViewingSections();
    ImageViewerModel viewer = components.getWorkspaceModel().getFirstImageViewer();
    if (configurations == null || index >= configurations.size() || index >= viewer.getSectionCount())
      return;
    ViewingSectionConfiguration configuration = configurations.get(index);
    ViewingSectionModel section = viewer.getSection(index);
    ImageCollection images = section.getImageCollection();
    if (images == null || images.size() == 0)
      return;
    RotationHandler rotationHandler = components.getMainAccessor().getViewerFunctions().getPanelModel().getRotationHandler();
    if (Boolean.TRUE.equals(configuration.getCreateMPR()) && configuration.getMprOrientation() != null
        && LicenseManager.getInstance().isProduct95OrFullAllowed()) {
      rotationHandler.getMprSettings().reconstructSection(configuration.getMprOrientation().intValue(), section);
    } else if (Boolean.TRUE.equals(configuration.getCreateVR()) && LicenseManager.getInstance().isVolumeRenderingAllowed()) {
      rotationHandler.getViewState().startVolumeRendering(section);
    }
  }
}
