/*
 * A Parameter whose value can be replaced after construction, because setValue writes the
 * inherited package-visible field.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.model;

public class MutableParameter<T> extends Parameter
{
	public MutableParameter( Object t, String name, String description )
	{
		super( t, name, description );
	}

	public MutableParameter()
	{
	}

	public void setValue( T newValue )
	{
		this.value = newValue;
	}

}
