/*
 * Shows JOptionPane-style dialogs inside a VisusJDialog and can add a checkbox that remembers the
 * user's answer. The many static show overloads fill in defaults and end in showInputDialog or in
 * the hash-string showOptionDialog. That method runs configureOptionPane, then showDialog,
 * calculateReturnValue and cleanUp, in that order. The dialog itself is built by the private
 * createDialog, which moves the root pane, content pane and listeners out of the JDialog that
 * JOptionPane builds. Remembered answers live in the static alreadyShown table, keyed by a string
 * made from title, message, option type and message type. A pane keeps a shown adapter and a value
 * listener until destroy releases them after showing.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.swing.localeselect.util.SupportedLocaleSetter;
import com.fenvonor.jiveX.tools.swing.util.ShownAdapter;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * JOptionPane variant whose dialogs are shown as {@link VisusJDialog}.
 * Use this class instead of JOptionPane to offer content over the current application.<br/>
 * Supports an optional "don't ask again" / "don't show again" selection.
 * @see VisusJDialog
 */
public class VisusJOptionPane extends JOptionPane {
  /**
   * Read once when the class loads; Boolean.getBoolean is true only when the system property holds
   * "true", ignoring case. When true, showOptionDialog keeps the parent component even if the
   * caller passed centerOnParent false.
   */
  private static final boolean ALWAYS_CENTER_ON_PARENT = 
          Boolean.getBoolean("jx.ui.optionpane.alwayscenteronparent");
  /**
   * Makes showAskAgainSelection label the checkbox with the "dontAskAgain" resource string.
   */
  public static final int TYPE_DONT_ASK_AGAIN = 1001;
  /**
   * Makes showAskAgainSelection label the checkbox with the "dontShowAgain" resource string; any
   * value other than these two constants adds no checkbox.
   */
  public static final int TYPE_DONT_SHOW_AGAIN = 1002;

  /**
   * Shared by all panes: maps a hash string to the return value chosen with the checkbox ticked.
   * Entries stay until resetDontAskAttribute, resetAllDontAskAttributes or a caller of
   * getAllreadyShownTable removes them. Hashtable synchronizes each single call.
   */
  private static Hashtable <String,Integer> alreadyShown = new Hashtable<String,Integer>();

  /**
   * Replaced by every init call, so it holds the resource built by the most recently constructed
   * pane; configureOptionPane constructs panes before showAskAgainSelection reads it.
   */
  private static ResourceInterface languageResource;
  /**
   * Base name of the resource bundle, also used to look up which locales have matching resources.
   */
  private static String languageResourceLocation = "com.fenvonor.jiveX.tools.swing.resources.VisusSwing";

  /**
   * When false, createDialog hides and removes the buttons that match the options and shrinks the
   * dialog by a button height; init sets it to true.
   */
  protected boolean showButtons;

  /**
   * The overridden showingChanged keeps the dialog above its owner. When the pane starts showing,
   * it raises the pane's window and listens on that window's owner. When it stops showing, the
   * listener is detached again.
   */
  private ShownAdapter shownAdapter = new ShownAdapter (null, true) {
      
    // Window that currently carries windowListener, or null when no owner is being watched.
    private Window ownerWindow = null;
    // Window holding this pane at the last time it became showing; not cleared on hide, but by
    // then no listener refers to it.
    private Window myWindow = null;

    // Registered on the owner window, so each time the owner is activated the option dialog is
    // raised back above it.
    private WindowListener windowListener = new WindowAdapter () {
      public void windowActivated (WindowEvent e) {
        toFront (myWindow);
      }
    };
  
    // Null-safe; raises the window through AWT and then through ScreenProperties.
    void toFront (Window window) {
      if (window != null) {
        window.toFront ();
        ScreenProperties.toFront (window);
      }
    }

    // Returns early on the same window so the listener is never added twice to one owner. It
    // detaches from the previous owner first, so at most one owner carries the listener.
    void setOwnerWindow (Window newOwnerWindow) {
      if (newOwnerWindow == ownerWindow) return;
      if (ownerWindow != null)
        ownerWindow.removeWindowListener (windowListener);
      ownerWindow = newOwnerWindow;
      if (ownerWindow != null)
        ownerWindow.addWindowListener (windowListener);
    }

    // On show, the window ancestor of the component is looked up; if there is none, nothing is
    // raised or watched. On hide, only the owner listener is removed.
    public void showingChanged (boolean showing, JComponent component) {
      if (showing) {
        myWindow = SwingUtilities.getWindowAncestor (component);
        if (myWindow != null) {
          toFront (myWindow);
          setOwnerWindow (myWindow.getOwner ());
        }
      } else {
        setOwnerWindow (null);
      }
    }
  };

  /**
   * At most one listener is registered on a pane; createDialog replaces it and destroy removes it.
   */
  private PropertyChangeListener propertyChangeListener = null;

  /**
   * Destroys <code>this</code> jioption pane by removing all reference to dialog objects.
   * Should be call after <code>showXYDialog</code> static methods to clean up.
   */
  public void destroy () {
    // Removes the value listener, passes null to the adapter's setComponent and clears the field.
    // showInputDialog and cleanUp call this only after the dialog has been hidden and disposed.
    if (propertyChangeListener != null)
      removePropertyChangeListener (propertyChangeListener);
    shownAdapter.setComponent (null);
    propertyChangeListener = null;
  }

