/*
 * Extends the counted label row for a listener with two TypeRow aggregates, Listeners and Events,
 * attached as children in that order. addListener and addEvent keep one child per distinct string
 * and increment both the aggregate and a running total. addSourceToEvent and addTypeToEvent then
 * fill in an EventRow that has already been added. Cells for the listener and event totals come
 * from the group column list; any other column falls back to the superclass name and count.
 */
package com.fenvonor.jiveX.tools.tree.rows.nodes;

import com.fenvonor.jiveX.tools.tree.rows.CountedLabelRow;
import com.fenvonor.jiveX.tools.analysis.ui.QuantificationPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/*
 * Class for an item row in a tree table.
 **/
public class ListenerRow extends CountedLabelRow {

    final static int listenerCountColumn;
    final static int eventCountColumn;
    static {
        listenerCountColumn = Arrays
                .asList(QuantificationPanel.getGroupColumns())
                .indexOf(QuantificationPanel.getListenerCountColumnName());
        eventCountColumn = Arrays.asList(QuantificationPanel.getGroupColumns())
                .indexOf(QuantificationPanel.getEventCountColumnName());
    }
    private TypeRow listenersGroup;
    private TypeRow eventsGroup;
    private HashMap<String, SourceGroupRow> listenerRows;
    private HashMap<String, EventRow> eventRows;
    /**
     * Raised once per addListener or addEvent call, repeats included, so each total equals its
     * aggregate's count. For example, addListener("L") twice gives an L row at 2, Listeners at 2
     * and listenerTotal 2.
     */
    private int listenerTotal;
    private int eventTotal;

    public ListenerRow(String name) {
        super(name);
        this.listenersGroup = new TypeRow("Listeners");
        this.eventsGroup = new TypeRow("Events");
        addChild(listenersGroup);
        addChild(eventsGroup);
        listenerRows = new HashMap<String, SourceGroupRow>();
        eventRows = new HashMap<String, EventRow>();
    }

    @Override
    public Object getValueAt(int column) {
        // Checked before the superclass columns, so if one position matched both, the totals would
        // be returned.
        if (column == listenerCountColumn)
            return this.getListenerCount();
        if (column == eventCountColumn)
            return this.getEventCount();
        return super.getValueAt(column);
    }

    public void addListener(String listener) {
        if (listenerRows.containsKey(listener)) {
            listenerRows.get(listener).increment();
        } else {
            SourceGroupRow childRow = new SourceGroupRow(listener);
            listenerRows.put(listener, childRow);
            listenersGroup.addChild(childRow);
        }
        listenersGroup.increment();
        listenerTotal++;
    }

    public List<SourceGroupRow> getListeners() {
        return new ArrayList<SourceGroupRow>(listenerRows.values());
    }

    public void addEvent(String event) {
        if (eventRows.containsKey(event)) {
            eventRows.get(event).increment();
        } else {
            EventRow childRow = new EventRow(event);
            eventRows.put(event, childRow);
            eventsGroup.addChild(childRow);
        }
        eventsGroup.increment();
        eventTotal++;
    }

    /**
     * Does nothing for an event not yet passed to addEvent, so addEvent must come first;
     * addSourceToEvent("E","S") before addEvent("E") is lost.
     */
    public void addSourceToEvent(String event, String source) {
        if (eventRows.containsKey(event)) {
            eventRows.get(event).addSource(source);
        }
    }

    public void addTypeToEvent(String event, String type) {
        if (eventRows.containsKey(event)) {
            eventRows.get(event).addType(type);
        }
    }

    public List<EventRow> getEvents() {
        return new ArrayList<EventRow>(eventRows.values());
    }

    public int getListenerCount() {
        return listenerTotal;
    }

    public int getEventCount() {
        return eventTotal;
    }

}
