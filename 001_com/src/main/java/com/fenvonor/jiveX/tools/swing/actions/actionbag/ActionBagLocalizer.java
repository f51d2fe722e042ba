package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.aa.ActionBagBinding;
import com.fenvonor.jiveX.tools.swing.localeselect.listener.WeakLocaleListener;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceIcons;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorAdapter;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorListener;

import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.KeyStroke;

/**
 * This class associates the actions in the current ActionBag with resource strings and images in the current
 * ResourceInterface. Upon creation, any actions that are added later to the Local's ActionBag are automatically bound. If
 * the ActionBag or the ResourceInterface of the ActionBagLocalizer changes all actions will be rebound.
 *
 * @see ResourceInterface
 * @see ResourceIcons
 * @see ActionBag
 */
@Deprecated
public class ActionBagLocalizer {

	/**
	 * Keys look like "open.ACCELERATOR=bad". The set is static, so each bad accelerator is logged
	 * once per process across all localizers.
	 */
	private static Set loggedWarnings = new HashSet();
	/**
	 * Static and only ever grows. It holds every raw accelerator string seen that has no "menu"
	 * placeholder.
	 */
	private static Set<String> accelerators = new HashSet<String>();

	private static Logger logger = LoggerFactory.getInstance("jx.util.actions.ActionBagLocalizer");

	/**
	 * Computed lazily from the toolkit on first translation, then reused.
	 */
	private static String menuModifier = null;
	private static String menuPrefix = null;
	private static String menuInfix = null;

	/** current action bag */
	private ActionBag actionBag = null;
	/** current resources */
	private ResourceInterface resources = null;
	/** icon source for actions */
	private ResourceIcons iconSource = null;
	/** model monitor */
	private LocaleSelectorListener localeListener = null;
	/** model monitor */
	private ActionBagListener actionBagListener = null;
	/** current locale selector */
	private LocaleSelector localeSelector;
	/** model monitor */
	private ActionBagBinding actionBagHandler = null;
	/** model monitor */
	private WeakLocaleListener localeSelectorHandler = null;

	/**
	 * Relocalizes the whole bag whenever the bag reports a "userActionProperties" change.
	 */
	private final PropertyChangeListener userActionPropertyListener = new PropertyChangeListener() {
		public void propertyChange(final PropertyChangeEvent event) {
			if (event.getPropertyName().equals("userActionProperties")) {
				refresh();
			}
		}
	};

	/**
	 * The Constructor.
	 */
	public ActionBagLocalizer() {
		this(null, null, LocaleSelector.getLocaleSelector());
	}

	/**
	 * The Constructor.
	 *
	 * @param action_bag - the action_bag to connect for localization
	 * @param resources - the current resource
	 */
	public ActionBagLocalizer(final ActionBag action_bag, final ResourceInterface resources) {
		this(action_bag, resources, LocaleSelector.getLocaleSelector());
	}

	/**
	 * The Constructor.
	 *
	 * @param action_bag - the action_bag to connect for localization
	 * @param resources - the current resource
	 * @param localeSelector - the current locale
	 */
	public ActionBagLocalizer(final ActionBag action_bag, final ResourceInterface resources, final LocaleSelector localeSelector) {
		// Created first because setResources passes the resources on to it.
		iconSource = new ResourceIcons();
		// Order matters: attach needs the bag, resources and selector all set, so only the last
		// setter, setActionBag, actually attaches.
		setLocaleSelector(localeSelector);
		setResources(resources);
		setActionBag(action_bag);
	}

	/**
	 * Clears the current ActionBagLocalizer.
	 */
	public void clear() {
		// The bag is dropped first so its listeners are detached while both the bag and the
		// selector are still set.
		setActionBag((ActionBag) null);
		setResources((ResourceInterface) null);
		setLocaleSelector((LocaleSelector) null);
	}

	/**
	 * Returns the action bag currently associated with this ActionBagLocalizer.
	 *
	 * @return the current action bag
	 */
	public ActionBag getActionBag() {
		return actionBag;
	}

	/**
	 * Sets the ActionBag for this ActionBagLocalizer. Listeners on any previous ActionBag are detached, and the new
	 * ActionBag is localized and listened to.
	 *
	 * @param action_bag - the ActionBag to use
	 */
	public void setActionBag(final ActionBag action_bag) {
		// Same instance: do nothing, which avoids attaching listeners twice.
		if (actionBag == action_bag)
			return;
		// Detach while the old bag is still referenced so that its listeners get removed.
		if (actionBag != null)
			detach();
		actionBag = action_bag;
		if (actionBag != null) {
			// Existing actions are localized before listening, so actions added later go through
			// actionAdded.
			localizeBag(actionBag, resources);
			attach();
		}
	}

	/**
	 * Causes the actionBag to be reloaded and actions reassociated with locale and resources.
	 */
	public void refresh() {
		// Does nothing while the bag or the resources are null.
		this.localizeBag(actionBag, resources);
	}

