package com.fenvonor.tools.util.resource.locale;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.ComponentOrientation;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.event.EventListenerList;

public class LocaleSelector {

	private static Logger logger = LoggerFactory
			.getInstance("jx.util.locale.selector");

	/**
	 * Singleton global selector.
	 */
	private static LocaleSelector globalLocaleSelctor = null;

	/**
	 * Supported locales.
	 */
	private Collection<Locale> supportedLocales = new HashSet<>();

	/**
	 * Default locale.
	 */
	private Locale defaultLocale = null;

	/**
	 * Prefered locale, if defined. If this value is not known, selected locale
	 * will be first found in a supported locale with the same language. If none
	 * found, then the selected locale will be the default supported locale.
	 */
	private Locale preferedLocale = null;

	/**
	 * Selected locale, based on supported locales and prefered locale.
	 */
	private Locale selectedLocale = null;

	/**
	 * User Defined locale. This locale defined by user.
	 */
	private Locale userDefinedLocale = null;

	/**
	 * Event listener list for locale selector listeners.
	 */
	private EventListenerList listenerList = null;

	/**
	 * If set to <code>true</code>, locale selector can not be modified.
	 * Default is <code>false</code>.
	 */
	private boolean immutable = false;

	/**
	 * Private constructor. Should not be used.
	 */
	private LocaleSelector() {
		super();
	}

	/**
	 * Gets the singleton locale selector.
	 * If not yet initialized, intializes to
	 * default locale, supporting only <code>Locale.ENGLISH</code> and prefered
	 * locale being <code>Locale.getDefault()</code>
	 * 
	 * If locale is not immutable, it can be modified at
	 * runtime if adding or removing supported locales.
	 * 
	 * @return LocaleSelector
	 */
	public static synchronized LocaleSelector getLocaleSelector() {
		// Order matters. The first add makes ENGLISH the default, so setDefaultLocale is a no-op
		// rather than a throw. The preferred locale is set last, so selection runs once. For
		// example, JVM default fr_FR with only ENGLISH supported selects ENGLISH.
		if (globalLocaleSelctor == null) {
			globalLocaleSelctor = new LocaleSelector();
			// Initially add the ENGLISH locale as a default.
			globalLocaleSelctor.addSupportedLocale(Locale.ENGLISH);
			globalLocaleSelctor.setDefaultLocale(Locale.ENGLISH);
			// Selecting a locale also calls Locale.setDefault, so creating the singleton can
			// change the JVM-wide default.
			globalLocaleSelctor.setPreferedLocale(Locale.getDefault());
		}
		return globalLocaleSelctor;
	}

	/**
	 * Clear locale selector and resets to null. If this function is used, then
	 * you must call <code>getLocaleSelector()</code> before using the
	 * LocaleSelector again. This function is dangerous to use.
	 */
	@Deprecated
	public static void clear() {
		// The next getLocaleSelector builds a fresh ENGLISH-only instance. Listeners and locales
		// on the old instance are not carried over.
		if (globalLocaleSelctor != null) {
			globalLocaleSelctor = null;
		}
	}

	/**
	 * Adds a supported locale to the selector. If no supported locale exists,
	 * then the first locale added will be the default locale. This function
	 * will not do anything if selector is immutable.
	 * 
	 * @param locale
	 *            Locale to add, not <code>null</code>
	 * @throws IllegalArgumentException
	 */
	public void addSupportedLocale(Locale locale) {
		// The immutable check comes first, so a null locale is silently ignored while immutable.
		if (immutable) {
			return;
		}
		if (locale == null) {
			throw new IllegalArgumentException("can not add null locale");
		}
		// This is set before the add, so the first locale ever added becomes the default.
		if (supportedLocales.isEmpty()) {
			defaultLocale = locale;
		}
		// Set.add returns false for a duplicate, so re-adding fires no event and does not
		// reselect.
		if (supportedLocales.add(locale)) {
			if (logger.debugIsEnabled()) {
				logger.debug("Adding supported locale: " + locale);
			}
			fireLocaleSelectorListenerSupportedLocaleAdded(new LocaleSelectorEvent(
					this, locale));
			// A new locale may now match the preferred locale exactly or by language.
			updateSelectedLocale();
		}
	}

