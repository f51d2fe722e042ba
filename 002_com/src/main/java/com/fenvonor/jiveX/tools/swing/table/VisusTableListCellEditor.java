/*
 * Table cell editor that shows a JList and translates between a cell value and the list's
 * selection. A String cell value that contains the separator is split into items that are selected
 * together. In multi-selection mode the chosen items are joined back with the same separator when
 * the value is read; in single-selection mode the selected object itself is the value.
 */
package com.fenvonor.jiveX.tools.swing.table;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.swing.AbstractCellEditor;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;

public class VisusTableListCellEditor extends AbstractCellEditor implements  TableCellEditor, Serializable
{
	public final static long serialVersionUID = 1L;

	private JList listComponent;
    private String separator;

	public VisusTableListCellEditor(JList component, String separator) 
    {
		listComponent = component;
		listComponent.setBorder( null );
        listComponent.setOpaque( false );
		this.separator = separator;
	}

    public boolean stopCellEditing()
    {
		// Editing is always stopped and reported as successful; the selection is not checked.
		fireEditingStopped();
        return true;
    }


    public Object getCellEditorValue()
    {
        if(listComponent.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
            return listComponent.getSelectedValue();
        else
        {
            Object[] selectedValues = listComponent.getSelectedValues();
            if(selectedValues == null) return null;            
            String[] t = new String[selectedValues.length];
            for(int i = 0; i<t.length;i++)
                t[i] = String.valueOf(selectedValues[i]);
        
            return concat(t, separator);
        }
    }


	/**
	 * Joins the strings with sep: a null array gives null, an empty array gives "", and a null sep
	 * defaults to a comma; for example {"a","b","c"} with ";" gives "a;b;c".
	 */
	protected static String concat(String[] array, String sep)
	{
		if (array == null) {
			return null;
		}
		else if (array.length == 0) {
			return "";
		}

		if (sep == null) {
			sep = ",";
		}

		StringBuffer sb = new StringBuffer();

		sb.append(array[0]);

		for (int i = 1; i < array.length; i++) {
			sb.append(sep + array[i]);
		}

		return sb.toString();
	}

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        if (value instanceof String)
        {
        	String val = (String)value;
            // A separator that is absent, or found only at position 0, sends the string down the
            // single-value path, so ";x" with separator ";" is looked up as one item.
            if(val.indexOf(separator)>0)
            {
            	// Pattern.quote makes the separator literal, so characters such as "|" or "." are
            	// not read as regex syntax.
            	String[] vals = val.split(Pattern.quote(separator));
            	
            	int[] indices = new int[vals.length];
            	Arrays.fill(indices, -1);

            	for(int i = 0; i<vals.length; i++)
                {
                	for(int j = 0; j<listComponent.getModel().getSize(); j++)
                    {
                    	if(listComponent.getModel().getElementAt(j).equals(vals[i]))
                        {
                            // Only the first matching model entry is used; parts with no match
                            // stay -1 in the array passed to setSelectedIndices.
                            indices[i] = j;
                            break;
                        }
                    }
                }
                // Clearing first keeps the selection from a previous edit from mixing in.
                listComponent.clearSelection();
                listComponent.setSelectedIndices(indices);
            }
            else
            {
                listComponent.clearSelection();
                listComponent.setSelectedValue(val, true);
            }

        }
        else
        {
        	listComponent.clearSelection();
        	listComponent.setSelectedValue(value, true);
        }
		
        return listComponent;
    }


	class Handler extends KeyAdapter implements PropertyChangeListener
    {
    	
		public void keyPressed(KeyEvent keyEvent)
        {
    		int keyCode = keyEvent.getKeyCode();
             switch ( keyCode )
            {
             // Pressing Enter ends editing through stopCellEditing.
             case KeyEvent.VK_ENTER:
             	stopCellEditing();
             	break;
             }
        }
		public void propertyChange(PropertyChangeEvent e)
		{
		}
		
	}
	
}
