package com.fenvonor.tools.swing.models.actionbag;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.swing.localeselect.LocaleSelectorAdapter;
import com.fenvonor.tools.swing.localeselect.LocaleSelectorEvent;
import com.fenvonor.tools.swing.localeselect.LocaleSelectorListener;
import com.fenvonor.tools.swing.localeselect.autoremove.AutoRemoveLocaleSelectorListener;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.models.actionbag.autoremove.AutoRemoveActionBagListener;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * An ActionBagLocalizer localizes an action bag from a resource interface.
 */


public class ActionBagLocalizer {

	/**
	 * Holds all illegal key strokes...
	 */
	private static Set illegalKeyStrokes = new HashSet();
	/**
	 * Accelerator strings as written in the resources, excluding menu accelerators, collected over
	 * all localizers.
	 */
	private static Set<String> allKeyStrokes = new HashSet<String>();

	/**
	 * the logger
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.util.actions.ActionBagLocalizer");

	static private String menuModifierString = null;
	static private String menuModifierIntro = null;
	static private String menuModifierSubstring = null;

	// members

	private ActionBag actionBag = null;
	private ResourceInterface resourceInterface = null;
	private ResourceCache resourceCache = null;

	private LocaleSelectorListener localeSelectorListener = null;
	private ActionBagListener actionBagListener = null;
	private LocaleSelector localeSelector;

	private AutoRemoveActionBagListener autoremoveActionBagListener = null;
	private AutoRemoveLocaleSelectorListener autoremoveLocaleSelectorListener = null;

	// moves the user property listener to the new userActionProperties of the action bag
	private final PropertyChangeListener actionBagPropertyChangeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getOldValue() != null) {
				((UserActionProperties)evt.getOldValue()).removePropertyChangeListener(userPropertyChangeListener);
			}
			if (evt.getNewValue() != null) {
				((UserActionProperties)evt.getNewValue()).addPropertyChangeListener(userPropertyChangeListener);
			}
			// The listener moves to the new user properties on every property change, but the
			// actions are relocalized only for "userActionProperties".
			if (evt.getPropertyName().equals("userActionProperties")) {
				updateActions();
			}
		}
	};

	// relocalizes the action whose command key prefixes the changed user property
	private final PropertyChangeListener userPropertyChangeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			try {
				String key = evt.getPropertyName();
				if (key != null) {
					// The part before the last dot names the action: "save.NAME" gives
					// "save", and "file.save.NAME" gives "file.save". Keys with no dot, or whose
					// last dot is the first character, are ignored.
					int index = key.lastIndexOf('.');
					if (index > 0) {
						key = key.substring(0, index);
						configureActionFromRessource(actionBag.getAction(key), resourceInterface);
					}
				}
			} catch (ActionNotFoundException e) {
				// A missing action is only printed, so a user property for an unknown command key
				// changes nothing.
				e.printStackTrace();
			}
		}
	};

	//
	// create an ActionBagLocalizer with default locale selector, null actionbag and null resourceinterface
	//
	public ActionBagLocalizer() {
		this(null, null, LocaleSelector.getLocaleSelector());
	}

	/**
	 * Constructor
	 *
	 * @param actionBag. Can be null
	 * @param resourceInterface. Can be null
	 **/
	public ActionBagLocalizer(ActionBag actionBag, ResourceInterface resourceInterface) {
		this(actionBag, resourceInterface, LocaleSelector.getLocaleSelector());
	}

	/**
	 * Constructor
	 *
	 * @param actionBag. Can be null
	 * @param resourceInterface. Can be null
	 * @param localeSelector. Can be null
	 **/
	public ActionBagLocalizer(ActionBag actionBag, ResourceInterface resourceInterface, LocaleSelector localeSelector) {
		//
		// create the resource cache
		//
		this.resourceCache = new ResourceCache();

		// Each setter relocalizes and tries to attach listeners, but both steps return early until
		// the action bag is set last.
		setLocaleSelector(localeSelector);
		setResourceInterface(resourceInterface);
		setActionBag(actionBag);

	}

