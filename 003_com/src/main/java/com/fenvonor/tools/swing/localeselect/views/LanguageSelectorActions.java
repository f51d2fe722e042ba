/*
 * Builds one VisusAction per supported language of a LocaleSelector, keeps them in an ActionBag,
 * and keeps that bag in step with the selector. setLocaleSelector fills the bag and registers an
 * AutoRemoveLocaleSelectorListener whose target is this object and whose delegate is the lazily
 * built inner listener. That listener adds actions, removes an action once no other supported
 * locale shares its language, and on a selection change relabels every action and marks the new
 * language's action selected. Firing an action asks the selector to prefer the action's language.
 * After destructor, getActionBag returns null.
 */
package com.fenvonor.tools.swing.localeselect.views;

import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.swing.localeselect.LocaleSelectorEvent;
import com.fenvonor.tools.swing.localeselect.LocaleSelectorListener;
import com.fenvonor.tools.swing.localeselect.autoremove.AutoRemoveLocaleSelectorListener;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.models.actionbag.ActionBag;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Locale;

public class LanguageSelectorActions {
////////////////////////////

	private LocaleSelector localeSelector;

	/**
	 * Actions are looked up and removed by language code, their action command key.
	 */
	private ActionBag actionBag = new ActionBag();

	/**
		used to delegat action-, and menu-operations to:
	*/
	private LocaleSelectorListener localeSelectorListener = null;

	/**
	 * Registered wrapper; it holds the inner listener only weakly, so the field above must keep it
	 * alive, and it drops itself once this object is collected.
	 */
	private LocaleSelectorListener autoremoveLocaleSelectorListener = null;

////////////////////////////
	/*
		section initialization
	*/
////////////////////////////

	public LanguageSelectorActions() {
		// Null makes setLocaleSelector fall back to LocaleSelector.getLocaleSelector().
		this(null);
	}

	public LanguageSelectorActions(LocaleSelector localeSelector) {
		setLocaleSelector(localeSelector);
	}

	public void destructor() {
		/*
			unregister autoremoveLocaleSelectorListener from
			the old localeSelector
		*/
		if (localeSelector != null && autoremoveLocaleSelectorListener != null) {
			localeSelector.removeLocaleSelectorListener(autoremoveLocaleSelectorListener);
			autoremoveLocaleSelectorListener = null;
		}
		// Cleared even when no listener was registered, so a later setLocaleSelector always sees a
		// change.
		localeSelector = null;

		if (actionBag != null) {
			actionBag.destructor();
			actionBag = null;
		}
	}
////////////////////////////
	/*
		section: abstract language actions
	*/
////////////////////////////

	public LocaleSelector getLocaleSelector() {
		return localeSelector;
	}

	public void setLocaleSelector(LocaleSelector localeSelector) {
		if (localeSelector == null) {
			// A null argument stands for the selector returned by
			// LocaleSelector.getLocaleSelector().
			localeSelector = LocaleSelector.getLocaleSelector();
		}

		// Setting the same selector again returns early, so actions are not rebuilt and the
		// listener is not registered twice.
		if (areEqual(this.localeSelector,localeSelector)) {
			return;
		}

		/*
			unregister autoremoveLocaleSelectorListener from
			the old localeSelector
		*/
		if (this.localeSelector != null){
			if (autoremoveLocaleSelectorListener != null) {
				this.localeSelector.removeLocaleSelectorListener(autoremoveLocaleSelectorListener);
				autoremoveLocaleSelectorListener = null;
				// Old actions are destroyed before the new selector's actions are added, but only
				// when a listener had been registered.
				actionBag.destroyAllActions();
			}
		}

		this.localeSelector = localeSelector;

		/*
			register autoremoveLocaleSelectorListener to
			the new localeSelector
		*/
		if (this.localeSelector != null) {
			// The bag is filled from the current supported locales first, and later changes arrive
			// through the listener registered next.
			addActionsForLocaleSelector();
			autoremoveLocaleSelectorListener =
				new AutoRemoveLocaleSelectorListener(this,this.localeSelector,getLocaleSelectorListener());
			this.localeSelector.addLocaleSelectorListener(autoremoveLocaleSelectorListener);
		}
	}

	public ActionBag getActionBag() {
		return actionBag;
	}

