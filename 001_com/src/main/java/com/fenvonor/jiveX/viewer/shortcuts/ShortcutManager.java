/*
 * Owns the live list of shortcut rows and pushes keystroke changes to where they take effect:
 * action registries and accelerators, KeyboardShortcuts for grabber keys, and hanging protocol
 * shortcut text. Rows come from ShortcutListBuilder and are normalized on each load. Changes go
 * through applyKeyStroke, which matches rows by name, skips locked ones and dispatches on row
 * type.
 */
package com.fenvonor.jiveX.viewer.shortcuts;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.KeyboardShortcuts;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

public class ShortcutManager
{
   private ModelAccessor viewer;
   private List<ShortcutEntry> entries;

   public ShortcutManager(ModelAccessor viewer)
   {
      this.viewer = viewer;
      loadEntries();
   }

   /**
    * Clears every row before applying any default, so no row still holds a keystroke that another
    * row is about to receive. Rows with a null default, such as LockedActionEntry rows, end up
    * unbound, and locked rows stay as they are.
    */
   public void restoreKeyStrokes() {
      for (ShortcutEntry entry : entries) {
         applyKeyStroke(entry.getName(), (KeyStroke)null);
      }
      for (ShortcutEntry entry : entries)
         applyKeyStroke(entry.getName(), entry.getDefaultKeyStroke());
   }

   /**
    * Returns false when no row has this name or when any row, this one included, holds its
    * default; for example, a row already on its default is reported as not reset.
    */
   public boolean resetToDefault(String name)
   {
      for (ShortcutEntry entry : entries) {
         if ((!name.equals(entry.getName())) || (isKeyStrokeInUse(entry.getDefaultKeyStroke())))
         {
            continue;
         }

         applyKeyStroke(name, entry.getDefaultKeyStroke());
         return true;
      }
      return false;
   }

   public void loadEntries()
   {
      entries = new ShortcutListBuilder(viewer).buildEntryList();
      normalizeEntries();
   }

   /**
    * Uses only the hanging protocol rows of a fresh build: known aliases get the new keystroke on
    * their first matching row, new aliases are appended without normalization, and rows whose
    * alias is gone are removed.
    */
   public void syncHangingProtocols()
   {
      List<ShortcutEntry> newEntries = new ShortcutListBuilder(viewer).buildEntryList();
      for (ShortcutEntry newEntry : newEntries) {
         if (!(newEntry instanceof HangingProtocolEntry))
         {
            continue;
         }

         List oldEntries = findByIdentifier(newEntry.getName());

         if (oldEntries.isEmpty()) {
            entries.add(newEntry);
         } else {
            ((ShortcutEntry)oldEntries.get(0)).setKeyStroke(newEntry.getKeyStroke());
         }
      }
      for (ShortcutEntry oldEntry : entries.toArray(new ShortcutEntry[0]))
      {
         if ((!(oldEntry instanceof HangingProtocolEntry)) || (!findById(oldEntry.getName(), newEntries).isEmpty()))
         {
            continue;
         }

         entries.remove(oldEntry);
      }
   }

   /**
    * Updates every unlocked row with this name, and a null key unbinds; LockedActionEntry rows are
    * handled as ActionEntry rows.
    */
   public void applyKeyStroke(String name, KeyStroke key)
   {
      for (ShortcutEntry entry : entries) {
         if ((!name.equals(entry.getName())) || (entry.isLocked()))
         {
            continue;
         }

         if ((entry instanceof KeyGrabberEntry)) {
            applyKeyGrabber((KeyGrabberEntry)entry, key);
         }
         else if ((entry instanceof ActionEntry)) {
            applyAction((ActionEntry)entry, key);
         }
         else if ((entry instanceof HangingProtocolEntry))
            applyHangingProtocol((HangingProtocolEntry)entry, key);
      }
   }

   private void applyKeyGrabber(KeyGrabberEntry keyGrabber, KeyStroke key)
   {
      // Only the key code reaches KeyboardShortcuts, as a char, so modifiers are not passed on;
      // char zero is stored when the key is cleared.
      if (key != null)
         KeyboardShortcuts.setShortcut(keyGrabber.getName(), (char)key.getKeyCode());
      else {
         KeyboardShortcuts.setShortcut(keyGrabber.getName(), '\000');
      }

      keyGrabber.setKeyStroke(key);
   }

   private void applyHangingProtocol(HangingProtocolEntry hangingProtocol, KeyStroke key)
   {
      // If no protocol has this alias, nothing changes, including the row's keystroke.
      HangingProtocol hP = viewer.getMainAccessor().getHangingProtocol().findByAlias(hangingProtocol.getName());

      if (hP != null) {
         hP.setToolbarButtonShortcut(toShortcutText(key));
         hangingProtocol.setKeyStroke(key);
      }
   }

   private void applyAction(ActionEntry actionEntry, KeyStroke key)
   {
      ResourceActionRegistry resource = ResourceManager.getRegistry(actionEntry.getResourceGroup());
      BaseAction action = actionEntry.getAction();

      // The old keystroke is read from the row, so it must be unbound before the row is
      // overwritten at the end.
      if (actionEntry.getKeyStroke() != null) {
         resource.unbindKeyStroke(actionEntry.getName(), actionEntry.getKeyStroke());
      }

      action.setAcceleratorKey(key);

      if (key != null) {
         resource.bindKeyStroke(actionEntry.getName(), action, key);
      }

      actionEntry.setKeyStroke(key);
   }