	/**
	 * Returns this ActionBagLocalizer's ResourceInterface .
	 *
	 * @return the current resources
	 */
	public ResourceInterface getResources() {
		return resources;
	}

	/**
	 * Sets the ResourceInterface and relocalizes the actions of the current actionBag if the new resources are not
	 * null.
	 */
	public void setResources(final ResourceInterface bundle) {
		if (resources == bundle)
			return;
		// detach works on the bag and the selector. It is called here only so attach can run again
		// with the new resources.
		if (resources != null)
			detach();
		resources = bundle;
		// Updated even for null, so icons are never loaded from stale resources.
		iconSource.setResources(resources);
		if (resources != null) {
			localizeBag(actionBag, bundle);
			attach();
		}
	}

	/**
	 * Attaches the various localizing listeners if action bag, resources and locale selector are all set.
	 */
	private void attach() {
		// All three are required. Until then no listener is installed, and later changes go
		// unnoticed.
		if (actionBag == null || resources == null || localeSelector == null)
			return;
		actionBagHandler = new ActionBagBinding(this, actionBag, getActionBagListener());
		actionBag.addListener(actionBagHandler);

		localeSelectorHandler = new WeakLocaleListener(this, localeSelector, getLocaleListener());
		localeSelector.addLocaleSelectorListener(localeSelectorHandler);
		actionBag.addPropertyChangeListener(userActionPropertyListener);
	}

	/**
	 * Detaches the various localizing listeners.
	 */
	private void detach() {
		// The handlers are nulled, so calling detach again is harmless.
		if (actionBag != null && actionBagHandler != null) {
			actionBag.removeListener(actionBagHandler);
			actionBagHandler = null;
		}
		if (localeSelector != null && localeSelectorHandler != null) {
			localeSelector.removeLocaleSelectorListener(localeSelectorHandler);
			localeSelectorHandler = null;
		}
		if (actionBag != null) {
			actionBag.removePropertyChangeListener(userActionPropertyListener);
		}
	}

	/**
	 * Gets the locale listener.
	 *
	 * @return the locale listener
	 */
	private LocaleSelectorListener getLocaleListener() {
		// Created once and reused, so the same instance is passed on every attach.
		if (localeListener == null) {
			localeListener = new LocaleSelectorAdapter() {
				public void selectedLocaleChanged(final LocaleSelectorEvent event) {
					localizeBag(actionBag, resources);
				}
			};
		}
		return localeListener;
	}

	/**
	 * Gets the action bag listener.
	 *
	 * @return the action bag listener
	 */
	private ActionBagListener getActionBagListener() {
		if (actionBagListener == null) {
			actionBagListener = new ActionBagListener() {
				public void actionAdded(final ActionBagEvent event) {
					// While attached, resources are non-null because attach requires them.
					localizeAction(event.getAction(), resources);
				}

				public void actionRemoved(final ActionBagEvent event) {
					BaseAction action = event.getAction();
					// The marker is cleared only if this localizer set it, so another localizer
					// can claim the action later.
					if (action != null && action.getValue("LOCALIZED_BY") == ActionBagLocalizer.this)
						action.putValue("LOCALIZED_BY", null);
				}
			};
		}
		return actionBagListener;
	}

	/**
	 * Localizes a supplied action_bag.
	 *
	 * @param action_bag
	 * @param ri
	 */
	void localizeBag(final ActionBag action_bag, final ResourceInterface ri) {
		// Null bag or resources: nothing is localized.
		if (action_bag == null || ri == null)
			return;
		Iterator iter = action_bag.actionIterator();
		while (iter.hasNext()) {
			localizeAction((BaseAction) iter.next(), ri);
		}
	}

