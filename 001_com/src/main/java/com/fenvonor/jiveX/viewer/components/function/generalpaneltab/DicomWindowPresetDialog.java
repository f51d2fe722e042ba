package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.WindowPreset;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionGroupMap;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.shortcuts.ShortcutManager;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * The <code>DicomWindowPresetGUI</code> is responsible for the dialog which
 * is used to display the <code>WindowPreset's</code> grouped by modality.
 */
@SuppressWarnings("unchecked")
public class DicomWindowPresetDialog extends ScalingDialog {
    /**
     * Logging
     */
    protected static final Logger logger = LoggerFactory.getInstance("jx.vb.function.generalpaneltab.dicomPresetGUI");

    /**
     * All user defined <code>WindowPreset's</code>
     */
    private transient ArrayList<WindowPreset> presets;

    /**
     * mapping of modality(.e.g "CT") -> all available <code>WindowPreset's</code>
     * for the modality.
     */
    transient HashMap<String, ArrayList<WindowPreset>> presetsByModality = new HashMap<String, ArrayList<WindowPreset>>();

    /**
     * mapping of modality(.e.g "CT") -> ListModel for the JList showing the
     * window presets.
     */
    private transient HashMap<String, DefaultListModel<String>> listModelsByModality = new HashMap<String, DefaultListModel<String>>();

    /**
     * mapping of modality(e.g. "CT") -> JList showing the provided window
     * presets
     */
    private transient HashMap<String, JList<String>> listsByModality = new HashMap<String, JList<String>>();

    /**
     * The tabbed pane
     */
    private JTabbedPane tabbedPane = null;

    /*
     * Some Resources
     */
    private transient ResourceActionRegistry resources;

    /**
     * The image state the presets are edited for
     */
    private transient ImageState model;

    private JFrame owner;

    private transient FunctionPanelManager contextProvider;

