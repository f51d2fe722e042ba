/*
 * Collects int-keyed values in a map, then writes each as an int key followed by its object and
 * ends with ENTRY_ID_FINISHED, the layout CustomObjectReader reads. With a HashMap, pairs come out
 * in no fixed key order.
 */
package com.fenvonor.tools.io.ser;

import java.io.IOException;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CustomObjectWriter 
{
	public final static int ENTRY_ID_UNDEFINED = Integer.MIN_VALUE;
	public final static int ENTRY_ID_FINISHED = Integer.MAX_VALUE;
	
	Map entries=null;
	
	public void addEntry(int entryIDKey, Object entry)
	{
		// On a duplicate key put has already replaced the earlier value when the exception is
		// thrown.
		if(this.getEntries().put(Integer.valueOf(entryIDKey), entry)!=null)
		{
			throw new IllegalArgumentException("EntryIDKey \"" + entryIDKey + "\" already set");
		}
	}

	public void addEntry(int entryIDKey, boolean booleanValue)
	{
		this.addEntry(entryIDKey, Boolean.valueOf(booleanValue));
	}

	public void addEntry(int entryIDKey, int intValue)
	{
		this.addEntry(entryIDKey, Integer.valueOf(intValue));
	}

	public void writeAndFlush(ObjectOutput out) throws IOException 
	{
		Map entries = this.getEntries();				
		
		Iterator keys = entries.keySet().iterator();
		Integer entryIDKey;
		Object object;
		while(keys.hasNext())
		{			
			entryIDKey = (Integer)keys.next();			
			object = entries.get(entryIDKey);
					
			out.writeInt(entryIDKey.intValue());
			out.writeObject(object);
		}
		
		// The end marker stops the reader, so no entry key may equal ENTRY_ID_FINISHED.
		out.writeInt(ENTRY_ID_FINISHED);
        
        // Clearing lets the same writer gather a new set of entries.
        this.flushEntries();
	}

	public void flushEntries()
	{
		this.getEntries().clear();
	}
	
	protected Map getEntries()
	{
		if(this.entries==null)
		{
			this.entries = new HashMap();
		}
		
		return this.entries;
	}
}
