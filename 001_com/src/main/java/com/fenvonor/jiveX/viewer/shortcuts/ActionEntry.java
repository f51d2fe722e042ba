package com.fenvonor.jiveX.viewer.shortcuts;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * Row for a BaseAction. The resource group selects the ResourceActionRegistry where its keystroke is bound
 * and unbound.
 */
public class ActionEntry extends ShortcutEntry
{
   private ResourcePath resourceGroup = null;
   private BaseAction action = null;
 
   public ResourcePath getResourceGroup()
   {
      return resourceGroup;
   }
 
   public void setResourceGroup(ResourcePath resourceGroup) {
      this.resourceGroup = resourceGroup;
   }
 
   public BaseAction getAction() {
      return action;
   }
 
   public void setAction(BaseAction action) {
      this.action = action;
   }
 
   /**
    * Throws NullPointerException if no resource group was set.
    */
   @Override
   public String toString() {
      return resourceGroup.name() + "." + name + ", " + label + ", key=" + keyStroke;
   }
}
