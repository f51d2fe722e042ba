/*
 * Turns layout events into selection events. DRAG_LAYOUT clears the selection, and every other
 * non-null type except REGULAR_MODE is ignored. A null type or REGULAR_MODE updates the selection
 * with the layout's command name. When that name is not among the known layout keys, the code
 * first registers the layout, detaches the viewer layout actions for the rebuilt name list and
 * announces the new layout list.
 */
package com.fenvonor.jiveX.viewer.components.layoutevent;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.messages.SelectionEvent;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.hangingmatrix.LayoutIconSource;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixCommandNames;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.beans.PropertyChangeEvent;
import java.util.List;

public class LayoutEventRedirector implements NamedPropertyListener {

  public LayoutEventRedirector() {}

  @Override
  public void propertyChange(PropertyChangeEvent evt) {

    // Any other property change passed in is ignored.
    if (evt instanceof LayoutEvent) {
      redirect((LayoutEvent) evt);
    }

  }

  @Override
  public String getName() {
    return "LayoutEventRedirector";
  }

  private void redirect(LayoutEvent event) {
    // A null type takes the else branch together with REGULAR_MODE; LayoutChangeEvent produces
    // exactly this case.
    if (event.getType() != null && event.getType() != LayoutEvent.LayoutEventType.REGULAR_MODE) {
      if (event.getType() != null
          && LayoutEvent.LayoutEventType.DRAG_LAYOUT == event.getType()) {
        sendEvent(SelectionEvent.SelectionEventType.CLEAR_SELECTION, null, null);
      }
    } else {
      // Stays null for a known layout, so that UPDATE event carries no name list. Only a newly
      // registered layout sends the rebuilt names.
      List<String> layoutNames = null;
      Layout seriesLayout = event.getLayout();
      String commandName = MatrixCommandNames.toCommandName(seriesLayout);
      List<String> layoutKeys = ViewingSectionLayoutManager.getInstance().getLayoutKeys();
      // an unknown layout is registered first and the layout actions are rebuilt
      if (!layoutKeys.contains(commandName)) {
        ViewingSectionLayoutManager.getInstance().addLayout(seriesLayout);
        layoutNames = LayoutIconSource.getInstance().registerLayoutNames();
        resetLayoutActions(layoutNames);
        sendLayoutListSet(seriesLayout);
      }
      // UPDATE is sent for known and new layouts alike, after any registration steps above.
      sendEvent(SelectionEvent.SelectionEventType.UPDATE, commandName, layoutNames);
    }

  }

  private void sendEvent(SelectionEvent.SelectionEventType eventType, String command, List<String> layout_names) {
    final SelectionEvent selectionEvent = new SelectionEvent(eventType, command, layout_names);
    EventRegistry.dispatch(selectionEvent);
  }

  private void resetLayoutActions(List<String> layoutNames) {
    final ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT);
    actions.detachActions(layoutNames);
  }

  private void sendLayoutListSet(Layout seriesLayout) {
    GeneralPanelEvent layoutEvent = new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.LAYOUT_LIST_SET);
    layoutEvent.setSeriesLayout(seriesLayout);
    EventRegistry.dispatch(layoutEvent);
  }
}
