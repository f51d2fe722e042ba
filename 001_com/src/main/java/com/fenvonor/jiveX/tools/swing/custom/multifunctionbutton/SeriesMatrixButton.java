/*
 * Series matrix toggle button that also listens in the general event group for selection events.
 * An UPDATE event may replace the button's action commands with the event's selected items and
 * then selects the event's key. A CLEAR_SELECTION event clears the selection. refresh() removes
 * this listener before the superclass removes its control listener.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.messages.SelectionEvent;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.beans.PropertyChangeEvent;
import java.util.List;

public class SeriesMatrixButton extends EventAwareToggleButton {

    public SeriesMatrixButton(BaseAction action, List<String> list, ResourceActionRegistry actionManager, DisplayMode mode) {
        super(action, list, actionManager, mode, ComponentController.ComponentControlEventType.TOGGLE_SERIES_MATRIX);
        // Field initializers run after the super constructor and before the rest of this body, so
        // layoutListener is already assigned here.
        EventRegistry.register(RVEventGroup.General, layoutListener);
    }

    NamedPropertyListener layoutListener = new NamedPropertyListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Events other than SelectionEvent, and selection types other than UPDATE and
            // CLEAR_SELECTION, are ignored.
            if (evt instanceof SelectionEvent) {
                SelectionEvent selectionEvent = (SelectionEvent)evt;

                if (SelectionEvent.SelectionType.UPDATE == selectionEvent.getType()) {
                    applyResourceTooltip(selectionEvent);
                }
                else if (SelectionEvent.SelectionType.CLEAR_SELECTION == selectionEvent.getType()) {
                    clearSelection();
                }
            }
        }

        @Override
        public String getName() {
            return "SeriesMatrixButton.layoutListener";
        }
    };

    /**
     * Commands are replaced only when the event's key is not already among them and the event
     * carries a non-null item list; the selection step after that runs in every case.
     */
    protected void applyResourceTooltip(SelectionEvent selectionEvent) {
        if (!containsCommand(selectionEvent.getSelectionKey())
            && selectionEvent.getSelectedItems() != null) {
            setActionCommands(selectionEvent.getSelectedItems());
        }
        // item may change from update event
        selectCommand(selectionEvent.getSelectionKey());
    }

    @Override
    public void refresh() {
        EventRegistry.unregister(RVEventGroup.General, layoutListener);
        // This button's own listener is removed first, and then the superclass refresh removes the
        // control listener.
        super.refresh();
    }
}
