package com.fenvonor.jiveX.tools.swing.actions.binding;

import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBag;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagBuilder;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagLocalizer;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionKeyStrokeBinder;
import com.fenvonor.jiveX.tools.swing.actions.label.bag.LabelComponentFactory;
import com.fenvonor.jiveX.tools.swing.actions.label.bag.LabelModelBag;
import com.fenvonor.jiveX.tools.swing.actions.label.bag.LocalizedActionBinder;
import com.fenvonor.jiveX.tools.swing.localeselect.support.LocaleCandidates;
import com.fenvonor.jiveX.tools.swing.views.ActionButton;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundLabel;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.awt.Component;
import java.awt.Container;
import java.util.Locale;

import javax.swing.JComponent;

/**
 * Convenience class to set up an ActionBag, a LabelModelBag, the corresponding Binders,
 * a resource interface and required factories in one container.
 *
 * You need bindContainer() to get the labels and actions out of your containers into your bag.
 * Alternatively, you can bind keyStrokes to an ActionBag with bindComponent().
 * The actionBagHelper is the contact to associate Actions and your bag.
 *
 * @deprecated
 *
 */
@Deprecated
public class ActionBinderBase implements ActionBinder {

	protected ActionBag actionBag = null;
	protected String baseName = null;
	protected Class resourceClass;

	protected ActionBagLocalizer resourceBinder = null;
	protected ActionBagBuilder actionBagHelper = null;
	protected ResourceInterface resources = null;
	protected LabelModelBag labelBag = null;
	protected LocalizedActionBinder labelBagBinder = null;
	protected LabelComponentFactory labelFactory = null;
	protected ActionKeyStrokeBinder componentBinder = null;

    /**
     * Create a ActionBinderBase for Actions. Call getActionBag and fill it.
     *
     * @param resourceClass null for this class
     * @param ResourceBundleName base name of the resources
     * @param initLocales get all available locales to the LocaleSelector
     */
    @Deprecated
    public ActionBinderBase(Class resourceClass, String ResourceBundleName, boolean initLocales) {
		// applyLocales reads resourceClass and baseName, so both must be assigned before it runs.
		this.resourceClass = (resourceClass != null) ? resourceClass : this.getClass();
		this.baseName = ResourceBundleName;
		// With initLocales false, the LocaleSelector is left as it is and English is not added.
		if (initLocales) applyLocales();
	}

	/**
	 * Clear ActionBag, LabelBag and this instance's binders. Also you should set pointers to them to null.
	 */
	public void dispose() {
		baseName = null;
		resourceClass = null;
		if (componentBinder != null) {
			componentBinder.clear();
			componentBinder = null;
		}
		if (actionBagHelper != null) {
			actionBagHelper = null;
		}
		if (resourceBinder != null) {
			resourceBinder.clear();
			resourceBinder = null;
		}
		if (actionBag != null) {
			actionBag.clearAll();
			actionBag = null;
		}
		if (labelFactory != null) {
			labelFactory = null;
		}
		if (labelBagBinder != null) {
			labelBagBinder.reset();
			labelBagBinder = null;
		}
		if (this.labelBag != null) {
			labelBag.dispose();
			labelBag = null;
		}
		if (resources != null) {
			resources =  null;
		}
	}
	
	private void applyLocales() {
		// setup Locale String selection
		LocaleSelector selector = LocaleSelector.getLocaleSelector();
		// English is registered even when no bundle candidates are found for baseName.
		selector.addSupportedLocale(Locale.ENGLISH);  // force add English
		Locale[] candidates = LocaleCandidates.getCandidates(null, resourceClass, baseName);
		for (int i=0; i < candidates.length; i++) {
			selector.addSupportedLocale(candidates[i]);
		}
	}

	@Override
	public ActionBag getActionBag() {
		if (actionBag == null) {
			actionBag = new ActionBag();
			// The localizer is created only together with a new bag, so each bag gets exactly one
			// localizer bound to getResources().
			resourceBinder = new ActionBagLocalizer(actionBag, getResources());
		}
		return actionBag;
	}
	
	@Override
	public void bindComponent(JComponent jcomponent) {
		if (componentBinder == null) {
			// A null component before the first binding creates no binder. Once a binder exists,
			// null is passed on to setComponent.
			if (jcomponent == null) return;
			componentBinder = new ActionKeyStrokeBinder();
			componentBinder.setActionBag(getActionBag());
		}
		componentBinder.setComponent(jcomponent);
	}
	
	@Override
	public ActionBagBuilder getActionBagHelper() {
		if (actionBagHelper == null) {
			actionBagHelper = new ActionBagBuilder(this.getActionBag());
		}
		return actionBagHelper;
	}

	@Override
	public LabelModelBag getLabelBag() {
		// The label binder is created only here, so labels are not wired to the resources until
		// the first getLabelBag() call.
		if (labelBag == null) {
			labelBag = new LabelModelBag();
	    	labelBagBinder = new LocalizedActionBinder();
	    	labelBagBinder.setResources(getResources());
	    	labelBagBinder.setActionGroup(labelBag);
		}
		return labelBag;
	}
	
	@Override
	public LabelComponentFactory getLabelFactory() {
		if (labelFactory == null) {
			labelFactory = new LabelComponentFactory(this.getLabelBag());
		}
		return labelFactory;
	}

	@Override
	public ResourceInterface getResources() {
		if (resources == null) {
			resources = new BundleResource(resourceClass, baseName);
		}
		return resources;
	}

	@Override
	public String getString(String key) {
		String s = getResources().getResourceString(key);
		if (s == null) {
			// A missing key gives a visible marker instead of null, e.g. key "save" gives "<<<
			// save >>>".
			s = "<<< " + key + " >>>";
		}
		return s;
	}

	@Override
	public void bindContainer(java.awt.Container container) {
		// bind all contained actions and labels
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component c = container.getComponent(i);
			String name = c.getName();
			if (StringTool.isDefined(name)) {
				if (c instanceof ActionButton) {
					ActionButton actionButton = (ActionButton) c;
					getActionBagHelper().bindAction(actionButton, name);
					continue;
				}
				else if (c instanceof BoundLabel) {
					BoundLabel boundLabel = (BoundLabel) c;
					getLabelFactory().bindLabel(boundLabel, name);
					continue;
				} 
			}
			// Components without a name, or named ones of other types, are searched for nested
			// named components.
			if (c instanceof Container) {
				bindContainer((Container) c);
			}
		}
	}
	
}
