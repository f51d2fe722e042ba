/*
 * A modal Swing dialog for managing DICOM window presets, grouped by modality. The caller's flat
 * preset list is split per modality into sublists. Each sublist becomes a tab, in sorted order,
 * holding a JList whose rows show name, width and center and can be reordered by drag and drop.
 * Add, remove and close commands are registered on the function-panel ModelViewAccess and are
 * driven by buttons, keys and double-click. Adding or editing goes through EditPresetDialog, then
 * registers an apply action, shortcut and context-menu entry before the tab pane is rebuilt;
 * removing undoes the same registrations.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.util.DicomWindowPreset;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.Resources;
import com.fenvonor.jiveX.tools.swing.ManagedDialog;
import com.fenvonor.jiveX.tools.swing.actions.CommandAction;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.keys.format.KeyStrokeFormatter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceSet;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
 * The flat list, each modality's sublist and its list model are kept parallel by index, so row i
 * of a tab is element i of that modality's sublist; dwpList is the caller's own list reference, so
 * edits here change it.
 */
public class DicomWindowPresetGUI extends ManagedDialog
{

    /**
     * Inner class to reorder the presets of a modality by drag and drop.
     */
    protected class WindowPresetTransferHandler extends TransferHandler
    {
        /** A reference to the List in which this {@code TransferHandler} is added. */
        final private JList<String>           dndList;
        /** A reference to the {@link DefaultListModel} in which this {@code TransferHandler} is added. */
        final private DefaultListModel<String> listModel;

        /**
         * Row where the drag started, set in createTransferable and read later by importData and
         * exportDone to locate the original row.
         */
        private int                           index;
        /**
         * True when the drop row lies above the drag row; the inserted copy then pushes the
         * original down by one, so exportDone must remove index + 1.
         */
        private boolean                       beforeIndex              = false;
        /**
         * The preset behind the dragged row, inserted again at the drop position so the modality
         * sublist stays parallel to the list model.
         */
        private transient DicomWindowPreset          dragPreset               = null;
        /**
         * Tab title at drag start, used as the key into modalityPresets by both import and export.
         */
        private String                        modality                 = null;

        protected WindowPresetTransferHandler(final JList<String> dndList, final DefaultListModel<String> listModel)
        {
            this.dndList = dndList;
            this.listModel = listModel;
        }

        @Override
        public int getSourceActions(final JComponent c)
        {
            // Only MOVE is offered, so a completed drop reaches exportDone with MOVE and the
            // source row gets removed.
            return MOVE;
        }

        @Override
        public Transferable createTransferable(final JComponent c)
        {
            // Index and modality are captured first because the preset lookup needs both; the drag
            // starts in the visible list, so the selected tab is this handler's list.
            index = dndList.getSelectedIndex();
            modality = tabPane.getTitleAt(tabPane.getSelectedIndex());
            dragPreset = modalityPresets.get(modality).get(index);

            // Only the display text is transferred; the preset object itself travels through the
            // dragPreset field.
            return new StringSelection((String) dndList.getSelectedValue());
        }

        @Override
        public void exportDone(final JComponent c, final Transferable data, final int action)
        {
            if (action == MOVE)
            {
                // Example: dragging row 3 to insert position 1 inserts the copy at 1, sets
                // beforeIndex, and the original now sits at 4, which is removed. Dragging row 1 to
                // position 4 leaves the original at 1, which is removed.
                final int i = beforeIndex ? index + 1 : index;

                listModel.remove(i);
                modalityPresets.get(modality).remove(i);

                // After removal the flat list no longer matches, so it is rebuilt from the
                // sublists.
                writeBackModalityDepPresetListToWholeList();
            }
        }

        @Override
        public boolean canImport(final TransferHandler.TransferSupport support)
        {
            // only string flavors are supported
            return support.isDataFlavorSupported(DataFlavor.stringFlavor);
        }

