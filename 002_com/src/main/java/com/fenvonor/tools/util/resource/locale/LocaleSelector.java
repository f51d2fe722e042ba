package com.fenvonor.tools.util.resource.locale;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.ComponentOrientation;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * Combines a set of {@link Locale}s that needs to resolved with a <b>default</b>
 * {@link Locale} and a <b>prefered</b> {@link Locale}. A <b>selected</b>
 * {@link Locale} of these three is calculated.
 * 
 * The {@link Locale#getDefault() global-default} {@link Locale} is set to the
 * selected {@link Locale}.
 */
public class LocaleSelector {

  private static Logger logger = LoggerFactory.getInstance("jx.util.locale.selector");

  private static LocaleSelector globalLocaleSelctor = null;

  private Collection<Locale> supportedLocales = new HashSet<Locale>();

  private Locale defaultLocale = null;

  private Locale preferedLocale = null;

  private Locale selectedLocale = null;

  private Locale userDefinedLocale = null;

  private javax.swing.event.EventListenerList listenerList = null;

  private boolean immutable = false;

  private LocaleSelector() {
    /* this is a supplier only */
  }

  /**
   * Supplies the global-locale-selector.
   * 
   * @return Supplies the global-locale-selector.
   */
  public static synchronized LocaleSelector getLocaleSelector() {
    // The instance is created lazily under the class lock. Later calls return the same instance
    // until clear() drops it.
    if (globalLocaleSelctor == null) {
      globalLocaleSelctor = new LocaleSelector();

      // The first supported locale becomes the default, so the following setDefaultLocale call
      // finds it equal and returns early.
      globalLocaleSelctor.addSupportedLocale(Locale.ENGLISH);

      globalLocaleSelctor.setDefaultLocale(Locale.ENGLISH);


      // The preferred locale is taken from the JVM default at the first call. Setting it runs the
      // selection, and that selection then overwrites the JVM default.
      globalLocaleSelctor.setPreferedLocale(Locale.getDefault());

    }
    return globalLocaleSelctor;
  }

  /**
   * Clears the global locale selector.
   */
  @Deprecated
  public static void clear() {
    // The next getLocaleSelector() call builds a fresh instance. Listeners and locales of the old
    // instance are not carried over.
    if (globalLocaleSelctor != null) {
      globalLocaleSelctor = null;
    }
  }

  /**
   * Adds <code>locale</code> to the supported locale-list. The first added
   * {@link Locale} also gets the default-{@link Locale} (i.e.
   * {@link #setDefaultLocale(Locale)}
   * 
   * @param locale
   *          {@link Locale} for which resources should be resolved.
   * @throws IllegalArgumentException
   *           if added <code>locale</code> is <code>null</code>.
   */
  public void addSupportedLocale(final Locale locale) {
    // This check comes before the null check, so a null locale is silently ignored once the
    // selector is immutable.
    if (immutable)
      return;

    if (locale == null) {
      throw new IllegalArgumentException("can not add null locale");
    }
    // The default is set only when the set is empty before this add. If the locale is already
    // present in that state, the add returns false and no event fires.
    if (supportedLocales.isEmpty()) {
      defaultLocale = locale;
    }
    if (supportedLocales.add(locale)) {
      if (logger.debugIsEnabled()) {
        logger.debug("Adding supported locale: " + locale);
      }
      // Listeners get the added event before reselection runs, so they still see the old
      // selection.
      fireLocaleSelectorListenerSupportedLocaleAdded(new LocaleSelectorEvent(this, locale));
      updateSelectedLocale();
    }
  }

  /**
   * Removes <code>locale</code> from the supported locales.<br>
   * If the removed {@link Locale} is set as default locale the default
   * locale is the next in order of the supported locales, or <code>null</code>
   * if no supported locales are left.
   * 
   * @param locale
   *          {@link Locale} for which resources should no longer resolved.
   * @throws IllegalArgumentException
   *           if removed <code>locale</code> is <code>null</code>.
   */
  public void removeSupportedLocale(final Locale locale) {
    if (immutable)
      return;
    if (locale == null) {
      throw new IllegalArgumentException("can not add null locale");
    }
    if (supportedLocales.remove(locale)) {
      if (logger.debugIsEnabled()) {
        logger.debug("Removed supported locale: " + locale);
      }
      // The default is replaced before reselection, because updateSelectedLocale may fall back to
      // getDefaultLocale().
      if (locale.equals(defaultLocale)) {
        if (supportedLocales.isEmpty()) {
          defaultLocale = null;
        } else {
          // The replacement is whatever element the HashSet iterator yields first, so no
          // particular order is guaranteed.
          defaultLocale = (Locale) getSupportedLocales().next();
        }
      }
      if (locale.equals(selectedLocale)) {
        if (supportedLocales.isEmpty()) {
          // This assigns the field directly: the JVM default is not changed and no
          // selectedLocaleChanged event fires.
          selectedLocale = null;
        } else if (preferedLocale == null) {
          setSelectedLocale(getDefaultLocale());
        } else {
          updateSelectedLocale();
        }
      }
      // The removed event fires after reselection, so listeners already see the new selection.
      fireLocaleSelectorListenerSupportedLocaleRemoved(new LocaleSelectorEvent(this, locale));
    }
  }

  /**
   * Supplies the supported locales.
   * 
   * @return Returns an Iterator<Locale>.
   */
  public Iterator getSupportedLocales() {
    // This is a live iterator over the internal set. Removing through it changes the set without
    // events or reselection.
    return supportedLocales.iterator();
  }

  /**
   * The set never holds null (add rejects it), so a null argument returns false.
   */
  public boolean containsSupportedLocale(final Locale locale) {
    for (Iterator i = supportedLocales.iterator(); i.hasNext();) {
      if (i.next().equals(locale)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Supplies the default {@link Locale} - (the one which is set if no prefred
   * {@link Locale} is set OR the prefered {@link Locale} is not contained in
   * the supported {@link Locale}s)
   * 
   * @return Returns the default locale.
   */
  public Locale getDefaultLocale() {
    return defaultLocale;
  }

  /**
   * Sets the default {@link Locale}.
   * 
   * @param defaultLocale
   *          New default {@link Locale}.
   * @throws IllegalArgumentException
   *           if <code>defaultLocale</code> is not contained in the otherwise
   *           supported locales.
   */
  public void setDefaultLocale(final Locale defaultLocale) throws IllegalArgumentException {
    // A null argument is never in the set and throws here.
    if (!supportedLocales.contains(defaultLocale)) {
      throw new IllegalArgumentException("Locale " + defaultLocale + " not in supported set.");
    }
    if (areEqual(this.defaultLocale, defaultLocale)) {
      return;
    }

    if (logger.debugIsEnabled()) {
      logger.debug("Setting default locale to " + defaultLocale);
    }
    this.defaultLocale = defaultLocale;
    updateSelectedLocale();
  }

  /**
   * Supplies the prefered {@link Locale}.
   * 
   * @return Returns the prefered {@link Locale}.
   */
  public Locale getPreferedLocale() {
    return preferedLocale;
  }

  /**
   * Sets the prefered {@link Locale}, but does <b>not</b> check
   * whether that prefered {@link Locale} is contained in the supported locales.
   * 
   * @param preferedLocale
   *          New prefered {@link Locale}
   */
  public void setPreferedLocale(final Locale preferedLocale) {
    // Null is accepted. The selection is then left unchanged, because updateSelectedLocale returns
    // early when no preferred locale is set.
    if (areEqual(preferedLocale, this.preferedLocale)) {
      return;
    }

    if (logger.debugIsEnabled()) {
      logger.debug("Setting prefered locale to " + preferedLocale);
    }
    this.preferedLocale = preferedLocale;
    updateSelectedLocale();
  }

  /**
   * Supplies the {@link Locale} that is calculated from available
   * {@link Locale}s on demand.
   * <p>
   * If the {@link Locale} is <code>null</code>, the {@link Locale} could not
   * be identified. If some resources can not be resolved with the supplied
   * {@link Locale} they cannot be resolved with any Locales. (Except if that is
   * caused through baseBundle resources that lay above the supplied
   * {@link Locale}s' ResourceBundles)
   * <p>
   * A {@link #getSelectedLocale()} value of <code>null</code> could occur if
   * no supported locales are set.
   * 
   * @return Returns the {@link Locale} that would be selected if conditions are
   *         not changed. Supplies <code>null</code> if there are no
   *         {@link #getSupportedLocales()}.
   * 
   */
  public Locale getSelectedLocale() {
    return selectedLocale;
  }

  /**
   * Sets the global lolale to the supplied one.
   * 
   * @param selectedLocale
   * @throws IllegalArgumentException
   *           if the supplied <code>selectedLocale</code> is not contained
   *           in the supported {@link Locale}s.
   */
  private void setSelectedLocale(final Locale selectedLocale) throws IllegalArgumentException {
    if (selectedLocale != null && !supportedLocales.contains(selectedLocale)) {
      throw new IllegalArgumentException("Locale " + selectedLocale + " not in supported set.");
    }
    if (areEqual(selectedLocale, this.selectedLocale)) {
      return;
    }

    if (logger.debugIsEnabled()) {
      logger.debug("Setting selected locale to " + selectedLocale);
    }
    this.selectedLocale = selectedLocale;
    // This changes the default for the whole JVM, not only for this selector.
    Locale.setDefault(selectedLocale);
    fireLocaleSelectorListenerSelectedLocaleChanged(new LocaleSelectorEvent(this, selectedLocale));
  }

  /**
   * Doesn't do anything if the {@link #getPreferedLocale()} is <code>null</code>
   * or already selected and contained in {@link #getSupportedLocales()}, otherwise
   * it will calculate the {@link #getSelectedLocale()} on the next possible {@link Locale}:
   * <ol>
   * <li>{@link #getPreferedLocale()}, if it is supported or</li>
   * <li>a supported {@link Locale} with the language of {@link #getPreferedLocale()} or</li>
   * <li>{@link #getDefaultLocale()}</li>
   * </ol>
   * This method is the heart of {@link LocaleSelector}.
   */
  private void updateSelectedLocale() {

    // if prefered locale null
    // or if prefered locale already selected and supported
    // return - nothing to do
    if (preferedLocale == null || (preferedLocale.equals(selectedLocale) && (supportedLocales.contains(preferedLocale)))) {
      // With no preferred locale the selection stays as it is, even null, until one is set.
      return;
    }

    if (supportedLocales.contains(preferedLocale)) {
      setSelectedLocale(preferedLocale);
    } else {
      // Check if there is a defined locale with same language (e.g. "en")
      // but perhaps another country (e.g.: "GB")
      Locale supportedLocale = null;
      for (Iterator iterator = getSupportedLocales(); iterator.hasNext();) {
        supportedLocale = (Locale) iterator.next();
        // Only the language is compared: a preferred "de_AT" selects a supported "de". If several
        // supported locales share the language, HashSet iteration order decides.
        if (supportedLocale.getLanguage().equals(preferedLocale.getLanguage())) {
          setSelectedLocale(supportedLocale);
          return;
        }
      }
      setSelectedLocale(getDefaultLocale());
    }
  }

  /**
   * Adds a {@link LocaleSelectorListener} to the {@link LocaleSelector}'s
   * internal listener list.
   * 
   * @param listener
   */
  public synchronized void addLocaleSelectorListener(final LocaleSelectorListener listener) {
    if (listenerList == null) {
      listenerList = new javax.swing.event.EventListenerList();
    }
    listenerList.add(LocaleSelectorListener.class, listener);
  }

  /**
   * Removes a {@link LocaleSelectorListener} from the {@link LocaleSelector}'s
   * internal listener list.
   * 
   * @param listener
   */
  public synchronized void removeLocaleSelectorListener(final LocaleSelectorListener listener) {
    if (listenerList == null) {
      return;
    }
    listenerList.remove(LocaleSelectorListener.class, listener);
  }

  private void fireLocaleSelectorListenerSupportedLocaleAdded(final LocaleSelectorEvent localeSelectorEvent) {
    if (listenerList == null) {
      return;
    }
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      // Entries alternate between class and listener, so the even index i holds the type and i + 1
      // the listener.
      if (listeners[i] == LocaleSelectorListener.class) {
        ((LocaleSelectorListener) listeners[i + 1]).supportedLocaleAdded(localeSelectorEvent);
      }
    }
  }

  private void fireLocaleSelectorListenerSupportedLocaleRemoved(final LocaleSelectorEvent localeSelectorEvent) {
    if (listenerList == null) {
      return;
    }
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == LocaleSelectorListener.class) {
        ((LocaleSelectorListener) listeners[i + 1]).supportedLocaleRemoved(localeSelectorEvent);
      }
    }
  }

  private void fireLocaleSelectorListenerSelectedLocaleChanged(final LocaleSelectorEvent localeSelectorEvent) {
    if (listenerList == null) {
      return;
    }
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == LocaleSelectorListener.class) {
        ((LocaleSelectorListener) listeners[i + 1]).selectedLocaleChanged(localeSelectorEvent);
      }
    }
  }

  private boolean areEqual(final Object object1, final Object object2) {
    // Null-safe comparison: two nulls are equal, and null never equals a non-null value.
    return object1 == object2 || (object1 != null && object1.equals(object2));
  }

  /**
   * prevents adding and removing supported locales (such calls are ignored)
   * 
   * @param immutable
   */
  public void setImmutable(boolean immutable) {
    // Only addSupportedLocale and removeSupportedLocale check this flag. The default, preferred
    // and user-defined locales can still change.
    this.immutable = immutable;
  }

  /**
   * determines the orientation of the selected locale
   * @return <code>false</code> for right-to-left languages such as hebrew or arabic
   */
  public static boolean isLeftToRight() {
    // This uses the global selector and creates it if it does not exist yet.
    Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
    ComponentOrientation componentOrientation = ComponentOrientation.getOrientation(locale);
    return componentOrientation.isLeftToRight();
  }

  /**
   * Supplies the user defined {@link Locale}.
   * @return the user defined {@link Locale}, may be <code>null</code>
   */
  public Locale getUserDefinedLocale() {
    return userDefinedLocale;
  }

  /**
   * The value is only stored. updateSelectedLocale never consults it.
   */
  public void setUserDefinedLocale(Locale userDefinedLocale) {
    this.userDefinedLocale = userDefinedLocale;
  }



}
