/*
 * Builds the hanging-protocol editor panel: a filter row with a mode combo, a search field and a
 * priority-sorting checkbox, a filterable sorted table bound to the context's protocol model, and
 * a column of command and priority buttons. Any change to the search text or combo calls
 * refreshProtocolTable, which attaches filters that read back getPattern and getMode, then
 * restores the context's selection or falls back to the first visible row. The priority actions
 * call moveUp or moveDown, which turn view rows into list indices and pass them to moveProtocol,
 * which reorders the list, reassigns priorities and marks the context changed. setWidth must be
 * called before createPanel, and createPanel must run before any filtering, moving or priority
 * method, because it creates _table, protocolTable and the filter widgets.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.CheckBoxCellRenderer;
import com.fenvonor.jiveX.tools.swing.input.fields.SearchField;
import com.fenvonor.jiveX.tools.swing.table.FilterableTable;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.tools.swing.views.HintTextField;
import com.fenvonor.jiveX.viewer.components.hanging.filter.AutoUseFilter;
import com.fenvonor.jiveX.viewer.components.hanging.filter.ProtocolFilterSource;
import com.fenvonor.jiveX.viewer.components.hanging.filter.WildcardFilter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.TooManyListenersException;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Serves as the filter source that the table's filters query, and reacts to sort-change events by
 * leaving priority mode when the sort column is no longer 4.
 */
public class HangingProtocolPanel2 extends HangingProtocolPanel implements ProtocolFilterSource, PropertyChangeListener {
    private static final Logger LOGGER = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.hanging");
    private static final String FILTER_COMBO_NAME = "hpFilterComboBox";
    private static final String TEXT_FILTER_NAME = "hpTextFilter";
    /**
     * These values match the combo item order all, start, follow built in createFilterComboPanel,
     * so getMode's selected index compares directly against them.
     */
    public final static int FILTER_ALL = 0;
    public final static int FILTER_START = 1;
    public final static int FILTER_FOLLOW = 2;
    private VisusJTable _table;
    private JButton _newButton;
    /**
     * Set in createPanel as _width minus 20, e.g. a width of 300 gives 280.
     */
    private int _contentWidth;
    /**
     * Read by createPanel for the preferred and minimum size, so it stays 0 unless setWidth was
     * called first.
     */
    private int _width;

    FilterableTable<HangingProtocol> protocolTable;
    /**
     * Shared with the priority action classes, which reach into it through their owner to read the
     * checkbox state.
     */
    ResourceActionRegistry resources5;
    private HintTextField filterField;
    private JComboBox filterCombo;

    public HangingProtocolPanel2(HangingContext viewerContext) {
        super(viewerContext);
        resources5 = ResourceManager.cb(ResourceKey.VB_HANGING_PROTOCOL);
        // Actions must be registered before createPanel, because buttons and the checkbox are
        // created from the registry by these names.
        registerActions();
    }

    private void registerActions() {
        resources5.register(new PriorityUpAction(this, "HP_PRIORITY_UP"));
        resources5.register(new PriorityDownAction(this, "HP_PRIORITY_DOWN"));
        resources5.register(new PriorityCheckboxAction(this, "HP_CHECKBOX_PRIORITY_SORTING"));
        // Priority sorting starts checked, matching the sort on column 4 that createTablePanel
        // applies in editable mode.
        resources5.getAction("HP_CHECKBOX_PRIORITY_SORTING").setSelected(true);
    }

