/*
 * A series matrix toggle button (TOGGLE_SERIES_MATRIX) that also follows layout name events.
 * Alongside the inherited matrix listener, it registers layoutListener in the General group. Each
 * TextListEvent it receives selects the event's name, and first replaces the item list when that
 * name is unknown and the event carries items. detach removes both listeners.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.SeriesMatrixButtonListener.SeriesMatrixEventType;
import com.fenvonor.jiveX.tools.events.types.TextListEvent;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.beans.PropertyChangeEvent;
import java.util.List;

public class ToggleSeriesMatrixLayoutButton extends ToggleMatrixButtonBase {

    /**
     * The field is initialized right after the superclass constructor returns, so the listener
     * already exists when the constructor body registers it. Events that are not a TextListEvent
     * are ignored.
     */
    NamedPropertyListener layoutListener = new NamedPropertyListener() {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            if (evt instanceof TextListEvent) {
                TextListEvent event = (TextListEvent) evt;
                handleLayoutEvent(event);

            }

        }

        @Override
        public String getName() {
            return "SeriesMatrixButton.layoutListener";
        }

    };


    public ToggleSeriesMatrixLayoutButton(final BaseAction basicAction,
                                          final List<String> listElements,
                                          final ResourceActionRegistry resources,
                                          final ButtonType buttonType) {
        super(basicAction, listElements, resources, buttonType, SeriesMatrixEventType.TOGGLE_SERIES_MATRIX);
        /*
         * Add a listener for layout events.
         */
        EventRegistry.register(RVEventGroup.General, layoutListener);

    }

    protected void handleLayoutEvent(final TextListEvent event) {
        // Example: for a known name, only the selection changes. For an unknown name with items,
        // the list is replaced and then the name is selected. For an unknown name with null items,
        // selectName is still called with a name the list does not contain.
        if (!isKnownName(event.getName()) && event.getItems() != null) {
            updateItems(event.getItems());

        }
        selectName(event.getName());
    }


    @Override
    public void detach() {
        // Removes the layout listener first; super.detach then removes the inherited matrix
        // listener.
        EventRegistry.unregister(RVEventGroup.General, layoutListener);
        super.detach();
    }
}
