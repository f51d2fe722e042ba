/*
 * Builds and shows a warning dialog that lists every monitor's resolution, colour depth and
 * grayscale kind with an ok or error verdict, and returns whether the user picked the ok button.
 * The verdict rules are the same ones hasGrayscaleMonitor uses to decide whether the warning is
 * needed at all. The full monitor list sits in a hidden text area that a details toggle shows or
 * hides, switching the dialog between two sizes computed before it is shown. The ok and exit
 * buttons start disabled and a one-shot timer enables them. The result is read from the option
 * pane's value after setVisibleAt returns.
 */
package com.fenvonor.jiveX.client.colordepth;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.awt.LabelTextArea;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Shows the ColorDepthDialog
 */
public class ColorDepthDialog {

    /**
     * The action registered on the registry and the toggle created from it are joined only by this
     * key, so both calls must use the same value.
     */
    private static final String DETAILS_KEY = "details";

    /**
     * Shows the ColorDepthDialog.
     *
     * @param parent Parent
     * @return User decision. true = ok, false = exit
     */
    public boolean showColorDepthWarning(final Component parent) {

        // Every visible text, including the ok label that decides the return value, comes from
        // this registry's resource lookup.
        ResourceActionRegistry am = ResourceManager.getRegistry(ResourcePath.JIVEX_CLIENT_VIEWS);
        IconResourceManager iconRManager = am.getResourceManager();

        VisusOptionPane optionPane = new VisusOptionPane();

        final LabelTextArea baseText = new LabelTextArea(iconRManager.lookup("colorDepthErrorMsg"));
        String title = iconRManager.lookup("warn") + ": " + iconRManager.lookup("colorDepthErrorTitle");
        String details = iconRManager.lookup("colorDepthErrorText") + "\n \n";
        Monitor[] monitors = ScreenProperties.getMonitors();
        // Set once any monitor is pseudo grayscale; after the loop it appends the extra grayscale
        // hint once, however many such monitors there are.
        boolean pseudoGrayScaleExists = false;
        for (int i = 0; i < monitors.length; i++) {
            details += iconRManager.lookup("monitor");
            // Monitors are numbered from 1, so the second array entry is shown as "2: ".
            details += " " + (i + 1) + ": "; // monitor-number
            details += monitors[i].getWidth();
            details += "x" + monitors[i].getHeight() + ", ";  // monitor-size

            // Both grayscale kinds show the bit depth followed by the kind name instead of the
            // plain colour-depth label.
            if (monitors[i].isStaticGrayscale() || monitors[i].isPseudoGrayscale()) {
                if (monitors[i].isStaticGrayscale()) {
                    details += monitors[i].getColorDepth() + " BPP "; // color-depth
                    details += iconRManager.lookup("staticGrayscale");
                } else {
                    details += monitors[i].getColorDepth() + " BPP "; // color-depth
                    details += iconRManager.lookup("pseudoGrayscale");
                }

            } else {
                details += iconRManager.lookup("colorDepth") + ": "; // color-depth
                details += monitors[i].getColorDepth() + " BPP";
            }
            details += " > ";     // OK / Error
            // Pseudo grayscale is always an error; below 24 bits is an error unless static
            // grayscale; everything else is ok. For example, 16-bit static grayscale gives ok,
            // 16-bit colour gives error, and 32-bit pseudo grayscale gives error.
            if (monitors[i].isPseudoGrayscale()) {
                details += iconRManager.lookup("error");
            } else if (monitors[i].getColorDepth() < 24) {
                if (!monitors[i].isStaticGrayscale()) {
                    details += iconRManager.lookup("error");
                } else {
                    details += iconRManager.lookup("ok");
                }
            } else {
                details += iconRManager.lookup("ok");
            }

            if (!pseudoGrayScaleExists && monitors[i].isPseudoGrayscale()) {
                pseudoGrayScaleExists = true;
            }
            details += " " + "\n";
        }

        if (pseudoGrayScaleExists) {
            details += " " + "\n" + iconRManager.lookup("grayscaleFirst");
        }

        final LabelTextArea detailText = new LabelTextArea(details);

        // The details start hidden, which matches the toggle's initial off state in the action
        // below.
        detailText.setVisible(false);
        detailText.setEnabled(false);
        optionPane.setMessage(new Object[]{baseText, detailText});
        optionPane.setMessageType(JOptionPane.WARNING_MESSAGE);
        final ScalingDialog dialog = (ScalingDialog)optionPane.createDialog(parent, title);

        // dim1 is the dialog's packed size while the details are hidden.
        int width = (int)dialog.getPreferredSize().getWidth();
        int height = (int)dialog.getPreferredSize().getHeight();
        final Dimension dim1 = new Dimension(width, height);

        // dim2 widens by the width difference between the two texts and grows by the details'
        // height. For example, a 400x150 dialog with 300-wide base text and 420x200 details gives
        // 520x350. Math.abs means narrower details also widen the dialog.
        int widthDelta = Math.abs((int)detailText.getPreferredSize().getWidth() - (int)baseText.getPreferredSize().getWidth());
        final Dimension dim2 = new Dimension(dim1.width + widthDelta,
                dim1.height + (int)detailText.getPreferredSize().getHeight());

        // Each press flips the flag and sets both minimum and preferred size, so pack can shrink
        // the dialog back to dim1 when the details are hidden again.
        am.addAction(new BaseAction(DETAILS_KEY) {
            boolean on = false;
            @Override
            public void actionPerformed(ActionEvent e) {
                on = !on;
                detailText.setVisible(on);
                detailText.setEnabled(on);
                if (on) {
                    dialog.setMinimumSize(dim2);
                    dialog.setPreferredSize(dim2);
                } else {
                    dialog.setMinimumSize(dim1);
                    dialog.setPreferredSize(dim1);
                }
                dialog.revalidate();
                dialog.pack();
            }
        });
        // The ok button's label is the same lookup that the return value is compared against at
        // the end.
        final JButton jBtnOK = VisusOptionPane.createOptionButton((JOptionPane)optionPane, iconRManager.lookup("ok"), (Icon) null);
        final JButton jBtnExit = VisusOptionPane.createOptionButton((JOptionPane)optionPane, iconRManager.lookup("exit"), (Icon) null);
        // The toggle is built from the registry by key, so it uses the action added above.
        JToggleButton jButtonDetails = am.createLatchToggle(DETAILS_KEY);
        optionPane.setOptions(new Object[]{jBtnOK, jBtnExit, jButtonDetails});

        ActionListener taskPerformer = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBtnOK.setEnabled(true);
                jBtnExit.setEnabled(true);
            }
        };
        // A Swing Timer repeats by default, so this one is set to fire only once.
        Timer enableTimer = new Timer(8000, taskPerformer);
        enableTimer.setRepeats(false);
        // The timer starts before the dialog is shown, so the delay is counted from here, not from
        // when the dialog appears.
        enableTimer.start();
        // delay Buttons for 8 sec.
        jBtnOK.setEnabled(false);
        jBtnExit.setEnabled(false);
        // Closing the window does nothing, so the dialog can only be left through its buttons.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setTaskbarEnabled(true);
        // Centres the dialog on the monitor under the mouse; only when that returns false is it
        // centred on the parent.
        if (!ScreenUtilities.moveToMouseMonitorCenter(dialog)) {
            ScreenUtilities.centerComponentOn(dialog, parent);
        }
        dialog.setVisibleAt(true, dialog.getLocation());
        Object selectedValue = optionPane.getValue();
        // A null value becomes an empty string so that toString and equals cannot throw.
        String stringVal = selectedValue == null ? "" : selectedValue.toString();
        // Returns true only when the chosen value's text equals the ok label; exit yields false.
        return stringVal.equals(iconRManager.lookup("ok"));
    }

    /**
     * Checks grayscale-monitor and color-depth.
     *
     * @return true if a monitor is pseudo-grayscale or has a color depth below 24 bits
     *         without being static grayscale.
     */
    public static boolean hasGrayscaleMonitor() {
        // Stops at the first monitor that breaks either rule; with no monitors the result stays
        // false.
        boolean res = false;
        Monitor[] monitors = ScreenProperties.getMonitors();
        for (int i = 0; i < monitors.length; i++) {
            if (monitors[i].isPseudoGrayscale()) {
                res = true;
                break;
            }
            if (monitors[i].getColorDepth() < 24 && !monitors[i].isStaticGrayscale()) {
                res = true;
                break;
            }
        }
        return res;
    }
}