  /**
   * Removes all window and component listeners from the given dialog.
   * This method can be used to avoid memory leaks when using some
   * of the static <code>VisusJOptionPane.showXY</code> methods.
   * @param d The dialog whose listeners have to be removed
   */
  private static void removeDialogListeners (JDialog d) {
    // Strips every window and component listener, including those createDialog moved over from
    // JOptionPane's own dialog. Called after setVisible returns and before dispose.
    WindowListener[] wl = d.getListeners (WindowListener.class);
    for (int i = 0; i < wl.length; i++) {
      d.removeWindowListener(wl[i]);
    }
    ComponentListener[] cl = d.getListeners (ComponentListener.class);
    for (int i = 0; i < cl.length; i++) {
      d.removeComponentListener(cl[i]);
    }
  }

  // maps a message type to the root pane decoration style
  private static int styleFromMessageType (int messageType) {
    // For example WARNING_MESSAGE gives WARNING_DIALOG; PLAIN_MESSAGE and any unknown type fall
    // through to PLAIN_DIALOG.
    switch (messageType) {
    case ERROR_MESSAGE:
        return JRootPane.ERROR_DIALOG;
    case QUESTION_MESSAGE:
        return JRootPane.QUESTION_DIALOG;
    case WARNING_MESSAGE:
        return JRootPane.WARNING_DIALOG;
    case INFORMATION_MESSAGE:
        return JRootPane.INFORMATION_DIALOG;
    }
    return JRootPane.PLAIN_DIALOG;
  }
  
  /**
   * Creates a <code>VisusJDialog</code> decorated according to the message type.
   * {@inheritDoc}
   */
  public JDialog createDialog (Component parentComponent, String title) {
    // Public override, so any caller of createDialog, such as showInputDialog, gets a VisusJDialog
    // styled from this pane's message type.
    int style = styleFromMessageType (getMessageType ());
    return createDialog (parentComponent, title, style);
  }

  private VisusJDialog createDialog (Component parentComponent, String title, int style) {
    // The standard JDialog only supplies title, modality, root pane, content pane and listeners;
    // it is disposed further down.
    JDialog jdialog = super.createDialog (parentComponent, title);
    Window window = null;
    // A parent counts only when it is non-null and showing. Otherwise window stays null and the
    // VisusJDialog is built without an owner.
    if (hasValidParentComponent (parentComponent)) {
      // A Window parent is used as is; any other component is replaced by its window ancestor,
      // which may be null.
      if (!(parentComponent instanceof Window))
        window = SwingUtilities.getWindowAncestor (parentComponent);
      else
        window = (Window)parentComponent;
      if (window != null) {
          // restore an iconified parent frame
          if (window instanceof JFrame) {
              ((JFrame) window).setState(Frame.NORMAL);
          }
          // Raises the parent before the dialog appears, so the dialog opens over a visible
          // parent.
          bringParentToFront (window);
      }
    }
    
    // Title and modality are copied from the standard dialog. JOptionPane's dialog is modal, so
    // setVisible(true) on this dialog blocks until it is hidden.
    VisusJDialog visusDialog = new VisusJDialog(window, jdialog.getTitle(),
            jdialog.getModalityType(), false);

    // The moved root pane and content pane hold this option pane, so the pane now lives in the
    // VisusJDialog.
    visusDialog.setRootPane (jdialog.getRootPane ());
    visusDialog.setContentPane (jdialog.getContentPane ());
    visusDialog.setHasUIScalingAdapter (true);
    // Passes true only when a showing parent was given, the same test used to pick the owner
    // window.
    visusDialog.setAlreadyScaledByParent (hasValidParentComponent (parentComponent));
    GuiTestID.setWindowID (visusDialog, "CommonVisusJOptionPane");

    // When look-and-feel decoration is on and supported, the native frame is dropped. The
    // decoration style is set on this pane's root pane, which after the move is the root pane of
    // visusDialog.
    if (JDialog.isDefaultLookAndFeelDecorated()) {
        boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
        if (supportsWindowDecorations) {
            visusDialog.setUndecorated(true);
            getRootPane().setWindowDecorationStyle(style);
        }
    }

    // Moving the listeners keeps the behaviour JOptionPane attached to its dialog, such as setting
    // the value when the window is closed. Removing them from the old dialog lets it be disposed
    // without keeping them.
    WindowListener[] wl = jdialog.getListeners (WindowListener.class);
    for (int i = 0; i < wl.length; i++) {
      visusDialog.addWindowListener (wl[i]);
      jdialog.removeWindowListener (wl[i]);
    }
    ComponentListener[] cl = jdialog.getListeners (ComponentListener.class);
    for (int i = 0; i < cl.length; i++) {
      visusDialog.addComponentListener (cl[i]);
      jdialog.removeComponentListener (cl[i]);
    }

    // The old dialog no longer owns any content, so it is disposed right away to free its native
    // resources.
    jdialog.dispose ();
    jdialog = null;

    // hide the dialog as soon as a value has been chosen
    if (propertyChangeListener != null)
      removePropertyChangeListener (propertyChangeListener);
    // Drops any listener from an earlier createDialog call, so repeated calls on one pane never
    // stack listeners.
    propertyChangeListener = null;
    if (propertyChangeListener == null) {
      // Hides the dialog once the pane's value is set to a real choice, which ends the blocking
      // setVisible call. UNINITIALIZED_VALUE is excluded because JOptionPane resets the value to
      // it when the dialog is shown.
      propertyChangeListener = new PropertyChangeListener() {
        public void propertyChange (PropertyChangeEvent event) {
          if (visusDialog.isVisible() &&
                  event.getSource() == VisusJOptionPane.this &&
                  (event.getPropertyName().equals(VALUE_PROPERTY)) &&
                  event.getNewValue() != null &&
                  event.getNewValue() != UNINITIALIZED_VALUE) {
            visusDialog.setVisible(false);
          }
        }
      };
    }
    addPropertyChangeListener (propertyChangeListener);
    // Height to subtract after the buttons are removed; only the last removed button's height is
    // kept, since the buttons share one row.
    int buttonHeight = 0;
    if (!showButtons) {
      Object [] options = getOptions ();
      if (options != null) {
        for (int i = 0; i < options.length; i++) {
          // Buttons are found by the option's toString text. If that fails and the option is
          // itself a button, they are found by its label text.
          JComponent comp = JComponentUtil.searchJComponent (this, options[i].toString ());
          
          if (comp == null && options[i] instanceof AbstractButton) 
            comp = JComponentUtil.searchJComponent (this, ((AbstractButton) options[i]).getText ());
          
          if (comp instanceof JButton) {
            ((JButton)comp).setVisible (false);
            remove (comp);
            buttonHeight = comp.getPreferredSize ().height;
          }
        }
      }      
    }
        
    // Packing after removal lets the layout account for the missing buttons. The button height is
    // then taken off both the size and the preferred size. Example: packed to 300x180 with
    // 26-pixel buttons gives 300x154.
    visusDialog.doLayout ();
    visusDialog.pack ();
    
    Dimension size = visusDialog.getSize ();
    size.height -= buttonHeight;
    visusDialog.setSize (size);

    Dimension prefSize = visusDialog.getPreferredSize ();
    prefSize.height -= buttonHeight;
    visusDialog.setPreferredSize (prefSize);
    // Fixed size, so the computed height is kept.
    visusDialog.setResizable (false);
    visusDialog.repaint ();

    return visusDialog;
  }

