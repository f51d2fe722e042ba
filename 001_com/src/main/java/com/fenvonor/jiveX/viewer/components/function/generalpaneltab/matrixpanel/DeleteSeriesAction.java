/*
 * Removes the current layout when the delete command fires, then shows the default layout. The
 * action reads the current layout from the layout manager and derives its command name. It clears
 * highlighting, then drops the layout from the manager, from the matrix panel's buttons and from
 * the icon cache. Finally it dispatches two events: a layout event carrying the default layout,
 * and a general-panel event that updates the series multi-function button.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.hangingmatrix.LayoutIconSource;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixCommandNames;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;

import java.awt.event.ActionEvent;

public class DeleteSeriesAction extends BaseAction {

  private transient ViewingSectionLayoutManager layouts;

  private transient LayoutIconSource seriesStore;

  private transient MatrixPanel panel;

  public DeleteSeriesAction(MatrixPanel panel) {
    this(panel, ViewingSectionLayoutManager.getInstance(), LayoutIconSource.getInstance());
  }

  /**
   * Constructor
   */
  public DeleteSeriesAction(MatrixPanel panel, ViewingSectionLayoutManager layouts, LayoutIconSource seriesStore) {
    super("CMD_LAYOUT_SERIES_DELETE");
    this.panel = panel;
    this.layouts = layouts;
    this.seriesStore = seriesStore;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // The current layout is read once into a local, so every later step works on the same object
    // even after the manager has dropped it.
    Layout layout = layouts.getCurrentLayout();
    String name = MatrixCommandNames.toCommandName(layout);

    // The layout stored under the derived command name may be a different object from the current
    // layout, so both are unhighlighted; the null check covers the case where nothing is stored
    // under that name.
    if (layouts.getLayout(name) != null) {
      layouts.getLayout(name).setHighlighted(false);
    }

    layout.setHighlighted(false);
    layouts.removeLayout(layout);
    panel.removeLayoutButton(name);
    seriesStore.clearCache(name);

    // The default layout is read after removal, so the dispatched event reflects the manager's
    // state once the deleted layout is gone.
    Layout defaultLayout = layouts.getDefaultLayout();
    EventRegistry.dispatch(new LayoutEvent(defaultLayout));
    publishUpdate(defaultLayout);
  }

  private void publishUpdate(Layout layout) {
    GeneralPanelEvent layoutEvent =
              new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.UPDATE_SERIES_MULTIFUNCTION_BUTTON);
    layoutEvent.setSeriesLayout(layout);
    EventRegistry.dispatch(layoutEvent);
  }
}
