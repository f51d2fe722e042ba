/*
 * Names the four rights strings a group can carry and tests a single rights value against them.
 * Each test returns false for null.
 */
package com.fenvonor.jiveX.usermanager;

public class UserRights
{

	public static final String	ALL_RIGHT			= "All";
	public static final String	DELETE_RIGHT		= "Delete";
	public static final String	EDIT_RIGHT			= "Edit";
	public static final String	READ_RIGHT			= "Read";
	public static final String[]	rightValues		= { ALL_RIGHT , DELETE_RIGHT , EDIT_RIGHT , READ_RIGHT };

	public static boolean hasAdminRights( String rights )
	{
		if ( rights == null )
		{
			return false;
		}

		if ( rights.equals( ALL_RIGHT ) )
		{
			return true;
		}

		return false;
	}

	/**
	 * Both "All" and "Delete" grant delete rights.
	 */
	public static boolean hasDeleteRights( String rights )
	{
		if ( rights == null )
		{
			return false;
		}

		if ( rights.equals( ALL_RIGHT ) || rights.equals( DELETE_RIGHT ) )
		{
			return true;
		}

		return false;
	}

	/**
	 * Any non-null value other than "Read" passes, so "All", "Delete", "Edit" and unknown strings
	 * all count as edit rights.
	 */
	public static boolean hasEditRights( String rights )
	{
		if ( rights == null )
		{
			return false;
		}

		if ( rights.equals( READ_RIGHT ) )
		{
			return false;
		}

		return true;
	}

	public static boolean hasOnlyRead( String rights )
	{
		if ( rights == null )
		{
			return false;
		}

		if ( rights.equals( READ_RIGHT ) )
		{
			return true;
		}

		return false;
	}
}