	/**
	 * Removes a supported locale from the selector. This will remove the
	 * specified locale from the list of supported locales. If the removed
	 * locale is the default locale, default locale will be updated by
	 * <code>getSupportedLocales().next()</code>. This function will do
	 * nothing if selector is immutable.
	 * 
	 * @param locale
	 *            Locale to remove, cant be null.
	 * @throws IllegalArgumentException
	 */
	public void removeSupportedLocale(Locale locale) {
		if (immutable) {
			return;
		}
		if (locale == null) {
			throw new IllegalArgumentException("can not add null locale");
		}
		if (supportedLocales.remove(locale)) {
			if (logger.debugIsEnabled()) {
				logger.debug("Removed supported locale: " + locale);
			}
			if (locale.equals(defaultLocale)) {
				if (supportedLocales.isEmpty()) {
					defaultLocale = null;
				} else {
					// HashSet has no defined order, so which remaining locale becomes default is
					// unspecified.
					defaultLocale = (Locale) getSupportedLocales().next();
				}
			}
			// When the set becomes empty, the selection is cleared directly and no
			// selectedLocaleChanged event is fired.
			if (locale.equals(selectedLocale)) {
				if (supportedLocales.isEmpty()) {
					selectedLocale = null;
				} else if (preferedLocale == null) {
					setSelectedLocale(getDefaultLocale());
				} else {
					updateSelectedLocale();
				}
			}
			// This fires after default and selection are updated, so listeners see the new state.
			// Any selectedLocaleChanged fires before this.
			fireLocaleSelectorListenerSupportedLocaleRemoved(new LocaleSelectorEvent(
					this, locale));
		}
	}

	/**
	 * Returns an iterator of the available supported locales.
	 * 
	 * @return An Iterator of supported locales.
	 */
	public Iterator getSupportedLocales() {
		// This is a live iterator over the internal set. Its remove() bypasses the immutable flag
		// and events.
		return supportedLocales.iterator();
	}

