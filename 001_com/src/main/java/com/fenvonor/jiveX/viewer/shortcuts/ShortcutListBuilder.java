/*
 * Assembles the shortcut rows from action registries, keyboard-grabber resource keys and the
 * viewer's hanging protocols. buildEntryList clears the shared entries list and runs the loaders
 * in a fixed order, each appending rows, so later loaders can see and skip earlier rows.
 * fillActionEntry turns a BaseAction into an ActionEntry or LockedActionEntry for the registry,
 * annotation, layout and fixed-action loaders.
 */
package com.fenvonor.jiveX.viewer.shortcuts;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolList;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.LayoutShortcutAction;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.Pair;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.KeyStroke;

public class ShortcutListBuilder
{
   /**
    * Must stay equal to the literal that fillActionEntry tests, or actions given this text no
    * longer fall back to the long description.
    */
   private static final String MISSING_RESOURCE_TEXT = "Resource is missing";
   private ModelAccessor viewer;
   private ArrayList<ShortcutEntry> entries = new ArrayList();

   public ShortcutListBuilder(ModelAccessor viewer)
   {
      this.viewer = viewer;
   }

   /**
    * Visits every ResourcePath constant, so groups that later loaders read again, such as
    * VB_VIEWER_LAYOUT, are scanned here too.
    */
   private void buildEntries() {
      for (ResourcePath resourcePath : ResourcePath.values()) {
         ResourceActionRegistry resources = null;
         try {
            resources = ResourceManager.getRegistry(resourcePath);
         } catch (MissingResourceException ignored) {
            // resource groups without an action bundle are skipped
         }
         if (resources != null) {
            loadResourceEntries(resourcePath, resources);
         }
      }
   }
 
   private void loadResourceEntries(ResourcePath resourcePath, ResourceActionRegistry resources) {
      for (String actionName : resources.getActionNames()) {
         BaseAction action = resources.getAction(actionName);
         // Only actions with an accelerator are listed here; the annotation, layout and
         // fixed-action loaders add the others.
         if ((action == null) || (action.getAcceleratorKey() == null)) continue;
 
         ActionEntry actionEntry = new ActionEntry();
         fillActionEntry(resourcePath, action, actionEntry);
         entries.add(actionEntry);
      }
   }
 
   /**
    * The accelerator becomes the row's keystroke; for a plain ActionEntry it also becomes the
    * default, while a LockedActionEntry records none.
    */
   private void fillActionEntry(ResourcePath resourcePath, BaseAction action, ActionEntry actionEntry) {
      actionEntry.setResourceGroup(resourcePath);
      actionEntry.setName(action.getActionCommandKey());
      actionEntry.setKeyStroke(action.getAcceleratorKey());
      String description = action.getShortDescription();
 
      // Example: a short description of "Resource is missing: X" is dropped, and whatever
      // getLongDescription returns becomes the label.
      if (description != null && description.startsWith("Resource is missing")) {
         description = null;
      }
      if (!StringTool.isDefined(description)) {
         description = action.getLongDescription();
      }
      actionEntry.setIcon(action.getSwingLargeIcon());
      actionEntry.setLabel(description);
      actionEntry.setAction(action);
   }
 
   /**
    * Reads the raw keys of the VB_KEYBOARD_ONLY_ACTIONS bundle, where each key starting with
    * kbgrabber holds keystroke text and its sibling key with a .NAME suffix holds the label.
    */
   private void loadKeyGrabberEntries() {
      ResourceActionRegistry actionGrabberResource = ResourceManager.getRegistry(ResourcePath.VB_KEYBOARD_ONLY_ACTIONS);
      Enumeration keys = actionGrabberResource.getResourceManager().getKeys();
      while (keys.hasMoreElements())
      {
         String key = (String)keys.nextElement();
         // Example: kbgrabberA yields a row labelled by kbgrabberA.NAME, while kbgrabberA.NAME
         // itself and keys without the prefix are skipped.
         if ((!key.startsWith("kbgrabber")) || (key.endsWith(".NAME")))
         {
            continue;
         }
 
         KeyGrabberEntry keyEntry = new KeyGrabberEntry();
         keyEntry.setName(key);
         keyEntry.setLabel(actionGrabberResource.getText(key + ".NAME"));
         // KeyStroke.getKeyStroke returns null for text it cannot parse, which leaves the row
         // unbound.
         keyEntry.setKeyStroke(KeyStroke.getKeyStroke(actionGrabberResource.getText(key)));
 
         entries.add(keyEntry);
      }
   }
 
