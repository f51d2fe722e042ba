/*
 * Builds the panel listing every command the context-menu registry offers, with a search field
 * above the list. collectEntries turns the registry's label map into a flat list in which each
 * label is followed by its commands. That list fills an ItemListModel once, and every edit to the
 * search field refilters the model with the field's full text. Pressing a row selects it and
 * starts a MOVE drag through the list's ContextMenuTransferHandler. removeSearchListener detaches
 * the search listener that buildUi attached.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.tools.swing.views.HintTextField;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorController;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ItemListModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuEntry;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderer.ContextMenuListRenderer;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.transfer.ContextMenuTransferHandler;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AvailableFavoritesPanel extends JPanel {

    /**
     * The controller and the dialog are kept only to be handed to the list's cell renderer in
     * buildUi.
     */
    private ConfiguratorController menuConfig;
    private HintTextField searchField;
    private ItemListModel listModel;
    private ConfigDialog dialog;

    public AvailableFavoritesPanel(ConfiguratorController  menuConfig, ConfigDialog dialog) {
        this.menuConfig = menuConfig;
        this.dialog = dialog;
        buildUi();
    }

    private void buildUi() {
        setLayout(new CezanneBorderLayout(5,5));
        IconResourceManager bundle = ResourceCache.getBundle(ResourcePath.CONTEXT_MENU_CONFIGURATOR);
        ComponentNames.nameComponent(this, "AvailableFavorites");
        searchField = new HintTextField(bundle.getResourceString("CONTEXT_MEU_CONFIGURATOR_SEARCH"));
        // searchListener is assigned by a field initializer, and field initializers run before the
        // constructor body, so it is already non-null when buildUi registers it here.
        searchField.getDocument().addDocumentListener(searchListener);
        searchField.setColumns(30);
        ComponentNames.nameComponent(searchField, "SearchField");

        // The model is filled once, at construction, from collectEntries; after that, only filter
        // calls from the search listener change what it shows.
        listModel = new ItemListModel();
        List<MenuEntry> entries = collectEntries();
        listModel.addEntries(entries);

        JList list = new JList<>(listModel);
        list.setDragEnabled(true);
        // Held in a final local so the mouse listener below starts drags through the same handler
        // instance that is installed on the list.
        final ContextMenuTransferHandler newHandler = new ContextMenuTransferHandler();
        list.setTransferHandler(newHandler);
        list.setCellRenderer(new ContextMenuListRenderer(menuConfig, dialog));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ComponentNames.nameComponent(list, "AvailableFavoritesList");
        JScrollPane jScrollPane = new JScrollPane(list);

        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // locationToIndex returns the closest cell, so a press below the last row selects
                // the last row. Selecting first makes the pressed row the selected one before the
                // export starts, because the drag begins on press rather than on motion.
                Point location = e.getPoint();
                if (e.getSource() instanceof JList) {
                    JList s = (JList) e.getSource();
                    s.setSelectedIndex(s.locationToIndex(location));
                }
                newHandler.exportAsDrag((JComponent) e.getSource(), e, TransferHandler.MOVE);
            }
        });

        add(searchField, BorderLayout.NORTH);
        add(jScrollPane, BorderLayout.CENTER);
    }

    /**
     * Example: a map {"Zoom": ["CMD_A", "CMD_B"]} yields [(null, "Zoom"), ("CMD_A", "Zoom"),
     * ("CMD_B", "Zoom")]. The null command marks the label's header entry. Labels follow the key
     * order of the map the registry returns, and an empty map yields an empty list.
     */
    private List<MenuEntry> collectEntries() {
        List<MenuEntry> entries = new ArrayList<>();
        Map<String, List<String>> map = ContextMenuRegistry.getInstance().getLabels();
        for (String label : map.keySet()) {
            entries.add(new MenuEntry(null, label));
            for (String command : map.get(label)) {
                entries.add(new MenuEntry(command, label));
            }
        }
        return entries;
    }

    /**
     * Every kind of document change refilters with the whole current text, not with the change
     * itself, so deleting all characters passes an empty string to filter.
     */
    private DocumentListener searchListener = new DocumentListener() {
        @Override
        public void removeUpdate(DocumentEvent e) {
            listModel.filter(searchField.getText());
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            listModel.filter(searchField.getText());
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            listModel.filter(searchField.getText());
        }
    };

    /**
     * After this call, edits to the search field no longer change the list.
     */
    public void removeSearchListener() {
        searchField.getDocument().removeDocumentListener(searchListener);
    }
}
