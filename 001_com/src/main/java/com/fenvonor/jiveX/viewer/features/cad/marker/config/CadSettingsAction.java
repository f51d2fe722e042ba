/*
 * Opens the CAD display settings dialog, and is available when either segmentation or measurement
 * is licensed. On each action it builds a CadConfigModel from the SR definition registry of the
 * viewer's current image list and shows the dialog. When the dialog result is 1 it toggles the SR
 * viewer list.
 */
package com.fenvonor.jiveX.viewer.features.cad.marker.config;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDefinitionRegistry;
import com.fenvonor.jiveX.viewer.features.sr.list.SrToggler;
import com.fenvonor.jiveX.viewer.features.sr.list.SrViewerList;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

public class CadSettingsAction extends LicensedAction {

  private transient ModelAccessor viewer;

  public CadSettingsAction(final String commandName, final ModelAccessor viewer) {
    super(commandName);
    this.viewer = viewer;
  }

  private SrViewerList getAnnotationSettings() {
    // Resolved through the viewer on every call, so each use sees the image list that is current
    // at that moment.
    return viewer.getMainAccessor().getImageList().getSrViewerList();
  }

  @Override
  public boolean isLicensed() {
    return LicenseManager.getInstance().isSegmentationEnabled() || LicenseManager.getInstance().isMeasurementEnabled();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final SrDefinitionRegistry registry = getAnnotationSettings().getSequence();
    final CadConfigModel cantDia = new CadConfigModel(registry);
    if (showDialog(ResourceManager.getRegistry(ResourcePath.VB_ANNOTATION), cantDia) == 1)
      SrToggler.toggle(getAnnotationSettings());
  }

  protected int showDialog(ResourceActionRegistry resources, CadConfigModel cantDia) {
    final CadSettingsDialog dialog = new CadSettingsDialog(resources, cantDia);
    // Hiding the dialog also unregisters its commands (see CadSettingsDialog.setVisible) before
    // the result is read.
    dialog.setVisible(true);
    dialog.setVisible(false);
    return dialog.getResult2();
  }

}