        @Override
        public boolean importData(final TransferHandler.TransferSupport support)
        {
            try
            {
                // Any failure here, such as an unavailable flavor or a failed cast, lands in the
                // catch block, is logged and returns false, so no move takes place.
                final String item = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);

                final JList.DropLocation dropLocation = (JList.DropLocation) support.getDropLocation();

                // The same drop index is used for both the model and the sublist to keep them
                // parallel.
                listModel.add(dropLocation.getIndex(), item);
                modalityPresets.get(modality).add(dropLocation.getIndex(), dragPreset);

                // Set only after the insert succeeded; exportDone reads it after importData for
                // the same drag.
                beforeIndex = dropLocation.getIndex() < index;

                return true;
            }
            catch (final Exception e)
            {
                logger.warn("An exception occured on drag&drop inside the DicomWindowPresetGUI DnD-Handler. " + e, e);
            }

            return false;
        }

        private void writeBackModalityDepPresetListToWholeList()
        {
            // Since the whole list no longer reflects the modality dep. changes,
            // at this point the modalityPresets are written back to the whole list
            dwpList.clear();
            // Modalities are walked in sorted order and each sublist is appended in its own order.
            // With CT and MR, all CT presets come first and then all MR, so after any drag the
            // flat list is grouped by modality, even if it was interleaved before.
            new TreeSet<String>(modalityPresets.keySet())
                                                                     .forEach(key -> modalityPresets.get(key).forEach(dwpList::add));
        }

    }

    /**
     * A one-pixel outline with corners cut diagonally by two pixels, placed around the shortcut
     * label of a list row.
     */
    protected static class SubtleSquareBorder implements Border
    {

        protected int   mwidth      = 4;
        protected int   mheight     = 2;

        protected Color borderColor = Color.gray;

        @Override
        public Insets getBorderInsets(Component c)
        {
            // Insets are top, left, bottom, right, so mheight pads vertically and mwidth pads
            // horizontally.
            return new Insets(mheight, mwidth, mheight, mwidth);
        }

        @Override
        public boolean isBorderOpaque()
        {
            return true;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            // The shrink by 3 and the shift by 1 keep the lines inside the bounds: for x 0 and
            // width 20, drawing starts at x 1 and the right edge falls at 1 + 17 = 18.
            width -= 3;
            height -= 3;
            x++;y++;

            g.setColor(borderColor);
            //left
            g.drawLine(x, y + 2, x, y + height - 2);
            //top
            g.drawLine(x + 2, y, x + width - 2, y);
            //left top
            g.drawLine(x, y + 2, x + 2, y);
            //left bottom
            g.drawLine(x, y + height - 2, x + 2, y + height);
            //right
            g.drawLine(x + width, y + 2, x + width, y + height - 2);
            //bottom
            g.drawLine(x + 2, y + height, x + width - 2, y + height);
            //right top
            g.drawLine(x + width - 2, y, x + width, y + 2);
            //right bottom
            g.drawLine(x + width, y + height - 2, x + width - 2, y + height);
        }

    }

    /**
     * One panel instance paints every row of its list, so text, border and colors are reset on
     * each call; anything set for one row would otherwise leak into the next.
     */
    protected static class PresetListCellRenderer extends JPanel implements ListCellRenderer
    {
        private JLabel presetName;
        private JLabel shortcut;
        private transient Border border;
        private transient ModelViewAccess mvaWindowing;

        protected PresetListCellRenderer()
        {
            this.setLayout(new BorderLayout());

            presetName = new JLabel();
            shortcut = new JLabel("x");
            this.add(presetName, BorderLayout.CENTER);
            this.add(shortcut, BorderLayout.EAST);

            border = new SubtleSquareBorder();

            // The windowing ModelViewAccess holds the apply-preset actions whose keystrokes are
            // shown; it is looked up once per renderer.
            mvaWindowing = Resources.getModelViewAccess(ResourceKey.VB_WINDOWING);
        }

        @Override
        public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
        {
            // The value is the row string built in createPresetComponent.
            presetName.setText(value.toString());

            KeyStroke keyStroke = null;
            String shortcutChar = "";

            // Only rows 0 to 4 of a tab can show a shortcut: row 0 looks up CMD_APPLYWINDOWPRESET5
            // and row 4 looks up CMD_APPLYWINDOWPRESET9. Later rows stay blank.
            if (index <= 4)
            {
                final CommandAction action = mvaWindowing.getAction("CMD_APPLYWINDOWPRESET" + (index + 5));

                if (action != null) keyStroke = action.getKeyStroke();
            }

            if (keyStroke != null)
            {
                shortcutChar = KeyStrokeFormatter.format(keyStroke);
                // The outline is drawn only when a keystroke exists, so a blank label shows no
                // empty box.
                shortcut.setBorder(border);
            }
            else
            {
                shortcut.setBorder(null);
            }

            shortcut.setText(shortcutChar);

            // The panel must be opaque for the selection background to paint.
            this.setOpaque(true);

            if (isSelected)
            {
                this.setForeground(UIManager.getColor("List.selectionForeground"));
                this.setBackground(UIManager.getColor("List.selectionBackground"));
            }
            else
            {
                this.setForeground(UIManager.getColor("List.foreground"));
                this.setBackground(UIManager.getColor("List.background"));
            }
            // The child labels are given the panel's current foreground explicitly, so their text
            // follows the selection colors.
            presetName.setForeground(this.getForeground());
            shortcut.setForeground(this.getForeground());

            return this;
        }
    }

    protected final static Logger                                 logger                   = LoggerFactory.getInstance("jx.vb.function.generalpaneltab.dicomPresetGUI");

    /**
     * The caller's flat list of all presets, changed in place by add, edit, remove and drag.
     */
    private transient ArrayList<DicomWindowPreset>                       dwpList                  = null;
    /**
     * Per-modality sublists holding the same preset objects as dwpList, rebuilt by
     * updateModalityPresetsList.
     */
    private transient HashMap<String, ArrayList<DicomWindowPreset>>      modalityPresets          = new HashMap<>();
    /**
     * Keyed by modality, which is also the tab title; filled by createPresetComponent.
     */
    private transient HashMap<String, DefaultListModel<String>>          modalityListModels       = new HashMap<>();
    /**
     * The JList of each modality tab, used by the remove command, by keys and for focusing a tab.
     */
    private transient HashMap<String, JList<String>> modalityJLists           = new HashMap<>();

    private JTabbedPane                                           tabPane                  = null;

    private transient ModelViewAccess              modelViewAccess          = null;
    private JFrame                                                frame                    = null;
    /**
     * The image state handed to EditPresetDialog; cleared when the dialog is hidden.
     */
    private transient ImageStateModel visibleImageStateModel = null;
    private transient FunctionPanelManager fpman = null;

    // ///////////////////////////////////////////
    // ////////// constructor & init /////////////
    // ///////////////////////////////////////////

    protected DicomWindowPresetGUI(final JFrame frame, final ArrayList<DicomWindowPreset> dwpList, final ImageStateModel curImageStateModel, final FunctionPanelManager fpman)
                                                                                                                                         {
        // The NameStack push and pop bracket component naming, so the dialog and its children are
        // named under "DicomWindowPreset"; createPresetComponent sees this push and does not push
        // again.
        super((JFrame) frame);

        NameStack.push("DicomWindowPreset");

        ComponentNames.assign((Component) this, "Dialog");

        this.frame = frame;
        this.dwpList = dwpList;
        this.visibleImageStateModel = curImageStateModel;
        this.fpman = fpman;

        setTracked(true);
        setModal(true);

        setLayout(new BorderLayout());
        modelViewAccess = Resources.getModelViewAccess(ResourceKey.VB_FUNCTION_PANEL);
        setTitle(modelViewAccess.getText("CMD_WINDOWPRESETTITLE"));

        // initAction must run before createPanel, because createPanel builds buttons for these
        // commands.
        initAction();
        createPanel();
        final Dimension dlgSize = new Dimension(300, 270);
        setSize(dlgSize);
        setPreferredSize(dlgSize);
        setMinimumSize(dlgSize);
        // Preselects the tab of the current image's modality; if no tab has that title, nothing is
        // selected or focused.
        if (curImageStateModel != null)
        {
            showTabForModality(curImageStateModel.getImageInfo().modality);
        }

        NameStack.popName();
    }

    protected void initAction()
    {

        // If an earlier instance registered the commands, they are removed first so the new
        // actions, which call back into this dialog, replace them; only the add key is checked,
        // since all three are added together.
        if (modelViewAccess.hasAction("CMD_ADDWINDOWPRESET"))
        {
            modelViewAccess.removeAction("CMD_ADDWINDOWPRESET");
            modelViewAccess.removeAction("CMD_REMOVEWINDOWPRESET");
            modelViewAccess.removeAction("CMD_CLOSEWINDOWPRESET");
        }
        modelViewAccess.addAction(new CommandAction("CMD_ADDWINDOWPRESET")
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                insertNewDicomWindowPreset(null);
            }
        });

        modelViewAccess.addAction(new CommandAction("CMD_REMOVEWINDOWPRESET")
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // With no tab left, the selected index is -1 and nothing happens; a list without a
                // selection is skipped by removeDicomWindowPreset.
                if (tabPane.getSelectedIndex() != -1)
                {
                    final String modality = tabPane.getTitleAt(tabPane.getSelectedIndex());
                    final int idx = modalityJLists.get(modality).getSelectedIndex();
                    removeDicomWindowPreset(modality, idx);
                }
            }
        });

        modelViewAccess.addAction(new CommandAction("CMD_CLOSEWINDOWPRESET")
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // Hiding also clears visibleImageStateModel through the setVisible override.
                setVisible(false);
                setTracked(false);
            }
        });

    }

    protected void createPanel()
    {
        final Component dicomPresetTab = createPresetComponent();
        add(dicomPresetTab);

        // The bottom bar is a one-row, two-column grid: add and remove on the left, close on the
        // right.
        final JPanel pBS = new JPanel(new CezanneGridLayout(1, 2));
        final JPanel pAddRemove = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));

        pAddRemove.add(modelViewAccess.createButton("CMD_ADDWINDOWPRESET"));
        pAddRemove.add(modelViewAccess.createButton("CMD_REMOVEWINDOWPRESET"));
        pBS.add(pAddRemove);

        final JPanel pCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pCancel.add(modelViewAccess.createButton("CMD_CLOSEWINDOWPRESET"));
        pBS.add(pCancel);

        add(pBS, BorderLayout.SOUTH);

    }

    protected JComponent createPresetComponent()
    {
        // Called from the constructor, where the stack already holds "DicomWindowPreset", and from
        // insertNewDicomWindowPreset after the constructor popped it; pushing only when missing
        // keeps push and pop balanced.
        final boolean wasLevelingPush = NameStack.currentName().contains("DicomWindowPreset");

        if (!wasLevelingPush)
        {
            NameStack.push("DicomWindowPreset");
        }

        final ResourceSet windowingResource = Resources.getResourceSet(ResourceKey.VB_WINDOWING);
        // Row suffixes are the lowercased first letter of the localized words for width and level.
        // If these read Width and Level, a preset Brain with width 80 and center 40 shows "Brain
        // w:80 l:40".
        final String width = " " + windowingResource.getResourceString("width").toLowerCase().charAt(0) + ":";
        final String level = " " + windowingResource.getResourceString("level").toLowerCase().charAt(0) + ":";

        // Sublists are regrouped from the flat list first, so the tabs reflect its current
        // contents.
        updateModalityPresetsList();

        // The TreeSet gives alphabetical tab order, and the same order is used for models and
        // tabs.
        final TreeSet<String> sortedModalities = new TreeSet<>(modalityPresets.keySet());

        sortedModalities.forEach(modality ->
        {
            final DefaultListModel<String> listModel = new DefaultListModel<>();
            modalityPresets.get(modality).forEach(p -> listModel.addElement(p.getName() + width + p.getDicomWindow().getWidth() + level + p.getDicomWindow().getCenter()));
            modalityListModels.put(modality, listModel);
        });

        // Each call builds a fresh tab pane, and the JList entries are overwritten for every
        // modality present now.
        tabPane = new JTabbedPane();

        tabPane.setFocusable(false);
        ComponentNames.assign((Component) tabPane, "TabPane");

        sortedModalities.forEach(modality ->
        {

            final DefaultListModel<String> listModel = modalityListModels.get(modality);
            final JList<String> listView = new JList<>(listModel);
            modalityJLists.put(modality, listView);
            listView.setDragEnabled(true);
            listView.setDropMode(DropMode.INSERT);
            listView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Each list gets its own handler, bound to its own model.
            listView.setTransferHandler(new WindowPresetTransferHandler(listView, listModel));
            listView.setCellRenderer(new PresetListCellRenderer());
            // Double-click on a preset item to edit it.
            listView.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(final MouseEvent evt)
                {
                    // A double click edits the preset under the pointer; locationToIndex picks the
                    // nearest row.
                    if (evt.getClickCount() == 2)
                    {
                        final int index = listView.locationToIndex(evt.getPoint());
                        final DicomWindowPreset preset = modalityPresets.get(modality).get(index);
                        insertNewDicomWindowPreset(preset);
                    }
                }
            });

            // Handle some keys for preset editing.
            listView.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyPressed(final KeyEvent e)
                {
                    keyPressedBody(modality, listView, e);
                }
            });

            // Selecting the first row lets Delete and the remove button act without a prior click.
            listView.setSelectedIndex(0);

            final JScrollPane scrollPane = new JScrollPane(listView);

            // name the listview and the JScrollPane after the modality
            ComponentNames.assign((Component) listView, modality);
            // The list and its scroll pane both take the modality as their name.
            ComponentNames.assign((Component) scrollPane, modality);

            tabPane.add(modality, scrollPane);
        });

        if (!wasLevelingPush)
        {
            NameStack.popName();
        }

        return tabPane;
    }

    /**
     * Delete removes the selected row, Insert opens the dialog for a new preset, and Escape runs
     * the same close command as the close button.
     */
    private void keyPressedBody(final String modality, final JList<String> listView, final KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_DELETE)
        {
            final int idx = listView.getSelectedIndex();
            if (idx != -1)
            {
                removeDicomWindowPreset(modality, idx);
            }
        }
        if (e.getKeyCode() == KeyEvent.VK_INSERT)
        {
            insertNewDicomWindowPreset(null);
        }

        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            modelViewAccess.getAction("CMD_CLOSEWINDOWPRESET").actionPerformed(null);
        }
    }

    // ///////////////////////////////////////////
    // ///// manipulate presetlistmodel //////////
    // ///////////////////////////////////////////
    protected void updateModalityPresetsList()
    {

        // Presets are grouped in flat-list order, so each sublist keeps the relative order: [CT a,
        // MR b, CT c] gives CT → [a, c] and MR → [b].
        modalityPresets.clear();

        dwpList.forEach(p ->
        {
            final String modality = p.getModality();

            if (!modalityPresets.containsKey(modality))
            {
                modalityPresets.put(modality, new ArrayList<DicomWindowPreset>());
            }

            modalityPresets.get(modality).add(p);
        });
    }

    protected void removeDicomWindowPreset(final String modality, final int idx)
    {
        // -1 means no row is selected.
        if (idx == -1) return;

        // The preset is fetched before the index-based removals shift the lists.
        final DicomWindowPreset preset = (modalityPresets.get(modality)).get(idx);

        modalityListModels.get(modality).remove(idx);
        modalityPresets.get(modality).remove(idx);
        dwpList.remove(preset);
        // Drops the preset's apply action, its resource key, context-menu entries and shortcut
        // key.
        unregisterPreset(preset);

        // When the last preset of a modality is removed, its tab disappears.
        if (modalityPresets.get(modality).isEmpty())
        {
            removeModalityTab(modality);
        }
        else
        {
            // Selects the previous row, or the first: removing row 3 selects 2, and removing row 0
            // selects 0.
            modalityJLists.get(modality).setSelectedIndex(Math.max(0, idx - 1));
        }
    }

    protected void removeModalityTab(final String modality)
    {
        // Only the first tab whose title matches is removed.
        for (int i = 0; i < tabPane.getTabCount(); i++)
        {
            if (modality.equals(tabPane.getTitleAt(i)))
            {
                tabPane.removeTabAt(i);
                break;
            }
        }
    }

    /**
     * A null argument creates a new preset and a non-null one edits it; only a result of 1 with a
     * non-null preset applies changes.
     */
    protected void insertNewDicomWindowPreset(final DicomWindowPreset dwpToEdit)
    {
        final EditPresetDialog create = insertNewDicomWindowPresetCreateEditPresetDlg(dwpToEdit);
        create.setVisible(true);

        if (create.getResult() == 1)
        {
            final DicomWindowPreset dwp = create.getPreset();

            if (dwp == null) return;

            // -1 = append at the end of the list,
            // otherwise the position of the edited preset
            int insertionIndex = -1;
            // A map from command key to shortcut, taken from the context-menu shortcut settings.
            final Map<String, String> cc2c = com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager.getInstance().getShortcutSettings().getCommandShortcuts();
            String oldKey = null;

            // When editing, the old preset's shortcut is taken out of the map under its old
            // command key and stored again under the key the new action receives.
            if (dwpToEdit != null)
            {
                // remove old command when the preset was edited.
                final String oldActionCmdKey = dwpToEdit.getActionCommandKey();
                final boolean hasShortcuts = cc2c.containsKey(oldActionCmdKey);

                if (hasShortcuts)
                {
                    oldKey = cc2c.get(oldActionCmdKey);
                    cc2c.remove(oldActionCmdKey);
                }

                // The edited preset is replaced at the same place: unregisterPreset removes it and
                // registerNewPreset inserts at that index. For [a, b, x, d] with x at 2, removal
                // gives [a, b, d] and insertion gives [a, b, new, d].
                insertionIndex = dwpList.indexOf(dwpToEdit);
                unregisterPreset(dwpToEdit);
            }

            registerNewPreset(dwp, insertionIndex);

            // recreate shortcut for preset
            if (oldKey != null)
            {
                cc2c.put(dwp.getActionCommandKey(), oldKey);
            }

            // The flat list changed, so the models are cleared and the tab pane is rebuilt;
            // createPresetComponent regroups from dwpList.
            modalityListModels.clear();

            remove(tabPane);
            add(createPresetComponent());

            // Shows the tab of the saved preset's modality, which may be a newly created tab.
            showTabForModality(dwp.getModality());

            revalidate();
            repaint();

        }
    }

    protected EditPresetDialog insertNewDicomWindowPresetCreateEditPresetDlg(final DicomWindowPreset dwpToEdit)
    {
        final EditPresetDialog create = new EditPresetDialog(frame, visibleImageStateModel);

        if (dwpToEdit != null)
        {
            create.setPreset(dwpToEdit);
        }
        return create;
    }

    protected void showTabForModality(final String modality)
    {
        for (int i = 0; i < tabPane.getTabCount(); i++)
        {
            if (modality.equals(tabPane.getTitleAt(i)))
            {
                tabPane.setSelectedIndex(i);
            }
        }

        if (modalityJLists.get(modality) != null)
        {
            modalityJLists.get(modality).requestFocus();
        }
    }

    @Override
    public void setVisible(boolean visible)
    {
        // Once hidden, the dialog drops the image state, so a later edit dialog receives null.
        if (!visible) visibleImageStateModel = null;

        super.setVisible(visible);
    }

    /**
     * Undoes registerNewPreset for one preset.
     */
    protected void unregisterPreset(final DicomWindowPreset preset)
    {
        dwpList.remove(preset);

        final ModelViewAccess mvaWindowing = Resources.getModelViewAccess(ResourceKey.VB_WINDOWING);
        // search for action for preset
        final String[] actionCmdKey =
                                    { null };
        mvaWindowing.getActionKeys().forEach(key ->

        {
            // Matching is by equals against each action's preset; every match is removed, and the
            // last matching key is the one cleaned up below.
            if (mvaWindowing.getAction(key) instanceof ApplyWindowPresetAction && ((ApplyWindowPresetAction) mvaWindowing.getAction(key)).getPreset().equals(preset))
            {
                mvaWindowing.removeAction(key);
                actionCmdKey[0] = key;
            }
        });
        // No action found for the preset
        if (actionCmdKey[0] == null) return;

        final com.fenvonor.tools.util.resource.ResourceSet presetBundle = mvaWindowing.getResourceSet();
        // The key is removed from the windowing resource key list, from the context-menu entries
        // and windowing group, and from the shortcut command keys.
        presetBundle.getKeys().remove(actionCmdKey[0]);

        final com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuConfig cmi = com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager.getInstance().getConfig();

        cmi.getEntries().remove(actionCmdKey[0]);
        ((List) cmi.getGroups().get(ResourceKey.VB_WINDOWING.name())).remove(actionCmdKey[0]);

        com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager.getInstance().getShortcutSettings().getCommandKeys().remove(actionCmdKey[0]);
    }

    protected void registerNewPreset(final DicomWindowPreset dwp, final int insertionIndex)
    {
        // Marks the window as user-defined.
        dwp.getDicomWindow().setUserPreset(true);

        if (insertionIndex == -1)
        {
            // new preset, append it
            dwpList.add(dwp);
        }
        else
        {
            // edited preset, keep its position
            dwpList.add(insertionIndex, dwp);
        }
        // Number of the new preset within its modality
        int presetNumber = 1;

        // modalityPresets is regrouped only later, in createPresetComponent, so this counts the
        // presets the modality had before the change, an edited one included; a new modality gets
        // number 1.
        if (modalityPresets.get(dwp.getModality()) != null)
        {
            presetNumber = modalityPresets.get(dwp.getModality()).size() + 1;
        }

        final ModelViewAccess mvaWindowing = Resources.getModelViewAccess(ResourceKey.VB_WINDOWING);
        final WindowingControl presetContext = fpman.getGeneralPanelTab().getWindowingControl();
        // The action applies the preset through the general panel tab's windowing control.
        final ApplyWindowPresetAction action = new ApplyWindowPresetAction(presetContext, dwp, presetNumber);

        mvaWindowing.addAction(action);

        final com.fenvonor.tools.util.resource.ResourceSet presetBundle = mvaWindowing.getResourceSet();
        final List<String> presetList = presetBundle.getKeys();

        final String actionText = action.getActionCommandKey();

        presetList.add(actionText);

        // Assign the configured shortcut to the new action.
        action.setKeyStroke(presetBundle.getKeyStroke(actionText));

        // Stored on the preset so a later edit can find its shortcut in the command-to-shortcut
        // map.
        dwp.setActionCommandKey(actionText);
        
        // Add the new action into the preset contextmenu.
        
        final com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuConfig cmi = com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager.getInstance().getConfig();
        cmi.addEntry(ResourceKey.VB_WINDOWING.name(), actionText);
        // The updated config, with the entry in the windowing group, is set back on the manager.
        com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager.getInstance().setConfig(cmi);
        
    }

}