   /**
    * Turns KeyStroke.toString text into the form KeyStroke.getKeyStroke reads back; for example,
    * "ctrl pressed F1" becomes "ctrl F1", the format ShortcutListBuilder parses from hanging
    * protocols.
    */
   public static String toShortcutText(KeyStroke key) {
      if (key == null)
         return null;

      String shortCut = key.toString();
      shortCut = shortCut.replace("pressed ", "");
      shortCut = shortCut.replace("released ", "");

      return shortCut;
   }

   public boolean isKeyStrokeInUse(KeyStroke key) {
      if (key == null) {
         return false;
      }
      for (ShortcutEntry entry : entries) {
         if (key.equals(entry.getKeyStroke())) {
            return true;
         }
      }
      return false;
   }

   /**
    * The first row in list order wins, which lets markConflicts tell an earlier holder apart from
    * the row itself.
    */
   public ShortcutEntry findByKeyStroke(KeyStroke key)
   {
      if (key == null) {
         return null;
      }
      for (ShortcutEntry entry : entries) {
         if (key.equals(entry.getKeyStroke())) {
            return entry;
         }
      }
      return null;
   }

   public List<ShortcutEntry> findByIdentifier(String name)
   {
      return findById(name, entries);
   }

   private List<ShortcutEntry> findById(String name, List<ShortcutEntry> allEntries) {
      List list = new ArrayList();
      for (ShortcutEntry entry : allEntries) {
         if (name.equals(entry.getName())) {
            list.add(entry);
         }
      }
      return list;
   }

   private void normalizeEntries()
   {
      for (ShortcutEntry entry : entries) {
         if ((entry instanceof ActionEntry)) {
            stripHtmlMarkup((ActionEntry)entry);
            appendLayoutSuffix(entry, (ActionEntry)entry);
         }

         markConflicts(entry);
      }
   }

   private void markConflicts(ShortcutEntry entry)
   {
      KeyStroke key = entry.getKeyStroke();

      // escape, enter and backspace cannot be reassigned
      if ((isKey(key, 27)) || (isKey(key, 10)) || (isKey(key, 8)))
      {
         entry.setLocked(true);
      }

      // Example: with rows A then B both on ctrl S, checking A finds A itself and changes nothing,
      // and checking B finds A and locks both.
      ShortcutEntry sameEntry = findByKeyStroke(entry.getKeyStroke());
      if ((sameEntry != null) && (sameEntry != entry)) {
         sameEntry.setLocked(true);
         entry.setLocked(true);
      }
   }

   private void appendLayoutSuffix(ShortcutEntry entry, ActionEntry actionEntry)
   {
      // Rows named CMD_ ... REGULAR get the VB_JIVEX_RV text appended to their label after a
      // space.
      if ((entry.getName().startsWith("CMD_")) && (entry.getName().endsWith("REGULAR")))
      {
         String appendix = " " + ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV).getText("CMD_MULTIFUNCTION_LAYOUT_MATRIX.NAME");

         actionEntry.setLabel(actionEntry.getLabel() + appendix);
      }
   }

   /**
    * Example: <html>Zoom<hr noshade size="1">Pan</html> becomes Zoom, Pan.
    */
   private void stripHtmlMarkup(ActionEntry entry) {
      if (StringTool.isDefined(entry.getLabel())) {
         entry.setLabel(entry.getLabel().replace("<hr noshade size=\"1\">", ", "));
         entry.setLabel(entry.getLabel().replace("<html>", ""));
         entry.setLabel(entry.getLabel().replace("</html>", ""));
      }
   }

   private boolean isKey(KeyStroke key, int code) {
      if (key == null) {
         return false;
      }
      return (key.getKeyCode() == code) || (key.getKeyChar() == code);
   }

   /**
    * Action rows show their label, while hanging protocol and grabber rows show a VB_JIVEX_RV
    * group heading followed by the alias or label; an action row without a label falls through to
    * the empty string.
    */
   public String getDisplayText(ShortcutEntry entry)
   {
      ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
      if (((entry instanceof ActionEntry)) && (((ActionEntry)entry).getLabel() != null))
      {
         return ((ActionEntry)entry).getLabel();
      }if ((entry instanceof HangingProtocolEntry)) {
         return 
            actions.getText("SCDLG_TABLE_HANGINGPROT") + ": " + ((HangingProtocolEntry)entry).getHangingProtocol().getAlias();
      }if ((entry instanceof KeyGrabberEntry))
      {
         String head = actions.getText("SCDLG_TABLE_KEYGRABBER");
         if (entry.getLabel() != null) {
            return head + ": " + entry.getLabel();
         }
         return head;
      }
      return "";
   }

   public List<ShortcutEntry> getEntries()
   {
      return entries;
   }

   /**
    * The hash is built from every row's name and current keystroke in list order, so barring
    * collisions it differs once a keystroke is reassigned, while equals stays identity-based.
    */
   @Override
   public int hashCode()
   {
      StringBuilder b = new StringBuilder();
      for (ShortcutEntry entry : entries) {
         b.append(entry.getName() + "=" + entry.getKeyStroke() + "; ");
      }
      return b.toString().hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      return super.equals(obj);
   }
}
