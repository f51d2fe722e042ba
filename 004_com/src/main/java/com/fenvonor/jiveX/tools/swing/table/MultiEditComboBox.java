package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.jiveX.tools.swing.ProgressDialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Implementation of a combo box supposed to be used as cell editor for a
 * {@link FilterableTable}. The {@link MultiEditComboBox} supports changes of
 * the value in multiple rows which are selected when a change of the combo box
 * selection occurs.
 * <p>
 * To implement the described functionality an {@link ItemListener} is attached
 * to internally notice whenever a new row is selected. The new row
 * corresponding to the current edit cell will be skipped when applying the
 * change to the selected rows.
 * </p>
 * 
 */
@SuppressWarnings("all")
public class MultiEditComboBox extends JComboBox {

    private static final int ROW_THRESHOLD = 20;

    private static final String PLACEHOLDER = new String(new byte[] { 0 });

    private final FilterableTable table;

    private final int column;

    private Vector items;

    private Object value;

    private int ignoreRow;

    private boolean propagate;

    private String title;

    private String message;

    /**
     * The JComboBox internal {@link ItemListener}.
     */
    private ItemListener itemListener = new ItemListener() {
        // Only SELECTED events count, so the DESELECTED event that comes with each change is not
        // applied a second time.
        public void itemStateChanged(ItemEvent e) {
            if (propagate && e.getStateChange() == ItemEvent.SELECTED) {
                // Copied before the thread starts, so a later setIgnoreRow for another edit cannot
                // change which row this run skips.
                final int ignoreRow = MultiEditComboBox.this.ignoreRow;

                Thread thread = new Thread() {
                    public void run() {
                        // Runs off the event thread, so the progress dialog can update while rows
                        // are being written.
                        applyToSelectedRows(ignoreRow);
                    }
                };

                thread.setName((String) e.getItem());
                thread.start();
            }
        }
    };

    /**
     * Applies the current value of the combo box to all rows selected in the
     * parent {@link FilterableTable}. Row <code>ignoreRow</code> will be skipped.
     * <p>
     * The method is invoked in case an entry of the combo box has been selected.
     * </p>
     * 
     * @param ignoreRow The row to ignore.
     */
    public void applyToSelectedRows(int ignoreRow) {
        int[] rows = table.getTable().getSelectedRows();

        if (rows.length >= 1) {
            ProgressDialog progress = null;

            // if many rows are to be updated show progress
            if (rows.length >= ROW_THRESHOLD) {
                progress = new ProgressDialog(table.getTable(), getTitle(),
                        getMessage(), "", 0, rows.length, false);
                progress.setRemainingThreshold(0);
                progress.setShowDelay(0);
            }

            for (int i = 0; i < rows.length; i++) {
                // The edited row is skipped because the table's own editor writes that cell.
                if (rows[i] != ignoreRow)
                    table.getTable().getModel().setValueAt(getSelectedItem(), rows[i], column);

                if (progress != null) {
                    // Counts every row, including the skipped one, so the bar reaches rows.length.
                    progress.setValue(i + 1);

                    if (progress.isCancelled())
                        break;
                }
            }

            if (progress != null)
                progress.close();
        }

        // Fired even when no row was selected or the run was cancelled.
        table.fireEvent("columnEditingEnd");
    }

    /**
     * @see JComboBox#JComboBox(java.util.Vector)
     * 
     * @param table The parent {@link FilterableTable}.
     * @param items The list of items in the combo box.
     * @param column The edit column.
     */
    public MultiEditComboBox(FilterableTable table, Vector items, int column) {
        super(items);
        this.table = table;
        this.items = items;
        this.column = column;

        if (this.items.contains(PLACEHOLDER)) {
            // Removes the placeholder from the caller's vector itself, so the caller sees the
            // change too.
            this.items.remove(PLACEHOLDER);
        }

        if (table != null && table.getTable() != null)
            setFont(table.getTable().getFont());

        addItemListener(itemListener);
    }

    /**
     * 
     * @return Returns the message.
     */
    private String getMessage() {
        return message;
    }

    /**
     * Sets the message shown in the progress dialog.
     * 
     * @param message The message to set.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 
     * @return Returns the title.
     */
    private String getTitle() {
        return title;
    }

    /**
     * Sets the title shown in the Progress dialog.
     * 
     * @param title The title to set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Object getSelectedItem() {
        // While the selection equals the stored value, or nothing is selected, the stored value is
        // returned, which may be null.
        if (!hasChanged()) {
            return this.value;
        } else {
            return super.getSelectedItem();
        }
    }

    /**
     * 
     * @return Returns the propagate.
     */
    public boolean getPropagate() {
        return propagate;
    }

    /**
     * Property indicates if the new value of the combo box should be propagated
     * to other rows in the parent {@link FilterableTable}.
     * 
     * @param propagate The propagate to set.
     */
    public void setPropagate(boolean propagate) {
        this.propagate = propagate;
    }

    /**
     * @param value The value to set.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Tests if the selected item has changed since last time the value was set.
     * 
     * @return <code>true</code>, if the selected item has changed,
     *         <code>false</code> otherwise.
     */
    public boolean hasChanged() {
        Object item = super.getSelectedItem();
        // A null selection never counts as a change; otherwise the selection is compared with
        // equals.
        return item != null && !item.equals(value);
    }

    /**
     * @return Returns the items.
     */
    public Vector getItems() {
        return items;
    }

    /**
     * Sets the items shown in the combo box.
     * 
     * @param items The items to set.
     */
    @SuppressWarnings("unchecked")
    public void setItems(Vector items) {
        this.items = items;
        DefaultComboBoxModel model = (DefaultComboBoxModel) super.getModel();

        // Adding the first element to the emptied model selects it, which fires the item listener
        // if propagation is on.
        model.removeAllElements();
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            model.addElement(iter.next());
        }
    }

    /**
     * @param ignoreRow The ignoreRow to set.
     */
    public void setIgnoreRow(int ignoreRow) {
        this.ignoreRow = ignoreRow;
    }

}