    /**
     * Create the panel with all sub components arranged
     *
     * @param param Parameter
     * @return panel
     */
    @Override
    public JPanel createPanel(Hashtable param) {
        _contentWidth = _width - 20;

        JPanel filterPanel = createFilterSection();

        JPanel tablePanel = createTablePanel();

        JPanel buttonPanel = createButtonPanel();

        JPanel priorityButtonPanel = createPriorityButtonPanel();
        // Priority up and down buttons are shown only for an editable context.
        priorityButtonPanel.setVisible(viewerContext.isEditable());

        // Buttons
        GridBagConstraints gbc2 = new GridBagConstraints();
        // Button column: command buttons in row 0 anchored at the top, priority buttons in row 1,
        // and a blank label in row 2 anchored at the bottom as filler.
        JPanel btp = new JPanel(new CezanneGridBagLayout());
        gbc2.insets = new Insets(0, 0, 4, 2);
        gbc2.weighty = 0.1;
        gbc2.anchor = GridBagConstraints.PAGE_START;
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        btp.add(buttonPanel, gbc2);

        gbc2.anchor = GridBagConstraints.CENTER;

        gbc2.gridx = 0;
        gbc2.gridy = 1;
        btp.add(priorityButtonPanel, gbc2);

        // filler
        ++gbc2.gridy;
        gbc2.anchor = GridBagConstraints.PAGE_END;
        btp.add(new JLabel(" "), gbc2);

        // size it
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0.99;
        gbc.weighty = 0f;
        gbc.gridx = 0;
        gbc.gridy = 0;
        JPanel panel = new JPanel(new CezanneGridBagLayout());
        // Preferred and minimum size share the same 150 pixel height, so the panel never shrinks
        // below it.
        Dimension size = new Dimension(_width, 150);
        panel.setPreferredSize(size);
        panel.setMinimumSize(size);

        gbc.insets = new Insets(10, 6, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The filter row keeps weighty 0 so it holds its height, while the table below gets
        // weighty 0.95 and takes the extra vertical space.
        panel.add(filterPanel, gbc);

        gbc.insets = new Insets(0, 6, 0, 2);
        gbc.weighty = 0.95;
        gbc.gridy = 1;
        panel.add(tablePanel, gbc);

        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.gridx = 1;
        gbc.gridy = 1;
        // weightx 0 with vertical fill keeps the button column narrow and leaves the horizontal
        // space to the table.
        panel.add(btp, gbc);
        return panel;
    }


    private JPanel createTablePanel() {
        HangingProtocolTableModel model = viewerContext.getProtocolModel();
        JPanel rcp = new JPanel(new CezanneGridLayout(1, 1));
        protocolTable = new FilterableTable<HangingProtocol>(rcp);
        // The cast relies on the FilterableTable constructor putting its scroll pane into rcp as
        // the first child.
        Component scrollPane = rcp.getComponents()[0];
        ((JScrollPane) scrollPane).setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        VisusLafControl.get().setStyle((JScrollPane) scrollPane, ":visuslaf:List");

        protocolTable.setModel(model);
        // Filters built in refreshProtocolTable call back into this panel for the pattern and
        // mode.
        protocolTable.setFilterSource(this);
        _table = protocolTable.getTable();
        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        _table.setFillsViewportHeight(true);

        _table.setOpaque(false);
        // Drag starts out enabled only when editable, and setPriorityEnabled toggles it
        // afterwards.
        _table.setDragEnabled(viewerContext.isEditable());
        _table.setDropMode(DropMode.INSERT_ROWS);
        _table.setTransferHandler(new HangingTransferHandler(viewerContext));
        _table.addMouseListener(new HangingMouseListener(viewerContext));
        _table.addKeyListener(new HangingKeyListener(viewerContext));
        // The drop target exists because Swing's setTransferHandler installs one; if adding the
        // listener throws, the error is logged and the panel works without the drop listener.
        try {
            _table.getDropTarget().addDropTargetListener(new HangingDropListener(viewerContext));
        } catch (TooManyListenersException tex) {
            LOGGER.error("Too many listeners", tex);
        }
        _table.setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer());
        // Editable panels open sorted by the priority column so row order shows priority order.
        if (viewerContext.isEditable()) {
            // column 4 holds the priority
            protocolTable.sortBy(4, false);
        }

        return rcp;
    }

