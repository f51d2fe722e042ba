package com.fenvonor.jiveX.tools.ad.af.quantification;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.tree.rows.CategorizedRow;
import com.fenvonor.jiveX.tools.tree.rows.NamedGroupRow;
import com.fenvonor.jiveX.tools.tree.rows.nodes.ListenerRow;
import com.fenvonor.jiveX.tools.analysis.quantification.model.record.EventRecord;
import com.fenvonor.jiveX.tools.analysis.model.tree.category.CategoryNode;
import com.fenvonor.jiveX.tools.analysis.model.tree.column.ColumnGroup;
import com.fenvonor.jiveX.tools.analysis.model.event.CategoriesEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.ColumnsEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.IndexedNodesEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.IndexedRecordsEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.ItemsEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.NodesEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class that handles all intricate calculations and logic connected to events and listeners for the tool.
 *
 **/
public class QuantificationModel {
    private static final Logger LOG
            = LoggerFactory.getInstance("jx.tools.event.quantification.RVEventInspectorQuantificationModel");

    /**
     * After copyEventSnapshot, eventStats holds the last refresh's entries and newEventStats all
     * known entries, both shared with EventQuantifier.
     */
    private List<EventRecord> eventStats = new ArrayList<>();
    private List<EventRecord> newEventStats = new ArrayList<>();
    /**
     * Each map has a matching list that is refilled from its values just before notification;
     * events carry the list, not the map.
     */
    private Map<String, CategorizedRow> classStats = new HashMap<>();
    private List<CategorizedRow> classStatsList = new ArrayList<>();

    private Map<String, CategoryNode> sourceStats = new HashMap<>();
    private List<CategoryNode> sourceStatsList = new ArrayList<>();
    private Map<String, ColumnGroup> typeStats = new HashMap<>();
    private List<ColumnGroup> typeStatsList = new ArrayList<>();

    private Map<String, NamedGroupRow> groupStats = new HashMap<>();
    private List<NamedGroupRow> groupStatsList = new ArrayList<>();
    private Map<String, ListenerRow> listenerStats = new HashMap<>();
    private List<ListenerRow> listenerStatsList = new ArrayList<>();

    private int listenerUpdateCount;
    private int eventCount;

    private List<String> groupNames = new ArrayList<>();
    /**
     * Iteration works on a snapshot, so listeners may be added or removed during notification
     * without ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<TreeListener> listeners
            = new CopyOnWriteArrayList<>();

    private EventQuantifier eventModel;
    private ListenerQuantifier listenerModel;


    /**
     * Initializes the {@link EventQuantifier} and {@link ListenerQuantifier} members and attaches the event model.
     *
     * @param eventModel - an {@link EventQuantifier} to be used by this class
     * @param listenerModel - an {@link ListenerQuantifier} to be used by this class
     **/
    public QuantificationModel(EventQuantifier eventModel, ListenerQuantifier listenerModel) {
        this.eventModel = eventModel;
        this.listenerModel = listenerModel;
        initGroupNames();
        // This class attaches the recorder only here, so events are recorded from construction
        // until reset() detaches it.
        refreshEventModel();
    }