    /**
     * Constructs the <code>DicomWindowPresetGUI</code>
     * 
     * @param owner the owning frame
     * @param presets all available <code>WindowPreset's</code> in the series
     * @param model the ImageModel to manipulate
     * @param contextProvider provides the windowing panel used by new preset actions
     */
    protected DicomWindowPresetDialog(JFrame owner, ArrayList<WindowPreset> presets, ImageState model,
            FunctionPanelManager contextProvider) {
        super(owner);
        NameStack.push("DicomWindowPreset");
        ComponentNames.nameComponent((Component) this, "Dialog");
        this.owner = owner;
        this.presets = presets;
        this.model = model;
        this.contextProvider = contextProvider;
        setDpiScaled(true);
        setModal(true);
        setLayout(new BorderLayout());
        this.resources = ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL);
        this.setTitle(resources.getText("CMD_WINDOWPRESETTITLE"));
        installActions();
        layoutComponents();
        // The same size is used as the minimum, so the dialog cannot shrink below 300x270.
        // pack() gives the width the button row needs (Add and Remove share its left half); 300 wrapped Remove out of sight
        pack();
        Dimension size = new Dimension(Math.max(300, getWidth()), 270);
        setSize(size);
        setPreferredSize(size);
        setMinimumSize(size);
        // This runs after layoutComponents, because selectTab needs the tabbed pane. Without an
        // image state, the first tab stays selected.
        if (model != null) {
            selectTab(model.getSeries().modality);
        }
        NameStack.popName();
    }

    /**
     * installs the needed actions
     */
    protected void installActions() {
        // The actions live in a resource bundle obtained from ResourceCache and may remain from an
        // earlier dialog. They are replaced so that the handlers act on this instance.
        if (resources.hasAction("CMD_ADDWINDOWPRESET")) {
            // remove the actions if they exist already
            resources.removeAction("CMD_ADDWINDOWPRESET");
            resources.removeAction("CMD_REMOVEWINDOWPRESET");
            // the close-action is explicitly removed by the followin line, too.
            resources.removeAction("CMD_CLOSEWINDOWPRESET");
        }
        // Create actions
        resources.addAction(new BaseAction("CMD_ADDWINDOWPRESET") {
            @Override
            public void actionPerformed(ActionEvent event) {
                addPreset((WindowPreset) null);
            };
        });
        resources.addAction(new BaseAction("CMD_REMOVEWINDOWPRESET") {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (tabbedPane.getSelectedIndex() != -1) {
                    String modality = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
                    // The tab title serves as the modality key. A selection of -1 is ignored by
                    // removePreset.
                    int selIndex = listsByModality.get(modality).getSelectedIndex();
                    removePreset(modality, selIndex);
                }
            };
        });
        resources.addAction(new BaseAction("CMD_CLOSEWINDOWPRESET") {
            @Override
            public void actionPerformed(ActionEvent event) {
                DicomWindowPresetDialog.this.setVisible(false);
                // Hiding also clears the image state reference through the overridden setVisible.
                DicomWindowPresetDialog.this.setDpiScaled(false);
            };
        });
    }

    /**
     * Layout of the components
     */
    protected void layoutComponents() {
        add(createTabbedPane());
        JPanel buttonPanel = new JPanel(new CezanneGridLayout(1, 2));
        JPanel buttonLeftPanel = new JPanel(new CezanneFlowLayout(0));
        buttonLeftPanel.add(resources.createButton("CMD_ADDWINDOWPRESET"));
        buttonLeftPanel.add(resources.createButton("CMD_REMOVEWINDOWPRESET"));
        buttonPanel.add(buttonLeftPanel);
        JPanel buttonRightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonRightPanel.add(resources.createButton("CMD_CLOSEWINDOWPRESET"));
        buttonPanel.add(buttonRightPanel);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Creates the tabbed pane showing the available presets for each modality
     * 
     * @return the tabbed pane component showing the presets
     */
    protected JComponent createTabbedPane() {
        // The name is pushed only when called outside the constructor, for example on a rebuild
        // from addPreset, so component names get the same prefix either way.
        boolean inThisGUI = NameStack.currentName().contains("DicomWindowPreset");
        // push our own base name to the namestack
        if (!inThisGUI) {
            NameStack.push("DicomWindowPreset");
        }
        IconResourceManager resMgr = ResourceCache.getBundle(ResourcePath.VB_WINDOWING);
        // first, we build up the width and level abbreviations shown in each list entry
        String sW = " " + resMgr.getResourceString("width").toLowerCase().charAt(0) + ":";
        String sL = " " + resMgr.getResourceString("level").toLowerCase().charAt(0) + ":";
        // for every modality (e.g. "CT"), there's a list with all presets for
        // this modality.
        // we use a ListModel that provides the data for the ListModels. We build
        // these ListModel's for all modalities first.
        groupPresetsByModality();
        // now create ListModel for each modality.
        TreeSet<String> modalities = new TreeSet<String>(presetsByModality.keySet());

        modalities.forEach(modality -> {
            // we first add all presets for this modality to the ListModel
            DefaultListModel<String> listmodel = new DefaultListModel<String>();
            presetsByModality.get(modality).forEach(preset -> {
                listmodel.addElement(
                        preset.getName() + sW + preset.getWindow().getWidth() + sL + preset.getWindow().getCenter());
            });
            listModelsByModality.put(modality, listmodel);
        });

        // Now we setup the TabbedPane: For every key in SortedSet modalities, we
        // create a tab containing a ScrollPane, which contains the corresponding JList.
        tabbedPane = new JTabbedPane();
        tabbedPane.setFocusable(false);
        ComponentNames.nameComponent((Component) tabbedPane, "TabPane");
        modalities.forEach(modality -> {
            // the ListModel built above for this modality
            DefaultListModel<String> listModel = listModelsByModality.get(modality);
            // now create JList using the ListModel
            JList<String> list = new JList<String>(listModel);
            listsByModality.put(modality, list);
            list.setDragEnabled(true);
            list.setDropMode(DropMode.INSERT);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.setTransferHandler(new PresetTransferHandler(list, listModel));
            list.setCellRenderer(new PresetCellRenderer());
            list.addMouseListener(new PresetDoubleClickListener(this, list, modality));
            list.addKeyListener(new PresetKeyListener(this, modality, list));
            // Select the first preset by default
            list.setSelectedIndex(0);
            JScrollPane scrollPane = new JScrollPane(list);
            ComponentNames.nameComponent((Component) list, modality);
            ComponentNames.nameComponent((Component) scrollPane, modality);
            // The tab title is the modality string itself; the remove, drag and selectTab code
            // look up their maps by this title.
            tabbedPane.add(modality, scrollPane);
        }); // for-each

        if (!inThisGUI) {
            NameStack.popName();
        }
        return tabbedPane;
    }

    /**
     * Delete removes the selected preset, Insert opens the editor for a new one, and Escape runs
     * the shared close action.
     */
    private void handleKey(String modality, JList<String> list, KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE) {
            int index = list.getSelectedIndex();
            if (index != -1) { // no elem. sel.
                removePreset(modality, index);
            }
        }
        if (keyEvent.getKeyCode() == KeyEvent.VK_INSERT) {
            addPreset((WindowPreset) null);
        }
        if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            resources.getAction("CMD_CLOSEWINDOWPRESET").actionPerformed(null);
        }
    }

    /**
     * Groups the presets by modality
     */
    protected void groupPresetsByModality() {
        presetsByModality.clear();
        // loop for all presets
        presets.forEach(preset -> {
            String mod = preset.getModality();
            if (!presetsByModality.containsKey(mod)) {
                presetsByModality.put(mod, new ArrayList<WindowPreset>());
            }
            presetsByModality.get(mod).add(preset);
        });
    }

    /**
     * Remove the specified preset
     * 
     * @param index The index of the preset to remove
     */
    protected void removePreset(String modality, int index) {
        if (index == -1) {
            return;
        }
        // The preset is fetched before the removals so that it can still be unregistered
        // afterwards.
        WindowPreset preset = presetsByModality.get(modality).get(index);
        listModelsByModality.get(modality).remove(index);
        presetsByModality.get(modality).remove(index);
        presets.remove(preset);
        unregisterPreset(preset);
        // if no more Presets for a current modality, delete the Tab
        if (presetsByModality.get(modality).isEmpty()) {
            removeTab(modality);
        } else {
            // Select the previous Element after deleting an Element
            listsByModality.get(modality).setSelectedIndex(Math.max(0, index - 1));
        }
    }

    /**
     * Removes the Tab specified by a modality.
     * 
     * @param modalityName the name of the modality whose tab shall be removed
     */
    protected void removeTab(String modalityName) {
        // Only the first tab with a matching title is removed.
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            if (modalityName.equals(tabbedPane.getTitleAt(i))) {
                tabbedPane.removeTabAt(i);
                return;
            }
        }
    }

    /**
     * Opens the preset editor and adds the edited preset, replacing the given
     * one if present.
     * 
     * @param preset The preset to edit, or <code>null</code> to create a new one.
     */
    protected void addPreset(WindowPreset preset) {
        // edit the preset
        WindowPresetDialog pe = createPresetEditor(preset);
        pe.setVisible(true);
        // Any result code other than 1 leaves the presets unchanged.
        if (pe.getResultCode() == 1) {
            WindowPreset editedPreset = pe.getPreset();
            if (editedPreset == null) {
                return;
            }
            // add the preset
            Map<String, String> allIcons = ContextMenuRegistry.getInstance().getFactory().getEntries();
            int pos = -1; // At the end by default
            String oldIcon = null;
            if (preset != null) {
                String oldkey = preset.getDefaultName();
                // remember old icon
                if (allIcons.containsKey(oldkey)) {
                    oldIcon = allIcons.get(oldkey);
                    // The icon is detached from the old key and re-attached under the new default
                    // name after insertPreset, so an edited preset keeps its icon.
                    allIcons.remove(oldkey);
                }
                // The position is taken before unregisterPreset drops the preset from the list, so
                // the edited preset goes back into the same slot. If the preset is not in the list
                // (-1), it is appended.
                pos = presets.indexOf(preset);
                // and delete old action to avoid duplicates
                unregisterPreset(preset);
            }
            insertPreset(editedPreset, pos);
            if (oldIcon != null) {
                allIcons.put(editedPreset.getDefaultName(), oldIcon);
            }
            // refill the listmodels etc. as the data changed
            this.listModelsByModality.clear();
            remove(this.tabbedPane);
            add(createTabbedPane());
            selectTab(editedPreset.getModality());
            revalidate();
            repaint();
        }
    }

    /**
     * Generates the presetEditor.
     * 
     * @param preset the window preset to edit, of <code>null</code> to create a
     *            new one.
     * @return the created window preset editor
     */
    protected WindowPresetDialog createPresetEditor(WindowPreset preset) {
        WindowPresetDialog pe = new WindowPresetDialog(this.owner, model);
        if (preset != null) {
            pe.setWindowPreset(preset);
        }
        return pe;
    }

    /**
     * Select the specified tab in the tabbed pane.
     * 
     * @param modality The modality of the tab to select
     */
    protected void selectTab(String modality) {
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            if (modality.equals(tabbedPane.getTitleAt(i))) {
                tabbedPane.setSelectedIndex(i);
            }
        }
        // Focus goes to the modality's list only if a tab for it exists; an unknown modality
        // changes nothing.
        if (listsByModality.get(modality) != null) {
            listsByModality.get(modality).requestFocus();
        }
    }

    /**
     * Unregisters the preset's action from the context menu provider so the
     * corresponding action doesn't appear when right clicking to the image.
     * 
     * @param preset The preset to unregister
     */
    protected void unregisterPreset(WindowPreset preset) {
        presets.remove(preset);
        ResourceActionRegistry vbWindowingResources = ResourceManager.getRegistry(ResourcePath.VB_WINDOWING);
        // A one-element array lets the lambda record the matching action name. If several actions
        // match, the last one found is kept.
        String[] oldKey = { null };
        vbWindowingResources.getActionNames().forEach(name -> {
            if (vbWindowingResources.getAction(name) instanceof WindowLevelAction) {
                if (((WindowLevelAction) vbWindowingResources.getAction(name)).getWindow().equals(preset)) {
                    vbWindowingResources.removeAction(name);
                    oldKey[0] = name;
                }
            }
        });
        // With no matching action, only the removal from the preset list takes effect; the icon
        // and menu maps are left untouched.
        if (oldKey[0] == null) {
            return;
        }
        vbWindowingResources.getResourceManager().getDynamicIconKeys().remove(oldKey[0]);
        ActionGroupMap actionGroups = ContextMenuRegistry.getInstance().getBuilder();
        actionGroups.getGroupByAction().remove(oldKey[0]);
        actionGroups.getActionsByGroup().get(ResourcePath.VB_WINDOWING.name()).remove(oldKey[0]);
        ContextMenuRegistry.getInstance().getFactory().getEntries().remove(oldKey[0]);
    }

    protected void insertPreset(WindowPreset preset, int pos) {
        // Every preset inserted through this dialog is marked as a user preset.
        preset.getWindow().setUserPreset(true);
        if (pos == -1) {
            presets.add(preset);
        } else {
            presets.add(pos, preset);
        }
        // See if this is the first preset for this modality -> set position
        int nr = 1;
        if (presetsByModality.get(preset.getModality()) != null) {
            nr = presetsByModality.get(preset.getModality()).size() + 1;
        }
        ResourceActionRegistry vbWindowingResources = ResourceManager.getRegistry(ResourcePath.VB_WINDOWING);
        WindowingPanel2 wp = contextProvider.getGeneralPanelTabList().getWindowController();
        WindowLevelAction wla = new WindowLevelAction(wp, preset, nr);
        vbWindowingResources.addAction(wla);
        IconResourceManager iconResourceManager = vbWindowingResources.getResourceManager();
        List<String> dynamicIconKeys = iconResourceManager.getDynamicIconKeys();
        String iconKey = wla.getActionCommandKey();
        dynamicIconKeys.add(iconKey);
        wla.setIcon(iconResourceManager.getIcon(iconKey));
        // The default name becomes the action key, and addPreset later uses this key to find the
        // preset's icon.
        preset.setDefaultName(iconKey);
        // register the preset with the context menu
        ActionGroupMap actionGroups = ContextMenuRegistry.getInstance().getBuilder();
        actionGroups.addAction(ResourcePath.VB_WINDOWING.name(), iconKey);
        // The modified group map is stored back into the registry.
        ContextMenuRegistry.getInstance().setBuilder(actionGroups);
    }

    /**
     * Make sure we don't have a dangling reference to model.
     * 
     * @param b Whether to display or to hide the GUI
     */
    @Override
    public void setVisible(boolean b) {
        // Hiding drops the image state so the dialog holds no reference to it.
        if (!b) {
            model = null;
        }
        super.setVisible(b);
    }

    /**
     * The transfer handler for the owner JList
     */
    protected class PresetTransferHandler extends TransferHandler {
        private final JList<String> list;
        private final DefaultListModel<String> model;
        private int dragIndex;
        private boolean dropBelow = false;
        private transient WindowPreset dragPreset = null;
        private String dragModality = null;

        protected PresetTransferHandler(JList<String> list, DefaultListModel<String> model) {
            this.list = list;
            this.model = model;
        }

        @Override
        public int getSourceActions(JComponent c) {
            return MOVE;
        }

        @Override
        public Transferable createTransferable(JComponent c) {
            // This method will get called when dragging started. We remember
            // the current
            // position here.
            this.dragIndex = this.list.getSelectedIndex();
            this.dragModality = DicomWindowPresetDialog.this.tabbedPane
                    .getTitleAt(DicomWindowPresetDialog.this.tabbedPane.getSelectedIndex());
            this.dragPreset = DicomWindowPresetDialog.this.presetsByModality.get(this.dragModality).get(this.dragIndex);
            return new StringSelection(this.list.getSelectedValue());
        }

        @Override
        public void exportDone(JComponent c, Transferable t, int action) {
            if (action == TransferHandler.MOVE) {
                // When the drop landed above the dragged row, the original row moved down by one
                // before this runs. For example, dragging row 3 to row 1 inserts at 1, so the
                // original is now at 4 and row 4 is removed.
                int index = this.dropBelow ? this.dragIndex + 1 : this.dragIndex;
                this.model.remove(index);
                DicomWindowPresetDialog.this.presetsByModality.get(this.dragModality).remove(index);
                refreshPresetList();
            }
        }

        @Override
        public boolean canImport(TransferHandler.TransferSupport support) {
            return support.isDataFlavorSupported(DataFlavor.stringFlavor);
        }

        @Override
        public boolean importData(TransferHandler.TransferSupport support) {
            try {
                Transferable transferable = support.getTransferable();
                String value = (String) transferable.getTransferData(DataFlavor.stringFlavor);
                JList.DropLocation location = (JList.DropLocation) support.getDropLocation();
                try {
                    this.model.add(location.getIndex(), value);
                    // The preset is inserted at the same index as the text, keeping the invariant
                    // that list row i shows group entry i.
                    DicomWindowPresetDialog.this.presetsByModality.get(this.dragModality).add(location.getIndex(),
                            this.dragPreset);
                    // Recorded here because exportDone needs it after the insert, to find where
                    // the original row ended up.
                    this.dropBelow = location.getIndex() < this.dragIndex;
                } catch (Exception e) {
                    throw e;
                }
                return true;
            } catch (Exception e) {
                logger.warn("An exception occured on drag&drop inside the DicomWindowPresetGUI DnD-Handler. " + e, e);
                return false;
            }
        }

        private void refreshPresetList() {
            // Rebuilds the flat preset list from the groups, so after a reorder all presets are
            // ordered by modality name and then by their order in the list.
            DicomWindowPresetDialog.this.presets.clear();
            TreeSet<String> modalities = new TreeSet<String>(DicomWindowPresetDialog.this.presetsByModality.keySet());
            modalities.forEach(modality -> {
                DicomWindowPresetDialog.this.presetsByModality.get(modality).forEach(preset -> {
                    DicomWindowPresetDialog.this.presets.add(preset);
                });
            });
        }
    }

    /**
     * Passes the key presses on a modality's preset list to handleKey.
     */
    protected static class PresetKeyListener extends KeyAdapter {
        private final DicomWindowPresetDialog gui;
        private final String modality;
        private final JList<String> list;

        PresetKeyListener(DicomWindowPresetDialog gui, String modality, JList<String> list) {
            this.gui = gui;
            this.modality = modality;
            this.list = list;
        }

        @Override
        public void keyPressed(KeyEvent keyEvent) {
            gui.handleKey(modality, list, keyEvent);
        }
    }

    /**
     * A cell renderer that draws the name and the keystroke associated with a
     * preset.
     */
    protected static class PresetCellRenderer extends JPanel implements ListCellRenderer {
        private JLabel nameLabel, shortcutLabel;
        private transient Border shortcutBorder;
        private transient ResourceActionRegistry resources;

        protected PresetCellRenderer() {
            setLayout(new BorderLayout());
            nameLabel = new JLabel();
            shortcutLabel = new JLabel("x");
            add(nameLabel, BorderLayout.CENTER);
            add(shortcutLabel, BorderLayout.EAST);
            shortcutBorder = new PresetBorder();
            this.resources = ResourceManager.getRegistry(ResourcePath.VB_WINDOWING);
        }

        @SuppressWarnings("rawtypes")
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            nameLabel.setText(value.toString());
            KeyStroke k = null;
            String keyText = "";
            // Only the first five rows can show a shortcut: row 0 looks up CMD_APPLYWINDOWPRESET5,
            // and row 4 looks up CMD_APPLYWINDOWPRESET9.
            if (index <= 4) {
                BaseAction action = this.resources.getAction("CMD_APPLYWINDOWPRESET" + (5 + index));
                if (action != null) {
                    k = action.getAcceleratorKey();
                }
            }
            if (k != null) {
                keyText = ShortcutManager.toShortcutText(k);
                shortcutLabel.setBorder(shortcutBorder);
            } else {
                shortcutLabel.setBorder(null);
            }
            shortcutLabel.setText(keyText);
            setOpaque(true);
            if (isSelected) {
                setForeground(UIManager.getColor("List.selectionForeground"));
                setBackground(UIManager.getColor("List.selectionBackground"));
            } else {
                setForeground(UIManager.getColor("List.foreground"));
                setBackground(UIManager.getColor("List.background"));
            }
            nameLabel.setForeground(getForeground());
            shortcutLabel.setForeground(getForeground());
            return this;
        }
    }

    /**
     * Minimalistic border for the shortcut label.
     */
    protected static class PresetBorder implements Border {
        protected int sideInset = 4, verticalInset = 2;
        protected Color borderColor = Color.gray;

        @Override
        public Insets getBorderInsets(Component component) {
            return new Insets(this.verticalInset, this.sideInset, this.verticalInset, this.sideInset);
        }

        @Override
        public boolean isBorderOpaque() {
            return true;
        }

        @Override
        public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
            // Draws an octagonal outline inset by 1 px, with 2 px diagonal corners. At a width of
            // 20, the vertical edges are at x 1 and 18.
            int w = width - 3;
            int h = height - 3;
            x++;
            y++;
            g.setColor(borderColor);
            g.drawLine(x, y + 2, x, y + h - 2);
            g.drawLine(x + 2, y, x + w - 2, y);
            g.drawLine(x, y + 2, x + 2, y);
            g.drawLine(x, y + h - 2, x + 2, y + h);
            g.drawLine(x + w, y + 2, x + w, y + h - 2);
            g.drawLine(x + 2, y + h, x + w - 2, y + h);
            g.drawLine(x + w - 2, y, x + w, y + 2);
            g.drawLine(x + w, y + h - 2, x + w - 2, y + h);
        }
    }

}
