package com.fenvonor.tools.swing.models.actionbag;

import java.util.EventListener;

/**
 * You can attach an ActionBagListener to an action bag to be notified
 * about changes in the contents of the action bag.
 * @see ActionBag
 */

public interface ActionBagListener extends EventListener  {
    /**
     * ActionBagLocalizer responds by localizing the action carried by the event.
     */
    void actionAdded(ActionBagEvent e);
    void actionRemoved(ActionBagEvent e);
}