  /**
   * False for null or for a component that is not currently on screen.
   */
  private boolean hasValidParentComponent(Component parentComponent) {
      if (parentComponent != null && parentComponent.isShowing()) {
          return true;
      }
      return false;
  }

  /**
   * Every constructor runs init after the JOptionPane constructor, so each pane has the adapter
   * attached, the language resource built and showButtons set to true.
   */
  public VisusJOptionPane () {
      init();
  }

  public VisusJOptionPane (Object message, int messageType, int optionType, Icon icon, 
          Object[] options, Object initialValue) {
    super (message, messageType, optionType, icon, options, initialValue);
    init ();
  }

  public VisusJOptionPane (Object message, int messageType, int optionType, Icon icon, Object[] options) {
    super (message, messageType, optionType, icon, options);
    init ();
  }

  public VisusJOptionPane (Object message, int messageType, int optionType, Icon icon) {
    super (message, messageType, optionType, icon);
    init ();
  }

  public VisusJOptionPane (Object message, int messageType, int optionType) {
    super (message, messageType, optionType);
    init ();
  }

  public VisusJOptionPane (Object message, int messageType) {
    super (message, messageType);
    init ();
  }

  public VisusJOptionPane (Object message) {
    super (message);
    init ();
  }

  /**
   * Initializes <code>this</code> option pane by a shown adapter and the language resource.
   */
  private void init () {
    // English is always registered, followed by every locale for which resources are found under
    // languageResourceLocation. The static languageResource is then rebuilt from this selector.
    shownAdapter.setComponent (this);
    LocaleSelector localeSelector = LocaleSelector.getLocaleSelector ();
    localeSelector.addSupportedLocale (Locale.ENGLISH);
    Locale [] locales = SupportedLocaleSetter.getMatchingLocales (null, languageResourceLocation);
    for (int n = 0; n < locales.length; n++) {
      localeSelector.addSupportedLocale (locales [n]);
    }
    languageResource = new ResourceBundleResourceImpl (languageResourceLocation, localeSelector);
    showButtons = true;
  }

  /**
   * Brings the given <code>windowAncestor</code> component to front.
   * @param windowAncestor The component which has to be brought to front
   */
  protected static void bringParentToFront (Window windowAncestor) {
    // The window is made always-on-top just while toFront and requestFocus run, so it rises above
    // other windows. The old flag is restored afterwards. If the platform lacks support, only
    // toFront and requestFocus are done.
    boolean supported = windowAncestor.isAlwaysOnTopSupported ();
    boolean oldAlwaysOnTop = windowAncestor.isAlwaysOnTop ();
    if (supported)
      windowAncestor.setAlwaysOnTop (true);
    windowAncestor.toFront ();
    windowAncestor.requestFocus ();
    if (supported)
      windowAncestor.setAlwaysOnTop (oldAlwaysOnTop);
  }

