/*
 * Extends Properties with a dirty flag: setProperty and removeProperty mark the set as changed,
 * while store and load clear it, so isChanged reports edits made since the last save or load.
 */
package com.fenvonor.tools.util.props;

import com.fenvonor.tools.core.util.props.PropertyWriteAccess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Set;

public class UserProperties
extends Properties implements PropertyWriteAccess
{
	private boolean changed = false;

	public boolean isChanged()
	{
		return changed;
	}

	/**
	 * @see com.fenvonor.tools.core.util.props.PropertyReadAccess#getPropertyKeys()
	 */
	public Set getPropertyKeys()
	{
		return this.keySet();
	}

	/* (non-Javadoc)
	* @see java.util.Properties#store(java.io.OutputStream, java.lang.String)
	*/
   public void store(OutputStream out, String header) throws IOException
	{
		super.store(out, header);
		// Cleared only after super.store returns; if writing throws, the flag stays true and the
		// edits still count as unsaved.
		changed = false;
	}

	/* (non-Javadoc)
	 * @see java.util.Properties#load(java.io.InputStream)
	 */
	public void load(InputStream inStream) throws IOException
	{
		super.load(inStream);
		// Reset after a successful load, so entries read in are not counted as edits; if load
		// throws, the flag keeps its previous value.
		changed = false;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.tools.core.util.props.PropertyWriteAccess#setProperty(java.lang.String, java.lang.String)
	 */
	public Object setProperty(String key, String value)
	{
		changed = true;
		return super.setProperty(key, value);
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.tools.core.util.props.PropertyWriteAccess#removeProperty(String key)
	 */
	public Object removeProperty(String key)
	{
		changed = true;
		// Returns the removed value or null; the flag is set even when the key was absent.
		return super.remove(key);
	}
}
