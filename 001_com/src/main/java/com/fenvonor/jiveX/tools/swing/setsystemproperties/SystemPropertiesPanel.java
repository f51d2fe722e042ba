package com.fenvonor.jiveX.tools.swing.setsystemproperties;

import com.fenvonor.jiveX.tools.swing.DecoratingCellRenderer;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.NonEditableTableModel;
import com.fenvonor.tools.text.IgnoreCaseComparator;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.property.DefaultPropertySource;
import com.fenvonor.tools.util.property.PropertySource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The main panel for displaying the properties. Contains a table with
 * the given properties, or the Java system properties if none are given.
 */
public class SystemPropertiesPanel extends JPanel
{
	private DefaultTableModel tableModel;
	private VisusJTable table;
	/**
	 * A set, so a listener added twice is notified once. Notification order is unspecified.
	 */
	private HashSet listeners = new HashSet();
	private Vector<String> columnNames;
	private ResourceInterface resources; // Localization support.
	/**
	 * Always replaced by the constructor. Null selects the system properties.
	 */
	private PropertySource properties = new DefaultPropertySource();

	public SystemPropertiesPanel(ResourceInterface resources)
	{
		this(null, resources);
	}

	/**
	 * Create the main panel with all listeners and the table. The
	 * resources are used to get localized titles; without them the
	 * default titles are used.
	 * @param properties
	 *                   The properties to show, or null for the system properties.
	 * @param resources
	 *                  Used to get localized names for titles.
	 */
	public SystemPropertiesPanel(PropertySource properties, ResourceInterface resources)
	{
		this.resources = resources;
		this.properties = properties;
		buildUi();
	}

	/**
	 * Set the data sources for the properties.
	 * @param properties
	 *                   The properties to show, or null for the system properties.
	 */
	public void setProperties(PropertySource properties)
	{
		this.properties = properties;
		refreshTable();
	}

	private String resourceOrDefault(String key, String def)
	{
		String result = null;

		if (resources != null)
		{
			result = resources.getResourceString(key);
		}

		if (result == null)
		{
			result = def;
		}

		return result;
	}

	private void buildUi()
	{
		setLayout(new CezanneBorderLayout(5, 5));

		// Column names must exist before refreshTable, which passes them to setDataVector.
		columnNames = new Vector<String>();
		columnNames.add(resourceOrDefault("name", "Property"));
		columnNames.add(resourceOrDefault("value", "Value"));
		tableModel = new NonEditableTableModel();
		table = new VisusJTable(tableModel);
		// Single selection, so editSelectedValue works on exactly one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.addMouseListener(new TableMouseAdapter());
		table.setDefaultRenderer(Object.class, new DecoratingCellRenderer(true));
		ComponentNames.nameComponent(table, "SystemPropertiesTable");
		refreshTable();
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * Get the current properties and display them to the table.
	 */
	public void refreshTable()
	{
		ArrayList keys = null;
		Vector data = new Vector();

		if (properties != null)
		{
			keys = new ArrayList(properties.getPropertyKeys());
		}
		else
		{
			keys = new ArrayList(System.getProperties().keySet());
		}

		Collections.sort(keys, new IgnoreCaseComparator());

		for (String key : (ArrayList<String>) keys)
		{
			Vector row = new Vector();

			row.add(key);

			if (properties != null)
			{
				row.add(properties.getProperty(key));
			}
			else
			{
				row.add(System.getProperty(key));
			}

			data.add(row);
		}

		// Replaces all rows and columns at once.
		tableModel.setDataVector(data, columnNames);
	}

	/**
	 * Edit the property value associated with the selected key.
	 */
	public void editSelectedValue()
	{
		int selection = table.getSelectedRow();

		if (selection != -1)
		{
			String key = (String) tableModel.getValueAt(selection, 0);
			// Null when the property has no value.
			String oldValue = (String) tableModel.getValueAt(selection, 1);
			String newValue = VisusOptionPane.showInputDialog(resourceOrDefault("props_enterNewValue", "Enter new value"),
			                                                  oldValue);

			// A null result or unchanged text fires no event.
			if (newValue != null && !newValue.equals(oldValue))
			{
				// The cell is updated in place; the source is not reread.
				tableModel.setValueAt(newValue, selection, 1);
				fireChange(new PropertyChangeEvent(this, key, oldValue, newValue));
			}
		}
	}

	/**
	 * Fire the change event to all registered listeners.
	 * @param e
	 *          The event to fire.
	 */
	public void fireChange(PropertyChangeEvent e)
	{
		// Listeners run synchronously on the calling thread. Adding or removing listeners from
		// inside one fails the iteration.
		for (PropertyChangeListener l : (HashSet<PropertyChangeListener>) listeners)
		{
			l.propertyChange(e);
		}
	}

	/**
	 * Add the listener. This listener will be informed whenever a value is
	 * edited.
	 * @param l
	 *          The listener to add.
	 */
	public void addListener(PropertyChangeListener l)
	{
		listeners.add(l);
	}

	/**
	 * remove the listener.
	 * @param l
	 *          The listener to remove.
	 * @return 
	 *         true, if the listener was registered before.
	 */
	public boolean removeListener(PropertyChangeListener l)
	{
		return listeners.remove(l);
	}

	class TableMouseAdapter extends MouseAdapter
	{
		@Override
		public void mouseClicked(MouseEvent event)
		{
			// The first click selects the row, so the second click edits that row.
			if (event.getClickCount() == 2)
			{
				editSelectedValue();
			}
		}
	}
}
