/*
 * Ordered list of command and suffix pairs that describes a menu's contents. Each entry is a
 * two-element Vector with the command at index 0 and the suffix at index 1; addCommand uses an
 * empty suffix. contains matches commands only, and copy creates a new list that shares the entry
 * objects.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import java.util.ArrayList;
import java.util.Vector;

public class MenuActionList
{
   private ArrayList<MenuEntry> entries = new ArrayList<>();

   public void addCommand(final String command)
   {
      addEntry(command, "");
   }

   public void addEntry(final String command, final String suffix)
   {
      final MenuEntry entry = new MenuEntry();
      entry.add(command);
      entry.add(suffix);
      entries.add(entry);
   }

   public ArrayList<MenuEntry> getEntries()
   {
      return entries;
   }

   public boolean contains(final String command)
   {
      for (final MenuEntry entry : entries)
      {
         // The command argument must not be null, since equals is called on it; only the command
         // is compared, never the suffix.
         if (command.equals(entry.getCommand()))
         {
            return true;
         }
      }
      return false;
   }

   @SuppressWarnings("serial")
   public class MenuEntry extends Vector<String>
   {
      public String getCommand()
      {
         return get(0);
      }

      public String getSuffix()
      {
         return get(1);
      }
   }

   /**
    * Creates a one level copy of the object.
    * MenuEntry objects are not copied - just the references are added.
    */
   public MenuActionList copy()
   {
      final MenuActionList copy = new MenuActionList();
      copy.entries = new ArrayList<>();

      for (final MenuEntry entry : entries)
      {
         // Adding or removing entries in the copy leaves this list unchanged, but changing an
         // entry shows up in both.
         copy.entries.add(entry);
      }

      return copy;
   }
}
