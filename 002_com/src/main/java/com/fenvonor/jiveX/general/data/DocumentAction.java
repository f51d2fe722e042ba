package com.fenvonor.jiveX.general.data;

/**
 * Enumeration for document actions. Documents must have one of:
 * 
 * <li><tt>INSERT</tt> (completely new document) <li><tt>UPDATE</tt> (an existing version document is going to be
 * updated) <li><tt>MERGE</tt> (a new version of an existing document is going to be added) <li><tt>ADDENDUM</tt> (a
 * new version of an existing document is going to be added) <li><tt>REPLACE</tt> (a new version of an existing document
 * is going to be added and will replace that one) <li><tt>TRANSFORM</tt> <li>
 * <tt>TRANSFORM_REPLACE</tt> (deprecated) <li><tt>DELETE</tt> (a document is going to be deleted) <li>
 * <tt>IGNORE</tt>
 * 
 * 
 */
public enum DocumentAction {
    INSERT,

    UPDATE,

    MERGE,

    ADDENDUM,

    REPLACE,

    TRANSFORM,

    TRANS_REPLACE,

    @Deprecated
    TRANSFORM_REPLACE,

    @Deprecated
    DEPRECATE,

    OBSOLETE,

    DELETE,

    IGNORE,

    /**
     * INSERT or UPDATE an object depending on the fact, if the object is already stored on the data base or not. The
     * the object does not exist, a new one is created and stored in the data base. An existing object is overwriten.
     */
    INSERT_UPDATE,

    /**
     * Add an addendum.
     */
    ADDENDUM_INSERT,

    /**
     * Replace an existing object with a new data. The new object is stored in the data base. The old object is not
     * overwriten, but marked as replaced.
     */
    REPLACE_INSERT,

    /**
     * Error - no action
     */
    ERROR;
    
    
    /**
     * True for the insert, update, replace and addendum actions, including the deprecated
     * TRANSFORM_REPLACE. MERGE, TRANSFORM, DEPRECATE, OBSOLETE, DELETE, IGNORE and ERROR return
     * false. Any new constant falls into the default branch unless it is listed here.
     */
    public boolean containsNewContent() {
        switch (this) {
            case INSERT:
            case UPDATE:
            case INSERT_UPDATE:
            case REPLACE:
            case REPLACE_INSERT:
            case TRANS_REPLACE:
            case TRANSFORM_REPLACE:
            case ADDENDUM:
            case ADDENDUM_INSERT:
            return true;
        default:
            return false;
        }
       
        
    }
    
    /**
     * Same as containsNewContent but without INSERT, UPDATE and INSERT_UPDATE.
     */
    public boolean isReplaceOrAddendum() {
        switch (this) {
            case REPLACE:
            case REPLACE_INSERT:
            case TRANS_REPLACE:
            case TRANSFORM_REPLACE:
            case ADDENDUM:
            case ADDENDUM_INSERT:
            return true;
        default:
            return false;
        }
    }
    
    public boolean isUpdate() {
        switch (this) {
            case UPDATE:
            case INSERT_UPDATE:
            return true;
        default:
            return false;
        }
    }

    
    
    /**
     * Matches the constant name ignoring case, e.g. "replace_insert" gives REPLACE_INSERT. Null or
     * an unknown name throws IllegalArgumentException.
     */
    public static DocumentAction fromValue(String v) {
        for (DocumentAction c : DocumentAction.values()) {
            if (c.name().equalsIgnoreCase(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    /**
     * Converts complex document actions to the simple document action they refer to.
     * 
     * Example1: ADDENDUM_INSERT is converted to ADDENDUM.
     * 
     * Example2: REPLACE_INSERT is converted to REPLACE.
     * 
     * @return the name of the simple document action.
     */
    public String getReferenceType() {
        // Only the two _INSERT forms are mapped. INSERT_UPDATE and TRANS_REPLACE return their own
        // names.
        switch (this) {
        case REPLACE_INSERT:
            return REPLACE.name();
        case ADDENDUM_INSERT:
            return ADDENDUM.name();
        default:
            return this.name();
        }
    }

    /**
     * return true, if the document is obsolete.
     * 
     * @return true for OBSOLETE
     */
    public boolean isObsolete() {
        // Enum constants are singletons, so this gives the same result as ==.
        return this.equals(OBSOLETE);
    }

}
