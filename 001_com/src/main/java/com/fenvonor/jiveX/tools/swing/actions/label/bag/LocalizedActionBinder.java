package com.fenvonor.jiveX.tools.swing.actions.label.bag;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.tools.util.resource.ResourceIcons;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorAdapter;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorListener;

import java.util.Iterator;

/**
 * This class allows to integrate localized actions with the locale selecting
 * facility. Actions added to the group are constantly monitored for their core
 * information such as name and icons and then initialized using the current
 * ResourceInterface.
 */
public class LocalizedActionBinder {

	// the LabelModelBag where the actions are registered
	private LabelModelBag actionGroup = null;
	// the ResourceInterface used as the source of the names
	private ResourceInterface resources = null;
	// class used to load icons using a SwingTools.ResourceInterface
	private ResourceIcons iconLoader;
	// the react to activ locale
	private LocaleSelector localeSelector;
	// the localeListener used
	private LocaleSelectorListener localeListener = null;
	private LabelModelListener labelListener = null;

	/**
	 * Creates a LocalizedActionBinder without Actionbinder, ResourceInterface
	 * and always acting on the global LocaleSelector.
	 */
	public LocalizedActionBinder() {
		this(null, null, LocaleSelector.getLocaleSelector());
	}

	/**
	 * Creates a LocalizedActionBinder binder acting on the global
	 * localeSelector. The resourceInterface is used to localize all
	 * ExportedAction instances added to the actionGroup.
	 * 
	 * @param actionGroup
	 *            the LabelModelBag to act on
	 * @param resources
	 *            the source to localize the ExportedAction instances from and
	 *            monitor using the localeselector facilities.
	 */
	public LocalizedActionBinder(LabelModelBag actionGroup,
			ResourceInterface resources) {
		this(actionGroup, resources, LocaleSelector.getLocaleSelector());
	}

	/**
	 * Creates a LocalizedActionBinder using the given localeSelector,
	 * actionGroup and resourceInterface.
	 * 
	 * @param actionGroup
	 *            the LabelModelBag
	 * @param resources
	 *            the ResourceInterface
	 * @param localeSelector
	 */
	public LocalizedActionBinder(LabelModelBag actionGroup,
			ResourceInterface resources, LocaleSelector localeSelector) {
		// The icon loader must exist before the setters run, because setResources passes the
		// resources on to it.
		this.iconLoader = new ResourceIcons();
		// Each setter attaches listeners only once group, resources and selector are all set, so
		// only the last of these three calls attaches them.
		setLocaleSelector(localeSelector);
		setResources(resources);
		setActionGroup(actionGroup);
	}

	/**
	 * after reset all ressources, listenes, groups etc. are resetted.
	 */
	public void reset() {
		// Setting each part to null detaches the listeners from the old group and selector.
		// Nothing is localized afterwards.
		setActionGroup(null);
		setResources(null);
		setLocaleSelector(null);
	}

	/**
	 * returns the LabelModelBag
	 * 
	 * @return the current groups
	 */
	public LabelModelBag getActionGroup() {
		return actionGroup;
	}

	/**
	 * Sets the LabelModelBag to group and triggers a localization of the
	 * ExportedAction instances.
	 * 
	 * @param group
	 *            the new LabelModelBag
	 */
	public void setActionGroup(LabelModelBag group) {
		// Setting the same group again is ignored, so listeners are never attached twice.
		if (this.actionGroup == group)
			return;

		// Listeners are detached before the field changes, so they are removed from the old group
		// rather than the new one.
		if (this.actionGroup != null)
			detachListeners();

		this.actionGroup = group;

		if (this.actionGroup != null) {
			// The new group is localized at once with the current resources; this is a no-op while
			// resources are null.
			localizeGroup(group, this.resources);
			attachListeners();
		}
	}

	/**
	 * returns the ResourceInterface currently used.
	 * 
	 * @return the ResourceInterface used
	 */
	public ResourceInterface getResources() {
		return resources;
	}

	/**
	 * Sets a new ResourceInterface and cause localization of the Strings.
	 * 
	 * @param resources
	 *            the new ResourceInterface.
	 */
	public void setResources(ResourceInterface resources) {
		// An identical instance is ignored; nothing is relocalized.
		if (this.resources == resources)
			return;

		if (this.resources != null)
			detachListeners();

		this.resources = resources;
		// The loader always follows the current resources, including null.
		this.iconLoader.setResources(resources);

		if (this.resources != null) {
			// localize....
			localizeGroup(actionGroup, this.resources);
			attachListeners();
		}
	}

