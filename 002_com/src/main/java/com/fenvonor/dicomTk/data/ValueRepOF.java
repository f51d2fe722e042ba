package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

/**
 * A DICOM Value Representation of type OF. Values of this class can be retrieved by the getValue() and
 * getValues() method as float values. Also these can be set via setValue(float) and setValues(float[]).
 * The old getValue(index) and the setValue(x) are valid, too.
 */
public class ValueRepOF extends OB_OW_SQ_UN_ValueRep {

	/**
	 * A float array holding the value of this element.
	 */
	private float value[];

/**
 * Create a new ValueRepOF which is set to null value.
 * @param tag The DicomTag which this ValueRepresentation models.
 *							 The DicomTags getValueRepresentation() method must return "OF",
 *							 otherwise Exception will be thrown while handling.
 */
public ValueRepOF(DicomTag tag) {
	super(tag);
	// Each OF value takes 4 bytes in the stream. readElement divides the length by this and
	// getValueNumberOfBytesInStream multiplies by it.
	fixedLengthSize = 4;
}
/**
 * Create a new ValueRepOF which is set to single-value.
 * @param tag The DicomTag which this ValueRepresentation models.
 *							 The DicomTags getValueRepresentation() method must return "OF",
 *							 otherwise Exception will be thrown while handling.
 * @param data The single value to initialize this value representation with.
 */
public ValueRepOF(DicomTag tag,float data) {
	this(tag);
	value = new float[1];
	value[0] = data;
	valueMultiplication=1;
}
/**
 * Create a new ValueRepOF which is set to a given multiple-value array.
 * @param tag The DicomTag which this ValueRepresentation models.
 *							 The DicomTags getValueRepresentation() method must return "OF",
 *							 otherwise Exception will be thrown while handling.
 * @param data The array of values to initialize this value representation with.
 */
public ValueRepOF(DicomTag tag,float data[]) {
	this(tag);
	// The caller's array is stored as it is, not copied, so later changes to it show in this
	// element. A null array throws here because data.length is read.
	value = data;
	valueMultiplication=data.length;
}

/**
 * This function checks if the value is allowed for this VR. For OF NaN values are rejected.
 * @exception com.fenvonor.dicomTk.InvalidDataException Thrown if value does not match the VR constraints.
 */
public void check() throws InvalidDataException {
	for (int i=0; i<value.length; i++){
		if(Float.isNaN(value[i])){
			throw new InvalidDataException("NaN in float value detected.");
		}
	}
}
/**
 * Return the VR-Type which this ValueRepresentation implements. For class ValueRepOF this is "OF".
 * @return String defining the VR of this class.
 */
public final String getValueRepresentation() {
	return "OF";
}
/**
 * Set the objects of this value representation.
 * @param newValue this value object holds the new value.
 * This object type has to be java.lang.Float[].
 * @exception ClassCastException thrown if the newValue object has an invalid type.
 */
public final void setElementObjects(Object[] newValue) throws InvalidDataException,ClassCastException {
	if (newValue == null) {
		// The element is marked modified before the value and VM are cleared.
		isModified();
		value=null;
		valueMultiplication=0;
	}else{
		// Every entry is converted before any state changes, so a non-Float entry throws and
		// leaves the old values in place.
		float newIntValue[] = new float[newValue.length];
		for (int i=0; i< newValue.length; i++) {
			if(newValue[i] instanceof Float){
				newIntValue[i] = ((Float)newValue[i]).floatValue();
			}else{
				throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting Float.");
			}
		}
		// setValues copies the array and runs check(), so a NaN entry is rejected here.
		setValues(newIntValue);
	}
}
protected void read(ByteArrayAccessor baa, TransferSyntax ts, int index) {
	// The array must already be sized by init(); index runs from 0 to VM-1.
	value[index]=ts.getFloat(baa);
}
protected void init(int vm) {
	value=new float[vm];
}
/**
 * Get the value of this element. This implementation returns the first value. It is valid only if the VM is 1.
 * @returns The float value of this element.
 * @exception NoValidValueIndexException Thrown if the VM is zero.
 */
public final float getValue() throws NoValidValueIndexException {
	if (value==null || valueMultiplication == 0) throw new NoValidValueIndexException("VM = 0 in element: "+dicomTag);
	return value[0];
}
/**
 * Get the indexed value of this element. If VM=1 only index 0 may be used.
 * @param index The index of the value to retrieve.
 * @returns Returns the target float value.
 * @exception NoValidValueIndexException Thrown if the index is non-valid or the VM is zero.
 */
public final float getValue(int index) throws NoValidValueIndexException{
	if (value==null || valueMultiplication == 0) throw new NoValidValueIndexException("VM = 0");
	// Bounds are checked against the VM, not against the array length.
	if (index >= valueMultiplication) throw new NoValidValueIndexException(""+index+" >= "+valueMultiplication+" in element: "+dicomTag);
	return value[index];
}
/**
 * This method returns the value of this element as an array. The VM is valid without any restrictions.
 * @return An array of String values representing the values.
 */
public final String[] getValues() {
	// With no array the result is null. An empty array gives an empty result.
	if (value==null) return null;
	String res[] = new String[value.length];
	for (int i=0; i<value.length; i++) {
		res[i] = String.valueOf(value[i]);
	}
	return res;
}
/**
 * Get the values of this element as objects.
 * @return Returns Float[] object holding the target values.
 */
public Object[] getElementValues() {
	if (value==null) return null;
	Float returnValue[] = new Float[value.length];
	for (int i=0; i< value.length; i++) {
		returnValue[i] = Float.valueOf(value[i]);
	}
	return returnValue;
}
/**
 * Set this VR to multiple values.
 * @param values The values to set.
 * @exception InvalidDataException Thrown if value is corrupted.
 */
public final void setValues(float values[]) throws InvalidDataException {
	// The array is copied, so the caller may reuse its array. check() runs after the copy is
	// stored; when it throws, the new values stay in place.
	isModified();
	value = new float[values.length];
	for (int i=0; i< values.length; i++){
		value[i]=values[i];
	}
	valueMultiplication=values.length;
	check();
}
/**
 * Set this VR to a a single value.
 * @param newValue The value to set.
 */
public final void setValue(float newValue){
	// No check() here, so a NaN is accepted by this setter.
	isModified();
	value=new float[1];
	value[0]=newValue;
	valueMultiplication = 1;
}
/**
 * Release any references to the internal value instances. Allow VM of zero.
 */
public void kill(){
	// valueMultiplication is left as it is. readElement resets it itself after calling this.
	value = null;
}
protected void write(ByteArrayWriter baw, TransferSyntax ts,int index, boolean addSpace) {
	baw.write(ts.writeFloat(value[index]));
}

/**
 * Get direct reference thru the internal value instance of this DICOM element.
 * Be VERY MUCH careful when manipulating the objects instance fields!
 * @return A (direct) reference to the internal value instance of this DICOM element.
 */
public float[] getDirect(){
	return value;
}

public void readElement(ByteArrayAccessor baa, TransferSyntax ts, int len, CodecInformation codecInformation) throws UnsupportedDicomObjectException {
    // A zero length clears the element and consumes no bytes.
    if (len == 0) {
        kill();
        valueMultiplication = 0;
        lengthOfValues = 0;
        return;
    }
    int maxLength = baa.available();
    // Refused when fewer bytes remain than one value or than the declared length.
    if (fixedLengthSize > maxLength || len > maxLength)
        throw new IndexOutOfBoundsException();
    lengthOfValues = len;
    // Example: len 10 gives 2 values, so 8 bytes are read and the last 2 are not.
    // valueMultiplication serves as the next index, so it must be 0 when the loop starts.
    init(len / fixedLengthSize);
    valueMultiplication = 0;
    while (len >= fixedLengthSize) {
        read(baa, ts, valueMultiplication);
        valueMultiplication++;
        len -= fixedLengthSize;
    }
}

/**
 * Return the values of this element converted to a human-readable String.
 * If numerical values are converted to String representation the original String format of the VR type has to be used.
 * @return The human-readable String representation of this element's value.
 * @see #getValues()
 */
public String valueDump() {
	if (value == null) return "()";
	StringBuffer sb = new StringBuffer();
	// At most 5 values are shown. For 7 values the result is "(v0\v1\v2\v3\v4\...)".
	int max = 5;
	if(value.length < max) max = value.length;
	sb.append("(");
	for (int i = 0; i < max; i++) {
		sb.append(value[i]);
		if ( i < max-1) sb.append("\\");
	}
	if(value.length > max) sb.append("\\..." );
	sb.append(")");
	return sb.toString();
}

protected int getValueNumberOfBytesInStream(TransferSyntax ts){
	if (value == null) return 0;
	// Example: 3 values give 12 bytes.
	return value.length * fixedLengthSize;
}
}