    /**
     * Attaches the {@link EventQuantifier}.
     **/
    private void refreshEventModel() {
        eventModel.attach();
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
     * Adds a {@link TreeListener}, if it is not registered yet.
     **/
    public void addListener(TreeListener listener) {
        try {
            if (listener != null) {
                // addIfAbsent prevents duplicate registration; null is ignored.
                listeners.addIfAbsent(listener);
            }
        } catch (RuntimeException rte) {
            // unwrap returns its argument, so the original exception is rethrown unchanged.
            throw unwrap(rte);
        }
    }

    /**
     * Removes a {@link TreeListener}.
     **/
    public void removeListener(TreeListener listener) {
        try {
            if (listener != null) {
                listeners.remove(listener);
            }
        } catch (RuntimeException rte) {
            throw unwrap(rte);
        }
    }

    /**
     * Removes all registered {@link TreeListener}s.
     **/
    private void clearListeners() {
        listeners.clear();
    }

    /**
     * Returns the listeners registered on this Objects.
     *
     * @return a {@link CopyOnWriteArrayList} with the listeners.
     * **/
    CopyOnWriteArrayList<TreeListener> getListeners() {
        return listeners;
    }

    /**
     * Refreshes the data then notifies relevant listeners.
     * See {@link QuantificationModel#refreshEventData()} and {@link QuantificationModel#notifyListeners()}.
     **/
    public void refresh() {
        // Order matters: events are collected before being absorbed, listeners are snapshotted
        // before reset counts them, and group stats are rebuilt from refreshed entries before
        // notification.
        refreshEventData();
        refreshEventSnapshot();
        refreshListenerModel();
        refreshListenerStats();
        notifyListeners();
    }

    /**
     * Refreshes the data models {@link EventQuantifier} and {@link ListenerQuantifier}.
     **/
    private void refreshEventData() {
        eventModel.refresh();
        listenerModel.snapshotListeners();
    }

    /**
     * Adds the pending events to the known incoming events and copies the event stats
     * in local containers.See {@link EventQuantifier#absorbPendingEvents()} and
     * {@link QuantificationModel#copyEventSnapshot()}.
     **/
    private void refreshEventSnapshot() {
        eventModel.absorbPendingEvents();
        copyEventSnapshot();
    }

    /**
     * Copies the current event stats in local containers. Including:
     *
     * - List of new events of type {@link EventRecord}
     * - List of known events of type {@link EventRecord}
     * - Map of class stats of type {@link CategorizedRow}
     * - Map of source stats of type {@link CategoryNode}
     * - Map of type stats of type {@link ColumnGroup}
     * - Number of events
     *
     **/
    private void copyEventSnapshot() {
        // These are references to the quantifier's collections, not copies, so later refreshes
        // change them in place.
        eventStats = eventModel.getNewEntries();
        newEventStats = eventModel.getEntries();
        classStats = eventModel.getEventClassStats();
        sourceStats = eventModel.getSourceStats();
        typeStats = eventModel.getTypeStats();
        eventCount = eventModel.getEventCount();
    }

    /**
     * Resets the {@link ListenerQuantifier} model and copies the necessary data.
     * See {@link ListenerQuantifier#reset()} and {@link QuantificationModel#copyListenerSnapshot()}
     **/
    private void refreshListenerModel() {
        // reset counts listeners from the snapshot taken in refreshEventData, so it must run after
        // it.
        listenerModel.reset();
        copyListenerSnapshot();
    }

    /**
     * Copies data from the {@link ListenerQuantifier} model to local containers.
     **/
    private void copyListenerSnapshot() {
        listenerUpdateCount = listenerModel.getUpdateCount();
        // groupStats receives the per-listener-name rows; listenerStats receives the per-group
        // rows in copyListenerStats.
        groupStats = listenerModel.getListenerStats();
    }

    /**
     * Rebuilds the listener stats and copies them to the local containers.
     **/
    private void refreshListenerStats() {
        // Receives all known entries, so group rows reflect every event recorded so far, not only
        // the latest batch.
        listenerModel.rebuildGroupStats(newEventStats);
        copyListenerStats();
    }

    /**
     * Copies data from the {@link ListenerQuantifier} model to local containers.
     **/
    private void copyListenerStats() {
        listenerStats = listenerModel.getGroupStats();
    }

    /**
     * Sends the updates of new and recorded events, number of events, stats, etc
     * to {@link TreeListener}s.
     *
     * See :
     * - {@link QuantificationModel#notifyEventClassUpdate()}
     * - {@link QuantificationModel#notifyEventUpdate()}
     * - {@link QuantificationModel#notifySourceUpdate()}
     * - {@link QuantificationModel#notifyTypeUpdate()}
     * - {@link QuantificationModel#notifyListenerUpdate()}
     * - {@link QuantificationModel#notifyGroupUpdate()}
     **/
    private void notifyListeners() {
        // Each step notifies on its own; a listener removed for failing in one step is not called
        // in the later steps.
        notifyEventClassUpdate();
        notifyEventUpdate();
        notifySourceUpdate();
        notifyTypeUpdate();
        notifyListenerUpdate();
        notifyGroupUpdate();
    }

    private void notifyEventClassUpdate() {
        Map<TreeListener, String> errors = new HashMap<>();

        // The same list instance is refilled and passed in every event, so listeners holding it
        // see it change on the next refresh.
        classStatsList.clear();
        classStatsList.addAll(classStats.values());

        for (TreeListener listener : listeners) {
            try {
                listener.onGroupEvent(new ItemsEvent(this, classStatsList));
            } catch ( RuntimeException e ) {
                String message = "Unexpected exception during listener notification" +
                        " - sendEventQuantificationUpdateEvent " + e.toString();
                errors.put( listener, message );
            }
        }

        // Failures are reported only after the loop, so every listener is tried once before any is
        // removed.
        if ( !errors.isEmpty() ) {
            for (Map.Entry<TreeListener, String> entry : errors.entrySet()) {
                reportFailure( entry.getValue(), entry.getKey() );
            }
        }
    }

    private void notifyEventUpdate() {
        Map<TreeListener, String> errors = new HashMap<>();

        for (TreeListener listener : listeners) {
            try {
                // eventCount is the total of absorbed events, while eventStats holds only the last
                // refresh's entries.
                listener.onTypeEvent(new IndexedRecordsEvent(this, eventStats, eventCount));
            } catch ( RuntimeException e ) {
                String message = "Unexpected exception during listener notification" +
                        " - sendReceivedEventSListUpdateEvent" + e.toString();
                errors.put( listener, message );
            }
        }

        if ( !errors.isEmpty() ) {
            for (Map.Entry<TreeListener, String> entry : errors.entrySet()) {
                reportFailure( entry.getValue(), entry.getKey() );
            }
        }
    }

    private void notifySourceUpdate() {
        Map<TreeListener, String> errors = new HashMap<>();

        sourceStatsList.clear();
        sourceStatsList.addAll(sourceStats.values());

        for (TreeListener listener : listeners) {
            try {
                listener.onSourceEvent(new CategoriesEvent(this, sourceStatsList));
            } catch ( RuntimeException e ) {
                String message = "Unexpected exception during listener notification" +
                        " - sendEventSourceQuantificationUpdateEvent " + e.toString();
                errors.put( listener, message );
            }
        }

        if ( !errors.isEmpty() ) {
            for (Map.Entry<TreeListener, String> entry : errors.entrySet()) {
                reportFailure( entry.getValue(), entry.getKey() );
            }
        }
    }

    private void notifyTypeUpdate() {
        Map<TreeListener, String> errors = new HashMap<>();

        typeStatsList.clear();
        typeStatsList.addAll(typeStats.values());

        for (TreeListener listener : listeners) {
            try {
                listener.onListenerEvent(new ColumnsEvent(this, typeStatsList));
            } catch ( RuntimeException e ) {
                String message = "Unexpected exception during listener notification" +
                        " - sendEventTypeQuantificationUpdateEvent " + e.toString();
                errors.put( listener, message );
            }
        }

        if ( !errors.isEmpty() ) {
            for (Map.Entry<TreeListener, String> entry : errors.entrySet()) {
                reportFailure( entry.getValue(), entry.getKey() );
            }
        }
    }

    private void notifyListenerUpdate() {
        Map<TreeListener, String> errors = new HashMap<>();

        groupStatsList.clear();
        groupStatsList.addAll(groupStats.values());

        for (TreeListener listener : listeners) {
            try {
                listener.onCategoryEvent(new IndexedNodesEvent(this, groupStatsList, listenerUpdateCount));
            } catch ( RuntimeException e ) {
                String message = "Unexpected exception during listener notification" +
                        " - sendListenerQuantificationUpdateEvent " + e.toString();
                errors.put( listener, message );
            }
        }

        if ( !errors.isEmpty() ) {
            for (Map.Entry<TreeListener, String> entry : errors.entrySet()) {
                reportFailure( entry.getValue(), entry.getKey() );
            }
        }
    }

    private void notifyGroupUpdate() {
        Map<TreeListener, String> errors = new HashMap<>();

        listenerStatsList.clear();
        listenerStatsList.addAll(listenerStats.values());

        for (TreeListener listener : listeners) {
            try {
                listener.onNodeEvent(new NodesEvent(this, listenerStatsList));
            } catch ( RuntimeException e ) {
                String message = "Unexpected exception during listener notification" +
                        " - sendEventGroupQuantificationUpdateEvent " + e.toString();
                errors.put( listener, message );
            }
        }

        if ( !errors.isEmpty() ) {
            for (Map.Entry<TreeListener, String> entry : errors.entrySet()) {
                reportFailure( entry.getValue(), entry.getKey() );
            }
        }
    }

    /**
     * Helper method to launch error messages, if necessary
     *
     * @param message
     *            the message to print
     * @param listener
     *            the listener that failed
     */
    private void reportFailure(String message, TreeListener listener)
    {
        // A listener that throws is logged and unregistered, so it receives no further updates.
        LOG.error( message );
        removeListener( listener );
    }

    /**
     * Clears the listeners, detaches the event model and resets it.
     **/
    public void reset() {
        // Only clears listeners and the event quantifier's pending data; listenerModel and the
        // stats already copied here are left as they are.
        clearListeners();
        eventModel.detach();
        eventModel.reset();
    }

    /**
     * Returns the given exception unchanged, so that it can be rethrown.
     */
    private static RuntimeException unwrap (RuntimeException e)
    {
        return e;
    }
}
