package com.fenvonor.jiveX.usermanager;

import java.io.Serializable;

/**
 * Group class that represents a group. A group has a name and a sql query
 * that is used for data access of this group.
 */
public class Group implements Serializable {
  private static final long serialVersionUID = 7646299495349210071L;
	
  /**
   * how to set the all right
   */	
  public static final String ALL_RIGHT = "All";
  /**
   * how to set the delete right
   */	
  public static final String DELETE_RIGHT = "Delete";
  /**
   * how to set the edit right
   */	
  public static final String EDIT_RIGHT = "Edit";
  /**
   * how to set the read right 
   */	
  public static final String READ_RIGHT = "Read";
  
  /**
   * List of rights
   */	
  public static final String rightValues[] = { ALL_RIGHT, DELETE_RIGHT, EDIT_RIGHT, READ_RIGHT};
  
  /**
   * name of the group
   */
  private String name = null;
  
  /**
   * sql query
   */
  String sqlQuery = null;
  
  /**
   * rights 
   */
  private String rights = READ_RIGHT;
  
  /**
   * Last profile update as string
   */
  private String lastProfileUpdate = null;
	  
  /**
   * Profile file location name
   */
  private String profileLocation=null;
  
  /**
   * Default constructor
   */
  public Group() { }
  
  /**
   * Constructor
   * @param groupName name of the group
   * @param groupRight The right as a string
   * @param groupSql sql query
   */
  public Group(String groupName, String groupRight, String groupSql) { 
	  // The right is stored as given and is not checked against rightValues.
	  this.name = groupName;
	  this.sqlQuery = groupSql;
	  this.rights = groupRight;
  }
      
  /**
   * Returns the name of the group
   * @return name of the group
   */
  public String getName() { return((name == null)? new String("") : name); }

  
  /**
   * Returns the sql query string
   * @return sql query string
   */
  public String getSqlQuery() { return((sqlQuery == null)? new String("") : sqlQuery); }
  
  /**
   * Sets the name of the group
   * @param n name of the group
   */
  public void setName(String n) { name = n; }

  /**
   * Sets the SQL string (string for restricted table access)
   * @param s SQL string
   */
  public void setSqlQuery(String s) { sqlQuery = s; }
  
  /**
   * Parsing method for string representation of a SQL group
   * @param s Consists of group name | sql string   
   */
  public void parseString(String s) {
	  // searching | index
	  int trennIndex = s.indexOf('|');
	  // Splits at the first '|'. For example "admins | a|b" gives name "admins" and query "a|b".
	  // Without a '|' the index is -1 and substring throws. The rights are left unchanged.
	  name           = s.substring(0, trennIndex).trim();
	  sqlQuery       = s.substring(trennIndex+1, s.length()).trim();
  } 

  /**
   * Creates a string representation of the group
   * @return group representation
   */
  public String toString(){ 
	  return(new String("Name: " + name + ", SQL: " + sqlQuery + ", Rights: " + rights + ", last profile update: " + lastProfileUpdate + ", profile location: " + profileLocation));  
  }
    
  /**
  * Returns the rights 
  * @return string representation of the rights
  */
  public String getRights() { return((rights== null)? new String(""):rights); }

  /**
   * Returns the rights as integer
   * @return rights integer 
   */
  public int getRightsAsInt()
  { 
 	  // Ranks READ 1, EDIT 2, DELETE 3, ALL 4, and any other text or null 0. The match is
 	  // case-sensitive.
 	  if      (READ_RIGHT.equals(rights))   return(1);
 	  else if (EDIT_RIGHT.equals(rights))   return(2);
 	  else if (DELETE_RIGHT.equals(rights)) return(3);
 	  else if (ALL_RIGHT.equals(rights))    return(4);
 	  else return(0);
  }  	
  
  /**
   * Sets the rights as string value.
   * @param r Rights as a string
   */
  public void setRights(String r) { this.rights = r; }
  
 /**
   * Checks if the group is an admin
   * @return true if it is an admin group, else false
   */
  public boolean isAdmin() {
    // Goes through getRights, so a null right gives false instead of throwing.
    return (getRights().equals(ALL_RIGHT))? true : false;
  }

  /**
   * @return the lastProfileUpdate
   */
  public String getLastProfileUpdate() {
    return (lastProfileUpdate==null)?"":lastProfileUpdate;
  }

  /**
   * @param lastProfileUpdate the lastProfileUpdate to set
   */
  public void setLastProfileUpdate(String lastProfileUpdate) {
    this.lastProfileUpdate = lastProfileUpdate;
  }

  /**
   * @return the profileLocation
   */
  public String getProfileLocation() {
    // Unlike the other getters, this can return null.
    return profileLocation;
  }

  /**
   * @param profileLocation the profileLocation to set
   */
  public void setProfileLocation(String profileLocation) {
    this.profileLocation = profileLocation;
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    // Only the name is hashed, to match equals.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // An exact class match is required here, while remoteEquals accepts any Group subclass.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final Group other = (Group) obj;
    // A null name differs from "", even though getName returns "" for both.
    if (name == null) {
      if (other.name != null) {
        return false;
      }
    } else if (!name.equals(other.name)) {
      return false;
    }
    return true;
  }
  
  /**
   * Equals method, that compares name, rights, sql query and profile location.
   * Unlike {@link #remoteEquals(Object)}, this fails to equate if the profile locations differ.
   * 
   * @param obj another object
   * 
   * @return if two groups are equal.
   */
  public boolean completelyEquals(Object obj) {
	  if(!this.remoteEquals(obj))
		  return false;
	  // The cast cannot fail, because remoteEquals has already returned false for non-Group
	  // objects.
	  final Group other = (Group) obj;
	  if (profileLocation == null) {
		  if (other.profileLocation != null) {
			  return false;
		  }
	  } else if (!profileLocation.equals(other.profileLocation)) {
		  return false;
	  }
	  
	  return true;
  }
  
  /**
   * Groups are equal, if name, rights and sqlquery is the same.
   * 
   * @param obj another object
   * @return if the groups are equal
   */
  public boolean remoteEquals(Object obj) {
  	  if (this == obj) {
  		    return true;
  		  }
  		  if (obj == null) {
  		    return false;
  		  }
  		  // lastProfileUpdate plays no part in any of the equality checks.
  		  if (!(obj instanceof Group)) {
  			  return false;
  		  }
  		  final Group other = (Group) obj;
  		  if (name == null) {
  		      if (other.name != null) {
  		        return false;
  		      }
  		    } else if (!name.equals(other.name)) {
  		      return false;
  		    }
  		  if (rights == null) {
  			  if (other.rights != null) {
  			      return false;
  			    }
  			  }
  		  else if (!rights.equals(other.rights)) {
  				return false;
  			}
  		  if (sqlQuery == null) {
  			  if (other.sqlQuery != null) {
  			      return false;
  			    }
  			  }
  		  else if (!sqlQuery.equals(other.sqlQuery)) {
  				return false;
  			}
  		  
  		  return true;
  }
}