	/**
	 * set the reference stored in the service to null
	 */
	public void destructor() {
		// Clearing the bag first detaches every listener while the other references are still
		// there to remove them from.
		setActionBag(null);
		setResourceInterface(null);
		setLocaleSelector(null);
	}

	/**
	 * Returns
	 * the actibagn.
	 */
	public ActionBag getActionBag() {
		return actionBag;
	}

	/**
	 * Sets the actibagn.
	 *
	 * @param actionBag The actionBag to set. Can be null
	 */
	public void setActionBag(ActionBag actionBag) {
		// Setters compare by identity, so passing the current value neither relocalizes nor
		// re-registers listeners.
		if (this.actionBag == actionBag)
			return;

		// Remove existing listener, if any
		if (this.actionBag != null)
			removeListeners();

		this.actionBag = actionBag;

		// Add the Listener for changes
		if (this.actionBag != null) {
			// now localize the actions from the resource interface
			configureActionBagFromRessource(actionBag, resourceInterface);
			addListeners();

		}

	}

	public void updateActions() {
		// now localize the actions from the resource interface
		configureActionBagFromRessource(actionBag, resourceInterface);

	}

	/**
	 * Returns the ressourceInterface.
	 */
	public ResourceInterface getResourceInterface() {
		return resourceInterface;
	}

	/**
	 * Sets the ressourceInterface.
	 *
	 * @param resourceInterface The resourceInterface to set
	 */
	public void setResourceInterface(ResourceInterface resourceInterface) {
		if (this.resourceInterface == resourceInterface)
			return;

		// Remove existing listeners, if any
		if (this.resourceInterface != null)
			removeListeners();

		this.resourceInterface = resourceInterface;

		resourceCache.setResourceInterface(resourceInterface);

		if (this.resourceInterface != null) {
			// now localize the actions from the resource interface
			configureActionBagFromRessource(actionBag, resourceInterface);
			addListeners();

		}
	}

	private void addListeners() {
		// Listeners are attached only once the bag, the resources and the locale selector are all
		// set; until then the setters just store their value.
		if (actionBag == null || resourceInterface == null || localeSelector == null)
			return;

		// listen to add/removal of actions in the action bag
		autoremoveActionBagListener = new AutoRemoveActionBagListener(this, actionBag, getActionBagListener());
		actionBag.addActionBagListener(autoremoveActionBagListener);

		// listen to locale changes
		autoremoveLocaleSelectorListener = new AutoRemoveLocaleSelectorListener(this, localeSelector, getLocaleSelectorListener());
		localeSelector.addLocaleSelectorListener(autoremoveLocaleSelectorListener);

		// listen to changes of the userActionProperties in the actionBag
		actionBag.addPropertyChangeListener(actionBagPropertyChangeListener);

		// listen to changes of the userActionProperties themselves
		UserActionProperties userActionProperties = actionBag.getUserActionProperties();
		if (userActionProperties != null) {
			userActionProperties.addPropertyChangeListener(userPropertyChangeListener);
		}

	}

	private void removeListeners() {
		if (actionBag != null && autoremoveActionBagListener != null) {
			actionBag.removeActionBagListener(autoremoveActionBagListener);
			autoremoveActionBagListener = null;
		}

		if (localeSelector != null && autoremoveLocaleSelectorListener != null) {
			localeSelector.removeLocaleSelectorListener(autoremoveLocaleSelectorListener);
			autoremoveLocaleSelectorListener = null;
		}

		if (actionBag != null) {
			actionBag.removePropertyChangeListener(actionBagPropertyChangeListener);

			UserActionProperties userActionProperties = actionBag.getUserActionProperties();
			if (userActionProperties != null) {
				userActionProperties.removePropertyChangeListener(userPropertyChangeListener);
			}

		}
	}

