/*
 * Shows the active issues in a single shared option-pane dialog, and lets the user either continue
 * or, when a blocking issue exists, only exit. showIfNeeded is the entry point: it checks that
 * active issues exist, makes sure the settings file can be written unless an issue is blocking,
 * rebuilds the Swing components if no dialog is open, and then shows the dialog on the event
 * dispatch thread. Closing through close2 saves the issue settings and disposes the window. A
 * static issue listener, gated by the visible flag that setVisible controls, shows the dialog
 * again when a level-1 issue is added.
 */
package com.fenvonor.jiveX.tools.swing.issuedialog;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.views.labels.LabelTextArea;
import com.fenvonor.security.access.AccessControl;
import com.fenvonor.security.clipboard.ClipboardGuard;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.issue.IssueEvent;
import com.fenvonor.tools.issue.IssueListener;
import com.fenvonor.tools.issue.IssueManager;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

/**
 * Shows issues and allows to suppress further notification. Provides a function for copying the issue data.
 */
public class IssueDialog {
   /**
    * Read once at class load. When true, showIfNeeded still runs its checks and returns true, but
    * no dialog is shown.
    */
   private static final String NO_STARTUP_DIALOG_PROPERTY = "jx.util.issue.noStartupDialog";

   private static final String COPY_COMMAND = "CMD_COPY";
   private static final String EXIT_COMMAND = "CMD_EXIT";
   private static final String CONTINUE_COMMAND = "CMD_CONT";

   private static IssueDialog instance = null;
   private static Logger LOG = LoggerFactory.getInstance("jx.issues.gui");
   /**
    * Boolean.getBoolean is true only when the system property equals "true", ignoring case, so an
    * absent property leaves dialogs enabled.
    */
   private static boolean noStartupDialog = Boolean.getBoolean(NO_STARTUP_DIALOG_PROPERTY);
   /**
    * Gates the static listener and is changed only through setVisible. It does not reflect whether
    * a dialog window currently exists.
    */
   static boolean visible = false;

   private ResourceActionRegistry resources = null;

   protected VisusOptionPane optionPane = new VisusOptionPane();
   protected LabelTextArea  headerLabel = new LabelTextArea();
   protected JPanel buttonPanel;
   protected JButton continueButton;
   protected JButton exitButton;
   protected JButton copyButton;
   /**
    * Non-null exactly while a dialog window is open: showDialog then only brings it to front,
    * rebuildComponents leaves the components alone, and close2 disposes it and sets it back to
    * null.
    */
   protected ScalingDialog dialog = null;
   protected JScrollPane scrollPane;

   static {
      // Runs once per class load, before any instance exists, so the listener works even if get is
      // never called.
      registerListener();
   }

