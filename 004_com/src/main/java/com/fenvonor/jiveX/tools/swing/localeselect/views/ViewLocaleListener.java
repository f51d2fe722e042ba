package com.fenvonor.jiveX.tools.swing.localeselect.views;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.util.resource.locale.LocaleEvent;
import com.fenvonor.tools.util.resource.locale.LocaleListener2;

import java.util.Iterator;
import java.util.Locale;

// .............................................................................
// ViewLocaleListener
//
// mantiene aggiornate le azioni della vista quando il LocaleSelector notifica un evento
//
class ViewLocaleListener implements LocaleListener2
{
  /** class instances                                                             */
  final LocaleSelectorView view;

  /** class constructors                                   */
  ViewLocaleListener(LocaleSelectorView view){ this.view = view;}

  /** 
   * localechanged	
   */
  @Override
  public void localeChanged(LocaleEvent e)
  {
    Locale localToUpdate = e.getLocale();
    // Rebuilds the action for the changed locale and labels it in the selector's current locale.
    view.updateAction(localToUpdate, e.getSource().getSelectedLocale());
  }
  /**
   * localeREMOVE  
   */
  @Override
  public void localeRemoved(LocaleEvent e)
  {
    // Removal is by language key, matching how LocaleSelectorView keys its actions.
    try
    {
      String language = e.getLocale().getLanguage();
      for (Iterator i = e.getSource().getSupportedLocales(); i.hasNext();)
      { Locale other = (Locale) i.next(); if (!other.equals(e.getLocale()) && language.equals(other.getLanguage())) return;}
      view.actionBag.remove(language);
    }
    catch (Exception ex) { ex.printStackTrace();}
  }

  /** 
   * localeadded	
   */
  @Override
  public void localeAdded(LocaleEvent e)
  {
    // The new locale's action is built, every label is redrawn in the new locale, and then the new
    // locale's action is checked.
    Locale local = e.getLocale();
    view.updateAction(local, local);
    
    // aggiorna le etichette di tutte le azioni
    view.updateActions(e.getLocale());  
    
    // seleziona l'azione del nuovo locale
    try
    {
    // Any exception from the lookup or the selection is printed and ignored.
    ActionBase actionToAdd = view.actionBag.get(local.getLanguage());
    if (! actionToAdd.isSelected())
    { actionToAdd.setSelected(true);}
    }
    catch (Exception ex) { ex.printStackTrace();}
  }
}
