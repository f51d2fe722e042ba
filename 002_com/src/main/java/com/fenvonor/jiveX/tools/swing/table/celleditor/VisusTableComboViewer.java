/*
 * A combo box for one table column that, when the user selects an item, writes the selection into
 * that column for every selected table row. Its item listener acts only while itemListenerEnabled
 * is true, which lets an editor change the selection in code without writing to the model.
 * oldValue holds a fallback: getSelectedItem returns it instead of the combo's own selection
 * whenever didItemChange reports no change.
 */
package com.fenvonor.jiveX.tools.swing.table.celleditor;

import com.fenvonor.tools.swing.combo.VisusComboLabelProvider;
import com.fenvonor.tools.swing.combo.VisusComboViewer;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

public class VisusTableComboViewer extends VisusComboViewer
{
    private static final long serialVersionUID = 1L;
    protected final VisusTableViewer<?> viewer;
    protected final int columnIndex;
    private Object oldValue;
    /**
     * Starts false, so selections made before setItemListenerEnabled(true) are not written to the
     * table.
     */
    protected boolean itemListenerEnabled;
    
    private ItemListener thisItemListener = new ItemListener()
    {
        /* (non-Javadoc)
         * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
         */
        public void itemStateChanged(ItemEvent e)
        {
            if(itemListenerEnabled && e.getStateChange() == ItemEvent.SELECTED)
            {
                // The Thread is passed to SwingUtilities.invokeLater as a Runnable, so its run
                // method executes later on the event dispatch thread, not as a separately started
                // thread.
                Thread t = new Thread()
                {
                    @Override
                    public void run()
                    {
                        // Set value of selected items
                        int[] rows = viewer.getTable().getSelectedRows();
                        if(rows.length < 1)
                            return;
                        
                        // Each selected row gets the same value in columnIndex; for example, rows
                        // 1 and 4 both receive the chosen element.
                        for(int i = 0; i < rows.length; i++)
                        {
                            Object selected = getSelectedElement();
                            viewer.getTable().getModel().setValueAt(selected, rows[i], columnIndex);
                        }
                    }
                };
                // The thread is named after the item.
                t.setName(String.valueOf(e.getItem()));
                SwingUtilities.invokeLater(t);
            }
        }
    };
    
    /**
     * Create a combo viewer for a table column
     */
    public VisusTableComboViewer(VisusTableViewer<?> viewer, VisusComboLabelProvider labelProvider, int columnIndex)
    {
        super(labelProvider);
        this.viewer = viewer;
        this.columnIndex = columnIndex;
        
        // The table font is copied only when both a viewer and its table exist.
        if(this.viewer != null && this.viewer.getTable() != null)
            setFont(this.viewer.getTable().getFont());
        
        addItemListener(thisItemListener);
    }

    @Override
    public Object getSelectedItem()
    {
        // Example: with oldValue "A", a null selection or a selection of "A" returns "A", while a
        // selection of "B" returns "B".
        if(!didItemChange())
        {
            return oldValue;
        }
        return super.getSelectedItem();
    }
    
    public boolean isItemListenerEnabled()
    {
        return itemListenerEnabled;
    }
    
    public void setItemListenerEnabled(boolean itemListenerEnabled)
    {
        this.itemListenerEnabled = itemListenerEnabled;
    }
    
    public void setOldValue(Object object)
    {
        oldValue = object;
    }
    
    public boolean didItemChange()
    {
        Object selected = super.getSelectedItem();
        // A null selection counts as unchanged, as does one equal to oldValue.
        return selected != null && !selected.equals(oldValue);
    }
}
