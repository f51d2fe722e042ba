/*
 * Shows a modal table of the keyboard shortcuts held by a ShortcutManager and lets the user
 * rebind, clear or reset them. Each manager entry becomes a model row of lock flag, icon, display
 * text, shortcut text and the entry itself. The entry sits in a fifth column that is hidden from
 * the view, and renderers, editor and actions read the entry from there. A double-click on an
 * unlocked row sets the shared editing flag and opens the editor on the shortcut column, where a
 * KeyCaptureListener turns key presses into text and reports confirm or cancel to
 * EditCompletionListener, which writes the result back to the manager. Every change to the filter
 * text or checkboxes discards the model and builds a new one, so configureTable must be run again
 * after each rebuild.
 */
package com.fenvonor.jiveX.viewer.shortcuts;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusJTableArrowIcon;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.input.fields.SearchField;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.util.ConfirmCancelListener;
import com.fenvonor.jiveX.viewer.components.util.KeyCaptureListener;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * the dialog for modifications of shortcuts
 */
public class ShortcutDialog extends ScalingDialog {

    /**
     * Owns the shortcut data; the table only mirrors it, and every change is written here and then
     * read back.
     */
    private transient ShortcutManager shortcutManager;

    /**
     * Shared registry that holds the dialog's actions by name; buttons and enable states go
     * through it.
     */
    private transient ResourceActionRegistry resources;
    /**
     * Current model, replaced as a whole by FilterListener.refresh; model column COLUMN_INFO holds
     * the ShortcutEntry of each row.
     */
    private transient DefaultTableModel tableModel;
    private transient VisusJTable table;
    /**
     * Created before the cell editor is built, because the editor's constructor attaches this
     * listener to its text field.
     */
    private transient KeyCaptureListener keyStrokeListener;

    private SearchField filterField;
    private JCheckBox generalCheckBox;
    private JCheckBox keygrabberCheckBox;
    private JCheckBox hangingProtocolCheckBox;

    private transient ShortcutCellEditor cellEditor;
    private transient TableMouseHandler mouseHandler;
    private transient EditCompletionListener editListener;
    private transient FilterListener filterListener;
    /**
     * Read by the model's isCellEditable. It is cleared on every mouse press and when the editor
     * value is read, and set only by a double-click on an unlocked entry.
     */
    private boolean editing = false;
    /**
     * While true, stopCellEditing leaves the typed text in the model instead of restoring the
     * entry's real shortcut, so onConfirm can read that text.
     */
    private boolean stopSuppressed = false;

    /**
     * Model column indices. The info column is the last one and is removed only from the view, so
     * indices 0 to 3 stay valid as view indices too.
     */
    private static final int COLUMN_STATUS = 0;
    private static final int COLUMN_ICON = 1;
    private static final int COLUMN_DESCRIPTION = 2;
    private static final int COLUMN_SHORTCUT = 3;
    private static final int COLUMN_INFO = 4;


    /**
     * Renders the lock state and the icon of an entry and highlights customized entries
     */
    protected class ShortcutCellRenderer extends DefaultTableCellRenderer {

        /**
         * Loaded once; the labels are reused for every status and icon cell instead of being built
         * per call.
         */
        private ImageIcon lockedIcon;
        private JLabel lockedLabel, emptyLabel, iconLabel;