	/**
	 * Checks if a supported locale already is supported.
	 * 
	 * @param locale
	 *            Locale to check
	 * @return <code>true</code> if contained, else <code>false</code>.
	 */
	public boolean containsSupportedLocale(Locale locale) {
		// Gives the same result as supportedLocales.contains; null yields false.
		Iterator iter = supportedLocales.iterator();
		while (iter.hasNext()) {
			if (iter.next().equals(locale)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the default locale.
	 * 
	 * @return Default locale, or <code>null</code> if not defined.
	 */
	public Locale getDefaultLocale() {
		return defaultLocale;
	}

	/**
	 * Sets the default locale to the locale specified. This will update the
	 * current selected locale, if the locale just set is the best fit.
	 * 
	 * @param locale
	 *            Locale to set as default locale.
	 * @throws IllegalArgumentException
	 *             if locale is not in supported locale set.
	 */
	public void setDefaultLocale(Locale locale) throws IllegalArgumentException {
		// Null is never in the set, so a null locale also throws here.
		if (!supportedLocales.contains(locale)) {
			throw new IllegalArgumentException("Locale " + locale
					+ " not in supported set.");
		}
		if (areEqual(defaultLocale, locale)) {
			/* No need to reset default locale */
			return;
		}
		if (logger.debugIsEnabled()) {
			logger.debug("Setting default locale to " + locale);
		}
		defaultLocale = locale;
		// The default only decides the selection when a preferred locale is set and neither it nor
		// its language is supported.
		updateSelectedLocale();
	}

	/**
	 * Gets the prefered locale.
	 * 
	 * @return The prefered locale, or <code>null</code> if not set.
	 */
	public Locale getPreferedLocale() {
		return preferedLocale;
	}

	/**
	 * Sets the prefered locale. The prefered property of the Locale Selector
	 * will then be set to this property.
	 * 
	 * @param locale
	 *            Locale to set as prefered.
	 */
	public void setPreferedLocale(Locale locale) {
		// Null is accepted. Clearing the preference leaves the current selection as is.
		if (areEqual(locale, preferedLocale)) {
			return;
		}
		if (logger.debugIsEnabled()) {
			logger.debug("Setting prefered locale to " + locale);
		}
		preferedLocale = locale;
		updateSelectedLocale();
	}

	/**
	 * Gets the selected locale. If prefered locale is set, then this will be
	 * the selected locale as long as it already exists in the supported locale
	 * set. Else the prefered locale is searched for matching language of the
	 * supported locales. If none exist, then the default locale is selected.
	 * 
	 * @return Selected locale based on the supported set of locale and whether
	 *         the prefered locale is defined or not.
	 */
	public Locale getSelectedLocale() {
		return selectedLocale;
	}

	/**
	 * Sets the selected locale. The locale must be a part of the supported set.
	 * NOTE: Locale will also be set as default locale.
	 * 
	 * @param locale
	 *            Selected locale, null allowed
	 * @throws IllegalArgumentException
	 *             if locale does not exist in supported set.
	 */
	private void setSelectedLocale(Locale locale)
			throws IllegalArgumentException {
		// Null passes this check and only the supported-set rule is enforced.
		if ((locale != null) && !supportedLocales.contains(locale)) {
			throw new IllegalArgumentException("Locale " + locale
					+ " not in supported set.");
		}
		if (areEqual(locale, selectedLocale)) {
			/* No need to re-set selected locale */
			return;
		}
		if (logger.debugIsEnabled()) {
			logger.debug("Setting selected locale to " + locale);
		}
		selectedLocale = locale;
		// This is a JVM-wide side effect seen by all code using Locale.getDefault().
		Locale.setDefault(locale);
		// This fires only when the selection actually changes.
		fireLocaleSelectorListenerSelectedLocaleChanged(new LocaleSelectorEvent(
				this, locale));
	}

	/**
	 * Sets the selected locale based on if any prefered locale is defined,
	 * else default locale is chosen. If the current selected locale remains
	 * unchanged by calling this function, no listeners will be called.
	 */
	private void updateSelectedLocale() {
		// With no preferred locale, nothing changes, whatever the supported set holds.
		if (preferedLocale == null
				|| (preferedLocale.equals(selectedLocale) && supportedLocales
						.contains(preferedLocale))) {
			/*
			 * No Preferced locale defined or no reason to change locale
			 */
			return;
		}
		if (supportedLocales.contains(preferedLocale)) {
			/* Best Fit Locale found */
			setSelectedLocale(preferedLocale);
			return;
		}
		/*
		 * Second best fit, language matching, not country or variant
		 */
		Iterator iter = getSupportedLocales();
		while (iter.hasNext()) {
			Locale locale = (Locale) iter.next();
			if (locale.getLanguage().equals(preferedLocale.getLanguage())) {
				setSelectedLocale(locale);
				return;
			}
		}
		/*
		 * Default Locale
		 */
		setSelectedLocale(getDefaultLocale());
	}

	/**
	 * Adds a listener on the locale selector.
	 * 
	 * @param listener
	 */
	public synchronized void addLocaleSelectorListener(
			LocaleSelectorListener listener) {
		// The list is created lazily; the fire methods return early while it is null.
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(LocaleSelectorListener.class, listener);
	}

	/**
	 * Removes a listener from the locale selector.
	 * 
	 * @param listener
	 */
	public synchronized void removeLocaleSelectorListener(
			LocaleSelectorListener listener) {
		if (listenerList == null) {
			return;
		}

		listenerList.remove(LocaleSelectorListener.class, listener);
	}

	private void fireLocaleSelectorListenerSupportedLocaleAdded(
			LocaleSelectorEvent event) {
		if (listenerList == null) {
			return;
		}
		Object[] listeners = listenerList.getListenerList();
		// EventListenerList stores [class, listener] pairs. Walking from the end in steps of 2
		// notifies the most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == LocaleSelectorListener.class) {
				((LocaleSelectorListener) listeners[i + 1])
						.supportedLocaleAdded(event);
			}
		}
	}

	private void fireLocaleSelectorListenerSupportedLocaleRemoved(
			LocaleSelectorEvent event) {
		if (listenerList == null) {
			return;
		}
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == LocaleSelectorListener.class) {
				((LocaleSelectorListener) listeners[i + 1])
						.supportedLocaleRemoved(event);
			}
		}
	}

	private void fireLocaleSelectorListenerSelectedLocaleChanged(
			LocaleSelectorEvent event) {
		if (listenerList == null) {
			return;
		}
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == LocaleSelectorListener.class) {
				((LocaleSelectorListener) listeners[i + 1])
						.selectedLocaleChanged(event);
			}
		}
	}

	/**
	 * Compares two objects to see if they are equal.
	 * 
	 * @param value1
	 *            Object #1
	 * @param value2
	 *            Object #2
	 * @return <code>true</code> if both are the same reference (or both
	 *         <code>null</code>) or if calling
	 *         <code>value1.equals(value2)</code> returns <code>true</code>.
	 */
	private boolean areEqual(Object value1, Object value2) {
		return (value1 == value2)
				|| ((value1 != null) && value1.equals(value2));
	}

	/**
	 * Sets locale selector as immutable or mutable. By default, locale
	 * selector's are mutable. If viewing property as runtime, then set this
	 * property to <code>true</code>. If trying to modify by adding/removing
	 * supported locales, set this to <code>false</code>.
	 * 
	 * @param value
	 *            Set to <code>true</code> if supported locales cant be
	 *            modified.
	 */
	public void setImmutable(boolean value) {
		// This only gates add/removeSupportedLocale. Default and preferred locales can still be
		// changed.
		immutable = value;
	}

	/**
	 * Checks whether the current selected locale is a left to right constructed
	 * language.
	 * 
	 * @return <code>true</code> if the selected locale is left to right
	 * 
	 */
	public static boolean isLeftToRight() {
		// Uses the global singleton, not any other instance, and creates it if needed.
		return ComponentOrientation.getOrientation(
				getLocaleSelector().getSelectedLocale()).isLeftToRight();
	}

	/** Get the user defined locale */
	public Locale getUserDefinedLocale() {
		return userDefinedLocale;
	}

	/** Set the user defined locale */
	public void setUserDefinedLocale(Locale locale) {
		// Stored only; it has no effect on selection.
		userDefinedLocale = locale;
	}
}
