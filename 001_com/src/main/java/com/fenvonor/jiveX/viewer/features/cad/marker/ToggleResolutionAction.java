package com.fenvonor.jiveX.viewer.features.cad.marker;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.features.sr.list.SrToggler;
import com.fenvonor.jiveX.viewer.features.sr.list.SrViewerList;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

/**
 * Toggles the resolution of CAD markers.
 * <p>
 * This action requires the action command name {@code CMD_TOGGLE_CAD_RES}.
 */
public class ToggleResolutionAction extends BaseAction {

  /**
   * The string that identifies the command implemented by this action.
   * <p>
   * Is equal to {@code "CMD_TOGGLE_CAD_RES"}.
   */
  public static final String COMMAND_NAME = "CMD_TOGGLE_CAD_RES"; //$NON-NLS-1$

  /**
   * Transient, so it is left out of serialized state and is null after deserialization.
   */
  private final transient Supplier<MainAccessor> viewerSupplier;

  /**
   * Initializes this action with a viewer instance.
   *
   * @param viewerSupplier
   *          A provider for the {@link MainAccessor} that this action is meant to act on.
   */
  public ToggleResolutionAction(Supplier<MainAccessor> viewerSupplier) {

    super(COMMAND_NAME);
    this.viewerSupplier = viewerSupplier;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final SrViewerList list = viewerSupplier.get().getImageList().getSrViewerList();

    // Same toggle as SetMarkerResolutionAction, but reached through a MainAccessor supplier
    // rather than a ViewerComponent.
    SrToggler.toggle(list);

    // Repaint so the workspace redraws the markers at the new resolution.
    viewerSupplier.get().getImageWorkspace().repaint();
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
