package com.fenvonor.jiveX.general.data.user;

import com.fenvonor.jiveX.general.data.svs.model.Category;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The role is a data object of the user data model.
 */
public class Role implements UserManagerDataObject
{

	private static final long serialVersionUID = -100638884304315334L;

	/**
	 * Transient, so dirty and new read false after deserialization; isDeleted is serialized.
	 */
	private transient boolean		isDirty		= false;

	private transient boolean		isNew			= false;

	private boolean					isDeleted	= false;

	private String					name;

	private boolean					isAdditive;

	/**
	 * Jive id of the role data
	 */
	private Long					jiveRoleDataId;

	/**
	 * ID of the concept mappings that are linked to the role
	 */
	private Collection<Long>	conceptMappingIDs;

	/**
	 * Mapping between category UUID and category
	 */
	private transient Map<String,Category> categoryMap;
	
	/**
	 * Default Ctor create an empty role
	 */
    public Role()
	{
		// The default role has an empty name and is additive.
		this(null, "", true);
	}
	
    public Role(String aRole)
	{
		this(null, aRole, true);
	}

	/**
	 * @param aRole
	 *            is the name of the role
	 * @param isAdditive is true if the role is an additive one.
	 *            false otherwise
	 */
    public Role(String aRole, boolean isAdditive)
	{
		this(null, aRole, isAdditive);
	}

	/**
	 * @param jiveRoleDataId - Jive id of the role data
	 * @param aRole - name of the role
	 */
    public Role(Long jiveRoleDataId, String aRole)
	{
		this(jiveRoleDataId, aRole, true);
	}

	/**
	 * @param jiveRoleDataId - Jive id of the role data
	 * @param aRole - name of the role
	 * @param isAdditive - true if the role is an additive one. False otherwise
	 */
    public Role(Long jiveRoleDataId, String aRole, boolean isAdditive)
	{
		super();
		this.jiveRoleDataId = jiveRoleDataId;
		this.name = aRole;
		this.isAdditive = isAdditive;
	}

	/**
	 * @return name of the role
	 */
    public String getName()
	{
		// A null name yields a new empty string on each call, yet equals and hashCode still see
		// the null field, so a null-named role differs from one named "".
		return name == null ? new String("") : name;
	}

	/**
	 * Sets the name of the role
	 * 
	 * @param name
	 *            name of the role
	 */
    public void setName(String name)
	{
		// Unlike Group.setName, this does not set the dirty flag; callers must mark it.
		this.name = name;
	}

	/**
	 * Checks whether a role is additive. This is the default.
	 * 
	 * @return true if additive. False otherwise.
	 */
	public boolean isAdditive()
	{
		return isAdditive;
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
    public void setNew(boolean isNew)
	{
		this.isNew = isNew;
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
		this.isDeleted = deleted;
	}

	/*
	 * @see com.fenvonor.jiveX.general.data.user.UserManagerDataObject#isDeleted()
	 */
	@Override
    public boolean isDeleted()
	{
		return isDeleted;
	}

	/**
	 * @param conceptMappingIDs
	 *            IDs of the concept mappings that are linked to the role
	 */
	public void setConceptMappingIDs(Collection<Long> conceptMappingIDs)
	{
		this.conceptMappingIDs = conceptMappingIDs;
	}
	
	/**
	 * @return IDs of the concept mappings that are linked to the role
	 */
	public Collection<Long> getConceptMappingIDs()
	{
		if(conceptMappingIDs == null){
			// Lazily created; toString reads the field directly and prints null until this getter
			// or the setter fills it.
			conceptMappingIDs = new ArrayList<Long>();
		}
		return conceptMappingIDs;
	}

	/**
	 * @return the categoryMap
	 */
	public Map<String, Category> getCategoryMap()
	{
		// categoryMap is transient, so it is null after deserialization and this getter supplies
		// an empty map.
		if (categoryMap == null) {
			categoryMap = new HashMap<String, Category>();
		}
		return categoryMap;
	}

	/**
	 * @param categoryMap the categoryMap to set
	 */
	public void setCategoryMap(Map<String, Category> categoryMap)
	{
		this.categoryMap = categoryMap;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
    @Override
    public int hashCode()
	{
		// Equality and hash use the name only; id, additivity and mappings are ignored, so
		// Group.rolesEquals and hash sets treat same-named roles as one.
		return name == null ? 0 : name.hashCode();
	}

	/* (non-Javadoc)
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
		Role other = (Role) obj;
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
	 * @return Returns the id.
	 */
    public Long getJiveRoleDataId()
	{
		return jiveRoleDataId;
	}


	/**
	 * @param jiveRoleDataId The jiveRoleDataId to set.
	 */
    public void setJiveRoleDataId(Long jiveRoleDataId)
	{
		this.jiveRoleDataId = jiveRoleDataId;
	}


	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "Role [id=" + jiveRoleDataId + ", name=" + name + ", conceptMappingIDs=" + conceptMappingIDs + "]";
	}

}
