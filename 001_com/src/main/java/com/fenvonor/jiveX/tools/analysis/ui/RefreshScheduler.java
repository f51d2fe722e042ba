/*
 * Drives model refreshes and pushes counts into the stats panel. Each manual or periodic refresh
 * starts a Swing worker that calls the model's refresh; periodic ones come from a single-thread
 * scheduled executor that ticks once a second. The indices carried by model events are posted to
 * the event thread as the listener and event totals.
 */
package com.fenvonor.jiveX.tools.analysis.ui;

import com.fenvonor.jiveX.tools.ad.af.quantification.ListenerAdapter;
import com.fenvonor.jiveX.tools.ad.af.quantification.QuantificationModel;
import com.fenvonor.jiveX.tools.ad.af.quantification.TreeListener;
import com.fenvonor.jiveX.tools.analysis.model.event.IndexedNodesEvent;
import com.fenvonor.jiveX.tools.analysis.model.event.IndexedRecordsEvent;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

class RefreshScheduler extends ListenerAdapter implements TreeListener {
    private StatsPanel panel;
    private QuantificationModel analyzer;
    /**
     * One thread is enough because each tick only launches a worker; remove-on-cancel takes
     * cancelled tasks out of the executor's queue.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private ScheduledFuture refreshTask;

    RefreshScheduler(QuantificationModel analyzer){
        this.analyzer = analyzer;
        executor.setRemoveOnCancelPolicy(true);
    }

    void setPanel(StatsPanel panel) { this.panel = panel; }

    void refreshInBackground() {
        new SwingWorker<Void, Void>() {
            @Override public Void doInBackground() {
                analyzer.refresh();
                return null;
            }
        }.execute();
    }

    @Override public void onCategoryEvent(IndexedNodesEvent event) {
        updateNodeCount(event);
    }

    private void updateNodeCount(IndexedNodesEvent event) {
        // The panel must be set before the first event arrives, because the lambda dereferences it
        // on the event thread.
        SwingUtilities.invokeLater(() -> panel.setListenerCount(event.getIndex()));
    }

    @Override public void onTypeEvent(IndexedRecordsEvent event) {
        updateRecordCount(event);
    }

    private void updateRecordCount(IndexedRecordsEvent event) {
        SwingUtilities.invokeLater(() -> panel.setEventCount(event.getIndex()));
    }

    /**
     * The first tick runs at once and then one runs each second; a tick starts a new worker even
     * if the previous refresh is still running, and the manual button stays disabled meanwhile.
     */
    public void startRefresh() {
        refreshTask = executor.scheduleAtFixedRate(() -> refreshInBackground(),
                0,
                1,
                TimeUnit.SECONDS);
        panel.setRefreshEnabled(false);
    }

    public void stopRefresh() {
        // cancel(false) lets a tick that is running finish; the button is re-enabled even if
        // nothing was scheduled.
        if (refreshTask != null) refreshTask.cancel(false);
        panel.setRefreshEnabled(true);
    }

    boolean isStopped() {
        // True when auto refresh was never started or has been cancelled.
        return refreshTask == null || refreshTask.isCancelled();
    }

    public void dispose() {
        stopRefresh();
        // After shutdown the executor rejects new tasks, so a later startRefresh throws
        // RejectedExecutionException.
        executor.shutdown();
    }
}
