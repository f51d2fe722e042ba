package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.table.FilterableTable;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.jiveX.tools.swing.views.labels.VisusLabel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Defines a list card view with abstract header and list.
 */
public abstract class ListPanel<T extends VisusTableModel<K>, K, L> extends BasePanel
{
    private static final long serialVersionUID = 1L;
    private JPanel actionPanel;
    /**
     * Static, so one value is shared by every ListPanel instance and subclass.
     */
    protected static File cacheFile;
    public final Logger logger;
    public FilterableTable<K> table;
    protected final T tableModel;
    protected VisusLabel countLabel;
    /**
     * Kept apart from the table model. addItem keeps the list free of equal duplicates.
     */
    protected final List<L> items;

    /** Constructor, builds a new card view with given components and table */
    public ListPanel(final ResourceActionRegistry resources, final String loggerName, final T tableModel)
    {
        super(resources);
        this.tableModel = tableModel;
        this.items = new ArrayList<L>(2);
        this.logger = LoggerFactory.getInstance(loggerName);
        // This runs from the constructor and calls the abstract getTitle() and getTableName().
        // Subclass fields are not yet initialised when they run.
        buildLayout();
    }

    /** handle double clicks */
    protected abstract void onDoubleClick(final List<K> item);

    /** Get the table title */
    protected abstract String getTitle();

    /** creates context menus */
    protected abstract VisusPopupMenu createPopupMenu();

    /** Builds the layout */
    private void buildLayout()
    {
        final CezanneMigLayout layout = new CezanneMigLayout("fill, wrap 1, gap 0, insets 0");
        setLayout(layout);
        add(createHeaderPanel(), "growx");
        add(createTablePanel(), "grow, push");
    }

    /** Build the table header */
    private JPanel createHeaderPanel()
    {
        final JPanel headerPanel = new JPanel(new BorderLayout());
        final JPanel labelPanel = new JPanel();
        final JLabel title = resources.createLabel(getTitle());
        countLabel = new VisusLabel();
        countLabel.setText("0");
        labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        labelPanel.add(title);
        labelPanel.add(countLabel);
        // addAction() depends on this panel, so actions can only be added after buildLayout() has
        // run.
        actionPanel = new JPanel();
        actionPanel.setLayout(new FlowLayout());
        headerPanel.add(labelPanel, BorderLayout.CENTER);
        headerPanel.add(actionPanel, BorderLayout.EAST);
        return headerPanel;
    }

    /** Build the table and add context menu creation */
    private JPanel createTablePanel()
    {
        final JPanel tablePanel = new JPanel();
        table = new FilterableTable<K>(tablePanel);
        table.initialize(tableModel, getLocale());
        table.getTable().addMouseListener(new TableMouseListener());
        ComponentNamer.setTableName(table.getTable(), getTableName());
        return tablePanel;
    }

    /** Table name for ComponentNamer */
    protected abstract String getTableName();

    /** Action for the header action panel */
    protected final void addAction(final ActionBase action)
    {
        addActionButton(actionPanel, action);
    }

    /** Refresh table view filter */
    public void refresh()
    {
        table.refreshFilter();
    }

    /** Add an item to the item list unless it is already contained */
    public final void addItem(final L item)
    {
        // contains() uses equals(), so adding an equal item a second time has no effect.
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    /** Remove an item from the item list */
    public final void removeItem(final L item)
    {
        // Removes the first equal element. Removing an absent item does nothing.
        items.remove(item);
    }

    /** Adapter to track clicks on list elements and show popup menus. */
    protected class TableMouseListener extends MouseAdapter
    {
        /**
         * Calls {@link #showPopupIfTriggered(MouseEvent) showPopupIfTriggered}
         *
         * @param e The triggered event.
         */
        @Override
        public final void mousePressed(final MouseEvent e)
        {
            // The popup trigger is checked on both press and release, because platforms differ in
            // which event reports isPopupTrigger().
            showPopupIfTriggered(e);
        }

        /**
         * Calls {@link #showPopupIfTriggered(MouseEvent) showPopupIfTriggered}
         *
         * @param e The triggered event.
         */
        @Override
        public final void mouseReleased(final MouseEvent e)
        {
            showPopupIfTriggered(e);
        }

        /**
         * Calls {@link #onDoubleClick(List) onDoubleClick} if event is a double-click
         *
         * @param e The triggered event.
         */
        @Override
        public final void mouseClicked(final MouseEvent e)
        {
            // Only a click count of exactly 2 counts. The single selected item is passed as a
            // one-element list.
            if (e.getClickCount() == 2) {
                final K selection = table.getSelectedItem();
                if (selection != null) {
                    final List<K> list = new ArrayList<K>(1);
                    list.add(selection);
                    ListPanel.this.onDoubleClick(list);
                }
            }
        }

        public final void showPopupIfTriggered(final MouseEvent e)
        {
            // The popup is shown only when at least one row is selected.
            if (e.isPopupTrigger() && !table.getSelectedItems().isEmpty()) {
                // createPopupMenu() is invoked twice here: once for the null check and once for
                // the menu that is shown.
                if (createPopupMenu() != null) {
                    createPopupMenu().show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }
}