    private JPanel createPriorityButtonPanel() {

        // In MigLayout, hidemode 3 makes an invisible component take no space, and wrap 1 stacks
        // the buttons in a single column.
        JPanel priorityPanel = new JPanel(new CezanneMigLayout("ins 0, hidemode 3, gap 0, wrap 1"));
        JButton prioUpButton = resources5.createButton("HP_PRIORITY_UP");
        priorityPanel.add(prioUpButton, "gap left 3, gap right 3, gap top 1, gap bottom 2");

        JButton prioDownButton = resources5.createButton("HP_PRIORITY_DOWN");
        priorityPanel.add(prioDownButton, "gap left 3, gap right 3, gap top 1, gap bottom 2");

        return priorityPanel;
    }

    private JPanel createFilterSection() {
        JPanel filterComboPanel = createFilterComboPanel();
        JPanel filterTextPanel = createTextFilterPanel();
        JPanel sorterCheckboxPanel = createSortPanel();
        // The sorting checkbox is hidden in read-only mode, matching the priority buttons.
        sorterCheckboxPanel.setVisible(viewerContext.isEditable());

        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 0.1;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 0, 0);

        JPanel panel = new JPanel(new CezanneGridBagLayout());

        c.anchor = GridBagConstraints.WEST;
        panel.add(filterComboPanel, c);

        c.anchor = GridBagConstraints.CENTER;
        panel.add(filterTextPanel, c);

        c.anchor = GridBagConstraints.EAST;
        panel.add(sorterCheckboxPanel, c);

