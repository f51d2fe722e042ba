/*
 * A user-manager group made of a name, an access right level, an SQL fragment to append, a
 * backslash-separated list of excluded MSQ nodes, an HCM flag and a collection of roles. The
 * setters for name, SQL append, excluded nodes and rights mark the group dirty; setRoles, addRole
 * and removeRole do not. equals and hashCode use only the name. remoteEquals, rolesEquals and
 * completelyEquals compare the rest of the state. clone copies every field into a new group that
 * has its own role list.
 */
package com.fenvonor.jiveX.general.data.user;

import com.fenvonor.tools.collection.Sets;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * rights define the access rights for the group.
 * 
 */
public class Group implements UserManagerDataObject
{
	private static final long serialVersionUID = 7646299495349210071L;
	public static final String ALL_RIGHT = "All";
	public static final String DELETE_RIGHT = "Delete";
	public static final String EDIT_RIGHT = "Edit";
	public static final String READ_RIGHT = "Read";
	public static final String[] rightValues = new String[]
	{
	    ALL_RIGHT, DELETE_RIGHT, EDIT_RIGHT, READ_RIGHT
	};

	private String name = null;
	String sqlAppend = null;
	private String excludeMSQNodes = null;

	private Collection<Role> roleList;

	/**
	 * Defaults to Read for the no-argument constructor; the three-argument constructor overwrites
	 * it, possibly with null, which getRights reports as an empty string and getRightsAsInt as 0.
	 */
	private String rights = READ_RIGHT;

	private String lastProfileUpdate = null;

	/**
	 * Transient, like isNew, so the dirty and new flags are lost on Java serialization while
	 * deleted is kept.
	 */
	private transient boolean isDirty = false;

	private transient boolean isNew = false;

	private boolean deleted;

	private boolean disableSqlAppendForHcm = false;

	public Group()
	{
		// for serialization
	}

	public Group(String name, String rights, String sqlQuery)
	{
		this.name = name;
		this.sqlAppend = sqlQuery;
		this.rights = rights;
	}

	public Group(String name, String rights, String sqlQuery, String disableSqlAppendForHcm)
	{
		this(name, rights, sqlQuery);
		// Boolean.valueOf(String) yields true only for "true" in any case; null or any other text
		// gives false.
		this.disableSqlAppendForHcm = Boolean.valueOf(disableSqlAppendForHcm);
	}

	/**
	 * methods to access privates - null handling is done here
	 */
	public String getName()
	{
		return name == null ? "" : name;
	}

	public String getSQLAppend()
	{
		return sqlAppend == null ? "" : sqlAppend;
	}

	public String getExcludeMSQNodes()
	{
		return excludeMSQNodes == null ? "" : excludeMSQNodes;
	}

	public Set<String> getExcludedMSQNodesSet()
	{
		// Splits on a single backslash (the regex escapes it twice), so A\B yields the set {A, B};
		// an undefined value gives an empty set rather than a set holding one empty string.
		return StringTool.isDefined(excludeMSQNodes) ? Sets.newHashSet(excludeMSQNodes.split("\\\\")) : Sets
		    .newHashSet();
	}

	public Collection<Role> getRoles()
	{
		// Creates and keeps an empty list on first access, so addRole, removeRole and getRoleNames
		// work on a group whose roles were never set.
		if (roleList == null)
			roleList = new ArrayList<Role>();

		return roleList;
	}

	public Collection<String> getRoleNames()
	{
		Collection<Role> roles = getRoles();
		Collection<String> roleNames = new ArrayList<String>();

		for (Role role : roles)
		{
			roleNames.add(role.getName());
		}

		return roleNames;
	}

	public void setRoles(Collection<Role> rolesForGroup)
	{
		roleList = rolesForGroup;
	}

	public void setName(String newName)
	{
		// Also marks dirty when the old name is undefined, even if the new one is equal; the flag
		// is only ever set here, never cleared.
		if (!StringTool.isDefined(name) || !name.equals(newName))
			setDirty(true);

		name = newName;
	}

	public void setSqlAppend(String newAppend)
	{
		if (!StringTool.isDefined(sqlAppend) || !sqlAppend.equals(newAppend))
			setDirty(true);

		sqlAppend = newAppend;
	}

	public void setExcludeMSQNodes(String newExcludeMSQNodes)
	{
		if (!StringTool.isDefined(excludeMSQNodes) || !excludeMSQNodes.equals(newExcludeMSQNodes))
			setDirty(true);

		excludeMSQNodes = newExcludeMSQNodes;
	}

	public boolean addRole(Role newRole)
	{
		return getRoles().add(newRole);
	}

	public boolean removeRole(Role role)
	{
		return getRoles().remove(role);
	}

	@Override
	public String toString()
	{
		return String.format(
		    "Name: %s, SQL: %s, Rights: %s, Roles: %s, disableSqlAppendForHcm: %s, last profile update: %s, excluded MSQ nodes: %s",
		    name, sqlAppend, rights, getRoleNames(), isDisableSqlAppendForHcm(), lastProfileUpdate,
		    getExcludeMSQNodes());
	}