	private LocaleSelectorListener getLocaleSelectorListener() {
		if (localeSelectorListener == null) {
			localeSelectorListener = new LocaleSelectorAdapter() {
				public void selectedLocaleChanged(LocaleSelectorEvent event) {
					configureActionBagFromRessource(actionBag, resourceInterface);
				}
			};
		}
		return localeSelectorListener;
	}

	private ActionBagListener getActionBagListener() {
		if (actionBagListener == null) {
			actionBagListener = new ActionBagListener() {
				public void actionAdded(ActionBagEvent event) {
					configureActionFromRessource(event.getAction(), resourceInterface);
				}

				public void actionRemoved(ActionBagEvent event) {
					VisusAction action = event.getAction();
					if (action != null) {
						// The mark is cleared only when this localizer owns it, so another
						// localizer's claim stays in place.
						if (action.getValue("LOCALIZED_BY") == ActionBagLocalizer.this) {
							action.putValue("LOCALIZED_BY", null);
						}
					}
				}

			};
		}
		return actionBagListener;
	}

	/**
	 * Configures custom qualities of actions registered in the
	 * action bag from the resource interface. Iterates over the
	 * actions in the action bag and fetch the NAME, MNEMONIC
	 * ... parameter from the resource interface and does the
	 * necessary setting to make sure the action is configured
	 * with data from the resource interface
	 */
	void configureActionBagFromRessource(ActionBag actionBag, ResourceInterface resourceInterface) {

		if (actionBag == null || resourceInterface == null) {
			return;
		}

		Iterator iterator = actionBag.getActions();
		while (iterator.hasNext()) {
			VisusAction action = (VisusAction)iterator.next();
			configureActionFromRessource(action, resourceInterface);
		}
	}

