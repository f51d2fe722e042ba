package com.fenvonor.jiveX.tools.ad.af.quantification;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.tree.rows.NamedGroupRow;
import com.fenvonor.jiveX.tools.tree.rows.nodes.ListenerRow;
import com.fenvonor.jiveX.tools.analysis.quantification.model.record.EventRecord;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that handles all intricate calculations and logic connected to listeners for the tool.
 *
 **/
public class ListenerQuantifier {

    /**
     * Filled only by snapshotListeners; until the first snapshot it is empty, so reset and
     * rebuildGroupStats find no listeners.
     */
    private EnumMap<RVEventGroup, NamedPropertyListener[]> listenersByGroup = new EnumMap<>(RVEventGroup.class);
    /**
     * Counts registrations, not distinct listeners: one listener in three groups counts as 3.
     */
    private int updateCount;

    private Map<String, NamedGroupRow> listenerStats = new HashMap<>();
    private Map<String, ListenerRow> groupStats = new HashMap<>();

    private List<String> groupNames = new ArrayList<>();

    /**
     * Wraps the static EventRegistry so that a subclass can replace the listener source.
     */
    protected class ListenerAccessor {
        public NamedPropertyListener[] getListeners(RVEventGroup group) { return EventRegistry.getListeners(group); }
    }

    protected ListenerAccessor accessor = new ListenerAccessor();

    public ListenerQuantifier() {
        initGroupNames();
    }

    /**
     * Populates a list with all {@link RVEventGroup} entries as strings.
     **/
    private void initGroupNames() {
        for(RVEventGroup group : RVEventGroup.values()) {
            groupNames.add(group.toString());
        }
    }

    /**
     * Takes a new snapshot of the currently registered listeners in the system and stores their collection
     * inside this class.
     **/
    void snapshotListeners() {
        // Cleared first so the new snapshot replaces the old one entirely rather than merging with
        // it.
        listenersByGroup.clear();
        for(RVEventGroup group : RVEventGroup.values()) {
            NamedPropertyListener[] listeners = accessor.getListeners(group);
            listenersByGroup.put(group, listeners);
        }
    }

    /**
     * Removes all previous recording of listener data and updates the internal
     * bookkeeping with a new set.
     **/
    void reset(){
        // Rebuilds counts from the last snapshot only; call snapshotListeners first to count
        // current registrations.
        listenerStats.clear();
        updateCount = 0;
        collectListenerNames();
    }

    /**
     * Collects all the listeners of the last snapshot.
     **/
    private void collectListenerNames() {
        for (Map.Entry<RVEventGroup, NamedPropertyListener[]> groupEntry : listenersByGroup.entrySet()) {
            String groupName = groupEntry.getKey().toString();
            for(NamedPropertyListener listener : groupEntry.getValue()) {
                // A null name falls back to the simple class name here, as it does in
                // buildGroupStats.
                String listenerName = (listener.getName() == null) ? listener.getClass().getSimpleName() : listener.getName();
                recordListener(listenerName, groupName);
            }
        }
    }

    /**
     * Increments the count of registered listeners and adds the listener name
     * to the corresponding group.
     *
     * @param listenerName - the name of the listener to be added.
     * @param groupName - the group to which to add the listener name.
     **/
    private void recordListener(String listenerName, String groupName) {
        // Example: listener L registered in groups A and B gives one row for L listing A and B,
        // and updateCount grows by 2.
        if (listenerStats.containsKey(listenerName)) {
            listenerStats.get(listenerName).increment();
            listenerStats.get(listenerName).addRow(groupName);
        } else {
            NamedGroupRow listenerRow = new NamedGroupRow(listenerName);
            listenerRow.addRow(groupName);
            listenerStats.put(listenerName, listenerRow);
        }
        updateCount++;
    }

    /**
     * Removes all old statistics connected to events and listener groups and
     * builds a new set.
     *
     * @param records - The new records of incoming events.
     **/
    public void rebuildGroupStats(List<EventRecord> records) {
        // Rows are rebuilt from scratch on each call; nothing carries over from earlier records.
        groupStats.clear();
        rebuildEventStats(records);
    }

    /**
     * Collects the statistics of the received events and their listener groups.
     *
     * @param records - The records of incoming events.
     **/
    private void rebuildEventStats(List<EventRecord> records) {

        // Every group gets a row even with no listeners or events, so all group names are always
        // present.
        for (String groupName : groupNames) {
            groupStats.put(groupName, new ListenerRow(groupName));
        }

        buildGroupStats();
        buildEventStats(records);
    }

    /**
     * Collects initial information about listener groups into the group statistics.
     **/
    private void buildGroupStats() {
        for (Map.Entry<RVEventGroup, NamedPropertyListener[]> groupEntry : listenersByGroup.entrySet()) {
            String groupName = groupEntry.getKey().toString();

            for(NamedPropertyListener listener : groupEntry.getValue()) {
                String listenerName = (listener.getName() == null) ? listener.getClass().getSimpleName() : listener.getName();
                if (groupStats.containsKey(groupName)) {
                    // The else branch below runs only for a group name missing from groupNames.
                    groupStats.get(groupName).addListener(listenerName);
                } else {
                    ListenerRow groupRow = new ListenerRow(groupName);
                    groupRow.addListener(listenerName);
                    groupStats.put(groupName, groupRow);
                }
            }
        }
    }

    /**
     * Collects information about the event records and fills up the group statistics.
     *
     * @param records - the records of incoming events
     **/
    private void buildEventStats(List<EventRecord> records) {
        for (EventRecord entry : records) {
            String groupName = entry.getGroupName();
            String eventClassName = entry.getEventClassName();
            String sourceName = entry.getSourceName();
            String typeName = entry.getTypeName();

            // Records are matched to rows by group name; a record whose group name matches no row
            // gets a new row.
            if (groupStats.containsKey(groupName)) {
                groupStats.get(groupName).addEvent(eventClassName);
                groupStats.get(groupName).addTypeToEvent(eventClassName, typeName);
                groupStats.get(groupName).addSourceToEvent(eventClassName, sourceName);
            } else {
                ListenerRow groupRow = new ListenerRow(groupName);
                groupRow.addEvent(eventClassName);
                groupRow.addTypeToEvent(eventClassName, typeName);
                groupRow.addSourceToEvent(eventClassName, sourceName);
                groupStats.put(groupName, groupRow);
            }
        }
    }

    /**
     * Returns the number of listener registrations counted.
     *
     * @return an int that is the number of listener registrations counted.
     **/
    int getUpdateCount() {
        return updateCount;
    }

    /**
     * Returns the statistics received from the listener groups.
     *
     * @return a {@link Map} containing the statistics called by {@link ListenerRow}.
     **/
    public Map<String, ListenerRow> getGroupStats() {
        return groupStats;
    }

    /**
     * Returns the statistics per listener name.
     *
     * @return a {@link Map} containing the statistics called by {@link NamedGroupRow}.
     **/
    public Map<String, NamedGroupRow> getListenerStats() {
        return listenerStats;
    }

    /**
     * Returns the listeners of the last snapshot per group.
     *
     * @return a {@link EnumMap}(enumerated by {@link RVEventGroup}) referenced to the member.
     **/
    EnumMap<RVEventGroup, NamedPropertyListener[]> getListenersByGroup() {
        return listenersByGroup;
    }
}
