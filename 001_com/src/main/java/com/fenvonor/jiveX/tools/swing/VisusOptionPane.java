package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.localeselect.support.LocaleCandidates;
import com.fenvonor.jiveX.tools.swing.repaint.ShowingStateListener;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
 * Extends JOptionPane with static askChoice, showNotice and promptInput helpers that show a
 * ScalingDialog built from the JOptionPane dialog and can remember answers per key. Every
 * constructor runs init(), so each new instance refreshes the shared resources and sets
 * initialized to true.
 */
public class VisusOptionPane extends JOptionPane {

	/**
	 * Constant Bittoption that allows the user to turn of asks again
	 * 
	 */

	public static final int DONT_ASK_AGAIN = 1001;

	/**
	 * Constant Bittoption that allows the user to turn of showing again
	 */
	public static final int DONT_SHOW_AGAIN= 1002;
	
	
	/**
	 * If this system property is "true", the dialogs keep their parent
	 * component even if centering on the parent was not requested.
	 */
	private final static boolean ALWAYS_CENTER_ON_PARENT = Boolean.getBoolean("jx.ui.optionpane.alwayscenteronparent");
	
	/**
	 * A Hashtable with all remembered Answers. Each message is identified by
	 * its remember key, by default the concatenation of title, message,
	 * option type and message type.
	 *
	 */
	private static Hashtable<String,Integer> rememberedAnswers = new Hashtable<String,Integer>();
	
	/**
	 * A shared ResourceInterface to provide localization information.
	 */
	private static ResourceInterface resources = null;



	/**
	 * The name of the resource to be prepended if the singleton ResourceInterface
	 * resources is needed.
	 */
	private static String resourceBundleName= "com.fenvonor.jiveX.tools.swing.resources.VisusSwing";
	
	/**
	 * Set true by init() in every constructor, so only a later setInitialized(false) makes
	 * createVisusDialog strip the option buttons.
	 */
	protected boolean initialized;
	

	/** Keeps the dialog of this pane in front of its owner window.
	 */
	private ShowingStateListener focusTracker = new ShowingStateListener(null, true) {
		
		/** The window listened with {@link #activateListener}. */
		private Window listenedWindow = null;
		
		// Window holding the pane while it is showing. Activating its owner raises this window
		// again. It keeps its value after hiding, but the owner is no longer listened to then.
		private Window activeWindow = null;
		
		/** A window listener whose sole purpose is to immediately
		 * front the watched window if it is activated.
		 */
		private WindowListener activateListener = new WindowAdapter() {

			/**
			 * {@inheritDoc}
			 * <p>
			 * Overriden to ensure the watched window stays on top if
			 * it is activated.
			 */
			@Override
			public void windowActivated(WindowEvent e) {
				// Activating the owner would otherwise cover the dialog; raising it at once keeps
				// it above its owner.
				bringToFront(activeWindow);
			}
			
		};
		
		/**
		 * Brings the given window to the front.
		 * @param window the active watched window.
		 */
		void bringToFront(Window window) {
			// Inside this listener, unqualified bringToFront calls resolve to this method, not to
			// the static VisusOptionPane.bringToFront. A null window is ignored here.
			if(window != null) {
				window.toFront();
				ScreenProperties.toFront(window);
			}
		}
		
		// Moves activateListener to a new window. The identity check avoids removing and re-adding
		// it on repeated showing events; passing null only detaches it.
		void updateListenedWindow(Window newListened) {
			if (newListened == listenedWindow) {
				return;
			}
			if (listenedWindow != null) {
				listenedWindow.removeWindowListener(activateListener);
			}
			listenedWindow = newListened;
			if (listenedWindow != null) {
				listenedWindow.addWindowListener(activateListener);
			}
		}

		@Override
		public void onShowingChanged(boolean newShowing, JComponent component) {
			if (newShowing) {
				activeWindow = SwingUtilities.getWindowAncestor(component);
				if (activeWindow != null) {
					bringToFront(activeWindow);
					// The owner of the dialog, not the dialog itself, is listened to, so
					// activating the owner pulls the dialog back in front.
					updateListenedWindow(activeWindow.getOwner());
				}
			} else {
				// Hiding detaches from the owner so a hidden dialog is not raised again.
				updateListenedWindow(null);
			}
		}
		
	};

	/**
	 * A property change listener that hides the dialog once a value has been chosen.
	 */
	private PropertyChangeListener valueListener = null;
	/**
	 * Creates a {@code VisusOptionPane} with the default message and options
	 * of {@code JOptionPane}.
	 *
	 */
	public VisusOptionPane() {
		init();
	}