	private LocaleSelectorListener getLocaleSelectorListener() {
		if (localeSelectorListener == null) {
			localeSelectorListener =
				new LocaleSelectorListener() {
					public void supportedLocaleAdded(LocaleSelectorEvent event) {
						/*
							add action for new locale
						*/
						Locale locale = event.getLocale();
						addActionForLocale(locale, event.getLocaleSelector().getSelectedLocale());
					}

					public void supportedLocaleRemoved(LocaleSelectorEvent event) {
						try {
							/*
								remove action for removed supported locale
							*/
							String language = event.getLocale().getLanguage();
							// Example: with en_US and en_GB supported, removing en_GB finds en_US
							// with language "en", so the "en" action stays; removing the last "en"
							// locale removes it.
							for (Iterator iterator = event.getLocaleSelector().getSupportedLocales(); iterator.hasNext();) {
								Locale other = (Locale)iterator.next();
								if (!other.equals(event.getLocale()) && language.equals(other.getLanguage())) {
									return;
								}
							}
							actionBag.removeAction(language);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					/**
						set selected locale-menu-item for given event
					*/
					public void selectedLocaleChanged(LocaleSelectorEvent event) {
						// All actions are relabeled in the new locale before the matching action
						// is marked selected.
						localizeActionBag(event.getLocale());
						try {
							VisusAction vaction =
								actionBag.getAction(
									event.getLocale().getLanguage()
									);
							if (vaction.isSelected()) {
							} else {
								vaction.setSelected(true);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
		}

		return localeSelectorListener;
	}
////////////////////////////

	private void addActionsForLocaleSelector() {
		if (localeSelector == null) {
			return;
		}
		for (Iterator iterator = localeSelector.getSupportedLocales(); iterator.hasNext();) {
			addActionForLocale((Locale)iterator.next(), localeSelector.getSelectedLocale());
		}
	}

	private void addActionForLocale(final Locale actionLocale, Locale selectedLocale) {
		try {
			VisusAction action =
				new VisusAction(actionLocale.getLanguage()){
					public void actionPerformed(ActionEvent event) {
						// Only the language survives, e.g. key "it" gives Locale("it","",""),
						// whatever country the supported locale had.
						Locale selectedLocale = new Locale(getActionCommandKey(),"","");
						if (localeSelector != null) {
							localeSelector.setPreferedLocale(selectedLocale);
						}
					}
				};
			// The selectedLocale argument only picks the language of the labels; selection state
			// is decided below.
			localizeAction(action, selectedLocale);

			/*
				'actionLocale' is internal actionLocale ('it' for example)

				'selectedLocale' is external locale ('en' for example)
			*/
			boolean is_selected =
				actionLocale.equals(localeSelector.getSelectedLocale());
			// Selection compares the full supported locale with the selector's current selection,
			// so en_US is selected only when en_US itself is selected.
			if (action.isSelected() != is_selected) {
				action.setSelected(is_selected);
			}
			actionBag.addAction(action);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
		localize action: name and description.
	*/
	private void localizeAction(VisusAction action, Locale locale) {

		/*
			default name => the language code with its first
			character in uppercase.
		*/

		String language = action.getActionCommandKey();
		if (locale == null) {
			// Without a locale the name is the capitalized code, e.g. "de" gives "De", and the
			// tooltip is cleared.
			action.setName(firstUpper(language));
			action.setShortDescription(null);
		} else {

			Locale actionLocale = new Locale(language,"");

			/*
				display-language in locale description.
			*/
			String translated_name =
				firstUpper(
					actionLocale.getDisplayLanguage(locale)
				);

			/*
				display-language in it's own locale description
			*/
			String original_name =
				firstUpper(
					actionLocale.getDisplayLanguage(actionLocale)
				);

			// The name is shown in the language itself; the tooltip adds the name in the current
			// locale when they differ, e.g. "de" under English gives name "Deutsch", tooltip
			// "Deutsch (German)".
			action.setName(original_name);

			/*
				short-description
			*/
			String tooltip_name;
			if (translated_name.equals(original_name)) {
				tooltip_name = original_name;
			} else {
				tooltip_name = (original_name + " (" + translated_name + ")");
			}
			action.setShortDescription(tooltip_name);
		}
	}

	/**
		returns string with first character in uppercase (and remaining characters unchanged).
		If string is empty, empty string is returned.
		If string is null, null reference is returned.
	*/
	private static String firstUpper(String s) {
		// Strings already starting with an uppercase character are returned unchanged.
		return
			s == null ?
				s
				:
				(
					s.length() == 0 || Character.isUpperCase(s.charAt(0)) ?
						s
						:
						Character.toUpperCase(s.charAt(0)) + s.substring(1)
				);
	}

	private void localizeActionBag(Locale locale) {
		for (Iterator iterator = actionBag.getActions(); iterator.hasNext();) {
			localizeAction((VisusAction)iterator.next(), locale);
		}
	}

////////////////////////////

	private boolean areEqual(Object o1, Object o2) {
		// Null-safe equality: two nulls are equal, null never equals an object.
		return o1 == o2 || o1 != null && o1.equals(o2);
	}
}
