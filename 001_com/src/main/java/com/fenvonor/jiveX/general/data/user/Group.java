package com.fenvonor.jiveX.general.data.user;

import com.fenvonor.tools.collect.SetUtils;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Container for a single user group
 * 
 */
public class Group implements UserManagerDataObject
{
	private static final long	serialVersionUID		= 7646299495349210071L;
	
	/** Right constant to set all rights */
	public static final String ALL_RIGHT = "All";
	
	/** Right constant to set delete rights */
	public static final String DELETE_RIGHT = "Delete";
	
	/** Right constant to set edit rights */
	public static final String EDIT_RIGHT = "Edit";
	
	/** Right constant to set read rights */
	public static final String READ_RIGHT = "Read";
	
	/**
	 * Array of all right strings in order of their importance from the highest to the least
	 */
	public static final String[] rightValues =
	{	ALL_RIGHT, DELETE_RIGHT, EDIT_RIGHT, READ_RIGHT};
	
	private boolean deleted;

	private String								name					= null;
	
	String										sqlAppend				= null;
	
	/** Message Service Queue question excluded nodes */
	private String excludeMSQNodes				= null;

	private Collection<Role>					roleList;
	
	private String								rights					= READ_RIGHT;
	
	/** The last Profile Update. Readable for Humans */
	private String								lastProfileUpdate		= null;
	
	/**
	 * Transient, so after deserialization the dirty and new flags read false, while deleted is
	 * serialized and keeps its value.
	 */
	private transient boolean					isDirty					= false;
	
	private transient boolean					isNew					= false;
	
	private boolean	disableSqlAppendForHcm	= false;

	public Group()
	{
		;
	}
	
	public Group(String groupname, String rights, String sqlAppend)
	{
		this.name = groupname;
		this.sqlAppend = sqlAppend;
		this.rights = rights;
	}
	
	public Group(String groupname, String rights, String sqlAppend, String disableSqlAppendForHcm)
	{
		this(groupname, rights, sqlAppend);
		// Boolean.valueOf yields true only for "true" in any letter case; null or any other text
		// gives false.
		this.disableSqlAppendForHcm = Boolean.valueOf(disableSqlAppendForHcm);
	}

	/**
	 * Get the the group name.
	 * 
	 * @return The group name
	 */
	public String getName()
	{
		return (name == null) ? "" : name;
	}
	
	/**
	 * Get the the SQL term that is appended to any database query for restriction reasons.
	 * 
	 * @return The SQL string
	 */
	public String getSQLAppend()
	{
		return (sqlAppend == null) ? "" : sqlAppend;
	}
	
	/**
	 * Get the the Message Service Queue question excluded nodes.
	 * 
	 * @return The String containing information about excluded questions for MSQ searches
	 */
	public String getExcludeMSQNodes()
	{
		return (excludeMSQNodes == null) ? "" : excludeMSQNodes;
	}

	/**
	 * Get the the Message Service Queue question excluded nodes as set.
	 * 
	 * @return The Set containing information about excluded questions for MSQ searches
	 */
	public Set<String> getExcludedMSQNodesSet()
	{
		// The regex "\\\\" matches one backslash, so "a\b" becomes {"a", "b"}; an undefined value
		// gives an empty set.
		return StringTool.isDefined(excludeMSQNodes) ? SetUtils.newHashSet(excludeMSQNodes.split("\\\\")) : SetUtils.<String>newHashSet();
	}

	/**
	 * Get all roles.
	 * 
	 * @return The collection of roles
	 */
	public Collection<Role> getRoles()
	{
		// Lazily created, so after setRoles(null) the next call returns a fresh empty list rather
		// than null.
		if (roleList == null)
			roleList = new ArrayList<Role>();
		
		return roleList;
	}
	
	/**
	 * Get all role names.
	 * 
	 * @return The collection of names of roles
	 */
	public Collection<String> getRoleNames()
	{
		Collection<Role> roleCollection = getRoles();
		Collection<String> roleNameCollection = new ArrayList<String>();

		for (Role role : roleCollection)
		{
			roleNameCollection.add(role.getName());
		}
		return roleNameCollection;
	}

	/**
	 * Set all group roles
	 * 
	 * @param roleList
	 *            Collection of roles; null for empty collection
	 */
	public void setRoles(Collection<Role> roleList)
	{
		this.roleList = roleList;
	}
	
	/**
	 * Update the name of the group
	 * 
	 * @param aString
	 *            is the group name
	 */
	public void setName(String aString)
	{

		// Marks dirty unless the current name is defined and equal to the new one; the same rule
		// applies to sqlAppend and excludeMSQNodes.
		if (!StringTool.isDefined(name) || !name.equals(aString)) 
		{
			setDirty(true);
		}
		this.name = aString;
	}
	
