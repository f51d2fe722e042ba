/*
 * The base for a list of editable parameters that a subclass turns into ImageRegistrationMethod
 * settings through applyTo.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.model;

import org.itk.simple.ImageRegistrationMethod;

public abstract class ParameterSet
{
	private MutableParameter[] parameters;

	public MutableParameter[] getParameters()
	{
		return parameters;
	}

	/**
	 * Matches by name, not identity, so a template parameter finds its copy. Every entry with that
	 * name is updated, none if nothing matches, and newValue is not type-checked.
	 */
	public void setParameterValue( Parameter parameter, Object newValue )
	{
		for ( MutableParameter paramter : parameters )
		{
			if ( paramter.getName().equals( parameter.getName() ) )
			{
				paramter.setValue( newValue );
			}
		}
	}

	public void setParameters( Parameter[] parameters )
	{
		// Builds fresh MutableParameter copies, so later setValue calls never touch the caller's
		// array.
		this.parameters = new MutableParameter[parameters.length];
		for ( int i = 0; i < parameters.length; i++ )
		{
			Parameter p = parameters[i];
			this.parameters[i] = new MutableParameter( p.getValue(), p.getName(), p.getDescription() );
		}
	}

	public abstract void applyTo( ImageRegistrationMethod method );

	@Override
	public String toString()
	{
		String result = "";
		for ( MutableParameter p : parameters )
		{
			result += "\n\t" + p.toString();
		}
		return result;
	}
}