	/**
	 * Configures custom qualities of the given action from the
	 * resource interface. Fetches the NAME, MNEMONIC
	 * ... parameter from the resource interface and does the
	 * necessary setting to make sure the action is configured
	 * with data from the resource interface
	 */
	public void configureActionFromRessource(VisusAction action, ResourceInterface resourceInterface) {

		Object localizedBy = action.getValue("LOCALIZED_BY");
		// The first localizer to reach an action claims it through "LOCALIZED_BY"; any other
		// localizer then leaves that action alone. The claim is made before the command key check,
		// so actions without a command key are claimed too.
		if (localizedBy != null && localizedBy != this) {
			// never override localization from other localizer 
			return;
		} else if (localizedBy == null) {
			action.putValue("LOCALIZED_BY", this);
		}

		String command_key = action.getActionCommandKey();

		if (command_key == null || command_key.length() == 0) {
			/* the action has no ACTION_COMMAND_KEY key, meaning
			 * that it cannot be localized so it is skipped.
			 */
			return;
		}

		////////////////  N A M E   ///////////////////////////////////
		String name_string = getTranslationOrNull(resourceInterface, command_key + ".NAME", ".NAME");
		// the name must now be read from the resource, 
		// otherwise the action's name will remain even if it is null
		action.setName(name_string);

		////////////// A C C E L E R A T O R ///////////////////////////
		String accelerator_string = getTranslationOrNull(resourceInterface, command_key + ".ACCELERATOR", ".ACCELERATOR");
		KeyStroke accelerator = null;
		if (accelerator_string != null) {
			// Menu accelerators are kept out of the set so that plain accelerators can later be
			// checked against them. The set is static and shared by every localizer, and it is
			// never cleared here.
			boolean isMenuKeyStroke = isMenuKeyStroke(accelerator_string);
			if (isMenuKeyStroke) {
				// replace "Menu + C" mit "Ctrl + C" oder "Alt + C", ...
				accelerator_string = getMenuKeyStroke(accelerator_string);
			} else {
				// add key strokes defined for normal behavior, we will check conflicts with menu key strokes later...
				allKeyStrokes.add(accelerator_string);
			}
			// convert the accelerator string to a KeyStroke
			accelerator = KeyStroke.getKeyStroke(accelerator_string);

			if (accelerator == null) {
				// if it is not parsable to a KeyStroke, the KeyStroke must become null;
				// each illegal accelerator is logged only once
				String errorKey = command_key + ".ACCELERATOR" + "=" + accelerator_string;
				// The key holds both the command key and the bad string, so each distinct pair is
				// warned about once for all localizers.
				if (!illegalKeyStrokes.contains(errorKey)) {
					illegalKeyStrokes.add(errorKey);
					logger.warn("Illegal accelerator \"" + accelerator_string + "\" for action " + command_key);
				}
			}

		}
		// set the accelerator to null if there is none set.
		// This will unset the key command combination for the
		// accelerator
		action.setAccelerator(accelerator);

		/////////////////  I C O N    ///////////////////////////////
		// icons are fetched through the resource cache
		Icon icon = resourceCache.getIcon(command_key + ".ICON");
		action.setIcon(icon);

		Icon originalIcon = resourceCache.getIcon(command_key + ".ICON", true);
		action.setOriginalIcon(originalIcon);

		//SELECTED_ICON
		Icon selectedIcon = resourceCache.getIcon(command_key + ".SELECTED_ICON");
		action.setSelectedIcon(selectedIcon);
		selectedIcon = resourceCache.getIcon(command_key + ".SELECTED_ICON", true);
		action.setOriginalSelectedIcon(selectedIcon);

		//PRESSED_ICON
		Icon pressedIcon = resourceCache.getIcon(command_key + ".PRESSED_ICON");
		action.setPressedIcon(pressedIcon);
		pressedIcon = resourceCache.getIcon(command_key + ".PRESSED_ICON", true);
		action.setOriginalPressedIcon(pressedIcon);
		///////////////   L O N G   T E X T   /////////////////////////
		String longtext_string = getTranslationOrNull(resourceInterface, command_key + ".LONGTEXT", ".LONGTEXT");

		action.setLongDescription(longtext_string);

		//////////////// M N E M O N I C  /////////////////////////////
		String mnemonic_string = getTranslationOrNull(resourceInterface, command_key + ".MNEMONIC", ".MNEMONIC");

		// the MNEMONIC key is set to the first character
		// of the mnemonic string, 0 if there is none

		int mnemonic_key = (mnemonic_string == null || mnemonic_string.length() == 0) ? 0 : mnemonic_string.charAt(0);
		action.setMnemonic(mnemonic_key);

		/////////////////////  T O O L   T I P   /////////////////////
		String simple_tool_tip = getTranslationOrNull(resourceInterface, command_key + ".TOOLTIP", ".TOOLTIP");
		action.setShortDescription(simple_tool_tip);

		// if the resource string returned for key 
		// command_key + ".NAME"
		// is null and there is no icon for the button
		// then show it anyway....
		// Set a name and also set the Tooltip...
		if (action.getName() == null && action.getIcon() == null) {
			action.setName("< " + command_key + " >");
			action.setShortDescription("Resource is missing: " + resourceInterface.toString());
		}

		/////////////////////  L I C E N S E   T E X T   /////////////////////
		// CLIENTLICENSE
		String clientLicense = getTranslationOrNull(resourceInterface, command_key + ".CLIENTLICENSE", ".CLIENTLICENSE");
		// The license values are never null; a missing entry becomes an empty string.
		action.setClientLicense(clientLicense == null ? "" : clientLicense);

		// ADDONLICENSE
		String addOnLicense = getTranslationOrNull(resourceInterface, command_key + ".ADDONLICENSE", ".ADDONLICENSE");
		action.setAddOnLicense(addOnLicense == null ? "" : addOnLicense);

		// OPERATORLICENSE
		String operatorLicense = getTranslationOrNull(resourceInterface, command_key + ".OPERATORLICENSE", ".OPERATORLICENSE");
		action.setOperatorLicense(operatorLicense == null ? "" : operatorLicense);

	} // configureActionFromRessource

	/**
	 * Check if the accelerator_string must be interpreted as a "Menu + " - Key combination.
	 * @param accelerator_string
	 * @return
	 */
	public static boolean isMenuKeyStroke(String accelerator_string) {
		return getMenuKeyStroke(accelerator_string) != null;
	}

