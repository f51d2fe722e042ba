/*
 * Forwards focus and layout events to its SeriesPanel so the percentage fields follow the selected
 * viewport and layout. A focus gain from an ImageViewportModel updates the fields from that model
 * and also refreshes the column and row fields. A layout event uses the event's layout, or the
 * current layout when none is attached, together with the selected viewport's model. All other
 * events are ignored.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.events.core.types.FocusEvent2;
import com.fenvonor.jiveX.viewer.events.core.types.FocusEvent2.FocusEventType;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;

import java.beans.PropertyChangeEvent;

class SeriesPanelListener implements NamedPropertyListener {

  private final SeriesPanel owner;

  SeriesPanelListener(SeriesPanel seriesPanel) {
    this.owner = seriesPanel;
  }

  public ViewingSectionLayoutManager getLayouts() {
    return ViewingSectionLayoutManager.getInstance();
  }

  @Override
  public void propertyChange(final PropertyChangeEvent event) {
    // Read per event, so a focus change always pairs the viewport with whatever layout is current
    // at that moment.
    Layout layout = getLayouts().getCurrentLayout();

    if (event instanceof FocusEvent2) {
      final FocusEvent2 fev = ((FocusEvent2) event);
      if ((FocusEventType.FOCUS_GAINED == fev.getType()
                      || FocusEventType.FOCUS_GAINED_NOIMAGE == fev.getType())
                && fev.getSource() instanceof ImageViewportModel) {
        ImageViewportModel vpm = (ImageViewportModel) fev.getSource();
        owner.updateSeriesLayout(vpm, layout);

        refreshSeriesFields();
      }
    } else if (event instanceof LayoutEvent) {
      // Unlike the focus path, a layout event does not refresh the column and row fields. It also
      // skips the update when there is no viewing section, no selected viewport or no model.
      final LayoutEvent lEvent = (LayoutEvent) event;

      if (lEvent.getLayout() != null) {
        layout = lEvent.getLayout();
      }

      ScrollableViewingSection viewingSection = getLayouts().getViewerContext();

      if (viewingSection != null) {
        ImageViewport viewport = viewingSection.getSelectedViewport();

        if (viewport != null && viewport.getModel() != null) {
          owner.updateSeriesLayout(viewport.getModel(), layout);
        }
      }
    }
  }

  protected void refreshSeriesFields() {
    // Returns without action when the owner has no field panel.
    if (owner.matrixFieldPanel == null) {
      return;
    }

    owner.matrixFieldPanel.refreshColumnField();
    owner.matrixFieldPanel.refreshRowField();
  }

  @Override
  public String getName() {
    return "SeriesPanelListener";
  }
}
