package com.fenvonor.jiveX.tools.swing.issue;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.StyledOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundTextArea;
import com.fenvonor.security.access.AccessManager;
import com.fenvonor.security.permission.PermissionManager;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.issue.IssueEvent;
import com.fenvonor.tools.issue.IssueListener;
import com.fenvonor.tools.issue.IssueManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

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

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

/**
 * Displays alert dialog retrieving data from the IssueManager.
 *
 */
public class IssueDialog
{
  private static final String NO_STARTUP_DIALOG_PROPERTY = "jx.util.issue.noStartupDialog";

  private static final String COPY_COMMAND = "CMD_COPY";
  private static final String EXIT_COMMAND = "CMD_EXIT";
  private static final String CONTINUE_COMMAND = "CMD_CONT";

  private static IssueDialog instance = null;
  private static Logger LOG = LoggerFactory.getInstance("jx.issues.gui");

  /**
   * Read once when the class loads, so later changes to the system property have no effect.
   */
  private static boolean noStartupDialog = Boolean.getBoolean(NO_STARTUP_DIALOG_PROPERTY);

  /**
   * Stays false until setActive(true), so issue events arriving earlier open nothing.
   */
  private static boolean active = false; // is dialog allowed to pop up?

  private ResourceActionRegistry resources = null;
  protected StyledOptionPane dialog = new StyledOptionPane();
  protected BoundTextArea messageLabel = new BoundTextArea();

  protected JPanel buttonPanel;
  protected JButton continueButton;
  protected JButton exitButton;
  protected JButton copyButton;

  protected ScalingDialog dialogWindow = null;

  static
  {
    // Adds the listener exactly once, when the class loads, without creating the dialog instance.
    registerIssueListener();
  }

  /**
   * create a new IssueDialog.
   */
  private IssueDialog()
  {
    this.resources = com.fenvonor.jiveX.tools.resources.ResourceManager.getRegistry(ResourcePath.START_ISSUE_DIALOG);
    registerCommands(resources);

    this.continueButton = resources.createButton(CONTINUE_COMMAND);
    this.exitButton     = resources.createButton(EXIT_COMMAND);
    this.copyButton     = resources.createButton(COPY_COMMAND);

    IssueList issues = IssueList.getInstance();
    scrollPane = new JScrollPane(issues, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setPreferredSize(new Dimension(400, 200));
    scrollPane.setBorder(CezanneBorderFactory.createBevelBorder(BevelBorder.LOWERED));

    buttonPanel = new JPanel(new CezanneFlowLayout(FlowLayout.RIGHT, 12,12));
    JPanel overallPanel = new JPanel(new CezanneBorderLayout(4,4));
    overallPanel.add(messageLabel, "North");
    overallPanel.add(scrollPane, "Center");
    overallPanel.add(buttonPanel, "South");

    dialog.setMessage(new Object[] {overallPanel});
    dialog.setOptions(new Object[] {});

  }

  /**
   * Register an IssueListener that may open the dialog when issues change.
   */
  private static void registerIssueListener()
  {
    IssueListener l = new IssueListener()
    {
      @Override
      public void onIssueEvent(IssueEvent event)
      {
        if (!isActive()) return;

        // Only event type 1 for a level 1 issue triggers a popup. showIfNeeded re-checks whether
        // anything is left to show.
        if (event.getType() == 1 &&
            event.getIssue().getLevel() == 1)
        {
          // The listener may fire on any thread, so the dialog is opened on the event dispatch
          // thread.
          SwingUtilities.invokeLater( new Runnable()
          {
            @Override
            public void run()
            {
              showIfNeeded(null);
            }
          });
        }
      }
    };

    IssueManager.getInstance().addListener(l);
  }

  /**
   * register actions for (button) commands.
   */
  void registerCommands(ResourceActionRegistry resources)
  {
    resources.addAction(new BaseAction(CONTINUE_COMMAND)
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        closeDialog();
      }
    });

