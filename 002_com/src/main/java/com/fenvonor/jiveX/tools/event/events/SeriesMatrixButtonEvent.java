/*
 * Carries an UPDATE or CLEAR_SELECTION notice for a series matrix button, with a key and a list of
 * command keys fixed at construction. There are no setters, and both fields are assigned before
 * sendImmediately is called, so the values are in place when that call runs.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.util.List;

public class SeriesMatrixButtonEvent extends RVEvent<SeriesMatrixButtonEvent.SeriesMatrixButtonEventType> {

    public enum SeriesMatrixButtonEventType implements RVEventType {

        UPDATE,
        CLEAR_SELECTION
    }

    private String key;
    private List<String> commandKeysList;

    public SeriesMatrixButtonEvent(SeriesMatrixButtonEventType type,
            String key, List<String> commandKeysList) {
        super(RVEventGroup.General,
                type);

        this.key = key;
        // Stores the caller's list reference as given, so later changes the caller makes to that
        // list are visible through getCommandKeysList.
        this.commandKeysList = commandKeysList;

        this.sendImmediately();
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the commandKeysList
     */
    public List<String> getCommandKeysList() {
        return commandKeysList;
    }

}