	/**
	 * Returns the accelerator_string with "menu" replaced by the platform's menu modifier,
	 * or null if it is not a "Menu + " - Key combination.
	 * @param accelerator_string
	 * @return
	 */
	public static String getMenuKeyStroke(String accelerator_string) {
		if (accelerator_string == null) {
			return null;
		}
		initMenuModifier();
		// The match ignores case and needs a trailing space: on a ctrl platform "Menu S" becomes
		// "ctrl S" and "shift menu S" becomes "shift ctrl S". The 5 and 6 are the lengths of "menu
		// " and " menu ". Only the first inner occurrence is replaced.
		if (accelerator_string.toLowerCase().startsWith("menu ")) {
			return menuModifierIntro + accelerator_string.substring(5);
		}

		int n = accelerator_string.toLowerCase().indexOf(" menu ");
		if (n > -1) {
			return accelerator_string.substring(0, n) + menuModifierSubstring + accelerator_string.substring(n + 6);
		} else {
			return null;
		}
	}

	/**
	 * Determines the modifier name of the platform's menu shortcut key once.
	 */
	private static void initMenuModifier() {
		// The menu modifier is looked up once and reused. The masks are tested in the order alt,
		// meta, shift, and the first match wins; otherwise "ctrl" is used.
		if (menuModifierString != null) {
			return;
		}
		int keymask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		if ((keymask & KeyEvent.ALT_MASK) == KeyEvent.ALT_MASK) {
			menuModifierString = "alt";
		} else if ((keymask & KeyEvent.META_MASK) == KeyEvent.META_MASK) {
			menuModifierString = "meta";
		} else if ((keymask & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK) {
			menuModifierString = "shift";
		} else {
			menuModifierString = "ctrl";
		}
		menuModifierIntro = menuModifierString + " ";
		menuModifierSubstring = " " + menuModifierIntro;
	}

	/**
	 * Returns the translation for this Key resourceString if it exists for the given resource or null otherwise.<br/>
	 * If the action bag has userActionProperties, they will take precedence.
	 * @param resourceInterface
	 * @param resourceString
	 * @return
	 */
	private String getTranslationOrNull(ResourceInterface resourceInterface, String resourceString, String type) {
		// Requires a non-null action bag. A user property value wins over the resource. A resource
		// accelerator that the user properties already use is dropped, so one key combination is
		// not bound twice.
		if (actionBag.getUserActionProperties() != null) {
			String value = (String)actionBag.getUserActionProperties().getValue(resourceString);
			if (value != null) {
				return value;
			} else {
				value = resourceInterface.getResourceString(resourceString);
				// The type argument matters only for ".ACCELERATOR".
				if (value != null && ".ACCELERATOR".equals(type)) {
					// don't allow an accelerator that is already in use by the user action properties
					if (actionBag.getUserActionProperties().getUsedAccelerators().contains(value)) {
						return null;
					}
				}
				return value;
			}
		} else {
			return resourceInterface.getResourceString(resourceString);
		}
	}

	/**
	 * @return
	 * the locale selector
	 */
	public LocaleSelector getLocaleSelector() {
		return localeSelector;
	}

	/**
	 * @param localeSelector
	 * the localeSelector to set
	 */
	public void setLocaleSelector(LocaleSelector localeSelector) {
		if (this.localeSelector == localeSelector)
			return;

		// Remove existing listeners, if any
		if (this.localeSelector != null)
			removeListeners();

		this.localeSelector = localeSelector;

		if (this.localeSelector != null) {
			// now localize the actions from the resource interface
			configureActionBagFromRessource(actionBag, resourceInterface);
			addListeners();

		}
	}

	/**
	 * @return
	 * alle Tastenkombinationen, die nicht als Menü-Tastenkombination definiert sind.
	 */
	public static Set<String> getAllKeyStrokes() {
		// This is the live static set, not a copy.
		return allKeyStrokes;
	}

}
