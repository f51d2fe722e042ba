package com.fenvonor.jiveX.viewer.features.cad.marker;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.features.sr.list.SrViewerList;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

/**
 * Toggles visibility of CAD markers.
 *
 * @see #COMMAND_NAME
 */
public class ToggleMarkerAction extends BaseAction {

  /**
   * The string identifier of the command implemented by this action.
   * <p>
   * Is equal to {@code "CMD_TOGGLE_CAD_MARKER"}.
   */
  public static final String COMMAND_NAME = "CMD_TOGGLE_CAD_MARKER"; //$NON-NLS-1$

  /**
   * Transient, so it is left out of serialized state and is null after deserialization.
   */
  private final transient Supplier<MainAccessor> viewerSupplier;

  /**
   * Initialize this action with a viewer reference.
   *
   * @param viewerSupplier
   *          A provider for the {@link MainAccessor} that this action is meant to act on.
   */
  public ToggleMarkerAction(Supplier<MainAccessor> viewerSupplier) {

    super(COMMAND_NAME);
    this.viewerSupplier = viewerSupplier;

  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final SrViewerList list = viewerSupplier.get().getImageList().getSrViewerList();

    // The branch follows the list's own state: refresh when every entry is enabled, reset
    // otherwise. The action keeps no flag.
    if (list.allEnabled()) {
      list.refresh();
    } else {
      list.reset();
    }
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