	public String getRights()
	{
		return rights == null ? "" : rights;
	}

	/**
	 * Ranks the rights text: Read 1, Edit 2, Delete 3, All 4; the match is case-sensitive, so null
	 * or text such as "read" gives 0.
	 */
	public int getRightsAsInt()
	{
		if (READ_RIGHT.equals(rights))
			return 1;
		if (EDIT_RIGHT.equals(rights))
			return 2;
		if (DELETE_RIGHT.equals(rights))
			return 3;
		if (ALL_RIGHT.equals(rights))
			return 4;
		return 0;
	}

	public void setRights(String rights)
	{
		// Null-safe change check: null to null is no change, and unlike the other setters an equal
		// value never marks dirty.
		if (this.rights == null ? rights != null : !this.rights.equals(rights))
			setDirty(true);

		this.rights = rights;
	}

	public boolean isAdmin()
	{
		if (getRights().equals(ALL_RIGHT))
			return true;

		return false;
	}

	public String getLastProfileUpdate()
	{
		return lastProfileUpdate == null ? "" : lastProfileUpdate;
	}

	public void setLastProfileUpdate(String update)
	{
		lastProfileUpdate = update;
	}

	@Override
	public int hashCode()
	{
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (obj == null || (getClass() != obj.getClass()))
			return false;

		final Group other = (Group) obj;

		// groups are equal by name; two null names are equal
		if (name == null)
		{
			if (other.name != null)
				return false;
		}
		else
		{
			if (!name.equals(other.name))
				return false;
		}

		return true;
	}

	/**
	 * checks remote fields and roles for equality
	 */
	public boolean completelyEquals(Group other)
	{
		return remoteEquals(other) && rolesEquals(other);
	}

	/**
	 * checks name, rights, disableSqlAppendForHcm, excluded MSQ nodes and SQL append for
	 * equality, ignoring whitespace in the latter two
	 */
	public boolean remoteEquals(Group other)
	{
		if (this == other)
			return true;

		// Checking name equality through equals first returns false for null or a group of another
		// class before other.rights is read.
		if (!(equals(other) && (rights == null ? other.rights == null : rights.equals(other.rights))
		    && disableSqlAppendForHcm == other.disableSqlAppendForHcm))
		{
			return false;
		}

		// Excluded nodes and SQL append are compared after nullToEmpty and removal of all
		// whitespace, so "x = 1" matches "x=1".
		String excludeMSQNodesString = StringTool.removeAllWhitespaces(StringTool.nullToEmpty(excludeMSQNodes));
		String otherExcludeMSQNodesString = StringTool.removeAllWhitespaces(StringTool
		    .nullToEmpty(other.excludeMSQNodes));
		if (!excludeMSQNodesString.equals(otherExcludeMSQNodesString))
		{
			return false;
		}

		String sqlAppendString = StringTool.removeAllWhitespaces(StringTool.nullToEmpty(sqlAppend));
		String otherSqlAppenString = StringTool.removeAllWhitespaces(StringTool.nullToEmpty(other.sqlAppend));
		return (sqlAppendString.equals(otherSqlAppenString));
	}

	public boolean rolesEquals(Group other)
	{
		// The size check gives a quick exit; copying to sets then ignores order, so roles [a, b]
		// and [b, a] compare equal under Role's own equals.
		if (getRoles().size() != other.getRoles().size())
			return false;

		Set<Role> thisRoles = new HashSet<Role>(getRoles());
		Set<Role> otherRoles = new HashSet<Role>(other.getRoles());
		return thisRoles.equals(otherRoles);
	}

	@Override
	public void setDirty(boolean dirty)
	{
		isDirty = dirty;
	}

	@Override
	public boolean isDirty()
	{
		return isDirty;
	}

	@Override
	public void setNew(boolean isNew)
	{
		this.isNew = isNew;
	}

	@Override
	public boolean isNew()
	{
		return isNew;
	}

	@Override
	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}

	@Override
	public boolean isDeleted()
	{
		return deleted;
	}

	/**
	 * Create a copy of the group. The roles themselves are not cloned, only the list
	 * 
	 * @param other
	 *        group to be copied
	 * @return cloned group or null if group is null
	 */
	public static Group clone(Group other)
	{
		if (other == null)
		{
			return null;
		}
		// Fields are assigned directly, so the setters' dirty marking never runs and the copy
		// keeps the source's dirty, new and deleted flags. The new role list lets roles be added
		// or removed on the copy without touching the source, though the Role objects are shared.
		Group g = new Group();
		g.deleted = other.deleted;
		g.isDirty = other.isDirty;
		g.isNew = other.isNew;
		g.lastProfileUpdate = other.lastProfileUpdate;
		g.name = other.name;
		g.rights = other.rights;
		g.roleList = new ArrayList<Role>();
		if (other.roleList != null)
			g.roleList.addAll(other.roleList);
		g.sqlAppend = other.sqlAppend;
		g.excludeMSQNodes = other.excludeMSQNodes;
		g.disableSqlAppendForHcm = other.disableSqlAppendForHcm;
		return g;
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