	private void attachListeners() {
		// Listeners are attached only when all three parts are present; otherwise this does
		// nothing.
		if (actionGroup == null || resources == null || localeSelector == null)
			return;

		actionGroup.addListener(getLabelListener());
		localeSelector.addLocaleSelectorListener(getLocaleListener());
	}

	private void detachListeners() {
		// Each part is checked separately, because detaching can happen while only some of them
		// are set.
		if (actionGroup != null)
			actionGroup.removeListener(getLabelListener());

		if (localeSelector != null)
			localeSelector.removeLocaleSelectorListener(getLocaleListener());
	}

	private LocaleSelectorListener getLocaleListener() {
		// One lazily created instance is kept, so the same object that was added can later be
		// removed.
		if (localeListener == null)
			localeListener = new LocaleSelectorAdapter() {

				@Override
				public void selectedLocaleChanged(LocaleSelectorEvent sle) {
					// This reads the fields when the event arrives, so it uses whatever group and
					// resources are current then.
					localizeGroup(actionGroup, resources);
				}

			};
		return localeListener;
	}

	void localizeGroup(LabelModelBag agroup, ResourceInterface resources) {
		// to early on localization. Take it as none in need to do anything
		if (agroup == null || resources == null)
			return;

		// update all LabelModel instances
		Iterator<LabelModel> iter = agroup.getLabelModelIterator();

		while (iter.hasNext()) {
			LabelModel act = iter.next();
			localizeAction(act, resources);

		}
	}

	// localizes the LabelModel
	void localizeAction(LabelModel itm, ResourceInterface resources) {
		// The model key is the prefix of every resource key. For example, "OPEN" reads
		// "OPEN.NAME", "OPEN.ICON", "OPEN.MNEMONIC" and "OPEN.TOOLTIP".
		String key = itm.getModelKey();

		// Models with a null or empty key are left untouched.
		if (key == null || key.length() == 0)
			return;

		// in need for constants here
		// the next line localizes an exported action
		itm.setText(getResourceString(resources, key + ".NAME"));
		itm.setIcon(iconLoader.loadIcon(key + ".ICON"));

		String keys = getResourceString(resources, key + ".MNEMONIC");
		// Only the first character counts: "Open" gives 'O'. A null or empty value gives 0.
		itm.setMnemonic(keys == null || keys.length() == 0 ? 0 : keys
				.charAt(0));
		itm.setShortDescription(getResourceString(resources, key + ".TOOLTIP"));

		// With neither text nor icon, the model shows its key, as in "< OPEN >", so it stays
		// visible.
		if (itm.getText() == null && itm.getIcon() == null) {
			itm.setText("< " + key + " >");
			itm.setShortDescription("Resource is missing: "
					+ resources.toString());
		}
	}

	private static String getResourceString(ResourceInterface resources,
			String key) {
		return resources.getResourceString(key);
	}

	/**
	 * Returns the current Locale Selector.
	 * 
	 * @return the current LocaleSelector.
	 */
	public LocaleSelector getLocaleSelector() {
		return localeSelector;
	}

	/**
	 * Sets the new LocaleSelector and triggers a localization.
	 * 
	 * @param newSelector
	 *            the new LocaleSelector
	 */
	public void setLocaleSelector(LocaleSelector newSelector) {
		if (localeSelector == newSelector)
			return;

		if (localeSelector != null)
			detachListeners();

		localeSelector = newSelector;
		if (localeSelector != null) {
			localizeGroup(actionGroup, resources);
			attachListeners();
		}
	}

	/**
	 * Returns the label listener to be used.
	 * 
	 * @return the LabelModelListener
	 */
	private LabelModelListener getLabelListener() {
		if (labelListener == null) {
			labelListener = new LabelModelListener() {

				@Override
				public void labelAdded(ActionLabelEvent e) {
					// New labels are localized with the resources current at the time they are
					// added. Removal needs no work.
					localizeAction(e.getLabelModel(), resources);
				}

				@Override
				public void labelRemoved(ActionLabelEvent labelModel) {
				}
			};
		}
		return labelListener;
	}

}
