package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.components.VisusMenuItem;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJPopupMenu;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusJTableRenderer.BooleanRenderer;
import com.fenvonor.jiveX.tools.swing.VisusJTableRenderer;
import com.fenvonor.jiveX.tools.swing.VisusMouseWheelScrollPane;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.jiveX.tools.swing.plaf.metal.VisusMetalIconFactory;
import com.fenvonor.tools.swing.views.VisusMenu;
import com.fenvonor.tools.swing.views.label.VisusLabel;
import com.fenvonor.tools.awt.event.DoubleClickAdapter;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <p>
 * The Model-View-Controller (MVC)
 * Implementation of a TableViewer on top of a {@link VisusJTable}.
 * </p>
 * <p>
 * Clicking on a column header sorts the table by that column in ascending
 * order, another click on the same column inverts the order. The sort order
 * may also be specified manually by
 * {@link VisusTableViewer#setSortOrder(int, boolean) setSortOrder()}. The
 * maximum level of sorting may be specified by
 * {@link VisusTableViewer#setSortColumnCount(int) setSortColumnCount()}.
 * The current sort order is returned by
 * {@link VisusTableViewer#getSortOrderElements() getSortOrderElements()}.
 * </p>
 * <p>
 * Simple table layout configuration can be done by calling {@link VisusTableViewer#setTableConfiguration(ConfigurationElement)} or
 * {@link VisusTableViewer#getTableConfiguration()}. The supported tags for column layout are:
 * <ol>
 * <li><strong>name</strong> - name of the column title (String)</li>
 * <li><strong>width</strong> - initial width of the column (int) if value smaller 1 auto scale on content is done by viewer</li>
 * <li><strong>visible</strong> - initial visibility of the column (boolean)</li>
 * </ol>
 * </p>
 * <p>
 * The table sort order can be define by:
 * <ol>
 * <li><strong>sortBy</strong> - defines the sort column indices from high priority to low priority, values are separated by ',' (String)</li>
 * <li><strong>sortOrder</strong> - defines the ascending (true) or descending (false) order from high priority to low priority, values are separated by ',' (String)</li>
 * </ol>
 * Example:
 * <ul>
 * <li>sortBy = "0,2"</li>
 * <li>sortOrder = "true,false"</li>
 * <li>sorts ascending by column 0 and if the values are equal the table entries are sorted descending by column 2.</li>
 * </ul>
 * </p>
 * <p>
 * To handle double clicks in the table view there is no method. Use {@link #getSelectedElement()} to access the selection in the table.
 * </p>
 * 
 * @param <T> the element type of the table rows
 * 
 * @see SortedTableModel
 * @see VisusTableModel
 */
public class VisusTableViewer<T> implements VisusTableModelDataAccessInterface<T>, PropertyChangeListener
{
    //----------------------------------------------------------------------------------
    // Constants
    public static final String PROPERTY_COLUMNS_CHANGED = "columnsChanged";
    /**
     * Fired on every non-popup mouse release over the header and after setWidths.
     */
    public static final String PROPERTY_COLUMNS_RESIZE = "columnsResized";
    public static final String PROP_COLUMN_SORT_CHANGED = "columnSortChanged";
    public static final String PROP_COLUMN_SORT_RESET = "columnSortReset";
    public static final String PROP_COLUMN_EDITING_END = "columnEditingEnd";

    //----------------------------------------------------------------------------------
    // Inner Classes

    /**
     * Mouse Adapter implementation for the table header.
     */
    private class TableHeaderMouseListener extends DoubleClickAdapter
    {
        /**
         * Auto scales the width of the double clicked column.
         */
        @Override
        public void onDoubleClick(MouseEvent e)
        {
            if (e.getButton() == MouseEvent.BUTTON1)
            {
                final TableColumnModel columnModel = table.getColumnModel();
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                // setWidth ignores an index outside the columns, so a double click past the last
                // column does nothing.
                setWidth(viewColumn, -1);
            }
        }

        /**
         * Changes the sort order of the clicked column.
         */
        @Override
        public void onSingleClick(MouseEvent event)
        {
            TableColumnModel columnModel = table.getColumnModel();
            int viewColumn = columnModel.getColumnIndexAtX(event.getX());
            // getColumnIndexAtX returns -1 outside the columns, so clicks past the last column are
            // ignored.
            if (viewColumn > -1 && viewColumn < table.getColumnCount())
            {
                final int columnIndex = getRawColumnIndex(viewColumn);
                switch (event.getButton())
                {
                case MouseEvent.BUTTON1:
                    if (userSortable)
                    {
                        actionChangeSortOrder(viewColumn, columnIndex);
                    }
                    break;
                }
            }
            // The popup check runs for every click, whether or not sorting happened.
            showIfPopupTrigger(event);
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
         */
        @Override
        public void mousePressed(MouseEvent e)
        {
            // Popup triggers are checked on both press and release, because platforms report them
            // on different events.
            showIfPopupTrigger(e);
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseReleased(MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                showIfPopupTrigger(e);
            }
            else
            {
                // Every other release fires PROPERTY_COLUMNS_RESIZE, including plain clicks and
                // column drags.
                firePropertyChanged(PROPERTY_COLUMNS_RESIZE);
            }
        }

        /**
         * Opens the header popup if the event is a popup trigger.
         * 
         * @param event
         */
        public void showIfPopupTrigger(final MouseEvent event)
        {
            if (headerPopUpEnabled && event.isPopupTrigger())
            {
                final TableColumnModel columnModel = table.getColumnModel();
                int viewColumn = columnModel.getColumnIndexAtX(event.getX());
                if (viewColumn > -1 && viewColumn < table.getColumnCount())
                {
                    final int columnIndex = getRawColumnIndex(viewColumn);
                    actionOpenPopup(event, viewColumn, columnIndex);
                }
            }
        }
    }

    /**
     * Internal Action for Show / Hide column.
     */
    private class VisibleAction extends AbstractAction
    {
        private static final long serialVersionUID = 5419620813378905710L;
        private final int modelIndex;
        private final int selectedColumn;
        private final boolean visible;

        /**
         * Initialize Visible Action witch visual configuration.
         * 
         * @param modelIndex
         * @param selectedColumn
         * @param visible
         */
        public VisibleAction(int modelIndex, int selectedColumn,  boolean visible)
        {
            this.modelIndex = modelIndex;
            this.visible = visible;
            this.selectedColumn = selectedColumn;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (visible)
            {
                // A column being shown is inserted right of the header column the popup was opened
                // on.
                addColumn(modelIndex, selectedColumn+1);
            }
            else
            {
                removeColumn(modelIndex);
            }
        }
    }

    /**
     * Comparator for to compare two {@link VisusMenuItem} by their Text
     * 
     */
    private final class ColumnComparator implements Comparator<VisusMenuItem>
    {
        /* (non-Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(VisusMenuItem one, VisusMenuItem two)
        {
            // Items with text compare case-insensitively. An item without text, or a null item,
            // sorts before one with text.
            if (one != null && two != null && one.getText() != null && two.getText() != null)
            {
                return one.getText().compareToIgnoreCase(two.getText());
            }
            if (one != null && one.getText() != null)
            {
                return 1;
            }
            return -1;
        }
    }

    //----------------------------------------------------------------------------------
    // Data Area
    private final List<VisusAction> customActionList = new ArrayList<VisusAction>();

    private ModelViewAccess modelViewAccess;

    // Components
    protected VisusJTable table;
    protected VisusTableModel<T> model;
    protected SortedTableModel<T> sortedModel;

    /** Mouse adapter */
    private VisusTableViewer<T>.TableHeaderMouseListener mouseListener;

    /**
     * A page size of -1 switches paging off.
     */
    protected int pageSize = -1;

    /** Active page number, starting with 1 . */
    private int pageNum = 1;

    protected boolean userSortable = true;

    protected boolean headerPopUpEnabled = true;

    /** While false, the filters set on the table are not applied. */
    private boolean filteringEnabled = true;

    /** Column cache, used if a column becomes invisible */
    private final Map<Integer, TableColumn> columnCache = new HashMap<Integer, TableColumn>();

    /** Flag whether the table's display row numbers is enabled. */
    private boolean rowNumberEnabled = false;

    /** Flag whether the table's display row numbers currently visible. */
    private boolean rowNumberVisible = false;

    private VisusTableRowHeader rowNumberHeader;
    private JViewport rowNumberViewPort;

    //----------------------------------------------------------------------------------
    // Method Area

    //------------------------------
    // Constructor & Initialization
    /**
     * The constructor for an VisusTableViewer. A new table is created inside a
     * scroll pane and placed in the center of the given parent.
     * 
     * @param parent
     */
    public VisusTableViewer(final JComponent parent)
    {
        initML();
        setTable(new VisusJTable());

        VisusMouseWheelScrollPane jScrollPane = new VisusMouseWheelScrollPane();
        jScrollPane.setViewportView(table);
        parent.setLayout(new CezanneBorderLayout());
        parent.add(jScrollPane, "Center");

        // With more than one monitor the viewport uses SIMPLE_SCROLL_MODE, which repaints the
        // whole view on each scroll instead of copying pixels.
        if (ScreenProperties.getMonitors().length > 1)
        {
            jScrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        }
    }

    /**
     * Create new TableViewer without model.
     * 
     * @param table
     *            the visTable to work on.
     */
    public VisusTableViewer(final VisusJTable table)
    {
        this(table, null);
    }

    /**
     * @param table
     * @param model
     */
    public VisusTableViewer(final VisusJTable table, final VisusTableModel<T> model)
    {
        this(table, model, null);
    }

    /**
     * The constructor for an VisusTableViewer working on the given table and
     * model.
     * 
     * @param table
     *            The VisusTable to work on.
     * @param model
     *            A optional Table Model.
     * @param locale
     *            A optional locale for sorting.
     */
    public VisusTableViewer(final VisusJTable table, final VisusTableModel<T> model, final Locale locale)
    {
        initML();
        setTable(table);
        setTableModel(model, locale);
    }

    /**
     * @return the row number header, created lazily.
     */
    protected VisusTableRowHeader getRowNumberHeader()
    {
        // Built on first use; stays null while no table is set.
        if (rowNumberHeader == null && getTable() != null)
        {
            rowNumberHeader = new VisusTableRowHeader(SwingTool.getParentScrollPane(getTable()), getTable());
        }
        return rowNumberHeader;
    }

    private JViewport getRowNumberViewPort()
    {
        if (rowNumberViewPort == null)
        {
            rowNumberViewPort = new JViewport();
            rowNumberViewPort.setView(getRowNumberHeader());
            // The row header viewport takes the table's background.
            rowNumberViewPort.setBackground(getTable().getBackground());
            rowNumberViewPort.setOpaque(true);
        }

        return rowNumberViewPort;
    }

    /**
     * Initialize the model view access for the localized texts.
     */
    private void initML()
    {
        if (modelViewAccess == null)
        {
            modelViewAccess = ResourceManager.getModelViewAccess(ModelViewAccessGroups.TABLE_VIEWER);
        }
    }

    /**
     * Set table with predefined settings:
     * - Renderer settings
     * - header mouse listener
     * 
     * @param table
     *            the view to influence.
     */
    private void setTable(final VisusJTable table)
    {
        // Listeners on a previous table are removed before switching, so that table no longer
        // reports to this viewer.
        if (this.table != null)
        {
            this.table.removePropertyChangeListener(this);
            this.table.getTableHeader().removeMouseListener(mouseListener);
        }

        this.table = table;

        // AUTO_RESIZE_OFF keeps the widths set by this class; inside a scroll pane, wide tables
        // scroll horizontally instead of being squeezed.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setDefaultRenderer(Object.class, new VisusJTableRenderer(false));
        table.setDefaultRenderer(Boolean.class, new BooleanRenderer());

        table.addPropertyChangeListener(this);

        // One header listener instance is reused across tables.
        if (mouseListener == null)
        {
            mouseListener = new TableHeaderMouseListener();
        }

        table.getTableHeader().addMouseListener(mouseListener);
    }

    /**
     * The setModel() method in VisusTableViewer will replace whatever was in the model previously with a new model.
     * 
     * @param model
     *            The new model that should be used.
     */
    public final void setTableModel(final VisusTableModel<T> model)
    {
        
        setTableModel(model, null);
    }


    /**
     * The setModel() method in VisusTableViewer will replace whatever was in the model previously with a new model.
     * 
     * @param model
     *            The new model that should be used.
     * @param locale
     *            The locale for sorting.
     */
    public final void setTableModel(final VisusTableModel<T> model, final Locale locale)
    {
        if (sortedModel != null)
        {
            table.removePropertyChangeListener("selectionModel", sortedModel);
            if (this.model != null)
            {
                this.model.removeTableModelListener(sortedModel);
            }
        }

        this.model = model;

        // Columns are built before table.setModel, so the new sorted model is attached to a column
        // model that already holds only the visible columns.
        initializeColumnHeaders();

        if (model != null)
        {
            sortedModel = new SortedTableModel<T>(model, locale);
            sortedModel.setSelectionModel(table.getSelectionModel());
            // The sorted model listens for the table's selectionModel property, so it keeps
            // working on the current selection model if the table replaces it.
            table.addPropertyChangeListener("selectionModel", sortedModel);
            sortedModel.setPageSize(pageSize);
            sortedModel.setFilteringEnabled(filteringEnabled);
            table.setModel(sortedModel);
        }
        else
        {
            sortedModel = null;
            table.setModel(new DefaultTableModel());
        }

        // The stored column order is applied last, once the columns exist.
        updateColumnSortOrder();
    }

    /**
     * Adds all columns to the table. Invisile columns are ignored.
     */
    public final void initializeColumnHeaders()
    {
        if (model == null)
        {
            if (table != null)
                table.setColumnModel(new DefaultTableColumnModel());
            return;
        }

        // Create one TableColumn for each Column in the
        // model. Add this column to the header for this
        // table.

        int columnCount = model.getColumnCount();
        TableColumnModel columnModel = new DefaultTableColumnModel();

        VisusLabel label = new VisusLabel();
        label.setText("A");
        // Rows are made at least as tall as a label showing one letter, and are never made shorter
        // here.
        int height = Math.max(label.getPreferredSize().height, table.getRowHeight());
        table.setRowHeight(height);

        for (int i = 0; i < columnCount; i++)
        {
            if (model.isColumnVisible(i))
            {
                TableColumn column = createTableColumnHeader(i);
                columnModel.addColumn(column);
            }
        }

        // Auto creation is turned off before setTableModel calls table.setModel. Otherwise the
        // table would rebuild its columns from the model, bringing hidden columns back and
        // dropping the widths and header texts set here.
        table.setAutoCreateColumnsFromModel(false);
        table.setColumnModel(columnModel);
    }

    /**
     * Create a ColumnHeader.
     * 
     * @param columnIndex
     *            the model index of the column.
     * @return a new column
     */
    private TableColumn createTableColumnHeader(int columnIndex)
    {
        final TableColumnModel columnModel = table.getColumnModel();
        // Adds the column margin plus 2 pixels on each side: a margin of 1 gives 2 * (1 + 2) = 6.
        // The margin is read from the column model the table holds at this moment, not from the
        // one being built.
        int columnMargin = 2 * (columnModel.getColumnMargin() + 2);
        TableColumn column = new TableColumn(columnIndex);
        ResourceInterface ri = model.getResourceInterface();
        int columnWidth = model.getColumnWidth(columnIndex);
        String text = model.getColumnName(columnIndex);
        if (ri != null)
        {
            text = ri.getResourceString(text);
        }
        column.setHeaderValue(text);

        // Only a negative stored width is replaced here, and 0 is kept. Since columnWidth is
        // negative, the max always yields textWidth.
        if (columnWidth < 0)
        {
            int textWidth = columnHeaderWidth(column) + columnMargin;
            columnWidth = Math.max(textWidth, columnWidth);
        }

        column.setPreferredWidth(columnWidth);
        column.setWidth(columnWidth);

        return column;
    }

    /**
     * Update the displayed table header names.
     */
    private void updateTableHeaderNames()
    {
        TableColumnModel columnModel = table.getColumnModel();
        int columnCount = columnModel.getColumnCount();
        ResourceInterface ri = model.getResourceInterface();

        // The header follows the table font.
        table.getTableHeader().setFont(table.getFont());

        VisusLabel label = new VisusLabel();
        label.setText("A");
        label.setFont(table.getFont());
        // Same measure with the table font, so a larger font grows the rows.
        int height = Math.max(label.getPreferredSize().height, table.getRowHeight());
        table.setRowHeight(height);

        for (int i = 0; i < columnCount; i++)
        {
            TableColumn column = columnModel.getColumn(i);
            int index = column.getModelIndex();

            String name = model.getColumnName(index);
            if (ri != null)
            {
                name = ri.getResourceString(name);
            }
            column.setHeaderValue(name);

        }
    }

    /**
     * @param columnIndex
     * @param visible
     * @throws ArrayIndexOutOfBoundsException
     */
    public void setColumnVisible(int columnIndex, boolean visible) throws ArrayIndexOutOfBoundsException
    {
        // Compares with the model flag, so repeating the current state does nothing. Columns shown
        // this way go to the right end.
        if (visible != model.getColumnVisible(columnIndex))
        {
            if (visible)
            {
                addColumn(columnIndex, -1);
            }
            else
            {
                removeColumn(columnIndex);
            }
        }
    }

    /**
     * Internal Add Column. The new column is added a the end of the view model. Therefore the view index will applied to the
     * visible column index.
     * 
     * @param modelIndex
     *            column index inside the table model.
     * @param viewIndex
     *            column index of the view model
     */
    protected final void addColumn(final int modelIndex, final int viewIndex)
    {
        // Nothing is added and no event fires when the model's setColumnVisible returns false.
        if (model.setColumnVisible(modelIndex, true))
        {
            String text = model.getColumnName(modelIndex);
            ResourceInterface ri = model.getResourceInterface();

            TableColumn column = null;

            Integer cacheKey = modelIndex;
            // A column hidden earlier is reused from the cache, so settings held by that
            // TableColumn, such as its renderer, come back with it.
            if (columnCache.containsKey(cacheKey))
            {
                column = columnCache.get(cacheKey);
            }
            else
            {
                column = new TableColumn(modelIndex);
            }

            if (ri != null)
            {
                text = ri.getResourceString(text);
            }
            column.setHeaderValue(text);

            // The column is appended and then moved; a viewIndex of -1 leaves it at the right end.
            table.addColumn(column);
            if (viewIndex > -1)
            {
                table.moveColumn(table.getColumnCount() - 1, viewIndex);
            }

            // Update column width
            int width = model.getColumnWidth(modelIndex);
            // Unlike createTableColumnHeader, any width below 1 is recalculated, here from the
            // header and the cell contents.
            if (width < 1)
            {
                width = getPreferredWidthForColumn(column, viewIndex);
            }
            column.setWidth(width);
            column.setPreferredWidth(width);

            firePropertyChanged(PROPERTY_COLUMNS_CHANGED);
        }
    }

    /**
     * Remove column by model index.
     * 
     * @param modelIndex
     */
    public final void removeColumn(final int modelIndex)
    {
        if (model.setColumnVisible(modelIndex, false))
        {
            final TableColumnModel columnModel = table.getColumnModel();
            Enumeration<TableColumn> columns = columnModel.getColumns();
            TableColumn column = null;
            while (columns.hasMoreElements() && column == null)
            {
                TableColumn temp = columns.nextElement();
                if (temp.getModelIndex() == modelIndex)
                {
                    column = temp;
                }
            }

            // If no view column carries this model index, the model stays marked hidden and no
            // event is fired.
            if (column == null)
                return;

            // Save width to model
            int width = column.getWidth();
            // The current width is kept in the model, so addColumn restores it when the column is
            // shown again.
            model.setColumnWidth(modelIndex, width);

            // Store selection
            // ---------------------------------------------------------------------------
            List<T> selectedElements = getSelectedElements();

            // Cache & remove column
            // ---------------------------------------------------------------------------
            columnCache.put(column.getModelIndex(), column);
            // The TableColumn is cached by model index before removal. The selection is captured
            // before this column change and restored after it.
            table.removeColumn(column);

            // Reset selection
            // ---------------------------------------------------------------------------
            setSelectedElements(selectedElements);

            firePropertyChanged(PROPERTY_COLUMNS_CHANGED);
        }
    }

    /**
     * Reorder the Column View to the Sort Model.
     */
    protected void updateColumnSortOrder()
    {
        if (table == null || model == null)
            return;

        final TableColumnModel columnModel = table.getColumnModel();
        final int columnModelCount = columnModel.getColumnCount();
        final int columnCount = model.getColumnCount();
        final boolean[] columnVisuible = model.getColumnVisible();
        int[] columnOrder = model.getColumnOrder();

        // Without a stored order the identity order 0..n-1 is created and stored in the model, so
        // later calls and saveColumnWidths see the same array.
        if (columnOrder == null)
        {
            columnOrder = new int[columnCount];
            for (int i = 0; i < columnOrder.length; i++)
            {
                columnOrder[i] = i;
            }
            model.setColumnOrder(columnOrder);
        }

        // skip is a one-slot array so the recursive search can report how many order positions it
        // passed over, and that count carries into every later view index. Example: columnOrder
        // {2,0,1}, visible {true,false,true}, two view columns. View 0 finds no visible column at
        // order 0, skips to order 1 and gets model 2. View 1 then searches order 1 + 1 = 2 and
        // gets model 0, so the view order becomes 2, 0.
        int[] skip = {0};
        for (int viewIndex = 0; viewIndex < columnModelCount; viewIndex++)
        {
            int modelINdex = getColumnIndexByViewIndex(columnVisuible, columnOrder, viewIndex + skip[0], skip);

            if (modelINdex > -1)
            {
                for (int visIndex = 0; visIndex < columnModelCount; visIndex++)
                {
                    final TableColumn column = columnModel.getColumn(visIndex);
                    if (column.getModelIndex() == modelINdex)
                    {
                        if (viewIndex != visIndex)
                        {
                            columnModel.moveColumn(visIndex, viewIndex);
                        }

                        break;
                    }
                }
            }
        }
    }

    /**
     * Search for the column model index by the view index. The view index is shifted by the invisible columns.
     * 
     * @param columnVisuible
     * @param columnOrder
     * @param viewIndex
     * @param skip
     * @return the model index or -1 if none was found.
     */
    private int getColumnIndexByViewIndex(boolean[] columnVisuible, int[] columnOrder, int viewIndex, final int[] skip)
    {
        // The recursion stops once the order position passes the last column; the -1 then leaves
        // that view slot where it is. Each miss raises skip[0], so the caller's next search also
        // starts past the missed position.
        if (viewIndex < columnOrder.length)
        {
            for (int i = 0; i < columnOrder.length; i++)
            {
                if (columnVisuible[i] && columnOrder[i] == viewIndex)
                {
                    return i;
                }
            }

            skip[0]++;

            return getColumnIndexByViewIndex(columnVisuible, columnOrder, viewIndex + 1, skip);
        }

        return -1;
    }

    /**
     * Returns the model of the table.
     * 
     * @return model
     */
    public final VisusTableModel<T> getTableModel()
    {
        return model;
    }

    /**
     * Returns the VisusJTable.
     * 
     * @return table
     */
    public final VisusJTable getTable()
    {
        return table;
    }

    /**
     * This method adds a TableFilter to the TableViewer. Note that the
     * TableViewer can have as many filters places upon it as needed.
     * 
     * @param filter
     *            The new filter that should be attached to this TabelViewer.
     */
    public final void addFilter(final VisusTableFilter<T> filter)
    {
        if (sortedModel != null)
        {
            sortedModel.addFilter(filter);
        }
    }

    /**
     * This method remove a TableFilter from the TableViewer.
     * 
     * @param filter
     *            The filter that should be removed.
     */
    public final void removeFilter(final VisusTableFilter<T> filter)
    {
        if (sortedModel != null)
        {
            List<T> litsSelectedElements = getSelectedElements();

            if (sortedModel.removeFilter(filter))
            {
                setSelectedElements(litsSelectedElements);
            }
        }
    }

    /**
     * This method replace a TableFilter at the TableViewer.
     * 
     * @param oldFilter
     *            The filter that should be replaced.
     * @param newFilter
     *            The new filter that should be set.
     */
    public void replaceFilter(final VisusTableFilter<T> oldFilter, final VisusTableFilter<T> newFilter)
    {
        if (sortedModel != null)
        {
            List<T> litsSelectedElements = getSelectedElements();

            if (sortedModel.replaceFilter(oldFilter, newFilter))
            {
                setSelectedElements(litsSelectedElements);
            }
        }
    }

    /**
     * Allows you to specify sort order by using an int. This int describes the
     * column from the Table that you want to use, based on count starting from
     * '0'. The second parameter specifies whether you want the sort to be
     * ascending (true), or descending (false).
     * 
     * @param column
     *            The column you want to sort on.
     * @param ascending
     *            Ascending or descending sort, true=ascending.
     */
    public final void setSortOrder(final int column, final boolean ascending)
    {
        if (sortedModel != null)
        {
            sortedModel.setSortColumn(column, ascending);
        }
    }

    /**
     * Returns sort order elements if exists.
     * 
     * @return An list that contains a number of VisusTableViewerSortElement
     *         objects. If no sorting elements exists an empty list is returned.
     */
    public final List<VisusTableViewerSortElement> getSortOrderElements()
    {
        if (sortedModel != null)
        {
            return sortedModel.getSortOrderElements();
        }

        return new ArrayList<VisusTableViewerSortElement>(0);
    }

    /**
     * Returns the maximum number of columns that may be sorted at any one time.
     * 
     * @return count of columns, -1 if no model is set.
     */
    public final int getSortColumnCount()
    {
        if (sortedModel != null)
        {
            return sortedModel.getSortColumnCount();
        }

        return -1;
    }

    /**
     * Sets the maximum number of columns that may be sorted at any one time.
     * 
     * @param sortColumnCount
     *            The greatest number of columns that may be sorted at any one
     *            time.
     */
    public final void setSortColumnCount(final int sortColumnCount)
    {
        if (sortedModel != null)
        {
            sortedModel.setSortColumnCount(sortColumnCount);
        }
    }

    /**
     * All previously set filters on the table are removed and any previously
     * removed rows are replaced into the table.
     */
    public final void clearFilter()
    {
        if (sortedModel != null)
        {
            sortedModel.clearFilter();
        }
    }

    /**
     * Returns the sorted row number of the element. <br>
     * PLEASE REMEMBER: the model row index may be different to the table row
     * index.
     * 
     * @param elem
     *            the element to search.
     * @return sorted row number of the element.
     */
    @Override
    public final int getRowNumberOfElement(Object elem)
    {
        int row = model.getRowNumberOfElement(elem);
        // Model row to sorted row: the result is a view row, not a model index.
        return sortedModel.getSortedRowNumber(row);
    }

    /**
     * Returns the original index in the table model.
     * 
     * @param row
     *            table model/view index.
     * @return original table model index.
     * @see SortedTableModel#getOriginalRowNumber(int)
     */
    public final int getUnsortedRowNumber(final int row)
    {
        return sortedModel.getOriginalRowNumber(row);
    }

    /**
     * Returns whether the element is part of the table data.
     * 
     * @param element
     *            the element to search.
     * @return true if the element is contained.
     */
    public final boolean containsElement(Object element)
    {
        return getAllElements().contains(element);
    }

    /**
     * Returns a copy of the array without the element at the index.
     * 
     * @param array
     * @param index
     * @return the shortened copy.
     */
    public final static int[] removeElementAt(int[] array, int index)
    {
        // index must lie in 0..length-1 and the array must not be empty; otherwise the array size
        // or arraycopy throws. Example: {5, 6, 7} with index 1 gives {5, 7}. For the last index
        // the second copy moves zero elements.
        int[] copy = new int[array.length - 1];
        System.arraycopy(array, 0, copy, 0, index);
        if (array.length > index)
            System.arraycopy(array, index + 1, copy, index, copy.length - index);
        return copy;
    }

    /**
     * Store column widths and column order in the table model.
     */
    public final void saveColumnWidths()
    {
        if (model == null)
        {
            return;
        }

        final TableColumnModel columnModel = table.getColumnModel();
        Enumeration<TableColumn> columns = null;
        TableColumn column = null;
        int viewIndex = 0;

        int[] columnOrder = model.getColumnOrder();
        if (columnOrder == null)
        {
            columnOrder = new int[model.getColumnCount()];
        }
        // Every slot is reset to -1. Visible columns then get their view positions and hidden ones
        // are numbered after them in model order. Example: four columns with model 2 and 0 shown
        // in that order give {1,-1,0,-1}, then {1,2,0,3}. The array needs one slot per model
        // column, since it is indexed by model index.
        Arrays.fill(columnOrder, -1);

        columns = columnModel.getColumns();
        while (columns.hasMoreElements())
        {
            column = columns.nextElement();
            int columnIndex = column.getModelIndex();
            model.setColumnWidth(columnIndex, column.getWidth());

            columnOrder[columnIndex] = viewIndex++;
        }

        for (int i = 0; i < columnOrder.length; i++)
        {
            if (columnOrder[i] == -1)
            {
                columnOrder[i] = viewIndex++;
            }
        }

        model.setColumnOrder(columnOrder);
    }

    /**
     * Reset all Column Weights to scale automatically.
     */
    public final void setWidths()
    {
        if (table != null)
        {
            int count = table.getColumnCount();
            for (int i = 0; i < count; i++)
            {
                setWidth(i, -1);
            }

            // One resize event is fired after all columns are rescaled.
            firePropertyChanged(PROPERTY_COLUMNS_RESIZE);
        }
    }

    /**
     * Set Column Width.
     * 
     * @param index
     *            Column index.
     * @param width
     *            New with of the column, -1 force to scale auto.
     */
    public final void setWidth(int index, int width)
    {
    	// index is a view index and out-of-range values are ignored; any negative width scales the
    	// column to its content.
    	if ((index >= 0) && (index < table.getTableHeader().getColumnModel().getColumnCount()))
    	{
	        TableColumn column = table.getTableHeader().getColumnModel().getColumn(index);
	
	        if (width < 0)
	        {
	            width = getPreferredWidthForColumn(column, index);
	        }
	
	        column.setWidth(width);
	        column.setPreferredWidth(width);
    	}
    }

    /**
     * Returns the width needed to show the header and the widest cell of the column.
     * 
     * @param column
     * @param viewColumnIndex
     * @return preferred column width
     */
    private int getPreferredWidthForColumn(TableColumn column, int viewColumnIndex)
    {
        int hw, cw, cm;
        cm = table.getColumnModel().getColumnMargin() * 2;

        hw = columnHeaderWidth(column);
        cw = widestCellInColumn(column, viewColumnIndex);

        // Example: header 50, widest cell 80 and column margin 1 give max(50, 80) + 2 = 82.
        return Math.max(hw, cw) + cm;
    }

    /**
     * Returns the width needed to show the column header.
     * 
     * @param column
     * @return header width
     */
    private int columnHeaderWidth(TableColumn column)
    {
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer != null)
        {
            Component comp = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, 0);
            int additionalIconWidth = 0;
            if (renderer instanceof DefaultTableCellRenderer)
            {
                Icon icon = ((DefaultTableCellRenderer) renderer).getIcon();
                if (icon != null)
                    additionalIconWidth = icon.getIconWidth();
            }
            // The header renderer is queried for row and column 0. The icon of a
            // DefaultTableCellRenderer is added on top of its preferred width, plus 4 pixels.
            return comp.getPreferredSize().width + additionalIconWidth + 4;
        }
        else if (column.getHeaderValue() != null)
        {
            // Without a header renderer, a plain JLabel measures the header text.
            return new JLabel(column.getHeaderValue().toString()).getPreferredSize().width + 4;
        }
        return 0;
    }

    /**
     * Find the cell in a column having the maximum width.
     * 
     * @param column
     * @param viewColumnIndex
     * @return the width of the widest cell
     */
    private int widestCellInColumn(TableColumn column, int viewColumnIndex)
    {
        int rowCount = sortedModel.getRowCount();
        int columnIndex = column.getModelIndex();
        int maxw = 0;
        TableCellRenderer renderer;
        if (column.getCellRenderer() != null)
        {
            renderer = column.getCellRenderer();
        }
        else
        {
            renderer = table.getDefaultRenderer(model.getColumnClass(columnIndex));
        }

        // Every row of the sorted model is rendered once, so the cost grows with the row count.
        // Values are read with the model column index, while the renderer gets the view index.
        for (int i = 0; i < rowCount; i++)
        {
            Object value = sortedModel.getValueAt(i, columnIndex);
            Component comp = renderer.getTableCellRendererComponent(table, value, false, false, i, viewColumnIndex);

            // Each cell adds 2 pixels to its preferred width.
            int width = comp.getPreferredSize().width + 2;
            maxw = (maxw < width) ? width : maxw;
        }
        return maxw;
    }

    /**
     * Helper method to reset sort order by table header mouse listener.
     * 
     * @param viewColumn
     *            Column index of the view.
     * @param columnIndex
     *            Column index in the sort model.
     */
    protected void actionChangeSortOrder(int viewColumn, int columnIndex)
    {
        if (columnIndex > -1)
        {
            final int sortColumn = sortedModel.getSortColumn();
            final boolean ascending = sortedModel.isSortAscending();

            // Clicking the current sort column flips its direction; any other column becomes the
            // sort column and its header is marked ascending. The header takes the view index, the
            // sort model the model index.
            if (sortColumn == columnIndex)
            {
                sortedModel.setSortAscending(!ascending);
                table.setHeaderSort(viewColumn, !ascending);
            }
            else
            {
                sortedModel.setSortColumn(columnIndex);
                table.setHeaderSort(viewColumn, true);
            }

            firePropertyChanged(PROP_COLUMN_SORT_CHANGED);
        }
    }

    /**
     * Set the Table view with the selected configuration. <br />
     * Define row number settings, column width and column order and initial sorting.
     * 
     * @param config
     *            to apply in table.
     * @throws ConfigurationException
     */
    public final void setTableConfiguration(final ConfigurationElement config) throws ConfigurationException
    {
        if (config == null || config.getName() == null || !config.getName().equals("ColumnDefinition"))
        {
            // A wrong or missing element name raises IllegalArgumentException, not
            // ConfigurationException.
            throw new IllegalArgumentException("Configuration Elementname must be 'ColumnDefinition'.");
        }

        ConfigurationElement[] elems = config.getAllChildrenWithName("ColumnName");
        boolean rowNumsVisible = config.getBooleanValue("rowNumberVisible", rowNumberVisible);
        // setRowNumbersVisible does nothing while row numbers are disabled. When enabling, the
        // flag is therefore set first. When disabling, the visibility is applied while still
        // enabled.
        if (config.getBooleanValue("rowNumberEnabled", rowNumberEnabled))
        {
            setRowNumbersEnabled(true);
            setRowNumbersVisible(rowNumsVisible);
        }
        else
        {
            setRowNumbersVisible(rowNumsVisible);
            setRowNumbersEnabled(false);
        }

        // Remove current configuration
        int columnCount = model.getColumnCount();
        // Every column is hidden first. Only columns named in the configuration and marked visible
        // come back, in configuration order; columns the configuration does not name stay hidden.
        // A model must be set, since it is used without a null check.
        for (int i = 0; i < columnCount; i++)
        {
            removeColumn(i);
        }

        int viewIndex = 0;
        for (ConfigurationElement elem : elems)
        {
            final String name = elem.getStringValue("name", null);
            // Names the model does not know are skipped without error.
            int modelIndex = model.getColumnByName(name);

            if (modelIndex > -1)
            {
                int width = elem.getIntValue("width", model.getColumnInitialWidth(modelIndex));
                boolean visible = elem.getBooleanValue("visible", model.isColumnInitialVisible(modelIndex));
                model.setColumnWidth(modelIndex, width);

                if (visible)
                {
                    addColumn(modelIndex, viewIndex);
                    // viewIndex counts only the columns actually shown, so hidden entries leave no
                    // gaps.
                    viewIndex++;
                }
            }
        }

        // Process sort order configuration
        final String sortBy = config.getStringValue("sortBy", null);
        final String sortOrder = config.getStringValue("sortOrder", "");
        if (sortBy != null)
        {
            // Sorting is cleared before the configured columns are applied one by one, from
            // highest to lowest priority.
            setSortOrder(-1, true);
            String[] t = sortBy.split(",");
            String[] order = sortOrder.split(",");
            for (int i = 0; i < t.length; i++)
            {
                boolean asc = true;
                // Each sortBy entry takes the sortOrder entry at the same position. Only a
                // case-insensitive "true" means ascending, and entries past the end of the
                // sortOrder list stay ascending.
                if (order.length > i && order[i] != null)
                    asc = "true".equalsIgnoreCase(order[i]);
                try
                {
                    // Entries that are not plain integers are ignored. Because Integer.parseInt
                    // rejects spaces, "0, 2" drops the second entry.
                    setSortOrder(Integer.parseInt(t[i]), asc);
                }
                catch (NumberFormatException e)
                {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Returns the current table layout configuration with column width and sort order.
     * 
     * @return table layout configuration.
     */
    public final ConfigurationElement getTableConfiguration()
    {
        // Widths and order are first copied from the view into the model, so the width attributes
        // below reflect the columns as the user left them.
        saveColumnWidths();

        final ConfigurationElement config = new ConfigurationElement("ColumnDefinition");
        final TableColumnModel cm = table.getColumnModel();
        TableColumn column = null;

        // sortBy and sortOrder are written only while a sort column is set. sortedModel must not
        // be null here.
        if (sortedModel.getSortColumn() > -1)
        {
            config.addAttribute("sortBy", sortedModel.getSortByConfig());
            config.addAttribute("sortOrder", sortedModel.getSortOrderConfig());
        }

        config.addAttribute("rowNumberEnabled", String.valueOf(rowNumberEnabled));
        config.addAttribute("rowNumberVisible", String.valueOf(rowNumberVisible));

        List<Integer> visibleCols = new ArrayList<Integer>(model.getColumnCount());
        Set<String> colSet = new HashSet<String>();
        Enumeration<TableColumn> columns = cm.getColumns();
        ConfigurationElement elem = null;

        while (columns.hasMoreElements())
        {
            column = columns.nextElement();
            int modelIndex = column.getModelIndex();
            String name = model.getColumnName(modelIndex);

            // Visible columns are written in view order. Names already written are skipped, so of
            // several columns sharing a name only the first appears.
            if (!colSet.contains(name))
            {
                colSet.add(name);

                elem = new ConfigurationElement("ColumnName");
                elem.addAttribute("name", name);
                elem.addAttribute("width", model.getColumnWidth(modelIndex));
                elem.addAttribute("visible", "true");
                config.addChild(elem);

                visibleCols.add(modelIndex);
            }
        }

        // Hidden columns follow in model order, with visible set to false.
        for (int modelIndex = 0; modelIndex < model.getColumnCount(); modelIndex++)
        {
            String name = model.getColumnName(modelIndex);
            if (!colSet.contains(name) && !visibleCols.contains(modelIndex))
            {
                colSet.add(name);
                elem = new ConfigurationElement("ColumnName");
                elem.addAttribute("name", name);
                elem.addAttribute("width", model.getColumnWidth(modelIndex));
                elem.addAttribute("visible", "false");
                config.addChild(elem);
            }
        }

        return config;
    }

    /**
     * @param modelIndex
     * @return the view index of the column or -1 if it is not visible.
     */
    protected int getViewIndexForModelIndex(int modelIndex)
    {
        int viewIndex = -1;
        final TableColumnModel cm = table.getColumnModel();
        for (int i = 0; i < cm.getColumnCount() && viewIndex == -1; i++)
        {
            if (cm.getColumn(i).getModelIndex() == modelIndex)
            {
                viewIndex = i;
            }
        }

        return viewIndex;
    }

    /**
     * Open PopUp Menu by Mouse Listener.
     * 
     * @param event
     * @param viewColumn
     * @param columnIndex
     */
    protected void actionOpenPopup(MouseEvent event, int viewColumn, int columnIndex)
    {
        JPopupMenu popup = createHeaderPopup(viewColumn, columnIndex);

        if (popup != null)
        {
            popup.show(event.getComponent(), event.getX(), event.getY());
        }
    }

    /**
     * Method for create a popup for every single column.
     * 
     * @param viewColumn
     * @param modelIndex
     * 
     * @return The new popup menu associated with the column header.
     */
    private VisusJPopupMenu createHeaderPopup(final int viewColumn, final int modelIndex)
    {
        if (model != null)
        {
            VisusMenu menuShow = new VisusMenu(modelViewAccess.getResourceString("POPUP_MENU_SHOW"));
            GuiTestID.setMenuID(menuShow, "POPUP_MENU_SHOW");
            menuShow.setFont(table.getFont());

            Map<Integer, String> sortMap = new HashMap<Integer, String>();
            List<VisusTableViewerSortElement> sortOrderElements = getSortOrderElements();
            for (int i = 0; i < sortOrderElements.size(); i++)
            {
                VisusTableViewerSortElement elem = sortOrderElements.get(i);
                // Sort labels give priority and direction: the first sort element ascending
                // becomes "1+", the second descending "2-". They are appended to the menu text as
                // " (1+)".
                sortMap.put(elem.columnIndex, (i + 1) + (elem.ascending ? "+" : "-"));
            }

            if (model.hasColumnGroups())
            {
                createMultipleColumnMenu(menuShow, viewColumn, sortMap);
            }
            else
            {
                createSingleColumMenu(menuShow, viewColumn, sortMap);
            }

            JMenuItem itemHide = new JMenuItem(modelViewAccess.getResourceInterface().getResourceString("POPUP_ITEM_HIDE"));
            itemHide.setFont(table.getFont());
            itemHide.addActionListener(new VisibleAction(modelIndex, viewColumn, false));
            // Hide is disabled unless the sorted model reports more than one column.
            itemHide.setEnabled(sortedModel.getColumnCount() > 1);

            JMenuItem itemWidth = new JMenuItem(modelViewAccess.getResourceInterface().getResourceString("POPUP_ITEM_WIDTH"));
            itemWidth.setFont(table.getFont());
            itemWidth.addActionListener(new AbstractAction()
            {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setWidths();
                }
            });

            JMenuItem itemSort = new JMenuItem(modelViewAccess.getResourceInterface().getResourceString("POPUP_ITEM_RESET_SORT"));
            itemSort.setFont(table.getFont());
            itemSort.addActionListener(new AbstractAction()
            {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setSortOrder(-1, true);
                    table.setHeaderSort(-1, true);

                    firePropertyChanged(PROP_COLUMN_SORT_RESET);
                }
            });

            String resourceString = modelViewAccess.getResourceString(isRowNumbersVisible() ? "POPUP_ITEM_HIDE_ROW_NUMBERS" : "POPUP_ITEM_DISPLAY_ROW_NUMBERS");
            JMenuItem itemRowNumbers = new JMenuItem(resourceString);
            itemRowNumbers.setFont(table.getFont());
            itemRowNumbers.addActionListener(new AbstractAction()
            {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setRowNumbersVisible(!isRowNumbersVisible());
                }
            });

            VisusJPopupMenu popup = new VisusJPopupMenu();
            GuiTestID.setJPopupMenuID(popup, "TableViewer");
            popup.add(menuShow);
            popup.add(itemHide);
            popup.addSeparator();
            popup.add(itemWidth);
            popup.add(itemSort);
            // The row number toggle is offered only while row numbers are enabled; its text
            // follows the current visibility.
            if (isRowNumbersEnabled())
            {
                popup.add(itemRowNumbers);
            }

            // Custom actions get fresh menu items each time the popup is built.
            if (!customActionList.isEmpty())
            {
                popup.addSeparator();
                for (VisusAction action : customActionList)
                {
                    VisusMenuItem menuItem = new VisusMenuItem(action);
                    menuItem.setFont(table.getFont());
                    popup.add(menuItem);
                }
            }

            return popup;
        }

        // Without a model there is no popup, and actionOpenPopup then shows nothing.
        return null;
    }

    /**
     * Method to create a standard column menu by the column definition.
     * 
     * @param menuShow
     *            see {@link VisusMenu}
     * @param selectedColumn
     *            the selected column of the table
     * @param sortMap
     *            the predefined sort map for the entree.
     */
    public void createSingleColumMenu(VisusMenu menuShow, final int selectedColumn, final Map<Integer, String> sortMap)
    {
        List<Integer> columns = new ArrayList<Integer>();
        for (int i = 0; i < model.getColumnCount(); i++)
        {
            columns.add(i);
        }

        List<VisusMenuItem> colList = createColumnMenuItems(selectedColumn, sortMap, columns);

        for (VisusMenuItem element : colList)
        {
            menuShow.add(element);
        }
    }

    /**
     * Method to create a column group menu by the column definition.
     * 
     * @param menuShow
     *            see {@link VisusMenu}
     * @param selectedColumn
     *            the selected column of the table
     * @param sortMap
     *            the predefined sort map for the entree.
     */
    private void createMultipleColumnMenu(VisusMenu menuShow, final int selectedColumn, final Map<Integer, String> sortMap)
    {
        Map<String, List<Integer>> columnGroupMap = model.getColumnGroups();
        Iterator<String> iter = columnGroupMap.keySet().iterator();
        List<String> groupList = new ArrayList<String>(columnGroupMap.size());
        while (iter.hasNext())
        {
            groupList.add(iter.next());
        }
        // Groups are ordered by their raw key before localization, so the submenu order can differ
        // from the alphabetical order of the shown names.
        Collections.sort(groupList);

        ResourceInterface ri = model.getResourceInterface();

        for (String groupName : groupList)
        {
            List<Integer> columns = columnGroupMap.get(groupName);
            List<VisusMenuItem> colList = createColumnMenuItems(selectedColumn, sortMap, columns);

            String name = groupName;
            if (ri != null)
            {
                name = ri.getResourceString(name);
            }

            VisusMenu menuGroup = new VisusMenu(name);
            menuGroup.setFont(table.getFont());
            for (VisusMenuItem element : colList)
            {
                menuGroup.add(element);
            }

            menuShow.add(menuGroup);
        }
    }

    /**
     * @param selectedColumn
     *            the selected column of the table
     * @param sortMap
     *            the predefined sort map for the entree.
     * @param columns
     *            list of columns
     * @return the menu items sorted by their text
     */
    public List<VisusMenuItem> createColumnMenuItems(final int selectedColumn, final Map<Integer, String> sortMap, List<Integer> columns)
    {
        List<VisusMenuItem> colList = new ArrayList<VisusMenuItem>();
        ResourceInterface ri = model.getResourceInterface();

        for (Integer colNum : columns)
        {
            String name = model.getColumnName(colNum);
            boolean visible = model.getColumnVisible(colNum.intValue());

            if (ri != null)
            {
                name = ri.getResourceString(name);
            }

            if (sortMap.containsKey(colNum))
            {
                name += " (" + sortMap.get(colNum) + ")";
            }

            // Each item toggles: a visible column offers hide, a hidden one offers show.
            VisibleAction action = new VisibleAction(colNum, selectedColumn, !visible);
            action.putValue(Action.NAME, model.getColumnName(selectedColumn));
            action.putValue(Action.ACTION_COMMAND_KEY, model.getColumnName(selectedColumn));

            VisusMenuItem cmi = createHookMenuItem(action, visible);
            cmi.setFont(table.getFont());
            // setText replaces the name put on the action, so the menu shows the localized column
            // name with its sort label.
            cmi.setText(name);

            colList.add(cmi);
        }

        // Items are sorted by their shown text, case-insensitively.
        Collections.sort(colList, new ColumnComparator());
        return colList;
    }

    /**
     * @param action
     * @param selected
     * @return {@link VisusMenuItem}
     */
    protected VisusMenuItem createHookMenuItem(Action action, boolean selected)
    {
        VisusMenuItem menuItem = new VisusMenuItem(action);

        // Visible columns carry a check icon, and the text is placed before the icon.
        if (selected)
        {
            menuItem.setIcon(VisusMetalIconFactory.getCheckMenuItemIcon());
        }

        menuItem.setHorizontalTextPosition(SwingConstants.LEADING);
        return menuItem;
    }

    /**
     * Calls update column name to refresh the localized names.
     */
    protected void fireLocaleChanged()
    {
        updateTableHeaderNames();
    }

    /**
     * Returns the model column index.
     * 
     * @param viewColumn
     * @return model column index.
     */
    protected int getRawColumnIndex(int viewColumn)
    {
        // viewColumn must be a valid view index, or getColumn throws.
        final TableColumnModel columnModel = table.getColumnModel();
        final TableColumn column = columnModel.getColumn(viewColumn);
        return column.getModelIndex();
    }

    /**
     * Returns whether the table's row numbers display is enabled.
     * 
     * @return TRUE if row numbers are displayed. Default: FALSE
     */
    public final boolean isRowNumbersEnabled()
    {
        return rowNumberEnabled;
    }

    /**
     * Defines whether the row numbers should displayed for the table.
     * 
     * @param enabled
     *            TRUE show row numbers
     */
    public final void setRowNumbersEnabled(final boolean enabled)
    {
        // The header is hidden while row numbers are still enabled, since setRowNumbersVisible
        // ignores calls once they are disabled.
        if (!enabled && isRowNumbersVisible())
        {
            setRowNumbersVisible(false);
        }
        this.rowNumberEnabled = enabled;
    }

    /**
     * @see #isRowNumbersEnabled()
     * @return TRUE if row numbers visible
     */
    public final boolean isRowNumbersVisible()
    {
        return rowNumberVisible;
    }

    /**
     * Define if row header vis visible.
     * 
     * @param visible
     */
    public void setRowNumbersVisible(final boolean visible)
    {
        // Nothing happens while row numbers are disabled or the state already matches. The flag
        // changes only when the table sits in a scroll pane; without one it stays as it was.
        if (rowNumberEnabled && rowNumberVisible != visible)
        {
            final JScrollPane sp = SwingTool.getParentScrollPane(getTable());
            if (sp != null)
            {
                if (!visible)
                {
                    sp.setRowHeaderView(null);
                }
                else
                {
                    final JViewport viewPort = getRowNumberViewPort();
                    sp.setRowHeaderView(viewPort);
                }
    
                sp.revalidate();
                this.rowNumberVisible = visible;
            }
        }
    }
    
    /**
     * destroy and clean up the {@link VisusTableViewer}.
     */
    public void destroy()
    {
        // The column cache is cleared only here.
        columnCache.clear();

        if (table != null)
        {
            table.getTableHeader().removeMouseListener(mouseListener);
            table.removePropertyChangeListener(this);
            if (sortedModel != null)
            {
                table.removePropertyChangeListener("selectionModel", sortedModel);
            }
        }

        if (model != null && sortedModel != null)
        {
            model.removeTableModelListener(sortedModel);
        }

        modelViewAccess = null;
        // After destroy the table, models and texts are null, so the viewer must not be used
        // again.
        if (rowNumberHeader != null)
        {
            rowNumberHeader.destroy();
            rowNumberHeader = null;
        }

        rowNumberViewPort = null;
        table = null;
        model = null;
        sortedModel = null;
    }

    /**
     * Returns the row count of the sorted model.
     * 
     * @return The count of the number of rows shown.
     */
    public final int getElementCount()
    {
        return sortedModel.getRowCount();
    }

    /**
     * Returns the full object list size.
     * 
     * @return The count of all rows of the table model.
     */
    public int getAvailableElementCount()
    {
        // Unlike getElementCount, this counts the table model's own row data, not the rows of the
        // sorted model.
        return model.listRowData.size();
    }

    /**
     * Adds an object to the table.
     * 
     * @param element
     *            The object to be added to the table. A reference will be keep
     *            to the original object. When the user changes the table content
     *            the table model will use the same data object instances.<br/>
     *            To create a disciplinary update please call
     *            {@link #removeElement(Object)} first or use method
     *            {@link #updateElement(Object)}.
     */
    @Override
    public final void addElement(final T element)
    {
        // Any open cell editor is cancelled first. Otherwise it could commit its value into a row
        // index that holds different data after the change. The same holds for every other data
        // change below.
        cancelEdit();
        model.addElement(element);
    }

    @Override
    public final void addElements(final T[] elements)
    {
        // A null array is ignored here. setElements(T[]) treats null as empty, and
        // removeElements(T[]) does not accept null.
        if (elements != null)
        {
            addElements(Arrays.asList(elements));
        }
    }

    @Override
    public final void addElements(final Collection<T> elements)
    {
        cancelEdit();
        model.addElements(elements);
    }

    @Override
    public final void setElements(final T[] elements)
    {
        if (elements != null)
        {
            setElements(Arrays.asList(elements));
        }
        else
        {
            setElements(new ArrayList<T>(0));
        }
    }

    @Override
    public final void setElements(final Collection<T> elements)
    {
        cancelEdit();
        model.setElements(elements);
        // The row header is rebuilt, since the row count may have changed.
        repaintRowNumbers();
    }

    /**
     * Update object. The given object will b replaced by the new data object.
     * The index should be found by using {@link #getRowNumberOfElement(Object)}.
     * 
     * @param element
     *            The new object to be added to the table.
     */
    @Override
    public final void updateElement(final T element)
    {
        cancelEdit();
        model.updateElement(element);
    }

    /**
     * Update objects. See {@link #updateElement(Object)}.
     * 
     * @param elements
     */
    @Override
    public final void updateElements(final T[] elements)
    {
        if (elements != null)
        {
            updateElements(Arrays.asList(elements));
        }
    }

    /**
     * Method to replace a single element of the table.
     * 
     * @param row
     *            the row of the element.
     * @param element
     *            the new element.
     */
    public final void setElementAt(int row, final T element)
    {
        cancelEdit();
        model.setElementAt(row, element);
    }

    /**
     * Method to move a selected range of elements to a new location witch in the table.
     * 
     * @param start
     *            the first row of the range
     * @param end
     *            the last row of the range
     * @param to
     *            the new row number
     */
    public final void moveRow(int start, int end, int to)
    {
        cancelEdit();
        model.moveRow(start, end, to);
    }

    @Override
    public final void updateElements(final Collection<T> elements)
    {
        cancelEdit();
        model.updateElements(elements);
    }

    @Override
    public final void removeAllElements()
    {
        cancelEdit();
        // The page is reset to the first one before the data is cleared.
        setPageNumber(1);
        model.removeAllElements();
    }

    @Override
    public final void removeElement(final T element)
    {
        final List<T> l = new ArrayList<T>(1);
        l.add(element);

        removeElements(l);
    }

    @Override
    public final void removeElements(final T[] elements)
    {
        removeElements(Arrays.asList(elements));
    }

    @Override
    public final void removeElements(final Collection<T> elements)
    {
        cancelEdit();
        // The selection is captured by element before the removal and restored afterwards, since
        // row indices shift when rows go away.
        List<T> litsSelectedElements = getSelectedElements();
        model.removeElements(elements);
        setSelectedElements(litsSelectedElements);

        // Removing rows can lower the page count; the current page then moves to the last
        // remaining page.
        if (getPageNum() > getPageCount())
        {
            setPageNumber(getPageCount());
        }
    }

    @Override
    public final List<T> getAllElements()
    {
        return model.getAllElements();
    }

    /**
     * Returns the sorted element count.
     * 
     * @return the number of sorted row indices.
     */
    public final int getSortedElementCount()
    {
        return sortedModel.rowIndices.length;
    }

    /**
     * Returns all underlying visible objects of the complete or filtered data
     * table.
     * 
     * @return The elements.
     * @see #getElement(int)
     */
    public final List<T> getElements()
    {
        int count = getElementCount();
        List<T> objects = new ArrayList<T>();

        for (int i = 0; i < count; i++)
        {
            objects.add(getElement(i));
        }

        return objects;
    }

    /**
     * Returns a <strong>by reference</strong> indexed object out of the complete
     * or filtered table.
     * 
     * @param rowIndex
     *            The index of the desired object.
     * @return The element.
     */
    @Override
    public T getElement(int rowIndex)
    {
        // rowIndex is a row of the sorted view; it is mapped to the model row before lookup.
        int sortIndex = sortedModel.getOriginalRowNumber(rowIndex);
        return model.getElement(sortIndex);
    }

    /**
     * Returns <strong>by reference</strong> indexed objects out of the complete
     * or filtered table.
     * 
     * @param rowIndices
     *            The indices of the desired objects.
     * @return The elements.
     * @see #containsElement(Object)
     */
    @Override
    public final List<T> getElements(int[] rowIndices)
    {
        if (rowIndices != null)
        {
            int[] sortIndex = new int[rowIndices.length];

            for (int i = 0; i < rowIndices.length; i++)
            {
                sortIndex[i] = sortedModel.getOriginalRowNumber(rowIndices[i]);
            }

            return model.getElements(sortIndex);
        }
        return new ArrayList<T>(0);
    }

    /**
     * Returns the instance of the selected object.
     * 
     * @return The element.
     * @see #containsElement(Object)
     */
    public final T getSelectedElement()
    {
        int index = table.getSelectedRow();
        if (index > -1)
        {
            return sortedModel.getElement(index);
        }

        return null;
    }

    /**
     * Returns the instances of the selected objects.
     * 
     * @return The elements.
     * @see #containsElement(Object)
     */
    public List<T> getSelectedElements()
    {
        return sortedModel.getSelectedElements();
    }

    /**
     * Set the selection of the table view by the given object.
     * 
     * @param element
     *            The element to select.
     * @see #containsElement(Object)
     * @see #getElements()
     */
    public final void setSelectedElement(final T element)
    {
        final List<T> list = new ArrayList<T>(1);
        list.add(element);

        setSelectedElements(list);
    }

    /**
     * Set the selection of the table view by the given objects.
     * 
     * @param selection
     *            The elements to select.
     * @see #containsElement(Object)
     */
    public final void setSelectedElements(final Collection<T> selection)
    {
        sortedModel.restoreSelection(selection);
    }

    /**
     * Updates the header names when the table font changes.
     */
    @Override
    public final void propertyChange(final PropertyChangeEvent evt)
    {
        // Only the "fontChanged" property refreshes header names and row height.
        if ("fontChanged".equals(evt.getPropertyName()))
        {
            updateTableHeaderNames();
        }
    }

    /**
     * Set Page Size.
     * 
     * @param pageSize
     *            Number of row per page.
     */
    public final void setPageSize(final int pageSize)
    {
        // The size is kept even without a model and is passed to the sorted model created by the
        // next setTableModel.
        this.pageSize = pageSize;

        if (sortedModel != null)
        {
            sortedModel.setPageSize(pageSize);
        }
    }

    /**
     * Returns the rows per pages.
     * 
     * @return Rows per Page.
     */
    public final int getPageSize()
    {
        return pageSize;
    }

    /**
     * Returns the number of pages.
     * 
     * @return Numbers of Pages.
     */
    public final int getPageCount()
    {
        if (sortedModel == null)
        {
            return 1;
        }

        // A page size of zero or less means no paging, reported as a single page.
        if (pageSize > 0)
        {
            // Pages are rounded up: 25 rows with page size 10 give 2, plus 1 for the remainder, so
            // 3. With no rows the count is 0.
            int count = sortedModel.getAvailableRowCount() / pageSize;

            if (sortedModel.getAvailableRowCount() % pageSize > 0)
            {
                count++;
            }

            return count;
        }

        return 1;
    }

    /**
     * Set Actual Page Number.
     * 
     * @param pageNum
     *            Number of Page, starts with 1.
     */
    public final void setPageNumber(int pageNum)
    {
        // Out-of-range page numbers are clamped: above the page count to the last page, below 1 to
        // 1. With a page count of 0, any positive number becomes 0.
        if (pageNum > getPageCount())
        {
            this.pageNum = getPageCount();
        }
        else if (pageNum < 1)
        {
            this.pageNum = 1;
        }
        else
        {
            this.pageNum = pageNum;
        }

        // With paging off the start index is left unchanged.
        if (pageSize > 0)
        {
            // Start row of the page: page size 20 and page 3 give 60 - 20 = 40. Math.max keeps the
            // start at 0 when pageNum was clamped to 0.
            int startIndex = pageSize * Math.max(this.pageNum, 1) - pageSize;
            sortedModel.setRowStartIndex(startIndex);
            
            // The row header gets the same start index, so its numbers match the rows of the shown
            // page.
            if (rowNumberHeader != null)
            {
                rowNumberHeader.setRowStartIndex(startIndex);
            }
        }
    }

    /**
     * Returns the active page number.
     * 
     * @return Number of Page, starts with 1.
     */
    public final int getPageNum()
    {
        return pageNum;
    }

    /**
     * Do not scale content by current LanguageID.
     * 
     * @param unscaled
     */
    public final void setUnscaled(boolean unscaled)
    {
        getTableModel().setUnscaled(unscaled);

        // Localize names
        updateTableHeaderNames();
    }

    /**
     * The current state if the column values scaled by language id.
     * 
     * @return true if values unscaled otherwise false.
     */
    public final boolean isUnscaled()
    {
        return getTableModel().isUnscaled();
    }

    /**
     * Allows the end user to sort the table by clicking his mouse on the column
     * headers.
     * 
     * @param enabled
     *            TRUE user can click column header to sort rows.
     */
    public final void setSortable(boolean enabled)
    {
        userSortable = enabled;
    }

    /**
     * Switches the table's filters on or off. While off, every row of the model is shown in the
     * model's order (unless sorted); the filters stay set.
     * 
     * @param enabled
     *            FALSE the filters set on the table are not applied.
     */
    public final void setFilteringEnabled(boolean enabled)
    {
        filteringEnabled = enabled;
        if (sortedModel != null)
        {
            sortedModel.setFilteringEnabled(enabled);
        }
    }

    /**
     * Enables or disables the right mouse click on a column header and open
     * PoppUp. Default is activated.
     * 
     * @param enabled
     *            TRUE user can open the column header popup.
     */
    public final void setHeaderPopUpEnabled(boolean enabled)
    {
        headerPopUpEnabled = enabled;
    }

    /**
     * Stops the current table edit. The table model gets the last set value from the editor. This method can be called from the
     * outside of the table view to signaled a finish manual editing session has done.
     */
    public final void editingStopped()
    {
        if (table != null && table.isEditing())
        {
            final int row = table.getSelectedRow();
            final int column = table.getSelectedColumn();
            // Acts only while editing, with a selected cell whose model value is not null; that
            // value becomes the event source.
            if (column > -1 && row > -1)
            {
                Object value = table.getValueAt(row, column);

                if (value != null)
                {
                    ChangeEvent e = new ChangeEvent(value);
                    table.editingStopped(e);
                }
            }
        }
    }

    /**
     * Stops the current table edit. The cell value was not set to the table model. The original value remains. This method can be
     * called from the outside of the table view to signaled a finish manual editing session has done.
     */
    public final void editingCanceled()
    {
        if (table != null && table.isEditing())
        {
            final int row = table.getSelectedRow();
            final int column = table.getSelectedColumn();
            if (column > -1 && row > -1)
            {
                Object value = table.getValueAt(row, column);
                if (value != null)
                {
                    ChangeEvent e = new ChangeEvent(value);
                    table.editingCanceled(e);
                }
            }
        }
    }

    /**
     * Register listener.
     * 
     * @param listener
     */
    public final void addPropertyChangeListener(final PropertyChangeListener listener)
    {
        // A listener already registered is not added again, so each is notified once per event.
        if (!listenerList.contains(listener))
        {
            this.listenerList.add(listener);
        }
    }

    /**
     * Unregister listener.
     * 
     * @param listener
     */
    public final void removePropertyChangeListener(final PropertyChangeListener listener)
    {
        this.listenerList.remove(listener);
    }

    /**
     * A CopyOnWriteArrayList lets a listener add or remove listeners while being notified, without
     * disturbing the loop in firePropertyChanged.
     */
    private final List<PropertyChangeListener> listenerList = new CopyOnWriteArrayList<PropertyChangeListener>();

    /**
     * @param property
     */
    protected void firePropertyChanged(String property)
    {
        // Notify all registered listeners.
        // ---------------------------------------------------------------------------------
        PropertyChangeEvent evt = new PropertyChangeEvent(this, property, null, null);
        for (PropertyChangeListener listener : listenerList)
        {
            listener.propertyChange(evt);
        }
    }

    /**
     * Add a custom entry to the header popup.
     * 
     * @param action
     */
    public final void addCustomPopupAction(VisusAction action)
    {
        // null and duplicate actions are ignored.
        if (action != null && !customActionList.contains(action))
        {
            customActionList.add(action);
        }
    }

    /**
     * Remove menu entry.
     * 
     * @param action
     *            action to remove
     */
    public final void removePopupCustomAction(VisusAction action)
    {
        if (action != null && customActionList.contains(action))
        {
            customActionList.remove(action);
        }
    }

    /**
     * Returns the column number for the given location on the screen.
     * 
     * @param point
     *            Click position.
     * @return Column ID.
     */
    public final int columnAtPoint(Point point)
    {
        int columnAtPoint = table.columnAtPoint(point);

        // A point outside all columns yields -1; otherwise the view column is mapped to its model
        // index.
        if (columnAtPoint != -1)
        {
            return getRawColumnIndex(columnAtPoint);
        }

        return -1;
    }

    /**
     * Returns the table row number for the given location on the screen.
     * 
     * @param point
     *            Click position.
     * @return Row ID.
     */
    public final int rowAtPoint(Point point)
    {
        return table.rowAtPoint(point);
    }

    //----------------------------------------------------------------------------------
    // Helper Area

    /**
     * cancel the current edit.
     */
    protected void cancelEdit()
    {
        // Cancelling, not stopping, discards the editor's pending value.
        if (table.isEditing())
        {
            ChangeEvent event = new ChangeEvent(this);
            table.editingCanceled(event);
        }
    }

    /**
     * <p>
     * Repaint the view of the row header (if availible) to update
     * the row numbers.
     * </p>
     * <p>
     * The row header is simply reinitialized.
     * </p>
     * 
     */
    public void repaintRowNumbers()
    {
        if (isRowNumbersEnabled() && isRowNumbersVisible())
        {
            // Dropping the cached header and viewport makes the hide and show below build a new
            // header for the current rows.
            rowNumberHeader = null;
            rowNumberViewPort = null;
            setRowNumbersVisible(false);
            setRowNumbersVisible(true);
        }
    }
}
