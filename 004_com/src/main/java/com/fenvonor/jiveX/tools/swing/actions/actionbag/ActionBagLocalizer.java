package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.actionbag.aa.ActionBagBinding;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.localeselect.listener.WeakLocaleListener;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceIcons;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.locale.LocaleListener2;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.KeyStroke;

/**
 * ActionBagLocalizer localizes the actions of an ActionBag using a ResourceInterface. Localization also
 * includes icon definitions, accelerators and such.
 */
@Deprecated
public class ActionBagLocalizer {
    // accelerator definitions that have already been warned about
    private static Set warnedAccelerators = new HashSet();

    // accelerators that are not given as menu accelerators
    private static Set<String> rawAccelerators = new HashSet<String>();

    private static Logger logger = LoggerFactory.getInstance("jx.util.actions.ActionBagLocalizer");
    private static String menuModifier = null;
    private static String menuPrefix = null;
    private static String menuInfix = null;

    /**
     * the actionbag to localize. May be null.
     */
    ActionBag actionBag = null;

    /**
     * the ResourceInterface to localize with. May be null.
     */
    ResourceInterface resources = null;

    /**
     * icon resource container
     */
    private ResourceIcons iconResources = null;

    /**
     * the LocaleListener for locale changes, initialized lazily by {@link #getLocaleListener()}.
     */
    private LocaleListener2 localeListener = null;

    /**
     * the actionBagListener for add/remove bindings, initialized lazily by {@link #getActionBagListener()}.
     */
    private ActionBagListener actionBagListener = null;

    /**
     * the locale selector, listen to it when changing the locale.
     */
    private LocaleSelector localeSelector;

    /**
     * the listener used to track client actions.
     */
    private ActionBagBinding localizedBagListener = null;

    /**
     * the localeSelectorListener used to track locale changes
     */
    private WeakLocaleListener localeSelectorListener = null;

