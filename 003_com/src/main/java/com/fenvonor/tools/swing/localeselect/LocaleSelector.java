package com.fenvonor.tools.swing.localeselect;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.locale.DefaultLocaleFix;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.event.EventListenerList;

/**
 * Holds the supported locales, a default, a preferred locale and the derived selected locale. The
 * selection is the preferred locale if supported, else a supported locale with the same language,
 * else the default. Listeners are notified in the calling thread.
 */
public class LocaleSelector {
    private final static String MSG_LOCALE_SELECTOR_LOCKED = "The LocaleSelector object has been locked. To unlock your object please use instance.setImmutable(false).";

    private static Logger logger = LoggerFactory.getInstance("jx.util.locale.selector");

    private static LocaleSelector globalLocaleSelctor;

    /**
     * A HashSet has no defined iteration order, so the locale picked as the new default or as a
     * language match is not predictable.
     */
    private Collection supportedLocales = new HashSet();
    private Locale defaultLocale = null;

    private Locale preferedLocale = null;
    private Locale selectedLocale = null;

    private EventListenerList listenerList = null;

    /**
     * When set, the supported set cannot be changed and attempts are only logged at debug level.
     * Default and preferred locale can still be set.
     */
    private boolean immutable = false;



    // correct the default locale before the selector is used
    static {
        // Runs before any getLocaleSelector call reads Locale.getDefault(). A failure is only
        // logged, so the class still loads.
        try {
            DefaultLocaleFix.correctDefaultLocale();
        } catch ( Exception e ) {
            logger.error("correctDefaultLocale failed:" + e);
        }
        globalLocaleSelctor = null;
    }


    /**
     * Creates a new instance of LocaleSelector
     */
    private LocaleSelector() {
    }


    /**
     * Get the singleton instance of the LocaleSelector.
     * @return LocaleSelector
     */
    public static synchronized LocaleSelector getLocaleSelector() {
        if (globalLocaleSelctor == null) {
            globalLocaleSelctor = new LocaleSelector();
            // English becomes the default when it is added as the first locale, so the
            // setDefaultLocale call below returns early. Until other locales are added, any
            // preferred language except English falls back to English for the selection.
            globalLocaleSelctor.addSupportedLocale(Locale.ENGLISH);
            globalLocaleSelctor.setDefaultLocale(Locale.ENGLISH);
            
            final Locale defaultLocale = Locale.getDefault();
            final String sDefaultLanguage = defaultLocale.getLanguage();
            // Only the language is compared. On a match, the full default locale, including the
            // country, becomes the preference.
            final String sBestSupportedLanguage = DefaultLocaleFix.getSupportedLanguage( sDefaultLanguage );
            if( sDefaultLanguage.equals( sBestSupportedLanguage ) ){
              // Supported... Take it!
              globalLocaleSelctor.setPreferedLocale( defaultLocale );
            } else {
              // Not supported, fallback to english
              globalLocaleSelctor.setPreferedLocale( Locale.ENGLISH );
            }
        }
        return globalLocaleSelctor;
    }





    /**
     * Set the locale selector singleton instance to null.
     * @deprecated
     */
    @Deprecated
    public static void clear() {
        // The next getLocaleSelector call builds a fresh instance; existing references and their
        // listeners stay with the old one.
        if (globalLocaleSelctor != null) {
            globalLocaleSelctor = null;
        }
    }


    /**
     * Add a supported Locale.
     * @param locale Locale
     */
    public void addSupportedLocale(Locale locale) {
        // While immutable, nothing is done, not even the null check.
        if(!immutable){

          if (locale == null) {
            throw new IllegalArgumentException("can not add null locale");
          }

          // The first locale added becomes the default.
          if (supportedLocales.size() == 0) {
            defaultLocale = locale;
          }

          // A duplicate add returns false, so no event is fired and the selection is not
          // recomputed.
          if (supportedLocales.add(locale)) {
            if (logger.debugIsEnabled()) {
              logger.debug("Adding supported locale: " + locale);
            }
            // The added event fires before the selection is recomputed, so a selectedLocaleChanged
            // event may follow it. For example, adding German while German is preferred selects
            // it.
            fireLocaleSelectorListenerSupportedLocaleAdded(new LocaleSelectorEvent(this, locale));
            updateSelectedLocale();
          }
        }
        logIfImmutable();
    }

