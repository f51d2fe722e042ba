package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListModel;
import javax.swing.Icon;

/**
 * List model of the drop-down list of a multi function button: names or icons of the button's
 * functions, and empty places in icon lists.
 *
 * @param <E> String or Icon
 */
public class VisusMultiFunctionButtonListModel<E> extends DefaultListModel<E>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the model holding the given entries in their order.
	 *
	 * @param listData the entries
	 */
	public VisusMultiFunctionButtonListModel(E[] listData)
	{
		super();
		if (listData != null)
		{
			for (E e : listData)
			{
				addElement(e);
			}
		}
	}

	/**
	 * Adds an empty place to an icon list: an icon that paints nothing, as large as the first icon
	 * of the list.
	 */
	@SuppressWarnings("unchecked")
	public void addDummyIcon()
	{
		int width = 0;
		int height = 0;
		for (int i = 0; i < getSize(); i++)
		{
			Object o = getElementAt(i);
			if (o instanceof Icon)
			{
				width = ((Icon) o).getIconWidth();
				height = ((Icon) o).getIconHeight();
				break;
			}
		}
		addElement((E) new DummyIcon(width, height));
	}

	/**
	 * Icon of an empty place.
	 */
	private static final class DummyIcon implements Icon
	{
		private final int width;

		private final int height;

		DummyIcon(int width, int height)
		{
			this.width = width;
			this.height = height;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			// an empty place shows nothing
		}

		@Override
		public int getIconWidth()
		{
			return width;
		}

		@Override
		public int getIconHeight()
		{
			return height;
		}
	}
}
