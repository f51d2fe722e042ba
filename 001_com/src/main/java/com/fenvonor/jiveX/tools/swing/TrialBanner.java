package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.scaling.ScalingChangedEvent;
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
 * Listener that rescales the font of the warning label, when the scaling
 * of the monitors showing it changes.
 */
public class TrialBanner implements NamedPropertyListener
{
    private JLabel label;
    private EventAwareFrame frame;
    /**
     * Unscaled base size; every rescale starts from it, so repeated events do not compound.
     */
    private int fontSize;

    public TrialBanner(EventAwareFrame _frame, JLabel _label, int _fontSize) {
        frame= _frame;
        label = _label;
        fontSize = _fontSize;
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Any other property change is ignored.
        if (pce instanceof ScalingChangedEvent) {
            rescaleFont();
        }
    }

    /** {@inheritDoc} */
    public String getName() {
        return "VisusFrameDecoratorTrial";
    }

    /**
     * main method for test purposes
     *
     * @param args
     */
    public static void main(String[] args) {
        // Test frame with a button that opens further frames; no banner is installed here.
        EventAwareFrame frame = new EventAwareFrame("Test");
        frame.setPreferredSize(new Dimension(500, 500));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JButton knopf = new JButton("Knopp");
        frame.getContentPane().add(knopf, BorderLayout.CENTER);
        knopf.setVisible(true);
        knopf.setPreferredSize(new Dimension(30, 30));
        frame.pack();
        
        frame.setVisible(true);

        knopf.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EventAwareFrame frame2 = new EventAwareFrame("mehr Test");
                frame2.setPreferredSize(new Dimension(300, 300));
                frame2.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame2.setVisible(true);
            }
        });
    }

    /**
     * rescale the banner font according to scaling changes in the monitors
     * the frame is shown on.
     */
    private void rescaleFont() {
        // A scaling change while the label is hidden is dropped, not applied later.
        if (!label.isShowing()) {
            // nothing to rescale while the label is not shown
            return;
        }

        SwingTool.runLaterOnEdt(
                new Runnable() {
                    public void run() {
                        final int TOLERANCE = 10; // tolerance passed to the monitor lookup
                        Vector monitors = ScreenProperties.getAllMonitorsShowingApplication(label, TOLERANCE, true);
                        if (monitors != null && !monitors.isEmpty()) {
                            // Only the first monitor showing the label sets the scaling.
                            Monitor monitor = (Monitor) monitors.firstElement(); // use the first monitor showing the label
                            float scaling = monitor.getScalingFactor();
                            Font font = label.getFont();
                            // e.g. base 12 with scaling 1.25 gives 12 * 1.25 * 1.5 = 22.5,
                            // truncated to 22.
                            label.setFont(new Font(font.getFontName(), Font.PLAIN, (int) (fontSize * scaling * 1.5)));
                        }
                    }
                });
    }

	/**
	 * Identity comparison: only the frame passed to the constructor matches.
	 */
	public boolean isOwnFrame(JFrame component)
	{
		return component == frame;
	}
}
