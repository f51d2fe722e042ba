/*
 * Turns a configured MenuActionList into items on a ViewportContextMenu. populateMenu walks the
 * entries in order and matches each command string to a dedicated builder method on the menu. A
 * command with no builder is looked up in the client action registry and added as a plain item if
 * an action exists; otherwise it is dropped. After the entries, it appends a separator and, when
 * the context menu manager is visible, the configuration item. It then collapses runs of
 * separators and packs the menu. Being static, populateMenu can fill any ViewportContextMenu, not
 * only this subclass.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuConstants;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.MenuActionList;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.MenuActionList.MenuEntry;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuState;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSeparator;

public class ContextMenuPopulator extends ViewportContextMenu
{
   public ContextMenuPopulator(ContextMenuState state)
   {
      super(state);
   }

   @Override
   protected void showMenu(MouseEvent evt, MenuActionList contextMenuInfo)
   {
      // Fills this menu itself; the subclass adds nothing beyond the shared populateMenu.
      populateMenu(this, evt, contextMenuInfo);
   }

   /**
    * With a null list it returns at once, so the menu gets no trailing separator, no config item
    * and no pack.
    */
   static void populateMenu(ViewportContextMenu menu, MouseEvent evt, MenuActionList contextMenuInfo)
   {
      if (contextMenuInfo == null)
      {
         return;
      }

      // Item order follows entry order; only the command is read here, and an entry's suffix is
      // never consulted.
      for (final MenuEntry menuAction : contextMenuInfo.getEntries())
      {
         final String command = menuAction.getCommand();

         // A separator entry is recognised by its command being equal to the separator suffix
         // constant.
         if (ContextMenuConstants.separatorSuffix.equals(command))
         {
            menu.addSeparator();
         }
         else if (ContextMenuConstants.cmdDisplaySeries.equals(command))
         {
            menu.addSeriesMenu();
         }
         else if ("CMD_MENUACTION".equals(command))
         {
            menu.addActionRadioGroup();
         }
         else if ("CMD_MENUANNOTATION".equals(command))
         {
            menu.addAnnotationMenu();
         }
         else if (ContextMenuConstants.cmdPasteAnnotActions.equals(command))
         {
            menu.addPasteAnnotItems();
         }
         else if ("CMD_MENUEQUALIZEIMGPLANE".equals(command))
         {
            menu.addEqualizeItem(evt);
         }
         else if ("CMD_SHOWCUTLINES_MENU".equals(command))
         {
            menu.addCutlinesMenu();
         }
         else if ("CMD_MENUVIEWMAMMOLOCATOR".equals(command))
         {
            menu.addMammoLocatorItem();
         }
         else if ("CMD_MENUVIEWTOMOSYNTHESISPOSITIONINDICATOR".equals(command))
         {
            menu.addTomoIndicatorItem();
         }
         else if ("CMD_MENUSCOUT".equals(command))
         {
            menu.addScoutMenu();
         }
         else if (ContextMenuConstants.cmdLockAction.equals(command))
         {
            menu.addLockItems();
         }
         else if (ContextMenuConstants.cmdKeyImages.equals(command))
         {
            menu.addShowImagesItem();
         }
         else if ("CMD_COPYTOCLIPBOARD_MENU".equals(command))
         {
            menu.addCopyToClipboardMenu();
         }
         else if (ContextMenuConstants.cmdShowPrior.equals(command))
         {
            menu.addPreviousStudyMenus();
         }
         else if (ContextMenuConstants.cmdFilterAnnotationsByCreatorMenu.equals(command))
         {
            // The builder receives the menu itself together with its current selection.
            menu.addAnnotationFilterMenu(menu, menu.selection);
         }
         else if ("CMD_SAVEVIEWASHP".equals(command))
         {
            menu.addSaveViewItem();
         }
         else if (ContextMenuConstants.cmdHpList.equals(command))
         {
            menu.addHangingProtocolItems();
         }
         else if ("CMD_HANGING_PROTOCOLS".equals(command))
         {
            menu.addHangingProtocolsItem();
         }
         else if ("CMD_MENU_EXPORT".equals(command))
         {
            menu.addExportMenu();
         }
         else if ("CMD_MENU_PRINT".equals(command))
         {
            menu.addPrintMenu();
         }
         else if (ContextMenuConstants.cmdApplicationHosts.equals(command))
         {
            menu.addApplicationHostItems();
         }
         else if (ContextMenuConstants.cmdCustom.equals(command))
         {
            menu.addCustomActions();
         }
         else if ("CMD_CONNECT_TO_SERVER".equals(command))
         {
            menu.addConnectToServerItem();
         }
         else if ("CMD_SCREENSHOT".equals(command))
         {
            menu.addScreenshotItem();
         }
         else if ("CMD_SERIES_GENERATOR".equals(command))
         {
            menu.addSeriesGeneratorItem();
         }
         else if (ContextMenuConstants.cmdSingleSeriesMode.equals(command))
         {
            menu.addCompareModeItem();
         }
         else if (ContextMenuConstants.cmdSeriesMatrix.equals(command))
         {
            menu.addMatrixSeriesMenu();
         }
         else if (ContextMenuConstants.cmdMenuZoom.equals(command))
         {
            menu.addZoomItems();
         }
         else if (ContextMenuConstants.cmdSeriesSorting.equals(command))
         {
            menu.addSortItems();
         }
         else if ("CMD_SYNCSCROLLIMGPOSITION".equals(command) || "CMD_SYNCSCROLLIMGPLANES".equals(command))
         {
            // Both sync-scroll commands share one builder; the command string tells it which
            // variant to add.
            menu.addSyncScrollItem(command);
         }
         else if ("CMD_SYNCPANZOOMIMGPLANES".equals(command))
         {
            menu.addSyncPanZoomItem(command);
         }
         else if ("CMD_SYNCLINKEDWINDOWING".equals(command))
         {
            menu.addSyncWindowingItem(command);
         }
         else if ("CMD_SHOWINVESTATTR".equals(command))
         {
            menu.addInvestAttrItem();
         }
         else if (ContextMenuConstants.cmdSeriesSeparation.equals(command))
         {
            menu.addSplitMenu();
         }
         else if ("CMD_CREATE_TIME_SERIES".equals(command))
         {
            menu.addTimeSeriesMenu();
         }
         else if (ContextMenuConstants.cmdWindowPresets.equals(command))
         {
            menu.addWindowMenu();
         }
         else if ("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN".equals(command))
         {
            menu.addConfiguratorItem();
         }
         else if (ContextMenuConstants.cmdVrtClippingActions.equals(command))
         {
            menu.addClippingItems();
         }
         else if (ContextMenuConstants.cmdVrtPresets.equals(command))
         {
            menu.addVolumePresetsMenu();
         }
         else if ("CMD_OPEN_VIDEO".equals(command))
         {
            // Unlike most branches, these two pass the command through, so the generic builders
            // know which action to add.
            menu.addEnabledAction(command);
         }
         else if ("CMD_HISTOGRAM_VIEWER".equals(command))
         {
            menu.addClientAction(command);
         }
         else
         {
            // Fallback for any command without its own branch: an action missing from the client
            // registry is silently skipped.
            final ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.JIVEX_CLIENT);

            final BaseAction action = registry.getAction(command);

            if (action != null)
            {
               // The item is created from the action's command key, which may differ from the
               // configured command string.
               menu.add(registry.createMenuItem(action.getActionCommandKey()));
            }
         }
      }

      // Always appended, even if the list already ended with a separator;
      // removeDuplicateSeparators collapses the pair.
      menu.addSeparator();

      if (ContextMenuManager.getInstance().isVisible())
      {
         menu.addContextMenuConfigItem();
      }

      // Runs after the config item is added, so separators around it are checked too.
      removeDuplicateSeparators(menu);

      // Packs only after removals, so the popup size matches the final items.
      menu.pack();
   }

   /**
    * Removes every separator whose predecessor is also a separator, keeping the first of each run.
    * Removal waits until the scan is done, so the indices stay valid and each check uses the
    * original neighbours. Example: [A, sep, sep, sep, B] collects the separators at indices 2 and
    * 3 and leaves [A, sep, B]. A lone separator at index 0 or at the end is kept.
    */
   private static void removeDuplicateSeparators(ViewportContextMenu menu)
   {
      List<JSeparator> toRemove = new ArrayList<>();

      // Starts at 1 because index 0 has no predecessor; the count is read once, since nothing is
      // removed inside this loop.
      for (int i = 1, j = menu.getComponentCount(); i < j; i++)
      {
         Component currentComp = menu.getComponent(i);

         if (currentComp instanceof JSeparator)
         {
            if (menu.getComponent(i - 1) instanceof JSeparator)
            {
               toRemove.add((JSeparator) currentComp);
            }
         }
      }

      for (JSeparator separator : toRemove)
      {
         menu.remove(separator);
      }
   }
}
