/*
 * Wraps a long identifier as a value object with ordering, cloning and equality based only on that
 * number. JAXB field access maps the number to an "id" XML attribute. compareTo, hashCode and
 * equals are final, so subclasses cannot change identity semantics.
 */
package com.fenvonor.jiveX.general.data;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDataID implements Serializable, Comparable<JiveDataID>, Cloneable
{
	private static final long serialVersionUID = -4008314415339243356L;

	@XmlAttribute(name = "id")
	private long id;

	/**
	 * Package-private no-argument constructor that sets the id to 0. It gives JAXB, which fills
	 * the field directly, an instance to populate.
	 */
	JiveDataID()
	{
        super();
        this.id = 0;
	}

	public JiveDataID(final long id)
	{
        super();
        this.id = id;
	}



	@Override
    public String toString() { return Long.toString(this.id); }

   
	public long longValue() {
	    return id;
	}

    public Long toLong() {
        return id;
    }
	
    public static JiveDataID valueOf(long value) {
        return new JiveDataID(value);    
    }	
	
    /**
     * Uses < and == rather than subtraction, so ids far apart such as Long.MIN_VALUE and 1 still
     * order correctly. For example, 3 against 5 gives -1. A null argument also gives -1.
     */
    @Override
	public final int compareTo(final JiveDataID o)
    {
        final JiveDataID dat = (JiveDataID) o;
        
        if (dat != null){
            if (id < dat.id) {
                return -1;
            } else if (dat.id == id) {
                return 0;
            }
            return 1;
        }else{
            return -1;
        }
    }


    @Override
	public Object clone()
    {
        return new JiveDataID(this.id);
    }

    @Override
	public final int hashCode()
	{
        final int PRIME = 31;
        int result = 1;
        // Folds the high 32 bits into the low ones, then adds 31; for example, id 5 gives 36.
        result = PRIME * result + (int) (this.id ^ (this.id >>> 32));
        return result;
	}

	@Override public final boolean equals(final Object object)
	{
		if (!(object instanceof JiveDataID)) return false;

		final JiveDataID aId = (JiveDataID)object;
		
        if(this.id != aId.id) 
        { 
            return false; 
        }

		return true;
	}
}
