package com.fenvonor.jiveX.tools.ad.af.quantification;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.tree.rows.CategorizedRow;
import com.fenvonor.jiveX.tools.analysis.model.tree.group.GroupItem;
import com.fenvonor.jiveX.tools.analysis.quantification.model.record.EventRecord;
import com.fenvonor.jiveX.tools.analysis.model.tree.category.CategoryNode;
import com.fenvonor.jiveX.tools.analysis.model.tree.column.ColumnGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class that incorporates all the calculations and the logic connected to events
 * for the tool.
 *
 **/
public class EventQuantifier {

    /**
     * Counts every event absorbed by recordEvent; reset() leaves it unchanged.
     */
    private int eventCount;

    /**
     * knownEntries holds every record collected so far; newEntries holds only those added by the
     * last refresh.
     */
    private List<EventRecord> knownEntries = new ArrayList<>();
    private List<EventRecord> newEntries = new ArrayList<>();

    private Map<String, CategorizedRow> eventClassStats = new HashMap<>();
    private Map<String, CategoryNode> sourceStats = new HashMap<>();
    private Map<String, ColumnGroup> typeStats = new HashMap<>();
    private EventRecorder recorder;

    /**
     * seenEvents holds events already absorbed into the stats; pendingEvents holds those collected
     * by the last refresh and not yet absorbed.
     */
    private List<RVEvent> seenEvents = new ArrayList<>();
    private List<RVEvent> pendingEvents = new ArrayList<>();

    /**
     * Wraps the static EventRegistry so that a subclass can replace the registrar.
     */
    protected class ListenerRegistrar {
        public void addListener(RVEventGroup group, NamedPropertyListener listener)
        { EventRegistry.register(group, listener); }

        public void removeListener(RVEventGroup group, NamedPropertyListener listener)
        { EventRegistry.unregister(group, listener); }
    }

    protected ListenerRegistrar registrar = new ListenerRegistrar();

    public EventQuantifier(EventRecorder recorder) {
        this.recorder = recorder;
    }

    /**
     * Registers the event recorder.
     **/
    void attach() {
        registerListener(recorder);
    }

    /**
     * Registers the provided listener for all event groups.
     *
     * @param listener - a listener as {@link NamedPropertyListener} to be registered.
     **/
    private void registerListener(NamedPropertyListener listener) {
        for(RVEventGroup group : RVEventGroup.values()) {
            registrar.addListener(group, listener);
        }
    }

    /**
     * Removes the event recorder from all event groups.
     **/
    void detach() {
        for(RVEventGroup group : RVEventGroup.values()) {
            registrar.removeListener(group, recorder);
        }
    }

    /**
     * Must run before absorbPendingEvents, which reads the pendingEvents chosen here.
     */
    void refresh() {
        collectNewEvents();
        collectNewEntries();
    }

    /**
     * Updates the event list.
     **/
    private void collectNewEvents() {
        // This is the recorder's own list: removing seen events shrinks it, and pendingEvents then
        // refers to it. Example: recorder holds e1, e2, e3 with e1 seen, giving e2, e3.
        List list = recorder.getEvents();
        list.removeAll(seenEvents);
        pendingEvents = list;
    }

    /**
     * Updates the event record list.
     **/
    private void collectNewEntries() {
        List list = recorder.getRecords();
        // Set difference uses EventRecord equals and hashCode; duplicates collapse and order is
        // not kept. Example: r1, r2, r3 with r1 known gives r2 and r3 in any order.
        Set set = new HashSet(list);
        set.removeAll(new HashSet(knownEntries));
        newEntries = new ArrayList(set);
        // knownEntries only grows; nothing in this class, reset() included, ever removes from it.
        knownEntries.addAll(newEntries);
    }

    /**
     * Actualize the pending event list and absorbs them into the
     * seen event list.
     */
    void absorbPendingEvents() {
        // Each pending event is counted once here; adding them to seenEvents afterwards keeps the
        // next collectNewEvents from returning them again.
        for(RVEvent event: pendingEvents) {
            recordEvent(event);
        }
        seenEvents.addAll(pendingEvents);
    }

    /**
     * Adds an event to the event statistics, according to its type, source
     * and class,  and increments the currently received events by one.
     *
     * @param event - Incoming event
     */
    private void recordEvent(RVEvent<?> event) {

        eventCount++;

        String groupName = event.getGroup().toString();
        String eventClassName = event.getClass().getSimpleName();

        // A null type or source, or one whose toString is null, is counted under the key "Null".
        String type = (event.getType() != null && event.getType().toString() != null)? event.getType().toString(): "Null";
        String source = (event.getSource() != null && event.getSource().toString() != null)? event.getSource().toString(): "Null";

        // The same event is indexed three ways, by class, source and type; each map keeps the
        // other names as attributes.
        updateEventClassStats(eventClassName, groupName, source, type);
        updateSourceStats(eventClassName, groupName, source, type);
        updateTypeStats(eventClassName, groupName, source, type);
    }

