package com.fenvonor.jiveX.tools.swing.conditions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node that also serves as its own drag-and-drop payload. A transfer hands out this instance,
 * not a copy.
 */
public class ConditionTreeItem extends DefaultMutableTreeNode implements Transferable, Serializable
	{
	private static final long serialVersionUID = 1L;
	
	public static final String DATA_FLAVOR_NAME = "ConditionTreeItem";
	public static final DataFlavor TREE_ITEM_FLAVOR = new DataFlavor(ConditionTreeItem.class, DATA_FLAVOR_NAME);
	public static final DataFlavor[] FLAVORS = new DataFlavor[] {
			TREE_ITEM_FLAVOR
	};
	
	public int id;
	public String name;
	public ConditionEditorElement table;
	public ConditionEditorElement field;
	public ConditionEditorElement operator;
	public String value;
	
	public ConditionTreeItem()
		{
		this(null);
		}
	
	public ConditionTreeItem(String name)
		{
		this.name = name;
		id = Integer.MIN_VALUE;
		}
	
	@Override
	public String toString()
		{
		// With a table set, the node renders as a condition. For example, display values T, F and
		// = with value 5 give "T - F = 5". Field and operator must then be non-null, or this
		// throws. Otherwise only name is shown, which may be null.
		if (table != null)
			{
			StringBuffer sb = new StringBuffer();
			sb.append(table.diaplayValue);
			sb.append(" - ");
			sb.append(field.diaplayValue);
			sb.append(" ");
			sb.append(operator.diaplayValue);
			sb.append(" ");
			sb.append(value);
			return sb.toString();
			}
		else
			{
			return name;
			}
		}

	/**
	 * Returns an object corresponding to the data flavor passed in as a parameter.
	 * @param flavor <code>DataFlavor</code> object representing the requested data type
	 * @return an object representing the data to be transferred; the class of the object returned is defined by the
	 * representation class of <code>flavor</code>
	 * @throws UnsupportedFlavorException if the data flavor is not supported
	 * @throws IOException if the data is no longer available in the requested flavor
	 * @see Transferable#getTransferData(DataFlavor)
	 */
	@Override
	public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
		{
		if (isDataFlavorSupported(flavor))
			return this;
		else
			throw new UnsupportedFlavorException(flavor);
		}
	
	/**
	 * Returns an array of <code>DataFlavor</code> objects in which this object can provide the data.
	 * @return an array of data flavors in which this object can provide the data
	 * @see Transferable#getTransferDataFlavors()
	 */
	@Override
	public final DataFlavor[] getTransferDataFlavors()
		{
		return FLAVORS;
		}
	
	/**
	 * Returns whether the specified data flavor is supported for this object
	 * @param flavor the requested flavor for the data
	 * @return true if <code>flavor</code> is supported; false if <code>flavor</code> is not supported
	 * @see Transferable#isDataFlavorSupported(DataFlavor)
	 */
	@Override
	public final boolean isDataFlavorSupported(DataFlavor flavor)
		{
		// Matches by identity of the representation class, so only flavors built for exactly
		// ConditionTreeItem are accepted.
		return flavor.getRepresentationClass() == ConditionTreeItem.class;
		}
	}