   /**
    * Lists only protocols that have shortcut text; the alias becomes the name ShortcutManager
    * later uses to find the protocol again.
    */
   private void loadHangingProtocolEntries() {
      HangingProtocolList hangingProtocols = viewer.getMainAccessor().getHangingProtocol();
      IconResourceManager clientResourceManager = com.fenvonor.tools.util.resource.ResourceCache.getBundle(ResourcePath.JIVEX_CLIENT);
      ResourceActionRegistry hangingProcotolActions = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
      for (HangingProtocol hangingProtocol : hangingProtocols.getProtocols()) {
         if (StringTool.isDefined(hangingProtocol.getToolbarButtonShortcut()))
         {
            HangingProtocolEntry hpEntry = new HangingProtocolEntry();
            hpEntry.setName(hangingProtocol.getAlias());
            hpEntry.setHangingProtocol(hangingProtocol);
            hpEntry.setKeyStroke(KeyStroke.getKeyStroke(hangingProtocol.getToolbarButtonShortcut()));
            // A protocol with its own button image takes that icon from the client bundle; the
            // others share the standard_hp icon.
            if (hangingProtocol.getToolbarButtonImageServerPath() != null)
               hpEntry.setIcon(clientResourceManager.getIcon(hangingProtocol.getToolbarButtonImageServerPath()));
            else {
               hpEntry.setIcon(hangingProcotolActions.getResourceManager().getIcon("standard_hp"));
            }
            entries.add(hpEntry);
         }
      }
   }
 
   /**
    * Runs first, so when ShortcutManager marks conflicts, any later row on F1 or ctrl F1 finds one
    * of these rows first and both get locked. Nothing is added when the client registry lacks
    * CMD_HIGHLIGHTER.
    */
   private void loadHighlighterEntries() { ResourceActionRegistry actionRes = ResourceManager.getRegistry(ResourcePath.VB_KEYBOARD_ONLY_ACTIONS);
      BaseAction highlighterAction = ResourceManager.getRegistry(ResourcePath.JIVEX_CLIENT).getAction("CMD_HIGHLIGHTER");
      if (highlighterAction == null) {
         return;
      }
 
      ActionEntry entry = new ActionEntry();
      entry.setResourceGroup(ResourcePath.JIVEX_CLIENT);
      entry.setName("CMD_HIGHLIGHTER");
      entry.setKeyStroke(KeyStroke.getKeyStroke("F1"));
      entry.setLabel(actionRes.getText("SCDLG_TABLE_HELP_DESCR"));
      entry.setIcon(highlighterAction.getSwingLargeIcon());
      // Locked rows are skipped by ShortcutManager.applyKeyStroke, so these keystrokes stay fixed.
      entry.setLocked(true);
 
      entries.add(entry);
 
      ActionEntry entryCkt = new ActionEntry();
      entryCkt.setResourceGroup(ResourcePath.JIVEX_CLIENT);
      entryCkt.setName("CMD_HIGHLIGHTER.infoDialog");
      entryCkt.setKeyStroke(KeyStroke.getKeyStroke("ctrl F1"));
      entryCkt.setLabel(actionRes.getText("SCDLG_TABLE_HELP_DESCR"));
      entryCkt.setIcon(highlighterAction.getSwingLargeIcon());
      entryCkt.setLocked(true);
 
      entries.add(entryCkt); }
 
