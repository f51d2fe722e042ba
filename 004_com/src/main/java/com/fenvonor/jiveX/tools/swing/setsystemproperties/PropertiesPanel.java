/*
 * Shows properties as a read-only two-column table, built from a PropertyProvider or, when none is
 * set, from the system properties. Rows are rebuilt on each refresh, with keys sorted by
 * IgnoreCaseComparator. A double-click opens an input dialog for the selected value. A changed
 * value updates only the table cell and goes to registered listeners as a PropertyChangeEvent.
 * Writing it back to a source is left to those listeners.
 */
package com.fenvonor.jiveX.tools.swing.setsystemproperties;

import com.fenvonor.jiveX.tools.swing.DecoratingCellRenderer;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.UneditableDefaultTableModel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.text.IgnoreCaseComparator;
import com.fenvonor.tools.util.properties.ConfigProperties;
import com.fenvonor.tools.util.properties.PropertyProvider;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * <p/>
 * Show system properties list.
 * <p/>
 */
public class PropertiesPanel
    extends JPanel
{
    private DefaultTableModel   tableModel;
    private VisusJTable         table;
    /**
     * A set, so adding the same listener twice registers it once; notification order is
     * unspecified.
     */
    private HashSet             listeners = new HashSet();
    private Vector<String>      columnNames;
    private ResourceInterface   resources;
    /**
     * Both constructors overwrite this with their argument, so a null provider means system
     * properties.
     */
    private PropertyProvider    propertySource = new ConfigProperties();

    /**
     * Constructor.
     */
    public PropertiesPanel(ResourceInterface resources)
    {
        this(null, resources);
    }
    
    public PropertiesPanel(PropertyProvider config, ResourceInterface resources)
    {
        this.resources = resources;
        propertySource = config;
        buildUi();
    }

    /**
     * Set property source. If no source is set, then the SystemProperties are taken.
     * 
     * @param properties
     *            Properties
     */
    public void setPropertySource(PropertyProvider properties)
    {
        propertySource = properties;
        refresh();
    }

    /**
     * Returns the resource string, or dflt when no resources are set or the key has no entry.
     */
    private String localize(String key, String dflt)
    {
        String tmp = null;
        if (resources != null)
            tmp = resources.getResourceString(key);
        if (tmp == null)
            tmp = dflt;
        return tmp;
    }

    private void buildUi()
    {
        setLayout(new CezanneBorderLayout(5, 5));

        // create table to display properties
        columnNames = new Vector<String>();
        columnNames.add(localize("name", "Property"));
        columnNames.add(localize("value", "Value"));
        // Cells cannot be edited in place; edits go through editSelectedValue.
        tableModel = new UneditableDefaultTableModel();
        table = new VisusJTable(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addMouseListener(new TableMouseListener());
        table.setDefaultRenderer(Object.class, new DecoratingCellRenderer(true));
        ComponentNamer.setTableName(table, "SystemPropertiesTable");
        // Runs only after columnNames and tableModel exist, because refresh uses both.
        refresh();

        add(new JScrollPane(table), "Center");
    }

    /**
     * Refresh contents in the data model, and show properties in the dialog.
     */
    public void refresh()
    {
        // get all keys and sort their list
        ArrayList<String> keys = null;
        if (propertySource != null)
            keys = new ArrayList<String>(propertySource.getPropertyKeys());
        else
            keys = new ArrayList(System.getProperties().keySet());
        // IgnoreCaseComparator gives the same order as the clipboard copy.
        Collections.sort(keys, new IgnoreCaseComparator());
        // Each row is a two-element Vector of key then value, matching the column order.
        Vector<Vector> data = new Vector<Vector>();
        for (String key : keys)
        {
            // create a line for each property and add it to the list
            Vector<String> line = new Vector<String>();
            line.add(key);
            if (propertySource != null)
                line.add(propertySource.getProperty(key));
            else
                line.add(System.getProperty(key));
            data.add(line);
        }
        // Replaces every row and resets the column headers in one step.
        tableModel.setDataVector(data, columnNames);
    }

    /**
     * Edit the selected value, assuming it is a property.
     */
    public void editSelectedValue()
    {
        // -1 when nothing is selected; in that case the method does nothing.
        int row = table.getSelectedRow();

        if (row != -1)
        {
            String name = (String) tableModel.getValueAt(row, 0);
            String value = (String) tableModel.getValueAt(row, 1);

            // The current value is the dialog's default text.
            String newValue = VisusOptionPane.showInputDialog(localize(
                "props_enterNewValue", "Enter new value"), value);

            // A null result means the dialog was cancelled, so nothing changes.
            if (newValue != null)
            {
                // Unchanged text, such as "x" kept as "x", sends no event.
                if (!newValue.equals(value))
                {
                    tableModel.setValueAt(newValue, row, 1);
                    // The event's source is this panel, its property name is the key, and it
                    // carries the old and new values.
                    notifyListeners(new PropertyChangeEvent(this, name, value, newValue));
                }
            }
        }
    }

    public void notifyListeners(PropertyChangeEvent evt)
    {
        // The set is raw, so every registered object must be a PropertyChangeListener or the cast
        // fails here.
        Iterator<PropertyChangeListener> it = listeners.iterator();
        while (it.hasNext())
        {
            PropertyChangeListener listener = it.next();
            listener.propertyChange(evt);
        }
    }

    public void addListener(PropertyChangeListener listener)
    {
        listeners.add(listener);
    }

    public boolean removeListener(PropertyChangeListener listener)
    {
        // Returns true only if the listener was registered.
        return listeners.remove(listener);
    }

    class TableMouseListener
        extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            // Only a double-click edits; a single click just selects the row.
            if (e.getClickCount() == 2)
                editSelectedValue();
        }
    }
}
