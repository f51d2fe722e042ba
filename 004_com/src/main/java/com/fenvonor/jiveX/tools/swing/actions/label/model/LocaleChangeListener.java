/*
 * On every locale change, rebinds all label models in the binder's registry to its resources,
 * reading both fields at call time so that later setRegistry or setResources calls apply.
 */
package com.fenvonor.jiveX.tools.swing.actions.label.model;

import com.fenvonor.tools.util.resource.locale.LocaleEvent;
import com.fenvonor.tools.util.resource.locale.LocaleListener;

class LocaleChangeListener extends LocaleListener {
    final LabelResourceBinder binder;
    LocaleChangeListener(LabelResourceBinder binder) {this.binder = binder;}
    @Override
    public void localeChanged( LocaleEvent e ){
        binder.bindAll( binder.registry, binder.resources );
    }
}
