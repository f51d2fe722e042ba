package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

/**
 * Unsigned long element. Manages binary DICOM elements
 * according to the DICOM specification.
 *
 * @see DicomElement
 */
public class UnsignedLongElement extends MultiValueElement {
    
    /** Contains the values of this UL */
    private long[] values;
    
    /**
     * Creates a new UnsignedLongElement to the specified tag.
     *
     * @param aTag The tag
     */
    public UnsignedLongElement( DicomTag aTag ) {
        super( aTag );
        // Values are held as long because an unsigned 32-bit value exceeds the int range, yet each
        // one takes four bytes when encoded.
        fixedLengthSize = 4;
    }
    
    /**
     * Creates a new unsigned long element. The element will contain the
     * specified single value.
     *
     * @param aTag The tag
     * @param value The single long value
     * @throws InvalidDataException if the value is invalid
     */
    public UnsignedLongElement( DicomTag aTag, long value ) throws InvalidDataException {
        super( aTag );
        fixedLengthSize = 4;
        this.values = new long[ 1 ];
        this.values[ 0 ] = value;
        valueMultiplication = 1;
        // Rejects out-of-range input at construction, such as -1 or 4294967296.
        check();
    }
    
    /**
     * Creates a new unsigned long element. The specified long array
     * will be the value array of the newly generated element.
     *
     * @param aTag The tag
     * @param values The value array
     * @throws InvalidDataException if any of the values is invalid
     */
    public UnsignedLongElement( DicomTag aTag, long[] values ) throws InvalidDataException {
        this( aTag );
        // Stored without copying; check() runs after assignment, so values must be non-null.
        this.values = values;
        this.valueMultiplication = values.length;
        check();
    }
    
    /**
     * Returns the value representation of an unsigned long.
     * @return The String "UL"
     */
    @Override
    public final String getValueRepresentation() {
        return "UL";
    }
    
    /**
     * Creates a new value array for this element.
     *
     * @param size The size of the value array
     */
    @Override
    protected void allocateValues( int size ) {
        values = new long[ size ];
    }

    /**
     * Reads the value at the specified index from the source.
     */
    @Override
    protected void readValue( ByteArrayAccessor source, TransferSyntax transferSyntax, int index ) {
        // index must be below the size last passed to allocateValues.
        values[ index ] = transferSyntax.getUnsignedInt( source );
    }
    
    
    /**
     * Gets the value at the specified index
     *
     * @param index The index of the requested value
     * @return The value at the specified index
     * @throws NoValidValueIndexException
     */
    public final long getValueAt( int index ) throws NoValidValueIndexException {
        // index is compared with valueMultiplication, not with the array length.
        if( values == null || valueMultiplication == 0 )
            throw new NoValidValueIndexException( "VM = 0 in element: " + dicomTag );
        else if( index >= valueMultiplication )
            throw new NoValidValueIndexException( index + " >= " + valueMultiplication + " in element: " + dicomTag );
        else
            return values[ index ];
    }
    
    /**
     * Gets the value of this element.
     *
     * @return The element value
     * @throws NoValidValueIndexException if the element value is empty
     */
    public final long getValue() throws NoValidValueIndexException {
        if( values == null || valueMultiplication == 0 )
            throw new NoValidValueIndexException( "VM = 0 in element: " + dicomTag );
        else
            return values[ 0 ];
    }
    
    
    /**
     * Get the value array as object array. The long values will be returned
     * as Long objects. If no values are specified null will be returned.
     * @return the long value array as object array
     */
    @Override
    public Object[] getElementValues() {
	if( values == null )
	    return null;
	
	// Boxed into new Long objects, so changes to the returned array do not reach the element.
	Long[] objectArray = new Long[ values.length ];
	for( int i = 0; i < values.length; i++ )
	    objectArray[ i ] = Long.valueOf( values[ i ] );
	
	return objectArray;
    }

    /**
     * Sets the values of this unsigned long element.
     * @param values The values
     * @throws InvalidDataException if any of the specified values
     *                              is invalid
     */
    public final void setValues( long[] values ) throws InvalidDataException {
        // Copied so later changes to the caller's array cannot bypass check().
        this.values = new long[ values.length ];
        for( int i = 0; i < values.length; i++ )
            this.values[ i ] = values[ i ];
        valueMultiplication = values.length;
        // The new array is already stored when check() throws; isModified() runs only when every
        // value is in range.
        check();
        isModified();
    }
    
    /**
     * Sets the value of this unsigned long element.
     * @param value The value
     * @throws InvalidDataException if the specified value
     *                              is invalid
     */
    public final void setValue( long value ) throws InvalidDataException {
        values = new long[ 1 ];
        values[ 0 ] = value;
        valueMultiplication = 1;
        // An out-of-range value stays stored when check() throws, and isModified() is then not
        // reached.
        check();
        isModified();
    }
    
    /**
     * Sets the values using a object array. The specified objects are expected
     * to be a long values wrapped into long objects.
     */
    @Override
    public final void setElementObjects( Object[] values ) throws InvalidDataException, ClassCastException {
        if( values != null ) {
	    long[] longValues;
	    
	    longValues = new long[ values.length ];
	    for( int i = 0; i < values.length; i++) {
		// Only Long is accepted; an Integer holding the same number is rejected.
		if( values[ i ] instanceof Long )
		    longValues[ i ] = ((Long)values[ i ]).longValue();
		else
		    throw new ClassCastException( "Invalid Class for setElementObjects(). Awaiting Long." );
	    }
	    // Routed through setValues for copying and range checking.
	    setValues( longValues );
	} else {
	    // A null array clears the element to zero values.
	    isModified();
	    this.values = null;
	    this.valueMultiplication = 0;
	}
    }
    
    /**
     * Gets a string array representing all unsigned long value of this
     * element. The long values are converted via String.valueOf( long ).
     * If no values are specified null will be returned.
     *
     * @return The values as string array
     */
    @Override
    public final String[] getValues() {
	if( values == null )
	    return null;
	
	String[] stringArray = new String[ values.length ];
	for( int i = 0; i < values.length; i++ )
	    stringArray[ i ] = String.valueOf( values[ i ] );
	
	return stringArray;
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.data.DicomElement#check()
     */
    @Override
    public void check() throws InvalidDataException {
        // Computed in long arithmetic: 2147483648 * 2 - 1 = 4294967295, that is 2^32 - 1, the
        // largest value four unsigned bytes hold.
        long maxValue    = 2147483648L * 2 - 1;
        
        for( int i = 0; i < values.length; i++ ) {
            long value = values[ i ];
            // Both bounds are inclusive: 0 and 4294967295 pass, -1 and 4294967296 fail. The value
            // array must be non-null here.
            if( value < 0 || value > maxValue ) {
                throw new InvalidDataException( "Value is not in the valid range of: 0 <= n <= 2^32. "
                + "Value: " + value);
            }
        }
    }
    
    
    /**
     * Removes the long value array.
     */
    @Override
    public void kill() {
        // Only the array is dropped; getValues and getElementValues then return null.
        values = null;
    }
    
    /**
     * Writes the value at the specified index to the stream.
     */
    @Override
    protected void write( ByteArrayWriter stream, TransferSyntax transferSyntax, int index, boolean pixelData ) {
        stream.write( transferSyntax.writeUnsignedInt( values[ index ] ) );
    }
    
    public long[] getValueArray() {
        // Returns the live array; writes into it are not range-checked.
        return values;
    }
    
}
