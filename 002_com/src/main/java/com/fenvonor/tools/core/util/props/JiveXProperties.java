package com.fenvonor.tools.core.util.props;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Application wide property framework.
 * 
 */
public class JiveXProperties implements PropertyReadAccess, PropertyWriteAccess {


    public static final String TRUE = "TRUE";
    public static final String FALSE = "FALSE";


    /**
     * Keys whose user value overrides the stack. A key in this set is answered from userProps even
     * when userProps no longer holds it.
     */
    private Set changedUserPropertyKeys;

    /**
     * Earlier entries take precedence over later ones.
     */
    private List propertyStack = new Vector();

    private PropertyWriteAccess userProps;

    /**
     * Constructor.
     *
     */
    public JiveXProperties() {
        this.changedUserPropertyKeys = new HashSet();
    }

    /**
     * Add a new property source to the stack.
     * 
     */
    public void addPropertyReadAccess(PropertyReadAccess newPropertyReadAccess) {
        this.propertyStack.add(newPropertyReadAccess);
    }

    public void setUserProperties(PropertyWriteAccess newUserProps) {
        if (this.userProps != newUserProps) {
            this.userProps = newUserProps;
            // newUserProps must be a java.util.Properties, else the cast throws
            // ClassCastException. All its keys are marked changed so they override the stack. Keys
            // marked for a previous object stay marked.
            Enumeration e = ((Properties)newUserProps).propertyNames();
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                this.changedUserPropertyKeys.add(key);
            }
        }
    }

    public PropertyWriteAccess getUserProperties() {
        return this.userProps;
    }

    /**
     * Removes all property sources from the stack and forgets which user
     * properties have been changed. The user properties object itself is kept.
     */
    public void removeAllProperties() {
        this.propertyStack.clear();
        this.changedUserPropertyKeys.clear();
    }


    /*
     * Property editing
     */

    /**
     * Removes the property, but only from User Properties.
     * WARNING: for persistent usage of this method, the user properties must
     *          be stored manually after this method's call.
     * 
     * @return The value of the property that was removed from the user Properties.
     */
    @Override
    public Object removeProperty(String key) {
        // Unmarking lets the stack answer for the key again. Throws NullPointerException if no
        // user properties are set.
        this.changedUserPropertyKeys.remove(key);
        return this.userProps.removeProperty(key);
    }

    /**
     * Check whether a property is available.
     * @param key
     * @return Key available
     */
    public boolean isPropertyAvailable(String key) {
        if (this.getProperty(key) == null) {
            return false;
        } else {
            return true;
        }
    }

    /*
     * Property access
     */

    /**
     * Searches for the property with the specified key.
     * Changed user properties take precedence; otherwise the property
     * sources on the stack are checked in the order they were added.
     * 
     * @param key the property key.
     * 
     * @return the value in this property list with the specified key value.
     */
    @Override
    public String getProperty(String key) {

        /* First, look in updated Properties (from Dialogs etc)... */
        if (this.changedUserPropertyKeys.contains(key)) {
            // No fallback to the stack here: a changed key with no user value yields null.
            return this.userProps.getProperty(key);
        }

        /* Then, look in the stack (properties with different priority levels)...  */
        for (int i = 0 ; i < this.propertyStack.size(); i++) {
            PropertyReadAccess pra = (PropertyReadAccess)this.propertyStack.get(i);
            String result = null;
            result = pra.getProperty(key);
            if (result != null)
                return result;
        }

        /* Key not known. Sorry.*/
        return null;
    }


    /**
     * @return All known Keys for a Property
     */
    @Override
    public Set getPropertyKeys() {
        HashSet resultSet = new HashSet();
        // All user keys are listed, including those not marked changed.
        if (this.userProps != null) {
            resultSet.addAll(this.userProps.getPropertyKeys());
        }
        for (int i = 0 ; i < this.propertyStack.size(); i++) {
            PropertyReadAccess pra = (PropertyReadAccess) this.propertyStack.get(i); 
            resultSet.addAll(pra.getPropertyKeys());
        }
        return resultSet;
    }

    /**
     * Searches for the property with the specified key like
     * {@link #getProperty(String)}. The method returns the default value
     * argument if the property is not found.
     * 
     * @param key the property key.
     * @param defaultValue a default value.
     * 
     * @return the value in this property list with the specified key value.
     */
    public String getProperty(String key, String defaultValue) {
        String val = getProperty(key);
        return (val == null) ? defaultValue : val;
    }


    /*
     * User property manipulation
     */   

    /**
     * Sets the specified property value in the user properties, which then
     * override the values of all other property sources.
     * 
     * @return the previous value of the specified property in this property
     * list, or null if it did not have one.
     */
    @Override
    public Object setProperty(String key, String value) {
        if (this.userProps == null) {
            throw new RuntimeException("Userproperties not initialized.");
        }

        /*
         * The key is stored in the changedUserPropertyKeys Set.
         */
        String oldValue = (String) this.userProps.setProperty(key, value);
        // Setting a value always marks the key, even if the user properties already hold it, so
        // the user value overrides the stack.
        if (!this.changedUserPropertyKeys.contains(key)) {
            this.changedUserPropertyKeys.add(key);
        }
        return oldValue;
    }




}
