package com.fenvonor.log.gui;

import com.fenvonor.jiveX.server.main.logging.LogStateInterface;

import java.util.Collections;
import java.util.List;

/**
 * An Entry of an list containing the logs.
 * 
 *
 */
public class LogFileListEntry
{

	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;

	private String label;
	private String path;
	/**
	 * Always overwritten by the constructor.
	 */
	private int kind = TYPE_FOUR;
	private LogStateInterface state;

	/**
	 * A shared immutable empty list, so adding to it throws UnsupportedOperationException until
	 * setItems replaces it.
	 */
	private List items = Collections.EMPTY_LIST;

	/**
	 * Creates a new log file list entry
	 * 
	 * @param label
	 *            label of the entry
	 * @param path
	 *            location
	 * @param kind
	 *            type of the entry
	 * @param state
	 *            log state
	 */
	public LogFileListEntry(final String label, final String path, final int kind, final LogStateInterface state)
	{
		setLabel(label);
		this.path = path;
		this.kind = kind;
		this.state = state;
	}

	@Override
	public String toString()
	{
		// A null label gives a null string.
		return label;
	}

	/**
	 * Change or set the label of the entry
	 * 
	 * @param label
	 *            label
	 */
	public void setLabel(final String label)
	{
		// The label is part of equals and hashCode, so changing it while the entry sits in a
		// hashed collection makes it unfindable there.
		this.label = label;
	}

	/**
	 * Returns the path of the entry
	 * 
	 * @return the path
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * Returns the type of the entry
	 * 
	 * @return the kind
	 */
	public int getKind()
	{
		return kind;
	}

	/**
	 * Returns the state of the entry
	 * 
	 * @return the state
	 */
	public LogStateInterface getState()
	{
		return state;
	}

	/**
	 * Sets the list of items for this entry
	 * 
	 * @param items
	 *            as list
	 */
	public void setItems(final List items)
	{
		// Stored as given, without a copy.
		this.items = items;
	}

	/**
	 * Gives a list of items of this entry
	 * 
	 * @return items as list
	 */
	public List getItems()
	{
		return items;
	}

	/**
	 * Must stay consistent with equals. Both use path, kind and label, and ignore state and items.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (path == null ? 0 : path.hashCode());
		result = prime * result + kind;
		result = prime * result + (label == null ? 0 : label.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (!(obj instanceof LogFileListEntry))
		{
			return false;
		}
		final LogFileListEntry other = (LogFileListEntry) obj;
		if (path == null)
		{
			if (other.path != null)
			{
				return false;
			}
		}
		else if (!path.equals(other.path))
		{
			return false;
		}
		if (kind != other.kind)
		{
			return false;
		}
		if (label == null)
		{
			if (other.label != null)
			{
				return false;
			}
		}
		else if (!label.equals(other.label))
		{
			return false;
		}
		return true;
	}

}