  /**
   * Shows without a parent.
   */
  public static String showInputDialog (Object message) {
    return showInputDialog (null, message);
  }

  public static String showInputDialog (Component parentComponent, Object message) {
    // Defaults: title "Input" and QUESTION_MESSAGE.
    return showInputDialog (parentComponent, message, "Input", JOptionPane.QUESTION_MESSAGE);
  }

  public static String showInputDialog (Component parentComponent, Object message,
          String title, int messageType) {
    // With no selection values the pane shows a text field, so the entered value is a String and
    // the cast holds.
    return (String) showInputDialog (parentComponent, message, title, messageType, null, null, null);
  }

  /**
   * Shows an input dialog and returns the entered or selected value,
   * or <code>null</code> if no input was made.
   */
  public static Object showInputDialog (Component parentComponent, Object message,
          String title, int messageType, Icon icon, Object[] selectionValues,
          Object initialSelectionValue) {
    // OK_CANCEL_OPTION with no custom options; the pane is put into input mode before the dialog
    // is built.
    VisusJOptionPane pane = new VisusJOptionPane (message, messageType,
            JOptionPane.OK_CANCEL_OPTION, icon, null, null);
    pane.setWantsInput (true);
    pane.setSelectionValues (selectionValues);
    pane.setInitialSelectionValue (initialSelectionValue);
    // Uses the public createDialog override, so the result is a VisusJDialog.
    JDialog dialog = pane.createDialog (parentComponent, title);
    pane.selectInitialValue ();
    // Blocks until the value listener hides the dialog. The listeners are then removed and the
    // dialog disposed before the input value is read.
    dialog.setVisible (true);
    removeDialogListeners (dialog);
    dialog.dispose ();
    Object value = pane.getInputValue ();
    pane.destroy ();
    pane = null;
    // UNINITIALIZED_VALUE means no input was committed, for example after Cancel or closing the
    // window, and is reported as null.
    if (value == UNINITIALIZED_VALUE)
      return null;
    return value;
  }

  public static void showMessageDialog (Component parentComponent,
          Object          message, boolean showAskAgainSelection) {
    // Uses TYPE_DONT_ASK_AGAIN for the checkbox label.
    showMessageDialog (parentComponent, message, showAskAgainSelection, TYPE_DONT_ASK_AGAIN);
  }

  /**
   * @param showAgainMsgType TYPE_DONT_ASK_AGAIN or TYPE_DONT_SHOW_AGAIN
   */
  public static void showMessageDialog (Component parentComponent,
          Object          message, boolean showAskAgainSelection, int showAgainMsgType) {
    // Defaults: title "Message" and INFORMATION_MESSAGE.
    showMessageDialog (parentComponent, message, "Message", JOptionPane.INFORMATION_MESSAGE,
            showAskAgainSelection, showAgainMsgType);
  }

    public static void showMessageDialog(Component parentComponent,
            Object message, boolean showAskAgainSelection,
            int showAgainMsgType, String customHash) {
        // Passes customHash through, so the remembered answer is stored under that key instead of
        // the derived one.
        showMessageDialog(parentComponent, message, "Message",
	       JOptionPane.INFORMATION_MESSAGE, showAskAgainSelection,
	       showAgainMsgType, customHash);
    }

  public static void showMessageDialog (Component parentComponent,
          Object          message, String title, int messageType,
          boolean showAskAgainSelection) {
    showMessageDialog(parentComponent, message, title, messageType,
          showAskAgainSelection, TYPE_DONT_ASK_AGAIN);
  }

  public static void showMessageDialog (Component parentComponent,
          Object          message, String title, int messageType,
          boolean showAskAgainSelection, int showAgainMsgType) {
    showMessageDialog(parentComponent, message, title, messageType, null, 
            showAskAgainSelection, showAgainMsgType);
  }

    public static void showMessageDialog(Component parentComponent,
            Object message, String title, int messageType,
            boolean showAskAgainSelection, int showAgainMsgType,
            String customHash) {
        showMessageDialog(parentComponent, message, title, messageType, null,
                showAskAgainSelection, showAgainMsgType, customHash);
    }

  public static void showMessageDialog (Component parentComponent,
          Object          message, String title, int messageType,
          Icon icon, boolean showAskAgainSelection, int showAgainMsgType) {

    // Message dialogs use DEFAULT_OPTION with no options and centerOnParent false. Unless the
    // system property is set, the parent is dropped and the dialog is centered on the mouse's
    // monitor.
    showOptionDialog(parentComponent, message, title,
            JOptionPane.DEFAULT_OPTION, messageType,
            icon, null, null, showAskAgainSelection, showAgainMsgType, false);
  }