	/**
	 * @param anAppendix
	 *            is the SQL append
	 */
	public void setSqlAppend(String anAppendix)
	{
		if (!StringTool.isDefined(sqlAppend) || !sqlAppend.equals(anAppendix)) 
		{
			setDirty(true);
		}
		
		this.sqlAppend = anAppendix;

	}

	/**
	 * @param anElement is the Element to exclude
	 * in MSQ search
	 */
	public void setExcludeMSQNodes(String anElement)
	{
		if (!StringTool.isDefined(excludeMSQNodes) || !excludeMSQNodes.equals(anElement)) 
		{
			setDirty(true);
		}
		
		this.excludeMSQNodes = anElement;

	}

	/**
	 * Add a role to the group.
	 * 
	 * @param role
	 *            The role
	 * @return <code>true</code> if this role was not already in the group.
	 */
	public boolean addRole(Role role)
	{
		// With the default ArrayList this always returns true and keeps duplicates; otherwise the
		// result depends on the collection handed to setRoles.
		return getRoles().add(role);
	}
	
	/**
	 * Remove a role from the group.
	 * 
	 * @param role
	 *            The role
	 * @return <code>true</code> if this role contained in the group
	 */
	public boolean removeRole(Role role)
	{
		return getRoles().remove(role);
	}
	
	/**
	 * @return A debug string for this instance
	 */
	@Override
    public String toString()
	{
		// Calls getRoleNames, which creates the role list if it was null.
		return String.format("Name: %s, SQL: %s, Rights: %s, Roles: %s, disableSqlAppendForHcm: %s, last profile update: %s, excluded MSQ nodes: %s", name, sqlAppend, rights, getRoleNames(), isDisableSqlAppendForHcm(), lastProfileUpdate, getExcludeMSQNodes());
	}
	
	/**
	 * Get the rights constant
	 * 
	 * @return The rights constant
	 */
	public String getRights()
	{
		return (rights == null) ? "" : rights;
	}

	/**
	 * Get the rights value as integer
	 * 
	 * @return an integer between zero (not set) and 4 (all rights)
	 */
	public int getRightsAsInt()
	{
		// Maps Read to 1, Edit to 2, Delete to 3 and All to 4; any other value gives 0. A null
		// rights value is read through getRights, which turns it into "", and so also gives 0.
		int result = 0;
		String rights = getRights();

		if (rights.equals(READ_RIGHT))
		{
			result = 1;
		}
		else if (rights.equals(EDIT_RIGHT))
		{
			result = 2;
		}
		else if (rights.equals(DELETE_RIGHT))
		{
			result = 3;
		}
		else if (rights.equals(ALL_RIGHT))
		{
			result = 4;
		}

		return result;
	}

	/**
	 * Set the rights. Rights shall be one of <code>ALL_RIGHT</code>, <code>DELETE_RIGHT</code>, <code>EDIT_RIGHT</code>, or
	 * <code>READ_RIGHT</code>.
	 * 
	 * @param rights
	 *            The rights string constant
	 */
	public void setRights(String rights)
	{
		// Value comparison: passing an equal value, even as a distinct String instance, keeps the
		// dirty flag.
		if (this.rights == null ? rights != null : !this.rights.equals(rights)) 
		{
			setDirty(true);
		}
		
		this.rights = rights;
	}

	/**
	 * @return true iff this Group has admin (all) rights
	 */
	public boolean isAdmin()
	{
		if ( getRights().equals(ALL_RIGHT))
			return true;
		
		return false;
	}
	
	
	/**
	 * Get the last Profile Update for this group as formatted String
	 * 
	 * @return The last Profile
	 */
	public String getLastProfileUpdate()
	{
		return (lastProfileUpdate == null) ? "" : lastProfileUpdate;
	}

	/**
	 * Set the last Profile Update for this group as formatted String
	 */
	public void setLastProfileUpdate(String lastProfileUpdate)
	{
		this.lastProfileUpdate = lastProfileUpdate;
	}
	
	/* 
	 * @see java.lang.Object#hashCode()
	 */
    @Override
    public int hashCode()
	{
		// Hash and equality use the name only, so groups that differ in rights or roles still
		// match in sets and maps.
		return name == null ? 0 : name.hashCode();

	}


	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
    @Override
    public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Group other = (Group) obj;
		if (name == null)
		{
			if (other.name != null)
				return false;
		}
		else if (!name.equals(other.name))
			return false;

