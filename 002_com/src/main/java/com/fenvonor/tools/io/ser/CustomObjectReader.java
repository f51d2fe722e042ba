/*
 * Reads back key/object pairs ending in CustomObjectWriter.ENTRY_ID_FINISHED. getNext reads the
 * next int key. getObject then reads that key's object on first call. A later getNext reads and
 * discards an object that was never fetched, so the stream stays aligned. The key, the cached
 * object and gotObject are shared state, and setObjectInput resets them.
 */
package com.fenvonor.tools.io.ser;

import java.io.IOException;
import java.io.ObjectInput;
import java.util.NoSuchElementException;

public class CustomObjectReader 
{		
	private ObjectInput oin;
	
	private int entryIDKey = 0;
	private Object object = null;
	private boolean gotObject = false;

	public CustomObjectReader(ObjectInput oin) 
	{
		this.setObjectInput(oin);
	}
	
	public void destructor()
	{
		this.setObjectInput(null);
	}
	
	public void setObjectInput(ObjectInput oin)
	{
		this.oin = oin;		
		this.object = null;
		this.gotObject = false;
		// Integer.MIN_VALUE means no key has been read yet, so the first entryIDKey call reads a
		// key without first skipping an object.
		this.entryIDKey = Integer.MIN_VALUE;
	}
	
	protected void entryIDKey() throws ClassNotFoundException, IOException 
	{
		// An unfetched object is still in the stream; discarding it keeps the following readInt on
		// a key.
		if (this.entryIDKey != Integer.MIN_VALUE && !this.gotObject)
		{
			this.oin.readObject();
		}

		this.entryIDKey = this.oin.readInt();
		
		this.object = null;
		this.gotObject = false;
	}
	
	public boolean getNext() throws NoSuchElementException, IOException, ClassNotFoundException
	{
		if(CustomObjectWriter.ENTRY_ID_FINISHED == this.entryIDKey)
		{
			return false;
		}
		
		this.entryIDKey();
		
		if(CustomObjectWriter.ENTRY_ID_FINISHED == this.entryIDKey)
		{
			return false;
		}
		
		this.gotObject = false;
		
		return true;
	}
	
	public int getEntryIDKey()
	{
		return this.entryIDKey;
	}

	public Object getObject() throws IOException, ClassNotFoundException
	{
		if(!this.gotObject)
		{
			try
			{
				this.object = null;				
				this.object = this.oin.readObject();
			}
			finally
			{
				// Set in finally, so a failed read is not retried: object stays null and the next
				// getNext does not try to skip it.
				this.gotObject = true;
			}
		}
		
		return this.object;
	}

	public int getInt() throws IOException, ClassNotFoundException
	{
		// Throws ClassCastException if the object is not an Integer, and NullPointerException if
		// it is null.
		return ((Integer)this.getObject()).intValue();
	}

	public boolean getBoolean() throws IOException, ClassNotFoundException
	{
		return ((Boolean)this.getObject()).booleanValue();
	}  
}
