package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundLabel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;

/**
 * Abstract implementation of a panel containing a table.
 *
 *
 * @param <T> The concrete type of table model
 * @param <K> The entry type of the table which should always be the same as the list generic type.
 * @param <L> The type of list
 */
public abstract class AbstractTablePanel<T extends VisusTableModel<K>, K, L> extends AbstractActionPanel {

    private static final long serialVersionUID = 1L;

    private JPanel buttonPanel;

    /**
     * This is static, so it is shared by every instance of every subclass. The last directory used
     * in any table panel is remembered for all of them.
     */
    protected static File lastDirectory;

    protected final T tableModel;
    protected final List<L> selectedItems;
    protected final Logger logger;

    protected VisusTableViewer<K> table;

    protected BoundLabel countLabel;

    /**
     * Popups are checked on both press and release because the platforms differ on which of the
     * two events is the popup trigger.
     */
    protected class TableMouseListener extends MouseAdapter {

        @Override
        public final void mousePressed(MouseEvent e) {
            handlePopup(e);
        }

        @Override
        public final void mouseReleased(MouseEvent e) {
            handlePopup(e);
        }

        @Override
        public final void mouseClicked(MouseEvent e) {
            // A double click activates only the single selected object, passed as a one-element
            // list.
            if (e.getClickCount() == 2) {
                final K entry = table.getSelectedElement();
                if (entry != null) {
                    List<K> items = new ArrayList<>(1);
                    items.add(entry);
                    onItemsActivated(items);
                }
            }
        }

        public final void handlePopup(MouseEvent e) {
            // A popup is shown only when at least one row is selected and the subclass returns a
            // menu. Returning null from createPopupMenu disables the popup.
            if (e.isPopupTrigger() && !table.getSelectedElements().isEmpty() && createPopupMenu() != null) {
                createPopupMenu().show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     *
     * @param resources The resource manager
     * @param logAlias The log alias
     * @param tableModel The table model
     */
    public AbstractTablePanel(ResourceActionRegistry resources, String logAlias, T tableModel) {
        super(resources);

        this.tableModel = tableModel;
        // This list holds items of type L and is kept apart from the table model's rows.
        this.selectedItems = new ArrayList<>(2);
        this.logger = LoggerFactory.getInstance(logAlias);

        // buildLayout runs inside the super constructor chain. getTitleKey and getTableName are
        // therefore called before subclass fields are initialized, so they must not depend on
        // subclass state.
        buildLayout();
    }

    /**
     *
     * @param items The items activated.
     */
    protected abstract void onItemsActivated(List<K> items);

    /**
     *
     * @return The title key of this panel.
     */
    protected abstract String getTitleKey();

    /**
     *
     * @return The popup menu to show for this panel.
     */
    protected abstract VisusPopupMenu createPopupMenu();

    private void buildLayout() {
        setLayout(new CezanneMigLayout("fill, wrap 1, gap 0, insets 0"));

        add(createHeader(), "growx");
        add(createTablePanel(), "grow, push");
    }

    private JPanel createHeader() {
        final JPanel panel = new JPanel(new BorderLayout());
        final JPanel labelPanel = new JPanel();
        JLabel label = resources.createLabel(getTitleKey());
        countLabel = new BoundLabel();
        countLabel.setText("0");

        labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        labelPanel.add(label);
        labelPanel.add(countLabel);

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());

        panel.add(labelPanel, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.EAST);

        return panel;
    }

    private JPanel createTablePanel() {
        final JPanel panel = new JPanel();

        table = new VisusTableViewer<>(panel);
        table.setTableModel(tableModel, getLocale());
        table.getTable().addMouseListener(new TableMouseListener());

        ComponentNames.nameTable(table.getTable(), getTableName());

        return panel;
    }

    /**
     * @return The name of the table.
     */
    protected abstract String getTableName();

    /**
     * Add a button to the title of the table panel.
     *
     * @param action The action of the button
     */
    protected final void addButton(BaseAction action) {
        // buttonPanel exists only after buildLayout has run in the constructor.
        addAction(buttonPanel, action);
    }

    /**
     * Refresh the table with entries from the table model.
     */
    public void refresh() {
        table.getTableModel().fireTableDataChanged();
    }

    /**
     * Add an item to the selected items.
     *
     * @param item The item to add.
     */
    public final void addItem(L item) {
        // Keeps selectedItems free of duplicates, compared by equals. Because of that,
        // removeItem's single removal is enough to drop the item entirely.
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        }
    }

    /**
     * Remove an item from the selected items.
     *
     * @param item The item to remove.
     */
    public final void removeItem(L item) {
        selectedItems.remove(item);
    }

}