    public static void showMessageDialog(Component parentComponent,
            Object message, String title, int messageType,
            Icon icon, boolean showAskAgainSelection, int showAgainMsgType,
            String customHash) {
        showOptionDialog(parentComponent, message, title,
                JOptionPane.DEFAULT_OPTION, messageType,
                icon, null, null, showAskAgainSelection, showAgainMsgType, customHash, false);
    }

  public static int showConfirmDialog (Component parentComponent,
          Object message, boolean showAskAgainSelection, int showAgainMsgType) {
    // Defaults: title "Select an Option" and YES_NO_CANCEL_OPTION.
    return showConfirmDialog (parentComponent, message, "Select an Option",
            JOptionPane.YES_NO_CANCEL_OPTION, showAskAgainSelection, showAgainMsgType);
  }

  public static int showConfirmDialog (Component parentComponent,
          Object message, boolean showAskAgainSelection, String customHash) {
    // 1001 is TYPE_DONT_ASK_AGAIN.
    return VisusJOptionPane.showConfirmDialog(parentComponent, message,
            showAskAgainSelection, 1001, customHash );
  }

  public static int showConfirmDialog (Component parentComponent,
          Object message, boolean showAskAgainSelection, int showAgainMsgType, String customHash) {
    return showConfirmDialog (parentComponent, message, "Select an Option",
        JOptionPane.YES_NO_CANCEL_OPTION, showAskAgainSelection, showAgainMsgType,customHash);
  }

  public static int showConfirmDialog (Component parentComponent,
          Object message, String title, int optionType,
          boolean showAskAgainSelection) {
    return showConfirmDialog (parentComponent, message, title, optionType,
            showAskAgainSelection, TYPE_DONT_ASK_AGAIN);
  }

  public static int showConfirmDialog (Component parentComponent,
          Object message, String title, int optionType,
          boolean showAskAgainSelection, int showAgainMsgType) {
    // Confirm dialogs default to QUESTION_MESSAGE.
    return showConfirmDialog (parentComponent, message, title, optionType,
          JOptionPane.QUESTION_MESSAGE, showAskAgainSelection, showAgainMsgType);
  }

    public static int showConfirmDialog(Component parentComponent,
    Object message, String title, int optionType,
    boolean showAskAgainSelection, String customHash) {
        return showConfirmDialog(parentComponent, message, title, optionType,
	showAskAgainSelection, TYPE_DONT_ASK_AGAIN, customHash);
    }

  public static int showConfirmDialog(Component parentComponent,
    Object message, String title, int optionType,
    boolean showAskAgainSelection, int showAgainMsgType, String customHash) {
    return showConfirmDialog(parentComponent, message, title, optionType, 
          JOptionPane.QUESTION_MESSAGE, showAskAgainSelection,
          showAgainMsgType, customHash);
  }

  public static int showConfirmDialog (Component parentComponent,
          Object          message, String title, int optionType, 
          int messageType, boolean showAskAgainSelection) {
    return showConfirmDialog(parentComponent, message, title, optionType,
            messageType, showAskAgainSelection, TYPE_DONT_ASK_AGAIN);
  }

  public static int showConfirmDialog (Component parentComponent,
          Object          message, String title, int optionType, 
          int messageType, boolean showAskAgainSelection, int showAgainMsgType) {

      return showConfirmDialog(parentComponent, message, title, optionType,
            messageType, null, showAskAgainSelection, showAgainMsgType);

  }

    public static int showConfirmDialog(Component parentComponent,
            Object message, String title, int optionType,
            int messageType, boolean showAskAgainSelection,
            int showAgainMsgType, String customHash) {
        return showConfirmDialog(parentComponent, message, title, optionType,
                messageType, null, showAskAgainSelection, showAgainMsgType,
                customHash);

    }

  public static int showConfirmDialog (Component parentComponent,
          Object          message, String title, int optionType,
          int                 messageType, Icon icon, boolean showAskAgainSelection,
          int showAgainMsgType) {
    // Without a custom hash, the key is derived from title, message, option type and message type
    // in showOptionDialog.
    return showOptionDialog(parentComponent, message, title, optionType,
            messageType, icon, null, null, showAskAgainSelection, showAgainMsgType, false);
  }

    public static int showConfirmDialog(Component parentComponent,
            Object message, String title, int optionType,
            int messageType, Icon icon, boolean showAskAgainSelection,
            int showAgainMsgType, String customHash) {
        return showOptionDialog(parentComponent, message, title, optionType,
                messageType, icon, null, null, showAskAgainSelection, showAgainMsgType, customHash, false);
    }

  public static void showMessageDialog (Component parentComponent,
          Object message) {
    // Plain overloads from here on never show the checkbox and never consult stored answers.
    showMessageDialog(parentComponent, message, "Message",
        JOptionPane.INFORMATION_MESSAGE);
  }

  public static void showMessageDialog (Component parentComponent,
          Object message, String title, int messageType) {
    showMessageDialog(parentComponent, message, title, messageType, null);
  }

  public static void showMessageDialog (Component parentComponent,
          Object message, String title, int messageType, Icon icon) {
    showOptionDialog (parentComponent, message, title,
            JOptionPane.DEFAULT_OPTION, messageType,
            icon, null, null);
  }

