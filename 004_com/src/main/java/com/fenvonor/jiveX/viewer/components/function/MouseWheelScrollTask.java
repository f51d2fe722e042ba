/*
 * Runnable that applies one stored mouse-wheel event to a scrollable viewing section and then
 * refreshes the viewports of the given model. The panel, event and model are final and set at
 * construction, so each instance replays only that event.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.awt.event.MouseWheelEvent;

final class MouseWheelScrollTask
        implements Runnable {

    final ScrollableViewingSection viewingSectionPanel;

    final MouseWheelEvent mouseWheelEvent;

    final ViewingSectionModel viewingSectionModel;

    MouseWheelScrollTask(ScrollableViewingSection viewingSectionPanel, MouseWheelEvent event, ViewingSectionModel viewingSectionModel) {
        this.viewingSectionPanel = viewingSectionPanel;
        this.mouseWheelEvent = event;
        this.viewingSectionModel = viewingSectionModel;
    }

    @Override
    public void run() {
        this.viewingSectionPanel.handleMouseWheel(this.mouseWheelEvent);
        // This runs after handleMouseWheel, so the refresh sees whatever the panel changed for
        // this event.
        this.viewingSectionModel.refreshViewports();
    }
}
