package com.fenvonor.tools.swing;

import com.fenvonor.jiveX.tools.swing.JComponentUtil;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.awt.event.MousePositionHandler;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.swing.localeselect.util.SupportedLocaleSetter;
import com.fenvonor.tools.swing.util.ShownAdapter;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.HeadlessException;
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

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Extends JOptionPane to provide some important functionality when used
 * with multiple screen structures..<br>
 * For WindowDecorations (Linux) the usual behavior of the JDialog to get a 
 * new WindowDecoration (separately displayed window) on re-showing also
 * applies for the dialogs created by VusisJOptionPane with the result that on
 * every re-showing a new window is created showing the dialog and the old one
 * is removed. The newly created dialogs are not always shown in the center of
 * the screen or the parent. Additionally the dialogs are not always shown at
 * top position. This is managed by the VisusJDialog which is used as the window
 * to display the dialog. Furthermore the original window decoration for the 
 * dialog is removed.<br>
 * Extensions were made to center the dialog at the parent component instead
 * of screen (requires centerOnParent=true and parentComponent != null) in
 * {@link #showOptionDialog(Component, Object, String, int, int, Icon, Object[], Object, boolean, int, String, boolean) showOptionDialog()}
 * and to support additional ResourceBundle strings for showing "don't ask..."
 * additions in {@link #showOptionDialog(Component, Object, String, int, int, Icon, Object[], Object, boolean, int, boolean) showOptionDialog()}.<br>
 * Final step was to remove the Listeners which ropagate the dialog update on
 * window show / re-show / resizing. The original dialog is removed from screen
 * by calling the dispose() function on it. However, this results in a delayed
 * Thread calling the ListenerList removing the listeners. Since a 2nd window
 * may already exist at this point this may cause unwanted resizing of the upper
 * window and position shifts to the very bottom, where the undecorated window
 * is swapped with the decorated window. The delay is a couple of ms and a clean
 * solution would delay the re-showing. This solution is to remove the listeners
 * wrom the old window before the final show is executed on the newly created
 * dialog. This may leave a small chance to have listeners really removed inside
 * the same thread which executes the re-show and produce a somewhat quick
 * removal / adding of the listeners in some cases.
 * Additionally a 'Yes / No / Cancel' Dialog is included (plus the 'don't ask'
 * parameter).
 */
public class VisusJOptionPane extends JOptionPane
{
// ===========================================================================
// CONSTANTS
  public static final int TYPE_DONT_ASK_AGAIN = 1001;
  /**
   * These are arbitrary distinct values. Only these two make showOptionDialog add a checkbox.
   */
  public static final int TYPE_DONT_SHOW_AGAIN = 1002;

// ===========================================================================
// VARIABLES
  private static Hashtable<String, Integer> alreadyShown =
      new Hashtable<String, Integer>();
  private static ResourceInterface languageResource;
  private static String languageResourceLocation =
      "com.fenvonor.tools.swing.resources.VisusSwing";

  /**
   * This is true by default, so createDialog centers every new dialog.
   */
  private boolean centerOnFirstShow = true;
  private boolean centerOnParent;
  
  protected boolean showButtons;
  
  private ShownAdapter shownAdapter = new ShownAdapter(null, true)
  {
    private Window ownerWindow = null;
    private Window myWindow = null;
    
    private WindowListener windowListener = new WindowAdapter()
    {
      @Override
      public void windowActivated(WindowEvent e)
      {
        // Whenever the owner window is activated, the dialog is raised again so it stays above it.
        toFront(myWindow);
      }
    };
    
    /**
     * Handles calling toFront() on the window
     * @param window window to be brought to front
     */
    void toFront(Window window)
    {
      if (window!= null)
      {
        window.toFront();
        ScreenProperties.toFront(window);
      }        
    }
    
    /**
     * Handles setting a new owner window
     * @param newOwnerWindow new owner window, or null to detach from the
     *        current owner
     */
    void setOwnerWindow(Window newOwnerWindow)
    {
      // Setting the same owner twice would add windowListener twice, so it returns early.
      if (newOwnerWindow == ownerWindow)
      {
        return;
      }
      if (ownerWindow != null)
      {
        ownerWindow.removeWindowListener(windowListener);
      }
      ownerWindow = newOwnerWindow;
      if (ownerWindow != null)
      {
        ownerWindow.addWindowListener(windowListener);
      }
    }
    
    /**
     * @see com.fenvonor.tools.swing.util.ShownAdapter#showingChanged(boolean, javax.swing.JComponent)
     */
    @Override
    public void showingChanged(boolean showing, JComponent component)
    {
      // @TODO - ATTENTION: The toFront() solution probably has some problems
      //         if separate windows of the dialog (multiple screens) are
      //         used due to multiscreen updates
      if (showing)
      {
        // On show, the dialog window is raised and the adapter starts listening on its owner. On
        // hide, it detaches from the owner so the owner no longer raises a hidden dialog.
        myWindow = SwingUtilities.getWindowAncestor(component);
        if (myWindow != null)
        {
          toFront(myWindow);
          setOwnerWindow(myWindow.getOwner());
        }
      }
      else // hidden
      {
        setOwnerWindow(null);
      }
    }
  };  
  
  private PropertyChangeListener propertyChangeListener = null; 

// ===========================================================================
// CONSTRUCTORS
  /**
   * <p>
   * Constructor for class VisusJOptionPane.<br/>
   * </p>
   */
  public VisusJOptionPane()
  {
    super();
    init();
  }

  /**
   * <p>
   * Constructor for class VisusJOptionPane.<br/>
   * </p>
   */
  public VisusJOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options,
      Object initialValue)
  {
    super(message, messageType, optionType, icon, options, initialValue);
    init();
  }

  /**
   * <p>
   * Constructor for class VisusJOptionPane.<br/>
   * </p>
   */
  public VisusJOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options)
  {
    super(message, messageType, optionType, icon, options);
    init();
  }

  /**
   * <p>
   * Constructor for class VisusJOptionPane.<br/>
   * </p>
   */
  public VisusJOptionPane(Object message, int messageType, int optionType, Icon icon)
  {
    super(message, messageType, optionType, icon);
    init();
  }

  /**
   * <p>
   * Constructor for class VisusJOptionPane.<br/>
   * </p>
   */
  public VisusJOptionPane(Object message, int messageType, int optionType)
  {
    super(message, messageType, optionType);
    init();
  }

  /**
   * <p>
   * Constructor for class VisusJOptionPane.<br/>
   * </p>
   */
  public VisusJOptionPane(Object message, int messageType)
  {
    super(message, messageType);
    init();
  }

  /**
   * <p>
   * Constructor for class VisusJOptionPane.<br/>
   * </p>
   */
  public VisusJOptionPane(Object message)
  {
    super(message);
    init();
  }

// ===========================================================================
// METHODS
  /**
   * Component initialization
   */
  private void init()
  {
    shownAdapter.setComponent(this);
    
    LocaleSelector localeSelector = LocaleSelector.getLocaleSelector();
    // English is always supported. Further locales come from whatever bundles exist under
    // languageResourceLocation.
    localeSelector.addSupportedLocale(Locale.ENGLISH);

    // @TODO - Improve the resource location handling!
    //         Hard-coded location may not allow re-usage.
    Locale[] locales =
      SupportedLocaleSetter.getMatchingLocales(null, languageResourceLocation);
    for (int n = 0; n < locales.length; n++)
    {
      localeSelector.addSupportedLocale(locales[n]);
    }
    // languageResource is static, so every new pane replaces it. showOptionDialog reads it only
    // after constructing a pane, so it is set there.
    languageResource = new ResourceBundleResourceImpl(
      languageResourceLocation, localeSelector);
    // Buttons are shown by default. setShowButtons(false) must be called before createDialog to
    // take effect.
    showButtons=true;
  }
  
  /**
   * Destroys all listeners etc. 
   */
  public void destroy()
  {
    // This undoes what init and createDialog attached. After it the pane no longer hides dialogs
    // on value changes.
    if (propertyChangeListener != null)
    {
      removePropertyChangeListener(propertyChangeListener);
    }
    shownAdapter.setComponent(null);
    propertyChangeListener = null;
  }
  
  /**
   * Removes all attached window / component listeners explicitly from a dialog.
   * Prevents the listeners from being delayed removed from a 2nd component
   * showing shortly after the main dialog gets removed (prevents window
   * flickering and strange position shifts) 
   * @param d component whose listeners are removed
   */
  private static void removeDialogListeners(JDialog d)
  {
    // The listeners are read into arrays first, so removing them does not disturb the iteration.
    WindowListener[] wl = d.getListeners(WindowListener.class);
    for (int i = 0; i < wl.length; i++)
    {
      d.removeWindowListener(wl[i]);
    }
    ComponentListener[] cl = d.getListeners(ComponentListener.class);
    for (int i = 0; i < cl.length; i++)
    {
      d.removeComponentListener(cl[i]);
    }
  }
  
  /**
   * Gets the style for the window decoration according to the MessageType
   * @param messageType the message type
   * @return the style for the window decoration
   */
  private static int styleFromMessageType(int messageType)
  {
    switch (messageType)
    {
      case ERROR_MESSAGE:       return JRootPane.ERROR_DIALOG;
      case QUESTION_MESSAGE:    return JRootPane.QUESTION_DIALOG;
      case WARNING_MESSAGE:     return JRootPane.WARNING_DIALOG;
      case INFORMATION_MESSAGE: return JRootPane.INFORMATION_DIALOG;
      case PLAIN_MESSAGE:
      // Unknown message types fall back to the plain dialog style.
      default:                  return JRootPane.PLAIN_DIALOG;
    }
  }
  
  /**
   * @see javax.swing.JOptionPane#createDialog(java.awt.Component, java.lang.String)
   */
  @Override
  public JDialog createDialog(Component parentComponent, String title)
  {
    // The decoration style follows the pane's current message type.
    int style = styleFromMessageType(getMessageType());
    return createDialog(parentComponent, title, style);
  }  

  private JDialog createDialog(Component parentComponent, String title,
      int style) throws HeadlessException
  {
    // @TODO - THE CODE FOR CREATING THE JDIALOG SHOULD BE COPIED FROM THE
    //         JOptionPane CLASS, INCLUDING ALL THE PRIVATE METHODS. IT IS NOT
    //         DIFFICULT TO DO AND LESS PROBLEMATIC FOR NEW JAVA VERSIONS.
    // THE IDEA IS TO CREATE A NEW DIALOG (VISUSJDIALOG) ONLY AFTER THE PREVIOUS
    // DIALOG IS COMPLETELY CONSTRUCTED. THEREFORE SOME DIALOG CREATION
    // CODE IS HAVING TO BE DONE BEFORE AT THE VISUSJOPTIONPANE SUPER CLASS,
    // AND THE REST IN THE VISUSJDIALOG

    JDialog jdialog = super.createDialog(parentComponent, title);
    
    // Get the owner window of the new dialog (can be parent or grand-parent)
    Window window = jdialog.getOwner();
    
    // Transfer Container properties to the new VisusJDialog
    VisusJDialog visusDialog = new VisusJDialog(
      window, jdialog.getTitle(), jdialog.getModalityType());
    // The root pane and content pane built by super.createDialog, which hold this option pane,
    // move to the new VisusJDialog. They must move before jdialog is disposed below, or the new
    // window would have nothing to show.
    visusDialog.setRootPane(jdialog.getRootPane());
    visusDialog.setContentPane(jdialog.getContentPane());
    // @TODO - No idea if transferring to other container types requires
    //         more work or not (like removing the previous first, before
    //         adding them to a new one?)
    
    GuiTestID.setWindowID(visusDialog, "CommonVisusJOptionPane");
    
    if (JDialog.isDefaultLookAndFeelDecorated())
    {
      boolean supportsWindowDecorations =
          UIManager.getLookAndFeel().getSupportsWindowDecorations();
      if (supportsWindowDecorations)
      {
        visusDialog.setUndecorated(true);
        // getRootPane() here is the root pane just moved to visusDialog, so the decoration style
        // applies to the new, undecorated dialog.
        getRootPane().setWindowDecorationStyle(style);
      }
    }

    // Transfer the listeners from the original dialog to the new one
    WindowListener[] wl = jdialog.getListeners(WindowListener.class);
    // The window and component listeners that super.createDialog put on its dialog move to
    // visusDialog, so the same close and show handling runs on the window that is actually
    // displayed. They are also removed from the old dialog so its delayed dispose cannot reach
    // them. The loops walk snapshot arrays, which is why removing inside them is allowed.
    for (int i = 0; i < wl.length; i++)
    {
      visusDialog.addWindowListener(wl[i]);
      jdialog.removeWindowListener(wl[i]);
    }
    ComponentListener[] cl = jdialog.getListeners(ComponentListener.class);
    for (int i = 0; i < cl.length; i++)
    {
      visusDialog.addComponentListener(cl[i]);
      jdialog.removeComponentListener(cl[i]);
    }
    // Dispose the old dialog only after its root pane, content pane and listeners have all moved.
    jdialog.dispose();
    jdialog = null;

    // A new listener is created on each createDialog call and replaces the previous one.
    if(propertyChangeListener!=null)
    {
      removePropertyChangeListener(propertyChangeListener);
      propertyChangeListener = null;
    }
    if(propertyChangeListener==null)
    {
      propertyChangeListener = new PropertyChangeListener() 
      {
        @Override
        public void propertyChange(PropertyChangeEvent event) 
        {
          // This hides the dialog once a real choice is set. Null and UNINITIALIZED_VALUE are the
          // values the pane is reset to, so they must not close it. Hiding ends the blocking
          // show() in the showXYZDialog methods.
          if (visusDialog.isVisible()
             && (event.getSource() == VisusJOptionPane.this)
             && (event.getPropertyName().equals(VALUE_PROPERTY))
             && (event.getNewValue() != null)
             && (event.getNewValue() != JOptionPane.UNINITIALIZED_VALUE)) 
          {
            visusDialog.setVisible(false);
          }
        }
      };
    }
    addPropertyChangeListener(propertyChangeListener);

    // See if the user wants the buttons shown as dictated by the
    // options-buttons-flag. If not set, then none of the buttons is shown.
    int buttonHeight = 0;
    // With buttons hidden, each option's component is looked up first by its toString text, then
    // by its button text for AbstractButton options. Only JButtons are removed. buttonHeight keeps
    // the height of the last one found. With null options nothing is looked up.
    if (!showButtons)
    {
      Object[] options = getOptions();
      if (options != null)
      {
        for (int i = 0; i < options.length; i++)
        {
          JComponent comp = JComponentUtil.searchJComponent(this,
              options[i].toString());
          if (comp == null && options[i] instanceof AbstractButton)
          {
            comp = JComponentUtil.searchJComponent(this,
                ((AbstractButton)options[i]).getText());
          }
          if (comp instanceof JButton)
          {
            ((JButton)comp).setVisible(false);
            remove(comp);
            buttonHeight = comp.getPreferredSize().height;
          }
        }
      }
    } 
    
    // Downscale the dialog if it is shown on a monitor of the smallest size
    boolean downscale = false;
    // The monitor under the mouse pointer, not the parent's monitor, decides downscaling. A null
    // monitor means no downscaling.
    Monitor monitor = ScreenProperties.getMonitorAtScreenPosition(
      MousePositionHandler.getMousePosition());
    if (monitor != null && 
        monitor.isSameSizeAs(ScreenProperties.getSmallestMonitor()))
    {
      // Downscaling happens only when the difference between the two modifiers is negative and
      // component font sizes are modified. That difference is then passed on to shrink fonts and
      // icons.
      int fsm = FontUtil.getUIFontSizeModifier(102031) -
          FontUtil.getUIFontSizeModifier(102030);
      if (fsm < 0 && SwingTool.getComponentFontSizeModified())
      {
        int msgType = getMessageType();
        // The four standard types get their unscaled icon before fonts and icons are shrunk, which
        // replaces a caller's icon. PLAIN_MESSAGE and other types keep theirs.
        if (msgType == ERROR_MESSAGE)
        {
          setIcon(UIManager.getIcon("OptionPane.errorIcon.unscaled"));
        }
        else if (msgType == INFORMATION_MESSAGE)
        {
          setIcon(UIManager.getIcon("OptionPane.informationIcon.unscaled"));
        }
        else if (msgType == QUESTION_MESSAGE)
        {
          setIcon(UIManager.getIcon("OptionPane.questionIcon.unscaled"));
        }
        else if (msgType == WARNING_MESSAGE)
        {
          setIcon(UIManager.getIcon("OptionPane.warningIcon.unscaled"));
        }
        SwingTool.modifyComponentFontAndIconSize(
          visusDialog, fsm, 1, false, false);
        downscale = true;
      }
    }

    visusDialog.doLayout();
    visusDialog.pack();

    double sizeDiv = FontUtil.getRelativeUIFontSizeChange(102031);
    Dimension size = visusDialog.getSize();
    // The removed button's height is taken off the packed size. When downscaling, both sides are
    // then divided by sizeDiv and truncated. For example, a pack of 400x200 with a 30 px button
    // and sizeDiv 1.25 gives (200-30)/1.25 = 136 high and 400/1.25 = 320 wide.
    size.height -= buttonHeight;
    if (downscale)
    {
      size.height = (int)(size.height / sizeDiv);
      size.width  = (int)(size.width / sizeDiv);
    }
    visusDialog.setSize(size);    
    // The same correction is applied to the preferred size and set again, so this second setSize
    // decides the final size.
    Dimension prefSize = visusDialog.getPreferredSize();
    prefSize.height -= buttonHeight;
    if (downscale)
    {
      prefSize.height = (int)(prefSize.height / sizeDiv);
      prefSize.width  = (int)(prefSize.width / sizeDiv);
    }
    visusDialog.setSize(prefSize);    
    visusDialog.setResizable(false);
    visusDialog.repaint();

    // With centerOnParent, the dialog is centered on the parent, which needs a non-null parent.
    // Otherwise it is centered for the multi-monitor screen layout.
    if (centerOnFirstShow)
    {
      if (centerOnParent && parentComponent != null)
      {
        ScreenUtilities.centerOnMonitorOfComponent(
          visusDialog, parentComponent);
      }
      else
      {
        ScreenUtilities.moveToMouseMonitorCenter(visusDialog);
      }
    }
    
    return visusDialog;
  }
  
  public static String showInputDialog(Object message)
      throws HeadlessException
  {
    return showInputDialog((Component)null, message);
  }
  

  public static String showInputDialog(Component parentComponent,
              Object message)
      throws HeadlessException
  {
    return showInputDialog(parentComponent, message, "Input",
          QUESTION_MESSAGE);
  }

  public static String showInputDialog(Component parentComponent,
      Object message, String title, int messageType)
      throws HeadlessException
  {
    return (String)showInputDialog(parentComponent,
                                   message, title,
                                   messageType, null,
                                   null, null);
  }

  public static Object showInputDialog(Component parentComponent,
                           Object message, String title,
                           int messageType, Icon icon,
                           Object[] selectionValues, Object initialSelectionValue)
    throws HeadlessException
  {
    VisusJOptionPane pane = new VisusJOptionPane(message, messageType,
                                         OK_CANCEL_OPTION, icon,
                                         null, null);
    pane.setWantsInput(true);
    pane.setSelectionValues(selectionValues);
    pane.setInitialSelectionValue(initialSelectionValue);
    pane.adjustPreferredSize();
    // The dialog must exist before selectInitialValue, so the selection has a component in the
    // window.
    JDialog dialog = pane.createDialog(parentComponent, title);
    pane.selectInitialValue();
    dialog.show();
    
    // @ATTENTION: All Dialogs are disposed directly after closing.
    //             This may cause the problem that new window decoration can
    //             appear on wrong screen and / or on wrong position.
    //             If this problem occurs in the future some waiting mechanism
    //             has to be inserted, to prevent new dialog showing up
    //             too early. On the other hand callbacks might be delayed
    //             if a thread is used for delaying, which might need to be
    //             tested before application, or introduce a new listener
    //             to the returning value field.

    removeDialogListeners(dialog);
    dialog.dispose();

    Object value = pane.getInputValue();
    pane.destroy();
    pane = null;

    // UNINITIALIZED_VALUE means no input was committed, for example on cancel or close, and it is
    // returned as null.
    if(value ==  UNINITIALIZED_VALUE)
      return null;
    return value;
  }

  public static void showMessageDialog(Component parentComponent,
              Object message, boolean showAskAgainSelection)
    throws HeadlessException
  {
    showMessageDialog(parentComponent, message, showAskAgainSelection,
                      TYPE_DONT_ASK_AGAIN);
  }

  public static void showMessageDialog(Component parentComponent,
              Object message, boolean showAskAgainSelection, int showAgainMsgType)
    throws HeadlessException
  {
    showMessageDialog(parentComponent, message, "Message",
                      INFORMATION_MESSAGE, showAskAgainSelection, showAgainMsgType);
  }

  public static void showMessageDialog(Component parentComponent,
            Object message, boolean showAskAgainSelection, int showAgainMsgType, String customHash)
    throws HeadlessException
  {
    showMessageDialog(parentComponent, message, "Message",
                    INFORMATION_MESSAGE, showAskAgainSelection, showAgainMsgType, customHash);
  }
  
  public static void showMessageDialog(Component parentComponent,
              Object message, String title, int messageType, boolean showAskAgainSelection)
    throws HeadlessException
  {
    showMessageDialog(parentComponent, message, title, messageType,
                      showAskAgainSelection, TYPE_DONT_ASK_AGAIN);
  }

  public static void showMessageDialog(Component parentComponent,
            Object message, String title, int messageType, boolean showAskAgainSelection, int showAgainMsgType)
    throws HeadlessException
  {
    showMessageDialog(parentComponent, message, title, messageType,
                      (Icon)null, showAskAgainSelection, showAgainMsgType);
  }
  
  public static void showMessageDialog(Component parentComponent,
        Object message, String title, int messageType, boolean showAskAgainSelection, int showAgainMsgType,
        String customHash)
    throws HeadlessException
    {
          showMessageDialog(parentComponent, message, title, messageType, (Icon)null,
                            showAskAgainSelection, showAgainMsgType, customHash);
    }
  
  public static void showMessageDialog(Component parentComponent,
            Object message, String title, int messageType,
            Icon icon, boolean showAskAgainSelection, int showAgainMsgType)
    throws HeadlessException
  {
    showOptionDialog(parentComponent, message, title,
        DEFAULT_OPTION, messageType, icon, null, null, showAskAgainSelection,
        showAgainMsgType, false);
  }
  
  public static void showMessageDialog(Component parentComponent,
        Object message, String title, int messageType,
        Icon icon, boolean showAskAgainSelection, int showAgainMsgType, String customHash)
    throws HeadlessException
  {
    showOptionDialog(parentComponent, message, title,
    DEFAULT_OPTION, messageType, icon, null, null, showAskAgainSelection,
    showAgainMsgType, customHash, false);
  }
  
  public static int showConfirmDialog(Component parentComponent,
        Object message, boolean showAskAgainSelection, int showAgainMsgType)
    throws HeadlessException
    {
      return showConfirmDialog(parentComponent, message, "Select an Option",
                               YES_NO_CANCEL_OPTION,
                               showAskAgainSelection, showAgainMsgType);
    }
  
  public static int showConfirmDialog(Component parentComponent,
      Object message, boolean showAskAgainSelection, String customHash)
  throws HeadlessException
  {
    return showConfirmDialog(parentComponent, message, showAskAgainSelection,
                             TYPE_DONT_ASK_AGAIN, customHash);
  }
  
  public static int showConfirmDialog(Component parentComponent,
      Object message, boolean showAskAgainSelection, int showAgainMsgType, String customHash)
  throws HeadlessException
  {
    return showConfirmDialog(parentComponent, message, "Select an Option",
                             YES_NO_CANCEL_OPTION,
                             showAskAgainSelection, showAgainMsgType, customHash);
  }
  
  public static int showConfirmDialog(Component parentComponent,
        Object message, String title, int optionType, boolean showAskAgainSelection)
    throws HeadlessException
  {
    return showConfirmDialog(parentComponent, message, title,
              optionType, showAskAgainSelection, TYPE_DONT_ASK_AGAIN);
  }

  public static int showConfirmDialog(Component parentComponent,
        Object message, String title, int optionType, boolean showAskAgainSelection, int showAgainMsgType)
    throws HeadlessException
  {
    return showConfirmDialog(parentComponent, message, title, optionType,
                QUESTION_MESSAGE, showAskAgainSelection, showAgainMsgType);
  }
  
  public static int showConfirmDialog(Component parentComponent,
        Object message, String title, int optionType, boolean showAskAgainSelection, String customHash)
    throws HeadlessException
  {
    return showConfirmDialog(parentComponent, message, title, optionType,
          showAskAgainSelection, TYPE_DONT_ASK_AGAIN, customHash);
  }

  public static int showConfirmDialog(Component parentComponent,
        Object message, String title, int optionType,
        boolean showAskAgainSelection, int showAgainMsgType, String customHash)
    throws HeadlessException
  {
    return showConfirmDialog(parentComponent, message, title, optionType,
            QUESTION_MESSAGE, showAskAgainSelection, showAgainMsgType, customHash);
  }
  
  public static int showConfirmDialog(Component parentComponent,
        Object message, String title, int optionType, int messageType, 
        boolean showAskAgainSelection)
    throws HeadlessException
  {
    return showConfirmDialog(parentComponent, message, title, optionType,
                   messageType,  showAskAgainSelection, TYPE_DONT_ASK_AGAIN);
  }

  public static int showConfirmDialog(Component parentComponent,
        Object message, String title, int optionType,
        int messageType, boolean showAskAgainSelection, int showAgainMsgType)
    throws HeadlessException
  {
    return showConfirmDialog(parentComponent, message, title, optionType,
          messageType, null,  showAskAgainSelection, showAgainMsgType);
  }
  
  public static int showConfirmDialog(Component parentComponent,
        Object message, String title, int optionType,
        int messageType, boolean showAskAgainSelection, int showAgainMsgType, String customHash)
    throws HeadlessException
    {
      return showConfirmDialog(parentComponent, message, title, optionType,
            messageType, null,  showAskAgainSelection, showAgainMsgType, customHash);
    }

  public static int showConfirmDialog(Component parentComponent,
              Object message, String title, int optionType,
              int messageType, Icon icon,
              boolean showAskAgainSelection, int showAgainMsgType)
    throws HeadlessException
  {
    return showOptionDialog(parentComponent, message, title, optionType,
                        messageType, icon, null, null, showAskAgainSelection,
                        showAgainMsgType, false);
  }
  
  public static int showConfirmDialog(Component parentComponent,
        Object message, String title, int optionType,
        int messageType, Icon icon,
        boolean showAskAgainSelection, int showAgainMsgType, String customHash)
    throws HeadlessException
  {
    return showOptionDialog(parentComponent, message, title, optionType,
	  messageType, icon, null, null, showAskAgainSelection,
	  showAgainMsgType, customHash, false);
  }
  
  public static void showMessageDialog(Component parentComponent,
                       Object message)
    throws HeadlessException
  {
    showMessageDialog(parentComponent, message, "Message",
                      INFORMATION_MESSAGE);
  }

  public static void showMessageDialog(Component parentComponent,
            Object message, String title, int messageType)
    throws HeadlessException
  {
    showMessageDialog(parentComponent, message, title, messageType, null);
  }


  public static void showMessageDialog(Component parentComponent,
            Object message, String title, int messageType, Icon icon)
    throws HeadlessException
  {
    showOptionDialog(parentComponent, message, title,
        DEFAULT_OPTION, messageType, icon, null, null);
  }
  

  public static int showConfirmDialog(Component parentComponent,
                      Object message)
    throws HeadlessException
  {
    return showConfirmDialog(parentComponent, message, "Select an Option",
                             YES_NO_CANCEL_OPTION);
  }


  public static int showConfirmDialog(Component parentComponent,
                      Object message, String title, int optionType)
    throws HeadlessException
  {
    return showConfirmDialog(parentComponent, message, title,
                optionType, QUESTION_MESSAGE);
  }

  public static int showConfirmDialog(Component parentComponent,
              Object message, String title, int optionType,
              int messageType)
    throws HeadlessException
  {
    return showConfirmDialog(parentComponent, message, title, optionType,
          messageType, null);
  }

  public static int showConfirmDialog(Component parentComponent,
              Object message, String title, int optionType, int messageType, 
              Icon icon)
    throws HeadlessException
  {
    return showOptionDialog(parentComponent, message, title, optionType,
                        messageType, icon, null, null);
  }

  public static int showOptionDialog(Component parentComponent,
              Object message, String title, int optionType,
              int messageType, Icon icon, Object[] options,
              Object initialValue)
    throws HeadlessException
  {
    return showOptionDialog(parentComponent, message, title, optionType,
                            messageType, icon, options, initialValue, false);
  }

  /**
   * A two buttons (yes, no) confirmation dialog
   * is shown to the customer.
   * 
   * @param parentComponent NullPointerException if the parentComponent doesn't have a valid top-level Window ancestor.
   * @param message the message to display to the user
   * @param title the title for the dialog
   * @return returns an integer, which determines whether the customer presses Yes, No or X button.
   */
  public static int showYesNoDialog(Component parentComponent,
	  Object message, String title){
    return showYesNoDialog(parentComponent, message, title, false);
  }
    
  /**
   * Shows a yes-no dialog with the given title and message.
   * 
   * @param parentComponent NullPointerException if the parentComponent doesn't have a valid top-level Window ancestor.
   * @param message the message to display to the user
   * @param title the title for the dialog
   * @param showAskAgain user should get the option to not show this dialog for the future
   * @return returns an integer, which determines whether the customer presses Yes, No or X button.
   */
  public static int showYesNoDialog(Component parentComponent,
		  Object message, String title, boolean showAskAgain){
		  // The checkbox, when shown, uses the "don't ask again" text.
		  return showOptionDialog(parentComponent, message, title,
				  JOptionPane.YES_NO_OPTION,
				  JOptionPane.QUESTION_MESSAGE, (Icon)null,
				  null, null, showAskAgain, TYPE_DONT_ASK_AGAIN, false);
  }

  public static int showOptionDialog(Component parentComponent,
                Object message, String title, int optionType,
                int messageType, Icon icon, Object[] options,
                Object initialValue, boolean showAskAgainSelection)
    throws HeadlessException
  {
    return showOptionDialog(parentComponent, message, title, optionType,
        messageType, icon, options, initialValue, showAskAgainSelection,
        TYPE_DONT_ASK_AGAIN);
  }

  public static int showOptionDialog(Component parentComponent,
      Object message, String title, int optionType,
      int messageType, Icon icon, Object[] options,
      Object initialValue, boolean showAskAgainSelection, int showAgainMsgType)
    throws HeadlessException
  {
    return showOptionDialog(parentComponent, message, title, optionType,
        messageType, icon, options, initialValue, showAskAgainSelection,
        showAgainMsgType, false);
  }
  
  public static int showOptionDialog(Component parentComponent,
      Object message, String title, int optionType,
      int messageType, Icon icon, Object[] options,
      Object initialValue, boolean showAskAgainSelection, int showAgainMsgType,
      boolean centerOnParent)
  throws HeadlessException
  {
    // If no customHash is submitted to avoid collisions
    // in allreadyShown: use title + Message as hash!
    String hashString =
        new String(title + message.toString() + optionType + messageType);
    return showOptionDialog(parentComponent, message, title, optionType,
        messageType, icon, options, initialValue, showAskAgainSelection,
        showAgainMsgType, hashString, centerOnParent);
  }
  
  /**
   * Method that shows different option dialogs.
   * It acts as a convenience method for
   * {@link JOptionPane#showConfirmDialog(java.awt.Component, java.lang.Object, java.lang.String, int, int)}.
   * 
   * A short guide for usage:
	 * <ul>
	 * 	<li>For a simple option dialog with an alert text, you can use
	 * 		<ul>
	 *  	<li>{@link JOptionPane#showMessageDialog(java.awt.Component, java.lang.Object, java.lang.String, int)}</li>
	 *  	<li>{@link #showMessageDialog(java.awt.Component, java.lang.Object, java.lang.String, int, boolean)}</li>
	 * 		<li>{@link #showMessageDialog(java.awt.Component, java.lang.Object, java.lang.String, int, boolean, int)}</li>
	 *  	</ul>
	 * 	</li>
	 * 	<li>For a dialog, which offers an alert option, but also 
	 * 	a confirmation button (e.g. "Do you really want to exit?"),
	 * 	you can use
	 *  <ul>
	 * 	<li>{@link JOptionPane#showConfirmDialog(java.awt.Component, java.lang.Object, java.lang.String, int, int)}</li>
	 *  <li>{@link #showYesNoDialog(java.awt.Component, java.lang.Object, java.lang.String)}</li>
	 * 	<li>{@link #showYesNoDialog(java.awt.Component, java.lang.Object, java.lang.String, boolean)}</li>
	 * 	</ul>
	 * 	</li>
	 * 	<li>For a dialog with more than three options, you can use
	 * 		<ul>
	 * 	<li>{@link JOptionPane#showOptionDialog(java.awt.Component, java.lang.Object, java.lang.String, int, int, javax.swing.Icon, java.lang.Object[], java.lang.Object)}</li>
	 * 	<li>{@link #showOptionDialog(java.awt.Component, java.lang.Object, java.lang.String, int, int, javax.swing.Icon, java.lang.Object[], java.lang.Object, boolean)}</li>
	 * 		</ul>
	 * 	</li>
	 * </ul>
   * 
   * @param parentComponent determines the {@code Frame} in which the dialog is displayed;
	 *		 if {@code null}, or if the {@code parentComponent} has no
	 *		 {@code Frame}, a default {@code Frame} is used
   * @param message the <code>Object</code> to display
   * @param title the title string for the dialog
   * @param optionType an int designating the options available on the dialog:
   * 		{@link JOptionPane#YES_NO_OPTION}, 
   * 		{@link JOptionPane#YES_NO_CANCEL_OPTION},
   * 		or {@link JOptionPane#OK_CANCEL_OPTION}
   * @param messageType an int designating the details of the alert, which comes together with the alert text:
   * 		{@link JOptionPane#ERROR_MESSAGE},<br>
	 *         {@link JOptionPane#INFORMATION_MESSAGE},<br>
	 *         {@link JOptionPane#WARNING_MESSAGE},<br>
	 *         {@link JOptionPane#QUESTION_MESSAGE},<br>
	 *         or {@link JOptionPane#PLAIN_MESSAGE}
   * @param icon the icon to display in the dialog 
   * 		(can be null for using the default icon)
   * @param options an array of objects indicating the possible choices
	 *          the user can make; if the objects are components, they
	 *          are rendered properly; non-<code>String</code> objects are
	 *          rendered using their <code>toString</code> methods;
	 *          if this parameter is <code>null</code>,
	 *          the options are determined by the Look and Feel
   * @param initialValue the object that represents the default selection 
   * 		for the dialog (only meaningful if the array specified 
   * 		by the <code>options</code> parameter contains this object); 
	 *          if <code>null</code>, the Look and Feel decides
	 *          what is most appropriate
   * @param showAskAgainSelection user should get the option to not show this dialog for the future
   * @param showAgainMsgType one of the values {@code TYPE_DONT_ASK_AGAIN}, {@code TYPE_DONT_SHOW_AGAIN}
   * 	which determines, which type of string is shown with the check-box
   * @param hashString key under which the user's "don't ask again" choice is stored
   * @param centerOnParent center the dialog on the parent component instead of the screen
   * @return an integer indicating the option selected by the user
   * @throws HeadlessException if {@link java.awt.GraphicsEnvironment#isHeadless} returns
   *          {@code true}
   */
  public static int showOptionDialog(Component parentComponent,
      Object message, String title, int optionType,
      int messageType, Icon icon, Object[] options,
      Object initialValue, boolean showAskAgainSelection, int showAgainMsgType,
      String hashString, boolean centerOnParent)
    throws HeadlessException
  {
    // In ask-again mode a stored answer is returned at once and no dialog is shown. Entries are
    // only stored when showAskAgainSelection is true as well.
    if (showAskAgainSelection && alreadyShown.containsKey(hashString))
    {
      return alreadyShown.get(hashString).intValue();
    }

    VisusJOptionPane pane = new VisusJOptionPane(message, messageType,
        optionType, icon, options, initialValue);
    pane.centerOnParent = centerOnParent;
    pane.adjustPreferredSize();

    if (initialValue != null)
    {
      pane.setInitialValue(initialValue);
    }
    
    // The pane takes its orientation from the parent, or from the root frame when there is no
    // parent.
    pane.setComponentOrientation(((parentComponent == null) ?
        getRootFrame() : parentComponent).getComponentOrientation());
    
    int style = styleFromMessageType(messageType);
    JDialog dialog = pane.createDialog(parentComponent, title, style);
    
    // Selection happens after createDialog has placed the pane in its window.
    if (initialValue != null)
    {
      pane.selectInitialValue();
    }
    
    JCheckBox dontAskCechkBox = null;

    // Customer wants the feature: do not ask again / don't show more
    if (showAskAgainSelection)
    {
      // Get the Content-Pane of the Dialog
      Component[] c = dialog.getContentPane().getComponents();
      
      // Check which kind of text is wanted
      String dontAskAgain = null;
      if (showAgainMsgType == TYPE_DONT_ASK_AGAIN)
      {
        dontAskAgain = languageResource.getResourceString("dontAskAgain");
      }
      else if (showAgainMsgType == TYPE_DONT_SHOW_AGAIN)
      {
        dontAskAgain = languageResource.getResourceString("dontShowAgain");
      }
      
      // A showAgainMsgType other than the two TYPE_ constants, or a missing resource string, adds
      // no checkbox. Nothing can then be stored.
      if (dontAskAgain != null)
      {
        // Create a ExtraPanel
        dontAskCechkBox = new JCheckBox(dontAskAgain);
        dontAskCechkBox.setHorizontalAlignment(SwingConstants.LEFT);
  
        JPanel additionalPanel=new JPanel(new BorderLayout());
        additionalPanel.add(dontAskCechkBox, BorderLayout.CENTER);
        
        // Modify its size of required
        boolean downScale = false;
        // Integer.MIN_VALUE from this call means no font size was found. In that case nothing is
        // compared. The panel's fonts are shrunk only when the dialog's first font is smaller than
        // the panel's.
        int fsm = SwingTool.getContainerFirstComponentFontSize(dialog);
        if (fsm > Integer.MIN_VALUE)
        {
          fsm -= SwingTool.getContainerFirstComponentFontSize(additionalPanel);
          if (fsm < 0)
          {
            SwingTool.modifyComponentFontSize(additionalPanel, fsm);
            downScale = true;
          }
        }
        // -1 is PLAIN_MESSAGE, which has no icon, so no spacer is added. For other types a spacer
        // as wide as the information icon and 1 px high lines the checkbox up with the message
        // text.
        if (messageType != -1)
        {
          // Add an empty label to shift the JCheckBox to where the text is.
          String dummyIconName = "OptionPane.informationIcon";
          Icon wicon = UIManager.getIcon(dummyIconName);
          if (downScale)
          {
            // The downscaled dialog uses unscaled icons, so the spacer width is taken from the
            // unscaled icon when one exists.
            Icon _wicon = UIManager.getIcon(dummyIconName + ".unscaled");
            if (_wicon != null)
              wicon = _wicon;
          }
          if (wicon == null)
          {
            wicon = new ImageIcon();
          }        
          int extraWidth = wicon.getIconWidth();
          JLabel extraSpacer = new JLabel("");
          extraSpacer.setPreferredSize(new Dimension(extraWidth, 1));
          additionalPanel.add(extraSpacer, BorderLayout.WEST);
        }
        
        // Add the additional panel at the bottom of the dialog panel
        ((Container)c[0]).add(additionalPanel);
        
        if (messageType != -1)
        {
          // The dialog is not packed again. Its height grows by half the checkbox's preferred
          // height, for example +12 for a 24 px checkbox.
          Dimension prefSize = dialog.getSize();
          prefSize.height += dontAskCechkBox.getPreferredSize().height / 2;
          dialog.setSize(prefSize);
        }
      }
    }
      
    // Center again without a parent, since the checkbox may have changed the size after
    // createDialog centered it.
    if (parentComponent == null)
    {
      ScreenUtilities.moveToMouseMonitorCenter(dialog);
    }
    // This blocks while the dialog is modal, until the property listener hides it.
    dialog.show();
    
    // @TODO: All Dialogs are disposed directly after closing.
    //        This may cause the problem that new window decoration can
    //        appear on wrong screen and / or on wrong position.
    //        If this problem occurs in the future some waiting mechanism
    //        has to be inserted, to prevent new dialog showing up
    //        too early. On the other hand callbacks might be delayed
    //        if a thread is used for delaying, which might need to be
    //        tested before application, or introduce a new listener
    //        to the returning value field.

    int returnValue = JOptionPane.CLOSED_OPTION;
    
    // The listeners come off before dispose, so a dialog shown right after this one cannot receive
    // them late.
    removeDialogListeners(dialog);
    dialog.dispose();
    
    Object selectedValue = pane.getValue();

    // A null value means the window was closed without a choice.
    if(selectedValue == null)
    {
      returnValue =  JOptionPane.CLOSED_OPTION;
    }
    else if(options == null)
    {
      // Without custom options the pane's value is the Integer of the L&F button, for example
      // YES_OPTION, and it is returned as it is.
      if(selectedValue instanceof Integer)
      {
        returnValue =  ((Integer)selectedValue).intValue();
      }
    }
    else
    {
      // Maps the selected object back to its index in options. The loop does not stop at a match,
      // so with duplicate options the last equal index wins. If nothing matches, the result stays
      // CLOSED_OPTION.
      int maxCounter = options.length;
      for(int counter = 0; counter < maxCounter; counter++)
      {
        if(options[counter].equals(selectedValue))
        {
          returnValue =  counter;
        }
      }
    }

    // User has selected an option other than cancel and wants not to be
    // asked again
    if (returnValue != JOptionPane.CLOSED_OPTION
       && returnValue != JOptionPane.CANCEL_OPTION
       && showAskAgainSelection
       && dontAskCechkBox != null
       && dontAskCechkBox.isSelected())
    {
      alreadyShown.put(hashString, Integer.valueOf(returnValue));
    }
    
    // Detaches the listeners and the shown adapter so the pane does not keep windows referenced.
    pane.destroy();
    pane = null;
    return returnValue;
  }

  /** 
   * Convenience function to reset the stored "don't ask again" choice of a
   * dialog.<br> 
   * Internally creates a String with the arguments and passes it to
   * {@link #resetDontAskAttribute(String) resetDontAskAttribute(String)}.
   * 
   * @param message the same message paramater which is given to one
   * of the {@code showXYZDialog()} functions
   * @param title the same title paramater which is given to one
   * of the {@code showXYZDialog()} functions
   * @param optionType the same optionType paramater which is given to one
   * of the {@code showXYZDialog()} functions
   * @param messageType the same messageType paramater which is given to one
   * of the {@code showXYZDialog()} functions
   * @return if an attribute, that was stored, has been deleted, this function will return
   * true. If the attribute was not saved yet or could not be deleted from the
   * managed list, this function returns false.
   */
  @SuppressWarnings("unused") 
  public boolean resetDontAskAttribute(Object message, String title,
                           int optionType, int messageType)
  {
    String hashString = new String(title + message.toString()
                                   + optionType + messageType);    
    // This returns false when no answer was stored for the key.
    return resetDontAskAttribute(hashString);
  }

  /**
   * Resets the stored "don't ask again" choice of a dialog. All items are
   * managed in a static list.<br>
   * The option that the user should not be asked again, which was given when
   * calling the {@code showXYZDialog()}
   * function will be reset and the attribute is deleted from the stored list,
   * so the user will get asked again.<br>
   * The only difference to @see {@link #resetDontAskAttribute(Object, String, int, int)}
   * is, that it uses the hash string to compare to internally saved hash strings for
   * comparison of the message items.
   * 
   * @param hashString a combination of all message item objects, that
   * separate one type of question to any other type. 
   * These are all parameters which are given to the
   * {@code showXYZ(Message)} function to generate a unique String<br/>
   * That can be queried using {@link VisusJOptionPane#hasDontAskAttribute(String) hasDontAskAttribute(String)}
   * @return if an attribute, that was stored, has been deleted, this function will return
   * true. If the attribute was not saved yet or could not be deleted from the
   * managed list, this function returns false.
   */
  public boolean resetDontAskAttribute(String hashString)
  {
    boolean removeSuccess = false;
  
    // The lock keeps the containsKey and remove check together, so true is returned only by the
    // call that removed the entry.
    synchronized (this)
    {
      if (alreadyShown.containsKey(hashString))
      {
        alreadyShown.remove(hashString);
        removeSuccess = true;
      }
    }
  
    return removeSuccess;
  }
      
  /**
   * Checks whether the hash value is stored in the list of all established dialogs.
   * If the hash value is contained, the function will return {@code true}
   * @param hashString a combination of all message item objects, that separate one
   * type of question to any other type. These are all parameters which are given to the
   * {@code showXYZ(Message)} function to generate a unique string. See
   * {@link #showOptionDialog(Component, Object, String, int, int, Icon, Object[], Object, boolean, int, boolean)
   * showOptionDialog(Component, Object, String, int, int, Icon, Object[], Object, boolean, int, boolean)} for details
   * @return true, if the hash value is contained in the list of shown dialogs, else false.
   */
  public static boolean hasDontAskAttribute(String hashString)
  {
    return alreadyShown.containsKey(hashString);
  }

  public static void resetAllDontAskAttributes()
  {
    // All stored answers are dropped, so every dialog asks again.
    alreadyShown.clear();
  }

  private void adjustPreferredSize()
  {
    // Adjust the OptionPanes preferred size.
    // Not really sure why this is necessary.
    Dimension prefSize = getPreferredSize();
    // The preferred size is fixed at a few pixels larger, for example 300x120 becomes 305x122.
    // After that, layout no longer recomputes it.
    prefSize.width += 5;
    prefSize.height += 2;
    setPreferredSize(prefSize);
  }

  public boolean isCenterOnFirstShow()
  {
    return centerOnFirstShow;
  }

  public void setCenterOnFirstShow(boolean centerOnFirstShow)
  {
    this.centerOnFirstShow = centerOnFirstShow;
  }

  /**
   * This returns the live table, so changes to it affect which dialogs are skipped.
   */
  public static Hashtable<String, Integer> getAllreadyShownTable()
  {
    return alreadyShown;
  }

  public boolean isShowButtons()
  {
    return showButtons;
  }

  public void setShowButtons(boolean showButtons)
  {
    this.showButtons = showButtons;
  }

  @SuppressWarnings("unused") 
  public static JButton getButton(final JOptionPane optionPane, String text, Icon icon){
  	final JButton button = new JButton(text, icon);
  	ActionListener actionListener = new ActionListener()
  	{
  		@Override
  		public void actionPerformed(ActionEvent e)
  		{
  			// Setting the value fires VALUE_PROPERTY. In a shown pane dialog that hides the
  			// dialog, and the button text becomes the pane's value.
  			optionPane.setValue(button.getText());
  		}

  	};
  	button.addActionListener(actionListener);
  	return button;
  }
  
	/**
	 * <p>
	 * This function creates a dialog with 
	 * "Yes / No / Cancel"-buttons.
	 * </p>
	 * 
	 * @param parentComponent determines the {@code Frame} in which the dialog is displayed; if {@code null}, or if the {@code parentComponent} has no {@code Frame}, a default {@code Frame} is used
	 * @param message the {@code Object} to display
	 * @param title the title string for the dialog
	 * @return returns an integer, which determines whether the customer presses Yes, No, Cancel or X button.
	 */
	public static int showYesNoCancelDialog(Component parentComponent, String message, String title) {
		// The message type defaults to QUESTION_MESSAGE.
		return showConfirmDialog(parentComponent, message, title, JOptionPane.YES_NO_CANCEL_OPTION, false);
	}
	
	/**
	 * <p>
	 * This function creates a dialog with 
	 * "Yes / No / Cancel"-buttons.
	 * </p>
	 * 
	 * @param parentComponent determines the {@code Frame} in which the dialog is displayed; if {@code null}, or if the {@code parentComponent} has no {@code Frame}, a default {@code Frame} is used
	 * @param message the {@code Object} to display
	 * @param title the title string for the dialog
	 * @param showAskAgain if true, the customer gets the {@code "do not ask again"} option.
	 * @return returns an integer, which determines whether the customer presses Yes, No, Cancel or X button.
	 */
	public static int showYesNoCancelDialog(Component parentComponent, String message, String title, boolean showAskAgain) {
		return showConfirmDialog(parentComponent, message, title, JOptionPane.YES_NO_CANCEL_OPTION, showAskAgain);
	}
}
