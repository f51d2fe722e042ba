/*
 * Bridges model callbacks to the quantification panel. Each row-list event becomes one invokeLater
 * call that replaces one table's rows. Record events are streamed through a Swing worker so that
 * the panel appends records in batches. setView must be called before the first event is
 * dispatched.
 */
package com.fenvonor.jiveX.tools.analysis.ui;

import com.fenvonor.jiveX.tools.ad.af.quantification.ListenerAdapter;
import com.fenvonor.jiveX.tools.ad.af.quantification.TreeListener;
import com.fenvonor.jiveX.tools.analysis.model.event.CategoriesEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.ColumnsEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.IndexedNodesEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.IndexedRecordsEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.ItemsEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.NodesEvent;
import com.fenvonor.jiveX.tools.analysis.quantification.model.record.EventRecord;

import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/** Dispatches TreeListener events to the {@link QuantificationPanel} on the Swing event thread. */
public class UiEventDispatcher extends ListenerAdapter implements TreeListener {
    private QuantificationPanel view;

    /**
     * Package-private, so instances are created inside the UI package and get their view later
     * through setView.
     */
    UiEventDispatcher() {

    }

    void setView(QuantificationPanel view) {
        this.view = view;
    }

    @Override public void onCategoryEvent(IndexedNodesEvent event) {
        dispatchIndexedNodes(event);
    }

    private void dispatchIndexedNodes(IndexedNodesEvent event) {
        // The view is read when the lambda runs, not when it is posted, so a view set in between
        // still receives this update.
        SwingUtilities.invokeLater(() -> view.setListenerRows(event.getNodes()));
    }

    @Override public void onTypeEvent(IndexedRecordsEvent updateEvent) {
        dispatchRecords(updateEvent);
    }

    private void dispatchRecords(IndexedRecordsEvent updateEvent) {
        // publish is called on the worker thread and may be coalesced, so process receives one or
        // more records per call on the event thread in publish order; for example, five records
        // may arrive as two batches of two and three.
        new SwingWorker<Void, EventRecord>() {
            @Override protected Void doInBackground() throws Exception {
                for (EventRecord record : updateEvent.getRecords()) publish(record);
                return null;
            }

            @Override protected void process(List<EventRecord> list) {
                for (EventRecord record : list) {
                    view.addReceivedEvent(record);
                }
            }
        }.execute();
    }

    /**
     * Each of the remaining callbacks replaces one table: group events set the RV event rows,
     * source events the source rows, listener events the event type rows, and node events the
     * group rows.
     */
    @Override public void onGroupEvent(ItemsEvent event) {
        dispatchItems(event);
    }

    private void dispatchItems(ItemsEvent event) {
        SwingUtilities.invokeLater(() -> view.setRVEventRows(event.getItems()));
    }

    @Override public void onSourceEvent(CategoriesEvent event) {
        dispatchCategories(event);
    }

    private void dispatchCategories(CategoriesEvent event) {
        SwingUtilities.invokeLater(() -> view.setSourceRows(event.getCategories()));
    }

    @Override public void onListenerEvent(ColumnsEvent event) {
        dispatchColumns(event);
    }

    private void dispatchColumns(ColumnsEvent event) {
        SwingUtilities.invokeLater(() -> view.setEventTypeRows(event.getColumns()));
    }

    @Override public void onNodeEvent(NodesEvent event) {
        dispatchNodes(event);
    }

    private void dispatchNodes(NodesEvent event) {
        SwingUtilities.invokeLater(() -> view.setGroupRows(event.getNodes()));
    }
}