  public static int showConfirmDialog (Component parentComponent,
          Object message) {
    return showConfirmDialog (parentComponent, message, "Select an Option",
            JOptionPane.YES_NO_CANCEL_OPTION);
  }
      
  public static int showConfirmDialog (Component parentComponent,
          Object message, String title, int optionType) {
    return showConfirmDialog (parentComponent, message, title, optionType,
            JOptionPane.QUESTION_MESSAGE);
  }

  public static int showConfirmDialog (Component parentComponent,
          Object message, String title, int optionType, int messageType) {
    return showConfirmDialog (parentComponent, message, title, optionType,
            messageType, null);
  }

  public static int showConfirmDialog (Component parentComponent,
          Object message, String title, int optionType,
          int messageType, Icon icon) {
    return showOptionDialog (parentComponent, message, title, optionType,
            messageType, icon, null, null);
  }

    public static int showOptionDialog(Component parentComponent,
            Object message, String title, int optionType, int messageType,
            Icon icon, Object[] options, Object initialValue) {
        // Passes false for showAskAgainSelection, so no stored answer is read or written.
        return showOptionDialog(parentComponent, message, title, optionType,
                messageType, icon, options, initialValue, false);
    }

  public static int showYesNoDialog (Component parentComponent,
          Object message, String title) {
    return showYesNoDialog(parentComponent, message, title, false);
    }

    public static int showYesNoDialog(Component parentComponent,
            Object message, String title, boolean showAskAgain) {
        // YES_NO_OPTION with QUESTION_MESSAGE; with showAskAgain a ticked "No" (1) is stored and
        // returned on later calls with the same text.
        return showOptionDialog(parentComponent, message, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                (Icon) null, (Object[]) null, null, showAskAgain,
                TYPE_DONT_ASK_AGAIN, false);
    }

    public static int showOptionDialog(Component parentComponent,
            Object message, String title, int optionType, int messageType,
            Icon icon, Object[] options, Object initialValue,
            boolean showAskAgainSelection) {
        return showOptionDialog(parentComponent, message, title, optionType,
                messageType, icon, options, initialValue,
                showAskAgainSelection, TYPE_DONT_ASK_AGAIN, false);
    }

    public static int showOptionDialog(Component parentComponent,
            Object message, String title, int optionType, int messageType,
            Icon icon, Object[] options, Object initialValue,
            boolean showAskAgainSelection, int showAgainMsgType) {
        return showOptionDialog(parentComponent, message, title, optionType,
                messageType, icon, options, initialValue,
                showAskAgainSelection, showAgainMsgType, false);
    }

    public static int showOptionDialog(Component parentComponent,
            Object message, String title, int optionType, int messageType,
            Icon icon, Object[] options, Object initialValue,
            boolean showAskAgainSelection, int showAgainMsgType, boolean centerOnParent) {
        // Builds the key by plain concatenation; message must be non-null because toString is
        // called. Example: title "Save", message "Discard?", optionType 0, messageType 3 gives
        // "SaveDiscard?03". Dialogs with equal keys share one remembered answer.
        String hashString = new String(title + message.toString() +
                optionType + messageType);
        return showOptionDialog(parentComponent, message, title, optionType,
                messageType, icon, options, initialValue,
                showAskAgainSelection, showAgainMsgType, hashString, centerOnParent);
    }

    /**
     * Shows an option dialog unless a "don't ask again" choice is stored for
     * <code>hashString</code>; in that case the stored choice is returned.
     */
    public static int showOptionDialog(Component parentComponent,
            Object message, String title, int optionType, int messageType,
            Icon icon, Object[] options, Object initialValue,
            boolean showAskAgainSelection, int showAgainMsgType,
            String hashString, boolean centerOnParent) {
        // A stored answer is returned without showing anything, but only when the caller asks for
        // the checkbox; otherwise stored entries are ignored.
        if (showAskAgainSelection && alreadyShown.containsKey(hashString)) {
            return alreadyShown.get(hashString).intValue();
        } else {
            // Dropping the parent makes configureOptionPane center the dialog on the monitor under
            // the mouse.
            if (!ALWAYS_CENTER_ON_PARENT && !centerOnParent)
              parentComponent = null;
            OptionPaneConfig optionPaneConfig = configureOptionPane(parentComponent,
                    message, title, optionType, messageType, icon, options,
                    initialValue, showAskAgainSelection, showAgainMsgType);

            final VisusJDialog dialog = optionPaneConfig.getDialog();

            // Blocks until a value is chosen. The return value must be read before cleanUp
            // destroys the pane.
            showDialog(dialog, centerOnParent);

            int returnValue = calculateReturnValue(options,
                    showAskAgainSelection, hashString, optionPaneConfig
                    .getPane(), optionPaneConfig.getDontAskCheckBox());

            cleanUp(optionPaneConfig);

            return returnValue;
        }
    }

    protected static void showDialog(final VisusJDialog dialog, boolean centerOnParent) {
        // The dialog is set always-on-top and raised before the blocking setVisible; the flag is
        // not reset here.
        dialog.setAlwaysOnTop(true);
        dialog.toFront();
        dialog.requestFocus();
        dialog.setVisible(true, centerOnParent);
    }


