package com.fenvonor.jiveX.tools.swing.localeselect.views;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;
import java.util.Locale;

// .............................................................................
// LocaleAction
//
class LocaleAction extends ActionBase
{
  /** class instances                                                             */
  final LocaleSelectorView view;

  /** class constructors                                                          */
  LocaleAction(LocaleSelectorView view, String language)
  { super(language); this.view = view;}

  /** imposta il locale di questa azione come preferito                          */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    // il locale corrispondente a questa azione
    Locale newSelected = new Locale(getCommand(), "", "");
    // The call is skipped while the view holds no selector; only the language is passed, with
    // empty country and variant.
    if (view.localeSelector != null)
    { view.localeSelector.setPreferedLocale(newSelected);}
  }
}
