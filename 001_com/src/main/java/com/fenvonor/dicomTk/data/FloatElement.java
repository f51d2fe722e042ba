package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

/**
 * Float element. Manages binary DICOM elements values
 * according to the DICOM specification.
 *
 * @see DicomElement
 */
public class FloatElement extends MultiValueElement {
    
    /** Value array */
    private float[] values;
    
    /**
     * Creates a FloatElement from the given tag
     *
     * @param aTag The tag of the new element
     */
    public FloatElement( DicomTag aTag ) {
        super( aTag );
        // Each FL value takes four bytes in the encoded stream, as a single-precision IEEE float.
        fixedLengthSize = 4;
    }

    /**
     * Creates a new FloatElement. The element will contain a single float
     * value.
     *
     * @param aTag The tag of the new element
     * @param value The value the created element will contain
     */
    public FloatElement( DicomTag aTag, float value ) {
        this( aTag );
        
        values = new float[ 1 ];
        values[ 0 ] = value;
        
        valueMultiplication = 1;
        
    }
    
    /**
     * Creates a new FloatElement. The element will contain the specified
     * value array.
     *
     * @param aTag The tag of the new element
     * @param values The values the created element will contain
     */
    public FloatElement( DicomTag aTag, float [] values ) {
        this( aTag );
        
        // The caller's array is stored without copying, so later changes to it show in this
        // element; valueMultiplication follows its length.
        this.values = values;
        this.valueMultiplication = values.length;
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.data.DicomElement#check()
     */
    @Override
    public void check() throws InvalidDataException {
        // Expects a non-null value array; a single NaN anywhere rejects the whole element, while
        // infinities pass.
        for( int i = 0; i < values.length; i++ ) {
            if( Float.isNaN( values[ i ] ) )
                throw new InvalidDataException( "NaN in float value detected." );
        }
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.data.DicomElement#getValueRepresentation()
     */
    @Override
    public final String getValueRepresentation() {
        return "FL";
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.data.DicomElement#setElementObjects(java.lang.Object[])
     */
    @Override
    public final void setElementObjects( Object[] o ) throws InvalidDataException, ClassCastException {
        if( o != null ) {
            
            float[] values = new float[ o.length ];
            
            for( int i = 0; i < o.length; i++ ) {
                // Only Float is accepted; a Double such as 1.0d is rejected rather than narrowed.
                if( o[ i ] instanceof Float )
                    values[ i ] = ((Float)o[ i ]).floatValue();
                else
                    throw new ClassCastException( "Invalid Class for setElementObjects(). Awaiting Float." );
            }
            // Goes through setValues so the array is copied and checked for NaN.
            setValues( values );
        } else {
            // A null array clears the element to no values and a multiplicity of zero.
            isModified();
            values = null;
            valueMultiplication = 0;
        }
    }
    
    /**
     * Reads the value at the specified index from the source.
     */
    @Override
    protected void readValue( ByteArrayAccessor source, TransferSyntax transferSyntax, int valueIndex ) {
        // valueIndex must be below the size last passed to allocateValues.
        values[ valueIndex ] = transferSyntax.getFloat( source );
    }
    
    /**
     * Creates a new value array of the specified size.
     */
    @Override
    protected void allocateValues( int multiplication ) {
        values = new float[ multiplication ];
    }
    
    /**
     * Gets the value of this float element
     * @return The value
     * @throws NoValidValueIndexException if no value is set
     */
    public final float getValue() throws NoValidValueIndexException {
        // A null array and a zero multiplicity are both reported as having no value.
        if( values == null || valueMultiplication == 0 )
            throw new NoValidValueIndexException( "VM = 0 in element: " + dicomTag );
        else
            return values[ 0 ];
    }
    
    /**
     * Gets the value at the specified index.
     * @param index The index of the value
     * @return The value at the specified index.
     * @throws NoValidValueIndexException if specified index is out of bounds
     */
    public final float getValueAt( int index ) throws NoValidValueIndexException {
        if( values == null || valueMultiplication == 0 )
            throw new NoValidValueIndexException( "VM = 0" );
        else if( index >= valueMultiplication )
            throw new NoValidValueIndexException( index + " >= " + valueMultiplication + " in element: " + dicomTag );
        else
            return values[ index ];
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.data.DicomElement#getValues()
     */
    @Override
    public final String[] getValues() {
	// Returns null, not an empty array, when no values are set; each float is formatted by
	// String.valueOf, so 2.5f gives "2.5".
	if( values == null )
	    return null;
	
	String[] stringArray = new String[ values.length ];
	for( int i = 0; i < values.length; i++ )
	    stringArray[ i ] = String.valueOf( values[ i ] );
	
	return stringArray;
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.data.DicomElement#getElementValues()
     */
    @Override
    public Object[] getElementValues() {
	if( values == null )
	    return null;
	
	// Boxed copies, so changing the returned array leaves the element untouched.
	Float[] objectArray = new Float[ values.length ];
	for( int i = 0; i < values.length; i++ )
	    objectArray[ i ] = Float.valueOf( values[ i ] );
	
	return objectArray;
    }
    
    /**
     * Sets the values of this float element
     *
     * @param array The values this element contains
     * @throws InvalidDataException if some of the specified values are
     *                              invalid
     */
    public final void setValues( float[] array ) throws InvalidDataException {
        isModified();
        // Copies the input so the caller keeps ownership of its own array.
        values = new float[ array.length ];
        for( int i = 0; i < array.length; i++ )
            values[ i ] = array[ i ];
        valueMultiplication = array.length;
        // Runs after the copy, so on a NaN the new values stay set while the exception still
        // reaches the caller.
        check();
    }
    
    /**
     * Sets the value of this float element
     *
     * @param newValue The value this element contains
     */
    public final void setValue( float newValue ) {
        isModified();
	values = new float[ 1 ];
	values[ 0 ] = newValue;
        valueMultiplication = 1;
    }
    
    /**
     * Deletes the value array of this float element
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
        stream.write( transferSyntax.writeFloat( values[ index ] ) );
    }
    
    /**
     * Gets the value array of this float element.
     * @return The value array
     */
    public float[] getValueArray() {
        // Returns the live array; writes into it change the element directly and are not checked
        // for NaN.
        return values;
    }
    
}
