package com.fenvonor.jiveX.general.data.user;

/**
 * Utility class for user rights
 */
public class UserRights {

    public static final String ALL_RIGHT = "All";
    public static final String READ_RIGHT = "Read";
    public static final String EDIT_RIGHT = "Edit";
    public static final String DELETE_RIGHT = "Delete";

    /**
     * Same values and order as Group.rightValues, broadest first.
     */
    public static final String[] rightValues = new String[]{ALL_RIGHT, DELETE_RIGHT, EDIT_RIGHT, READ_RIGHT};

    /**
     * Static helper method to test administrative rights
     * @param p_right
     * @return
     */
    public static boolean hasAdminRights(String p_right){
        
        //  Assure that a right is given
        if (p_right == null)    return false;
        
        // Exact, case-sensitive match. Only "All" grants admin rights.
        if (p_right.equals(ALL_RIGHT)) {
            return true;
        }

        return false;  
    }
    
    /**
     * Static helper method to test delete rights
     * @param p_right
     * @return
     */
    public static boolean hasDeleteRights(String p_right){
        
        //  Assure that a right is given
        if (p_right == null)    return false;
        
        if (p_right.equals(ALL_RIGHT)) {
            return true;
        }
        
        if (p_right.equals(DELETE_RIGHT)) {
            return true;
        }
        
        return false;  
    }
    
    /**
     * Static helper method to test edit rights
     * @param p_right
     * @return
     */
    public static boolean hasEditRights(String p_right){
        
        //  Assure that a right is given
        if (p_right == null)    return false; 
        
        // Any non-null right other than Read passes, including unknown strings and the empty
        // string.
        if (p_right.equals(READ_RIGHT)) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Static helper method to test edit rights
     * @param p_right
     * @return
     */
    public static boolean hasOnlyRead(String p_right){
        
        //  Assure that a right is given
        if (p_right == null)    return false;
        
        // Only the Read right is read-only; null and every other right give false.
        if (p_right.equals(READ_RIGHT)) {
            return true;
        }
        
        return false;
    }
}
