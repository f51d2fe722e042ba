package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;

/**
 * Class which implements the access and handling of all DICOM value representation,
 * which are based on integer data (e.g. US, UL ...).
 * This support class is used to implement the handling for classes as 
 * ValueRepUS, ValueRepUL, ... In contrast to Java internal models the
 * DICOM data type usually offers unsigned numbers. This is to warn the user
 * that he needs to take care on the data type that shall be used to represent
 * the data.  
 * 
 */
public abstract class IntegerBasedValueRep 
    extends BinaryValueRep
{
    protected IntegerBasedValueRep(final DicomTag item)
    {
        super(item);
    }

    /**
     * VM becomes 1, and check() runs only when checkEnabled is set, so with checks off any int is
     * stored.
     */
    protected IntegerBasedValueRep(final DicomTag item,int data)
        throws InvalidDataException
    {
        super(item);
        value = new int[1];
        value[0] = data;
        valueMultiplication = 1;
        if (checkEnabled)
            check();
    }

    /**
     * The setters keep valueMultiplication equal to value.length; init(vm) allocates the array but
     * does not set the VM.
     */
    protected int[] value;

    @Override
    protected void init(int vm)
    {
        value = new int[vm];
    }

    public final int getValue(int index)
        throws NoValidValueIndexException
    {
        // Both a null array and VM 0 are reported as NoValidValueIndexException, not as a
        // NullPointerException.
        if ((value == null) || (valueMultiplication == 0))
        {
            throw new NoValidValueIndexException
                ("VM = 0 in element: " + dicomTag);
        }

        // Indices are 0-based and an index equal to the VM is rejected; VM 3 allows 0 to 2.
        if (index >= valueMultiplication)
        {
            throw new NoValidValueIndexException
                (index + " >= " + valueMultiplication + " in element: " +
                 dicomTag);
        }
        return value[index];
    }

    /**
     * Returns the first value, with the same empty check as getValue(int).
     */
    public final int getValue()
        throws NoValidValueIndexException
    {
        if ((value == null) || (valueMultiplication == 0))
        {
            throw new NoValidValueIndexException
                ("VM = 0 in element: " + dicomTag);
        }

        return value[0];
    }
    
    /**
     * Sets a new array of values of this DICOM element. The values are
     * expected to follow the VRs range and allowed values. Setting a new
     * value will also manipulate the VM of the data field in this
     * element.<br/>
     * Hint: this method initiates a check of the new values, if enabled.
     * 
     * @throws InvalidDataException
     */
    public final void setValues(int[] newValues) 
    	throws InvalidDataException 
    {
    	this.isModified();
         // The values are copied into a new array, so later changes to the caller's array do not
         // reach this element.
         value = new int[newValues.length];
         for (int i = 0; i < newValues.length; i++) {
        	 value[i] = newValues[i];
         }

         valueMultiplication = newValues.length;
         
         // The check runs after the values are stored, so if it throws, the new values stay in
         // place.
         if (checkEnabled) check();
    }    
    
    /**
     * Sets a new array of simple objects to this DICOM element. 
     * The given Object-Array will be casted to the internal 
     * data format and be set. The used data format can be 
     * retrieved by invoking its getClass()-Method.
     * The type of the attribute is defined by the concrete instance of this
     * dicom element. In that case the array has to contain Integer
     *       
     * @param newValue Array of simple object.
     */
    @Override
    public final void setElementObjects(Object[] newValue) 
    	throws InvalidDataException, ClassCastException
    {
    	// Null clears the element to VM 0 without running the check.
    	if (newValue == null) {
    		this.isModified();
    		this.value = null;
    		this.valueMultiplication = 0;
    	} else {
    		int[] newIntValue = new int[newValue.length];
    		// Every entry is converted before setValues is called, so a non-Integer entry leaves
    		// the current values unchanged.
    		for (int i = 0; i < newValue.length; i++) {
    			if (newValue[i] instanceof Integer) {
    				newIntValue[i] = ((Integer)newValue[i]).intValue();
    			} else {
    				throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting Integer.");
    			}
    		}
    		this.setValues(newIntValue);
    	}
    }     

    /**
     * Sets a new value of this DICOM element. The value is expected
     * to follow the VRs range and allowed values. Setting a new value
     * will also manipulate the VM of the data field in this element.<br/>
     * Hint: this method initiates a check of the new value, if enabled.           
     */
    public final void setValue(int newValue) 
    	throws InvalidDataException
    {
    	this.isModified();
    	value = new int[1];
    	value[0] = newValue;
    	valueMultiplication = 1;
    	if (this.checkEnabled) this.check();
    }    
    
    /**
     * Describing the values in an array of strings. This default implementation
     * has to be redefined by all subclasses that want to describe the internal structure
     * of the values of the element.
     * @return The value of this ValueRep as a String array.
     */
    @Override
    public final String[] getValues() 
    {
    	// The result length follows the array, and null means no values have been set or the
    	// element was killed.
    	if (value == null) {
    		return null;
    	}
    	
    	String[] res = new String[value.length];
    	for (int i = 0; i < value.length; i++) {
    		res[i] = String.valueOf(value[i]);
    	}    	
    	
    	return res;
    }

    /**
     * Describing the values in an array of simple objects. A simple object
     * can be a String, Double, Integer, Long, ArrayList, etc...
     * The used type depends on the BaseClass itself.
     * In difference to getValues() which describes the values as pure
     * strings, these values keep the semantic information of its class.
     * @return The value of this ValueRep as array of Objects.
     */
    @Override
    public Object[] getElementValues() 
    {
    	if (value == null) {
    		return null;
    	}
    	
    	Integer[] returnValue = new Integer[value.length];
    	for (int i = 0; i < value.length; i++) {
    		returnValue[i] = Integer.valueOf(value[i]);
    	}    	
    	
    	return returnValue;
    }    

    /**
     * Only the array is dropped; afterwards getValue throws and getValues and getElementValues
     * return null.
     */
    @Override
    public void kill() 
    {
    	this.value = null;
    }
}
