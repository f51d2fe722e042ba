package com.fenvonor.jiveX.tools.swing.dialogs;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Window;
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
public abstract class AbstractButtonDialog extends VisusJDialog {
	private static final long serialVersionUID = 1L;

	private static final String LOGGER_ID = "jx.client.gui.dialogs";

	/**
	 * The content panel.
	 */
	protected JPanel panelContent = null;

	/**
	 * The button bar panel.
	 */
	protected JPanel panelButtonBar = null;

	/**
	 * The buttons panel.
	 */
	protected JPanel panelButtons = null;

	/**
	 * Binds one button number to buttonPressed. Unlike the frame variant it leaves returnCode
	 * alone, so each subclass handler sets the code itself.
	 */
	private class ButtonAction extends VisusAction {

		private static final long serialVersionUID = 1L;

		private int buttonNumber = -1;

		public ButtonAction(String actionCommandKey, int buttonNumber) {
			super(actionCommandKey);
			this.buttonNumber = buttonNumber;

		}

		/**
		 * Any exception from the handler is logged with the button number and is not passed on to
		 * the caller of the action.
		 */
		public void actionPerformed(ActionEvent ae) {
			try {
				buttonPressed(buttonNumber);
			} catch (Exception ex) {
				logger.error("Error while calling a event handler! Button Nr. "
						+ buttonNumber, ex);
			}
		}
	};

	/**
	 * The map with the buttons.
	 */
	protected final Map<String, JButton> mapButtons = new HashMap<String, JButton>();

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
	protected int returnCode = 0;

	/**
	 * Adds a separator above the buttons. Disabled by default.
	 */
	protected boolean addSeparator = false;

	/**
	 * If the escape key is added to the dialog content panel.
	 */
	protected boolean addEscapeKey = false;

	/**
	 * Creates the dialog panel.
	 * 
	 * @param parent
	 *            the parent dialog
	 */
	public AbstractButtonDialog(Dialog parent, boolean modal) {
		// true maps to Dialog.DEFAULT_MODALITY_TYPE and false to MODELESS. The Window constructor
		// does the actual setup.
		this(parent, modal	? Dialog.DEFAULT_MODALITY_TYPE
							: Dialog.ModalityType.MODELESS);
	}

	/**
	 * Creates the dialog panel.
	 * 
	 * @param parent
	 *            the parent frame
	 */
	public AbstractButtonDialog(Frame parent, boolean modal) {
		this(parent, modal	? Dialog.DEFAULT_MODALITY_TYPE
							: Dialog.ModalityType.MODELESS);
	}

	/**
	 * Creates the dialog panel.
	 * 
	 * @param owner
	 *            the owner
	 * @param modalityType
	 *            the modality type of this dialog
	 */
	public AbstractButtonDialog(Window owner, ModalityType modalityType) {
		super(owner, modalityType);
		setHasUIScalingAdapter(true);
		setAlreadyScaledByParent(true);
		// Closing through the window frame always reports 0, the value subclasses use for Cancel
		// or Close, whatever the code was before.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(final WindowEvent e) {

				returnCode =  /* CANCEL */0;
			}
		});
	}

	/**
	 * Creates the dialog panel.
	 * 
	 */
	protected void initializeDialogArea() {
		// The button bar is built first, so initializeDefaultButtons runs before
		// createContentArea, unless registerEscapeKey with addEscapeKey set has already created
		// the content area. A non-null initial size becomes both preferred and maximum size before
		// pack, so pack uses it. With null, pack sizes from the children.
		Dimension d = getInitialSize();
		this.getContentPane().add(BorderLayout.SOUTH, this.getButtonBar());
		JPanel content = this.getContentArea();
		if (content != null) {
			this.getContentPane().add(BorderLayout.CENTER, content);
		}
		if (d != null) {
			this.setPreferredSize(d);
			this.setMaximumSize(d);
		}
		pack();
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
		// The button must have been added with the numbered addButton, which stores it under the
		// decimal string of its number. For any other ID the map yields null and the next line
		// throws.
		JButton button = mapButtons.get(Integer.toString(actionID));
		final Action action = button.getAction();
		final KeyStroke keyStroke = KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE,
				0);
		// The cast assumes the content pane is a JComponent, as the default JDialog content pane
		// is. WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fires Escape wherever focus is inside the pane.
		final Container contentPane = this.getContentPane();
		((JComponent) contentPane).registerKeyboardAction(
				action,
				keyStroke,
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Registering on the content area creates it now if it does not exist yet, so
		// createContentArea must return a panel when addEscapeKey is set.
		if (addEscapeKey) {
			getContentArea().registerKeyboardAction(
					action,
					keyStroke,
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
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
	protected JPanel getButtonBar() {
		// Built only on the first call. panelButtons must exist before initializeDefaultButtons
		// because addButton adds into it. addSeparator is read only here, so it must be set before
		// this first call.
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
	 * is returned, no preferred size is set.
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
	protected JButton getButton(int buttonNumber) {
		return mapButtons.get(Integer.toString(buttonNumber));
	}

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
		// The action is added under actionCommandKey before the button is created from that same
		// key. Keep this order.
		mva.addAction(new ButtonAction(actionCommandKey, number));
		JButton button = mva.createTextButton(actionCommandKey);
		// Numbered buttons share the map with string-keyed ones: number 1 is stored as "1", so a
		// string key "1" would replace it. Adding a number twice replaces the map entry but leaves
		// the earlier button in the panel.
		mapButtons.put(Integer.toString(number), button);
		// Example: adding 0 and then 1 puts button 1 first in the panel.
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
		// This variant adds no ButtonAction, and the button is stored under the key itself, so
		// getButton cannot find it.
		JButton button = mva.createTextButton(actionCommandKey);
		panelButtons.add(button, 0);
		mapButtons.put(actionCommandKey, button);
		return button;
	}

	/**
	 * Removes a button from the dialog.
	 * 
	 * @param buttonNumber
	 *            the button number
	 */
	protected final void removeButton(final int buttonNumber) {
		// An unknown number is an error here, while the key-based removeButton ignores unknown
		// keys. The ButtonAction stays registered in the resource accessor.
		JButton button = getButton(buttonNumber);
		if (button == null) {
			throw new IllegalArgumentException("Unknown button number="
					+ buttonNumber);
		}
		mapButtons.remove(Integer.toString(buttonNumber));
		panelButtons.remove(button);
	}

	/**
	 * Removes a button from the dialog.
	 * 
	 * @param mva
	 *            the resource accessor
	 * @param actionCommandKey
	 *            the command key passed as parameter in addButton
	 */
	protected void removeButton(ModelViewAccess mva, String actionCommandKey) {
		// Unknown keys are ignored, but removeAction is still called for the key.
		JButton button = mapButtons.remove(actionCommandKey);
		if (button != null) {
			panelButtons.remove(button);
		}
		mva.removeAction(actionCommandKey);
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
		// Only one title listener is kept. The previous one is unregistered first, so repeated
		// calls do not stack listeners.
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
	 * @return the return code
	 */
	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * Gets the close value of the dialog.
	 * 
	 * @return the last return code
	 */
	public int getCloseValue() {
		// Same value as getReturnCode.
		return returnCode;
	}

	/**
	 * Disposes all internal components. This must be explicitly called if the
	 * instance of the dialog must be destroyed.
	 */
	public void dispose() {
		// After this the map is empty, so getButton returns null for every number. The title
		// listener is taken off the locale selector so that it no longer refers to this dialog.
		mapButtons.clear();
		if (titleListener != null) {
			LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(
					titleListener);
		}
		super.dispose();
	}
}
