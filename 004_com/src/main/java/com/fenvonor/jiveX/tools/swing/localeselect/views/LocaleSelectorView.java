package com.fenvonor.jiveX.tools.swing.localeselect.views;

import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBag;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.localeselect.listener.WeakLocaleListener;
import com.fenvonor.tools.util.resource.locale.LocaleListener2;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.util.Iterator;
import java.util.Locale;

/**
 * <p/>
 * Title: action-based VIEW for the LocaleSelector</p>
 * <p/>
 * Description: keeps one action per supported locale of the LocaleSelector.</p>
 */
public class LocaleSelectorView
{
  LocaleSelector localeSelector;
  /**
   * Actions are created here, so the bag exists before the constructor calls setLocaleSelector.
   */
  ActionBag actionBag = new ActionBag();

  /**
   * costruttori
   */
  public LocaleSelectorView(){ this(null);}
  public LocaleSelectorView(LocaleSelector localeSelector){ setLocaleSelector(localeSelector); }
  /** rilascia le risorse*/
  public void dispose()
  {
    if (localeSelector != null && localeListener != null)
    { localeSelector.removeLocaleSelectorListener(localeListener); localeListener = null;}
    localeSelector = null;
    if (actionBag != null){ actionBag.dispose(); actionBag = null;}
  }
  /**
   * ottieni localeselector
   */
  public LocaleSelector getLocaleSelector(){ return localeSelector;}
  /**
   * imposta localeselector
   */
  public void setLocaleSelector(LocaleSelector newLocaleSelector)
  {
    // A null argument means the shared selector, so the view always ends up bound to some
    // selector.
    if (newLocaleSelector == null){ newLocaleSelector = LocaleSelector.getLocaleSelector();}
    // Re-setting the same selector returns early, so the listener is not registered twice and the
    // actions are not rebuilt.
    if (equalsSafe(this.localeSelector, newLocaleSelector)){ return;} //no cambia

    // rimuove il listener dal selettore attuale e svuota le azioni
    if (this.localeSelector != null && localeListener != null)
    {
      // Actions are cleared only when a listener was registered, which pairs them with the
      // selector they came from.
      this.localeSelector.removeLocaleSelectorListener(localeListener);
      localeListener = null;
      actionBag.clear();
    }
    // The actions are filled first, so every supported locale already has an action when events
    // start arriving.
    this.localeSelector = newLocaleSelector;
    if (this.localeSelector != null)
    {
      // popola e registra
      populateActions();
      // il listener della vista viene registrato tramite WeakLocaleListener
      localeListener = new WeakLocaleListener(this, this.localeSelector, getViewListener());
      this.localeSelector.addLocaleSelectorListener(localeListener);
    }
  }
  /**
   * ottieni ActionBag
   */
  public ActionBag getActionBag(){ return actionBag;}
  /**
   * listener della vista, creato una sola volta
   */
  private LocaleListener2 getViewListener(){ if (viewListener == null) viewListener = new ViewLocaleListener(this); return viewListener;}
  /**
   * This strong field keeps the inner listener reachable while the view is; the wrapper holds it
   * only weakly.
   */
  private LocaleListener2 viewListener = null;
  private LocaleListener2 localeListener = null;
  /**
   * popola le azioni dai locale supportati
   */
  private void populateActions()
  {
    if (localeSelector == null) return;
    for (Iterator i = localeSelector.getSupportedLocales(); i.hasNext();)
    { updateAction((Locale) i.next(), localeSelector.getSelectedLocale());}
  }
  /**
   * crea e aggiunge l'azione per il locale
   */
  void updateAction(Locale locale, Locale stagnation)
  {
    try
    {
      // The action is keyed by language only, so a locale's country and variant are dropped.
      LocaleAction action = new LocaleAction(this, locale.getLanguage());
      updateLabel(action, stagnation);

      // checkmark conforme
      boolean newSelected = locale.equals(localeSelector.getSelectedLocale());
      if (action.isSelected() != newSelected) action.setSelected(newSelected);

      // inserisce
      actionBag.add(action);
    }
    catch (Exception ex){ ex.printStackTrace();}
  }
  /**
   * aggiorna l'etichetta dell'azione
   */
  private void updateLabel(ActionBase action, Locale stagnation)
  {
    // popola il label in base al locale stagnation
    String language = action.getActionCommandKey();
    // With no stagnation locale, the label is the capitalized language code, for example "fr"
    // becomes "Fr".
    if (stagnation == null)
    { action.setName(capitalize(language)); action.setShortDescription(null); }
    else
    {
      // Example with English stagnation for "fr": display name "Français", description "Français
      // (French)".
      Locale local = new Locale(language, "");
      String localName = capitalize(local.getDisplayLanguage(stagnation));
      String localDefaultName = capitalize(local.getDisplayLanguage(local));
      action.setName(localDefaultName);

      String description;
      // If both names are the same, the description does not repeat the name in parentheses.
      if (localName.equals(localDefaultName)){ description = localDefaultName;}
      else   { description = localDefaultName + " (" + localName + ")";}
      action.setShortDescription(description);
    }
  }
  /**
   * capitalizza il nome
   */
  private static String capitalize(String str)
  {
    // Null, empty and already capitalized strings are returned unchanged.
    if (str == null || str.length() == 0   ||   Character.isUpperCase(str.charAt(0))) return str; 
    else return Character.toUpperCase(str.charAt(0)) + str.substring(1);
  }
  /**
   * aggiorna le etichette di tutte le azioni
   */
  void updateActions(Locale stagnation)
  {
    for (Iterator i = actionBag.iterator(); i.hasNext();)
    { updateLabel((ActionBase) i.next(), stagnation);}
  }
  /**
   * equals safe all'oggetto
   */
  private boolean equalsSafe(Object l1, Object l2){ return l1 == l2 || (l1 != null && l1.equals(l2));}
}
