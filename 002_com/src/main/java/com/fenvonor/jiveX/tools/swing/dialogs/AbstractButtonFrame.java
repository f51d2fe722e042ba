package com.fenvonor.jiveX.tools.swing.dialogs;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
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
 * A layouted dialog with a button bar. This class has already implemented the
 * following algorithm: <br/>
 * - add a top content panel <br/>
 * - add a button panel with default buttons <br/>
 * - add an action listener to the buttons <br/>
 */
public abstract class AbstractButtonFrame extends VisusJFrame {
	private static final long serialVersionUID = 1L;

	private static final String LOGGER_ID = "jx.client.gui.dialogs";

	/**
	 * The content panel.
	 */
	private JPanel panelContent = null;

	/**
	 * The button bar panel.
	 */
	private JPanel panelButtonBar = null;

	/**
	 * The buttons panel.
	 */
	private JPanel panelButtons = null;

	/**
	 * Unlike the dialog variant, this stores the button number as returnCode before calling
	 * buttonPressed, so the handler sees it and may overwrite it.
	 */
	private class ButtonAction extends VisusAction {

		private static final long serialVersionUID = 1L;

		private int buttonNumber = -1;

		public ButtonAction(String actionCommandKey, int buttonNumber) {
			super(actionCommandKey);
			this.buttonNumber = buttonNumber;

		}

		/**
		 * Exceptions from the handler are logged with the button number and not passed on.
		 * returnCode keeps the number already set.
		 */
		public void actionPerformed(ActionEvent ae) {
			try {
				returnCode = buttonNumber;

				buttonPressed(buttonNumber);
			} catch (Exception ex) {
				logger.error("Error while calling a event handler! Button Nr. "
						+ buttonNumber, ex);
			}
		}
	};

	/**
	 * Constant for the return code (OK button pressed).
	 */
	public static final int OK = 1;

	/**
	 * Constant for the return code (Cancel button pressed).
	 */
	public static final int CANCEL = 0;

	/**
	 * The map with the buttons.
	 */
	private final Map<String, JButton> mapButtons = new HashMap<String, JButton>();

	/**
	 * The resource accessor for button dialog context.
	 */
	protected final ModelViewAccess abstractButtonDialogResources = ResourceManager
			.getModelViewAccess(ModelViewAccessGroups.BUTTON_DIALOG, false);

	/**
	 * Our logger, not static since we do not know the concrete class in this
	 * static context.
	 */
	protected Logger logger = LoggerFactory.getInstance(getLoggerID());

	/**
	 * If this dialog listens for changes in the i18n system.
	 */
	private TitleLocaleSelectorAdapter titleListener = null;

	/**
	 * Last return code.
	 */
	protected int returnCode = CANCEL;

	/**
	 * Adds a separator above the buttons. Disabled by default.
	 */
	protected boolean addSeparator = false;

