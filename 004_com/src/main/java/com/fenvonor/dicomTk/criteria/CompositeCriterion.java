/*
 * Base for criteria that combine child criteria under one operator, kept in an ordered vector. The
 * constructor derives the composite's type from the first child and rejects mixed types, while
 * addChild later guards against cycles and type mismatches before appending. Flag and timestamp
 * getters fold the children's values into the composite's own, recursing through nested
 * composites, and getValuesFor and matchesKey search the whole subtree.
 */
package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.lang.StringTool;

import java.util.Calendar;
import java.util.UUID;
import java.util.Vector;

public abstract class CompositeCriterion extends AbstractCriterion
{
	final Vector<Criterion> children;

	public CompositeCriterion()
	{
		children = new Vector<Criterion>();
	}
	
	public CompositeCriterion(UUID uid, String name, Vector<Criterion> children)
	{
		// Keeps the given vector itself, so later changes by the caller show up here. With no
		// children the type stays null; HP_SELECTION and HP_SERIES may be mixed, and any other
		// difference throws IllegalArgumentException.
		super(uid);
		this.name = name;
		this.children = children;
		
		if (children.size() > 0)
		{
				type = children.get(0).getType();

				for (Criterion child : children)
				{
					CriterionType t = child.getType();
					if ((type == CriterionType.HP_SELECTION || type == CriterionType.HP_SERIES)
							&& (t == CriterionType.HP_SELECTION || t == CriterionType.HP_SERIES))
						continue;
					if (type != t)
						throw new IllegalArgumentException("Criterion types are different: " + type + " vs. " + t);
				}
		}
	}
	
	public void addChild(Criterion child) throws RecursionException, InsufficientTypeException
	{
		// Equality is by class and UUID, so a child that is this very criterion, or another of the
		// same class with its UUID, is rejected.
		if (equals(child))
			throw new RecursionException("Recursion error!");
		
		if ( child instanceof CompositeCriterion )
		{
			CompositeCriterion ccChild = (CompositeCriterion)child;
			// Rejects a child whose subtree already holds this criterion, since adding it would
			// close a cycle.
			if (ccChild.contains(this))
					throw new RecursionException("Recursion error!");
		}
		
		checkType(child);
		
		children.add(child);
	}
	
	/**
	 * DEMO_FOLDER and HP_SELECTION composites need children of exactly their own type. An
	 * HP_SERIES composite takes HP_SERIES or HP_SELECTION children, so for example a DEMO_FOLDER
	 * child throws. Any other composite type, including null, accepts every child.
	 */
	private void checkType(Criterion child) throws InsufficientTypeException
	{
		CriterionType cType = child.getType();
		if ((type == CriterionType.DEMO_FOLDER) 
				|| (type == CriterionType.HP_SELECTION))
		{
			if (type != cType)
				throw new InsufficientTypeException("Criterion type does not match type of composite criterion: " + cType + " vs. " + type);
		}
		else
		{
			// only HP_SERIES composites restrict their children further
			if ((type != CriterionType.HP_SERIES)
				|| (cType == CriterionType.HP_SERIES))
				return;
			if (cType == CriterionType.HP_SELECTION)
					return;
			else
			{
				throw new InsufficientTypeException("Criterion type does not match type of composite criterion: " + cType + " vs. " + type);
			}
		}
	}
	
	public boolean contains(Criterion crit)
	{
		for (Criterion child : children)
		{
			if (child.equals(crit))
				return true;
			if (child instanceof CompositeCriterion)
				if (((CompositeCriterion)child).contains(crit))
					return true;
		}
		return false;
	}
	
	public Calendar getTimestamp()
	{
		// Starts from its own timestamp, or the current time when none is set, and moves to any
		// later child timestamp; Calendar.before returns false for a null argument, so children
		// without a timestamp are skipped.
		Calendar ts = super.getTimestamp();
		if( ts == null )
			ts = Calendar.getInstance();
		for( Criterion child : children )
		{
			if( ts.before( child.getTimestamp() ) )
				ts = child.getTimestamp();
		}
		return ts;
	}
	
	public boolean isHidden()
	{
		boolean hidden = super.isHidden();
		for( Criterion child : children )
		{
			if (child.isHidden())
				hidden = true;
		}
		return hidden;
	}
	
	public boolean isReadOnly()
	{
		// True only when this criterion and every child are read-only; with no children it returns
		// its own flag.
		boolean hidden = super.isReadOnly();
		for( Criterion child : children )
		{
			if (!child.isReadOnly())
				hidden = false;
		}
		return hidden;
	}
	
	public boolean isPersistent()
	{
		boolean persistent = super.isPersistent();
		for( Criterion child : children )
		{
			if (child.isPersistent())
				persistent = true;
		}
		return persistent;
	}

	@Override
	public Vector<Criterion> getChildren()
	{
		return children;
	}

	@Override
	public Vector<Object> getValuesFor(String key)
	{
		Vector<Object> result = new Vector<Object>();
		for( Criterion child : children )
			result.addAll( child.getValuesFor( key ) );
		return result;
	}
	
	@Override
	public String toIndentedString(int nbTabs)
	{
		String tabs = StringTool.dupeString(nbTabs, "    ", null);
		StringBuilder sb = new StringBuilder();
		sb.append(tabs + "composite criterion - op='"+ operation.getLabel() + "', name='" + name + "', type='" + type + "', uid='" + uid +"'\n");
		sb.append( tabs + "[\n");
		if (! children.isEmpty() )
		{
			sb.append( children.get(0).toIndentedString( nbTabs+1 ) + "\n");
			for( int i = 1; i < children.size(); i++ )
				sb.append("\n" + children.get(i).toIndentedString( nbTabs+1 ) + "\n");
		}
		
		sb.append(tabs + "]");
		
		return sb.toString();
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append( "[" );

		if( !children.isEmpty() )
		{
			sb.append( children.get(0).toString() );
			for( int i = 1; i< children.size(); i++ )
			{
				sb.append( " " + operation.getLabel() + " " );
				sb.append( children.get(i).toString() );
			}
		}
		
		sb.append( "]" );

		return sb.toString();
	}

	@Override
	public boolean matchesKey(String key)
	{
		for( Criterion child : children )
		{
			if( child.matchesKey( key ) )
				return true;
		}
		return false;
	}
	
	
	
	
}
