/*
 * On a locale event, re-localizes every action in the owner's bag with the owner's current
 * resources; localizeAll does nothing while either the bag or the resources is null.
 */
package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.tools.util.resource.locale.LocaleEvent;
import com.fenvonor.tools.util.resource.locale.LocaleListener;

class LocaleChangeListener extends LocaleListener {
    final ActionBagLocalizer owner;

    LocaleChangeListener(ActionBagLocalizer owner) {
        this.owner = owner;
    }

    /**
     * re-localizes the action bag of the owner.
     *
     * @param event LocaleEvent
     */
    @Override
    public void localeAdded(LocaleEvent event) {
        owner.localizeAll(owner.actionBag, owner.resources);
    }
}
