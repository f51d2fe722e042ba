/*
 * Fills a viewer context menu from the configured action entries. buildMenu hands the menu itself
 * to addCommandItems. That method walks the rows in order and turns each action key into a
 * separator, into a call to a dedicated add method on ViewerContextMenu, or, for any other key,
 * into a menu item for a matching client action. After the rows it appends a separator and, when
 * the controller reports the context menu visible, the context-menu-mode item. Finally it removes
 * back-to-back separators and packs the menu. Because the target menu is a parameter,
 * addCommandItems can fill any ViewerContextMenu, not only this one.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionEntries;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuItemState;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSeparator;

/**
 * The context menu of the viewer, built from the configured action entries.
 *
 */
public class ViewerCommandMenu extends ViewerContextMenu {

  /**
   * Creates a new instance of ViewerCommandMenu
   */
  public ViewerCommandMenu(ContextMenuItemState itemState) {
    super(itemState);
  }

  @Override
  protected void buildMenu(MouseEvent event, ActionEntries actionEntries) {
    // This menu is both the target and the source of viewerComponent for the filter entry.
    addCommandItems(this, event, actionEntries);
  }

  static void addCommandItems(ViewerContextMenu contextMenu, MouseEvent event, ActionEntries actionEntries) {
      // With no entries, nothing is added: not even the trailing separator or mode item, and the
      // menu is not packed.
      if (actionEntries == null) {
          return;
      }
        // add the menu items for all configured entries
        for (ActionEntries.Row2 entry : actionEntries.getRows()) {
            final String action = entry.getAction();
            // A separator row adds a separator right away. Runs of separators produced by the
            // configuration are collapsed after the loop.
            if (".SEPARATOR".equals(action)) {
                contextMenu.addSeparator();
            } else if ("CMD_STUDYTAG_SHOWDIALOG".equals(action)) {
                contextMenu.addStudyTagItem();
            } else if ("CMD_DISPLAY_SERIES".equals(action)) {
                contextMenu.addSeriesMenu();
            } else if ("CMD_MENUACTION".equals(action)) {
                contextMenu.addActionMenu();
            } else if ("CMD_MENUANNOTATION".equals(action)) {
                contextMenu.addAnnotationMenu();
            } else if ("CMD_PASTEANNOT_ACTIONS".equals(action)) {
                contextMenu.addPasteAnnotationItems();
            } else if ("CMD_PASTEANNOT".equals(action)) {
                contextMenu.addPasteAnnotationItem();
            } else if ("CMD_PASTEANNOT2ALL".equals(action)) {
                contextMenu.addPasteAnnotationToAllItem();
            } else if ("CMD_MENUEQUALIZEIMGPLANE".equals(action)) {
                // This is the only entry that receives the mouse event.
                contextMenu.addEqualizeItem(event);
            } else if ("CMD_SHOWCUTLINES_MENU".equals(action)) {
                contextMenu.addCutlinesMenu();
            } else if ("CMD_MENUVIEWMAMMOLOCATOR".equals(action)) {
                contextMenu.addMammoLocatorItem();
            } else if ("CMD_MENUVIEWTOMOSYNTHESISPOSITIONINDICATOR".equals(action)) {
                contextMenu.addTomoPositionItem();
            } else if ("CMD_MENUVIEWTOMOSYNTHESISSYMBOLICPOSITION".equals(action)) {
                contextMenu.addTomoSymbolicItem();
            } else if ("CMD_MENUSCOUT".equals(action)) {
                contextMenu.addScoutMenu();
            } else if ("CMD_LOCK_ACTION".equals(action)) {
                contextMenu.addLockItems();
            } else if ("CMD_KEYIMAGES".equals(action)) {
                contextMenu.addKeyImagesItem();
            } else if ("CMD_COPYTOCLIPBOARD_MENU".equals(action)) {
                contextMenu.addClipboardMenu();
            } else if ("CMD_SHOW_PRIOR".equals(action)) {
                contextMenu.addPreviousStudyMenus();
            } else if ("CMD_FILTERANNOTATIONSBYCREATOR_MENU".equals(action)) {
                // The filter menu is built for the menu's own viewerComponent and added to the
                // same menu.
                contextMenu.addFilterMenu(contextMenu, contextMenu.viewerComponent);
            } else if ("CMD_SAVEVIEWASHP".equals(action)) {
                contextMenu.addSaveViewItem();
            }else if ("CMD_HP_LIST".equals(action)) {
                contextMenu.addHangingProtocolMenu();
            }else if ("CMD_HANGING_PROTOCOLS".equals(action)) {
                contextMenu.addHangingProtocolsItem();
            }

            else if ("CMD_DICOM_SEND_MENU".equals(action)) {
                contextMenu.addDicomSendMenu();
            } else if ("CMD_MENU_EXPORT".equals(action)) {
                contextMenu.addExportMenu();
            } else if ("CMD_MENU_PRINT".equals(action)) {
                contextMenu.addPrintMenu();
            } else if ("CMD_APPLICATION_HOSTS".equals(action)) {
                contextMenu.addHostMenus();
            } else if ("CMD_CUSTOM".equals(action)) {
                contextMenu.addCustomActionItems();
            } else if ("CMD_SCREENSHOT".equals(action)) {
                contextMenu.addScreenshotItem();
            } else if ("CMD_SERIES_GENERATOR".equals(action)) {
                contextMenu.addSeriesGeneratorItem();
            } else if ("CMD_SINGLE_SERIES_MODE".equals(action)) {
                contextMenu.addCompareModeItem();
            } else if ("CMD_SERIESMATRIX".equals(action)) {
                contextMenu.addMatrixSeriesMenu();
            } else if ("CMD_MENUZOOM".equals(action)) {
                contextMenu.addZoomItems();
            } else if ("CMD_SERIES_SORTING".equals(action)) {
                contextMenu.addSortItems();
            } else if ("CMD_SYNCSCROLLIMGPOSITION".equals(action)
                    || "CMD_SYNCSCROLLIMGPLANES".equals(action)) {
                // Both sync-scroll keys use one method, which receives the key itself.
                contextMenu.addSyncScrollItem(action);
            } else if ("CMD_SYNCPANZOOMIMGPLANES".equals(action)) {
                contextMenu.addSyncPanZoomItem(action);
            } else if ("CMD_SYNCLINKEDWINDOWING".equals(action)) {
                contextMenu.addSyncWindowingItem(action);
            } else if ("CMD_SHOWINVESTATTR".equals(action)) {
                contextMenu.addInvestAttrItem();
            } else if ("CMD_SERIESSEPARATION".equals(action)) {
                contextMenu.addSplitMenu();
            } else if ("CMD_CREATE_TIME_SERIES".equals(action)) {
                contextMenu.addTimeSeriesMenu();
            } else if ("CMD_WINDOWPRESETS".equals(action)) {
                contextMenu.addWindowingMenu();
            } else if ("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN".equals(action)) {
                contextMenu.addConfiguratorItem();
            } else if ("CMD_VRT_CLIPPING_ACTIONS".equals(action)) {
                contextMenu.addVrtClippingItems();
            } else if ("CMD_VRT_PRESETS".equals(action)) {
                contextMenu.addVrtPresetMenu();
            } else if ("CMD_OPEN_VIDEO".equals(action)) {
                // The video and histogram entries pass their action key on to generic helpers.
                contextMenu.addClientItem(action);


            } else if ("CMD_HISTOGRAM_VIEWER".equals(action)) {
                contextMenu.addOptionalItem(action);

            }

            else {
                // any other entry is looked up as a client action
                ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.JIVEX_CLIENT);
                BaseAction commandAction = actionManager.getAction(action);
                if (commandAction != null) {
                    // The item is created from the action's own command key rather than from the
                    // row's key.
                    contextMenu.add(actionManager.createMenuItem(commandAction.getActionCommandKey()));
                }
            }
        }

