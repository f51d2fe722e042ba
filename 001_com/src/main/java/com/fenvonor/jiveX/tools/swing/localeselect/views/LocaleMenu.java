/*
 * Keeps an ActionBag of selectable language actions in step with a LocaleSelector. Attaching a
 * selector creates one action per supported locale and registers a WeakLocaleListener with the
 * menu itself as the target. That listener adds or removes actions as supported locales change,
 * and relabels and reselects them when the selected locale changes. Triggering an action sets the
 * selector's preferred locale to that action's language.
 */
package com.fenvonor.jiveX.tools.swing.localeselect.views;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBag;
import com.fenvonor.jiveX.tools.swing.localeselect.listener.WeakLocaleListener;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorListener;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Locale;

public class LocaleMenu
{
  private LocaleSelector selector;
  /**
   * Actions are keyed by language code: each is built from locale.getLanguage(), and lookups and
   * removals use the same code.
   */
  private ActionBag actions = new ActionBag();

  /**
   * This is kept as a field because WeakLocaleListener holds it only weakly, so this field is what
   * keeps it alive for as long as the menu exists.
   */
  private LocaleSelectorListener menuListener = null;

  private LocaleSelectorListener selectorListener = null;

  public LocaleMenu() {
    // setLocaleSelector replaces a null selector with the default LocaleSelector.
    this(null);
  }

  public LocaleMenu(LocaleSelector localeSelector) {
    setLocaleSelector(localeSelector);
  }

  /**
   * Detaches from the selector and clears the actions; after this, getActions returns null.
   */
  public void dispose()
  {
    if ((this.selector != null) && (this.selectorListener != null)) {
      this.selector.removeLocaleSelectorListener(this.selectorListener);
      this.selectorListener = null;
    }
    this.selector = null;
    if (this.actions != null) {
      this.actions.clearAll();
      this.actions = null;
    }
  }

  public LocaleSelector getLocaleSelector()
  {
    return this.selector;
  }

  public void setLocaleSelector(LocaleSelector newSelector)
  {
    if (newSelector == null) newSelector = LocaleSelector.getLocaleSelector();
    // Attaching the same or an equal selector does nothing, so items are not added twice.
    if (equalsSafe(this.selector, newSelector)) {
      return;
    }
    // The old registration is removed before the new selector is stored.
    if ((this.selector != null) && (this.selectorListener != null)) {
      this.selector.removeLocaleSelectorListener(this.selectorListener);
      this.selectorListener = null;
      this.actions.runAll();
    }

    this.selector = newSelector;

    if (this.selector != null) {
      // Items are built before the listener is registered.
      addLocaleItems();
      // The menu itself is the weak target, so once the menu is collected,
      // WeakLocaleListener.purgeCleared drops this registration.
      this.selectorListener = new WeakLocaleListener(this, this.selector, getMenuListener());
      this.selector.addLocaleSelectorListener(this.selectorListener);
    }
  }

  public ActionBag getActions()
  {
    return this.actions;
  }

  private LocaleSelectorListener getMenuListener() {
    if (this.menuListener == null) {
      this.menuListener = new LocaleSelectorListener() {
        public void supportedLocaleAdded(LocaleSelectorEvent e) {
          Locale locale = e.getLocale();
          LocaleMenu.this.addLocaleItem(locale, e.getLocaleSelector().getSelectedLocale());
        }

        public void supportedLocaleRemoved(LocaleSelectorEvent e) {
          try {
            String language = e.getLocale().getLanguage();
            for (Iterator it = e.getLocaleSelector().getSupportedLocales(); it.hasNext();) {
              Locale other = (Locale)it.next();
              // The language's action is kept while another supported locale shares that language:
              // removing de_AT while de_DE remains leaves the de action in place.
              if (!other.equals(e.getLocale()) && language.equals(other.getLanguage())) return;
            }
            LocaleMenu.this.actions.removeAction(language);
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }

        public void selectedLocaleChanged(LocaleSelectorEvent e) {
          // Every action is relabelled in the new locale first, then the new language's action is
          // marked selected. Exceptions here are printed, not propagated.
          LocaleMenu.this.updateSelection(e.getLocale());
          try {
            BaseAction action = LocaleMenu.this.actions.getAction(e.getLocale().getLanguage());
            try {
              if (!action.isSelected3())
                action.setSelected3(true); 
            }
            catch (Exception cause) { throw rethrow(cause); }
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      };
    }
    return this.menuListener;
  }

  private void addLocaleItems()
  {
    if (this.selector == null) return;
    Iterator e = this.selector.getSupportedLocales();
    while (e.hasNext()) {
      Locale locale = (Locale)e.next();
      addLocaleItem(locale, this.selector.getSelectedLocale());
    }
  }

  private void addLocaleItem(Locale locale, Locale uiLocale)
  {
    try {
      BaseAction action = new BaseAction(locale.getLanguage()) {
        public void actionPerformed(ActionEvent e) {
          // Only the language is passed on; the country and variant of the original locale are
          // lost.
          Locale loc = new Locale(getActionCommandKey(), "", "");
          if (LocaleMenu.this.selector != null)
            LocaleMenu.this.selector.setPreferedLocale(loc);
        }
      };
      configureItem(action, uiLocale);
      // Whole locales are compared, so an action built for de_CH is not marked while de_DE is
      // selected.
      boolean isSelected = locale.equals(this.selector.getSelectedLocale());
      try {
        if (action.isSelected3() != isSelected)
          action.setSelected3(isSelected); 
      }
      catch (Exception cause) { throw rethrow(cause); }
      this.actions.addAction(action);
    } catch (Exception e0) {
      e0.printStackTrace();
    }
  }

  /**
   * With no UI locale, the label is the capitalized code, so de gives De with no tooltip.
   * Otherwise the label is the language's own name, and the tooltip adds its name in the UI locale
   * when that differs, so de under English gives Deutsch (German).
   */
  private void configureItem(BaseAction action, Locale uiLocale)
  {
    String locale = action.getActionCommandKey();
    if (uiLocale == null) {
      action.setName(capitalize(locale));
      action.setShortDescription(null);
    } else {
      Locale lk = new Locale(locale, "");
      String disp = capitalize(lk.getDisplayLanguage(uiLocale));

      String nativ = capitalize(lk.getDisplayLanguage(lk));

      action.setName(nativ);
      String str = null;
      if (disp.equals(nativ)) str = nativ; else
        str = nativ + " (" + disp + ")";
      action.setShortDescription(str);
    }
  }

  private static String capitalize(String s) {
    // Null, empty and already capitalized strings are returned unchanged.
    if ((s == null) || (s.length() == 0) || (Character.isUpperCase(s.charAt(0))))
    {
      return s;
    }
    return Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  private void updateSelection(Locale selectedLocale)
  {
    Iterator it = this.actions.actionIterator();
    while (it.hasNext()) {
      BaseAction action = (BaseAction)it.next();
      configureItem(action, selectedLocale);
    }
  }

  private boolean equalsSafe(Object obj1, Object obj2)
  {
    return (obj1 == obj2) || ((obj1 != null) && (obj1.equals(obj2)));
  }

  /**
   * The exception is returned untouched, so throw rethrow(cause) throws the same exception on to
   * the surrounding catch, which prints it.
   */
  private static Exception rethrow(Exception e)
  {
    return e;
  }
}
