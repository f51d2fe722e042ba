package com.fenvonor.jiveX.database.dbms;

import java.io.Serializable;

/**
 * A database transient data id. The id has only meaning  in the context
 * of a dbms connection. It might be that between two dbms connections the same
 * data is always associated with the same id (e.g. by accessing the central dbms
 * server), but clients must never depend on this.
 * Especially, clients must not permanently reference data of jiveX via its id. The mapping
 * context between id and data is volatile.
 * 
 *  */
public final class JiveDataID extends Number implements Serializable, Comparable, Cloneable
{
    /**
     * Fixed so that ids serialized earlier still deserialize.
     */
    private static final long serialVersionUID = -4008314415339243356L; 
    
    private final long id_;
    
	/** 
	 * Constructor for class JiveDataID  */
    public JiveDataID(long id)  
    {
        id_ = id;
    } 							
	
	/** 
	 * Constructor for class JiveDataID  */
    public JiveDataID(double id)  
    {        
        // The cast truncates toward zero. NaN gives 0, and out-of-range values clamp to
        // Long.MIN_VALUE or Long.MAX_VALUE.
        this((long)id);
    } 							

	/** 
	 * Constructor for class JiveDataID  */
    public JiveDataID(Number id)  
    {
        this(id.longValue());
    } 							

	/** 
	 * Constructor for class JiveDataID */
    public JiveDataID(String id) throws NumberFormatException
    {
        // Integral text is parsed exactly. Other text is parsed as a double and then truncated,
        // so "12.9" gives 12.
        this(parseId(id));
    }  							

    private static long parseId(String id) throws NumberFormatException
    {
        try
        {
            return Long.parseLong(id);
        }
        catch (NumberFormatException e)
        {
            return (long)Double.parseDouble(id);
        }
    }
    
	/**	 
	 * @see java.lang.Object#toString */
    public String toString()
    {
        return Long.toString(id_);
    }
		
	/** 
	 * @see java.lang.Number#byteValue  */
    public byte byteValue()
    {
        return (byte)id_;
    }
    
	/** 
	 * @see java.lang.Number#shortValue */
    public short shortValue()
    {
        return (short)id_;
    }

	/** 
	 * @see java.lang.Number#intValue */
    public int intValue()
    {
        // Keeps only the low 32 bits, so 4294967297 gives 1.
        return (int)id_;
    }
    
	/** 
	 * @see java.lang.Number#floatValue */
    public float floatValue()
    {
        return id_;
    }    

	/** 
	 * @see java.lang.Number#longValue */
    public long longValue()
    {
        return id_;
    }  

	/** 
	 * @see java.lang.Number#doubleValue */
    public double doubleValue()
    {
        return id_;
    } 
    
	/**
	 * @see java.lang.Comparable#compareTo */
    public final int compareTo(Object obj)
    {
    	// A null argument sorts after every id.
    	if (obj == null)
    		return -1;
    	if (obj instanceof JiveDataID)
    	{
    		long other =  ((JiveDataID)obj).id_;
    		return (id_ < other) ? -1 : ((id_ == other) ? 0 : 1 );
    	}
    	else if (obj instanceof Number)
    	{
    		// Other Number types compare as doubles, so a result of 0 here does not make equals
    		// true.
    		return Double.compare(id_, ((Number)obj).doubleValue());
    	}
    	else
    		throw new IllegalArgumentException("invalid argument:"+obj+"/"+obj.getClass().getName());    	
    }
    
	/**
	 * @see java.lang.Object#clone */
    public Object clone() throws CloneNotSupportedException
    {
        return new JiveDataID(this.id_);
    }
    
	/** 
	 * @see java.lang.Object#hashCode */
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the same mixing as Long.hashCode, so equal ids hash alike. For example, id 5 gives
        // 31 + 5 = 36.
        result = prime * result + (int) (id_ ^ (id_ >>> 32));
        return result;
    }

	/** 
	 * @see java.lang.Object#equals */
    public final boolean equals(Object obj)
	{
		if (!(obj instanceof JiveDataID))
			return false;
		
		final JiveDataID other = (JiveDataID)obj;
		
		if (this.id_ != other.id_)
			return false;
	
		// all tests passed
		return true;
	}	  
}
