/*
 * Connects the main window to the quantification model: it listens on the model, runs the first
 * data fetch on a worker thread and then shows the window, and resets the model off the event
 * thread when the window closes.
 */
package com.fenvonor.jiveX.tools.analysis.ui;

import com.fenvonor.jiveX.tools.ad.af.quantification.ListenerAdapter;
import com.fenvonor.jiveX.tools.ad.af.quantification.QuantificationModel;
import com.fenvonor.jiveX.tools.ad.af.quantification.TreeListener;

import javax.swing.SwingWorker;

/**
 * Handles interactions between the GUI and the {@link QuantificationModel}.
 */
class AnalysisBridge extends ListenerAdapter implements TreeListener {
    private MainWindow window;
    private QuantificationModel analyzer;

    AnalysisBridge(QuantificationModel analyzer) {
        this.analyzer = analyzer;
    }

    /**
     * Must be called before load, because done dereferences the window.
     */
    void setWindow(MainWindow guiRemoveMePlease) {
        this.window = guiRemoveMePlease;
    }

    void load() {
        new SwingWorker<Void, Void>() {
            @Override protected Void doInBackground() throws Exception {
                fetchData();
                return null;
            }

            // Runs on the event thread once fetchData has finished, even if it threw, because the
            // worker's result is never read.
            @Override protected void done() {
                window.show();
            }
        }.execute();
    }

    void fetchData() {
        analyzer.refresh();
    }

    /**
     * Called while the window is closing; the reset runs on a worker so the event thread does not
     * wait for it.
     */
    void refreshView() {
        new SwingWorker<Void, Void>() {
            @Override
            public Void doInBackground() {
                analyzer.reset();
                return null;
            }
        }.execute();
    }
}
