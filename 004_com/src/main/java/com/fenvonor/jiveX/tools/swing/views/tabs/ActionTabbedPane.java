/*
 * Binds LabelModel objects to tab indexes and copies their text, icon, tooltip and enabled
 * properties onto the pane. putTab stores the model, pushes all of its properties once, and
 * attaches one shared listener. After that, each property change locates the tab index by
 * searching the map for the source model and applies only that property.
 */
package com.fenvonor.jiveX.tools.swing.views.tabs;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModelConst;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class ActionTabbedPane extends JTabbedPane
{
	private static Logger                  logger = LoggerFactory.getInstance("jx.client.gui.tabbedpane");

	private PropertyChangeListener         tabListener;
	/**
	 * Maps an Integer tab index to the LabelModel shown on that tab.
	 */
	Map                                    tabs   = new Hashtable();

	public void putTab(LabelModel pReceiver, int pIndex)
	{
		LabelModel old = getTab(pIndex);
		// Putting the same model at the same index again does nothing, so the listener is not
		// added twice.
		if (pReceiver == old)
			return;

		if (old != null)
			old.removePropertyChangeListener(getTabListener());

		Integer index = pIndex;
		if (pReceiver != null)
			tabs.put(index, pReceiver);
		else
			tabs.remove(index);

		// When pReceiver is null, value stays null for every property. This clears the title, icon
		// and tooltip and treats enabled as true.
		updateProperties(pReceiver, pIndex);

		if (pReceiver != null)
			pReceiver.addPropertyChangeListener(getTabListener());
	}

	public LabelModel getTab(int pIndex)
	{
		return (LabelModel) tabs.get(pIndex);
	}

	private PropertyChangeListener getTabListener()
	{
		if (tabListener == null)
			tabListener = new TabPropertyListener(this);

		return tabListener;
	}

	protected void updateProperties(LabelModel pReceiver, int pIndex)
	{
		String[] properties = LabelModelConst.ALL_PROPERTY_NAMES;
		Object value = null;
		for (int i = 0; i < properties.length; i++)
		{
			String name = properties[i];
			if (pReceiver != null)
				value = pReceiver.getProperty(name);

			// A failing property, such as a value of an unexpected type, is logged, and the
			// remaining properties are still applied.
			try
			{
				updateProperty4(name, value, pIndex);
			}
			catch (Exception e)
			{
				logger.error("updateProperty(" + name + "," + value + "," + pIndex + ") failed:"
						+ e, e);
			}
		}
	}

	protected void updateProperty4(String pPropertyName, Object pNewValue, int pIndex)
	{
		if (pPropertyName.equals("text"))
			setTitleAt(pIndex, (String) pNewValue);
		else if (pPropertyName.equals("icon"))
			setIconAt(pIndex, (Icon) pNewValue);
		else if (pPropertyName.equals("mnemonicKey"))
		{
			// ignored
		}
		else if (pPropertyName.equals("shortDescription"))
			setToolTipTextAt(pIndex, (String) pNewValue);
		else if (pPropertyName.equals("visible"))
		{
			// ignored
		}
		else if (pPropertyName.equals("enabled"))
		{
			// A null value counts as enabled.
			setEnabled(pNewValue != null ? ((Boolean) pNewValue).booleanValue() : true);
		}
		else
			logger.warn("* Property not supported by VisusLabel:" + pPropertyName);
	}

	protected void addImpl(Component comp, Object constraints, int index)
	{
		super.addImpl(comp, constraints, index);
		// Runs after the superclass has added the component, so it is already a child when it is
		// named.
		ComponentNamer.ensureName(comp,
				"Name not set using GuiTestID.setTabID() for tabbedPane child");
	}

	class TabPropertyListener implements PropertyChangeListener
	{
		final ActionTabbedPane tabbedPane;

		TabPropertyListener(ActionTabbedPane pTabbedPane)
		{
			tabbedPane = pTabbedPane;
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			// Stays -1 when the source model is no longer in the map.
			int ix = -1;
			LabelModel tab = (LabelModel) evt.getSource();
			// This is a linear search, so if one model is mapped at several indexes, only the
			// first key found in iteration order is updated.
			for (Iterator i = tabbedPane.tabs.keySet().iterator(); i.hasNext();)
			{
				Integer key = (Integer) i.next();
				if (tabbedPane.tabs.get(key) == tab)
				{
					ix = key.intValue();
					break;
				}
			}
			tabbedPane.updateProperty4(evt.getPropertyName(), evt.getNewValue(), ix);
		}

	}
}