	/**
	 * Creates a new {@code VisusOptionPane} to display a message with the
	 * specified message type, options, icon, and title.
	 *
	 * @param message The Object message to be displayed
	 * @param messageType The current message type: {@link #INFORMATION_MESSAGE},
	 *        {@link #QUESTION_MESSAGE}, {@link #WARNING_MESSAGE},
	 *        {@link #ERROR_MESSAGE} or {@link #PLAIN_MESSAGE}
	 * @param optionType The options available to the user.
	 * @param icon An icon to display in the dialog. Otherwise the icon is taken from
	 *        the resources.
	 * @param options The possible options from which the user is allowed to choose
	 * @param initialValue The initial value for the option. Used as initial default
	 *        button, as well.
	 */
	public VisusOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options, Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
		init();
	}

	/**
	 * Creates a new {@code VisusOptionPane} to display a message with the specified message
	 * type, and options
	 *
	 * @param message The object message displayed
	 * @param messageType The current message type: {@link #INFORMATION_MESSAGE},
	 *        {@link #QUESTION_MESSAGE}, {@link #WARNING_MESSAGE},
	 *        {@link #ERROR_MESSAGE} or {@link #PLAIN_MESSAGE}
	 * @param optionType The options available to the user.
	 * @param icon An icon to display in the dialog. Otherwise the icon is taken from
	 *        the resources.
	 * @param options The possible options from which the user is allowed to choose
	 */
	public VisusOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options) {
		super(message, messageType, optionType, icon, options);
		init();
	}


	/**
	 * Creates a new {@code VisusOptionPane} to display a message with the specified message
	 * type, option type and icon.
	 *
	 * @param message The object displayed
	 * @param messageType The current message type: {@link #INFORMATION_MESSAGE},
	 *        {@link #QUESTION_MESSAGE}, {@link #WARNING_MESSAGE},
	 *        {@link #ERROR_MESSAGE} or {@link #PLAIN_MESSAGE}
	 * @param optionType The options available to the user.
	 */
	public VisusOptionPane(Object message, int messageType, int optionType, Icon icon) {
		super(message, messageType, optionType, icon);
		init();
	}

	/**
	 * Creates a new {@code VisusOptionPane} to display a message with the specified message
	 * type and options.
	 *
	 * @param message The object displayed
	 * @param messageType The current message type: {@link #INFORMATION_MESSAGE},
	 *        {@link #QUESTION_MESSAGE}, {@link #WARNING_MESSAGE},
	 *        {@link #ERROR_MESSAGE} or {@link #PLAIN_MESSAGE}
	 * @param optionType The options available to the user.
	 */
	public VisusOptionPane(Object message, int messageType, int optionType) {
		super(message, messageType, optionType);
		init();
	}

	/**
	 * Creates a new {@code VisusOptionPane} to display a message
	 * of the specified message type.
	 *
	 * @param message The object displayed
	 */
	public VisusOptionPane(Object message, int messageType) {
		super(message, messageType);
		init();
	}

	/**
	 * Creates a new {@code VisusOptionPane} to display a message
	 * of type PLAIN_MESSAGE.
	 *
	 * @param message The object displayed
	 */
	public VisusOptionPane(Object message) {
		super(message);
		init();
	}

	/**
	 * Replaces the static resources with a fresh BundleResource on every construction. English is
	 * always a supported locale, plus whatever candidates LocaleCandidates reports for the bundle.
	 * addDontAskCheckBox reads resources, so at least one instance must exist before it runs.
	 */
	private void init() {
		focusTracker.setWatchedComponent(this);

		LocaleSelector localeSelector= LocaleSelector.getLocaleSelector();
		localeSelector.addSupportedLocale(Locale.ENGLISH);

		// Add the supported locales of the resource (manually) to the LocaleSelector
		Locale localesToAdd[]= LocaleCandidates.getCandidates(null, resourceBundleName);
		for (int i= 0; i < localesToAdd.length; i++) {
			localeSelector.addSupportedLocale(localesToAdd[i]);
		}
		resources= new BundleResource(resourceBundleName,localeSelector);
		
		initialized = true;
	}
	
	/**
	 * Undoes what createVisusDialog and init registered on this pane: the value listener and the
	 * focus tracking. A second call finds valueListener null and only clears the watched component
	 * again.
	 */
	public void release() {
		if(valueListener != null) {
			removePropertyChangeListener(valueListener);
		}
		focusTracker.setWatchedComponent(null);
	
		valueListener = null;
	}
	
	/**
	 * Remove window listeners on the provided dialog before disposing it.
	 * @param dialog a dialog with listeners.
	 */
	private static void removeDialogListeners(JDialog dialog) {
		// Strips the listeners that createVisusDialog moved over from the JOptionPane dialog.
		WindowListener windowListeners[] = dialog.getListeners(WindowListener.class);
		for (int i = 0; i < windowListeners.length; i++) {
			dialog.removeWindowListener(windowListeners[i]);
		}
		ComponentListener componentListeners[] = dialog.getListeners(ComponentListener.class);
		for (int i = 0; i < componentListeners.length; i++) {
			dialog.removeComponentListener(componentListeners[i]);
		}
	}
	

	/**
	 * Maps JOptionPane message types to JRootPane decoration styles.
	 */
	private static int mapMessageType(int jOptionMessageType) {
		// PLAIN_MESSAGE and any unknown value map to PLAIN_DIALOG.
		switch (jOptionMessageType) {
		case ERROR_MESSAGE:
			return JRootPane.ERROR_DIALOG;
		case INFORMATION_MESSAGE:
			return JRootPane.INFORMATION_DIALOG;
		case QUESTION_MESSAGE:
			return JRootPane.QUESTION_DIALOG;
		case WARNING_MESSAGE:
			return JRootPane.WARNING_DIALOG;
		default:
			return JRootPane.PLAIN_DIALOG;
		}
	}
	
	
	@Override
	public JDialog createDialog(Component parentComponent, String title) {
		// Overridden so that every dialog of this pane, including one requested directly by
		// callers, is a ScalingDialog.
		return createVisusDialog(parentComponent, title, mapMessageType(getMessageType()));
	}
	

	/**
	 * Creates a ScalingDialog that mimics a {@code JDialog} parenting either the specified
	 * {@code parentComponent} or the frame containing it, with the title -
	 * {@code title}.
	 *
	 * @param parentComponent Determines the frame of the dialog.
	 * @param title The string to be used as the title for the dialog
	 * @param messageType the window decoration style
	 * @return A new ScalingDialog with the specified parent component
	 * @throws HeadlessException if GraphicsEnvironment.isHeadless
	 *        returns true
	 */
	private ScalingDialog createVisusDialog(final Component parentComponent, final String title, final int messageType) {

		// The JOptionPane dialog serves only as a donor. Its title, modality, root pane, content
		// pane and listeners are taken over below, and then it is disposed.
		JDialog jDialog = super.createDialog(parentComponent, title);
		
		Window dialogParent = null;
		/** Let dialog be in front the parent. */
		if (isShowingComponent(parentComponent)) {
			if (!(parentComponent instanceof Window)) {
				dialogParent = SwingUtilities.getWindowAncestor(parentComponent);
			} else {
				dialogParent = (Window)parentComponent;
			}
			if (dialogParent != null) {
				// An iconified parent frame is restored before it is raised, so the owner is
				// visible beneath the dialog.
				if (dialogParent instanceof JFrame) {
					((JFrame)dialogParent).setState(Frame.NORMAL);
				}
				bringToFront(dialogParent);
			}
		}
		
		
		final ScalingDialog dialog = new ScalingDialog(dialogParent,
				jDialog.getTitle(), jDialog.getModalityType(), false /*resizable*/);
		// Moving the root pane carries the option pane along, because JOptionPane.createDialog
		// placed the pane in that content pane.
		dialog.setRootPane(jDialog.getRootPane());
		dialog.setContentPane(jDialog.getContentPane());
		
		dialog.setScalingEnabled(true);
		// Scaling follows a showing parent only. With a null parent, which askChoice passes unless
		// centering is requested, the dialog is unscaled.
		dialog.setScaled(isShowingComponent(parentComponent));

		ComponentNames.nameWindow(dialog, "CommonVisusJOptionPane");

		if(JDialog.isDefaultLookAndFeelDecorated()) {
			boolean supportsWindowDecorations =
					UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if(supportsWindowDecorations) {
				dialog.setUndecorated(true);
				getRootPane().setWindowDecorationStyle(messageType);
			}
		}

		/**
		 * Move all listener registered in the created dialog to our dialog to
		 * make dialog listener work on our dialog:
		 */
		WindowListener windowListeners[] = jDialog.getListeners(WindowListener.class);
		// Listeners are moved, not copied, so JOptionPane's close handling acts on the
		// ScalingDialog. This must run before the donor is disposed.
		for (int i = 0; i < windowListeners.length; i++) {
			dialog.addWindowListener(windowListeners[i]);
			jDialog.removeWindowListener(windowListeners[i]);
		}
		ComponentListener componentListeners[] = jDialog.getListeners(ComponentListener.class);
		for (int i = 0; i < componentListeners.length; i++) {
			dialog.addComponentListener(componentListeners[i]);
			jDialog.removeComponentListener(componentListeners[i]);
		}
		jDialog.dispose();
		jDialog = null;
		// Created anew for each dialog and kept for release(). It hides the dialog only for a real
		// choice, not for null or UNINITIALIZED_VALUE, and that ends the blocking show of the
		// modal dialog.
		if (valueListener != null) {
			removePropertyChangeListener(valueListener);
			valueListener = null;
		}
		if (valueListener == null) {
			valueListener = new PropertyChangeListener() {

				@Override
				public void propertyChange(PropertyChangeEvent ev) {
					if (dialog.isVisible()
							&& (ev.getSource() == VisusOptionPane.this)
							&& (ev.getPropertyName().equals(VALUE_PROPERTY))
							&& (ev.getNewValue() != null)
							&& (ev.getNewValue() != UNINITIALIZED_VALUE)) {
						dialog.setVisible(false);
					}
				}
			};
		}
		addPropertyChangeListener(valueListener);

		int toRemoveHeight = 0;
		// remove the option buttons if not initialized
		if (!initialized) {
			final Object[] options= getOptions();
			if (options != null) {
				for (int i= 0; i<options.length; ++i) {
					JComponent component= ComponentFinder.findComponent(this, options[i].toString());
					if (component == null && options[i] instanceof AbstractButton) {
						component = ComponentFinder.findComponent(this, ((AbstractButton)options[i]).getText());
					}
					if (component instanceof JButton) {
						((JButton)component).setVisible(false);
						remove(component);
						// Holds the preferred height of the last button removed, not a sum. The
						// packed size below shrinks by that amount.
						toRemoveHeight= component.getPreferredSize().height;
					}
				}
			}
		}
		
		
		// Pack sizes the dialog from the moved content. Both size and preferred size are then
		// reduced, otherwise a later pack would restore the removed height.
		dialog.doLayout();
		dialog.pack();
		Dimension size= dialog.getSize();
		size.height-= toRemoveHeight;
		dialog.setSize(size);
		Dimension preferredSize= dialog.getPreferredSize();
		preferredSize.height-= toRemoveHeight;
		dialog.setPreferredSize(preferredSize);
		dialog.setResizable(false);
		
		dialog.repaint();
		return dialog;
	}

	/**
	 * Null-safe check of {@link Component#isShowing()}.
	 * @param component a component, may be null
	 * @return true if the component is not null and showing
	 */
	private boolean isShowingComponent(Component component) {
		return component != null && component.isShowing();
	}

	/**
	 * Toggling always-on-top forces the window above other windows. The previous state is restored
	 * afterwards, so a window that was already on top stays on top. The window must not be null.
	 */
	protected static void bringToFront(Window dialog) {
		boolean oatSupported = dialog.isAlwaysOnTopSupported();
		boolean oatReset = dialog.isAlwaysOnTop();
		if(oatSupported) {
			dialog.setAlwaysOnTop(true);
		}
		dialog.toFront();
		dialog.requestFocus();
		if(oatSupported) {
			dialog.setAlwaysOnTop(oatReset);
		}
	}

	/**
	 * Shows an input prompt window with a single line of freely editable text.
	 * @param message the message to ask the user. Do not state that you need "input".
	 * @return the text the user entered. May be null if the user answered with "cancel".
	 */
	public static String promptInput(Object message) {
		return promptInput(null, message);
	}

	/**
	 * Shows an input prompt window with a single line of freely editable text.
	 * @param message the message to ask the user. Do not state that you need "input".
	 * @param parentComponent the parent component, may be null.
	 * @return the text the user entered. May be null if the user answered with "cancel".
	 */
	public static String promptInput(Component parentComponent,
			Object message) {
		// The title defaults to the fixed English text "Input".
		return promptInput(parentComponent, message, "Input",
				QUESTION_MESSAGE);
	}

	/**
	 * Shows an input prompt window with a single line of freely editable text.
	 * @param message the message to ask the user. Do not state that you need "input".
	 * @param parentComponent the parent component, may be null.
	 * @param title A {@link String} naming the content.
	 * @param messageType The current message type: {@link #INFORMATION_MESSAGE},
	 *        {@link #QUESTION_MESSAGE}, {@link #WARNING_MESSAGE},
	 *        {@link #ERROR_MESSAGE} or {@link #PLAIN_MESSAGE}
	 * @return the text the user entered. May be null if the user answered with "cancel".
	 */
	public static String promptInput(Component parentComponent,
			Object message,
			String title,
			int messageType) {
		// Without selection values the pane shows a text field, so the input is a String or null.
		return (String) promptInput(parentComponent, message, title,
				messageType, null, null,
				null);
	}

	/**
	 * Shows an input prompt window with a single line of freely editable text.
	 * @param message the message to ask the user. Do not state that you need "input".
	 * @param parentComponent the parent component, may be null.
	 * @param title A {@link String} naming the content.
	 * @param messageType The current message type: {@link #INFORMATION_MESSAGE},
	 *        {@link #QUESTION_MESSAGE}, {@link #WARNING_MESSAGE},
	 *        {@link #ERROR_MESSAGE} or {@link #PLAIN_MESSAGE}
	 * @param icon An icon to display in the dialog. Otherwise the icon is taken from
	 *        the resources.
	 * @param selectionValues An array of Objects that gives the possible selections
	 *        for the message
	 * @param initialSelectionValue The value used to initialize
	 *        the input field.
	 * @return A user's input, or <code>null</code> if the input value
	 * 			is UNINITIALIZED_VALUE.
	 */
	public static Object promptInput(Component parentComponent, Object message,
			String title, int messageType, Icon icon, Object[] selectionValues,
			Object initialSelectionValue) {
		// Uses OK_CANCEL_OPTION with no custom options; wantsInput adds the input field below the
		// message.
		VisusOptionPane pane = new VisusOptionPane(message, messageType,
				OK_CANCEL_OPTION, icon,
				null,
				null);
		pane.setWantsInput(true);
		pane.setSelectionValues(selectionValues);
		pane.setInitialSelectionValue(initialSelectionValue);
		JDialog dialog = pane.createDialog(parentComponent, title);
		// Called after createDialog so that the input component exists and can receive focus.
		pane.selectInitialValue();
		dialog.setVisible(true);
		// Listeners taken over from the donor dialog are removed before dispose. The input is then
		// read from the pane, which outlives the dialog.
		removeDialogListeners(dialog);
		dialog.dispose();

		Object input = pane.getInputValue();
		pane.release();
		
		// UNINITIALIZED_VALUE means no input was committed, such as after cancel or close, and
		// callers get null.
		if (input == UNINITIALIZED_VALUE) {
			return null;
		}
		return input;
	}

	/**
	 * Shows a notice containing a message of the default "Message" title and
	 * an information icon.
	 * @param message the message to display. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 */
	public static void showNotice(Component parentComponent, Object message,
			boolean askAgain) {
		// Notices default to the DONT_ASK_AGAIN checkbox text.
		showNotice(parentComponent, message, askAgain, DONT_ASK_AGAIN);
	}

	/** Shows a notice containing a message of the default "Message" title and
	 * an information icon.
	 * @param message the message to display. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 */
	public static void showNotice(Component parentComponent, Object message,
			boolean askAgain, int dontAskAgainCheckboxText) {
		showNotice(parentComponent, message, "Message", INFORMATION_MESSAGE,
				askAgain, dontAskAgainCheckboxText);
	}

	/** Shows a notice containing a message of the default "Message" title and
	 * an information icon.
	 * @param message the message to display. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param rememberKey an alternate String for the identification of
	 * 					this message. If for different messages the same
	 * 					key is used, then it is not possible show one of
	 * 					this messages if the other ones message has been
	 * 					skipped.
	 */
	public static void showNotice(Component parentComponent, Object message,
			boolean askAgain, int dontAskAgainCheckboxText, String rememberKey) {
		showNotice(parentComponent, message, "Message", INFORMATION_MESSAGE,
				askAgain, dontAskAgainCheckboxText, rememberKey);
	}

	/**
	 * Shows a notice containing a message of optional title and
	 * an optional icon that may represent a typed message. The user may also
	 * be offered the opportunity to not show again this message; repeated calls
	 * will just return without showing anything.
	 * @param message the message to display. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title an optional title.
	 * @param messageType the type of this the message
	 * @param askAgain if true, a check box to allow skipping the message will be added.
	 */
	public static void showNotice(Component parentComponent, Object message,
			String title, int messageType, boolean askAgain) {
		showNotice(parentComponent, message, title, messageType, askAgain,
				DONT_ASK_AGAIN);
	}

	/**
	 * Shows a notice containing a message of optional title and
	 * an optional icon that may represent a typed message. The user may also
	 * be offered the opportunity to not show again this message; repeated calls
	 * will just return without showing anything.
	 * @param message the message to display. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title an optional title.
	 * @param messageType the type of this the message
	 * @param askAgain if true, a check box to allow skipping the message will be added.
	 * @param dontAskAgainCheckboxText the text to be displayed in the checkbox.
	 * 			It should state "don't ask again" in not abiguous language.
	 */
	public static void showNotice(Component parentComponent, Object message,
			String title, int messageType, boolean askAgain,
			int dontAskAgainCheckboxText) {
		showNotice(parentComponent, message, title, messageType, null, askAgain,
				dontAskAgainCheckboxText);
	}

	/**
	 * Shows a notice containing a message of optional title and
	 * an optional icon that may represent a typed message. The user may also
	 * be offered the opportunity to not show again this message; repeated calls
	 * will just return without showing anything.
	 * @param message the message to display. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title an optional title.
	 * @param messageType the type of this the message
	 * @param askAgain if true, a check box to allow skipping the message will be added.
	 * @param dontAskAgainCheckboxText the text to be displayed in the checkbox.
	 * 			It should state "don't ask again" in not abiguous language.
	 * @param rememberKey an alternate String for the identification of
	 * 					this message. If for different messages the same
	 * 					key is used, then it is not possible show one of
	 * 					this messages if the other ones message has been
	 * 					skipped.
	 */
	public static void showNotice(Component parentComponent, Object message,
			String title, int messageType, boolean askAgain,
			int dontAskAgainCheckboxText, String rememberKey) {
		showNotice(parentComponent, message, title, messageType, null, askAgain,
				dontAskAgainCheckboxText, rememberKey);
	}

	/**
	 * Shows a notice containing a message of optional title and
	 * an optional icon that may represent a typed message. The user may also
	 * be offered the opportunity to not show again this message; repeated calls
	 * will just return without showing anything.
	 * @param message the message to display. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title an optional title.
	 * @param messageType the type of this the message
	 * @param icon an optional Icon
	 * @param askAgain if true, a check box to allow skipping the message will be added.
	 */
	public static void showNotice(Component parentComponent, Object message,
			String title, int messageType, Icon icon, boolean askAgain,
			int dontAskAgainCheckboxText) {
		// DEFAULT_OPTION shows a single OK button and the result is discarded. A ticked checkbox
		// still remembers 0 (OK_OPTION) under the default key, so later calls with askAgain true
		// return at once without showing anything.
		askChoice(parentComponent, message, title, DEFAULT_OPTION, messageType,
				icon,
				null,
				null, askAgain,
				dontAskAgainCheckboxText,
				false);
	}

	/** Shows a notice containing a message of optional title and
	 * an optional icon that may represent a typed message. The user may also
	 * be offered the opportunity to not show again this message; repeated calls
	 * will just return without showing anything.
	 * @param message the message to display. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title an optional title.
	 * @param messageType the type of this the message
	 * @param icon an optional Icon, null if default shall be used
	 * @param askAgain if true, a check box to allow skipping the message will be added.
	 * @param dontAskAgainCheckboxText the text to be displayed in the checkbox.
	 * 			It should state "don't ask again" in not abiguous language.
	 * @param rememberKey an alternate String for the identification of
	 * 					this message. If for different messages the same
	 * 					key is used, then it is not possible show one of
	 * 					this messages if the other ones message has been
	 * 					skipped.
	 */
	public static void showNotice(Component parentComponent, Object message,
			String title, int messageType, Icon icon, boolean askAgain,
			int dontAskAgainCheckboxText, String rememberKey) {
		askChoice(parentComponent, message, title, DEFAULT_OPTION,
				messageType,
				icon, null, null,
				askAgain,
				dontAskAgainCheckboxText,
				rememberKey,
				false);
	}

	/**
	 * Asks a question with the default "Select an Option" title and
	 * YES_NO_CANCEL_OPTION options.
	 * @param dontAllowAgain whether to allow to remember this answer
	 */
	public static int askChoice(Component parentComponent, Object message,
			boolean dontAllowAgain, int dontAskAgainCheckboxText) {
		// The key-less overloads all end in the one that builds the remember key from title,
		// message, option type and message type.
		return askChoice(parentComponent, message, "Select an Option",
				YES_NO_CANCEL_OPTION, dontAllowAgain, dontAskAgainCheckboxText);
	}

	/**
	 * Asks a question with the default "Select an Option" title and
	 * YES_NO_CANCEL_OPTION options.
	 * @param dontAllowAgain whether to allow to remember this answer
	 * @param rememberKey the key under which the answer is remembered
	 */
	public static int askChoice(Component parentComponent, Object message,
			boolean dontAllowAgain, String rememberKey) {
		return askChoice(parentComponent, message, dontAllowAgain, DONT_ASK_AGAIN,
				rememberKey);
	}

	/**
	 * Asks a question with the default "Select an Option" title and
	 * YES_NO_CANCEL_OPTION options.
	 * @param dontAllowAgain whether to allow to remember this answer
	 * @param rememberKey the key under which the answer is remembered
	 */
	public static int askChoice(Component parentComponent, Object message,
			boolean dontAllowAgain, int dontAskAgainCheckboxText, String rememberKey) {
		return askChoice(parentComponent, message, "Select an Option",
				YES_NO_CANCEL_OPTION, dontAllowAgain, dontAskAgainCheckboxText,
				rememberKey);
	}

	/**
	 * Asks a question with a question icon.
	 * @param dontAllowAgain whether to allow to remember this answer
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title, int optionType, boolean dontAllowAgain) {
		return askChoice(parentComponent, message, title, optionType,
				dontAllowAgain, DONT_ASK_AGAIN);
	}

	/**
	 * Asks a question with a question icon.
	 * @param dontAllowAgain whether to allow to remember this answer
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title, int optionType, boolean dontAllowAgain,
			int dontAskAgainCheckboxText) {
		return askChoice(parentComponent, message, title, optionType,
				QUESTION_MESSAGE, dontAllowAgain, dontAskAgainCheckboxText);
	}

	/**
	 * Asks a question with a question icon.
	 * @param dontAllowAgain whether to allow to remember this answer
	 * @param rememberKey the key under which the answer is remembered
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title, int optionType, boolean dontAllowAgain,
			String rememberKey) {
		return askChoice(parentComponent, message, title, optionType,
				dontAllowAgain, DONT_ASK_AGAIN, rememberKey);
	}

	/**
	 * Asks a question with a question icon.
	 * @param dontAllowAgain whether to allow to remember this answer
	 * @param rememberKey the key under which the answer is remembered
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title, int optionType, boolean dontAllowAgain,
			int dontAskAgainCheckboxText, String rememberKey) {
		return askChoice(parentComponent, message, title, optionType,
				QUESTION_MESSAGE, dontAllowAgain, dontAskAgainCheckboxText,
				rememberKey);
	}

	/**
	 * Asks a question with the given option and message type.
	 * @param dontAllowAgain whether to allow to remember this answer
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title, int optionType, int messageType,
			boolean dontAllowAgain) {
		return askChoice(parentComponent, message, title, optionType,
				messageType, dontAllowAgain, DONT_ASK_AGAIN);
	}

	/**
	 * Asks a question with the given option and message type.
	 * @param dontAllowAgain whether to allow to remember this answer
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title, int optionType, int messageType,
			boolean dontAllowAgain, int dontAskAgainCheckboxText) {
		return askChoice(parentComponent, message, title, optionType,
				messageType, null, dontAllowAgain, dontAskAgainCheckboxText);
	}

	/**
	 * Asks a question with the given option and message type.
	 * @param dontAllowAgain whether to allow to remember this answer
	 * @param rememberKey the key under which the answer is remembered
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title, int optionType, int messageType,
			boolean dontAllowAgain, int dontAskAgainCheckboxText,
			String rememberKey) {
		return askChoice(parentComponent, message, title, optionType,
				messageType, null, dontAllowAgain, dontAskAgainCheckboxText,
				rememberKey);
	}

	/**
	 * Asks a question with the given option and message type and icon.
	 * @param dontAllowAgain whether to allow to remember this answer
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title, int optionType, int messageType, Icon icon,
			boolean dontAllowAgain, int dontAskAgainCheckboxText) {
		return askChoice(parentComponent, message, title, optionType,
				messageType, icon, null, null, dontAllowAgain,
				dontAskAgainCheckboxText, false);
	}

	/**
	 * Asks a question with the given option and message type and icon.
	 * @param dontAllowAgain whether to allow to remember this answer
	 * @param rememberKey the key under which the answer is remembered
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title, int optionType, int messageType, Icon icon,
			boolean dontAllowAgain, int dontAskAgainCheckboxText,
			String rememberKey) {
		return askChoice(parentComponent, message, title, optionType,
				messageType, icon, null, null, dontAllowAgain,
				dontAskAgainCheckboxText, rememberKey, false);
	}

	/** Shows a notice containing a message of the default "Message" title and
	 * an information icon.
	 * @param message the message to display. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 */
	public static void showNotice(Component parentComponent, Object message) {
		showNotice(parentComponent, message, "Message", INFORMATION_MESSAGE);
	}

	/** Shows a notice containing that the user can clicked away.
	 * @param message the message to display. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title an optional title.
	 * @param messageType the type of this the message
	 */
	public static void showNotice(Component parentComponent, Object message,
			String title, int messageType) {
		showNotice(parentComponent, message, title, messageType, null);
	}

	/** Shows a notice containing that the user can clicked away.
	 * 
	 * @param message the message to display. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title an optional title.
	 * @param messageType the type of this the message
	 * @param icon an optional Icon, null if default shall be used
	 */
	public static void showNotice(Component parentComponent, Object message,
			String title, int messageType, Icon icon) {
		// Goes through askChoice with no options and no remembering, so the checkbox is never
		// added here.
		askChoice(parentComponent, message, title, DEFAULT_OPTION, messageType,
				icon,
				null, null);
	}


	/**
	 * An unstructured method call using YES_NO_CANCEL_OPTION options.
	 * 
	 * @param message the message to display. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 */
	public static int askChoice(Component parentComponent, Object message) {
		return askChoice(parentComponent, message, "Select an Option",
				YES_NO_CANCEL_OPTION);
	}

	/**
	 * An unstructured method call that shows at least one button.
	 * 
	 * @param message the message to display. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title an optional title.
	 * @param optionType a collection of possible options that are shown. Use predefined ones!
	 * @return the chosen one of the optionType options. CLOSED_OPTION is
	 * 		   returned if the dialog is closed.
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title, int optionType) {
		return askChoice(parentComponent, message, title, optionType, QUESTION_MESSAGE);
	}

	/**
	 * A structured method call that shows a choice with the given option and
	 * message type.
	 * 
	 * @param message the message presented. 
	 * @param title a title to appear for this message.
	 * @return the chosen option. CLOSED_OPTION is
	 * 			returned if the dialog is closed.
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title,
			int optionType, int messageType) {
		return askChoice(parentComponent, message, title, optionType, messageType,
				null);
	}

	/**
	 * A structured method call that shows a choice with the given option and
	 * message type.
	 * 
	 * @param message the message presented. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title a title to appear for this message.
	 * @param optionType a collection of possible options that are shown. Use predefined ones!
	 * @param messageType inspects the style of the icon. The Icon, if present, overrules this value.
	 * @param icon an icon to be shown in the message box, null otherwise
	 * @return the chosen option. CLOSED_OPTION is
	 * 			returned if the dialog is closed.
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title,
			int optionType, int messageType, Icon icon) {
		return askChoice(parentComponent, message, title, optionType, messageType,
				icon,
				null, null);
	}

	/**
	 * A structured method call that shows a choice with the given option and
	 * message type.
	 * 
	 * @param message the message presented. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title a title to appear for this message.
	 * @param optionType a collection of possible options that are shown. Use predefined ones!
	 * @param messageType inspects the style of the icon. The Icon, if present, overrules this value.
	 * @param options is a Collection of Icons or Strings to be shown in the message box. You may also pass image icons
	 * 			or swing components.
	 * @return the chosen option. CLOSED_OPTION is
	 * 			returned if the dialog is closed.
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title,
			int optionType, int messageType, Icon icon, Object[] options,
			Object initialValue) {
		return askChoice(parentComponent, message, title, optionType, messageType,
				icon, options,
				initialValue, false);
	}

	/**
	 * A structured method call that shows a yes/no question.
	 * 
	 * @param message the message presented. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title a title to appear for this message.
	 * @return the chosen option. CLOSED_OPTION is
	 * 			returned if the dialog is closed.
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title) {
		// This Object-typed overload uses YES_NO_OPTION. The compiler picks askChoice(Component,
		// String, String) instead whenever message is statically a String, and that overload uses
		// YES_NO_CANCEL_OPTION.
		return askChoice(parentComponent, message, title, false);
	}

	/**
	 * A structured method call that shows a yes/no question.
	 * Only if the user selects "don't ask again", the answer
	 * will be remembered.
	 * 
	 * @param message the message presented. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title a title to appear for this message.
	 * @param dontAllowAgain whether to allow to remember this message and ignore it afterwards
	 * @return the chosen option. CLOSED_OPTION is
	 * 			returned if the dialog is closed.
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title,
			boolean dontAllowAgain) {
		return askChoice(parentComponent, message, title, YES_NO_OPTION,
				QUESTION_MESSAGE, (Icon) null, (Object[]) null, null, dontAllowAgain,
				DONT_ASK_AGAIN, false);
	}

	/**
	 * A structured method call that shows a choice.
	 * Only if the user selects "don't ask again", the answer
	 * will be remembered.
	 * 
	 * @param message the message presented. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title a title to appear for this message.
	 * @param optionType a collection of possible options that are shown. Use predefined ones!
	 * @param messageType inspects the style of the icon. The Icon, if present, overrules this value.
	 * @param icon an icon to be shown in the message box, null otherwise
	 * @param options is a Collection of Icons or Strings to be shown in the message box. You may also pass image icons
	 * 			or swing components.
	 * @param dontAllowAgain whether to allow to remember this message and ignore it afterwards
	 * @return the chosen option. CLOSED_OPTION is
	 * 			returned if the dialog is closed.
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title,
			int optionType, int messageType, Icon icon, Object[] options,
			Object initialValue, boolean dontAllowAgain) {
		return askChoice(parentComponent, message, title, optionType, messageType,
				icon, options,
				initialValue, dontAllowAgain, DONT_ASK_AGAIN, false);
	}

	/**
	 * A structured method call that shows a choice.
	 * Only if the user selects "don't ask again", the answer
	 * will be remembered.
	 * 
	 * @param message the message presented. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title a title to appear for this message.
	 * @param optionType a collection of possible options that are shown. Use predefined ones!
	 * @param messageType inspects the style of the icon. The Icon, if present, overrules this value.
	 * @param icon an icon to be shown in the message box, null otherwise
	 * @param options is a Collection of Icons or Strings to be shown in the message box. You may also pass image icons
	 * 			or swing components.
	 * @param dontAllowAgain whether to allow to remember this message and ignore it afterwards
	 * @param dontAskAgainCheckboxText the text to be displayed in the checkbox.
	 * 			It should state "don't ask again" in not abiguous language.
	 * @return the chosen option. CLOSED_OPTION is
	 * 			returned if the dialog is closed.
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title,
			int optionType, int messageType, Icon icon, Object[] options,
			Object initialValue, boolean dontAllowAgain, int dontAskAgainCheckboxText) {
		return askChoice(parentComponent, message, title, optionType, messageType,
				icon, options,
				initialValue, dontAllowAgain, dontAskAgainCheckboxText, false);
	}

	/**
	 * A structured method call that shows a choice.
	 * Only if the user selects "don't ask again", the answer
	 * will be remembered.
	 * 
	 * @param message the message presented. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title a title to appear for this message.
	 * @param optionType a collection of possible options that are shown. Use predefined ones!
	 * @param messageType inspects the style of the icon. The Icon, if present, overrules this value.
	 * @param icon an icon to be shown in the message box, null otherwise
	 * @param options is a Collection of Icons or Strings to be shown in the message box. You may also pass image icons
	 * 			or swing components.
	 * @param dontAllowAgain whether to allow to remember this message and ignore it afterwards
	 * @param dontAskAgainCheckboxText the text to be displayed in the checkbox.
	 * 			It should state "don't ask again" in not abiguous language.
	 * @param alsoCenterOnParent even if the current VisusOptionPane doesn't require centering the dialog on the referenced window, do it for this call
	 * @return the chosen option. CLOSED_OPTION is
	 * 			returned if the dialog is closed.
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title,
			int optionType, int messageType, Icon icon, Object[] options,
			Object initialValue, boolean dontAllowAgain, int dontAskAgainCheckboxText,
			boolean alsoCenterOnParent) {
		// Builds the default remember key by plain concatenation. For example, title "Save",
		// message "Quit?", YES_NO_OPTION (0) and QUESTION_MESSAGE (3) give "SaveQuit?03". message
		// must not be null. Inputs that concatenate to the same text share one remembered answer.
		return askChoice(parentComponent, message, title, optionType, messageType,
				icon, options,
				initialValue, dontAllowAgain, dontAskAgainCheckboxText,
				new String(title
						+ message.toString()
						+ optionType
						+ messageType),
				alsoCenterOnParent);
	}

	/**
	 * A structured method call that shows a choice.
	 * Only if the user selects "don't ask again", the answer
	 * will be remembered.
	 * 
	 * @param message the message presented. You may want to type it in your local language
	 * 			and translate it with a  message transform.
	 * @param title a title to appear for this message.
	 * @param optionType a collection of possible options that are shown. Use predefined ones!
	 * @param messageType inspects the style of the icon. The Icon, if present, overrules this value.
	 * @param icon an icon to be shown in the message box, null otherwise
	 * @param options is a Collection of Icons or Strings to be shown in the message box. You may also pass image icons
	 * 			or swing components.
	 * @param dontAllowAgain whether to allow to remember this message and ignore it afterwards
	 * @param dontAskAgainCheckboxText the text to be displayed in the checkbox.
	 * 			It should state "don't ask again" in not abiguous language.
	 * @param rememberKey an alternate String for the identification of
	 * 					this message. If for different messages the same
	 * 					key is used, then it is not possible show one of
	 * 					this messages if the other ones message has been
	 * 					skipped.
	 * @return the chosen option. CLOSED_OPTION is
	 * 			returned if the dialog is closed.
	 */
	public static int askChoice(Component parentComponent, Object message,
			String title,
			int optionType, int messageType, Icon icon, Object[] options,
			Object initialValue, boolean dontAllowAgain, int dontAskAgainCheckboxText,
			String rememberKey, boolean alsoCenterOnParent) {
		// A remembered answer is returned without showing anything, but only when the caller also
		// asks for remembering; with dontAllowAgain false the dialog always shows. rememberKey
		// must not be null here, because Hashtable rejects null keys.
		if (dontAllowAgain && rememberedAnswers.containsKey(rememberKey)) {
			return ((Integer) (rememberedAnswers.get(rememberKey))).intValue();
		}

		// Unless centering is requested for this call or by the
		// jx.ui.optionpane.alwayscenteronparent system property, the parent is dropped. The dialog
		// then has no owner, is unscaled, and createHolder centers it on the monitor holding the
		// mouse.
		if (ALWAYS_CENTER_ON_PARENT || alsoCenterOnParent) {
			// dialog should be centered on parent component
		} else {
			parentComponent = null;
		}

		DialogHolder dialogHolder = createHolder(parentComponent, message, title,
				optionType, messageType, icon,
				options, initialValue, dontAllowAgain,
				dontAskAgainCheckboxText);
		
		// readResult relies on this call returning only after the modal dialog has been closed.
		prepareDialog(dialogHolder.getDialog(), alsoCenterOnParent);

		int returnValue = readResult(options, dontAllowAgain, rememberKey,
				dialogHolder.getOptionPane(),
				dialogHolder.getCheckBox());

		// Disposal comes after readResult, which still needs the pane and the checkbox.
		disposeHolder(dialogHolder);

		return returnValue;
	}

	protected static void prepareDialog(final ScalingDialog dialog, final boolean alsoCenterOnParent) {
		// Always-on-top is left on here, unlike in bringToFront; the dialog is disposed right
		// after the answer.
		dialog.setAlwaysOnTop(true);
		dialog.toFront();
		dialog.requestFocus();
		dialog.setVisibleAt(true, alsoCenterOnParent);
	}

	protected static void disposeHolder(DialogHolder dialogHolder) {
		// Disposes the dialog, then releases the pane's listeners and focus tracking. The holder
		// fields are cleared so neither is reused.
		bringToFront(dialogHolder.getDialog());
		dialogHolder.getDialog().dispose();
		dialogHolder.setDialog(null);
		dialogHolder.getOptionPane().release();
		dialogHolder.setOptionPane(null);
	}

	protected static DialogHolder createHolder(Component parentComponent,
			Object message, String title,
			int optionType, int messageType, Icon icon, Object[] options,
			Object initialValue, boolean dontAllowAgain, int dontAskAgainCheckboxText) {

		// DialogHolder is an inner class and needs an enclosing instance. This extra pane also
		// runs init() but is not used otherwise.
		DialogHolder dialogHolder = new VisusOptionPane().new DialogHolder();
		dialogHolder.setOptionPane(new VisusOptionPane(message, messageType, optionType, icon, options,
				initialValue));
		dialogHolder.setDialog(buildDialog(parentComponent, title, messageType, initialValue,
				dialogHolder.getOptionPane()));
		dialogHolder.setCheckBox(null);
		// Only DONT_ASK_AGAIN and DONT_SHOW_AGAIN produce a checkbox. Any other value leaves it
		// null, and then nothing is remembered.
		if (dontAllowAgain) {
			dialogHolder.setCheckBox(addDontAskCheckBox(messageType, dontAskAgainCheckboxText,
					dialogHolder.getOptionPane(),
					dialogHolder.getDialog(),
					dialogHolder.getCheckBox()));
		}
		if (parentComponent == null) {
			ScreenUtilities.moveToMouseMonitorCenter(dialogHolder.getDialog());
		}

		return dialogHolder;
	}

	/**
	 * Groups the pane, its dialog and the optional checkbox for one askChoice call. disposeHolder
	 * clears the pane and dialog fields.
	 */
	protected class DialogHolder{

		private VisusOptionPane optionPane;
		private ScalingDialog dialog;
		private JCheckBox checkBox;

		/**
		 * @return the optionPane
		 */
		public VisusOptionPane getOptionPane() {
			return optionPane;
		}

		/**
		 * @param optionPane the optionPane to set
		 */
		public void setOptionPane(VisusOptionPane optionPane) {
			this.optionPane = optionPane;
		}

		/**
		 * @return the dialog
		 */
		public ScalingDialog getDialog() {
			return dialog;
		}

		/**
		 * @param dialog the dialog to set
		 */
		public void setDialog(ScalingDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * @return the checkBox
		 */
		public JCheckBox getCheckBox() {
			return checkBox;
		}

		/**
		 * @param checkBox the checkBox to set
		 */
		public void setCheckBox(JCheckBox checkBox) {
			this.checkBox = checkBox;
		}
	}

	/**
	 * Builds the dialog of the given option pane.
	 */
	protected static ScalingDialog buildDialog(Component parentComponent,
			String title, int messageType, Object initialValue,
			VisusOptionPane optionPane) {
		// setInitialValue must come before the dialog is built, and selectInitialValue after, once
		// the component to focus exists.
		if (initialValue != null) {
			optionPane.setInitialValue(initialValue);
		}
		// Orientation follows the parent, or JOptionPane's root frame when there is no parent.
		optionPane.setComponentOrientation(((parentComponent == null) ? getRootFrame() : parentComponent).getComponentOrientation());

		ScalingDialog dialog = optionPane.createVisusDialog(parentComponent, title, mapMessageType(messageType));
		if (initialValue != null) {
			optionPane.selectInitialValue();
		}
		
		return dialog;
	}

	/**
	 * Reads the chosen option and remembers it if requested.
	 * @return the index of the chosen option, or CLOSED_OPTION
	 */
	protected static int readResult(Object[] options, boolean allowAgain,
			String rememberKey, VisusOptionPane optionPane,
			JCheckBox checkBox) {
		Object selectedValue = optionPane.getValue();

		int result;
		// A null value means the dialog was closed without a choice.
		if (selectedValue == null) {
			result = CLOSED_OPTION;
		} else {
			if (options == null) {
				// With standard options the value is the Integer option constant, such as
				// YES_OPTION (0). Any other value counts as closed.
				if (selectedValue instanceof Integer) {
					result = ((Integer) selectedValue).intValue();
				} else {
					result = CLOSED_OPTION;
				}
			} else {
				// With custom options the result is the index of the option equal to the value.
				// The loop does not stop at a match, so the last equal option wins. Options must
				// not contain null.
				result = CLOSED_OPTION;
				int nr = options.length;
				for (int i = 0; i < nr; i++) {
					if (options[i].equals(selectedValue)) {
						result = i;
					}
				}
			}
		}
		// Closed and cancelled answers are never remembered. The check compares against
		// CANCEL_OPTION (2), so with custom options index 2 is not remembered either.
		if (result != CLOSED_OPTION) {
			if (result != CANCEL_OPTION) {
				if (allowAgain && (checkBox != null)) {
					if (checkBox.isSelected()) {
						rememberedAnswers.put(rememberKey, result);
					}
				}
			}
		}
		return result;
	}

	/**
	 * @param messageType
	 * @return if added, a new checkbox
	 */
	protected static JCheckBox addDontAskCheckBox(int messageType, int dontAskAgainCheckboxType,
			VisusOptionPane optionPane, JDialog dialog, JCheckBox checkBox) {

		// The content pane comes from JOptionPane.createDialog, whose only child is the option
		// pane, so components[0] is the pane.
		Component[] components= dialog.getContentPane().getComponents();
		String checkboxText = null;
		// For any type other than the two constants, checkboxText stays null and the incoming
		// checkBox is returned unchanged.
		if(dontAskAgainCheckboxType == DONT_ASK_AGAIN) {
			checkboxText = resources.getResourceString("dontAskAgain");
		} 
		else if (dontAskAgainCheckboxType == DONT_SHOW_AGAIN) {
			checkboxText = resources.getResourceString("dontShowAgain");
		}
	
		if (checkboxText != null) {
			checkBox= new JCheckBox(checkboxText);
			/**
			 * 1) Put this checkbox into its own panel:
			 */
			JPanel flowPanelAtTop = new JPanel(new CezanneFlowLayout(FlowLayout.CENTER));
			// The panel takes the pane background so it matches the area around it.
			flowPanelAtTop.setBackground(optionPane.getBackground());
			flowPanelAtTop.add(checkBox);
			
			// Integer.MIN_VALUE is treated as "no font size found". The panel font is only ever
			// shrunk: a dialog size of 12 and a panel size of 14 give a delta of -2.
			final int fontSize = SwingTool.getFontSize(dialog);
			if (fontSize > Integer.MIN_VALUE) {
				final int newFontSize = SwingTool.getFontSize(flowPanelAtTop);
				final int delta = fontSize - newFontSize;
				if (delta < 0) {
					SwingTool.scaleFont(flowPanelAtTop, delta);
				} 
			}

			((Container)components[0]).add(flowPanelAtTop);
			/**
			 * 2) Size the dialog to accommodate:
			 */
			if(messageType != -1) {
				// PLAIN_MESSAGE (-1) skips the resize. Other types grow the dialog by the checkbox
				// height and fix that size as the preferred size.
				Dimension size= dialog.getSize();
				size.height += checkBox.getPreferredSize().height;
				dialog.setSize(size);
				dialog.setPreferredSize(size);
			}
		}
		return checkBox;
	}

		/** Clears an individual answer.
		 * @param message
		 * @param title
		 * @param optionType
		 * @param messageType
		 */
		public boolean forgetAnswer(Object message, String title,
				int optionType, int messageType) {
			// Must build the same string as the default key in askChoice, or the entry is not
			// found.
			return forgetAnswer(new String(title
					+ message.toString()
					+ optionType
					+ messageType));
		}

		/**
		 * Clears an individual answer.
		 * @param rememberKey the key into the remembered map
		 */
		public boolean forgetAnswer(String rememberKey) {
			synchronized (this) {
				// Returns true only if an entry existed and was removed.
				if(rememberedAnswers.containsKey(rememberKey)) {
					rememberedAnswers.remove(rememberKey);
					return true;
				}
				return false;
			}
		}

		/**
		 * 
		 * @param rememberKey the key into the remembered map
		 * @return true, if there is a remembered answer.
		 */
		public static boolean isRemembered(String rememberKey) {
			// askChoice consults the map only when dontAllowAgain is true.
			return rememberedAnswers.containsKey(rememberKey);
		}

		/**
		 * Clears all remembered answers.
		 */
		public static void clearRemembered() {
			rememberedAnswers.clear();
		}

		/**
		 * Returns the map of remembered answers.
		 */
		public static Map<String,Integer> getRememberedAnswers() {
			// Returns the live map, not a copy; changes to it affect later askChoice calls.
			return rememberedAnswers;
		}

		/**
		 * @return the initialized
		 */
		public boolean getInitialized() {
			return initialized;
		}

		/**
		 * @param initialized the initialized to set
		 */
		public void setInitialized(boolean initialized) {
			this.initialized = initialized;
		}

		public static JButton createOptionButton(final JOptionPane optionPane, final String text, final Icon icon) {
			final JButton button= new JButton(text, icon);
			button.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evt) {
					// The pane value becomes the button text, a String. readResult matches options
					// with equals, so the options must contain that text for an index to come
					// back.
					optionPane.setValue(button.getText());
				}
			});
			return button;
		}

		public static int askChoice(Component parentComponent, String message, String title) {
			// Chosen over the Object overloads when message is a String. Defaults to
			// YES_NO_CANCEL_OPTION without remembering.
			return askChoice(parentComponent, message, title, YES_NO_CANCEL_OPTION, false);
		}

		public static int askChoice(Component parentComponent, String message, String title, boolean dontAllowAgain) {
			return askChoice(parentComponent, message, title, YES_NO_CANCEL_OPTION, dontAllowAgain);
		}

	}
