package com.fenvonor.jiveX.tools.swing.issue;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.VisusJOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.security.access.AccessManager;
import com.fenvonor.security.access.ClipboardAccess;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.issues.Issues;
import com.fenvonor.tools.issues.IssuesEvent;
import com.fenvonor.tools.issues.IssuesListener;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

/**
 * JiveX or VISUS modules should initialize 'Notice', 'Warnings', ... views
 * <ul>
 * <li>At startup time (startIssueDialog)</li>
 * <li>At runtime (issueDialog)</li>
 * </ul>
 * During startup warnings are usually "check out this, you must test that,
 * ...", it is ok to lets the user go on with this in the application.
 */
public class IssueDialog {

    /***
     * This property indicates, if the startIssuesDialog should be shown. <br>
     * It can be set to true by '-Djx.util.issue.noStartupDialog=true' switch.
     */
    private static final String JX_UTIL_ISSUE_NO_STARTUP_DIALOG = "jx.util.issue.noStartupDialog";

    private static final String CMD_COPY = "CMD_COPY";
    private static final String CMD_EXIT = "CMD_EXIT";
    private static final String CMD_CONT = "CMD_CONT";

    private static IssueDialog myInstance = null;
    private static Logger logger = LoggerFactory.getInstance("jx.issues.gui");

    /**
     * Suppresses the startup dialog unless there is a no-go issue.
     */
    private static boolean noStartupDialog = Boolean.getBoolean(JX_UTIL_ISSUE_NO_STARTUP_DIALOG);


    static {
        // The listener is registered once, when the class loads, and reads autoPopup on each
        // event, so setAutoPopup takes effect without registering again.
        initAutoPopupListener();
    }

    /**
     * Show Dialog if an alarm issue is added at Runtime.
     * <br>Default is off.
     */
    private static boolean autoPopup = false;

    private ModelViewAccess modelViewAccess = null;

    /**
     * Container for the dialog components
     */
    protected VisusJOptionPane optionPane = new VisusJOptionPane();
    protected MultiLineLabel headLineLabel = new MultiLineLabel();
    protected JPanel buttonPanel;
    protected JButton contButton;
    protected JButton exitButton;
    protected JButton copyButton;
    protected VisusJDialog dialog = null;
    protected JScrollPane scrollPane;