    protected static void cleanUp(OptionPaneConfig optionPaneConfig) {
        // Order matters: listeners are removed and the dialog disposed before the pane is
        // destroyed and both references are cleared.
        removeDialogListeners(optionPaneConfig.getDialog());
        optionPaneConfig.getDialog().dispose();
        optionPaneConfig.setDialog(null);
        optionPaneConfig.getPane().destroy();
        optionPaneConfig.setPane(null);
    }


    protected static OptionPaneConfig configureOptionPane(
            Component parentComponent, Object message, String title,
            int optionType, int messageType, Icon icon, Object[] options,
            Object initialValue, boolean showAskAgainSelection,
            int showAgainMsgType) {
        // A throwaway pane serves only as the enclosing instance the inner class needs; its
        // constructor still runs init.
        OptionPaneConfig optionPaneConfig = new VisusJOptionPane().new OptionPaneConfig();
        // create visus joption pane
        optionPaneConfig.setPane(new VisusJOptionPane(message, messageType,
                optionType, icon, options, initialValue));
        // create dialog 
        optionPaneConfig.setDialog(createOptionPaneDialog(parentComponent,
                title, messageType, initialValue, optionPaneConfig.getPane()));
        // ask for checkbox
        optionPaneConfig.setDontAskCheckBox(null);
        // The checkbox slot stays null unless a selection is requested; showAskAgainSelection may
        // also return null for an unknown showAgainMsgType.
        if (showAskAgainSelection) {
            optionPaneConfig.setDontAskCheckBox(showAskAgainSelection(
                    messageType, showAgainMsgType, optionPaneConfig.getPane(),
                    optionPaneConfig.getDialog(), optionPaneConfig.getDontAskCheckBox()));
        }
        // With no parent, the dialog is positioned on the monitor under the mouse.
        if (parentComponent == null) {
            ScreenUtilities.moveToMouseMonitorCenter(optionPaneConfig.getDialog());
        }
        return optionPaneConfig;
    }


    /**
     * Carries the pane, dialog and optional checkbox from configureOptionPane through showDialog
     * and calculateReturnValue to cleanUp. It is an inner class, so an outer pane is needed to
     * create it.
     */
    protected class OptionPaneConfig {
        private VisusJOptionPane pane;
        private VisusJDialog dialog;
        private JCheckBox dontAskCheckBox;

		public VisusJOptionPane getPane() {
			return pane;
		}
		
		public void setPane(VisusJOptionPane pane) {
			this.pane = pane;
		}
		
		public VisusJDialog getDialog() {
			return dialog;
		}
		
		public void setDialog(VisusJDialog dialog) {
			this.dialog = dialog;
		}
		
		public JCheckBox getDontAskCheckBox() {
			return dontAskCheckBox;
		}
		
		public void setDontAskCheckBox(JCheckBox dontAskCheckBox) {
			this.dontAskCheckBox = dontAskCheckBox;
		}
    } // class OptionPaneConfig

    
    protected static VisusJDialog createOptionPaneDialog(Component parentComponent,
            String title, int messageType, Object initialValue, VisusJOptionPane pane) {
        // set value if given
        if (initialValue != null) {
            // Setting the initial value before the dialog is built lets selectInitialValue focus
            // the matching option afterwards.
            pane.setInitialValue(initialValue);
        }

        // take over the orientation of the parent or the root frame
        pane.setComponentOrientation(
                (parentComponent == null 
                    ? getRootFrame()
                    : parentComponent).
                    getComponentOrientation());
        // The style comes from the messageType argument and is passed to the private createDialog,
        // which returns the VisusJDialog type directly.
        int style = styleFromMessageType (messageType);
        final VisusJDialog dialog = pane.createDialog (parentComponent, title, style);
        // select initial value if initial value was set
        if (initialValue != null) {
            pane.selectInitialValue();
        }
        return dialog;
    }


    protected static int calculateReturnValue(Object[] options,
            boolean showAskAgainSelection, String hashString,
            VisusJOptionPane pane, JCheckBox dontAskCechkBox) {
      // null (window closed) gives -1. With no custom options the value is an Integer option
      // constant, such as YES_OPTION, and any other value gives -1. With custom options the result
      // is the index of the last equal option, or -1 when none matches.
      Object selectedValue = pane.getValue ();
      int returnValue = -1;
      if (selectedValue == null) {
        returnValue = -1;
      } else if (options == null) {
        if (selectedValue instanceof Integer) {
          returnValue = ((Integer) selectedValue).intValue ();
        }
      } else {
        int maxCounter = options.length;
        for (int counter=0; counter < maxCounter; counter++) {
            if (options[counter].equals (selectedValue))
                returnValue = counter;
        }
      }
      // If the dont ask again option is used save the choice.
      if (returnValue != -1 && returnValue != 2) {
          if (showAskAgainSelection && dontAskCechkBox != null &&
                  dontAskCechkBox.isSelected()) {
              alreadyShown.put (hashString, returnValue);
          }
      }
      return returnValue;
    }


