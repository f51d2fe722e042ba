/*
 * Holds one named, described value of type T, which toString prints as name(description) = value.
 * The value field is package-visible so MutableParameter can replace it.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.model;

public class Parameter<T>
{
	private String name;
	private String description;
	T value;

	public Parameter( T t, String name, String description )
	{
		this.value = t;
		this.name = name;
		this.description = description;
	}

	public Parameter()
	{
	}

	public T getValue()
	{
		return this.value;
	}

	public String getDescription()
	{
		return description;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return "[Parameter] " + getName() + "(" + getDescription() + ") = " + getValue();
	}
}
