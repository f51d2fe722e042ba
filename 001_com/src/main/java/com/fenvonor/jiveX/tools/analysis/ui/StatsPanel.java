/*
 * Top strip of the main window, showing the listener, event and RV event group totals beside an
 * auto refresh checkbox and a refresh button. The button asks the scheduler for one background
 * refresh. The checkbox starts or stops the scheduler's periodic refresh, which in turn disables
 * or re-enables the button. The scheduler pushes the listener and event counts in on the event
 * thread, while the group total is read only once, when the labels are built.
 */
package com.fenvonor.jiveX.tools.analysis.ui;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Stats panel in {@link MainWindow}. */
class StatsPanel {
  static final String LISTENERS_LABEL = "Total Listeners",
                      EVENTS_LABEL = "Total Events";
  private static final String GROUPS_LABEL = "Total RVEvent Groups",
          REFRESH_LABEL = "Refresh",
          AUTO_REFRESH_LABEL = "Auto Refresh";

  private JPanel panel;
  private JLabel listenersLabel,
          eventsLabel;
  /**
   * Both start at zero, so the labels read "Total Listeners 0" and "Total Events 0" until the
   * first update.
   */
  private int listenerCount, eventCount;
  JButton refreshButton;
  JCheckBox autoRefreshBox;
  private RefreshScheduler scheduler;

  StatsPanel(RefreshScheduler scheduler) {
    this.scheduler = scheduler;
    buildPanel();
  }

  JPanel getPanel() {
    return panel;
  }

  /**
   * The stats block takes the free width through push, which leaves the checkbox and the button at
   * the right edge, 10 pixels apart.
   */
  private Component buildPanel() {
    panel = new JPanel(new CezanneMigLayout("fill"));
    panel.add(buildStatsLabels(), "align center, push");
    panel.add(buildAutoRefreshBox(), "gapright 10");
    panel.add(buildRefreshButton(), "align right");
    return panel;
  }

  private Component buildStatsLabels() {
    // This local panel shadows the field, so the labels go into their own nested panel inside the
    // strip.
    JPanel panel = new JPanel(new CezanneMigLayout());

    listenersLabel = new JLabel(LISTENERS_LABEL + " " + listenerCount);
    eventsLabel = new JLabel(EVENTS_LABEL + " " + eventCount);
    // Fixed when the labels are built to the number of RVEventGroup constants; nothing updates it
    // later.
    JLabel label = new JLabel(GROUPS_LABEL + " " + RVEventGroup.values().length);

    panel.add(listenersLabel);
    panel.add(eventsLabel, "gapleft 30");
    panel.add(label, "gapleft 30");

    return panel;
  }

  private JButton buildRefreshButton() {
    refreshButton = new JButton(REFRESH_LABEL);
    refreshButton.addActionListener(e -> scheduler.refreshInBackground());
    return refreshButton;
  }

  private JCheckBox buildAutoRefreshBox() {
    autoRefreshBox = new JCheckBox(AUTO_REFRESH_LABEL);
    // Swing fires this on every state change, including programmatic ones, so setAutoRefresh(true)
    // on an unchecked box also starts the scheduler.
    autoRefreshBox.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        scheduler.startRefresh();
      } else {
        scheduler.stopRefresh();
      }
    });
    return autoRefreshBox;
  }

  /**
   * Updates label in main window indicating how many listeners have been created.
   * @param count number of listeners
   */
  void setListenerCount(int count) {
    // Must run on the event thread; the scheduler posts it there through invokeLater.
    listenerCount = count;
    listenersLabel.setText(LISTENERS_LABEL + " " + listenerCount);
  }

  /**
   * Updates label in main window indicating how many events have been created.
   * @param count number of events
   */
  void setEventCount(int count) {
    eventCount = count;
    eventsLabel.setText(EVENTS_LABEL + " " + eventCount);
  }

  JLabel getListenersLabel() {
    return listenersLabel;
  }

  JLabel getEventsLabel() {
    return eventsLabel;
  }

  void onWindowClose() {
    // Shuts the scheduler down for good; after this, checking auto refresh again makes
    // startRefresh throw.
    scheduler.dispose();
  }

  Boolean isAutoRefresh() {
    return autoRefreshBox.isSelected();
  }

  Boolean isRefreshEnabled() {
    return refreshButton.isEnabled();
  }

  /**
   * A null argument throws NullPointerException when it is unboxed.
   */
  void setRefreshEnabled(Boolean b) {
    refreshButton.setEnabled(b);
  }

  void setAutoRefresh(boolean b) {
    autoRefreshBox.setSelected(b);
  }
}
