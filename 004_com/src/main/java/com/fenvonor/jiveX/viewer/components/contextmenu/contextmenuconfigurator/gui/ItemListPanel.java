/*
 * Shows every context-menu command, grouped under header entries, in a single-selection list that
 * can be filtered from a search field and dragged from. The list model is filled once from
 * ContextMenuRegistry's menu groups, and typing in the field refilters it using the full current
 * text. Presses on the list are handled by DragStartListener, which shares the list's
 * MenuTransferHandler to start move drags.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.tools.swing.views.HintTextField;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.FilteredItemListModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuEntry;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderers.MenuItemCellRenderer;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.transfer.MenuTransferHandler;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ItemListPanel extends JPanel {
    private ConfiguratorModel configuration;
    private HintTextField searchField;
    private FilteredItemListModel listModel;
    private ConfiguratorFrame frame;

    public ItemListPanel(ConfiguratorModel configuration, ConfiguratorFrame frame) {
        this.configuration = configuration;
        this.frame = frame;
        buildLayout();
    }

    private void buildLayout() {
        setLayout(new CezanneBorderLayout(5, 5));
        IconResourceManager strings = ResourceRegistry.getBundle(ResourceKey.CONTEXT_MENU_CONFIGURATOR);
        searchField = new HintTextField(strings.getResourceString("CONTEXT_MEU_CONFIGURATOR_SEARCH"));
        // filterListener is a field initializer, which Java runs before the constructor body, so
        // it is already set here.
        searchField.getDocument().addDocumentListener(filterListener);
        searchField.setColumns(30);
        listModel = new FilteredItemListModel();
        List<MenuEntry> items = collectItems();
        // Items are added to the model only here.
        listModel.addItems(items);
        JList<MenuEntry> itemList = new JList<>(listModel);
        itemList.setDragEnabled(true);
        MenuTransferHandler transferHandler = new MenuTransferHandler();
        itemList.setTransferHandler(transferHandler);
        itemList.setCellRenderer(new MenuItemCellRenderer(configuration, frame));
        // Single selection matches DragStartListener, which selects and moves one pressed row at a
        // time.
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(itemList);
        // The listener gets the same handler instance that is installed on the list.
        itemList.addMouseListener(new DragStartListener(this, transferHandler));
        add(searchField, "North");
        add(scrollPane, "Center");
    }

    // One header entry per group, followed by the group's commands
    private List<MenuEntry> collectItems() {
        List<MenuEntry> items = new ArrayList<>();
        Map<String, List<String>> map = ContextMenuRegistry.getInstance().getMenuGroups();
        for (String group : map.keySet()) {
            // Header entries carry a null command. Example: group "View" with commands zoom and
            // pan yields (null, View), (zoom, View), (pan, View), with groups taken in the map's
            // key order.
            items.add(new MenuEntry(null, group));
            for (String command : map.get(group)) {
                items.add(new MenuEntry(command, group));
            }
        }
        return items;
    }

    /**
     * Each callback re-reads the whole field text instead of using the event's change, so inserts,
     * removals and attribute changes all refilter the same way.
     */
    private DocumentListener filterListener = new DocumentListener() {
        @Override
        public void removeUpdate(DocumentEvent e) {
            listModel.applyFilter(searchField.getText());
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            listModel.applyFilter(searchField.getText());
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            listModel.applyFilter(searchField.getText());
        }
    };

    /**
     * Called from FavoritesPanel.releaseListeners when the dialog's panel is cleaned up.
     */
    public void detachFilterListener() {
        searchField.getDocument().removeDocumentListener(filterListener);
    }
}
