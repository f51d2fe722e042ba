/*
 * Wires a refresh scheduler and a stats panel to the model in a cycle: the scheduler listens on
 * the model, the panel receives the scheduler, and setPanel closes the loop.
 */
package com.fenvonor.jiveX.tools.analysis.ui;

import com.fenvonor.jiveX.tools.ad.af.quantification.QuantificationModel;

class PanelBuilder {
  private RefreshScheduler scheduler;
  private StatsPanel statsPanel;

  PanelBuilder(QuantificationModel model) {
    scheduler = new RefreshScheduler(model);
    model.addListener(scheduler);
    statsPanel = new StatsPanel(scheduler);
    scheduler.setPanel(statsPanel);
  }

  StatsPanel getStatsPanel() {
    return statsPanel;
  }
}
