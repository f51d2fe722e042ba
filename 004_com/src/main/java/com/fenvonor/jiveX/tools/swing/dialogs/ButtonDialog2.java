package com.fenvonor.jiveX.tools.swing.dialogs;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Abstract base class for dialogs with a button panel in the south area. Override the methods
 * createCenterPanel() and onButtonPressed() to provide content for the dialog.
 *
 *
 */
public abstract class ButtonDialog2 extends VisusJFrame {

  /**
   * Field values are set in order; the window listener resets result on close, and ButtonAction
   * overwrites it with the pressed button's number.
   */
  private static final long serialVersionUID = 1L;

  private static final String LOGGER_NAME = "jx.client.gui.dialogs";

  public final static int RESULT_OK = 1;
  public final static int RESULT_CANCEL = 0;

  private JPanel centerPanel;
  private JPanel southPanel;
  private JPanel buttonPanel;
  private final Map<String, JButton> buttons = new HashMap<String, JButton>();
  protected final ResourceActionRegistry buttonResources;
  protected Logger logger;
  private ResourceDialogTitle localeListener = null;
  /**
   * Starts as RESULT_CANCEL, so a dialog closed without pressing any button reports cancel.
   */
  protected int result = RESULT_CANCEL;
  protected boolean showSeparator = false;

  /**
   * Action behind each numbered button. Exceptions from onButtonPressed are logged and never reach
   * the Swing event thread.
   */
  private class ButtonAction extends ActionBase {

    private static final long serialVersionUID = 1L;
    private int buttonNumber = -1;

    public ButtonAction(String resourceName, int buttonNumber) {
      super(resourceName);
      this.buttonNumber = buttonNumber;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        // Set before the handler runs, so onButtonPressed can read getResult() and still override
        // the value.
        result = buttonNumber;
        onButtonPressed(buttonNumber);
      } catch (Exception ex) {
        logger.error("Error while calling a event handler! Button Nr. " + buttonNumber, ex);
      }
    }
  }

  public ButtonDialog2() {
    buttonResources = ResourceManager.createRegistry(ResourceKey.BUTTON_DIALOG, false);
    // getLoggerName() runs inside the constructor, before subclass fields are initialized, so an
    // override must not depend on them.
    logger = LoggerFactory.getInstance(getLoggerName());

    this.addWindowListener(new WindowAdapter() {
      @Override
      public final void windowClosing(WindowEvent e) {
        // Closing through the window frame always counts as cancel, replacing any result stored by
        // an earlier button press.
        result = RESULT_CANCEL;
      }
    });
  }

  /**
   * Subclasses call this after construction. With no dialog size the window is packed to its
   * preferred size; otherwise it gets a fixed size.
   */
  protected void layoutDialog() {
    final Dimension ds = getDialogSize();
    getContentPane().add(BorderLayout.CENTER, getCenterPanel());
    getContentPane().add(BorderLayout.SOUTH, getSouthPanel());

    if (ds == null) {
      pack();
    } else {
      setSize(ds);
      setPreferredSize(ds);
    }
  }

  /**
   * Binds the ESC-key to the button with the supplied button number.
   *
   * @param buttonNumber number of the button whose action is triggered by ESC
   */
  protected final void bindEscapeKey(int buttonNumber) {
    // The number must belong to a button added with addButton(resources, name, number). For any
    // other number the map lookup is null and this throws a NullPointerException.
    Action action = buttons.get(Integer.toString(buttonNumber)).getAction();
    // The binding is registered on the content pane for focused descendants, so ESC works wherever
    // focus is inside the dialog.
    KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    ((JComponent) getContentPane()).registerKeyboardAction(action, keystroke,
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  private JPanel getCenterPanel() {
    if (centerPanel == null) {
      centerPanel = createCenterPanel();
    }
    return centerPanel;
  }

  private JPanel getSouthPanel() {
    if (southPanel == null) {
      CezanneBorderLayout border = new CezanneBorderLayout();

      southPanel = new JPanel(border);

      JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
      CezanneFlowLayout butLayoutMgr = new CezanneFlowLayout(4, 5, 5);
      buttonPanel = new JPanel(butLayoutMgr);

      // showSeparator is read only once, when the south panel is first built, so set it before
      // layoutDialog.
      if (showSeparator) {
        southPanel.add(sep, BorderLayout.NORTH);
      }

      // Runs after buttonPanel exists. addButton calls made outside this callback, before layout,
      // would hit a null buttonPanel.
      createButtons();

      southPanel.add(buttonPanel, BorderLayout.CENTER);
    }
    return southPanel;
  }

  protected Dimension getDialogSize() {
    return null;
  }

  protected String getLoggerName() {
    return LOGGER_NAME;
  }

  protected abstract JPanel createCenterPanel();

  protected abstract void createButtons();

  /**
   * Adds a button in the button panel and an associated action using the button's resource key.
   *
   * @param resources registry that creates the button and holds its action
   * @param resourceName resource key of the button
   * @param buttonNumber number passed to onButtonPressed and stored as result when the button is pressed
   * @return the created JButton
   */
  protected JButton addButton(ResourceActionRegistry resources, String resourceName,
      int buttonNumber) {

    ButtonAction action = new ButtonAction(resourceName, buttonNumber);
    resources.register(action);

    JButton button = resources.createPlainButton(resourceName);
    // Keyed by the decimal string of the number. Reusing a number replaces the map entry, but the
    // earlier button stays in the panel.
    buttons.put(Integer.toString(buttonNumber), button);

    // Each button is inserted first, so adding OK and then Cancel displays Cancel, OK.
    buttonPanel.add(button, 0); // LIFO

    return button;
  }

  /**
   * Adds a button with no action but the key in the button panel.
   *
   * @param resources registry that creates the button
   * @param resourceName resource key of the button
   * @return the created JButton
   */
  protected JButton addButton(ResourceActionRegistry resources, String resourceName) {

    JButton button = resources.createPlainButton(resourceName);
    buttonPanel.add(button, 0); // LIFO
    // Keyed by resource name, so getButton and removeButton cannot reach it by number. A name such
    // as "1" would share a key with button number 1.
    buttons.put(resourceName, button);

    return button;
  }

  protected abstract void onButtonPressed(final int buttonNumber);

  protected final JButton getButton(final int buttonNumber) {
    return buttons.get(Integer.toString(buttonNumber));
  }

  /**
   * Throws for a number that was never added or was already removed.
   */
  protected final void removeButton(final int buttonNumber) {
    JButton button = this.getButton(buttonNumber);
    if (button == null) {
      throw new IllegalArgumentException("Unknown button number=" + buttonNumber);
    }
    buttons.remove(Integer.toString(buttonNumber));
    buttonPanel.remove(button);
    buttonPanel.revalidate();
    buttonPanel.repaint();
  }

  /**
   * Any listener from an earlier call is removed first, so at most one title listener is
   * registered.
   */
  protected final void bindLocale(final ResourceActionRegistry resources, final String title) {
    if (this.localeListener != null) {
      LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(localeListener);
    }
    localeListener = ResourceDialogTitle.forFrame(this, resources.getResourceManager(), title);
    LocaleSelector.getLocaleSelector().addLocaleSelectorListener(localeListener);
  }

  /**
   * Returns the result of the dialog.
   *
   * @return result
   */
  public int getResult() {
    return result;
  }

  @Override
  public void dispose() {
    // Also unregisters the locale listener, so the selector no longer calls back into a disposed
    // frame.
    buttons.clear();
    if (this.localeListener != null) {
      LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(localeListener);
    }
    super.dispose();
  }

}