    private IssueDialog() {
        super();
        modelViewAccess = ResourceManager.getModelViewAccess(ModelViewAccessGroups.START_ISSUE_DIALOG);
        initActions(modelViewAccess);

        contButton = modelViewAccess.createButton(CMD_CONT);
        exitButton = modelViewAccess.createButton(CMD_EXIT);
        copyButton = modelViewAccess.createButton(CMD_COPY);

        JComponent jcStartup = IssuesComponent.getStartupIssuesComponent();
        scrollPane = new JScrollPane(jcStartup,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(new Dimension(400, 200));
        scrollPane.setBorder(CezanneBorderFactory.createBevelBorder(BevelBorder.LOWERED));

        buttonPanel = new JPanel(new CezanneFlowLayout(FlowLayout.RIGHT, 12, 12));

        JPanel cp = new JPanel(new CezanneBorderLayout(4, 4));

        cp.add(headLineLabel, BorderLayout.NORTH);
        cp.add(scrollPane, BorderLayout.CENTER);
        cp.add(buttonPanel, BorderLayout.SOUTH);

        /**
         * Here we use our own option pane
         */
        optionPane.setMessage(new Object[]{cp});
        // An empty options array keeps the option pane from adding its own buttons; the dialog's
        // buttons are placed in buttonPanel instead.
        optionPane.setOptions(new Object[]{});
    }

    private static void initAutoPopupListener() {

        IssuesListener il = new IssuesListener() {
            @Override
            public void handleIssuesEvent(IssuesEvent event) {
                if (!autoPopup) {
                    return;
                }
                // only added alarms trigger the dialog
                if (event.getType() == 1 && event.getIssue().getType() == 1) {
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            showDialog(null);
                        }
                    };
                    // Events may arrive on any thread, so the dialog is opened later on the event
                    // dispatch thread.
                    SwingUtilities.invokeLater(runnable);
                }
            }
        };
        Issues.getIssues().addIssuesListener(il);
    }

    void initActions(ModelViewAccess mva) {

        mva.addAction(new VisusAction(CMD_CONT) {
            @Override
            public void actionPerformed(ActionEvent e) {
                cmdCont();
            }
        });
        mva.addAction(new VisusAction(CMD_EXIT) {
            @Override
            public void actionPerformed(ActionEvent e) {
                cmdExit();
            }
        });
        mva.addAction(new VisusAction(CMD_COPY) {

            @Override
            public void actionPerformed(ActionEvent e) {
                cmdCopy();
            }
        });
    }

    public static synchronized IssueDialog getIssueDialog() {

        if (myInstance == null) {
            myInstance = new IssueDialog();
        }
        return myInstance;
    }

    /**
     * Method to forced clean up issue dialog
     */
    public void destroy() {

        // The instance is cleared first, so the next getIssueDialog builds a new one; cmdCont then
        // saves settings and disposes any open dialog, and does nothing if none is open.
        myInstance = null;
        cmdCont();
    }

    /**
     * Show startup IssueDialog, if not suppressed.
     * <ul>
     * <li>Offer only exit if there are NoGoIssues </li>
     * <li>Don't show if startupDialog is disabled and there are no NoGoIssues </li>
     * <li>Show if startupDialog is enabled (default)</li>
     * <li>A NoStartupDialog-Flag can be set via Startparams -Djx.util.issue.noStartupDialog=true</li>
     * </ul>
     *
     * @param parent Parent component or null.
     * @return true if there are startup issues and the settings file is usable
     */
    public static boolean showDialog(Component parent) {
        // With no issue marked to show at start, nothing is shown and false is returned.
        if (!IssuesComponent.hasStartupIssues()) {
            return false;
        }
        // Without an alarm the user can continue, and continuing saves the settings file, so it
        // must exist and be writable; otherwise no dialog is shown and false is returned.
        if (!IssuesComponent.hasNoGoIssue()) {
            File file = Issues.getIssues().getSettingFile();
            if (!file.exists()) {
                File parentDir = file.getParentFile();
                if (!parentDir.exists() && !parentDir.mkdirs()) {
                    logger.warn("can not create directory " + parentDir);
                    return false;
                }
                try {
                    // Opening in append mode creates an empty file and leaves existing content
                    // untouched.
                    new FileOutputStream(file, true).close();
                } catch (IOException e) {
                    logger.warn("can not create file " + file);
                    return false;
                }
            }
            if (!file.canWrite()) {
                logger.warn("can not write to file " + file);
                return false;
            }
        }
        // The no-startup-dialog switch only hides the dialog when there is no alarm; true is
        // returned either way.
        if (!noStartupDialog || IssuesComponent.hasNoGoIssue()) {
            IssueDialog id = getIssueDialog();
            // Label, buttons and option pane are rebuilt before each display; the scroll pane and
            // its startup component are reused.
            id.reInit();
            id.displayDialog(parent);
        }
        return true;
    }

    /**
     * Off the event dispatch thread this blocks until the body has run there; exceptions from that
     * call are only logged.
     */
    void displayDialog(final Component parent) {

        if (!SwingUtilities.isEventDispatchThread()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    displayDialogBody(parent);
                }
            };
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (Exception e) {
                logger.error(e);
            }
        } else {
            displayDialogBody(parent);
        }
    }

    private void displayDialogBody(Component parent) {
        // An already open dialog is only brought to front; its header and buttons are not
        // refreshed.
        if (dialog != null) {
            dialog.toFront();
            return;
        }

        boolean mustExit = IssuesComponent.hasNoGoIssue();

        String labelID = mustExit ? "LBL_HEADER_MUST_EXIT.NAME" : "LBL_HEADER_WARN.NAME";
        String labelText = modelViewAccess.getResourceString(labelID);

        headLineLabel.setText(labelText);

        buttonPanel.removeAll();
        buttonPanel.add(copyButton);
        // The continue action is disabled with an alarm, so nothing bound to it can dismiss the
        // dialog.
        contButton.getAction().setEnabled(!mustExit);
        if (mustExit) {
            buttonPanel.add(exitButton);
        } else {
            buttonPanel.add(contButton);
        }

        optionPane.setMessageType(mustExit ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE);

        // The cast relies on the option pane creating a VisusJDialog.
        dialog = (VisusJDialog)optionPane.createDialog(parent, "JiveX");

        // Closing goes through the window listener below: with an alarm the close request is
        // ignored, leaving exit as the only way out.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        WindowListener wl = new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                if (!IssuesComponent.hasNoGoIssue()) {
                    cmdCont();
                }
            }

            @Override
            public void windowOpened(WindowEvent e) {
                // JOptionPane binds Escape to "close" in a shared parent map; a no-op entry in the
                // pane's own map overrides it and keeps Escape from dismissing the dialog.
                ActionMap actionMap = optionPane.getActionMap();
                actionMap.put("close", new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        // ignore
                    }
                });
                if (scrollPane != null) {
                    // Scroll back to the top left each time the dialog opens.
                    scrollPane.getViewport().setViewPosition(new Point());
                }
            }
        };

        dialog.addWindowListener(wl);
        dialog.setVisibleInTaskbar(true);
        if (!ScreenUtilities.moveToMouseMonitorCenter(dialog)) {
            // Falls back to centering on the parent when multi-monitor centering does not apply.
            ScreenUtilities.centerComponentOn(dialog, parent);
        }
        dialog.setResizable(true);
        dialog.pack();

        if (!mustExit) {
            // set initial focus to continue button
            contButton.requestFocus();
            contButton.requestFocusInWindow();
        }

        dialog.setVisible(true, dialog.getLocation());
    }

    public void cmdCopy() {

        String msg = IssuesComponent.getStartupIssuesComponent().toString();
        ClipboardAccess clipboardAccess = AccessManager.getClipboardAccess();
        clipboardAccess.setText(msg);
    }

    public void cmdExit() {
        // Ends the whole application with status 1.
        System.exit(1);
    }

    public void cmdCont() {
        if (dialog != null) {
            try {
                // Saving first persists the showAtStart choices made through the entries'
                // checkboxes; a failed save is logged and the dialog still closes.
                Issues.getIssues().saveSettings();
            } catch (IOException e) {
                logger.error(e, e);
            }

            dialog.dispose();
            dialog = null;
        }
    }

    public static boolean isAutoPopup() {
        return autoPopup;
    }

    /**
     * Enables or disables showing the dialog when an alarm issue is added.
     *
     * @param newAutoPopup true to enable the popup
     * @param parent Parent Component or null
     */
    public static void setAutoPopup(boolean newAutoPopup, Component parent) {
        // Setting the current value again is a no-op, so it never reopens the dialog.
        if (newAutoPopup == autoPopup) {
            return;
        }
        autoPopup = newAutoPopup;
        // An alarm that already exists is shown now, since the listener only reacts to alarms
        // added later.
        if (autoPopup && IssuesComponent.hasNoGoIssue()) {
            showDialog(parent);
        }
    }

    /**
     * When reusing create a new but equal view
     */
    void reInit() {
        if (dialog != null) {
            return;
        }

        // Creates new components in place of those of the previous display; the old option pane is
        // destroyed after the new panel is assembled.
        headLineLabel = new MultiLineLabel();

        contButton = modelViewAccess.createButton(CMD_CONT);
        exitButton = modelViewAccess.createButton(CMD_EXIT);
        copyButton = modelViewAccess.createButton(CMD_COPY);

        buttonPanel = new JPanel(new CezanneFlowLayout(FlowLayout.RIGHT, 12, 12));

        JPanel cp = new JPanel(new CezanneBorderLayout(4, 4));

        cp.add(headLineLabel, BorderLayout.NORTH);
        cp.add(scrollPane, BorderLayout.CENTER);
        cp.add(buttonPanel, BorderLayout.SOUTH);

        optionPane.destroy();

        optionPane = new VisusJOptionPane();
        optionPane.setMessage(new Object[]{cp});
        optionPane.setOptions(new Object[]{});
    }
}