    /**
     * update when "userActionProperties" change
     */
    private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("userActionProperties")) {
                refresh();
            }
        }
    }; // propertyListener

    public ActionBagLocalizer() {
        this(null, null, LocaleSelector.getLocaleSelector());
    }

    public ActionBagLocalizer(ActionBag actionBag, ResourceInterface resources) {
        this(actionBag, resources, LocaleSelector.getLocaleSelector());
    }

    /**
     * Create the ActionBag localizer using an action bag and a resource, make sure you listen to changes
     * in the resource to update client actions. The resource may be null and may be set later.
     *
     * @param actionBag  the initial action bag or null.
     * @param resources  the initial resources or null.
     * @param localeSel0 the locale selector to listen to, or null.
     */
    public ActionBagLocalizer(ActionBag actionBag, ResourceInterface resources,
                              LocaleSelector localeSel0) {
        // The icon loader must exist before setResources runs, because setResources hands the
        // resources to it.
        this.iconResources = new ResourceIcons();
        // Listeners are installed only once bag, resources and selector are all set, so here the
        // last setter, setActionBag, installs them.
        this.setLocaleSelector(localeSel0);
        this.setResources(resources);
        this.setActionBag(actionBag);
    }

    /**
     * "clear" all internal state and release all references. Prepare for garbage collection
     */
    public void clear() {
        // The bag is cleared first, so uninstallListeners still sees bag and selector and removes
        // every listener; the later setters find nothing left to remove.
        setActionBag((ActionBag) null);
        setResources((ResourceInterface) null);
        setLocaleSelector((LocaleSelector) null);
    }

    /**
     * return the current action bag instance.
     *
     * @return ActionBag the action bag to localize.
     */
    public ActionBag getActionBag() {
        return actionBag;
    }

    /**
     * set the action bag to localize. This will update the complete actionbag and add/remove listeners.
     *
     * @param actionBag0 the action bag to localize.
     */
    public void setActionBag(ActionBag actionBag0) {
        // Setting the same bag again neither re-localizes nor registers listeners twice.
        if (actionBag == actionBag0) return;
        // Listeners must come off the old bag before the field is replaced.
        if (actionBag != null) uninstallListeners();
        actionBag = actionBag0;
        if (actionBag != null) {
            localizeAll(actionBag, resources);
            installListeners();
        }
    }

    /**
     * force a refresh of all client actions.
     */
    public void refresh() {
        // Does nothing while the bag or the resources are null.
        localizeAll(actionBag, resources);
    }

    /**
     * get the ResourceInterface used to localize.
     *
     * @return the ResourceInterface used to localize, or null.
     */
    public ResourceInterface getResources() {
        return resources;
    }

    /**
     * set the ResourceInterface used to localize. If the old resources were not-null, this will
     * remove the listeners. If the new resources are not-null, all client actions are refreshed and
     * the listeners are installed.
     *
     * @param resources0 the new ResourceInterface to localize with.
     */
    public void setResources(ResourceInterface resources0) {
        if (resources == resources0) return;
        if (resources != null) uninstallListeners();
        resources = resources0;
        // The icon loader always follows the resources, also when they become null.
        iconResources.setResources(resources);
        if (resources != null) {
            localizeAll(actionBag, resources);
            installListeners();
        }
    }

    /**
     * install listeners, if all requirements are met (not on construction)
     */
    private void installListeners() {
        // With any piece missing no listeners are added; whichever setter supplies the last
        // missing piece installs them. Each install creates new wrapper listeners around the
        // shared lazy ones.
        if (actionBag == null || resources == null || localeSelector == null) {
            return;
        }

        localizedBagListener = new ActionBagBinding(this, actionBag, getActionBagListener());
        actionBag.addActionBagListener(localizedBagListener);

        localeSelectorListener = new WeakLocaleListener(this, localeSelector,
                getLocaleListener());
        localeSelector.addLocaleSelectorListener(localeSelectorListener);

        actionBag.addPropertyChangeListener(propertyListener);
    }

    /**
     * remove the listeners added by installListeners
     */
    private void uninstallListeners() {
        // The wrapper fields are nulled so a repeated uninstall skips them.
        if (actionBag != null && localizedBagListener != null) {
            actionBag.removeActionBagListener(localizedBagListener);
            localizedBagListener = null;
        }
        if (localeSelector != null && localeSelectorListener != null) {
            localeSelector.removeLocaleSelectorListener(localeSelectorListener);
            localeSelectorListener = null;
        }
        if (actionBag != null) {
            // The property listener is removed whenever a bag is present, whether or not it was
            // added.
            actionBag.removePropertyChangeListener(propertyListener);
        }
    }

    //----------------------------------------------------------------------
    // private helpers:
    //----------------------------------------------------------------------

    /**
     * get the (lazily) initialized, shared LocaleListener.
     *
     * @return LocalListener2
     */
    private LocaleListener2 getLocaleListener() {
        // One instance per localizer, reused by every install.
        if (localeListener == null) localeListener = new LocaleChangeListener(this);
        return localeListener;
    }

    /**
     * get the (lazily) initialized, shared ActionBagListener.
     *
     * @return ActionBagListener
     */
    private ActionBagListener getActionBagListener() {
        if (actionBagListener == null) {
            actionBagListener = new ActionBagLocalizerListener(this);
        }
        return actionBagListener;
    }

    /**
     * Localize an actionBag. If the bag is not null, each client action is localized.
     *
     * @param bag       the action bag to localize, or null for do nothing.
     * @param resources ResourceInterface to localize with. If null, do nothing.
     */
    void localizeAll(ActionBag bag, ResourceInterface resources) {
        // A null bag or null resources make this a no-op, so the setters may be called in any
        // order.
        if (bag == null || resources == null) return;
        Iterator i = bag.actionIterator();
        while (i.hasNext()) {
            BaseAction actn = (BaseAction) i.next();
            localizeAction(actn, resources);
        }
    }

    /**
     * localize a single action, based on its id. The properties are looked up in the resources and
     * used to update the actions state; missing properties are passed on as null.
     *
     * @param action    the action to localize. Actions without an id are skipped.
     * @param resources resource to use for localization.
     */
    public void localizeAction(BaseAction action, ResourceInterface resources) {
        // if already localized by us, again,
        // if localized by somebody other, skip:
        Object localizer = action.getValue("LOCALIZED_BY");
        // LOCALIZED_BY marks ownership: the first localizer to see an action claims it, and every
        // other localizer skips it until the mark is cleared on removal from the bag.
        if (localizer != null) { // quick exit:
            if (localizer != this) return;
        }

        if (localizer == null) { // was unlocalized, register us as the localizer
            action.putValue("LOCALIZED_BY", this);
        }

        // action must have an id:
        String actnId = action.getId();
        // The claim above is made before this check, so actions without an id are still marked but
        // keep their values.
        if (actnId == null || actnId.length() == 0) return;

        // if a resource is missing, the previous
        // value is replaced by a null.

        action.setName(getResourceString(resources, actnId + ".NAME"));

        // if the keystroke is defined, we try to parse it,
        // otherwise the accelerator is set to null:
        String keystrokeStr = getResourceString(resources, actnId + ".ACCELERATOR");
        KeyStroke keystroke = null;
        if (keystrokeStr != null) {
            // A "Menu" form is rewritten to the platform modifier. Any other text is recorded in
            // the static rawAccelerators set, shared by all localizers.
            if (isMenuAccelerator(keystrokeStr)) {
                keystrokeStr = expandMenuAccelerator(keystrokeStr);
            } else {
                rawAccelerators.add(keystrokeStr);
            }
            keystroke = KeyStroke.getKeyStroke(keystrokeStr);

            // KeyStroke.getKeyStroke returns null for text it cannot parse; the accelerator is
            // then cleared.
            if (keystroke == null) {
                String tc = actnId + ".ACCELERATOR" + "=" + keystrokeStr;
                // A warning is logged once per action id and text, keyed like
                // "save.ACCELERATOR=ctrl Q". The set is static, so this holds across all
                // localizers.
                if (!warnedAccelerators.contains(tc)) {
                    warnedAccelerators.add(tc);
                    logger.warn("Illegal accelerator \"" + keystrokeStr
                            + "\" for action " + actnId);
                }
            }
        }
        action.setAccelerator(keystroke);

        // initialize all the icons:
        action.setIcon(iconResources.loadIcon(actnId + ".ICON"));
        action.setSelectedIcon(
                iconResources.loadIcon(actnId + ".SELECTED_ICON"));
        iconResources.loadIcon(actnId + ".SELECTED_ICON");
        action.setPressedIcon(
                iconResources.loadIcon(actnId + ".PRESSED_ICON"));
        iconResources.loadIcon(actnId + ".PRESSED_ICON");

        action.setLongDescription(
                getResourceString(resources, actnId + ".LONGTEXT"));

        String mnemStr = getResourceString(resources, actnId + ".MNEMONIC");
        // The mnemonic is the first character's code, e.g. "File" gives 'F' = 70; a missing or
        // empty value gives 0.
        action.setMnemonic(mnemStr == null || mnemStr.length() == 0 ? 0 : (int) mnemStr.charAt(0));
        action.setToolTipText(getResourceString(resources, actnId + ".TOOLTIP"));

        // With neither a name nor a tooltip, the action shows a placeholder; e.g. id "save"
        // becomes "< save >".
        if (action.getName() == null && action.getToolTipText() == null) {
            // name and ToolTip missing? both are so prominent to show, that they are
            // replaced against the action id and a warning.
            action.setName("< " + actnId + " >");
            action.setToolTipText("Resource is missing: " + resources.toString());
        }

        getResourceString(resources, actnId + ".CLIENTLICENSE");
        getResourceString(resources, actnId + ".ADDONLICENSE");
        getResourceString(resources, actnId + ".OPERATORLICENSE");
    }

    /**
     * Does the given expression match a Menu behaviour.
     * The expected form is "Menu <str>" or "<str> Menu <str>"
     *
     * @param accelerator a String coding the accelerator to interpret.
     * @return true if the get could be derived, false if not.
     */
    public static boolean isMenuAccelerator(final String accelerator) {
        // True exactly when expandMenuAccelerator yields a result.
        return expandMenuAccelerator(accelerator) != null;
    }

    /**
     * Is the given accelerator a menu accelerator and if so what is the corresponding Accelerator.
     * If not, return null;
     * The expectd format is "Menu <string>" or "<string> Menu <string>"
     *
     * @param accelerator the accelerator to expand, or null.
     * @return the accelerator with the menu modifier key, or null if it is no menu accelerator.
     */
    public static String expandMenuAccelerator(final String accelerator) {
        String result = null;
        if (accelerator == null) {
            return null;
        }
        initMenuModifier();
        // The match is case-insensitive. With a ctrl toolkit, "Menu S" becomes "ctrl S";
        // substring(5) drops "menu ".
        if (accelerator.toLowerCase().startsWith("menu ")) {
            // replace the String with "<ModifierKey> "
            result = menuPrefix + accelerator.substring(5);
        } else {
            // " menu " is 6 characters and only its first occurrence is replaced; e.g. "shift Menu
            // S" becomes "shift ctrl S".
            int idx = accelerator.toLowerCase().indexOf(" menu ");
            if (idx > -1) {
                // replace the "Menu" with "<ModifierKey> "
                result = accelerator.substring(0, idx) + menuInfix
                        + accelerator.substring(idx + 6);
            }
        }
        return result;
    }


    /**
     * Initialize the menu modifier key from the current default toolkit. If already initialized,
     * nothing is done. This leads to the "<ModifierKey> " prefix or infix caching, too.
     */
    private static void initMenuModifier() {
        // Computed once from the default toolkit and then cached for all instances. Alt, meta and
        // shift are tested in that order; any other mask gives "ctrl". In a headless environment
        // the toolkit call throws HeadlessException.
        if (menuModifier != null) {
            return;
        }
        int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        if ((mask & InputEvent.ALT_MASK) == InputEvent.ALT_MASK) {
            menuModifier = "alt";
        } else if ((mask & InputEvent.META_MASK) == InputEvent.META_MASK) {
            menuModifier = "meta";
        } else if ((mask & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK) {
            menuModifier = "shift";
        } else { // ctrl is default
            menuModifier = "ctrl";
        }
        menuPrefix = menuModifier + " "; // prepare prefix
        menuInfix = " " + menuPrefix; // prepare infix
    }

    /**
     * retrieve the resource string for a given key.
     *
     * @param resources RessourceInterface
     * @param key       the key to look up
     * @return the String from the ressource interface.
     */
    private String getResourceString(ResourceInterface resources, String key) {
        // Resources are not checked for null here; callers pass a value that is already set.
        return resources.getResourceString(key);
    }

    public LocaleSelector getLocaleSelector() {
        return localeSelector;
    }

    public void setLocaleSelector(LocaleSelector localeSelector) {
        // Follows the same pattern as setActionBag: uninstall from the old selector, then localize
        // and install for a new one.
        if (this.localeSelector == localeSelector) {
            return;
        }
        if (this.localeSelector != null) {
            uninstallListeners();
        }
        this.localeSelector = localeSelector;
        if (this.localeSelector != null) {
            localizeAll(actionBag, resources);
            installListeners();
        }
    }

    /**
     * Returns the shared static set itself, not a copy.
     */
    public static Set<String> getRawAccelerators() {
        return rawAccelerators;
    }
}
