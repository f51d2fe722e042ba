/*
 * Shows hanging protocols in a sortable, filterable table, with buttons for new, duplicate and
 * remove. In temporary mode it also offers priority up/down buttons and a priority-sorting
 * checkbox. The viewer supplies the table model, and VisusTableViewer wraps it in a
 * SortedTableModel. This panel is the FilterPattern that AutoUseFilter and PatternFilter read: the
 * pattern comes from the search field and the mode from the combo's index. Any change to either
 * control runs updateSelection, which rebuilds the filters and restores the selection. Priority
 * moves shift a row in the underlying model, then renumber priorities and mark the viewer
 * modified. setWidth must precede buildPanel.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.BooleanCellRenderer;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.input.fields.SearchField;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.tools.swing.views.HintTextField;
import com.fenvonor.jiveX.viewer.components.hanging.filter.FilterPattern;
import com.fenvonor.jiveX.viewer.components.hanging.filter.AutoUseFilter;
import com.fenvonor.jiveX.viewer.components.hanging.filter.PatternFilter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class HangingProtocolListPanel extends HangingProtocolPanel implements FilterPattern, PropertyChangeListener {

    /**
     * Used only to log a failed drop-listener registration in createTablePanel.
     */
    private static final Logger LOG = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.hanging");

    private static final String FILTER_COMBO_NAME = "hpFilterComboBox";
    private static final String TEXT_FILTER_NAME = "hpTextFilter";
    /**
     * These values equal the combo indices, because the items are added in the order all, start,
     * follow and getMode returns the selected index.
     */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_START = 1;
    public static final int FILTER_FOLLOW = 2;
    private VisusJTable protocolTable;
    private JButton newButton;
    /**
     * width comes from setWidth; listWidth is derived from it in buildPanel.
     */
    private int listWidth, width;
    private SearchField filterField;
    private JComboBox filterComboBox;
    protected transient VisusTableViewer<HangingProtocol> protocolTableHelper;
    /**
     * Registry that holds the actions registered in initActions; the buttons and the checkbox are
     * later created from these same actions by name.
     */
    private transient ResourceActionRegistry resources2;

    public HangingProtocolListPanel(HangingProtocolEditor viewer) {
        super(viewer);

        // The registry must exist before initActions, which registers into it.
        this.resources2 = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);

        initActions();
    }

    private void initActions() {
        resources2.addAction(new BaseAction("HP_PRIORITY_UP") {

            @Override
            public void actionPerformed(ActionEvent e) {
                moveUp();
            }
        });

        resources2.addAction(new BaseAction("HP_PRIORITY_DOWN") {

            @Override
            public void actionPerformed(ActionEvent e) {
                moveDown();
            }
        });
        resources2.addAction(new BaseAction("HP_CHECKBOX_PRIORITY_SORTING") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The checkbox action reads its own selected state and passes it on, so toggling
                // the box switches priority sorting on or off.
                boolean b = resources2.getAction("HP_CHECKBOX_PRIORITY_SORTING").isSelected3();
                setSortingEnabled(b);
            }
        });
        // The checkbox starts checked; the checkbox component is created later from this action.
        resources2.getAction("HP_CHECKBOX_PRIORITY_SORTING").setSelected3(true);
    }

    @Override
    public JPanel buildPanel(Map resources) {

        // For example, width 600 gives listWidth 580; if setWidth was never called, width is 0 and
        // listWidth is -20.
        listWidth = width - 20;

        JPanel filterPanel = createFilterRow();
        JPanel tablePanel = createTablePanel();
        JPanel mp = createActionButtonsPanel();
        JPanel prioPanel = createPriorityButtonsPanel();
        // Priority buttons exist in every mode but are shown only in temporary mode.
        prioPanel.setVisible(viewer.isTemporaryMode());

        // The right column holds action buttons anchored at the top, priority buttons centred, and
        // a blank label anchored at the bottom; each gets weighty 0.1 to share the spare height.
        JPanel rightButtonsPanel = new JPanel(new CezanneGridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0, 0, 4, 2);
        c.weighty = 0.1;
        c.anchor = GridBagConstraints.PAGE_START;
        c.gridx = 0;
        c.gridy = 0;
        rightButtonsPanel.add(mp, c);
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = 1;
        rightButtonsPanel.add(prioPanel, c);
        c.gridy = 2;
        c.anchor = GridBagConstraints.PAGE_END;
        rightButtonsPanel.add(new JLabel(" "), c);

        // Row 0 holds the filter row and row 1 the table; weighty 0.95 gives the table most of the
        // height. The button column at gridx 1 has weightx 0, so the table keeps the width.
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.99;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        JPanel panel = new JPanel(new CezanneGridBagLayout());
        // Preferred and minimum size are both fixed at width by 150 pixels.
        Dimension dim = new Dimension(width, 150);
        panel.setPreferredSize(dim);
        panel.setMinimumSize(dim);
        c.insets = new Insets(10, 6, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        panel.add(filterPanel, c);
        c.insets = new Insets(0, 6, 0, 2);
        c.weighty = 0.95;
        c.gridy = 1;
        panel.add(tablePanel, c);
        c.insets = new Insets(0, 0, 0, 0);
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0.0;
        c.gridx = 1;
        c.gridy = 1;
        panel.add(rightButtonsPanel, c);

        return panel;
    }

    private JPanel createTablePanel() {
        HangingProtocolTableModel m = viewer.getProtocolTableModel();
        JPanel panel = new JPanel(new CezanneGridLayout(1, 1));

        protocolTableHelper = new VisusTableViewer<HangingProtocol>(panel);
        // Relies on VisusTableViewer having put a JScrollPane as the panel's first child; the cast
        // fails otherwise.
        Component scrollpane = panel.getComponents()[0];
        ((JScrollPane) scrollpane).setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        VisusLafControl.get().setStyle((JScrollPane) scrollpane, ":visuslaf:List");

        protocolTableHelper.setTableModel(m);
        // This PatternFilter is replaced by updateSelection, which clears the model's filters and
        // adds fresh ones.
        protocolTableHelper.addFilter(new PatternFilter(this));

        protocolTable = protocolTableHelper.getTable();

        protocolTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        protocolTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        protocolTable.setFillsViewportHeight(true);
        protocolTable.setOpaque(false);

        // Drag starts enabled only in temporary mode; setSortingEnabled re-evaluates it later.
        protocolTable.setDragEnabled(viewer.isTemporaryMode());
        // INSERT_ROWS makes drops land between rows, which suits reordering by priority.
        protocolTable.setDropMode(DropMode.INSERT_ROWS);
        protocolTable.setTransferHandler(new ProtocolTransferHandler(viewer));

        ProtocolMouseListener mouseListener = new ProtocolMouseListener(viewer);
        protocolTable.addMouseListener(mouseListener);
        protocolTable.addMouseMotionListener(mouseListener);
        protocolTable.addKeyListener(new ProtocolKeyListener(viewer));
        try {
            // If adding the listener throws, the error is logged and the table is still built,
            // without this drop listener.
            protocolTable.getDropTarget().addDropTargetListener(new ProtocolDropListener(viewer));
        } catch (TooManyListenersException ex) {
            LOG.error("Too many listeners", ex);
        }
        protocolTable.setDefaultRenderer(Boolean.class, new BooleanCellRenderer());

        if (viewer.isTemporaryMode()) {
            // Column 4 is the column propertyChange treats as the priority column.
            protocolTableHelper.setSortOrder(4, false); //default: sort by priority
        }
        return panel;
    }

    private JPanel createPriorityButtonsPanel() {
        // hidemode 3 lets a hidden button take no space in the column.
        JPanel p = new JPanel(new CezanneMigLayout("ins 0, hidemode 3, gap 0, wrap 1"));
        p.add(resources2.createButton("HP_PRIORITY_UP"), "gap left 3, gap right 3, gap top 1, gap bottom 2");
        p.add(resources2.createButton("HP_PRIORITY_DOWN"), "gap left 3, gap right 3, gap top 1, gap bottom 2");
        return p;
    }

    private JPanel createFilterRow() {

        JPanel comboPanel = createFilterComboPanel();
        JPanel filterPanel = createTextFilterPanel();
        JPanel sortingBox = createSortingCheckboxPanel();
        sortingBox.setVisible(viewer.isTemporaryMode());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 0.1;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 0, 0);
        JPanel fpFilterPanel = new JPanel(new CezanneGridBagLayout());
        c.anchor = GridBagConstraints.WEST;
        fpFilterPanel.add(comboPanel, c);
        c.anchor = GridBagConstraints.CENTER;
        fpFilterPanel.add(filterPanel, c);
        c.anchor = GridBagConstraints.EAST;
        fpFilterPanel.add(sortingBox, c);
        return fpFilterPanel;
    }

    private JPanel createSortingCheckboxPanel() {
        JPanel pSortCB = new JPanel();
        pSortCB.setLayout(new CezanneBoxLayout(pSortCB, BoxLayout.X_AXIS));
        pSortCB.add(resources2.createCheckBox("HP_CHECKBOX_PRIORITY_SORTING"));

        return pSortCB;
    }

    private JPanel createTextFilterPanel() {
        JPanel filterPanel = new JPanel(new CezanneMigLayout("aligny 50%, ins 0, gap 0"));
        filterField = new SearchField();
        filterField.setName(TEXT_FILTER_NAME);
        filterField.getDocument().addDocumentListener(this.filterListener);
        filterField.setColumns(15);
        filterPanel.add(filterField);
        return filterPanel;
    }

    public JPanel createFilterComboPanel() {
        JPanel fpComboPanel = new JPanel(new CezanneGridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 0, 0);

        String all = this.resources2.getResourceManager().getResourceString("HP_COMBO_ALL");
        String start = this.resources2.getResourceManager().getResourceString("HP_COMBO_START");
        String follow = this.resources2.getResourceManager().getResourceString("HP_COMBO_FOLLOW");
        // The item order here defines the FILTER_ALL, FILTER_START and FILTER_FOLLOW indices. The
        // listener is added after the model, so the model's initial selection fires no event.
        DefaultComboBoxModel comboModel = new DefaultComboBoxModel(new String[]{all, start, follow});
        filterComboBox = new JComboBox(comboModel);
        filterComboBox.setName(FILTER_COMBO_NAME);
        filterComboBox.addItemListener(this.comboListener);
        fpComboPanel.add(filterComboBox, c);

        c.gridx = 1;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 0, 0);
        return fpComboPanel;
    }

    public JPanel createActionButtonsPanel() {
        JPanel p = new JPanel(new CezanneMigLayout("ins 0, hidemode 3, gap 0, wrap 1"));

        newButton = resources2.createButton("CMD_HP_NEW");
        p .add(newButton, "gap left 3, gap right 3, gap top 1, gap bottom 2");
        p .add(resources2.createButton("CMD_HP_DUPLICATE"), "gap left 3, gap right 3, gap top 1, gap bottom 2");
        p .add(resources2.createButton("CMD_HP_REMOVE"), "gap left 3, gap right 3, gap top 1, gap bottom 2");

        return p;
    }
    /**
     * Inserting, removing or changing text each trigger a full filter rebuild.
     */
    private DocumentListener filterListener = new DocumentListener() {

        @Override
        public void removeUpdate(DocumentEvent e) {
            updateSelection();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            updateSelection();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            updateSelection();
        }
    };
    private ItemListener comboListener = new ItemListener() {

        @Override
        public void itemStateChanged(ItemEvent is) {
            // A JComboBox fires separate deselect and select events, so one combo change runs
            // updateSelection twice.
            updateSelection();
        }
    };

    /**
     * Replaces all filters with a new AutoUseFilter and PatternFilter, then keeps the viewer's
     * current protocol selected if it is still visible. If the current protocol is not in the
     * model at all, model row 0 is used and the first view row is selected when protocols are
     * visible. If that model row is filtered out of the view, view row 0 is used instead. Its
     * model row is passed to the viewer and its protocol is applied through the protocol selector.
     */
    public void updateSelection() {
        SortedTableModel model = (SortedTableModel) protocolTable.getModel();

        AutoUseFilter au = new AutoUseFilter(this);
        PatternFilter pf = new PatternFilter(this);

        model.clearFilter();
        model.addFilter(au);
        model.addFilter(pf);

        HangingProtocol currentProtocol = viewer.getCurrentProtocol();
        // Looked up in the unsorted delegate model, so the index is a model row, not a view row.
        int indexViewCurrent = model.getDelegateModel().getRowNumberOfElement(currentProtocol);
        if (indexViewCurrent == -1) {
            indexViewCurrent = 0;
            if (viewer.getVisibleProtocols() != null && !viewer.getVisibleProtocols().isEmpty()) {
                protocolTable.getSelectionModel().setSelectionInterval(0, 0);
            }
        }
        // Maps the model row to its current view row; -1 means the filters hide it.
        int viewRow = model.getSortedRowNumber(indexViewCurrent);
        if (viewRow == -1) {
            viewRow = 0;
            int selectedRow = model.getOriginalRowNumber(viewRow);
            viewer.setSelectedRow(selectedRow);
            if (viewer.getVisibleProtocols() != null && !viewer.getVisibleProtocols().isEmpty() && selectedRow > -1) {
                protocolTable.getSelectionModel().setSelectionInterval(0, 0);
                viewer.getProtocolSelector().apply((HangingProtocol) model.getDelegateModel().getElement(selectedRow));
            }
        }
        // Passing false for both toggle and extend selects only this row.
        protocolTable.changeSelection(viewRow, viewRow, false, false);
    }

    /**
     * priority is the target model row index. The selected view row is converted to a model row
     * and moved there, then the moved row's view position is selected. The viewer's row is set and
     * priorities are renumbered over the visible protocols. For example, with rows at model
     * indices 0 to 4 and the selection at model row 3, setPriority(2) moves it to index 2.
     */
    public void setPriority(int priority) {
        int selectedRow = protocolTable.getSelectedRow();
        int selectedModelRow = ((SortedTableModel) protocolTable.getModel()).getOriginalRowNumber(selectedRow);
        ((SortedTableModel) protocolTable.getModel()).getDelegateModel().moveRow(selectedModelRow, selectedModelRow, priority);
        int view = ((SortedTableModel) protocolTable.getModel()).getSortedRowNumber(priority);
        protocolTable.changeSelection(view, 0, false, false);
        viewer.setSelectedRow(priority);
        HangingProtocolPriorities.assignPriorities(viewer.getVisibleProtocols());
        viewer.setModified(true);
    }

    /**
     * A row grows only when the component's preferred height exceeds the table's default row
     * height, and then gets 15% extra. For example, default 20 and preferred 40 gives 40 + 6 = 46.
     * With adjustUp set, it also requires the cell to be taller than the row's current height.
     */
    protected final void adjustRowHeight(JTable table, int row, Component comp, boolean adjustUp) {
        // Calculate how much room this cell needs.
        int height = comp.getPreferredSize().height;
        int rowHeight = table.getRowHeight();
        int actualRowHeight = table.getRowHeight(row);
        // Is cell too tall for row?
        if ((adjustUp && height > actualRowHeight) || !adjustUp) {
            if (height > rowHeight) {
                // Make row taller to fit the cell.
                height = height + (int) (height * 0.15);
                table.setRowHeight(row, height);
            }
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public VisusJTable getProtocolTable() {
        return this.protocolTable;
    }

    public JButton getNewButton() {
        return newButton;
    }

    public int getListWidth() {
        return this.listWidth;
    }

    @Override
    public String getPattern() {
        // Read by PatternFilter and AutoUseFilter to decide which rows stay visible.
        return this.filterField.getText();
    }

    @Override
    public int getMode() {
        // Returns one of the FILTER_ constants, or -1 when the combo has no selection.
        return filterComboBox.getSelectedIndex();
    }

    /**
     * Works on view rows, so "up" follows the displayed order. The neighbour's model index becomes
     * the target priority. On the top row the target is the row itself, which only renumbers
     * priorities.
     */
    private void moveUp() {
        SortedTableModel model = (SortedTableModel) protocolTable.getModel();

        int selectedRow = protocolTable.getSelectedRow();
        if (selectedRow < 0) {
            return;
        }
        int prevRow = selectedRow;
        if (selectedRow > 0) {
            prevRow = selectedRow - 1;
        }
        HangingProtocol h = (HangingProtocol) model.getElement(prevRow);
        int index = model.getDelegateModel().getRowNumberOfElement(h);
        setPriority(index);
    }

    /**
     * Mirror of moveUp. On the last view row the target is the row itself, so nothing moves but
     * priorities are still renumbered.
     */
    private void moveDown() {
        SortedTableModel model = (SortedTableModel) protocolTable.getModel();

        int selectedRow = protocolTable.getSelectedRow();
        if (selectedRow < 0) {
            return;
        }
        int nextRow = selectedRow;
        if (selectedRow < model.getRowCount() - 1) {
            nextRow = selectedRow + 1;
        }
        HangingProtocol h = (HangingProtocol) model.getElement(nextRow);
        int index = model.getDelegateModel().getRowNumberOfElement(h);
        setPriority(index);
    }

    private void setSortingEnabled(boolean b) {
        // Outside temporary mode everything is forced off, and the checkbox is unchecked even if
        // the user checked it.
        b = b && viewer.isTemporaryMode();
        protocolTable.setDragEnabled(b);

        if (resources2.getAction("HP_PRIORITY_DOWN") != null) {
            resources2.getAction("HP_PRIORITY_DOWN").setEnabled(b);
        }
        if (resources2.getAction("HP_PRIORITY_UP") != null) {
            resources2.getAction("HP_PRIORITY_UP").setEnabled(b);
        }
        if (resources2.getAction("HP_CHECKBOX_PRIORITY_SORTING") != null) {
            resources2.getAction("HP_CHECKBOX_PRIORITY_SORTING").setSelected3(b);
        }

        // The sort order is touched only when enabling; disabling keeps whatever sort the user
        // chose.
        if (b) {
            protocolTableHelper.setSortOrder(-1, true);
            protocolTableHelper.setSortOrder(4, false);
            protocolTableHelper.setSortOrder(-1, false);
        }
    }

    /**
     * updateSelection adds the filters back at once, also when the text was already empty and
     * setText("") fires no document event. The mode combo is left as it is.
     */
    public void clearFilter() {

        SortedTableModel model = (SortedTableModel) protocolTable.getModel();
        model .clearFilter();
        filterField.setText("");
        updateSelection();
    }

    public void resetFilterCombo() {
        filterComboBox.setSelectedIndex(0);
    }

    public int getVisibleRowCount() {
        VisusJTable table = protocolTableHelper.getTable();
        // Viewport height divided by row height, truncated. For example, 310 / 20 = 15.5 gives 15
        // rows.
        return (int) (table.getParent().getSize().getHeight() / table.getRowHeight());
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Sorting by any column other than priority column 4 switches priority sorting off. That
        // disables drag and the up/down actions and unchecks the box, since manual reordering only
        // matches the display under priority order.
        if (pce.getPropertyName().equals("columnSortChanged") && ((SortedTableModel) protocolTable.getModel()).getSortColumn() != 4) {
            setSortingEnabled(false);
        }
    }
}