		return true;
	}

	/**
	 * 
	 * @param  other
	 * @return true iff this and other are completely i.e. remote and roles are equal
	 */
	public boolean completelyEquals(Group other)
	{
		return remoteEquals(other) && rolesEquals(other);
	}
	
	/**
	 * Compares the persisted settings but not roles: rights, the HCM flag, and sqlAppend and
	 * excludeMSQNodes with all whitespace removed and null treated as empty, so "a = 1" matches
	 * "a=1". Returns false for a null other; rights must be non-null.
	 */
	public boolean remoteEquals(Group other)
	{
		if (this == other)
			return true;
		
		if (!equals(other))
		{
			return false;
		}
		
		if (rights == null ? other.rights != null : !rights.equals(other.rights))
		{
			return false;
		}
		
		if ( disableSqlAppendForHcm != other.disableSqlAppendForHcm)
			return false;
		
		String shrinkedNodesString = StringTool.nullToEmpty(excludeMSQNodes);
		shrinkedNodesString = StringTool.removeAllWhitespaces(shrinkedNodesString);
		String other_shrinkedNodesString = StringTool.nullToEmpty(other.excludeMSQNodes);
		other_shrinkedNodesString = StringTool.removeAllWhitespaces(other_shrinkedNodesString);
		
		if (!shrinkedNodesString.equals(other_shrinkedNodesString))
		{
			return false;
		}
		
		shrinkedNodesString = StringTool.nullToEmpty(sqlAppend);
		shrinkedNodesString = StringTool.removeAllWhitespaces(shrinkedNodesString);
		other_shrinkedNodesString = StringTool.nullToEmpty(other.sqlAppend);
		other_shrinkedNodesString = StringTool.removeAllWhitespaces(other_shrinkedNodesString);
		if (!shrinkedNodesString.equals(other_shrinkedNodesString))
		{
			return false;
		}		
		
		
		return true;
	}
	
	public boolean rolesEquals(Group other)
	{
		// The size check comes first because the set comparison drops duplicates; roles compare by
		// name, so [A, A, B] and [A, B, B] still count as equal.
		if (getRoles().size() != other.getRoles().size())
			return false;
		Set<Role> rolesSet = new HashSet<Role>(getRoles());
		Set<Role> rolesSet_other = new HashSet<Role>(other.getRoles());
		return rolesSet.equals(rolesSet_other);
	}
	
	/*
	 * @see com.fenvonor.jiveX.general.data.user.UserManagerDataObject#setDirty(boolean)
	 */
	@Override
	public void setDirty(boolean dirty)
	{
		this.isDirty = dirty;
	}
	/*
	 * @see com.fenvonor.jiveX.general.data.user.UserManagerDataObject#isDirty()
	 */
	@Override
	public boolean isDirty()
	{
		return isDirty;
	}
	
	/*
	 * @see com.fenvonor.jiveX.general.data.user.UserManagerDataObject#setNew(boolean)
	 */
	@Override
	public void setNew(boolean createNew)
	{
		isNew = createNew;
	}
	/*
	 * @see com.fenvonor.jiveX.general.data.user.UserManagerDataObject#isNew()
	 */
	@Override
	public boolean isNew()
	{
		return isNew;
	}
	
	/*
	 * @see com.fenvonor.jiveX.general.data.user.UserManagerDataObject#setDeleted(boolean)
	 */
	@Override
	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}
	/*
	 * @see com.fenvonor.jiveX.general.data.user.UserManagerDataObject#isDeleted()
	 */
	@Override
	public boolean isDeleted()
	{
		return deleted;
	}

	/**
	 * 
	 * @return a copy of the referenced group; the contained role objects are shared
	 */
	public static Group clone(Group refGroup)
	{
		// Copies the dirty, new and deleted flags too, so the copy keeps the persistence state of
		// the original. A null role list becomes an empty one.
		if (refGroup == null)
		{
			return null;
		}
		Group copy = new Group();
		copy.deleted = refGroup.deleted;
		copy.isDirty = refGroup.isDirty;
		copy.isNew = refGroup.isNew;
		copy.lastProfileUpdate = refGroup.lastProfileUpdate;
		copy.name = refGroup.name;
		copy.rights = refGroup.rights;
		copy.roleList = new ArrayList<Role>();
		if (refGroup.roleList != null)
		{
			copy.roleList.addAll(refGroup.roleList); //roleList is only deep copied if the containing role objects get copied as well!
		}
		copy.sqlAppend = refGroup.sqlAppend;
		copy.excludeMSQNodes = refGroup.excludeMSQNodes;
		copy.disableSqlAppendForHcm = refGroup.disableSqlAppendForHcm;
		return copy;
	}

	public boolean isDisableSqlAppendForHcm()
	{
		return disableSqlAppendForHcm;
	}

	public void setDisableSqlAppendForHcm(boolean disableSqlAppendForHcm)
	{
		this.disableSqlAppendForHcm = disableSqlAppendForHcm;
	}
}