	/**
	 * Creates the dialog panel.
	 * 
	 */
	public AbstractButtonFrame() {
		// Closing through the window frame always reports CANCEL, whatever the last button set.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(final WindowEvent e) {

				returnCode = CANCEL;
			}
		});
	}

	/**
	 * Creates the dialog panel.
	 * 
	 */
	protected void initializeDialogArea() {
		// The content area is added first here, so createContentArea runs before
		// initializeDefaultButtons, the reverse of the dialog variant. With a null initial size
		// the frame is packed. Otherwise it gets exactly that size and preferred size and is not
		// packed.
		Dimension d = getInitialSize();
		JPanel contentArea = this.getContentArea();
		if (contentArea != null) {
			this.getContentPane().add(BorderLayout.CENTER, contentArea);
		}
		this.getContentPane().add(
				BorderLayout.SOUTH,
				this.getButtonBar());
		if (d == null) {
			pack();
		} else {
			this.setSize(d);
			this.setPreferredSize(d);
		}
	}

	/**
	 * Register a action with the keyboard. Here we use the escape key to close
	 * the dialog.
	 * 
	 * @param actionID
	 *            the number of the button whose action is bound to the escape
	 *            key
	 */
	protected final void registerEscapeKey(final int actionID) {
		// The number must belong to a button added with the numbered addButton. Otherwise get
		// returns null and getAction throws. Only the content pane gets this binding.
		final Action action = mapButtons.get(Integer.toString(actionID))
				.getAction();
		final KeyStroke keyStroke = KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE,
				0);
		// The cast assumes the content pane is a JComponent, as the default JFrame content pane
		// is.
		final Container contentPane = this.getContentPane();
		((JComponent) contentPane).registerKeyboardAction(
				action,
				keyStroke,
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Gets the content area, might return NULL.
	 * 
	 * @return a panel
	 */
	private JPanel getContentArea() {
		// Cached only once non-null. A null result leads to another createContentArea call next
		// time.
		if (panelContent == null) {
			panelContent = this.createContentArea();
		}
		return panelContent;
	}

	/**
	 * Gets the button bar for this dialog if no special size is needed.
	 * 
	 * @return the button bar
	 */
	private JPanel getButtonBar() {
		// Built once. panelButtons must exist before initializeDefaultButtons since addButton adds
		// into it. addSeparator takes effect only if set before this first call.
		if (panelButtonBar == null) {
			LayoutManager layout = null;
			JSeparator seperator = null;
			panelButtonBar = new JPanel(new CezanneBorderLayout());
			seperator = new JSeparator(JSeparator.HORIZONTAL);
			layout = new CezanneFlowLayout(4, 5, 5);
			panelButtons = new JPanel(layout);
			if (addSeparator) {
				panelButtonBar.add(seperator, BorderLayout.NORTH);
			}
			initializeDefaultButtons();
			panelButtonBar.add(panelButtons, BorderLayout.CENTER);
		}
		return panelButtonBar;
	}

	/**
	 * Gets the dimension for this dialog, if you need a special size. If NULL
	 * is returned, the dialog is packed.
	 * 
	 * @return NULL or a new Dimension
	 */
	protected Dimension getInitialSize() {
		return null;
	}

	/**
	 * Gets the id of the logger. Override this method, if you need a special
	 * logger to be used.
	 * 
	 * @return the logger id
	 */
	protected String getLoggerID() {
		return LOGGER_ID;
	}

	/**
	 * Creates the content area.
	 * 
	 * @return may be null
	 */
	protected abstract JPanel createContentArea();

	/**
	 * Creates all default buttons.
	 */
	protected abstract void initializeDefaultButtons();

	/**
	 * Add a button with the special key.
	 * 
	 * @param mva
	 *            the resource accessor
	 * @param actionCommandKey
	 *            the action command key
	 * @param number
	 *            the number
	 * @return the created button
	 */
	protected JButton addButton(
			final ModelViewAccess mva,
			final String actionCommandKey, final int number) {
		// The action is registered under the key before the button is created from that same key.
		mva.addAction(new ButtonAction(actionCommandKey, number));
		JButton button = mva.createTextButton(actionCommandKey);
		// Number and string keys share one map, so number 0 is stored as "0". A repeated number
		// replaces the entry but the earlier button stays in the panel. With index 0, later
		// buttons come before earlier ones.
		mapButtons.put(Integer.toString(number), button);
		panelButtons.add(button, 0); // put the button to the beginning of the
		// button area
		return button;
	}

	/**
	 * Add a button for the given action command key. The button is stored
	 * under that key.
	 * 
	 * @param mva
	 *            the resource accessor
	 * @param actionCommandKey
	 *            the action command name
	 * @return the created button
	 */
	protected JButton addButton(
			final ModelViewAccess mva,
			final String actionCommandKey) {
		// No ButtonAction is created, so returnCode is not set by this class on a press. The
		// button is stored under the key and getButton cannot find it.
		JButton button = mva.createTextButton(actionCommandKey);
		panelButtons.add(button, 0);
		mapButtons.put(actionCommandKey, button);
		return button;
	}

	/**
	 * Call-back method of the action performed.
	 * 
	 * @param buttonNumber
	 *            the number of the pressed button
	 */
	protected abstract void buttonPressed(final int buttonNumber);

	/**
	 * Gets the button with the specified key.
	 * 
	 * @param buttonNumber
	 *            the button number
	 * @return the button object or null;
	 */
	protected final JButton getButton(final int buttonNumber) {
		return mapButtons.get(Integer.toString(buttonNumber));
	}

	/**
	 * Removes a button from the dialog.
	 * 
	 * @param buttonNumber
	 *            the button number
	 */
	protected final void removeButton(final int buttonNumber) {
		// Unknown numbers throw. The ButtonAction stays registered in the resource accessor.
		JButton button = getButton(buttonNumber);
		if (button == null) {
			throw new IllegalArgumentException("Unknown button number="
					+ buttonNumber);
		}
		mapButtons.remove(Integer.toString(buttonNumber));
		panelButtons.remove(button);
		panelButtons.revalidate();
		panelButtons.repaint();
	}

	/**
	 * Registers a title change listener for the locale selector.
	 * 
	 * @param modelViewAccess
	 *            the resource accessor where the key is found
	 * @param key
	 *            the key for the title
	 */
	protected final void setLocaleSelectorTitle(
			ModelViewAccess modelViewAccess, String key) {
		// At most one title listener is kept, since the previous one is removed before the new one
		// is added.
		if (titleListener != null) {
			LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(
					titleListener);
		}
		titleListener = TitleLocaleSelectorAdapter.createInstance(
				this,
				modelViewAccess.getResourceInterface(),
				key);
		LocaleSelector.getLocaleSelector().addLocaleSelectorListener(
				titleListener);
	}

	/**
	 * Gets the last return code.
	 * 
	 * @return the return code, see {@link #OK} and {@link #CANCEL}
	 */
	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * Disposes all internal components. This must be explicitly called if the
	 * instance of the dialog must be destroyed.
	 */
	public void dispose() {
		// Afterwards getButton returns null for every number. The title listener is removed from
		// the locale selector.
		mapButtons.clear();
		if (titleListener != null) {
			LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(
					titleListener);
		}
		super.dispose();
	}
}
