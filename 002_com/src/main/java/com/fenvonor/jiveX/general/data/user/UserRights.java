/*
 * Names the global user rights and operation elements and classifies a right value with static
 * checks. Every check returns false for null and compares case-sensitively, so "all" matches
 * nothing.
 */
package com.fenvonor.jiveX.general.data.user;

/**
 * All The global user rights and operations
 */
public class UserRights {

	// Right for viewing also revoked instances.
	public static final String RIGHT_SHOW_REVOKED_INSTANCES = "showRevokedInstances"; //NOI18N

	// operation elements
	public static final String ELEMENT_ACCESS = "Access"; //NOI18N
	public static final String ELEMENT_GLOBAL_IOCM = "GlobalIOCM";

	/**
	 * User rights.
	 */
	public static final String ALL_RIGHT = "All"; //NOI18N
	public static final String DELETE_RIGHT = "Delete";
	public static final String EDIT_RIGHT = "Edit";
	public static final String READ_RIGHT = "Read"; //NOI18N
	/**
	 * The four rights are listed in the order All, Delete, Edit, Read.
	 */
	public static final String[] rightValues = new String[] { ALL_RIGHT, DELETE_RIGHT, EDIT_RIGHT, READ_RIGHT };

    /**
     * Only All passes here, so Delete and Edit both return false.
     */
    public static boolean hasAdminRights(String value) {
        if (value == null) return false;

        if (value.equals(UserRights.ALL_RIGHT))
            return true; // All

        return false;
    }

    /**
     * All and Delete pass; Edit and Read return false.
     */
    public static boolean hasDeleteRights(String value) {
        if (value == null) return false;

        if (value.equals(UserRights.ALL_RIGHT))
            return true; // All

        if (value.equals(UserRights.DELETE_RIGHT))
            return true; // Delete

        return false;
    }

    /**
     * Works by exclusion, so Edit, Delete, All and any unknown string such as "View" return true,
     * and only Read is refused.
     */
    public static boolean hasEditRights(String value) {
    	if (value == null) return false;

        if (value.equals(UserRights.READ_RIGHT))
            return false; // if r = read ... then read

        return true;
    }

    /**
     * Read is the only value that returns true.
     */
    public static boolean hasOnlyRead(String value) {
    	if (value == null) return false;

        return value.equals(UserRights.READ_RIGHT);
    }
}
