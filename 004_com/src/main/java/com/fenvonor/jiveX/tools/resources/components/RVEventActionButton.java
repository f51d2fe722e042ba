package com.fenvonor.jiveX.tools.resources.components;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.BooleanCallback;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.SeriesMatrixButtonListener;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

/**
 * Its enabled state is driven by a SeriesMatrixButtonListener through onToggle.
 */
public class RVEventActionButton extends ActionButton implements BooleanCallback {
   private transient NamedPropertyListener eventHandler;
 
   /**
    * create button that reacts on RV Events.
    * It registers itself to EventQueue for RV Events.
    * Enables/disables itself through the listener's callback.
    * ATTENTION! You must unregister the button from the queue
    * yourself, if it is no longer in use!
    */
   public RVEventActionButton(BaseAction a,SeriesMatrixButtonListener.SeriesMatrixEventType theControlType) {
      super(a);
      eventHandler = new SeriesMatrixButtonListener(theControlType, this);
      // From here the dispatcher holds the listener and this button; only unsubscribe removes it.
      EventRegistry.register(RVEventGroup.General, eventHandler);
   }
   
   /**
    * Removes the listener registered in the constructor.
    */
   public void unsubscribe() {
      EventRegistry.unregister(RVEventGroup.General, eventHandler);
   }
   
   @Override
   public void onToggle(boolean state) {
      // The listener's boolean becomes the enabled state.
      this.setEnabled(state);
   }
   
}
