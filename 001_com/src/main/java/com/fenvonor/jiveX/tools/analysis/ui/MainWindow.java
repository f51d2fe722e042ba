/*
 * Main frame of the analysis UI: the stats panel is docked at the top and the quantification panel
 * fills the rest. Closing the frame resets the model through the bridge and disposes the stats
 * panel's refresh scheduler.
 */
package com.fenvonor.jiveX.tools.analysis.ui;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

class MainWindow {
    private static final String TITLE = "RVEvent Quantification";
    private JFrame frame;
    private JPanel panel;

    private AnalysisBridge bridge;
    private QuantificationPanel dispatcher;
    private StatsPanel statsPanel;

    MainWindow(AnalysisBridge bridge, QuantificationPanel dispatcher, StatsPanel statsPanel) {
        this.bridge = bridge;
        this.dispatcher = dispatcher;
        this.statsPanel = statsPanel;
        // buildPanel must run first, because buildFrame adds the finished panel to the frame.
        buildPanel();
        buildFrame();
    }

    public void show() {
        frame.setVisible(true);
    }

    private void buildPanel() {
        panel = new JPanel(new CezanneMigLayout("fill"));
        panel.add(statsPanel.getPanel(), "dock north");
        panel.add(dispatcher.getPanel(), "grow");
    }

    private void buildFrame() {
        frame = new JFrame(TITLE);
        frame.add(panel);

        // The frame keeps JFrame's default close operation, so closing hides it; this listener
        // then resets the model and shuts down auto refresh.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                bridge.refreshView();
                statsPanel.onWindowClose();
            }
        });
        // Fixed size of 1200 by 750; passing null to setLocationRelativeTo centers the frame on
        // screen.
        frame.setSize(new Dimension(1200,750));
        frame.setLocationRelativeTo(null);
    }

    public boolean isVisible() {
        return frame.isVisible();
    }
}