        return panel;
    }

    private JPanel createSortPanel() {
        JPanel p = new JPanel();
        p.setLayout(new CezanneBoxLayout(p, BoxLayout.X_AXIS));
        p.add(resources5.createCheckBox("HP_CHECKBOX_PRIORITY_SORTING"));
        return p;
    }

    private JPanel createTextFilterPanel() {

        JPanel textPanel = new JPanel(new CezanneMigLayout("aligny 50%, ins 0, gap 0"));

        filterField = new SearchField();
        filterField.setName(TEXT_FILTER_NAME);
        // Every insert, remove or attribute change refilters, so each typed character refreshes
        // the table.
        filterField.getDocument().addDocumentListener(documentListener);
        filterField.setColumns(15);
        textPanel.add(filterField);
        return textPanel;
    }

    private DocumentListener documentListener = new DocumentListener() {

        @Override
        public void removeUpdate(DocumentEvent de) {
            refreshProtocolTable();
        }

        @Override
        public void insertUpdate(DocumentEvent de) {
            refreshProtocolTable();
        }

        @Override
        public void changedUpdate(DocumentEvent de) {
            refreshProtocolTable();
        }
    };

    public JPanel createFilterComboPanel() {
        JPanel comboPanel = new JPanel(new CezanneGridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 0, 0);

        String all = resources5.getResourceManager().getResourceString("HP_COMBO_ALL");
        String start = resources5.getResourceManager().getResourceString("HP_COMBO_START");
        String follow = resources5.getResourceManager().getResourceString("HP_COMBO_FOLLOW");
        // Array position becomes the combo index that getMode reports, so this order must stay in
        // step with FILTER_ALL, FILTER_START and FILTER_FOLLOW.
        DefaultComboBoxModel filter = new DefaultComboBoxModel(new String[]{all, start, follow});
        filterCombo = new JComboBox(filter);
        filterCombo.setName(FILTER_COMBO_NAME);

        // Swing calls an ItemListener for both the deselected and the newly selected item, so one
        // combo change refreshes the table twice.
        filterCombo.addItemListener(itemListener);
        comboPanel.add(filterCombo, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 0, 0);


        return comboPanel;
    }

    private ItemListener itemListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            refreshProtocolTable();
        }
    };


    public JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new CezanneMigLayout("ins 0, hidemode 3, gap 0, wrap 1"));

        // Kept in a field so getNewButton can hand it out.
        _newButton = resources5.createButton("CMD_HP_NEW");
        buttonPanel.add(_newButton, "gap left 3, gap right 3, gap top 1, gap bottom 2");

        JButton duplicateButton = resources5.createButton("CMD_HP_DUPLICATE");
        buttonPanel.add(duplicateButton, "gap left 3, gap right 3, gap top 1, gap bottom 2");

        JButton removeButton = resources5.createButton("CMD_HP_REMOVE");
        buttonPanel.add(removeButton, "gap left 3, gap right 3, gap top 1, gap bottom 2");
        return buttonPanel;
    }

    /**
     * Regenerate the protocol table content
     */
    public void refreshProtocolTable() {
        // New filter objects are built on every refresh, and each reads the current pattern and
        // mode back from this panel.
        AutoUseFilter autoUseFilter = new AutoUseFilter(this);
        ((SortedTableModel) (_table.getModel())).addFilter(autoUseFilter, autoUseFilter);

        WildcardFilter filter = new WildcardFilter(this);
        ((SortedTableModel) (_table.getModel())).addFilter(filter, filter);

        int nItem = 0;
        int nRow = 0;
        SortedTableModel model = (SortedTableModel) _table.getModel();
        // Looks up the context's selected protocol by key; if it is not in the list, indexOf gives
        // -1.
        HangingProtocol currentProtocol = (HangingProtocol) model.getProtocolList().getItem(viewerContext.getSelectedKey());

        int index = model.getProtocolList().indexOf(currentProtocol);
        // The selected protocol is missing, so the context falls back to its first protocol when
        // any exist.
        if (index == -1) { // not found, try selecting 0
            index = 0;
            if (viewerContext.getProtocols() != null && viewerContext.getProtocols().size() > 0) {
                viewerContext.setCurrentProtocol((HangingProtocol) viewerContext.getProtocols().get(index));
            }
        }
        // toRow maps a list index to a view row and gives -1 when the row filter hides that item.
        nRow = model.toRow(index);
        // Example: if the search hides the selected protocol, row 0 is chosen and mapped back with
        // toIndex; the nItem > -1 check guards the list access when that mapping fails.
        if (nRow == -1) { // not in row filter, select first
            nRow = 0;
            nItem = model.toIndex(nRow);
            viewerContext.setCurrentIndex(nItem);
            if (viewerContext.getProtocols() != null && viewerContext.getProtocols().size() > 0 && nItem > -1) {
                viewerContext.setCurrentProtocol((HangingProtocol) viewerContext.getProtocols().get(nItem));
            }
        }
        // Applies the chosen row as the table selection.
        _table.changeSelection(nRow, nRow, false, true);
    }


    /**
     * Move the selected item to the given position
     */
    public void moveProtocol(int index) {
        int selectedRow = _table.getSelectedRow();
        // The selected view row is turned into a list index, because sorting and filtering can
        // make the two differ.
        int oldIndex = ((SortedTableModel) _table.getModel()).toIndex(selectedRow);
        ((SortedTableModel) _table.getModel()).getProtocolList().moveRow(oldIndex, oldIndex, index);
        // The new view row is found again because sorting or filtering can show the moved item
        // somewhere other than row index.
        int newSelectedRow = ((SortedTableModel) _table.getModel()).toRow(index);
        _table.changeSelection(newSelectedRow, 0, false, true);
        viewerContext.setCurrentIndex(index);
        // Priorities are reassigned from the new list order, so they follow the move.
        HangingProtocolPriorities.assignPriorities(viewerContext.getProtocols());
        viewerContext.markChanged(true);
    }


    /**
     * Helper method to recalculate the row height so that the
     * given component fits into.
     *
     * @param c Component for which the new row height is calculated
     */
    protected final void adjustRowHeight(javax.swing.JTable table, int rowIndex, Component c, boolean bOnlyAdjustedRows) {
        // The row only grows: it needs the component taller than the table default height and,
        // when bOnlyAdjustedRows is set, also taller than the row's current height. Example:
        // preferred 40 gives 40 + (int)(40 * 0.15) = 46.
        int preferredHeight = c.getPreferredSize().height;
        int tableRowHeight = table.getRowHeight();
        int rowHeight = table.getRowHeight(rowIndex);
        if (((bOnlyAdjustedRows) && (preferredHeight > rowHeight)) || (!bOnlyAdjustedRows)) {
            if (preferredHeight > tableRowHeight) {
                // fit the new height
                int newHeight = preferredHeight + (int) (preferredHeight * 0.15);
                table.setRowHeight(rowIndex, newHeight);
            }
        }
    }

    public void setWidth(int width) {
        _width = width;
    }

    public VisusJTable getTable() {
        return _table;
    }

    public JButton getNewButton() {
        return _newButton;
    }

    public int getContentWidth() {
        return _contentWidth;
    }

    @Override
    public String getPattern() {
        // Read by the wildcard filter during refresh.
        return filterField.getText();
    }

    @Override
    public int getMode() {
        // Read by the auto-use filter; the value is one of FILTER_ALL, FILTER_START or
        // FILTER_FOLLOW.
        return filterCombo.getSelectedIndex();
    }

    final void moveUp() {
        SortedTableModel model = (SortedTableModel) _table.getModel();
        int rowIndex = _table.getSelectedRow();
        // Nothing is moved when no row is selected.
        if (rowIndex < 0) {
            return;
        }
        // On row 0 the target is the row itself, so the move puts the item back at its own index.
        int targetRow = rowIndex > 0 ? rowIndex - 1 : rowIndex;
        HangingProtocol target = (HangingProtocol) model.getProtocolAt(targetRow);
        // The selected item takes the list position of the protocol shown one row above it.
        int targetIndex = model.getProtocolList().indexOf(target);
        moveProtocol(targetIndex);
    }

    final void moveDown() {
        SortedTableModel model = (SortedTableModel) _table.getModel();
        int rowIndex = _table.getSelectedRow();
        if (rowIndex < 0) {
            return;
        }
        // On the last row the target is the row itself, so the item stays in place.
        int targetRow = rowIndex < model.getRowCount() - 1? rowIndex + 1 : rowIndex;
        HangingProtocol target = (HangingProtocol) model.getProtocolAt(targetRow);
        int targetIndex = model.getProtocolList().indexOf(target);
        moveProtocol(targetIndex);
    }

    void setPriorityEnabled(boolean checked) {

        // Priority mode can never be turned on in a read-only context, whatever the checkbox says.
        checked = checked && viewerContext.isEditable();

        // Drag reordering is allowed only while priority mode is on.
        _table.setDragEnabled(checked);

        // Each action is null-checked before use, so a missing registration just skips that step.
        if (resources5.getAction("HP_PRIORITY_DOWN") != null) {
            resources5.getAction("HP_PRIORITY_DOWN").setEnabled(checked);
        }
        if (resources5.getAction("HP_PRIORITY_UP") != null) {
            resources5.getAction("HP_PRIORITY_UP").setEnabled(checked);
        }
        if (resources5.getAction("HP_CHECKBOX_PRIORITY_SORTING") != null) {
            resources5.getAction("HP_CHECKBOX_PRIORITY_SORTING").setSelected(checked);
        }
        if (checked) {
            // Turning priority mode on sorts the table by the priority column 4 again.
            protocolTable.applySort(-1, true);
            protocolTable.applySort(4, false);
            protocolTable.applySort(-1, false);
        }
    }

    /**
     * refreshProtocolTable adds filters again with an empty pattern and the current combo mode,
     * also when the text was already empty and setText("") fires no document event.
     */
    public void resetFilter() {
        ((SortedTableModel) _table.getModel()).clearFilters();
        filterField.setText("");
        refreshProtocolTable();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        // Sorting by hand on any column other than 4 turns priority mode off: the checkbox is
        // cleared, the priority buttons are disabled and drag stops.
        if (name.equals("columnSortChanged")) {
            if (((SortedTableModel) _table.getModel()).getSortColumn() != 4) {
                setPriorityEnabled(false);
            }
        }
    }
}