        public ShortcutCellRenderer() {
            IconResourceManager mgr = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
            lockedIcon = mgr.getSmallIcon("SCDLG_TABLE_LOCKED");
            lockedLabel = new JLabel(lockedIcon, JLabel.CENTER);
            lockedLabel.setToolTipText(mgr.getResourceString("SCDLG_TABLE_LOCKED_TOOLTIP"));
            emptyLabel = new JLabel("");
            iconLabel = new JLabel("", JLabel.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            JLabel label = (JLabel) component;

            // The sorter reorders rows, so the view row is mapped to the model row before the
            // entry is read from the hidden column, which exists only in the model.
            final int modelRow = table.getRowSorter().convertRowIndexToModel(row);
            ShortcutEntry entry = (ShortcutEntry) tableModel.getValueAt(modelRow, COLUMN_INFO);

            // Status and icon cells return their own shared labels, so they do not get the
            // selection colours that super prepared on the default component.
            if (column == COLUMN_STATUS) {
                if (entry.isLocked()) {
                    return lockedLabel;
                } else {
                    return emptyLabel;
                }
            } else if (column == COLUMN_ICON) {
                iconLabel.setIcon(entry.getIcon());
                iconLabel.setToolTipText(entry.getName());
                return iconLabel;
            }

            // For customized entries the text set by super is replaced with an orange HTML
            // version; uncustomized entries keep the plain text of the cell value.
            if (entry.isCustomized()) {
                if (column == COLUMN_DESCRIPTION) {
                    label.setText("<html><font color=\"#FFA500\">" + shortcutManager.getDisplayText(entry) + "</font></html>");
                } else if (column == COLUMN_SHORTCUT) {
                    label.setText("<html><font color=\"#FFA500\">" + keyStrokeText(entry.getKeyStroke()) + "</font></html>");
                }
            }

            return component;
        }
    }

    /**
     * Runs on every press, not only on double-clicks, so the single-reset action always follows
     * the entry under the pointer.
     */
    protected class TableMouseHandler extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            Point p = e.getPoint();

            int row = table.rowAtPoint(p);

            final int modelRow = table.getRowSorter().convertRowIndexToModel(row);
            ShortcutEntry entry = (ShortcutEntry) tableModel.getValueAt(modelRow, COLUMN_INFO);

            // Cleared first so that a single click never leaves the shortcut column editable.
            editing = false;
            if (e.getClickCount() == 2 && row != -1) {

                // Modifiers are ignored only while editing a KeyGrabberEntry; the flag is reset on
                // each double-click so a previous key grabber edit does not carry over.
                keyStrokeListener.setIgnoreModifiers(false);
                if (!entry.isLocked()) {
                    // entry is not locked
                    editing = true;
                    if (entry instanceof KeyGrabberEntry) {
                        keyStrokeListener.setIgnoreModifiers(true);
                    }

                    // The shortcut cell of the clicked row is selected before editing because
                    // stopCellEditing and onConfirm find the edited row through the selection.
                    // editCellAt succeeds only because editing is now true, and the focus request
                    // lets the key listener receive keys.
                    table.changeSelection(row, COLUMN_SHORTCUT, false, true);
                    table.editCellAt(row, COLUMN_SHORTCUT);
                    table.getEditorComponent().requestFocus();
                }
            }

