/*
 * An extension whose configuration names a class in its "class" attribute, and which can create
 * class instances by reflection. One createClass uses a single fixed constructor signature; the
 * other tries several ConstructorParameter sets in order and uses the first public constructor
 * that matches. DefaultClassCreator holds one constructor of a class for repeated creation.
 * Reflective failures go through wrapException, which passes an ExtensionException thrown by the
 * constructor itself through unchanged and wraps anything else.
 */
package com.fenvonor.jiveX.tools.extension;

import com.fenvonor.tools.config.main.ConfigurationException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public class CreatableExtension extends Extension
{
	/**
	 * Pairs a constructor signature with the arguments to pass; the two arrays must match in
	 * length and order.
	 */
	public static class ConstructorParameter
	{
		final Class<?>[] types;
		final Object[] parameter;
		
		public ConstructorParameter(Class<?>[] parameterTypes, Object[] arguments)
		{
			this.types = parameterTypes;
			this.parameter = arguments;
		}

		@Override
		public String toString()
		{
			return "ConstructorParameter [types=" + Arrays.toString(this.types) + ", parameter=" + Arrays.toString(this.parameter) + "]";
		}
	}
	
	public static class DefaultClassCreator
	{
		public final Class<?>[] parameterTypes;
		private Class<?> clazz;
		private Constructor<?> constructor;
		
		public DefaultClassCreator( Class< ?> classInstance)
		{
			this.clazz = classInstance;
			// The JDK returns public constructors in no particular order, so a class with several
			// gets any one of them. A class with none fails here with an index error.
			this.constructor = this.clazz.getConstructors()[ 0];
			this.parameterTypes = this.constructor.getParameterTypes();
		}
		
		@SuppressWarnings( "unchecked")
		public < T> T createWithArguments(final Object[] arguments) throws ExtensionException
		{
			try
			{
				return (T) this.constructor.newInstance( arguments);
			}
			catch (Exception e)
			{
				throw wrapException(this.clazz.getName(), e);
			}
		}
	}
	
	public static final String ATTRIBUT_CLASS = "class";

	protected CreatableExtension(Extension extension)
	{
		super(extension);
	}
	
	public String getClassName()
	{
		try
		{
			// A failed configuration lookup gives null, the same as a missing attribute.
			return configuration.getStringValue( CreatableExtension.ATTRIBUT_CLASS, null);
		}
		catch (ConfigurationException e)
		{
			return null;
		}
	}
	
	@SuppressWarnings( "unchecked")
	public < T> T createClass( final String className, final Class< ?>[] parameterTypes, final Object[] parameter) throws ExtensionException
	{
		try
		{
			final Class<?> classInstance = Class.forName(className);
			// getConstructor finds only a public constructor with exactly these parameter types;
			// assignable but different types do not match.
			final Constructor< ?> constructor = classInstance.getConstructor(parameterTypes);
			return (T) constructor.newInstance( parameter);
		}
		catch (Exception e)
		{
			throw wrapException( className, e);
		}
	}
	
	private static ExtensionException wrapException(String className, Exception e)
	{
		// Reflection reports an exception thrown inside the constructor as
		// InvocationTargetException. Unwrapping rethrows the original ExtensionException so its
		// message reaches the caller.
		if( e instanceof InvocationTargetException && e.getCause() instanceof ExtensionException)
		{
			return (ExtensionException) e.getCause();
		}
		return new ExtensionException( "Failed to create class instance! " + className, e);
	}

	@SuppressWarnings( "unchecked")
	public < T> T createClass( final String className, final ConstructorParameter ... parameters) throws ExtensionException
	{
		final Class<?> classInstance;
		try
		{
			classInstance = Class.forName(className);
			// Candidates are tried in order. For example, with sets (Config) then (), a class that
			// has only a no-argument constructor misses on the first lookup and is built with the
			// second. An empty set list falls straight through to the final exception.
			for( final ConstructorParameter parameter : parameters)
			{
				Constructor<?> constructor = tryToGetConstructor( classInstance, parameter);
				if( constructor != null)
				{
					return (T) constructor.newInstance( parameter.parameter);
				}
			}
		}
		catch (Exception e)
		{
			throw wrapException(className, e);
		}
		
		// Reached only when no candidate signature matched a public constructor.
		throw new ExtensionException( "Failed to create class instance! " + className);
	}
	
	protected Constructor tryToGetConstructor( Class<?> classInstance, ConstructorParameter parameter)
	{
		try
		{
			return classInstance.getConstructor( parameter.types);
		}
		catch (Exception e)
		{
			return null;
		}
		
	}
	
	public boolean checkClassExists( final String className)
	{
		try
		{
			// Class.forName also initialises the class, so its static initialisers run during this
			// check.
			Class.forName(className);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}		
	}
}
