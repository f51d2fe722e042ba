/*
 * Lists key/value properties in a sorted, single-selection table whose cells cannot be edited
 * directly. The values come from propsReader, or from the JVM system properties when it is null. A
 * double-click opens an input dialog for the selected row. A changed value is put into the table
 * and sent as a PropertyChangeEvent to every registered listener. The panel does not store the
 * value itself; the listeners do that.
 */
package com.fenvonor.jiveX.tools.swing.setsystemproperties;

import com.fenvonor.jiveX.tools.swing.VisusJOptionPane;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusJTableRenderer;
import com.fenvonor.jiveX.tools.swing.actions.UneditableDefaultTableModel;
import com.fenvonor.tools.core.text.CaselessStringComparator;
import com.fenvonor.tools.core.util.props.PropertyReadAccess;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.props.ReadSystemProperties;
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
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * <p>Diese Klasse stellt die Systemproperties innerhalb eines Panels dar.</p>
 */
public class SystemPropertiesPanel extends JPanel
{
	private DefaultTableModel tableModel;
	private VisusJTable propertyTable;
	/**
	 * As a set, adding the same listener twice registers it once. The order in which listeners are
	 * notified is not defined.
	 */
	private HashSet listenerList = new HashSet();
	private Vector columnHeader;
	private ResourceInterface resouceInterface;
	/**
	 * The constructor always overwrites this initial reader with its argument, and that argument
	 * may be null.
	 */
	private PropertyReadAccess propsReader = new ReadSystemProperties();

	/**
	 * <p>Konstruktor für das Panel mit den anzuzeigenden Properties.<br></p>
	 *
	 * @param resourceInterface
	 */
	public SystemPropertiesPanel(ResourceInterface resourceInterface)
	{
		this(null, resourceInterface);
	}

	/**
	 * <p>Konstruktor für das Panel mit den anzuzeigenden Properties.<br></p>
	 *
	 * @param propertyReadAccess
	 * @param resourceInterface
	 */
	public SystemPropertiesPanel(PropertyReadAccess propertyReadAccess, ResourceInterface resourceInterface)
	{
		this.resouceInterface = resourceInterface;
		this.propsReader = propertyReadAccess;
		initComponents();
	}

	/**
	 * <p>Methode zum erneuten Setzen der Properties.<br></p>
	 *
	 * @param pra
	 */
	public void setProperties(PropertyReadAccess pra)
	{
		// Swaps the source and reloads the table at once.
		this.propsReader = pra;
		updateProperties();
	}

	private String translate(String key, String defaultValue)
	{
		String s = null;
		
		if(resouceInterface != null)
		{
			s = resouceInterface.getResourceString(key);
		}
		
		if(s == null)
		{
			s = defaultValue;
		}
		
		return s;

	}

	/**
	 * <p>Initialisiert die Komponenten des Panels.</p>
	 */
	private void initComponents()
	{
		this.setLayout(new CezanneBorderLayout(5, 5));
		// Built before updateProperties is called below, because setDataVector needs the column
		// names.
		columnHeader = new Vector();
		columnHeader.add(translate("name", "Property"));
		columnHeader.add(translate("value", "Value"));
		// Cells cannot be edited in place; values change only through triggerEdit's dialog.
		tableModel = new UneditableDefaultTableModel();
		propertyTable = new VisusJTable(tableModel);
		propertyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		propertyTable.addMouseListener(new TableMouse());
		propertyTable.setDefaultRenderer(Object.class, new VisusJTableRenderer(true));
		GuiTestID.setJTableID(propertyTable, "SystemPropertiesTable");
		updateProperties();
		this.add(new JScrollPane(propertyTable), BorderLayout.CENTER);
	}

	/**
	 * <p>Methode zum erneuten Updaten der Properties in der Tabelle.<br></p>
	 */
	@SuppressWarnings("unchecked")
	public void updateProperties()
	{
		// Rebuilds the whole model each time. For example, keys "b" and "A" become the rows [A,
		// value of A] and [b, value of b], sorted without regard to case.
		ArrayList pList = null;
		if(propsReader != null)
		{
			pList = new ArrayList(propsReader.getPropertyKeys());
		}
		else
		{
			pList = new ArrayList(System.getProperties().keySet());
		}
			
		Collections.sort(pList, new CaselessStringComparator());
		Vector values = new Vector();
		Vector keyValue;
		Iterator iterator = pList.iterator();
		while(iterator.hasNext())
		{
			String prop = (String)iterator.next();
			keyValue = new Vector();
			keyValue.add(prop);
			if(propsReader != null)
			{
				keyValue.add(propsReader.getProperty(prop));
			}
			else
			{
				keyValue.add(System.getProperty(prop));
			}
			values.add(keyValue);
		}
		// Replaces all rows and the columns in a single call.
		tableModel.setDataVector(values, columnHeader);
	}

	/**
	 * <p>Diese Methode wird nach doppelklick auf einen Table-Eintrag aufgerufen um die Eingabedialogbox anzuzeigen.<br></p>
	 *
	 */
	public void triggerEdit()
	{
		// -1 means no row is selected, and the method then does nothing.
		int ix = propertyTable.getSelectedRow();
		if (ix != -1)
		{
			String key = (String)tableModel.getValueAt(ix, 0);
			String oldValue = (String)tableModel.getValueAt(ix, 1);
			// A dismissed dialog (null) or an unchanged value leaves both the table and the
			// listeners untouched.
			String newValue = VisusJOptionPane.showInputDialog(translate("props_enterNewValue", "Enter new value"), oldValue);
			if(newValue != null && !(newValue.equals(oldValue)))
			{
				// The cell is updated directly, without a reload. Listeners then receive an event
				// whose source is this panel.
				tableModel.setValueAt(newValue, ix, 1);
				fireChange(new PropertyChangeEvent(this, key, oldValue, newValue));
			}
		}
	}

	/**
	 * <p>Methode zur Benachrichtigung registrierter PropertyChangeListener.<br></p>
	 *
	 * @param pce
	 */
	public void fireChange(PropertyChangeEvent pce)
	{
		PropertyChangeListener pcl;
		// Calls each listener in the set's iteration order, on the calling thread.
		Iterator it = listenerList.iterator();
		while(it.hasNext())
		{
			pcl = (PropertyChangeListener)it.next();
			pcl.propertyChange(pce);
		}
	}

	/**
	 * <p>Methode zum Hinzufügen eines PropertyChangeListeners.<br></p>
	 *
	 * @param pcl
	 */
	public void addPropertyListener(PropertyChangeListener pcl)
	{
		listenerList.add(pcl);
	}

	/**
	 * <p>Methode zum Entfernen eines PropertyChangeListeners.<br></p>
	 *
	 * @param pcl
	 * @return
	 */
	public boolean removePropertyListener(PropertyChangeListener pcl)
	{
		return listenerList.remove(pcl);
	}

	/**
	 * <p>Mouse Adapter für die Property-Table.</p>
	 *
	 */
	class TableMouse extends MouseAdapter
	{
		/**
		 * {@inheritDoc}
		 */
		public void mouseClicked(MouseEvent e)
		{
			// The first click of the double-click selects the row, and triggerEdit then works on
			// that selection.
			if(e.getClickCount() == 2)
			{
				triggerEdit();
			}
		}
	}
}