   private IssueDialog() {
      resources = ResourceManager.getRegistry(ResourceKey.START_ISSUE_DIALOG);
      // Actions are registered before the buttons are created from the same command keys, so each
      // button is bound to its action; showDialog later relies on continueButton.getAction().
      registerActions(resources);
      continueButton = resources.createButton(IssueDialog.CONTINUE_COMMAND);
      exitButton     = resources.createButton(IssueDialog.EXIT_COMMAND);
      copyButton     = resources.createButton(IssueDialog.COPY_COMMAND);

      // The list panel is a shared static instance that keeps tracking issue events itself. The
      // scroll pane built around it is kept and reused by rebuildComponents.
      IssueListPanel listPanel = IssueListPanel.getActiveInstance();

      scrollPane = new JScrollPane(listPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setPreferredSize(new Dimension(400, 200));
      scrollPane.setBorder(CezanneBorderFactory.createBevelBorder(BevelBorder.LOWERED));

      buttonPanel = new JPanel(new CezanneFlowLayout(FlowLayout.RIGHT, 12, 12));

      JPanel panel = new JPanel(new CezanneBorderLayout(4,4));
      panel.add(headerLabel, BorderLayout.NORTH);
      panel.add(scrollPane, BorderLayout.CENTER);
      panel.add(buttonPanel, BorderLayout.SOUTH);

      optionPane.setMessage(new Object[] { panel });
      // An empty options array makes the option pane show no buttons of its own; the buttons come
      // only from buttonPanel.
      optionPane.setOptions(new Object[] {});
   }

   private static void registerListener() {
      // Issue events may arrive on any thread, so the work is handed to the event dispatch thread
      // with invokeLater. If a dialog is already open, showIfNeeded ends in showDialog bringing it
      // to front.
      IssueManager.getInstance().addIssueListener(new IssueListener() {
         public void onIssueEvent(IssueEvent e) {
            //don't act if dialog not visible
            if(!visible) return;

            //ignore if not an issue that added
            if(e.getType() != 1) {
               return;
            }

            //ignore if not a critical issue
            if(e.getIssue().getLevel() != 1) {
               return;
            }

            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  // A null parent means centering falls back to no parent when the mouse monitor
                  // can't be used.
                  showIfNeeded(null);
               }
            });
         }
      });
   }

   /**
    * Binds each command key to its behaviour: continue closes through close2, exit ends the
    * process, and copy puts the list text on the clipboard.
    */
   void registerActions(ResourceActionRegistry resources) {
      resources.register(new ActionBase(CONTINUE_COMMAND) {
         public void actionPerformed(ActionEvent ae) {
            close2();
         }
      });

      resources.register(new ActionBase(EXIT_COMMAND) {
         public void actionPerformed(ActionEvent ae) {
            exit();
         }
      });

      resources.register(new ActionBase(COPY_COMMAND) {
         public void actionPerformed(ActionEvent e) {
            copyToClipboard();
         }
      });
   }

   /**
    * The dialog is created lazily. Synchronization makes sure that concurrent first callers share
    * one instance.
    */
   public static synchronized IssueDialog get() {
      if(IssueDialog.instance == null) {
         IssueDialog.instance = new IssueDialog();
      }

      return IssueDialog.instance;
   }

   /**
    * Discards the instance and closes the dialog
    */
   public void reset() {
      // The static reference is cleared first. close2 still runs on this object, so an open window
      // is saved and disposed before a later get builds a new instance.
      IssueDialog.instance = null;
      close2();
   }

   /**
    * Returns false when there are no active issues or when the settings file can't be created or
    * written. Otherwise it returns true, even if the startup dialog is suppressed. With a blocking
    * issue present, the file checks are skipped entirely.
    */
   public static boolean showIfNeeded(Component parent) {
      //issues must exist
      if(IssueListPanel.hasActiveIssues() == false)
         return false;

      //don't bother writing files if a blocking issue exists
      if(!IssueListPanel.hasBlockingIssue()) {
         File targetFile = IssueManager.getInstance().getSettingsFile();

         // A missing settings file is created here so that close2 can later save into it.
         if(!targetFile.exists()) {
            File targetDir = targetFile.getParentFile();

            try {
               // mkdirs returning false with the directory still absent counts as failure, and no
               // dialog is shown.
               if(!targetDir.exists() && !targetDir.mkdirs()) {
                  LOG.warn("can not create directory " + targetDir);
                  return false;
               }

               // Opening in append mode and closing at once creates an empty file without
               // truncating anything.
               OutputStream out = new FileOutputStream(targetFile, true);
               out.close();
            }
            catch(IOException e) {
               LOG.warn("can not create file " + targetFile);
               return false;
            }
         }

         //check permissions
         if(!targetFile.canWrite()) {
            LOG.warn("can not write to file " + targetFile);
            return false;
         }
      }

      if(!noStartupDialog) {
         IssueDialog dialog = IssueDialog.get();
         // Rebuilt on every call while no dialog is open, so a new dialog gets a new option pane
         // and new buttons.
         dialog.rebuildComponents();
         dialog.showDialogSafely(parent);
      }

      return true;
   }

   void showDialogSafely(final Component parent) {
      if(noStartupDialog) {
         return;
      }

      // Off the event dispatch thread, invokeAndWait blocks the caller until showDialog returns.
      // Interruption or an exception thrown inside showDialog is only logged, not rethrown.
      if(!SwingUtilities.isEventDispatchThread()) {
         try {
            javax.swing.SwingUtilities.invokeAndWait(
               new Runnable() {
                  public void run() {
                     IssueDialog.this.showDialog(parent);
                  }
               }
            );
         }
         catch(Exception exception) {
            LOG.error(exception);
         }
      }
      else {
         showDialog(parent);
      }
   }

   /**
    * Reuses an open dialog instead of building a second one. Otherwise it fills in the header and
    * buttons for the current blocking state, then creates, positions, packs and shows a new
    * dialog.
    */
   final void showDialog(Component parent)
   {
      if(dialog != null) {
         dialog.toFront();
         return;
      }

      // hasBlockingIssue looks at all issues, not only active ones, so a hidden level-1 issue
      // still forces the exit-only layout.
      boolean hasBlockingIssue = IssueListPanel.hasBlockingIssue();
      String headerKey = hasBlockingIssue
                       ? "LBL_HEADER_MUST_EXIT.NAME"
                       : "LBL_HEADER_WARN.NAME";

      String headerText = resources.getString(headerKey);

      headerLabel.setText(headerText);

      // Clearing the panel first keeps buttons from piling up across repeated shows.
      buttonPanel.removeAll();

      // The copy button is added only for users allowed to see admin commands.
      if(AccessControl.getInstance().isShowAdminCmd()) {
         buttonPanel.add(copyButton);
      }

      // Disabling the action also disables every component bound to it, so continue can't be
      // triggered while a blocking issue exists.
      continueButton.getAction().setEnabled(!hasBlockingIssue);

      if(hasBlockingIssue) {
         buttonPanel.add(exitButton);
      }
      else {
         buttonPanel.add(continueButton);
      }

      optionPane.setMessageType(
         hasBlockingIssue ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE
      );

      // The cast assumes VisusOptionPane.createDialog returns a ScalingDialog.
      dialog = (ScalingDialog)optionPane.createDialog(parent, "JiveX");
      ((ScalingDialog)dialog).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      dialog.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            //only allow windowClosing if non-blocking issue
            if(!IssueListPanel.hasBlockingIssue()) {
               close2();
            }
         }

         public void windowOpened(WindowEvent e) {
            ActionMap map = optionPane.getActionMap();

            // Overrides the "close" binding of the shared parent maps with a no-op in the pane's
            // own map, so the option pane's keyboard close can't bypass the blocking check.
            map.put("close", new AbstractAction() {
               public void actionPerformed(ActionEvent ae) {
                  // ignore
               }
            });

            // make sure that there is no scroll action on show
            if(scrollPane != null) {
               // A new Point is (0,0), which scrolls the list to its top-left corner.
               scrollPane.getViewport().setViewPosition((new Point()));
            }
         }
      });

      dialog.setTaskbarEnabled(true);

      // Centered on the monitor under the mouse; on the parent when no monitor holds the mouse.
      if(!ScreenUtilities.moveToMouseMonitorCenter(dialog)) {
         ScreenUtilities.centerComponentOn(dialog, parent);
      }

      dialog.setResizable(true);
      dialog.pack();

      // Focus goes to the continue button only when it is shown and enabled. With a blocking
      // issue, only exit is present.
      if(!hasBlockingIssue) {
         continueButton.requestFocus();
         continueButton.requestFocusInWindow();
      }

      // The dialog is shown at the location it was given just above.
      dialog.setVisibleAtPoint(true, dialog.getLocation());
   }

   /**
    * Copies the text of the active issue list
    */
   public void copyToClipboard() {
      // The text comes from the active list panel, which means the numbered plain-text rendering
      // in IssueListPanel.toString.
      String text = IssueListPanel.getActiveInstance().toString();

      ClipboardGuard.getInstance().copy(text);
   }

   /**
    * Exits the program
    */
   public void exit() {
      // Ends the process with status 1 without going through close2, so settings are not saved on
      // this path.
      System.exit(1);
   }

   /**
    * Does nothing when no dialog is open. A failure while saving is logged, and the window is
    * still disposed and the reference cleared, so the next show builds a new dialog.
    */
   public void close2() {
      if(dialog != null) {
         try {
            IssueManager.getInstance().saveSettings();
         }
         catch(IOException e) {
            LOG.error(e, e);
         }

         dialog.dispose();
         dialog = null;
      }

   }

   /**
    * Reports the flag set by setVisible, not whether a window is on screen.
    */
   public static boolean isShown() {
      return visible;
   }

   /**
    * Repeated calls with the same value do nothing. Switching to true shows the dialog at once
    * only when a blocking issue exists; non-blocking issues wait for an explicit showIfNeeded.
    * Switching to false does not close an open dialog.
    */
   public static void setVisible(boolean visible, Component parent) {
      if(visible == IssueDialog.visible) {
         return;
      }

      IssueDialog.visible = visible;

      if(visible && IssueListPanel.hasBlockingIssue()) {
         showIfNeeded(parent);
      }
   }

   /**
    * Reconstruct the needed swing components.
    */
   private void rebuildComponents() {
      // While a dialog is open its components stay in use, so they are not replaced.
      if(dialog != null) {
         return;
      }

      headerLabel = new LabelTextArea();
      continueButton = resources.createButton(CONTINUE_COMMAND);
      exitButton = resources.createButton(EXIT_COMMAND);
      copyButton = resources.createButton(COPY_COMMAND);
      buttonPanel = new JPanel(new CezanneFlowLayout(FlowLayout.RIGHT, 12, 12));

      JPanel panel = new JPanel(new CezanneBorderLayout(4,4));

      panel.add(headerLabel, BorderLayout.NORTH);
      // The existing scroll pane, and with it the shared list panel, is moved into the new layout.
      // Swing removes it from its previous parent when it is added here.
      panel.add(scrollPane, BorderLayout.CENTER);
      panel.add(buttonPanel, BorderLayout.SOUTH);

      // The old pane is released before a new one takes its place, so each new dialog gets a pane
      // that was never shown.
      optionPane.release();
      optionPane = new VisusOptionPane();
      optionPane.setMessage(new Object[] { panel });
      optionPane.setOptions(new Object[] {});
   }
}