    resources.addAction(new BaseAction(EXIT_COMMAND)
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        exit();
      }
    });

    resources.addAction(new BaseAction(COPY_COMMAND)
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        copyIssues();
      }
    });
  }

  /**
   * Return the singleton instance of IssueDialog.
   *
   * @return issue dialog instance of IssueDialog
   */
  public static synchronized IssueDialog getInstance()
  {
    if (instance == null)
    {
      instance = new IssueDialog();
    }

    return instance;
  }


  /**
   * Reset the singleton instance of IssueDialog.
   *
   */
  public void reset()
  {
    // The instance is cleared first, so the next getInstance builds a new dialog. closeDialog
    // still acts on this object's window.
    instance = null;
    closeDialog();
  }

  protected JScrollPane scrollPane;

  /**
   * Show alert dialog if needed
   *
   * @param parent owner component of alert Dialog
   * @return false if no dialog is needed or the settings file can not be used
   */
  public static boolean showIfNeeded(Component parent)
  {
    // Returns false when nothing is pending. The settings file checks below are skipped when fatal
    // issues exist, so a fatal dialog is shown even if settings cannot be stored.
    if (!IssueList.hasIssuesToShow()) return false;
    
  // check settings
    if ( !IssueList.hasFatalIssues())
    {
      File sf = IssueManager.getInstance().getSettingsFile();
      if (!sf.exists())
      {
        File sfDir = sf.getParentFile();
        if (!sfDir.exists())
        {
          if (!sfDir.mkdirs())
          {
            LOG.warn("can not create directory " + sfDir);
            return false;
          }
        }

        try
        {

      // Opening in append mode creates an empty file without truncating one that already exists.
      new FileOutputStream(sf,true).close();
    }
    catch (IOException ioe)
    {
      LOG.warn("can not create file " + sf);
      return false;
        }
      }

      if (!sf.canWrite())
      {
        LOG.warn("can not write to file " + sf);
        return false;
      }
    }

    // Returns true even though no dialog is shown, because the issues are still considered
    // handled.
    if (noStartupDialog && !IssueList.hasFatalIssues())
    {
      // the system property suppresses the dialog unless fatal issues are present
      return true;
    }
    
    IssueDialog dialog = IssueDialog.getInstance();
    // Components are rebuilt on every call, except while a window is already open.
    dialog.rebuildDialog();
    dialog.showDialog(parent);

    return true;
  }

  /**
   * @param parent owner of dialog
   */
  void showDialog(final Component parent)
  {
    // make sure we are on EDT thread
    if ( !SwingUtilities.isEventDispatchThread())
    {
      Runnable r = new Runnable()
      {
        @Override
        public void run()
        {
          displayDialog(parent);
        }
      };

      try
    {
        // Blocks the caller until the dialog has been displayed. Failures are logged and not
        // rethrown.
        SwingUtilities.invokeAndWait(r);
    }
      catch (Exception e)
    {
        LOG.error(e);
    }

      return;
    }

    displayDialog(parent);
  }

  /**
   * Create the swing dialog and show it
   *
   * @param parent owner of dialog
   */
  private void displayDialog(Component parent)
  {
    // Only one window exists at a time. A repeated call just brings it to the front.
    if (dialogWindow != null)
    {
      dialogWindow.toFront();
      return;
    }

    boolean fatal = IssueList.hasFatalIssues();

    // initialize message and label
    String headerText = fatal ? "LBL_HEADER_MUST_EXIT.NAME"
                              : "LBL_HEADER_WARN.NAME";

    headerText = resources.getText(headerText);

    messageLabel.setText(headerText);

    // decide on button toolbar
    buttonPanel.removeAll();

    // The copy button is offered only when every permission is granted.
    boolean allowCopyToClipboard = (PermissionManager.getChecker().hasAllPermission());
    if (allowCopyToClipboard)
    {
    buttonPanel.add(copyButton);
    }

    // A fatal state offers Exit in place of Continue, and the continue action is disabled as well.
    continueButton.getAction().setEnabled( !fatal);
    if (fatal)
    {
    buttonPanel.add(exitButton);
    }
    else
    {
      buttonPanel.add(continueButton);
    }

    // configure the rest of the dialog
    dialog.setMessageType(fatal ? StyledOptionPane.ERROR_MESSAGE
                                 : StyledOptionPane.WARNING_MESSAGE);
    dialogWindow = (ScalingDialog)dialog.createDialog(parent, "JiveX");
    // Closing is left to windowClosing, which refuses to close while fatal issues remain.
    dialogWindow.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    WindowAdapter listener
    = new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent e)
      {
        // ignore close request when fatal messages are displayed
        if ( !IssueList.hasFatalIssues())
        {
          closeDialog();
        }
      }

      /**
       * Set initial scroll position
       */
      @Override
      public void windowOpened(WindowEvent e)
      {
        // disable ESC close
        ActionMap map = dialog.getActionMap();
        // The "close" binding can be inherited from shared parent maps. A no-op entry in the
        // dialog's own map overrides it so Escape cannot close the dialog.
        map.put("close", new AbstractAction()
        {
          @Override
          public void actionPerformed(ActionEvent ae)
          {
            // ignore
          }
        });

        // scroll to top
        if (scrollPane != null) scrollPane.getViewport().setViewPosition(new Point());
      }
    };
    dialogWindow.addWindowListener(listener);
    dialogWindow.setTaskbarEnabled(true);

    // Falls back to centring on the parent when the window cannot be placed on the monitor under
    // the mouse.
    if ( !ScreenUtilities.moveToMouseMonitorCenter(dialogWindow))
    {
      ScreenUtilities.centerComponentOn(dialogWindow, parent);
    }

    // resize and show
    dialogWindow.setResizable(true);
    dialogWindow.pack();

    if ( !fatal)
    {
      // focus the continue button for non fatal messages
      continueButton.requestFocus();
      // Both focus requests are made before the window becomes visible.
      continueButton.requestFocusInWindow();
    }

    dialogWindow.setVisibleAt(true, dialogWindow.getLocation());
  }

  /**
   * copy displayed issues to system clipboard
   *
   */
  public void copyIssues()
  {
    IssueList issues = IssueList.getInstance();
    String text = issues.toString();
    AccessManager.getClipboardAccess().setContents(text);
  }

  /**
   * terminate the program.
   */
  public void exit()
  {
    // Exits with status 1.
    System.exit(1);
  }

  /**
   * Close the alert dialog
   *
   */
  public void closeDialog()
  {
    // Settings are saved only if a window is open. A save failure is logged and the window is
    // still disposed.
    if (dialogWindow != null)
    {
      try
    { // store Settings
      IssueManager.getInstance().saveSettings();
    }
      catch (IOException ioe)
    {
        LOG.error(ioe, ioe);
    }

      dialogWindow.dispose();
      dialogWindow = null;
    }
  }

  /**
   * Check if alert dialog is allowed to pop up automatically
   *
   * @return true if alert dialog is allowed to pop up automatically
   */
  public static boolean isActive()
  {
    return active;
  }

  /**
   * Allow/disallow automatic opening of alert dialog depending on relevant issues.
   *
   * @param activeIn true if automatic popup is allowed
   * @param parent parent component
   *
   * @see #isActive
   */
  public static void setActive(boolean activeIn, Component parent)
  {
    // Calls that do not change the state do nothing. On activation, the dialog is shown at once
    // only for fatal issues.
    if (activeIn == active) return;

    active = activeIn;
    if (active && IssueList.hasFatalIssues())
    {
      showIfNeeded(parent);
    }
  }

  /**
   * Recreate the dialog components.
   */
  void rebuildDialog()
  {
    if (dialogWindow != null)
    {
      return;
    }

    this.messageLabel = new BoundTextArea();

    this.continueButton = resources.createButton(CONTINUE_COMMAND);
    this.exitButton     = resources.createButton(EXIT_COMMAND);
    this.copyButton     = resources.createButton(COPY_COMMAND);


    this.buttonPanel = new JPanel(new CezanneFlowLayout(FlowLayout.RIGHT, 12,12));
    JPanel overallPanel = new JPanel(new CezanneBorderLayout(4,4));
    overallPanel.add(messageLabel, "North");
    // The same scroll pane, holding the shared IssueList, is moved into each rebuilt panel.
    overallPanel.add(scrollPane, "Center");
    overallPanel.add(buttonPanel, "South");

    // The old pane is released before it is replaced by a fresh one.
    dialog.release();
    dialog = new StyledOptionPane();
    dialog.setMessage(new Object[] {overallPanel});
    dialog.setOptions(new Object[] {});
  }

}
