/*
 * Base for decoded shape records: holds the record number, the type and a list of parts that
 * subclasses fill and callers read by index.
 */
package com.fenvonor.tools.io.shape.data;

import com.fenvonor.tools.io.shape.ShapeConstant;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class ShapeObject implements ShapeConstant, Serializable
{
	protected final ArrayList elements;
	protected int number;
	protected int type;
	
	protected ShapeObject(int number, int type)
	{
		this.number = number;
		this.type = type;
		
		// Starts with room for one part; the list grows as parts are added.
		this.elements = new ArrayList(1);
	}
	
	public final int getNumber()
	{
		return this.number;
	}
	
	public final int getType()
	{
		return this.type;
	}
	
	public final int getElementCount()
	{
		return this.elements.size();
	}
	
	public final Object getElement(int index)
	{
		return this.elements.get(index);
	}
}