            resources.getAction("CMD_SCDLG_RESETSINGLE").setEnabled(entry.isCustomized());
        }
    }

    protected class ShortcutCellEditor extends AbstractCellEditor implements TableCellEditor {

        /**
         * This bundle hides the outer registry field of the same name, so inside the editor
         * resources means the icon and string bundle.
         */
        private transient IconResourceManager resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);

        private ImageIcon warningIcon;
        private JTextField shortcutField;

        @SuppressWarnings("serial")
        public ShortcutCellEditor() {
            // The field marks conflicts itself: setText picks the text colour, and paintComponent
            // draws a warning icon and sets a tooltip.
            shortcutField = new JTextField() {
                @Override
                public void setText(String t) {
                    // KeyStroke.getKeyStroke returns null for text it cannot parse, and such text
                    // is never marked as a conflict.
                    KeyStroke keyStroke = KeyStroke.getKeyStroke(t);
                    ShortcutEntry selectedEntry = getSelectedEntry();

                    shortcutField.setForeground(Color.black);

                    // A keystroke is a conflict only when another entry uses it; typing the
                    // selected entry's own current shortcut stays black.
                    if (selectedEntry != null && keyStroke != null && shortcutManager.isKeyStrokeInUse(keyStroke)
                            && !keyStroke.equals(selectedEntry.getKeyStroke())) {

                        shortcutField.setForeground(Color.red);
                    }

                    super.setText(t);
                }

                @Override
                protected void paintComponent(Graphics arg0) {
                    super.paintComponent(arg0);
                    KeyStroke keyStroke = KeyStroke.getKeyStroke(this.getText());
                    ShortcutEntry selectedEntry = getSelectedEntry();
                    if (selectedEntry != null && keyStroke != null && shortcutManager.isKeyStrokeInUse(keyStroke)
                            && !keyStroke.equals(selectedEntry.getKeyStroke())) {

                        Rectangle bound = shortcutField.getBounds();
                        // Centres the icon vertically, e.g. field height 30 and icon height 16
                        // give iconY 7; x puts the icon's right edge 5 pixels inside the right
                        // border.
                        int iconY = (bound.height - warningIcon.getIconHeight()) / 2;

                        // x is position from right border
                        arg0.drawImage(warningIcon.getImage(), bound.width - warningIcon.getIconWidth() - 5, iconY,
                                null);

                        // tooltip
                        ShortcutEntry usedByEntry = shortcutManager.findByKeyStroke(keyStroke);
                        // A locked holder gets its own message because onConfirm refuses to take a
                        // keystroke from a locked entry.
                        String txt = "SCDLG_SHORTCUT_ALREADY_USED";
                        if (usedByEntry.isLocked()) {
                            txt = "SCDLG_SHORTCUT_ALREADY_USED_LOCKED";
                        }
                        setToolTipText(resources.getResourceString(txt) + " \""
                                + shortcutManager.getDisplayText(usedByEntry) + "\"");
                    } else {
                        setToolTipText(null);
                    }
                }

            };

            warningIcon = resources.getSmallIcon("SCDLG_TABLE_WARNING");

            shortcutField.addKeyListener(keyStrokeListener);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The cell value is the shortcut text the model currently holds for that row.
            shortcutField.setText((String) value);
            return shortcutField;
        }

        @Override
        public Object getCellEditorValue() {
            // Reading the value ends edit mode, so the cell is no longer editable once JTable has
            // taken the value.
            editing = false;
            return shortcutField.getText();
        }

        @Override
        public boolean stopCellEditing() {
            // JTable reacts to the stop event by writing getCellEditorValue into the model cell,
            // so the typed text is in the model after this call.
            boolean stopped = super.stopCellEditing();

            // Outside a confirm, the typed text is overwritten with the entry's real shortcut,
            // which discards it; cancel and focus loss take this path.
            if (!stopSuppressed) {
                // restore label
                int row = table.getSelectedRow();
                // The edited row is taken from the selection, which the mouse handler set to the
                // edited cell before editing began.
                int modelRow = table.getRowSorter().convertRowIndexToModel(row);
                ShortcutEntry entry = (ShortcutEntry) tableModel.getValueAt(modelRow, COLUMN_INFO);
                tableModel.setValueAt(keyStrokeText(entry.getKeyStroke()), modelRow, COLUMN_SHORTCUT);
            }

            // update reset button
            updateResetButton();

            return stopped;
        }

        /**
         * Called when the dialog is hidden, so the field stops passing keys to the capture
         * listener.
         */
        public void removeKeyListener() {
            shortcutField.removeKeyListener(keyStrokeListener);
        }
    };

    protected class EditCompletionListener implements ConfirmCancelListener {

        @Override
        public void onConfirm() {
            // Stopping with suppression keeps the typed text in the model for the steps below; the
            // flag is cleared again at once.
            stopSuppressed = true;
            table.getCellEditor().stopCellEditing();
            stopSuppressed = false;

            // get selected row and cell value
            int row = table.getSelectedRow();

            int modelRow = table.getRowSorter().convertRowIndexToModel(row);

            ShortcutEntry entry = (ShortcutEntry) tableModel.getValueAt(modelRow, COLUMN_INFO);
            String shortcutText = (String) tableModel.getValueAt(modelRow, COLUMN_SHORTCUT);
            KeyStroke newKs = null;
            // Text that is exactly "..." empties the cell and leaves newKs null, so the entry
            // loses its keystroke. Longer text ending in "..." restores the old label and changes
            // nothing.
            if ("...".equals(shortcutText)) {
                tableModel.setValueAt("", modelRow, COLUMN_SHORTCUT);
            } else {
                if (shortcutText.endsWith("...")) {
                    tableModel.setValueAt(keyStrokeText(entry.getKeyStroke()), modelRow, COLUMN_SHORTCUT);
                    return;
                }

                newKs = KeyStroke.getKeyStroke(shortcutText);

                // When another entry holds the keystroke, a locked holder aborts the change and
                // the label is restored; an unlocked holder is cleared first so that no two
                // entries share the keystroke.
                if (shortcutManager.isKeyStrokeInUse(newKs)) {
                    ShortcutEntry usedByEntry = shortcutManager.findByKeyStroke(newKs);
                    if (usedByEntry.isLocked()) {
                        // not allowed to reset usedByEntry
                        tableModel.setValueAt(keyStrokeText(entry.getKeyStroke()), modelRow, COLUMN_SHORTCUT);
                        return;
                    }
                    shortcutManager.applyKeyStroke(usedByEntry.getName(), null);
                }
            }

            // The model cell already shows the typed text, so the row needs no rebuild after the
            // manager is updated.
            shortcutManager.applyKeyStroke(entry.getName(), newKs);

           // update reset button
            updateResetButton();

            // Read after the change, so an edit that brings back the default keystroke can turn
            // single reset off again.
            resources.getAction("CMD_SCDLG_RESETSINGLE").setEnabled(entry.isCustomized());
        }

        @Override
        public void onCancel() {
            // Clears suppression so that stopCellEditing restores the real shortcut and drops what
            // was typed.
            stopSuppressed = false;
            table.getCellEditor().stopCellEditing();
        }
    };


    /**
     * rebuilds the table model from the filter text and the checkboxes
     * that switch specific entry-types on/off
     */
    protected class FilterListener implements DocumentListener, ActionListener {

        @Override
        public void removeUpdate(DocumentEvent arg0) {
            refresh();
        }

        @Override
        public void insertUpdate(DocumentEvent arg0) {
            refresh();
        }

        @Override
        public void changedUpdate(DocumentEvent arg0) {
            refresh();
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            refresh();
        }

        /**
         * Builds a new model from all manager entries, not from the current rows, so entries
         * hidden by an earlier filter come back when the filter is widened.
         */
        public void refresh() {
            String filterText = filterField.getText();
            boolean showGeneralActions = generalCheckBox.isSelected();
            boolean showKeygrabber = keygrabberCheckBox.isSelected();
            boolean showHangingProtocols = hangingProtocolCheckBox.isSelected();

            DefaultTableModel newModel = createTableModel();
            shortcutManager.getEntries().forEach(entry -> {
                if (matches(entry, filterText, showGeneralActions, showKeygrabber, showHangingProtocols)) {
                    newModel.addRow(new Object[]{
                            entry.isLocked(),
                            entry.getIcon(),
                            shortcutManager.getDisplayText(entry),
                            keyStrokeText(entry.getKeyStroke()),
                            entry});
                }
            });

            // temporary remove mouseHandler
            table.removeMouseListener(mouseHandler);

            // JTable rebuilds its column model from the new model, so the hidden info column comes
            // back and widths, editor and sorter are lost until configureTable runs.
            table.setModel(newModel);
            tableModel = newModel;

            // apply settings to the new model
            configureTable();
        }

        /**
         * An entry passes when the checkbox for its type is on and, if the filter text is defined,
         * its display text contains the text ignoring case. For example "zoom" matches "Zoom In".
         * An entry of none of the three types never passes, and with all boxes off the table is
         * empty.
         */
        private boolean matches(ShortcutEntry entry, String filterText, boolean showGeneralActions, boolean showKeygrabber, boolean showHangingProtocols) {
            boolean type = false;
            boolean text = true;

            type |= showGeneralActions ? entry instanceof ActionEntry : false;
            type |= showKeygrabber ? entry instanceof KeyGrabberEntry : false;
            type |= showHangingProtocols ? entry instanceof HangingProtocolEntry : false;

            // The text test runs only for entries that already passed the type test; an undefined
            // filter text lets all of those through.
            if (type && StringTool.isDefined(filterText)) {
                text = false;
                filterText = filterText.toLowerCase();
                if (shortcutManager.getDisplayText(entry).toLowerCase().contains(filterText)) {
                    text = true;
                }
            }

            return type && text;
        }
    };


    /**
     * Wraps the header's existing renderer and adds a direction arrow to the sorted column; the
     * wrapped renderer must return a JLabel.
     */
    protected class SortHeaderRenderer extends DefaultTableCellRenderer implements TableCellRenderer {

        private final transient Icon ascendingIcon;
        private final transient Icon descendingIcon;

        private transient TableCellRenderer delegateRenderer;

        public SortHeaderRenderer(TableCellRenderer delegateRenderer) {
            this.delegateRenderer = delegateRenderer;
            ascendingIcon = new VisusJTableArrowIcon(VisusJTableArrowIcon.DIRECTION.ASCENDING).getIcon();
            descendingIcon = new VisusJTableArrowIcon(VisusJTableArrowIcon.DIRECTION.DESCENDING).getIcon();
        }

        @Override
        public Component getTableCellRendererComponent(
                JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column) {
            JLabel label = (JLabel) delegateRenderer.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
            List<? extends RowSorter.SortKey> sortKeys
                    = table.getRowSorter().getSortKeys();
            // The label may be shared by all header cells, so the icon is cleared before it is set
            // for the sorted column only.
            label.setIcon(null);
            label.setVerticalAlignment(SwingConstants.CENTER);
            for (RowSorter.SortKey key : sortKeys) {
                // Sort keys use model indices, so the view column is converted before the
                // comparison.
                if (key.getColumn() == table.convertColumnIndexToModel(column)) {
                    label.setIcon(key.getSortOrder() == SortOrder.ASCENDING ? ascendingIcon : descendingIcon);
                    break;
                }
            }
            return label;
        }
    }


    public ShortcutDialog(JFrame parent, ModelAccessor modelAccessor) {
        super(parent);
        // Modal, so showing the dialog blocks the caller until the close action hides it.
        setModal(true);
        // Pushed before any component is created so that the names given during construction nest
        // under this dialog; popped once the layout is built.
        NameStack.push(ShortcutDialog.class.getSimpleName());
        ComponentNames.nameComponent(this, "Dialog");
        setName(ShortcutDialog.class.getSimpleName());

        shortcutManager = modelAccessor.getSettingsAccessor();
        resources = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
        keyStrokeListener = new KeyCaptureListener();
        editListener = new EditCompletionListener();
        filterListener = new FilterListener();
        // The capture listener reports confirm and cancel to the edit listener for the whole life
        // of the dialog, until setVisible(false) unhooks it.
        keyStrokeListener.addConfirmCancelListener(editListener);

        setTitle(resources.getText("SCDLG_TITLE"));
        setDpiScaled(true);
        setLayout(new BorderLayout());

        // Actions must be registered before initTable, because createButton looks them up by name.
        initActions();
        initTable();

        Dimension size = new Dimension(700, 600);
        setSize(size);
        setPreferredSize(size);
        setMinimumSize(size);
        setResizable(false);

        NameStack.popName();

        // enable single reset if the first row's entry contains a customized keystroke
        final int modelRow = table.getRowSorter().convertRowIndexToModel(0);
        ShortcutEntry entry = (ShortcutEntry) tableModel.getValueAt(modelRow, COLUMN_INFO);
        resources.getAction("CMD_SCDLG_RESETSINGLE").setEnabled(entry.isCustomized());

        // Deferred so that the focus request runs after the dialog has been shown.
        SwingUtilities.invokeLater(() -> {
            // by default the table has the keyboard focus
            table.requestFocus();
        });
    }

    private void initActions() {
        // Actions are held by name in the shared ResourceActionRegistry. Those of an earlier dialog are
        // removed so the buttons bind to this instance.
        if (resources.hasAction("CMD_SCDLG_CLOSE")) {
            resources.removeAction("CMD_SCDLG_CLOSE");
            resources.removeAction("CMD_SCDLG_RESET");
            resources.removeAction("CMD_SCDLG_RESETSINGLE");
        }

        // Hiding goes through the overridden setVisible, which detaches this dialog's listeners.
        resources.registerAction(new BaseAction("CMD_SCDLG_CLOSE") {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                setVisible(false);
                setDpiScaled(false);
            }
        });

        resources.registerAction(new BaseAction("CMD_SCDLG_RESET") {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                // Nothing changes unless the user answers yes.
                int selectedOption = VisusOptionPane.showYesNoDialog(
                        ShortcutDialog.this.getParent(),
                        resources.getText("SCDLG_CONFIRMATION"),
                        resources.getText("warning"));

                if (selectedOption == JOptionPane.YES_OPTION) {
                    shortcutManager.restoreKeyStrokes();

                    // Clearing the text fires document events and so a refresh, but setSelected
                    // fires no action event, so refresh is also called explicitly after the boxes
                    // are reset.
                    filterField.setText("");
                    generalCheckBox.setSelected(true);
                    keygrabberCheckBox.setSelected(true);
                    hangingProtocolCheckBox.setSelected(true);
                    filterListener.refresh();

                    // nothing left to reset
                    resources.getAction("CMD_SCDLG_RESET").setEnabled(false);
                }
            }
        });


        resources.registerAction(new BaseAction("CMD_SCDLG_RESETSINGLE") {

            @Override
            public void actionPerformed(ActionEvent arg0) {

                // Nothing happens while no row is selected.
                ShortcutEntry selectedEntry = getSelectedEntry();
                if (selectedEntry == null) {
                    return;
                }

                // first clear the entry that currently uses the default keystroke
                ShortcutEntry clearEntry = shortcutManager.findByKeyStroke(selectedEntry.getDefaultKeyStroke());
                // Whatever entry holds the selected entry's default keystroke is cleared first,
                // e.g. default Ctrl+Z held by another entry, so that the reset does not leave two
                // entries on one keystroke.
                if (clearEntry != null) {
                    shortcutManager.applyKeyStroke(clearEntry.getName(), null);
                }
                // reset single shortcut entry
                shortcutManager.resetToDefault(selectedEntry.getName());
                // The rebuild drops the selection, so single reset is switched off until a row is
                // pressed again.
                filterListener.refresh();
                updateResetButton();
                // nothing left to reset for this entry
                resources.getAction("CMD_SCDLG_RESETSINGLE").setEnabled(false);
            }
        });
    }


    private void initTable() {

        // create table and set model
        tableModel = createTableModel();
        // One row per entry in the manager's order; the sorter set up in configureTable decides
        // the order on screen.
        shortcutManager.getEntries().forEach(shortcutEntry ->
                tableModel.addRow(new Object[]{
                        shortcutEntry.isLocked(),
                        shortcutEntry.getIcon(),
                        shortcutManager.getDisplayText(shortcutEntry),
                        keyStrokeText(shortcutEntry.getKeyStroke()),
                        shortcutEntry}));

        table = new VisusJTable(tableModel);
        table.setName("shortcutTable");
        // Row height of 32 leaves room for the icons in the icon column.
        table.setRowHeight(32);

        // add settings to the model
        configureTable();

        table.setDefaultRenderer(Object.class, new ShortcutCellRenderer());

        // handle double-click -> open cell editor
        mouseHandler = new TableMouseHandler();
        table.addMouseListener(mouseHandler);

        /**
         * Register the cell editor that works with shortcuts. THe renderer uses
         * the default label implementation.
         */
        TableColumn keyGrabberColumn = table.getColumnModel().getColumn(COLUMN_SHORTCUT);
        // Built here, after keyStrokeListener exists; configureTable installs this same editor
        // again after each model rebuild.
        cellEditor = new ShortcutCellEditor();
        keyGrabberColumn.setCellEditor(cellEditor);

        JPanel filterPanel = createFilterPanel();

        // Layout the panel.
        add(filterPanel, BorderLayout.NORTH);
        // Added to the centre region, the BorderLayout default, so the table takes the space left
        // by the filter and button panels.
        add(new JScrollPane(table));


        // Left-aligned reset buttons and hint, right-aligned close button, placed side by side in
        // a horizontal box.
        JPanel pnlLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));


        // reset button
        JButton resetAllButton = resources.createButton("CMD_SCDLG_RESET");
        resetAllButton.setName("resetAllButton");

        pnlLeft.add(resetAllButton);

        JButton resetSingleButton = resources.createButton("CMD_SCDLG_RESETSINGLE");
        resetSingleButton.setName("resetSingleButton");

        pnlLeft.add(resetSingleButton);

        pnlLeft.add(new JLabel(resources.getText("SDLG_DIALOG_HINT"), JLabel.CENTER));

        JPanel pnlRight = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton closeButton = resources.createButton("CMD_SCDLG_CLOSE");
        closeButton.setName("okButton");
        pnlRight.add(closeButton);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(pnlLeft);
        buttonPanel.add(pnlRight);

        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Applies all view settings to the current model and must run after every setModel, because a
     * new model also rebuilds the columns.
     */
    private void configureTable() {

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(VisusJTable.AUTO_RESIZE_LAST_COLUMN);

        table.getColumnModel().getColumn(COLUMN_STATUS).setPreferredWidth(32);
        table.getColumnModel().getColumn(COLUMN_STATUS).setMaxWidth(32);

        table.getColumnModel().getColumn(COLUMN_ICON).setPreferredWidth(36);
        table.getColumnModel().getColumn(COLUMN_ICON).setMaxWidth(36);

        table.getColumnModel().getColumn(COLUMN_DESCRIPTION).setPreferredWidth(400);

        // The shortcut column is fixed at 150 by equal minimum and maximum; the last column
        // absorbs resizing.
        table.getColumnModel().getColumn(COLUMN_SHORTCUT).setPreferredWidth(150);
        table.getColumnModel().getColumn(COLUMN_SHORTCUT).setMinWidth(150);
        table.getColumnModel().getColumn(COLUMN_SHORTCUT).setMaxWidth(150);

        // hide info column
        table.getColumnModel().removeColumn(table.getColumnModel().getColumn(COLUMN_INFO));
        // Typed keys go to the editor component, where the capture listener receives them.
        table.setSurrendersFocusOnKeystroke(true);
        table.setCellSelectionEnabled(true);

        /**
         * Register the rendere and editor that works with shortcuts. The editor
         * does not use any controls to edit the textual shortcut but instead
         * uses a keylistener to turn keystrokes into shortcuts.
         */
        table.setDefaultRenderer(Object.class, new ShortcutCellRenderer());
        // handle double-click -> open cell editor
        table.addMouseListener(mouseHandler);
        // column shortcut has a customized editor
        table.getColumnModel().getColumn(COLUMN_SHORTCUT).setCellEditor(cellEditor);

        // add sortable model
        TableRowSorter<TableModel> sorter = new TableRowSorter<>(table.getModel());

        // first order by description
        ArrayList<RowSorter.SortKey> sortKeys = new ArrayList<>(25);
        sortKeys.add(new RowSorter.SortKey(COLUMN_DESCRIPTION, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
        sorter.setMaxSortKeys(1);

        // ordering is only supported on description column
        sorter.setSortable(COLUMN_STATUS, false);
        sorter.setSortable(COLUMN_ICON, false);
        sorter.setSortable(COLUMN_SHORTCUT, false);

        table.setRowSorter(sorter);

        table.getTableHeader().setReorderingAllowed(false);
        // Column dragging is off, so view and model column indices keep the same meaning.
        table.getTableHeader().setDefaultRenderer(new SortHeaderRenderer(table.getTableHeader().getDefaultRenderer()));
    }

    private DefaultTableModel createTableModel() {

        DefaultTableModel newModel = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the shortcut column, and only while a double-click has set editing, so
                // keyboard-started edits are refused.
                return editing && column == COLUMN_SHORTCUT;
            }
        };

        // The status header is blank and the info header never appears on screen because that
        // column is removed from the view.
        newModel.addColumn(" ");
        newModel.addColumn(resources.getText("SCDLG_TABLE_HEADER_ICON"));
        newModel.addColumn(resources.getText("SCDLG_TABLE_HEADER_DESCRIPTION"));
        newModel.addColumn(resources.getText("SCDLG_TABLE_HEADER_SHORTCUT"));
        newModel.addColumn("ShortcutInformation");

        return newModel;
    }

    private JPanel createFilterPanel() {
        // Create the filter controls.
        JPanel filterPanel = new JPanel(new CezanneMigLayout("aligny 50%, ins 5, gap 0"));

        filterField = new SearchField();
        filterField.setName("shortcutFilter");
        // Each keystroke in the filter fires a document event and so a full rebuild of the model.
        filterField.getDocument().addDocumentListener(filterListener);
        filterField.setColumns(15);

        filterPanel.add(filterField);
        filterPanel.add(new JLabel("         "));

        generalCheckBox = new JCheckBox(resources.getText("SCDLG_TABLE_GENERAL"));

        // All three types start selected, so the first table shows every entry.
        generalCheckBox.setSelected(true);
        generalCheckBox.setName("filterByGeneralActions");
        generalCheckBox.addActionListener(filterListener);

        filterPanel.add(generalCheckBox);

        keygrabberCheckBox = new JCheckBox(resources.getText("SCDLG_TABLE_KEYGRABBER"));
        keygrabberCheckBox.setSelected(true);
        keygrabberCheckBox.setName("filterByKeygrabbers");
        keygrabberCheckBox.addActionListener(filterListener);

        filterPanel.add(keygrabberCheckBox);

        hangingProtocolCheckBox = new JCheckBox(resources.getText("SCDLG_TABLE_HANGINGPROT"));
        hangingProtocolCheckBox.setSelected(true);
        hangingProtocolCheckBox.setName("filterByHangingProtocols");
        hangingProtocolCheckBox.addActionListener(filterListener);

        filterPanel.add(hangingProtocolCheckBox);

        return filterPanel;
    }


    /**
     * Maps a null shortcut text to "", so model cells never hold null; onConfirm calls endsWith on
     * this text.
     */
    private String keyStrokeText(KeyStroke keyStroke) {
        String txt = ShortcutManager.toShortcutText(keyStroke);
        if (txt == null) {
            return "";
        }
        return txt;
    }


    /**
     * Hiding detaches the listeners this dialog placed on shared or long-lived objects; nothing
     * here attaches them again when the dialog is shown later.
     */
    @Override
    public void setVisible(boolean b) {
        if (!b) {
            keyStrokeListener.removeConfirmCancelListener(editListener);
            table.removeMouseListener(mouseHandler);

            generalCheckBox.removeActionListener(filterListener);
            keygrabberCheckBox.removeActionListener(filterListener);
            hangingProtocolCheckBox.removeActionListener(filterListener);

            cellEditor.removeKeyListener();
        }

        // Runs on both show and hide, so reset all matches the manager's state each time the
        // dialog appears.
        updateResetButton();
        super.setVisible(b);
    }

    private void updateResetButton() {
        // reset all is only available while customized entries exist
        boolean hasCustomEntries = hasCustomizedEntries();
        resources.getAction("CMD_SCDLG_RESET").setEnabled(hasCustomEntries);
    }

    /**
     * Returns null when no row is selected; otherwise maps the selected view row to its model row
     * and returns that row's entry.
     */
    private ShortcutEntry getSelectedEntry() {
        int row = table.getSelectedRow();
        if (row == -1) {
            return null;
        }

        int modelRow = table.getRowSorter().convertRowIndexToModel(row);
        if (modelRow != -1) {
            return (ShortcutEntry) tableModel.getValueAt(modelRow, COLUMN_INFO);
        }
        return null;
    }

    /**
     * Checks all manager entries rather than the filtered rows, so reset all stays enabled even
     * when the only customized entries are filtered out.
     */
    private boolean hasCustomizedEntries() {
        boolean hasCustomizedKeys = false;
        Iterator<ShortcutEntry> iter = shortcutManager.getEntries().iterator();
        while (iter.hasNext()) {
            ShortcutEntry entry = iter.next();
            if (entry.isCustomized()) {
                hasCustomizedKeys = true;
            }
        }
        return hasCustomizedKeys;
    }
}
