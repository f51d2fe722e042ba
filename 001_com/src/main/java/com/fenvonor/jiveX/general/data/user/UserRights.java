package com.fenvonor.jiveX.general.data.user;

/**
 * The right values repeat those in Group, so both sets of constants must change together.
 */
public class UserRights
{
	/**
	 * right that allows to show revoked instances while querying.
	 */
	public static final String RIGHT_SHOW_REVOKED_INSTANCES = "showRevokedInstances"; 

	public static final String ELEMENT_ACCESS = "Access";
	
	public static final String ELEMENT_GLOBAL_IOCM = "GlobalIOCM";
	
	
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
	
    
    
    /**
     * 
     * @param theUserRights
     * @return true iff theUserRight are user rights with admin rights
     */
	public static boolean hasAdminRights(String theUserRights)
	{
		if ( theUserRights == null)
			return false;
		
		if ( theUserRights.equals(UserRights.ALL_RIGHT))
			return true;	
		
		return false;
		
	}
	
    /**
     * 
     * @param theUserRights
     * @return true iff theUserRight are user rights with delete rights
     */
	public static boolean hasDeleteRights(String theUserRights)
	{
		if ( theUserRights == null)
			return false;
		
		// Only All and Delete qualify; null gives false.
		if ( theUserRights.equals(UserRights.ALL_RIGHT) || theUserRights.equals(UserRights.DELETE_RIGHT))
			return true;
		
		return false;
		
	}

    /**
     * 
     * @param theUserRights
     * @return true iff theUserRight are user rights with edit right and higher
     */
	public static boolean hasEditRights(String theUserRights)
	{
		if ( theUserRights == null)
			return false;
		
		// Any non-null value other than Read passes, including unrecognised strings.
		if ( theUserRights.equals(UserRights.READ_RIGHT) )
			return false;
		
		return true;
		
	}
    
	/**
	 * @param theUserRights
	 * @return true if theUserRights is the read right, false otherwise (also for null)
	 */
	public static boolean hasOnlyRead(String theUserRights)
	{
		if ( theUserRights == null)
			return false;
		
		if ( theUserRights.equals(UserRights.READ_RIGHT))
			return true;	
		
		return false;
		
	}
}
