package com.fenvonor.jiveX.general.data.user;

import java.io.Serializable;

/**
 * This interface describes the marker interface for user data model objects. 
 * Marker for persistent objects of the user administration.
 */
public interface UserManagerDataObject extends Serializable
{
    /**
     * Classes implementing this interface shall have an attribute indicating if 
     * it is dirty i.e. if a property was changed.
     * You should set the dirty flag from a client if a property was changed, the value is not a default value 
     * and the object shall be persisted.
     * 
     * @param dirty if the object shall be persisted
     */
    void setDirty(boolean dirty);

    /**
     * Classes implementing this interface shall have an attribute indicating if it is dirty i.e. a property was changes and shall be persisted.
     * You can discover the value of this flag if you are in a method that is persisting the object.
     * 
     * @return if a property was changed and shall be persisted
     */
    boolean isDirty();

    /**
     * Classes implementing this interface shall have an attribute indicating if it is new i.e. it was created and should be added to database.
     * You should set the new flag from a client if the object is newly created and shall be added to database. 
     * @param isNew if the object was created
     */
    void setNew(boolean isNew);

    /**
     * Classes implementing this interface shall have an attribute indicating if it is new i.e. it was created and should be added to database.
     * You can discover the value of this flag if you are in the method that is persisting the object.
     * 
     * @return if the object was created
     */
    boolean isNew();

    /**
     * Classes implementing this interface shall have an attribute indicating if it is deleted i.e. the object was marked 
     * to be deleted from database.
     * You should set the deleted flag from a client if the object is marked to be deleted. 
     * @param deleted if the object was marked to be deleted
     */
    void setDeleted(boolean deleted);
    
    /**
     * Classes implementing this interface shall have an attribute indicating if it is deleted i.e. the object was marked 
     * to be deleted from database. You can discover the value of this flag if you are in the method that is persisting the object.
     * 
     * @return if the object was marked to be deleted from DB
     */
    boolean isDeleted();
}