   private void loadAnnotationEntries()
   {
      // Takes annotation and measurement actions; each becomes a LockedActionEntry with a null
      // accelerator, so it starts unbound and with no default.
      List<ResourcePath> annotationResources = Arrays.asList(new ResourcePath[] { ResourcePath.VB_ANNOTATION, ResourcePath.VB_MEASUREMENT });
      List<String> ignoreCommands = Arrays.asList(new String[] { "pstab", "cinetab", "CMD_ANNOTATIONCONFIG" });
 
      for (ResourcePath resourcePath : annotationResources) {
         ResourceActionRegistry resources = ResourceManager.getRegistry(resourcePath);
         for (String actionName : resources.getActionNames()) {
            BaseAction action = resources.getAction(actionName);
            if (ignoreCommands.contains(action.getActionCommandKey())) {
               continue;
            }

            // only actions without a default accelerator but with an icon
            if (action.getAcceleratorKey() != null)
               continue;
 
            if (action.getSwingLargeIcon() == null)
            {
               continue;
            }

            LockedActionEntry actionEntry = new LockedActionEntry();
            fillActionEntry(resourcePath, action, actionEntry);
            entries.add(actionEntry);
         }
      }
   }
 
   /**
    * Skips names that are already listed, such as layout actions the accelerator scan in
    * buildEntries picked up, so each layout action appears once.
    */
   private void loadViewerLayoutEntries()
   {
      ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT);
 
      for (String actionName : actionManager.getActionNames()) {
         BaseAction action = actionManager.getAction(actionName);
         if ((!(action instanceof LayoutShortcutAction)) || (hasEntry(actionName)))
         {
            continue;
         }
 
         LockedActionEntry actionEntry = new LockedActionEntry();
         fillActionEntry(ResourcePath.VB_VIEWER_LAYOUT, action, actionEntry);
         entries.add(actionEntry);
      }
   }
 
   private boolean hasEntry(String actionName) {
      for (ShortcutEntry entry : entries)
      {
         if (actionName.equals(entry.getName())) {
            return true;
         }
      }
      return false;
   }
 
   /**
    * Ensures rows for four commands even when their registry lacks them: a missing one is created
    * as a CheckAction and added to its registry, so later binding has an action to attach to.
    */
   private void loadFixedActions() {
      List<Pair> entries = Arrays.asList(new Pair[] { new Pair(ResourcePath.VB_REGISTRATION, "CMD_START_MANUAL_REG"), new Pair(ResourcePath.VB_MPR, "CMD_ALL_MPR"), new Pair(ResourcePath.VB_VIEWING_SECTION_ACTIONS, "CMD_SHOWTANGIBLECUTLINES_ORTHOGONAL_LOCKED"), new Pair(ResourcePath.VB_WORKSPACE_ACTIONS, "CMD_STUDYTAG_SHOWDIALOG") });
 
      for (Pair fixedPathAction : entries)
      {
         ResourceActionRegistry resource = ResourceManager.getRegistry((ResourcePath)fixedPathAction.getFirst());
         BaseAction action = resource.getAction((String)fixedPathAction.getSecond());
         if (action == null) {
            action = new CheckAction((String)fixedPathAction.getSecond());
            resource.addAction(action);
         }
		if ("CMD_ALL_MPR".equals(fixedPathAction.getSecond())) {
		   // makes the label fall back to the long description
		   action.setShortDescription(MISSING_RESOURCE_TEXT);
		}
 
         LockedActionEntry entry = new LockedActionEntry();
         fillActionEntry((ResourcePath)fixedPathAction.getFirst(), action, entry);
         // this.entries is required because the local list of command pairs shadows the field.
         this.entries.add(entry);
      }
   }
 
   /**
    * Drops rows whose name is one of the three listed, whichever loader produced them.
    */
   private void removeHiddenEntries() {
      List actionsToSkip = Arrays.asList(new String[] { "DEBUG", "GUITESTDEBUGDLG", "CMD_LOGDIALOG" });
      // Loops over an array copy so that removing from entries does not disturb the iteration.
      for (ShortcutEntry entry : entries.toArray(new ShortcutEntry[0])) {
         if (actionsToSkip.contains(entry.getName())) {
            entries.remove(entry);
         }
      }
   }
 
   /**
    * Order matters: the highlighter rows must come first for conflict marking, and the layout
    * loader relies on the accelerator scan having run. Each call refills the same list object, so
    * an earlier result is cleared too.
    */
   public List<ShortcutEntry> buildEntryList() {
      entries.clear();
      loadHighlighterEntries();
      buildEntries();
      loadKeyGrabberEntries();
      loadHangingProtocolEntries();
      loadAnnotationEntries();
      loadViewerLayoutEntries();
      loadFixedActions();
      removeHiddenEntries();
      return entries;
   }
}
