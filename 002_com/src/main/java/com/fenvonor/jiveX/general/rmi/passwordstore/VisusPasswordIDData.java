package com.fenvonor.jiveX.general.rmi.passwordstore;

import java.io.Serializable;

/**
 * Container to transport password IDs within jiveX. The IDs are used to store password in 
 * the PasswordStore or to access them.
 * 
 */
public class VisusPasswordIDData implements Serializable
{
    /**
     * transportable class
     */
    private static final long serialVersionUID = 6027000245355823136L;
    
    /**
     * exception message
     */
    private static final transient String THE_FIRST_ELEMENT_CAN_T_BE_NULL = "The first element can't be null!";

    /**
     * first element of the ID
     */
    private final String element1;
    
    /**
     * second element of the ID
     */
    private final String element2;
    
    /**
     * third element of the ID
     */
    private final String element3;
    
    /**
     * last element translation
     */
    private String lastElementTransalation = null;
    
    /**
     * description
     */
    private String description = null;
    
    /**
     * last modififaction timestamp
     */
    private long lastModifiedAt = -1;
    
    /**
     * from where the password was last modified
     */
    private String lastModifiedFrom = null;
    
    /**
     * ctor
     * 
     * @param element1
     *               first element of the ID
     */
    public VisusPasswordIDData(String element1) throws IllegalArgumentException
    {
        // Delegates so the null check on element1 lives in the three-argument constructor only.
        this(element1, null, null);
    }

    /**
     * ctor
     * 
     * @param element1
     *               first element of the ID
     * @param element2
     *               second element of the ID
     */
    public VisusPasswordIDData(
            String element1,
            String element2) throws IllegalArgumentException
    {
        this(element1, element2, null);
    }
    
    /**
     * ctor
     * 
     * @param element1
     *               first element of the ID
     * @param element2
     *               second element of the ID
     * @param element3
     *               third element of the ID
     */
    public VisusPasswordIDData(
            String element1,
            String element2,
            String element3) throws IllegalArgumentException
    {
        super();
        // element1 is required; element2 and element3 may be null.
        if (element1 == null)
        {
            throw new IllegalArgumentException(THE_FIRST_ELEMENT_CAN_T_BE_NULL);
        }
        this.element1 = element1;
        this.element2 = element2;
        this.element3 = element3;
    }
    
    /**
     * get first element of the ID
     * 
     * @return first element of the ID
     */
    public final String getIDElement1()
    {
        return element1;
    }

    /**
     * get second element of the ID
     * 
     * @return second element of the ID
     */
    public final String getIDElement2()
    {
        return element2;
    }
    
    /**
     * get third element of the ID
     * 
     * @return third element of the ID
     */
    public final String getIDElement3()
    {
        return element3;
    }

    /**
     * get ID based on the parameter passed in the consturctor
     * 
     * @return ID based on the parameter passed in the consturctor
     */
    public final String getID()
    {
        // For example ("db", "host", "user") gives "db.host.user" and ("db", null, null) gives
        // "db".
        return getIDFromElements(element1, element2, element3);
    }
    
    /**
     * set last element translation
     * 
     * @param lastElementTransalation
     *               last element translation
     */
    public final void setLastElementTransalation(String lastElementTransalation)
    {
        this.lastElementTransalation = lastElementTransalation;
    }

    /**
     * get last element translation
     * 
     * @return last element translation
     */
    public final String getLastElementTransalation()
    {
        // check
        if (lastElementTransalation != null)
        {
            // An explicit translation wins; otherwise the last non-null element is used, falling
            // back to element1.
            return lastElementTransalation;
        }
        
        // return element 3
        if (element3 != null)
        {
            return element3;
        }
        
        // return element 2
        if (element2 != null)
        {
            return element2;
        }
        
        // return element 1
        return element1;
    }

    /**
     * set description
     * 
     * @param description
     *               description
     */
    public final void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * get description
     * 
     * @return description
     */
    public final String getDescription()
    {
        return description;
    }
        
    /**
     * set last modified at
     * 
     * @param lastModifiedAt
     *               last modififaction timestamp
     */
    public final void setLastModifiedAt(long lastModifiedAt)
    {
        this.lastModifiedAt = lastModifiedAt;
    }

    /**
     * get last modified at
     * 
     * @return last modfified at
     */
    public final long getLastModifiedAt()
    {
        return lastModifiedAt;
    }

    /**
     * get last modified from
     * 
     * @return lastModifiedFrom
     */
    public final String getLastModifiedFrom()
    {
        return lastModifiedFrom;
    }

    /**
     * set last modified from
     * 
     * @param lastModifiedFrom
     *               from where the password was last modified
     */
    public final void setLastModifiedFrom(
            String lastModifiedFrom)
    {
        this.lastModifiedFrom = lastModifiedFrom;
    }

    /**
     * get ID based on elements
     * 
     * @param element1
     *               first element of the ID
     * @param element2
     *               second element of the ID
     * @param element3
     *               third element of the ID
     * @return ID based on the parameter passed
     */
    public static final String getIDFromElements(
            String element1,
            String element2,
            String element3) throws IllegalArgumentException
    {
        if (element1 == null)
        {
            throw new IllegalArgumentException(THE_FIRST_ELEMENT_CAN_T_BE_NULL);
        }
        StringBuffer id = new StringBuffer();
        id.append(element1);
        // element3 is appended only when element2 is present, so ("a", null, "c") yields "a", the
        // same ID as ("a"). Elements containing dots can also collide, since ("a.b") and ("a",
        // "b") both give "a.b".
        if (element2 != null)
        {
            id.append(".");
            id.append(element2);
            if (element3 != null)
            {
                id.append(".");
                id.append(element3);
            }
        }
        return id.toString();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // All three elements take part, as in equals; a null element contributes 0.
        result = prime * result + ((element1 == null) ? 0 : element1.hashCode());
        result = prime * result + ((element2 == null) ? 0 : element2.hashCode());
        result = prime * result + ((element3 == null) ? 0 : element3.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        
        if (!(obj instanceof VisusPasswordIDData))
        {
            return false;
        }
        
        VisusPasswordIDData other = (VisusPasswordIDData) obj;
        
        if (element1 == null)
        {
            return false;
        } 
        else
        {
            if (!element1.equals(other.element1))
            {
                return false;
            }
        }
        
        // A null element matches only another null element. The translation, description and
        // modification fields are left out of equality.
        if (element2 == null)
        {
            if (other.element2 != null)
            {
                return false;
            }
        } 
        else
        {
            if (!element2.equals(other.element2))
            {
                return false;
            }
        }
        
        if (element3 == null)
        {
            if (other.element3 != null)
            {
                return false;
            }
        } 
        else
        {
            if (!element3.equals(other.element3))
            {
                return false;
            }
        }
        return true;
    }
}