	/**
	 * Localizes an action
	 *
	 * @param action
	 * @param ri
	 */
	public void localizeAction(final BaseAction action, final ResourceInterface ri) {
		// do not localize an action already localized by someone else
		Object localizedBy = action.getValue("LOCALIZED_BY");
		// The first localizer to see an action claims it via LOCALIZED_BY, and all others skip it
		// from then on.
		if (localizedBy != null && localizedBy != this)
			return;
		if (localizedBy == null)
			action.putValue("LOCALIZED_BY", this);
		String actionId = action.getActionCommandKey();
		// An action without a command key stays claimed but keeps its current properties.
		if (actionId == null || actionId.length() == 0)
			return;
		// Keys are built as id plus suffix: id "open" reads "open.NAME", "open.ACCELERATOR" and so
		// on.
		action.setName(getString(ri, actionId + ".NAME"));
		String accString = getString(ri, actionId + ".ACCELERATOR");
		KeyStroke accel = null;
		if (accString != null) {
			// Accelerators using the menu placeholder are translated and not recorded in the
			// shared set.
			if (hasMenuShortcut(accString)) {
				accString = translateMenuShortcut(accString);
			} else {
				accelerators.add(accString);
			}
			// An unparsable string yields null, which clears any earlier accelerator below.
			accel = KeyStroke.getKeyStroke(accString);
			if (accel == null) {
				String key = actionId + ".ACCELERATOR=" + accString;
				if (!loggedWarnings.contains(key)) {
					loggedWarnings.add(key);
					logger.warn("Illegal accelerator \"" + accString + "\" for action " + actionId);
				}
			}
		}
		action.setAcceleratorKey(accel);
		action.setSwingLargeIcon(this.iconSource.loadIcon(actionId + ".ICON"));

		action.setSelectedIcon(this.iconSource.loadIcon(actionId + ".SELECTED_ICON"));

		this.iconSource.loadIcon(actionId + ".SELECTED_ICON");
		action.setPressedIcon(this.iconSource.loadIcon(actionId + ".PRESSED_ICON"));
		this.iconSource.loadIcon(actionId + ".PRESSED_ICON");

		action.setLongDescription(getString(ri, actionId + ".LONGTEXT"));
		String mnemonic = getString(ri, actionId + ".MNEMONIC");
		// Only the first character is used; a missing or empty value sets 0.
		action.setMnemonic((mnemonic == null || mnemonic.length() == 0) ? 0 : mnemonic.charAt(0));
		action.setShortDescription(getString(ri, actionId + ".TOOLTIP"));
		// With neither a name nor a large icon, a placeholder like "< open >" keeps the action
		// visible.
		if (action.getName() == null && action.getSwingLargeIcon() == null) {
			action.setName("< " + actionId + " >");
			action.setShortDescription("Resource is missing: " + ri.toString());
		}
		getString(ri, actionId + ".CLIENTLICENSE");
		getString(ri, actionId + ".ADDONLICENSE");
		getString(ri, actionId + ".OPERATORLICENSE");
	}

	/**
	 * true if this accelerator string contains the "menu" placeholder that is replaced with the menu modifier.
	 * 
	 * @see Toolkit#getMenuShortcutKeyMask()
	 */
	public static boolean hasMenuShortcut(final String accelerator) {
		// True exactly when translateMenuShortcut finds the placeholder.
		return translateMenuShortcut(accelerator) != null;
	}

	/**
	 * Substitutes the menu shortcut modifier for a leading "menu " or an inner " menu ".
	 *
	 * @return the translated accelerator, or null if it contains no "menu" placeholder
	 */
	public static String translateMenuShortcut(final String menuShortcut) {
		if (menuShortcut == null)
			return null;
		initMenuModifier();
		// The match ignores case, the rest is kept: with a ctrl mask, "menu S" becomes "ctrl S". A
		// trailing "menu" with no following space is not matched.
		if (menuShortcut.toLowerCase().startsWith("menu ")) {
			// 5 is the length of "menu ".
			return menuPrefix + menuShortcut.substring(5);
		} else {
			int index = menuShortcut.toLowerCase().indexOf(" menu ");
			// index + 6 skips " menu ". Example: "shift menu S" becomes "shift ctrl S".
			if (index > -1)
				return menuShortcut.substring(0, index) + menuInfix + menuShortcut.substring(index + 6);
		}
		return null;
	}

	/**
	 * determine the menu modifier at runtime
	 */
	private static void initMenuModifier() {
		// Computed once per process; the toolkit mask is not read again.
		if (menuModifier != null)
			return;
		int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		// Checked in the order alt, meta, shift; the first match wins, otherwise "ctrl" is used.
		if ((mask & java.awt.event.InputEvent.ALT_MASK) == java.awt.event.InputEvent.ALT_MASK) {
			menuModifier = "alt";
		} else if ((mask & java.awt.event.InputEvent.META_MASK) == java.awt.event.InputEvent.META_MASK) {
			menuModifier = "meta";
		} else if ((mask & java.awt.event.InputEvent.SHIFT_MASK) == java.awt.event.InputEvent.SHIFT_MASK) {
			menuModifier = "shift";
		} else {
			// default to ctrl
			menuModifier = "ctrl";
		}
		// Example: "ctrl" gives the prefix "ctrl " and the infix " ctrl ".
		menuPrefix = menuModifier + " ";
		menuInfix = " " + menuPrefix;
	}

	/**
	 * Gets a single resource string.
	 *
	 * @param ri - the resources
	 * @param key - the key to lookup
	 * @return the resource string
	 */
	private String getString(final ResourceInterface ri, final String key) {
		// No null check here: ri must be non-null, and missing keys behave however
		// ResourceInterface reports them.
		return ri.getResourceString(key);
	}

	public LocaleSelector getLocaleSelector() {
		return localeSelector;
	}

	public void setLocaleSelector(final LocaleSelector localeSelector) {
		// Same detach, swap, localize and attach sequence as setActionBag.
		if (this.localeSelector == localeSelector)
			return;
		if (this.localeSelector != null)
			detach();
		this.localeSelector = localeSelector;
		if (this.localeSelector != null) {
			localizeBag(actionBag, resources);
			attach();
		}
	}

	/**
	 * Returns the live shared set, not a copy.
	 */
	public static Set<String> getAccelerators() {
		return accelerators;
	}

}