    protected static JCheckBox showAskAgainSelection(int messageType,
            int showAgainMsgType, VisusJOptionPane pane,
            JDialog dialog, JCheckBox dontAskCechkBox) {
        // The checkbox panel is added to the first component of the dialog's content pane, which
        // must be a Container.
        Component[] c = dialog.getContentPane().getComponents();
        String dontAskAgain = null;

        if (showAgainMsgType == TYPE_DONT_ASK_AGAIN) {
            dontAskAgain = languageResource.getResourceString("dontAskAgain");
        } else if (showAgainMsgType == TYPE_DONT_SHOW_AGAIN) {
            dontAskAgain = languageResource.getResourceString("dontShowAgain");
        }
        // With a label, a checkbox panel is built using the pane's background so it blends with
        // the option pane.
        if (dontAskAgain != null) {
            dontAskCechkBox = new JCheckBox(dontAskAgain);
            JPanel additionalPanel = new JPanel(new CezanneFlowLayout(1));
            // us this background color to get simmilar OptionPane look
            additionalPanel.setBackground(pane.getBackground());
            additionalPanel.add(dontAskCechkBox);
            // adapt font size to the dialog content
            int fsm = SwingTool.getContainerFirstComponentFontSize(dialog);
            // fsm is the dialog's first-component font size minus the panel's; a negative
            // difference shrinks the panel's font by that amount. Example: 12 and 14 give -2.
            // Integer.MIN_VALUE from the first lookup skips the adjustment.
            if (fsm > Integer.MIN_VALUE) {
                fsm -= SwingTool.getContainerFirstComponentFontSize(
                        additionalPanel);
                if (fsm < 0) {
                    SwingTool.modifyComponentFontSize(
                            additionalPanel, fsm);
                }
            }
            ((Container) c[0]).add(additionalPanel);
            // Except for PLAIN_MESSAGE, the dialog is grown by the checkbox height without
            // repacking. Example: 300x150 with a 23-pixel checkbox becomes 300x173.
            if (messageType != JOptionPane.PLAIN_MESSAGE) {
                Dimension prefSize = dialog.getSize();
                prefSize.height += dontAskCechkBox.getPreferredSize().height;
                dialog.setSize(prefSize);
                dialog.setPreferredSize(prefSize);
            }
        }
        return dontAskCechkBox;
    }

    /**
     *
     * @param message
     * @param title
     * @param optionType
     * @param messageType
     * @return flag that a don`t ask again option was removed
     */
    public boolean resetDontAskAttribute(Object message, String title,
            int optionType, int messageType) {
        // Builds the key exactly as the derived-key showOptionDialog does, so the same arguments
        // reset the same entry.
        String hashString = new String(title + message.toString() +
                optionType + messageType);
        return resetDontAskAttribute(hashString);
    }

    /**
     *
     * @param hashString
     * @return flag that a don`t ask again option was removed
     */
    public boolean resetDontAskAttribute(String hashString) {
        boolean removeSuccess = false;
        // The check and remove run under this pane's lock; true is returned only when an entry
        // existed and was removed.
        synchronized (this) {
            if (alreadyShown.containsKey(hashString)) {
                alreadyShown.remove(hashString);
                removeSuccess = true;
            }
        }
        return removeSuccess;
    }

  /**
   * Checks if the don`t ask again attribute was used.
   *
   * @param hashString
   * @return flag that a don`t ask again option was used
   */
  public static boolean hasDontAskAttribute (String hashString) {
    // The key must be built the same way as in showOptionDialog, or be the custom hash that was
    // passed there.
    return alreadyShown.containsKey(hashString);
  }

    /**
     * Reset all don`t ask again attributes.
     */
    public static void resetAllDontAskAttributes() {
        // Clears the remembered answers of every dialog, for all panes.
        alreadyShown.clear();
    }

    /**
     * Returns a map with all don`t ask hashtables
     */
    public static Map<String, Integer> getAllreadyShownTable() {
        // Returns the live shared table, so changes through the map change which answers are
        // remembered.
        return alreadyShown;
    }

    public boolean isShowButtons() {
      return showButtons;
    }

    public void setShowButtons(boolean showButtons) {
      // Read by createDialog, so it only affects dialogs built after it is set.
      this.showButtons = showButtons;
    }

    public static JButton getButton(final JOptionPane optionPane, String text,
            Icon icon) {
      // A click sets the given pane's value to the button's text. For a VisusJOptionPane, that
      // value change makes the value listener hide the dialog.
      final JButton button = new JButton(text, icon);
      
      ActionListener actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          optionPane.setValue(button.getText());
        }
      };
      
      button.addActionListener(actionListener);
      return button;
    }

    public static int showYesNoCancelDialog (Component parentComponent,
            String message, String title) {
        // YES_NO_CANCEL_OPTION without the checkbox.
        return showConfirmDialog(parentComponent, message, title,
                JOptionPane.YES_NO_CANCEL_OPTION, false);
    }

    public static int showYesNoCancelDialog (Component parentComponent,
            String message, String title, boolean showAskAgain) {
        // With showAskAgain, a ticked Yes or No is remembered; Cancel (2) never is.
        return showConfirmDialog(parentComponent, message, title,
                JOptionPane.YES_NO_CANCEL_OPTION, showAskAgain);
    }

}