    /**
     * Remove all supported locales, unless the selector is immutable.
     */
    public void clearSupportedLocalesCollection(){
        // The default and selected locales are left as they are, and no listener is notified.
        if(null != this.supportedLocales){
            if(!immutable){
                this.supportedLocales.clear();
            }
        }
        logIfImmutable();
    }

    private void logIfImmutable(){
        if(this.immutable){
            LocaleSelector.logger.debug(LocaleSelector.MSG_LOCALE_SELECTOR_LOCKED);
        }
    }

    /**
     * Remove a supported Locale
     * @param locale Locale
     */
    public void removeSupportedLocale(Locale locale) {
        if(!immutable) {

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
              }
              else {
                // The new default is whichever locale the set's iterator returns first.
                defaultLocale = (Locale) getSupportedLocales().next();
              }
            }

            // This runs after the default is replaced, so a fallback in updateSelectedLocale uses
            // the new default.
            if (locale.equals(selectedLocale)) {
              if (supportedLocales.isEmpty()) {
                selectedLocale = null;
              }
              else if (preferedLocale == null) {
                setSelectedLocale(getDefaultLocale());
              }
              else {
                updateSelectedLocale();
              }
            }

            // The removed event fires after default and selection are updated, so listeners see
            // the new state.
            fireLocaleSelectorListenerSupportedLocaleRemoved(new LocaleSelectorEvent(this, locale));
          }
        }
        logIfImmutable();
    }


    /**
     * Get an iterator (Locale) over the supported locales.
     * @return Iterator
     */
    public Iterator getSupportedLocales() {
        return supportedLocales.iterator();
    }


    /**
     * Check if the locale is supported.
     * @param locale Locale
     * @return boolean
     */
    public boolean containsSupportedLocale(Locale locale) {
        Iterator it = supportedLocales.iterator();
        while (it.hasNext()) {
            if (it.next().equals(locale)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Get the default locale of the locale selector.
     * @return Locale
     */
    public Locale getDefaultLocale() {
        return defaultLocale;
    }

    /**
     * Set a new default locale for the locale selector.
     * @param defaultLocale Locale
     * @throws IllegalArgumentException
     */
    public void setDefaultLocale(Locale defaultLocale) throws IllegalArgumentException {
        // A null or unsupported locale is rejected before the equality check.
        if (supportedLocales.contains(defaultLocale) == false) {
            throw new IllegalArgumentException("Locale " + defaultLocale + " not in supported set.");
        }
        if (areEqual(this.defaultLocale, defaultLocale)) {
            return;
        }
        if (logger.debugIsEnabled()) {
            logger.debug("Setting default locale to " + defaultLocale);
        }
        this.defaultLocale = defaultLocale;

        // The new default becomes the selection only if the preferred locale has neither an exact
        // nor a same-language match.
        updateSelectedLocale();
    }

    /**
     * Get the prefered locale of the locale selector.
     * @return Locale
     */
    public Locale getPreferedLocale() {
        return preferedLocale;
    }


    /**
     * Set a new prefered locale for the locale selector.
     * @param preferedLocale Locale
     */
    public void setPreferedLocale(Locale preferedLocale) {
        // null is accepted; updateSelectedLocale then leaves the current selection as it is.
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
     * Get the currently selected locale.
     * @return Locale
     */
    public Locale getSelectedLocale() {
        return selectedLocale;
    }

    /**
     * Set the active locale.
     * @param selectedLocale Locale
     * @throws IllegalArgumentException
     */
    private void setSelectedLocale(Locale selectedLocale) throws IllegalArgumentException {
        // null is accepted and can come from a null default.
        if (selectedLocale != null && supportedLocales.contains(selectedLocale) == false) {
            throw new IllegalArgumentException("Locale " + selectedLocale + " not in supported set.");
        }
        // No event is fired when the selection does not change.
        if (areEqual(selectedLocale, this.selectedLocale)) {
            return;
        }

        if (logger.debugIsEnabled()) {
            logger.debug("Setting selected locale to " + selectedLocale);
        }

        this.selectedLocale = selectedLocale;

        fireLocaleSelectorListenerSelectedLocaleChanged(new LocaleSelectorEvent(this, selectedLocale));
    }

    /**
     * Search for the best matching supported locale for the prefered locale.
     */
    private void updateSelectedLocale() {
        // Returns early when there is no preference, or when the preference is already selected
        // and still supported.
        if (preferedLocale == null ||
                (preferedLocale.equals(selectedLocale) && supportedLocales.contains(preferedLocale))) {
            return;
        }

        if (supportedLocales.contains(preferedLocale)) {
            // pick prefered:-)
            setSelectedLocale(preferedLocale);
        }
        else {
            // try to be language compatible
            Iterator iterator = getSupportedLocales();
            while (iterator.hasNext()) {
                Locale supported = (Locale) iterator.next();
                // The first same-language locale wins. For a preferred de_AT with de_DE and de_CH
                // supported, either may be chosen.
                if (supported.getLanguage().equals(preferedLocale.getLanguage())) {
                    // we have a compatible locale:-)
                    setSelectedLocale(supported);
                    return;
                }
            }

            // The default may be null, which clears the selection.
            setSelectedLocale(getDefaultLocale());
        }
    }



    /**
     * Add a locale selector listener.
     * @param listener LocaleSelectorListener
     */
    public synchronized void addLocaleSelectorListener(LocaleSelectorListener listener) {
        // The list is created on the first registration; until then the fire methods return at
        // once.
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.add(LocaleSelectorListener.class, listener);
    }

    /**
     * Remove a locale selector listener.
     * @param listener LocaleSelectorListener
     */
    public synchronized void removeLocaleSelectorListener(LocaleSelectorListener listener) {
        if (listenerList == null) {
            return;
        }
        listenerList.remove(LocaleSelectorListener.class, listener);
    }


    /**
     * Helper method to notify listeners on supported locale added.
     * @param event LocaleSelectorEvent
     */
    private void fireLocaleSelectorListenerSupportedLocaleAdded(LocaleSelectorEvent event) {
        if (listenerList == null) {
            return;
        }
        Object[] listeners = listenerList.getListenerList();
        // The array holds class and listener pairs, so the loop steps by 2. The walk runs from the
        // end, so the most recently added listener is notified first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == LocaleSelectorListener.class) {
                ((LocaleSelectorListener) listeners[i + 1]).supportedLocaleAdded(event);
            }
        }
    }


    /**
     * Helper method to notify listeners on supported locale removed.
     * @param event LocaleSelectorEvent
     */
    private void fireLocaleSelectorListenerSupportedLocaleRemoved(LocaleSelectorEvent event) {
        if (listenerList == null) {
            return;
        }
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == LocaleSelectorListener.class) {
                ((LocaleSelectorListener) listeners[i + 1]).supportedLocaleRemoved(event);
            }
        }
    }


    /**
     * Helper method to notify listeners on selected locale changed.
     * @param event LocaleSelectorEvent
     */
    private void fireLocaleSelectorListenerSelectedLocaleChanged(LocaleSelectorEvent event) {
        if (listenerList == null) {
            return;
        }
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == LocaleSelectorListener.class) {
                ((LocaleSelectorListener) listeners[i + 1]).selectedLocaleChanged(event);
            }
        }
    }


    /**
     * Null-safe equality check.
     */
    private boolean areEqual(Object o1, Object o2) {
        // Two nulls are equal; null and a non-null value are not.
        return o1 == o2 || o1 != null && o1.equals(o2);
    }

    public void setImmutable(boolean immutable) {
      this.immutable = immutable;
    }
}
