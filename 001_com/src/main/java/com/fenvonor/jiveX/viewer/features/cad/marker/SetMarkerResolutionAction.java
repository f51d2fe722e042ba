package com.fenvonor.jiveX.viewer.features.cad.marker;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.features.sr.list.SrToggler;
import com.fenvonor.jiveX.viewer.features.sr.list.SrViewerList;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

/**
 * Switches to the next CAD SR marker mode.
 * <p>
 * Requires the command name {@code CMD_SET_CAD_MARKER_RESOLUTION}.
 */
public class SetMarkerResolutionAction extends BaseAction {

  /**
   * Transient, so it is left out of serialized state and is null after deserialization.
   */
  private final transient Supplier<ModelAccessor> viewerSupplier;

  /**
   * Initialize this action with the current viewer instance.
   *
   * @param viewerSupplier
   *          A provider for the {@link ModelAccessor} that this action is meant to act on.
   */
  public SetMarkerResolutionAction(
      Supplier<ModelAccessor> viewerSupplier) {

    super("CMD_SET_CAD_MARKER_RESOLUTION"); //$NON-NLS-1$
    this.viewerSupplier = viewerSupplier;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The supplier is read again for the repaint, so each call uses whatever viewer it returns at
    // that moment.
    SrViewerList list = viewerSupplier.get().getMainAccessor().getImageList().getSrViewerList();

    SrToggler.toggle(list);

    // Repaint after toggling so the workspace redraws with the new marker mode.
    viewerSupplier.get().getMainAccessor().getWorkspace().repaint();
  }

  @Override
  public boolean equals(Object o) {
    return super.equals(o);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

}