    // A separator is always appended here. If the rows already ended with one, the duplicate
    // removal below leaves a single separator.
    contextMenu.addSeparator();

    // The mode item is added only while the controller reports the context menu as visible.
    if (ContextMenuController.getInstance().isContextMenuVisible()) {
        contextMenu.addContextMenuModeItem();
    }

    // This runs before pack, so the packed size reflects the final set of components.
    removeDuplicateSeparators(contextMenu);

    contextMenu.pack();
  }

  private static void removeDuplicateSeparators(ViewerContextMenu contextMenu) {
      List<JSeparator> toBeRemoved = new ArrayList<JSeparator>();
      final int componentCount = contextMenu.getComponentCount();
      // Each component from index 1 on is compared with the one before it. For example, in [item,
      // sep, sep, sep, item] the separators at 2 and 3 are collected, which leaves one. A
      // separator at index 0 is never removed.
      for (int i = 1; i < componentCount; i++) {
          final Component component = contextMenu.getComponent(i);
          if (component instanceof JSeparator && contextMenu.getComponent(i - 1) instanceof JSeparator) {
              toBeRemoved.add((JSeparator) component);
          }
      }
      // Removal happens only after the scan, because removing during the loop would shift the
      // indices that getComponent reads.
      for (JSeparator separator : toBeRemoved) {
          contextMenu.remove(separator);
      }
  }
}
