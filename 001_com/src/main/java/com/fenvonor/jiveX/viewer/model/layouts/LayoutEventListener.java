/*
 * Relays events into the shared ViewingSectionLayoutManager: untyped or regular-mode layout events
 * replace its current layout, a finished drag records that current layout in its history, and a
 * viewing-section reset clears only the history. The manager creates one instance and registers it
 * for two event groups, and getName supplies the listener's identifier.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;

import java.beans.PropertyChangeEvent;

/**
 * The {@code ViewingSectionLayoutManager}'s listener for {@link LayoutEvent}.
 * 
 */
final class LayoutEventListener implements NamedPropertyListener {

    private final ViewingSectionLayoutManager layoutManager;

    LayoutEventListener(ViewingSectionLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // The two type checks are independent, so an event matching both runs both branches.
        if (e instanceof LayoutEvent) {
            LayoutEvent lEv = (LayoutEvent) e;
            // take over the layout for untyped or regular-mode events
            if ((lEv.getType() == null) || (lEv.getType() == LayoutEvent.LayoutEventType.REGULAR_MODE)) {
                // Writes the field directly instead of calling setCurrentLayout, so no history
                // entry is added here.
                layoutManager.currentLayout = lEv.getLayout();
            }

            if (LayoutEvent.LayoutEventType.DRAG_LAYOUT_FINISHED == lEv.getType()) {
                // A drag-finished event does not replace the current layout, so this stores
                // whatever layout the last untyped or regular event set.
                layoutManager.getLayoutModel().addLayout(layoutManager.currentLayout, true);
            }

        }
        if (e instanceof ViewerBeanEvent) {
            ViewerBeanEvent vev = (ViewerBeanEvent) e;
            // Registered layouts and the current layout are kept; only the history is emptied.
            if (ViewerBeanEvent.EventType.VB_RESET_VS == vev.getType()) {
                /* only reset the layout history */
                layoutManager.getLayoutModel().clear();
            }
        }

    }

    @Override
    public String getName() {
        return "ViewingSectionLayoutManager:layoutListener";
    }

}
