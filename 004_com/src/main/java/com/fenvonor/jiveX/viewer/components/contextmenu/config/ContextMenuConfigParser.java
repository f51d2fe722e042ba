/*
 * Static helpers that read configuration element trees into the context menu registry.
 * parseCommandGroups registers each Group element's commands, after alias resolution, in an
 * ActionGroupRegistry and stores it. parseMenuDefinitions reads FavoriteBar children into a
 * CommandMap plus group registrations, and each ContextMenu element into a MenuActionList keyed by
 * menu type. It registers groups on the registry already stored, so parseCommandGroups must run
 * first when favorites carry a cmdgroup attribute. parseAvailableActions only builds and returns a
 * list, without touching the registry.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuType;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;

public class ContextMenuConfigParser
{
   /**
    * Only parseAvailableActions logs, when reading an element's attributes fails.
    */
   private static final Logger logger = LoggerFactory.getInstance("jx.contextMenuConfigurationParser");

   private ContextMenuConfigParser()
   {
      // Throwing here keeps the class from being instantiated, even through reflection.
      throw new IllegalAccessError("Utility class");
   }

   /**
    * Parse the <Group> configuration.
    *
    * @param rootElement inout configuration element
    */
   public static void parseCommandGroups(final ConfigurationElement rootElement) throws ConfigurationException
   {
      // Reuses the stored registry, so groups from repeated calls accumulate; a new one is made
      // only when none is stored yet.
      ActionGroupRegistry registry = ContextMenuRegistry.getInstance().getMenuConfig();

      if (registry == null)
      {
         registry = new ActionGroupRegistry();
      }

      if (rootElement == null)
      {
         // A null root returns before the store step, so a freshly created registry is discarded.
         return;
      }

      final List<ConfigurationElement> confChildren = rootElement.getAllChildren();
      for (final ConfigurationElement currConfiguration : confChildren)
      {
         // Only Group elements that carry a name attribute count; children without a cmdname are
         // skipped.
         if (currConfiguration.getName().equals(ContextMenuConstants.groupTag) && currConfiguration.checkForAttribute(ContextMenuConstants.nameAttribute))
         {
            final List<ConfigurationElement> confChildren2 = currConfiguration.getAllChildren();
            for (final ConfigurationElement currActionConfiguration : confChildren2)
            {
               if (currActionConfiguration.checkForAttribute(ContextMenuConstants.cmdNameAttribute))
               {
                  // Since register keeps a command's first group, a command listed in two groups
                  // stays in the earlier one.
                  registry.register(currConfiguration.getStringValue(ContextMenuConstants.nameAttribute),
                                    CommandAliases.resolveAlias(currActionConfiguration.getStringValue(ContextMenuConstants.cmdNameAttribute)));
               }
            }
         }
      }

      // Stored even when nothing was added, so a registry exists for later parseMenuDefinitions
      // calls.
      ContextMenuRegistry.getInstance().setMenuConfig(registry);

   }

   /**
    * Parse the menu configuration.
    *
    * @param rootElement root element
    */
   public static void parseMenuDefinitions(final ConfigurationElement rootElement) throws ConfigurationException
   {
      // One CommandMap collects the entries of every FavoriteBar element.
      CommandMap map = new CommandMap();
      ActionGroupRegistry registry = ContextMenuRegistry.getInstance().getMenuConfig();

      if (rootElement == null)
      {
         return;
      }

      // These values carry over between children and elements: a child without an attribute reuses
      // the previous child's value. Example: children {cmdname=A, position=1} then {position=2}
      // put A→1 and then A→2 into the map.
      String command = "";
      String position = "";
      String suffix = "";

      final List<ConfigurationElement> localFirstLevelChilds = rootElement.getAllChildren();
      for (final ConfigurationElement currConfiguration : localFirstLevelChilds)
      {
         if (currConfiguration.getName().equals(ContextMenuConstants.favoriteBarTag))
         {
            final List<ConfigurationElement> localChilds = currConfiguration.getAllChildren();
            for (final ConfigurationElement currChildConfiguration : localChilds)
            {
               if (currChildConfiguration.checkForAttribute(ContextMenuConstants.cmdNameAttribute))
               {
                  // Favorite commands lose their prefix and then go through alias resolution;
                  // ContextMenu commands below get neither.
                  command = CommandAliases.resolveAlias(stripPrefix(currChildConfiguration.getStringValue(ContextMenuConstants.cmdNameAttribute)));
               }
               if (currChildConfiguration.checkForAttribute(ContextMenuConstants.suffixAttribute))
               {
                  suffix = currChildConfiguration.getStringValue(ContextMenuConstants.suffixAttribute);
               }
               if (currChildConfiguration.checkForAttribute(ContextMenuConstants.positionAttribute))
               {
                  position = currChildConfiguration.getStringValue(ContextMenuConstants.positionAttribute);
               }
               if (currChildConfiguration.checkForAttribute(ContextMenuConstants.cmdGroupAttribute))
               {

                  final String actionGroupName = currChildConfiguration.getStringValue(ContextMenuConstants.cmdGroupAttribute);

                  if (command != null && actionGroupName != null)
                  {
                     registry.register(actionGroupName, command);
                  }
               }
               // Runs for every child, even one with no attributes; before any cmdname is seen,
               // the key is the empty string.
               map.put(command, position);
               // Stores the same map object again after each child, so the registry always holds
               // the growing map.
               ContextMenuRegistry.getInstance().setMenuFactory(map);
            }
         }

         // Checked separately from the FavoriteBar test, not as an else branch.
         if (currConfiguration.getName().equals(ContextMenuConstants.contextMenuTag))
         {
            // Each ContextMenu element gets its own list.
            final MenuActionList action = new MenuActionList();

            final List<ConfigurationElement> localChildren = currConfiguration.getAllChildren();
            for (final ConfigurationElement currChildConfiguration : localChildren)
            {
               if (currChildConfiguration.checkForAttribute(ContextMenuConstants.cmdNameAttribute))
               {
                  command = currChildConfiguration.getStringValue(ContextMenuConstants.cmdNameAttribute);
               }
               if (currChildConfiguration.checkForAttribute(ContextMenuConstants.suffixAttribute))
               {
                  suffix = currChildConfiguration.getStringValue(ContextMenuConstants.suffixAttribute);
               }
               // Every child adds an entry, using carried-over values when its own attributes are
               // missing.
               action.addEntry(command, suffix);
            }

            // A ContextMenu element with no name attribute is stored as the user-defined menu.
            ContextMenuType type = ContextMenuType.DICOM_USER_DEFINED;

            if (currConfiguration.getAttribute(ContextMenuConstants.nameAttribute) != null)
            {
               type = ContextMenuType.fromName(currConfiguration.getStringValue(ContextMenuConstants.nameAttribute));
            }
            ContextMenuRegistry.getInstance().putMenu(type, action);
         }
      }
   }

   // Removes every prefix up to and including the last colon.
   private static String stripPrefix(final String cmd)
   {
      // The loop below keeps reassigning this copy; the argument itself is never modified.
      String retCmd = new String(cmd);

      // Example: "x:y:CMD" becomes "y:CMD", then "CMD". Each pass drops the text up to and
      // including the first colon.
      while (retCmd.contains(":"))
      {
         int indexColon = retCmd.indexOf(':');

         retCmd = retCmd.substring(indexColon + 1);
      }

      return retCmd;
   }

   /**
    * Read the command names and suffixes of the available actions.
    *
    * @param rootElement the root config element
    * @return the new MenuActionList which can be used for the content of the context menu
    */
   public static MenuActionList parseAvailableActions(final ConfigurationElement rootElement)
   {
      // A null root yields an empty list rather than null.
      final MenuActionList actions = new MenuActionList();

      String command = "";
      // The suffix carries over to later actions that lack one; the command is reassigned for
      // every counted element.
      String suffix = "";

      if (rootElement != null)
      {
         final List<ConfigurationElement> confChildren = rootElement.getAllChildren();

         for (final ConfigurationElement currConfiguration : confChildren)
         {
            if (currConfiguration.checkForAttribute(ContextMenuConstants.cmdNameAttribute))
            {
               // A ConfigurationException skips only this element; the logged values may still be
               // the previous element's if the failure came before reassignment.
               try
               {
                  command = currConfiguration.getStringValue(ContextMenuConstants.cmdNameAttribute);
                  if (currConfiguration.checkForAttribute(ContextMenuConstants.suffixAttribute))
                  {
                     suffix = currConfiguration.getStringValue(ContextMenuConstants.suffixAttribute);
                  }
                  actions.addEntry(command, suffix);
               }
               catch (final ConfigurationException e)
               {
                  logger.error("Could not add context menu action definition: action = " + command + ", alias = " + suffix);
               }
            }
         }
      }

      return actions;
   }
}
