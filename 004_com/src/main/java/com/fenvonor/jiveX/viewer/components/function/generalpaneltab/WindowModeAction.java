package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/** Change the window mode for a window. */
public class WindowModeAction extends ActionBase
{
   /** UID. */
   private static final long serialVersionUID = 1L;
   /** Index of the mode. */
   private int index;
   /** Handler. */
   private WindowingPanel handler;

   /**
    * Creates a new window setting.
    *
    * @param mode    mode
    * @param name    name
    * @param handler handler
    */
   public WindowModeAction( final int mode, final String name, final WindowingPanel handler )
   {
      // The name is both the action key and the lookup key for the localized text.
      super(name);
      this.index = mode;
      this.handler = handler;
      setText(ResourceRegistry.getBundle(ResourceKey.VB_WINDOWING).getResourceString(name));
      register(this);
   }

   /**
    * Action performed.
    *
    * @param e action event
    */
   @Override
   public void actionPerformed( final ActionEvent e )
   {
      // The stored index is passed on as the interpolation mode.
      handler.setInterpolation(index);
   }

   /**
    * Retrieves the current mode of the handler.
    *
    * @return mode
    */
   public int getMode()
   {
      // Returns the handler's VOI LUT index, not the index given to the constructor.
      return handler.getVoiLutIndex();
   }

   /**
    * Sets the selected state.
    *
    * @param newValue the selected state
    */
   @Override
   public void setSelected( final boolean newValue )
   {
      super.setSelected(newValue);
      // A selected mode shows the "complete" icon, and deselecting clears it.
      if (newValue)
      {
         setIcon(ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV).getIcon("complete"));
      }
      else
      {
         setIcon( (Icon) null );
      }
   }
}