    /**
     * Updates the event statistics by event class.
     *
     * @param eventClassName - Event class name
     * @param groupName - Group name
     * @param sourceName - Source name
     * @param typeName - Type name
     */
    private void updateEventClassStats(String eventClassName, String groupName, String sourceName, String typeName) {
        // An existing row is incremented before attributes are added; a new GroupItem gets no
        // increment call, so its starting count is whatever its constructor sets.
        if (eventClassStats.containsKey(eventClassName)) {
            eventClassStats.get(eventClassName).increment();
            eventClassStats.get(eventClassName).addGroup(groupName);
            eventClassStats.get(eventClassName).addSource(sourceName);
            eventClassStats.get(eventClassName).addType(typeName);
        } else {
            GroupItem newEvent = new GroupItem(eventClassName);
            newEvent.addGroup(groupName);
            newEvent.addSource(sourceName);
            newEvent.addType(typeName);
            eventClassStats.put(eventClassName, newEvent);
        }
    }

    /**
     * Updates the event statistics by event source.
     *
     * @param eventClassName - Event class name
     * @param groupName - Group name
     * @param sourceName - Source name
     * @param typeName - Type name
     */
    private void updateSourceStats(String eventClassName, String groupName, String sourceName, String typeName) {
        // Keyed by source; each item is the event class, with the group as value and the type as
        // label.
        if (sourceStats.containsKey(sourceName)) {
            sourceStats.get(sourceName).increment();
            sourceStats.get(sourceName).addItem(eventClassName);
            sourceStats.get(sourceName).setItemValue(eventClassName, groupName);
            sourceStats.get(sourceName).setItemLabel(eventClassName, typeName);
        } else {
            CategoryNode category = new CategoryNode(sourceName);
            category.addItem(eventClassName);
            category.setItemValue(eventClassName, groupName);
            category.setItemLabel(eventClassName, typeName);
            sourceStats.put(sourceName, category);
        }
    }

    /**
     * Updates the event statistics by event type.
     *
     * @param eventClassName - Event class name
     * @param groupName - Group name
     * @param sourceName - Source name
     * @param typeName - Type name
     */
    private void updateTypeStats(String eventClassName, String groupName, String sourceName, String typeName) {
        // Keyed by type; each item is the event class, with the group as value and the source as
        // label.
        if (typeStats.containsKey(typeName)) {
            typeStats.get(typeName).increment();
            typeStats.get(typeName).addItem(eventClassName);
            typeStats.get(typeName).setItemValue(eventClassName, groupName);
            typeStats.get(typeName).setItemLabel(eventClassName, sourceName);
        } else {
            ColumnGroup group = new ColumnGroup(typeName);
            group.addItem(eventClassName);
            group.setItemValue(eventClassName, groupName);
            group.setItemLabel(eventClassName, sourceName);
            typeStats.put(typeName, group);
        }
    }

    /**
     * Returns the currently gathered statistics of the events handled to this class.
     *
     * @return a {@link Map} containing the statistics of the events handled to this class.
     **/
    public Map<String, CategorizedRow> getEventClassStats() {
        // Returns the live map, which later refreshes keep changing.
        return eventClassStats;
    }

    /**
     * Returns the newly gathered entries corresponding to the records of the events handled to this class.
     *
     * @return a list containing the new updates handled to this class.
     **/
    List<EventRecord> getNewEntries() {
        return newEntries;
    }

    /**
     * Returns the sum of the event records gathered in this class.
     *
     * @return a list containing the updates gathered to this class.
     **/
    public List<EventRecord> getEntries() {
        return knownEntries;
    }

    /**
     * Returns the statistics of the events gathered on this class by their sources.
     *
     * @return a {@link Map} containing the statistics of the events gathered on this class
     **/
    public Map<String, CategoryNode> getSourceStats() {
        return sourceStats;
    }

    /**
     * Returns the statistics of the events gathered on this class by their type.
     *
     * @return a {@link Map} containing the statistics of the events gathered on the class
     **/
    Map<String, ColumnGroup> getTypeStats() {
        return typeStats;
    }

    /**
     * Returns the number of events recorded by this class.
     *
     * @return an int, which is the number of events recorded by the class.
     **/
    int getEventCount() {
        return eventCount;
    }

    /**
     * Clears the pending events, the seen events and the recorder.
     **/
    void reset() {
        // Leaves eventCount, the stats maps and knownEntries untouched, so totals keep growing
        // across resets.
        pendingEvents.clear();
        seenEvents.clear();
        recorder.clear();
    }

    /**
     * Checks if this class contains events which have not been recorded yet.
     *
     * @return true if there are no pending events, otherwise false.
     **/
    boolean isEmpty() {
        // Reflects only the pending events of the last refresh, not the recorder's contents.
        return pendingEvents.isEmpty();
    }

    /**
     * Returns the events not recorded yet.
     *
     * @return a list of unrecorded {@link RVEvent}s.
     **/
    List<RVEvent> getPendingEvents() {
        return pendingEvents;
    }
}
