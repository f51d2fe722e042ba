/*
 * Builds and opens the analysis UI. start runs a worker that, off the event thread, creates the
 * model from an event quantifier with a recorder and a listener quantifier, then wires the
 * controller, panel builder, bridge and window around it. Back on the event thread the worker asks
 * the bridge to load and marks the controller loaded.
 */
package com.fenvonor.jiveX.tools.analysis.ui;

import com.fenvonor.jiveX.tools.ad.af.quantification.EventQuantifier;
import com.fenvonor.jiveX.tools.ad.af.quantification.EventRecorder;
import com.fenvonor.jiveX.tools.ad.af.quantification.ListenerQuantifier;
import com.fenvonor.jiveX.tools.ad.af.quantification.QuantificationModel;

import javax.swing.SwingWorker;

/** Entry point for the UI package. */
public class AnalysisController {
    private AnalysisBridge bridge;
    /**
     * Set in done right after bridge.load is started; because load is itself asynchronous, the
     * window may not be visible yet when this becomes true.
     */
    boolean loaded = false;

    protected class LoadTask {
        private SwingWorker createWorker() {
            return new SwingWorker<Void, Void>() {
                @Override public Void doInBackground() {
                    build();
                    return null;
                }

                // done runs only after doInBackground has finished, so bridge is assigned by then
                // unless build threw, in which case it is still null.
                @Override public void done() {
                    bridge.load();
                    markLoaded();
                }

                private void build() {
                    QuantificationModel model =
                            new QuantificationModel(new EventQuantifier(new EventRecorder()),
                                    new ListenerQuantifier());
                    QuantificationController quantificationController =
                            new QuantificationController(model);
                    PanelBuilder panelBuilder = new PanelBuilder(model);
                    // The bridge listens on the model before the window exists; the window then
                    // receives the bridge, and setWindow closes the cycle.
                    bridge = new AnalysisBridge(model);
                    model.addListener(bridge);
                    MainWindow window = new MainWindow(bridge,
                            quantificationController.getQuantificationPanel(),
                            panelBuilder.getStatsPanel());
                    bridge.setWindow(window);
                }
            };
        }


        protected void markLoaded() { loaded = true; }

        private void execute() { createWorker().execute(); }
    }

    protected LoadTask loadTask = new LoadTask();

    /**
     * Each call creates a new worker, so calling start twice builds a second model and window.
     */
    public void start() { loadTask.execute(); }
}
