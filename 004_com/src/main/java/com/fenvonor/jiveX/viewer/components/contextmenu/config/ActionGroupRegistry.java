package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores information about which menu actions belong to which group.
 */
public class ActionGroupRegistry
{
   /**
    * Both maps keep insertion order. Because of the check in register, each command other than the
    * "*" placeholder appears in at most one group's list.
    */
   private Map<String, String> actionToGroup = new LinkedHashMap<>();
   private Map<String, List<String>> groupToActions = new LinkedHashMap<>();

   /**
    * Adds a group-name to action mapping.
    */
   public void register(final String groupName, final String cmdName)
   {
      // The first registration wins: a command that is already mapped keeps its group, and later
      // registrations of it are ignored. The "*" placeholder is ignored only for a group that
      // already exists, so each group may be declared with it.
      if ("*".equals(cmdName) ? groupToActions.containsKey(groupName) : actionToGroup.containsKey(cmdName))
      {
         return;
      }

      actionToGroup.put(cmdName, groupName);

      if (groupToActions.containsKey(groupName))
      {
         List<String> exCmd = groupToActions.get(groupName);
         // "*" is a placeholder that is dropped as soon as the group receives a real command.
         exCmd.remove("*");
         exCmd.add(cmdName);
      }
      else
      {
         List<String> newCmd = new ArrayList<>();

         // A group first seen with "*" starts out holding only that placeholder.
         if ("*".equals(cmdName))
         {
            newCmd.add("*");
            groupToActions.put(groupName, newCmd);
         }
         else
         {
            newCmd.add(cmdName);
            groupToActions.put(groupName, newCmd);
         }
      }
   }

   /**
    * Returns the live map, so changes by the caller alter this registry.
    */
   public Map<String, String> getActionToGroup()
   {
      return actionToGroup;
   }

   public Map<String, List<String>> getGroupToActions()
   {
      return groupToActions;
   }

   /**
    * Find group where a certain action belongs to.
    */
   public String findGroup(final String actionName)
   {
      // Linear scan over all groups. Returns null when the action belongs to no group.
      String actionGroupName = null;

      for (Map.Entry<String, List<String>> actionGroupList : groupToActions.entrySet())
      {
         for (String actionEntry : actionGroupList.getValue())
         {
            if (actionEntry.equals(actionName))
            {
               return actionGroupList.getKey();
            }
         }
      }

      return actionGroupName;
   }

   /**
    * Retrieve the resourceActionRegistry for the name of a given action.
    *
    * @param actionName the action to search for
    * @return the registry corresponding to the actions name, or null if none is found
    */
   public ResourceActionRegistry getResourceForAction(final String actionName)
   {
      ResourceActionRegistry actionReg = null;

      String groupName = findGroup(actionName);

      if (groupName != null)
      {
         // The group name is matched against ResourceKey constant names ignoring case, e.g.
         // "jivex_client" resolves to JIVEX_CLIENT. The result is null if no name matches.
         for (final ResourceKey k : ResourceKey.values())
         {
            if (k.name().equalsIgnoreCase(groupName))
            {
               actionReg = ResourceManager.getRegistry(k);
               break;
            }
         }
      }
      return actionReg;
   }
}
