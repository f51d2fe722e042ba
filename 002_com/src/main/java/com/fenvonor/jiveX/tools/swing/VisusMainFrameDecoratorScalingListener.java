/*
 * Rescales a main frame warning label when a UI scaling event arrives, always working from the
 * label's original font size. propertyChange filters for UIScalingRVEvent, and updateWarningLabel
 * skips labels that are not on screen. On the event dispatch thread it then reads the scaling
 * factor of the first monitor showing the label and sets a font of initialFontSize * factor * 1.5.
 * canListenerBeRemoved matches the listener to the frame it was built for. main is a standalone
 * demo: it opens one frame whose button opens further frames.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.swing.scaling.UIScalingRVEvent;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * 
 * Listener which rescales the font of a main frame warning label on UI scaling events.
 * 
 */
public class VisusMainFrameDecoratorScalingListener implements RVEventListener {

    private VisusMainFrame mainFrame;

    private JLabel warningLabel;

    /**
     * This is the label's font size before any enlargement; every rescale multiplies this base, so
     * repeated events do not compound.
     */
    private int initialFontSize;

    public VisusMainFrameDecoratorScalingListener(final VisusMainFrame mainFrame, final JLabel warningLabel,
            final int initialFontSize) {
        this.mainFrame = mainFrame;
        this.warningLabel = warningLabel;
        this.initialFontSize = initialFontSize;
    }

    /*
     * Interface: RVEventListener
     */

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Other events in the group are ignored.
        if (evt instanceof UIScalingRVEvent) {
            updateWarningLabel();
        }
    }

    @Override
    public String getName() {
        return "VisusFrameDecoratorTrial"; //$NON-NLS-1$
    }

    public static void main(final String[] args) {

        final VisusMainFrame frame = new VisusMainFrame("Test"); //$NON-NLS-1$
        frame.setPreferredSize(new Dimension(500, 500));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        final JButton button = new JButton("Knopp"); //$NON-NLS-1$
        frame.getContentPane().add(button, BorderLayout.CENTER);
        button.setVisible(true);
        button.setPreferredSize(new Dimension(30, 30));

        frame.pack();
        frame.setVisible(true);

        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                final VisusMainFrame frame2 = new VisusMainFrame("mehr Test"); //$NON-NLS-1$
                frame2.setPreferredSize(new Dimension(300, 300));
                frame2.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

                frame2.setVisible(true);
            }

        });

    }

    /**
     * The isShowing check runs on the calling thread before the hand-off, so a hidden or not yet
     * added label is left untouched.
     */
    private void updateWarningLabel() {
        if (!warningLabel.isShowing()) {
            return;
        }
        SwingTool.invokeInEventDispatchThread(new Runnable() {

            @Override
            public void run() {
                final Vector<Monitor> monitorsShowingLabel = ScreenProperties
                        .getAllMonitorsShowingApplication(warningLabel, 10, true);
                // If no monitor is found, the font stays as it is.
                if (monitorsShowingLabel != null && !monitorsShowingLabel.isEmpty()) {
                    final Monitor monitor = monitorsShowingLabel.firstElement();
                    final float scalingFactor = monitor.getScalingFactor();
                    final Font fontLabel = warningLabel.getFont();
                    // The cast truncates: a base of 11 at factor 1.5 gives 24.75, so 24 points.
                    // Only the font name is kept from the current font, and the style set here is
                    // plain.
                    warningLabel.setFont(new Font(fontLabel.getFontName(), Font.PLAIN,
                            (int) (initialFontSize * scalingFactor * 1.5)));
                }
            }
        });
    }

    /**
     * This is a reference comparison, so only the exact frame passed to the constructor matches.
     */
    public boolean canListenerBeRemoved(final JFrame frame) {
        return frame == mainFrame;
    }

}
